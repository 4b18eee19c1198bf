/*
 * Fills the target fragment's loadingBar and btnReport from its layout in bind, and nulls both in
 * unbind so the fragment holds no views after unbinding.
 */
package com.team.s.sweettalk.common.cleanning;

import android.view.View;

import butterknife.ButterKnife;

import com.team.s.sweettalk.R;

public class SirenDialogFragment$$ViewBinder<T extends com.team.s.sweettalk.common.cleanning.SirenDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source, so a layout without either view
    // fails at bind time.
    view = finder.findRequiredView(source, R.id.avloadingIndicatorView, "field 'loadingBar'");
    target.loadingBar = finder.castView(view, R.id.avloadingIndicatorView, "field 'loadingBar'");
    view = finder.findRequiredView(source, R.id.report, "field 'btnReport'");
    target.btnReport = finder.castView(view, R.id.report, "field 'btnReport'");
  }

  @Override
  public void unbind(T target) {
    target.loadingBar = null;
    target.btnReport = null;
  }
}
