/*
 * Stand-in for the chat service SDK's one-to-one messaging channel (com.sendbird.android, not
 * served here), as the stub server's sb/channels sends it.
 */
package com.sendbird.android.model;

import java.util.List;

public class MessagingChannel {
    private String channelUrl;
    private List<Member> members;
    private Message lastMessage;
    private int unreadCount;

    public String getChannelUrl() {
        return channelUrl;
    }

    public List<Member> getMembers() {
        return members;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public static class Member {
        private String userId;
        private String nickName;

        public String getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }
    }
}
