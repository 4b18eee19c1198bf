/*
 * Copies the views of the read-profile layout into the matching fields of a
 * ReadProfileActivityFragment, and clears those fields again. bind looks up each view id in the
 * source and casts it to the type of its field. unbind nulls the same twelve fields. The fields
 * are usable only after bind has run.
 */
package com.team.s.sweettalk.common.profile;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.team.s.sweettalk.R;

/**
 * Typed on the fragment or a subclass, so the fields it sets must not be private.
 */
public class ReadProfileActivityFragment$$ViewBinder<T extends ReadProfileActivityFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the source, naming the field in the
    // message, so a layout lacking any of these ids fails at bind time, not at first use.
    view = finder.findRequiredView(source, R.id.read_profile_profileImage, "field 'profileImage'");
    // castView converts the found view to the declared field type; a view of another type throws
    // with the same field description.
    target.profileImage = finder.castView(view, R.id.read_profile_profileImage, "field 'profileImage'");
    view = finder.findRequiredView(source, R.id.inform, "field 'inform'");
    target.inform = finder.castView(view, R.id.inform, "field 'inform'");
    view = finder.findRequiredView(source, R.id.distance, "field 'distance'");
    target.distance = finder.castView(view, R.id.distance, "field 'distance'");
    view = finder.findRequiredView(source, R.id.profile, "field 'profile'");
    target.profile = finder.castView(view, R.id.profile, "field 'profile'");
    view = finder.findRequiredView(source, R.id.police, "field 'btnPolice'");
    target.btnPolice = finder.castView(view, R.id.police, "field 'btnPolice'");
    view = finder.findRequiredView(source, R.id.block, "field 'btnBlock'");
    target.btnBlock = finder.castView(view, R.id.block, "field 'btnBlock'");
    view = finder.findRequiredView(source, R.id.btn_read_profile_start_message, "field 'btnStartMessage'");
    target.btnStartMessage = finder.castView(view, R.id.btn_read_profile_start_message, "field 'btnStartMessage'");
    view = finder.findRequiredView(source, R.id.read_profile_account_pannel, "field 'accountPannel'");
    target.accountPannel = finder.castView(view, R.id.read_profile_account_pannel, "field 'accountPannel'");
    view = finder.findRequiredView(source, R.id.read_profile_id, "field 'id'");
    target.id = finder.castView(view, R.id.read_profile_id, "field 'id'");
    view = finder.findRequiredView(source, R.id.read_profile_point, "field 'point'");
    target.point = finder.castView(view, R.id.read_profile_point, "field 'point'");
    view = finder.findRequiredView(source, R.id.btn_change_point, "field 'btnChangePoint'");
    target.btnChangePoint = finder.castView(view, R.id.btn_change_point, "field 'btnChangePoint'");
    view = finder.findRequiredView(source, R.id.change_point, "field 'changePoint'");
    target.changePoint = finder.castView(view, R.id.change_point, "field 'changePoint'");
  }

  @Override
  public void unbind(T target) {
    // Nulls exactly the fields set in bind, so the target stops holding the view hierarchy; a
    // field added to bind needs a matching line here.
    target.profileImage = null;
    target.inform = null;
    target.distance = null;
    target.profile = null;
    target.btnPolice = null;
    target.btnBlock = null;
    target.btnStartMessage = null;
    target.accountPannel = null;
    target.id = null;
    target.point = null;
    target.btnChangePoint = null;
    target.changePoint = null;
  }
}
