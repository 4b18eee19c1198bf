// PLACEHOLDER (compile-only, to be replaced by the real class)
package com.team.s.sweettalk.chat.common;
public interface ISendBirdService { void joinChannel(String c); void addSendBirdNotificationHandler(com.sendbird.android.SendBirdNotificationHandler h);
void removeSendBirdNotificationHandler(com.sendbird.android.SendBirdNotificationHandler h); void setOnUnreadCountChangeListener(OnUnreadCountChangeListener l); void queryUnreadMessageCount(); }
