/*
 * Wires the notice list view into a NoticeFragment: bind looks up the required view notice_list
 * and stores it in mListNotice, and unbind clears that field again.
 */
package com.team.s.sweettalk.notice;

import android.view.View;

import butterknife.ButterKnife;

import com.team.s.sweettalk.R;

public class NoticeFragment$$ViewBinder<T extends NoticeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.notice_list, "field 'mListNotice'");
    target.mListNotice = finder.castView(view, R.id.notice_list, "field 'mListNotice'");
  }

  @Override public void unbind(T target) {
    target.mListNotice = null;
  }
}
