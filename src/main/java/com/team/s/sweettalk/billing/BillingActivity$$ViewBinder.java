/*
 * Binds a BillingActivity's view fields to the views with matching ids and releases them again.
 * bind() looks each id up through the Finder, which fails with the quoted field description when a
 * view is missing, then casts it to the field's type. unbind() sets each of those fields back to
 * null, so the activity no longer holds the views.
 */
package com.team.s.sweettalk.billing;

import android.view.View;

import butterknife.ButterKnife;

import com.team.s.sweettalk.R;

public class BillingActivity$$ViewBinder<T extends com.team.s.sweettalk.billing.BillingActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is what the Finder searches for the ids; target is the activity whose fields are
   * filled.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair is a required lookup followed by a cast; the quoted string only names the field in
    // the error message.
    view = finder.findRequiredView(source, R.id.cur_point, "field 'txtCurPoint'");
    target.txtCurPoint = finder.castView(view, R.id.cur_point, "field 'txtCurPoint'");
    view = finder.findRequiredView(source, R.id.rdg_billing, "field 'rdgBilling'");
    target.rdgBilling = finder.castView(view, R.id.rdg_billing, "field 'rdgBilling'");
    view = finder.findRequiredView(source, R.id.btn_billing, "field 'btnBilling'");
    target.btnBilling = finder.castView(view, R.id.btn_billing, "field 'btnBilling'");
    view = finder.findRequiredView(source, R.id.rd_p1000, "field 'rdP1000'");
    target.rdP1000 = finder.castView(view, R.id.rd_p1000, "field 'rdP1000'");
    view = finder.findRequiredView(source, R.id.rd_p5000, "field 'rdP5000'");
    target.rdP5000 = finder.castView(view, R.id.rd_p5000, "field 'rdP5000'");
    view = finder.findRequiredView(source, R.id.rd_p10000, "field 'rdP10000'");
    target.rdP10000 = finder.castView(view, R.id.rd_p10000, "field 'rdP10000'");
    view = finder.findRequiredView(source, R.id.rd_p30000, "field 'rdP30000'");
    target.rdP30000 = finder.castView(view, R.id.rd_p30000, "field 'rdP30000'");
    view = finder.findRequiredView(source, R.id.billing_layout, "field 'billingLayout'");
    target.billingLayout = finder.castView(view, R.id.billing_layout, "field 'billingLayout'");
    view = finder.findRequiredView(source, R.id.avloadingIndicatorView, "field 'loadingView'");
    target.loadingView = finder.castView(view, R.id.avloadingIndicatorView, "field 'loadingView'");
    view = finder.findRequiredView(source, R.id.web_pay_guide, "field 'webPayGuide'");
    target.webPayGuide = finder.castView(view, R.id.web_pay_guide, "field 'webPayGuide'");
  }

  /**
   * Must clear the same ten fields bind() sets; a field added to one method needs adding to the
   * other.
   */
  @Override public void unbind(T target) {
    target.txtCurPoint = null;
    target.rdgBilling = null;
    target.btnBilling = null;
    target.rdP1000 = null;
    target.rdP5000 = null;
    target.rdP10000 = null;
    target.rdP30000 = null;
    target.billingLayout = null;
    target.loadingView = null;
    target.webPayGuide = null;
  }
}
