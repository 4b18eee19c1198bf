// PLACEHOLDER (compile-only, to be replaced by the real class)
package com.team.s.sweettalk.chat;
public class SendBirdService extends android.app.Service {
public static android.os.Bundle makeArgs(String u, String t) { return null; }
public class SendbirdServiceBinder extends android.os.Binder { public com.team.s.sweettalk.chat.common.ISendBirdService getService() { return null; } }
public android.os.IBinder onBind(android.content.Intent i) { return null; } }
