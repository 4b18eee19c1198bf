// PLACEHOLDER (compile-only, to be replaced by the real class)
package com.team.s.sweettalk.chat.message;
public class SendBirdMessagingActivity extends android.support.v7.app.AppCompatActivity {
public static android.os.Bundle makeMessagingJoinArgs(String u, String t, String c) { return null; } }
