/*
 * Fills the six view fields of a near-friend row holder from a layout, and empties them again.
 * bind looks up each id in the source through the finder and casts the view it finds to the
 * field's type. unbind sets the same six fields back to null, so the holder no longer references
 * the row's views.
 */
package com.team.s.sweettalk.nearfriend;

import android.view.View;

import butterknife.ButterKnife;

import com.team.s.sweettalk.R;

public class NearFriendRecyclerViewAdapter$ViewHolder$$ViewBinder<T extends NearFriendRecyclerViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so the finder fails with the quoted field name when the layout lacks
   * that id. It never leaves a null field behind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.near_friend_profile_image, "field 'nearFriendProfileImage'");
    target.nearFriendProfileImage = finder.castView(view, R.id.near_friend_profile_image, "field 'nearFriendProfileImage'");
    view = finder.findRequiredView(source, R.id.btn_send_message, "field 'btnSendMessage'");
    target.btnSendMessage = finder.castView(view, R.id.btn_send_message, "field 'btnSendMessage'");
    view = finder.findRequiredView(source, R.id.near_friend_nickname, "field 'nearFriendNickname'");
    target.nearFriendNickname = finder.castView(view, R.id.near_friend_nickname, "field 'nearFriendNickname'");
    view = finder.findRequiredView(source, R.id.near_friend_sex_old, "field 'nearFriendSexOld'");
    target.nearFriendSexOld = finder.castView(view, R.id.near_friend_sex_old, "field 'nearFriendSexOld'");
    view = finder.findRequiredView(source, R.id.near_friend_distance, "field 'nearFriendDistance'");
    target.nearFriendDistance = finder.castView(view, R.id.near_friend_distance, "field 'nearFriendDistance'");
    view = finder.findRequiredView(source, R.id.near_friend_profile, "field 'nearFriendProfile'");
    target.nearFriendProfile = finder.castView(view, R.id.near_friend_profile, "field 'nearFriendProfile'");
  }

  /**
   * Must clear exactly the fields that bind sets; a field added to bind needs a matching null
   * here.
   */
  @Override public void unbind(T target) {
    target.nearFriendProfileImage = null;
    target.btnSendMessage = null;
    target.nearFriendNickname = null;
    target.nearFriendSexOld = null;
    target.nearFriendDistance = null;
    target.nearFriendProfile = null;
  }
}
