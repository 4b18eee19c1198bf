/*
 * Shows FeedVo rows and sends each row's buttons to two listeners: the message button passes the
 * author's profile to OnMessageListener, and the delete button passes the feed to OnFeedListener.
 * Which button shows depends on whether the signed-in account's userSn equals the author's. The
 * list passed in is the adapter's backing list. addFeedList and clearItem change it in place, and
 * getLastFeedSn reads its last entry.
 */
package com.team.s.sweettalk.feed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.team.s.sweettalk.R;
import com.team.s.sweettalk.auth.account.model.MyAccountUserVo;
import com.team.s.sweettalk.common.account.AccountManager;
import com.team.s.sweettalk.common.model.ProfileVo;
import com.team.s.sweettalk.feed.model.FeedVo;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 피드 목록. 남의 피드에는 쪽지 버튼, 내 피드에는 삭제 버튼을 보인다.
 */
public class FeedRecyclerViewAdapter extends RecyclerView.Adapter<FeedRecyclerViewAdapter.ViewHolder> {
    private final Context mContext;
    private final List<FeedVo> mFeeds;
    private OnMessageListener onMessageListener;
    private OnFeedListener onFeedListener;

    public interface OnMessageListener {
        void onStartMessage(ProfileVo profile);
    }

    public interface OnFeedListener {
        void onDeleteFeed(FeedVo feed);
    }

    public FeedRecyclerViewAdapter(Context context, List<FeedVo> feeds) {
        mContext = context;
        // The list is kept by reference, so adding or clearing here changes the caller's list too,
        // and any outside edit needs a notify call.
        mFeeds = feeds;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_feed, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final FeedVo feed = mFeeds.get(position);
        holder.nickname.setText(feed.getUser().getNickName());
        holder.content.setText(feed.getContent());
        // Distance comes before date: a feed with distance 2.36 shows "2.4km" whatever its
        // createDate, with the decimal mark of the default locale. Only a feed without distance
        // shows month/day hour:minute, and one with neither gets empty text, so a recycled row
        // keeps no old value.
        if (feed.getDistance() != null) {
            holder.info.setText(String.format(Locale.getDefault(), "%.1fkm", feed.getDistance()));
        } else if (feed.getCreateDate() != null) {
            holder.info.setText(new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault()).format(feed.getCreateDate()));
        } else {
            holder.info.setText("");
        }

        MyAccountUserVo account = AccountManager.getInstance(mContext).getAccount();
        // With no account, nothing counts as mine, so a signed-out viewer sees the message button
        // on every row.
        boolean isMine = account != null && account.getUser().getUserSn() == feed.getUser().getUserSn();
        holder.btnMessage.setVisibility(isMine ? View.GONE : View.VISIBLE);
        holder.btnDelete.setVisibility(isMine ? View.VISIBLE : View.GONE);
        // The listener fields are read at click time, not bind time, so a listener set after
        // binding still works, and with none set a click does nothing.
        holder.btnMessage.setOnClickListener(v -> {
            if (onMessageListener != null) {
                onMessageListener.onStartMessage(feed.getUser());
            }
        });
        holder.btnDelete.setOnClickListener(v -> {
            if (onFeedListener != null) {
                onFeedListener.onDeleteFeed(feed);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFeeds.size();
    }

    public void addFeedList(List<FeedVo> feeds) {
        mFeeds.addAll(feeds);
        // notifyDataSetChanged redraws every row, not only the added ones.
        notifyDataSetChanged();
    }

    public void clearItem() {
        mFeeds.clear();
        notifyDataSetChanged();
    }

    /**
     * 마지막 피드의 번호 (없으면 null)
     */
    public Integer getLastFeedSn() {
        // This can also be null when the list has entries but the last feed has no talkSn.
        return mFeeds.isEmpty() ? null : mFeeds.get(mFeeds.size() - 1).getTalkSn();
    }

    public void setOnMessageListener(OnMessageListener onMessageListener) {
        this.onMessageListener = onMessageListener;
    }

    public void setOnFeedListener(OnFeedListener onFeedListener) {
        this.onFeedListener = onFeedListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nickname;
        final TextView content;
        final TextView info;
        final View btnMessage;
        final View btnDelete;

        public ViewHolder(View view) {
            super(view);
            nickname = (TextView) view.findViewById(R.id.feed_nickname);
            content = (TextView) view.findViewById(R.id.feed_content);
            info = (TextView) view.findViewById(R.id.feed_info);
            btnMessage = view.findViewById(R.id.btn_feed_message);
            btnDelete = view.findViewById(R.id.btn_feed_delete);
        }
    }
}
