// PLACEHOLDER (compile-only, to be replaced by the real class)
package com.team.s.sweettalk.chat.channels;
public class SendBirdMessagingChannelListFragment extends com.team.s.sweettalk.common.BaseFragment {
public static SendBirdMessagingChannelListFragment newInstance(String u, String t) { return new SendBirdMessagingChannelListFragment(); }
public void setSendBirdService(com.team.s.sweettalk.chat.common.ISendBirdService s) {}
public void onMessagingChannelUpdated(com.sendbird.android.model.MessagingChannel c) {} }
