package com.team.s.sweettalk.common.cleanning;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.team.s.sweettalk.R;
import com.wang.avi.AVLoadingIndicatorView;

public class SirenDialogFragment$$ViewBinder<T extends com.team.s.sweettalk.common.cleanning.SirenDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.avloadingIndicatorView, "field 'loadingBar'");
    target.loadingBar = (AVLoadingIndicatorView) finder.castView(view, R.id.avloadingIndicatorView, "field 'loadingBar'");
    view = (View) finder.findRequiredView(source, R.id.report, "field 'btnReport'");
    target.btnReport = (Button) finder.castView(view, R.id.report, "field 'btnReport'");
  }

  @Override
  public void unbind(T target) {
    target.loadingBar = null;
    target.btnReport = null;
  }
}
