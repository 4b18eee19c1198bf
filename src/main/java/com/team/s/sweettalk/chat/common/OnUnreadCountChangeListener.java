/*
 * Receives the latest unread message total; SendBirdService calls it after each count or refresh.
 */
package com.team.s.sweettalk.chat.common;

public interface OnUnreadCountChangeListener {
    void onChange(int unreadCount);
}
