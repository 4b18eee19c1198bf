/*
 * Lists the user's chat channels with the other member's nickname, the last message and the unread
 * count. The user id and access token come from newInstance arguments; the list is reloaded from
 * SendBird on each resume and patched between loads by onMessagingChannelUpdated, which the owner
 * calls. A tap opens SendBirdMessagingActivity for the channel; a long press asks through
 * DeleteChannelDialogFragment, and after a deletion the row is dropped and the service, if set,
 * recounts the unread total.
 */
package com.team.s.sweettalk.chat.channels;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sendbird.android.SendBird;
import com.sendbird.android.model.MessagingChannel;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.chat.common.ChannelHelper;
import com.team.s.sweettalk.chat.common.DeleteChannelDialogFragment;
import com.team.s.sweettalk.chat.common.ISendBirdService;
import com.team.s.sweettalk.chat.message.SendBirdMessagingActivity;
import com.team.s.sweettalk.common.BaseFragment;
import com.team.s.sweettalk.common.recyclerview.SimpleDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat tab: the user's channels with the other member, the last message and the unread count.
 * A tap opens the channel, a long press offers to delete it.
 */
public class SendBirdMessagingChannelListFragment extends BaseFragment {
    private String mUserId;
    private String mAccessToken;
    private ISendBirdService mSendBirdService;
    /**
     * Shared by the adapter and every update path; each change is followed by notifyDataSetChanged
     * so the rows match it.
     */
    private final List<MessagingChannel> mChannels = new ArrayList<>();
    private final ChannelAdapter mAdapter = new ChannelAdapter();

    public static SendBirdMessagingChannelListFragment newInstance(String userId, String accessToken) {
        SendBirdMessagingChannelListFragment fragment = new SendBirdMessagingChannelListFragment();
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putString("accessToken", accessToken);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must come from newInstance; a fragment made without them has none and fails
        // here.
        mUserId = getArguments().getString("userId");
        mAccessToken = getArguments().getString("accessToken");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the RecyclerView itself, hence the cast of the inflated view.
        RecyclerView channelList = (RecyclerView) inflater.inflate(R.layout.fragment_messaging_channel_list, container, false);
        channelList.setLayoutManager(new LinearLayoutManager(getActivity()));
        channelList.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        channelList.setAdapter(mAdapter);
        return channelList;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return, so the counts of channels read meanwhile are gone.
        SendBird.queryChannels(mUserId, mAccessToken, (channels, e) -> {
            if (e != null) {
                Log.e("HAMA", "CHANNEL - load", e);
                return;
            }
            // The reply replaces the whole list, including rows moved by onMessagingChannelUpdated
            // since the last load.
            mChannels.clear();
            mChannels.addAll(channels);
            mAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Optional; without it, deletions still update the list but no unread recount is asked for.
     */
    public void setSendBirdService(ISendBirdService sendBirdService) {
        mSendBirdService = sendBirdService;
    }

    /** Puts the updated channel on top, in place of its old row. */
    public void onMessagingChannelUpdated(MessagingChannel messagingChannel) {
        // Removing first keeps the url to one row; a channel not yet listed is simply added at the
        // top.
        removeChannel(messagingChannel.getChannelUrl());
        mChannels.add(0, messagingChannel);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Stops at the first match; nothing changes when the url is not listed.
     */
    private void removeChannel(String channelUrl) {
        for (int i = 0; i < mChannels.size(); i++) {
            if (mChannels.get(i).getChannelUrl().equals(channelUrl)) {
                mChannels.remove(i);
                return;
            }
        }
    }

    /**
     * The new activity gets the same user id and token plus the channel url through
     * makeMessagingJoinArgs.
     */
    private void openChannel(MessagingChannel channel) {
        Intent intent = new Intent(getActivity(), SendBirdMessagingActivity.class);
        intent.putExtras(SendBirdMessagingActivity.makeMessagingJoinArgs(mUserId, mAccessToken, channel.getChannelUrl()));
        startActivity(intent);
    }

    private void askDelete(MessagingChannel channel) {
        DeleteChannelDialogFragment dialogFragment = DeleteChannelDialogFragment.newInstance(channel.getChannelUrl());
        // The dialog gives back the url it was made with; the row is removed only in the callback
        // ChannelHelper runs after deleting.
        dialogFragment.setDeleteDialogListener(channelUrl ->
                ChannelHelper.deleteChannel(getActivity(), channelUrl, () -> {
                    removeChannel(channelUrl);
                    mAdapter.notifyDataSetChanged();
                    // A deleted channel may have held unread messages, so the service is asked to
                    // recount.
                    if (mSendBirdService != null) {
                        mSendBirdService.queryUnreadMessageCount();
                    }
                }));
        // Shown with the activity's framework fragment manager, not this fragment's own.
        dialogFragment.show(getActivity().getFragmentManager(), "deleteChannelDialog");
    }

    private class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_messaging_channel, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The click handlers below capture this channel, so they act on the channel bound to
            // the row at that time.
            MessagingChannel channel = mChannels.get(position);
            // Cleared first because holders are reused; a channel whose only member is the user
            // shows a blank name.
            holder.nickname.setText("");
            for (MessagingChannel.Member member : channel.getMembers()) {
                // Takes a member other than the user; with several others, the last one in the
                // list wins.
                if (!member.getUserId().equals(mUserId)) {
                    holder.nickname.setText(member.getNickName());
                }
            }
            // A channel with no last message shows an empty line.
            holder.lastMessage.setText(channel.getLastMessage() != null ? channel.getLastMessage().getMessage() : "");
            holder.unreadCount.setText(String.valueOf(channel.getUnreadCount()));
            // Hidden at zero; the text is still set above, so a reused holder shows the right
            // number when it is visible again.
            holder.unreadCount.setVisibility(channel.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> openChannel(channel));
            holder.itemView.setOnLongClickListener(v -> {
                askDelete(channel);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return mChannels.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView nickname;
            final TextView lastMessage;
            final TextView unreadCount;

            ViewHolder(View view) {
                super(view);
                nickname = (TextView) view.findViewById(R.id.channel_nickname);
                lastMessage = (TextView) view.findViewById(R.id.channel_last_message);
                unreadCount = (TextView) view.findViewById(R.id.channel_unread_count);
            }
        }
    }
}
