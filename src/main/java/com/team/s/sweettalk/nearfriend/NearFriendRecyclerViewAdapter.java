/*
 * Shows a list of nearby users in a RecyclerView, one inflated row per entry, and turns taps into
 * actions. Rows are bound from the shared list mListNearFriend. addAll appends to it and clearItem
 * empties it, each followed by a full redraw. A thumbnail tap opens the profile screen for that
 * user. The message button copies the entry into a ProfileVo and hands it to the registered
 * OnSendMessageListener. getLastUserLoginTime reads the last entry of the same list.
 */
package com.team.s.sweettalk.nearfriend;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.http.image.AuthImageLoader;
import com.team.s.sweettalk.common.image.LocalImageLoader;
import com.team.s.sweettalk.common.imageview.CustomNetworkImageView;
import com.team.s.sweettalk.common.model.ProfileVo;
import com.team.s.sweettalk.common.profile.ProfileActivity;
import com.team.s.sweettalk.nearfriend.model.NearFriendVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link NearFriendVo}.
 */
public class NearFriendRecyclerViewAdapter extends RecyclerView.Adapter<NearFriendRecyclerViewAdapter.ViewHolder> {

    private final Context mContext;
    private final AuthImageLoader mImageLoader;
    private List<NearFriendVo> mListNearFriend;
    private final LocalImageLoader localImageLoader;
    /**
     * Read only when the button is clicked, so it may be set or replaced after rows are bound;
     * while it is null, the button does nothing.
     */
    private OnSendMessageListener onSendMessageListener;

    public NearFriendRecyclerViewAdapter(Context context) {
        mContext = context;
        mListNearFriend = new ArrayList<>();

        mImageLoader = AuthImageLoader.getInstance(context);
        localImageLoader = LocalImageLoader.getInstance(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_near_friend, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final NearFriendVo nearFriend = mListNearFriend.get(position);

        if (nearFriend.getProfileThumbnailUrl() != null) {

            //로컬에 이미지 파일이 있으면 로컬의 이미지 사용
            //없으면 다운로드 받은 후 사용
            if (!localImageLoader.load(holder.nearFriendProfileImage, nearFriend.getProfileThumbnailUrl(),
                    LocalImageLoader.ImageTYPE.THUMBNAIL)) {
                holder.nearFriendProfileImage.setImageUrl(nearFriend.getProfileThumbnailUrl(), mImageLoader);
            }

            //프로필 썸네일 이미지 클릭시 프로필 보기
            holder.nearFriendProfileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ProfileActivity.class);
                    // The profile screen receives the user only through the userSn extra.
                    intent.putExtra("userSn", nearFriend.getUserSn());
                    mContext.startActivity(intent);
                }
            });
        } else {
            // Rows are reused, so a user without a thumbnail must clear both the image and the
            // click listener. Otherwise the row would keep the previous user's picture and open
            // that user's profile.
            holder.nearFriendProfileImage.setImageUrl(null, null);
            holder.nearFriendProfileImage.setOnClickListener(null);
        }

        holder.nearFriendNickname.setText(nearFriend.getNickName());

        // Any value other than exactly "M", including null, takes the female branch. For example,
        // sex "M" and old 25 give "(남,25)" with the male nickname color, while sex "F" gives
        // "(여,25)".
        if ("M".equals(nearFriend.getSex())) {
            holder.nearFriendSexOld.setText("(남," + nearFriend.getOld() + ")");

            int color = ContextCompat.getColor(mContext, R.color.male);
            holder.nearFriendNickname.setTextColor(color);
        } else {
            holder.nearFriendSexOld.setText("(여," + nearFriend.getOld() + ")");

            int color = ContextCompat.getColor(mContext, R.color.female);
            holder.nearFriendNickname.setTextColor(color);
        }

        // The distance is appended as it is, so a value of 1.5 shows "1.5km"; a missing distance
        // shows the placeholder instead of "nullkm".
        if (nearFriend.getDistance() != null) {
            holder.nearFriendDistance.setText(nearFriend.getDistance() + "km");
        } else {
            holder.nearFriendDistance.setText("???km");
        }

        // Set even when there is no profile, so a reused row never keeps the previous user's
        // profile text.
        if (nearFriend.getProfile() != null) {
            holder.nearFriendProfile.setText(nearFriend.getProfile());
        } else {
            //TODO: 매직문자열
            holder.nearFriendProfile.setText("");
        }

        // The listener is replaced on every bind, and its closure holds this row's entry, so a
        // reused row always sends the user it currently shows.
        holder.btnSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSendMessageListener != null) {
                    // Seven fields are copied from the entry; distance and last login time are not
                    // carried over.
                    ProfileVo profile = new ProfileVo();
                    profile.setUserSn(nearFriend.getUserSn());
                    profile.setNickName(nearFriend.getNickName());
                    profile.setOld(nearFriend.getOld());
                    profile.setProfileImage(nearFriend.getProfileImage());
                    profile.setProfileThumbnailUrl(nearFriend.getProfileThumbnailUrl());
                    profile.setSex(nearFriend.getSex());
                    profile.setProfile(nearFriend.getProfile());

                    onSendMessageListener.onSendMessage(profile);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mListNearFriend.size();
    }

    public void addAll(List<NearFriendVo> list) {
        // Appends without removing duplicates, then redraws every row; a null list throws from
        // ArrayList.addAll.
        mListNearFriend.addAll(list);
        notifyDataSetChanged();
    }

    public void clearItem() {
        mListNearFriend.clear();
        notifyDataSetChanged();
    }

    /**
     * 가장 최근에 갱신된 유저의 로그인 시간
     */
    public Date getLastUserLoginTime() {
        Date date = null;

        // Reads the entry at the end of the list, which is the last one appended, not the latest
        // time across all entries. An empty list gives null.
        if (mListNearFriend.size() == 0) {
            date = null;
        } else {
            NearFriendVo nearFriendVo = mListNearFriend.get(mListNearFriend.size() - 1);
            date = nearFriendVo.getLastLoginTime();
        }

        return date;
    }

    public OnSendMessageListener getOnSendMessageListener() {
        return onSendMessageListener;
    }

    public void setOnSendMessageListener(OnSendMessageListener onSendMessageListener) {
        this.onSendMessageListener = onSendMessageListener;
    }

    /**
     * Inner and non-static, so each holder keeps a reference to its adapter; the constructor fills
     * the annotated fields from views inside the row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.near_friend_profile_image)
        CustomNetworkImageView nearFriendProfileImage;
        @Bind(R.id.btn_send_message)
        ImageButton btnSendMessage;
        @Bind(R.id.near_friend_nickname)
        TextView nearFriendNickname;
        @Bind(R.id.near_friend_sex_old)
        TextView nearFriendSexOld;
        @Bind(R.id.near_friend_distance)
        TextView nearFriendDistance;
        @Bind(R.id.near_friend_profile)
        TextView nearFriendProfile;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface OnSendMessageListener {
        void onSendMessage(ProfileVo profile);
    }
}
