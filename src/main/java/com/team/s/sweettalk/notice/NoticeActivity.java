// PLACEHOLDER (compile-only, to be replaced by the real class)
package com.team.s.sweettalk.notice;
public class NoticeActivity extends android.support.v7.app.AppCompatActivity {}
