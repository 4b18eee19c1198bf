/*
 * Connects the six annotated view fields of a MasterBlockDialogFragment to views inside an
 * inflated layout, and clears them again on unbind. bind looks up each id in source and casts the
 * view to the field's type. unbind sets every field back to null so the fragment no longer holds
 * the views.
 */
package com.team.s.sweettalk.common.cleanning;

import android.view.View;

import butterknife.ButterKnife;

import com.team.s.sweettalk.R;

public class MasterBlockDialogFragment$$ViewBinder<T extends com.team.s.sweettalk.common.cleanning.MasterBlockDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required: ButterKnife fails with the given field description if the id is
    // absent or the view has another type, so a mismatch shows up at bind time rather than later.
    view = finder.findRequiredView(source, R.id.avloadingIndicatorView, "field 'loadingBar'");
    target.loadingBar = finder.castView(view, R.id.avloadingIndicatorView, "field 'loadingBar'");
    view = finder.findRequiredView(source, R.id.block_date, "field 'blockDate'");
    target.blockDate = finder.castView(view, R.id.block_date, "field 'blockDate'");
    view = finder.findRequiredView(source, R.id.reason_sexual, "field 'btnReasonSexual'");
    target.btnReasonSexual = finder.castView(view, R.id.reason_sexual, "field 'btnReasonSexual'");
    view = finder.findRequiredView(source, R.id.reason_other_messenger_id, "field 'btnReasonOtherMessengerId'");
    target.btnReasonOtherMessengerId = finder.castView(view, R.id.reason_other_messenger_id, "field 'btnReasonOtherMessengerId'");
    view = finder.findRequiredView(source, R.id.reason_ads, "field 'btnReasonAds'");
    target.btnReasonAds = finder.castView(view, R.id.reason_ads, "field 'btnReasonAds'");
    view = finder.findRequiredView(source, R.id.reason_etc, "field 'btnReasonEtc'");
    target.btnReasonEtc = finder.castView(view, R.id.reason_etc, "field 'btnReasonEtc'");
  }

  @Override
  public void unbind(T target) {
    target.loadingBar = null;
    target.blockDate = null;
    target.btnReasonSexual = null;
    target.btnReasonOtherMessengerId = null;
    target.btnReasonAds = null;
    target.btnReasonEtc = null;
  }
}
