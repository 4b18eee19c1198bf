/*
 * Binds the four views that `NearFriendFragment` uses to its fields by resource id, and nulls them
 * again on unbind. ButterKnife's `findRequiredView` throws when an id is absent from the source
 * view, so every id here must exist in the fragment's layout.
 */
package com.team.s.sweettalk.nearfriend;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.team.s.sweettalk.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class NearFriendFragment$$ViewBinder<T extends NearFriendFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is looked up and then cast to the field's declared type; the quoted field name is
    // used only in error messages.
    view = finder.findRequiredView(source, R.id.near_friend_list, "field 'mNearFriendList'");
    target.mNearFriendList = finder.castView(view, R.id.near_friend_list, "field 'mNearFriendList'");
    view = finder.findRequiredView(source, R.id.scope_segment, "field 'scopeSegment'");
    target.scopeSegment = finder.castView(view, R.id.scope_segment, "field 'scopeSegment'");
    view = finder.findRequiredView(source, R.id.sex_segment, "field 'sexSegment'");
    target.sexSegment = finder.castView(view, R.id.sex_segment, "field 'sexSegment'");
    view = finder.findRequiredView(source, R.id.notify_error, "field 'notifyError'");
    target.notifyError = finder.castView(view, R.id.notify_error, "field 'notifyError'");
  }

  /**
   * Clearing the fields stops the fragment from holding views from a destroyed layout.
   */
  @Override public void unbind(T target) {
    target.mNearFriendList = null;
    target.scopeSegment = null;
    target.sexSegment = null;
    target.notifyError = null;
  }
}
