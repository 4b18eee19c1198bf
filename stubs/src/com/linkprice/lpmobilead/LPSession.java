// PLACEHOLDER (compile-only, to be replaced by the real class)
package com.linkprice.lpmobilead;
public class LPSession { public static void setDebugMode(boolean b) {} public static void setUserId(String s) {}
public static void queryPublishState(android.content.Context c, com.linkprice.lpmobilead.util.LPServiceCallback cb) {}
public static void showAdList(android.content.Context c, String t) {} public static void onDestroy() {} }
