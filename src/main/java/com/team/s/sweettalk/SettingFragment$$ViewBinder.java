/*
 * Generated ButterKnife binder for SettingFragment: bind looks up each of the nine button views by
 * its layout id and stores it, cast, in the matching field of the fragment, and unbind clears
 * those same fields. The description strings only label the field in the library's error messages.
 */
package com.team.s.sweettalk;

import android.view.View;

import butterknife.ButterKnife;

public class SettingFragment$$ViewBinder<T extends SettingFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls finds a required view and then casts it to the field's declared type. In
   * ButterKnife, a missing id makes the bind fail with an error naming that field. A view of the
   * wrong type makes the cast fail the same way.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_chnage_profile, "field 'btnChangeProfile'");
    target.btnChangeProfile = finder.castView(view, R.id.btn_chnage_profile, "field 'btnChangeProfile'");
    view = finder.findRequiredView(source, R.id.btn_manage_account, "field 'btnManageAccount'");
    target.btnManageAccount = finder.castView(view, R.id.btn_manage_account, "field 'btnManageAccount'");
    view = finder.findRequiredView(source, R.id.btn_billing, "field 'btnBilling'");
    target.btnBilling = finder.castView(view, R.id.btn_billing, "field 'btnBilling'");
    view = finder.findRequiredView(source, R.id.btn_evaluation, "field 'btnEvaluation'");
    target.btnEvaluation = finder.castView(view, R.id.btn_evaluation, "field 'btnEvaluation'");
    view = finder.findRequiredView(source, R.id.btn_notice, "field 'btnNotice'");
    target.btnNotice = finder.castView(view, R.id.btn_notice, "field 'btnNotice'");
    view = finder.findRequiredView(source, R.id.btn_question, "field 'btnQuestion'");
    target.btnQuestion = finder.castView(view, R.id.btn_question, "field 'btnQuestion'");
    view = finder.findRequiredView(source, R.id.btn_terms, "field 'btnTerms'");
    target.btnTerms = finder.castView(view, R.id.btn_terms, "field 'btnTerms'");
    view = finder.findRequiredView(source, R.id.btn_setting, "field 'btnSetting'");
    target.btnSetting = finder.castView(view, R.id.btn_setting, "field 'btnSetting'");
    view = finder.findRequiredView(source, R.id.btn_attendence, "field 'btnAttendence'");
    target.btnAttendence = finder.castView(view, R.id.btn_attendence, "field 'btnAttendence'");
  }

  /**
   * Sets to null the same nine fields that bind filled, so the fragment no longer references the
   * old view hierarchy.
   */
  @Override public void unbind(T target) {
    target.btnChangeProfile = null;
    target.btnManageAccount = null;
    target.btnBilling = null;
    target.btnEvaluation = null;
    target.btnNotice = null;
    target.btnQuestion = null;
    target.btnTerms = null;
    target.btnSetting = null;
    target.btnAttendence = null;
  }
}
