// PLACEHOLDER (compile-only, to be replaced by the real class)
package com.team.s.sweettalk;
public class SettingsActivity extends android.support.v7.app.AppCompatActivity {}
