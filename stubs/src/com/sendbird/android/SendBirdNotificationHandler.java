// PLACEHOLDER (compile-only, to be replaced by the real class)
package com.sendbird.android;
public interface SendBirdNotificationHandler { void onMessagingChannelUpdated(com.sendbird.android.model.MessagingChannel c); void onMentionUpdated(com.sendbird.android.model.Mention m); }
