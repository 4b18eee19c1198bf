package com.team.s.sweettalk.common.profile;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.imageview.CustomNetworkImageView;
import com.wang.avi.AVLoadingIndicatorView;

import fr.ganfra.materialspinner.MaterialSpinner;

public class UpdateProfileActivityFragment$$ViewBinder<T extends UpdateProfileActivityFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent; the quoted field name is what the error message
    // shows. castView then checks the view's type.
    view = (View) finder.findRequiredView(source, R.id.update_profile_profileImage, "field 'profileImage'");
    target.profileImage = (CustomNetworkImageView)finder.castView(view, R.id.update_profile_profileImage, "field 'profileImage'");
    view = (View) finder.findRequiredView(source, R.id.update_profile_nickname, "field 'nickname'");
    target.nickname = (MaterialEditText)finder.castView(view, R.id.update_profile_nickname, "field 'nickname'");
    view = (View) finder.findRequiredView(source, R.id.update_profile_profile, "field 'profile'");
    target.profile = (MaterialEditText)finder.castView(view, R.id.update_profile_profile, "field 'profile'");
    view = (View) finder.findRequiredView(source, R.id.update_profile_old, "field 'spinnerOld'");
    target.spinnerOld = (MaterialSpinner)finder.castView(view, R.id.update_profile_old, "field 'spinnerOld'");
    view = (View) finder.findRequiredView(source, R.id.update_profile_sex, "field 'sex'");
    target.sex = (TextView)finder.castView(view, R.id.update_profile_sex, "field 'sex'");
    view = (View) finder.findRequiredView(source, R.id.btn_update_profile_save, "field 'btnSave'");
    target.btnSave = (Button)finder.castView(view, R.id.btn_update_profile_save, "field 'btnSave'");
    view = (View) finder.findRequiredView(source, R.id.btn_upload_picture, "field 'btnUploadPicture'");
    target.btnUploadPicture = (ImageButton)finder.castView(view, R.id.btn_upload_picture, "field 'btnUploadPicture'");
    view = (View) finder.findRequiredView(source, R.id.avloadingIndicatorView, "field 'loadingView'");
    target.loadingView = (AVLoadingIndicatorView)finder.castView(view, R.id.avloadingIndicatorView, "field 'loadingView'");
  }

  /**
   * Nulls every bound field so the fragment holds no view references after unbinding; any later
   * access to a field sees null.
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
