/*
 * Sets the target fragment's loadingBar from the loading indicator in bind and nulls it in unbind,
 * so the fragment drops the view once unbound.
 */
package com.team.s.sweettalk.common.message;

import android.view.View;

import butterknife.ButterKnife;

import com.team.s.sweettalk.R;

public class StartMessageDialogFragment$$ViewBinder<T extends com.team.s.sweettalk.common.message.StartMessageDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Throws if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.avloadingIndicatorView, "field 'loadingBar'");
    target.loadingBar = finder.castView(view, R.id.avloadingIndicatorView, "field 'loadingBar'");
  }

  @Override
  public void unbind(T target) {
    target.loadingBar = null;
  }
}
