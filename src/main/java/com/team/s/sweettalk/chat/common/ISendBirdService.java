package com.team.s.sweettalk.chat.common;

import com.sendbird.android.SendBirdNotificationHandler;

/**
 * What a bound SendBirdService offers: channel updates to handlers and the unread count to one
 * listener.
 */
public interface ISendBirdService {
    void joinChannel(String channelUrl);

    void addSendBirdNotificationHandler(SendBirdNotificationHandler handler);

    void removeSendBirdNotificationHandler(SendBirdNotificationHandler handler);

    void setOnUnreadCountChangeListener(OnUnreadCountChangeListener listener);

    void queryUnreadMessageCount();
}
