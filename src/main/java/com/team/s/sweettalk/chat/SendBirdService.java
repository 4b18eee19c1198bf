// PLACEHOLDER (compile-only, to be replaced by the real class)
package com.team.s.sweettalk.chat;
public class SendBirdService extends android.app.Service {
public static android.os.Bundle makeArgs(String u, String t) { return new android.os.Bundle(); }
public class SendbirdServiceBinder extends android.os.Binder { public com.team.s.sweettalk.chat.common.ISendBirdService getService() {
return new com.team.s.sweettalk.chat.common.ISendBirdService() { public void joinChannel(String c) {} public void addSendBirdNotificationHandler(com.sendbird.android.SendBirdNotificationHandler h) {}
public void removeSendBirdNotificationHandler(com.sendbird.android.SendBirdNotificationHandler h) {} public void setOnUnreadCountChangeListener(com.team.s.sweettalk.chat.common.OnUnreadCountChangeListener l) {} public void queryUnreadMessageCount() {} }; } }
public android.os.IBinder onBind(android.content.Intent i) { return new SendbirdServiceBinder(); } }
