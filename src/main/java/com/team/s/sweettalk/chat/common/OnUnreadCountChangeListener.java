// PLACEHOLDER (compile-only, to be replaced by the real class)
package com.team.s.sweettalk.chat.common;
public interface OnUnreadCountChangeListener { void onChange(int unreadCount); }
