// PLACEHOLDER (compile-only, to be replaced by the real class)
package com.team.s.sweettalk.auth.account;
public class AccountActivity extends android.support.v7.app.AppCompatActivity {}
