// PLACEHOLDER (compile-only, to be replaced by the real class)
package com.team.s.sweettalk.feed;
public class WriteFeedActivity extends android.support.v7.app.AppCompatActivity {}
