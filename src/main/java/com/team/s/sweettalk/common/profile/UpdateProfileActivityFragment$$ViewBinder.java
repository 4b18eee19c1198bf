/*
 * Connects each view field of UpdateProfileActivityFragment to the view with its id under the
 * given source, and releases those fields again. bind looks up each of the eight ids and casts the
 * view to the field's type, using the quoted field name to describe it. unbind sets the same eight
 * fields back to null.
 */
package com.team.s.sweettalk.common.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.team.s.sweettalk.R;

public class UpdateProfileActivityFragment$$ViewBinder<T extends UpdateProfileActivityFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted description if source lacks an id, so the layout must
   * hold all eight ids; castView then converts to the declared field type before assignment.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.update_profile_profileImage, "field 'profileImage'");
    target.profileImage = finder.castView(view, R.id.update_profile_profileImage, "field 'profileImage'");
    view = finder.findRequiredView(source, R.id.update_profile_nickname, "field 'nickname'");
    target.nickname = finder.castView(view, R.id.update_profile_nickname, "field 'nickname'");
    view = finder.findRequiredView(source, R.id.update_profile_profile, "field 'profile'");
    target.profile = finder.castView(view, R.id.update_profile_profile, "field 'profile'");
    view = finder.findRequiredView(source, R.id.update_profile_old, "field 'spinnerOld'");
    target.spinnerOld = finder.castView(view, R.id.update_profile_old, "field 'spinnerOld'");
    view = finder.findRequiredView(source, R.id.update_profile_sex, "field 'sex'");
    target.sex = finder.castView(view, R.id.update_profile_sex, "field 'sex'");
    view = finder.findRequiredView(source, R.id.btn_update_profile_save, "field 'btnSave'");
    target.btnSave = finder.castView(view, R.id.btn_update_profile_save, "field 'btnSave'");
    view = finder.findRequiredView(source, R.id.btn_upload_picture, "field 'btnUploadPicture'");
    target.btnUploadPicture = finder.castView(view, R.id.btn_upload_picture, "field 'btnUploadPicture'");
    view = finder.findRequiredView(source, R.id.avloadingIndicatorView, "field 'loadingView'");
    target.loadingView = finder.castView(view, R.id.avloadingIndicatorView, "field 'loadingView'");
  }

  /**
   * Clears exactly the fields bind assigned; a binding added above needs its own reset here so the
   * fragment keeps no view references.
   */
  @Override
  public void unbind(T target) {
    target.profileImage = null;
    target.nickname = null;
    target.profile = null;
    target.spinnerOld = null;
    target.sex = null;
    target.btnSave = null;
    target.btnUploadPicture = null;
    target.loadingView = null;
  }
}
