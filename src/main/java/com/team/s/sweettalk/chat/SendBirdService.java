/*
 * Background service that tracks one user's chat channels through SendBird. The user id and access
 * token arrive as extras built by makeArgs, on bind or on start, and a new user empties the
 * remembered last-message ids. refreshChannels, run by the COMMAND_CHANNEL_UPDATE start command or
 * by joinChannel, queries the channels, sends their summed unread count to the single listener and
 * tells each handler about every channel whose last message id differs from the remembered one.
 * Replies that arrive after the user has changed are dropped.
 */
package com.team.s.sweettalk.chat;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdNotificationHandler;
import com.sendbird.android.model.Message;
import com.sendbird.android.model.MessagingChannel;
import com.team.s.sweettalk.chat.common.ISendBirdService;
import com.team.s.sweettalk.chat.common.OnUnreadCountChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the user's unread message count (the sum over the user's channels) and tells the
 * registered handlers of each channel whose last message changed. The user comes with the bind or
 * start intent (makeArgs); the start command COMMAND_CHANNEL_UPDATE refreshes the channels.
 */
public class SendBirdService extends Service implements ISendBirdService {
    private final SendbirdServiceBinder mBinder = new SendbirdServiceBinder();
    /**
     * Held without duplicates; refreshChannels iterates a copy, so a handler may remove itself
     * during its callback.
     */
    private final List<SendBirdNotificationHandler> mHandlers = new ArrayList<>();
    /**
     * Last message id seen per channel url, null for a channel with no message.
     */
    private final Map<String, Long> mLastMessageIds = new HashMap<>();
    private OnUnreadCountChangeListener mOnUnreadCountChangeListener;
    private String mUserId;
    private String mAccessToken;

    public static Bundle makeArgs(String userId, String accessToken) {
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putString("accessToken", accessToken);
        return args;
    }

    public class SendbirdServiceBinder extends Binder {
        public ISendBirdService getService() {
            return SendBirdService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding also sets the user, so a client that only binds still gets a working service.
        readArgs(intent);
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            readArgs(intent);
            if ("COMMAND_CHANNEL_UPDATE".equals(intent.getStringExtra("COMMAND"))) {
                refreshChannels();
            }
        }
        // After the system restarts the service, the intent may be null; the check above skips it,
        // mUserId stays unset and the queries return early until args arrive.
        return START_STICKY;
    }

    private void readArgs(Intent intent) {
        // Intents without a userId extra, such as a bare command, keep the current user and its
        // remembered ids.
        if (intent.hasExtra("userId")) {
            mUserId = intent.getStringExtra("userId");
            mAccessToken = intent.getStringExtra("accessToken");
            // Any intent carrying userId clears the map, even for the same user, so the next
            // refresh reports every channel with a last message again.
            mLastMessageIds.clear();
        }
    }

    @Override
    public void joinChannel(String channelUrl) {
        // The url is not used; the whole channel list is reloaded and its unread total passed on.
        refreshChannels();
    }

    @Override
    public void addSendBirdNotificationHandler(SendBirdNotificationHandler handler) {
        // Adding the same handler twice keeps one entry, so it is called once per update.
        if (!mHandlers.contains(handler)) {
            mHandlers.add(handler);
        }
    }

    @Override
    public void removeSendBirdNotificationHandler(SendBirdNotificationHandler handler) {
        mHandlers.remove(handler);
    }

    @Override
    public void setOnUnreadCountChangeListener(OnUnreadCountChangeListener listener) {
        mOnUnreadCountChangeListener = listener;
    }

    @Override
    public void queryUnreadMessageCount() {
        if (mUserId == null) {
            return;
        }
        // The user is captured so a reply for a user who has since been replaced is ignored.
        String userId = mUserId;
        SendBird.queryUnreadCount(mUserId, mAccessToken, (count, e) -> {
            if (e != null) {
                Log.e("HAMA", "SENDBIRD - unread count", e);
            } else if (userId.equals(mUserId)) {
                setUnreadCount(count);
            }
        });
    }

    private void refreshChannels() {
        if (mUserId == null) {
            return;
        }
        String userId = mUserId;
        SendBird.queryChannels(mUserId, mAccessToken, (channels, e) -> {
            if (e != null) {
                Log.e("HAMA", "SENDBIRD - channels", e);
                return;
            }
            if (!userId.equals(mUserId)) {
                return;
            }
            int unreadCount = 0;
            for (MessagingChannel channel : channels) {
                unreadCount += channel.getUnreadCount();
                Message lastMessage = channel.getLastMessage();
                Long lastMessageId = lastMessage == null ? null : lastMessage.getMessageId();
                // put returns the id remembered before, or null for a channel not seen since the
                // last clear; the map is updated whether or not handlers are told.
                Long knownId = mLastMessageIds.put(channel.getChannelUrl(), lastMessageId);
                // Example: remembered 41 and now 42 notifies; 42 and 42 does not; a channel with
                // no last message never notifies.
                if (lastMessageId != null && !lastMessageId.equals(knownId)) {
                    for (SendBirdNotificationHandler handler : new ArrayList<>(mHandlers)) {
                        handler.onMessagingChannelUpdated(channel);
                    }
                }
            }
            // The total goes out even when unchanged; e.g. three channels with 2, 0 and 5 unread
            // give 7.
            setUnreadCount(unreadCount);
        });
    }

    /**
     * With no listener set the count is dropped, not kept for later.
     */
    private void setUnreadCount(int unreadCount) {
        if (mOnUnreadCountChangeListener != null) {
            mOnUnreadCountChangeListener.onChange(unreadCount);
        }
    }
}
