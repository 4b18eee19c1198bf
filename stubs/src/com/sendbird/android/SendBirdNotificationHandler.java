/*
 * Stand-in for the chat service SDK's notification handler (com.sendbird.android, not served
 * here): told of a channel whose last message changed, and of a mention.
 */
package com.sendbird.android;

import com.sendbird.android.model.Mention;
import com.sendbird.android.model.MessagingChannel;

public interface SendBirdNotificationHandler {
    void onMessagingChannelUpdated(MessagingChannel messagingChannel);

    void onMentionUpdated(Mention mention);
}
