/*
 * Shows the signed-in user's profile for editing and sends the edited values to the server.
 * onCreateView binds the views, fills them from the profile read at construction and wires the
 * buttons. The image can be replaced by a gallery pick that is uploaded, or by a random server
 * image. Either way only the image view's URL changes, and that URL reaches the server only when
 * Save sends the form. Server replies update the account manager and the views through callbacks
 * queued on the shared Volley queue.
 */
package com.team.s.sweettalk.common.profile;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.team.s.sweettalk.PinchPhotoViewActivity;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.account.AccountManager;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.common.http.exception.StatusResultException;
import com.team.s.sweettalk.common.http.image.AuthImageLoader;
import com.team.s.sweettalk.common.imageview.CustomNetworkImageView;
import com.team.s.sweettalk.common.model.ProfileVo;
import com.team.s.sweettalk.common.model.UserVo;
import com.team.s.sweettalk.common.profile.helper.ValidateChecker;
import com.team.s.sweettalk.s3.UploadHelper;
import com.wang.avi.AVLoadingIndicatorView;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpdateProfileActivityFragment extends Fragment {
  /**
   * Request code given to the gallery chooser; onActivityResult acts only on results that carry
   * it.
   */
  private static final int SELECT_FILE = 200;
  private final AccountManager mAccountManager;
  /**
   * Read once at construction; it fills the form and supplies the fallback image URL, and a later
   * successful save does not replace it.
   */
  private final ProfileVo mProfile;
  /**
   * Set in onCreateView and used by the upload and random-image callbacks to show new URLs.
   */
  private AuthImageLoader mImageLoader;

  @Bind(R.id.update_profile_profileImage)
  CustomNetworkImageView profileImage;
  @Bind(R.id.update_profile_nickname)
  MaterialEditText nickname;
  @Bind(R.id.update_profile_profile)
  MaterialEditText profile;
  @Bind(R.id.update_profile_old)
  MaterialSpinner spinnerOld;
  @Bind(R.id.update_profile_sex)
  TextView sex;
  @Bind(R.id.btn_update_profile_save)
  Button btnSave;
  @Bind(R.id.btn_upload_picture)
  ImageButton btnUploadPicture;
  @Bind(R.id.avloadingIndicatorView)
  AVLoadingIndicatorView loadingView;

  public UpdateProfileActivityFragment() {
    mAccountManager = AccountManager.getInstance(getActivity());
    mProfile = mAccountManager.getAccount().getUser();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_update_profile, container, false);
    // Must come before any use of the bound fields below, which are null until then.
    ButterKnife.bind(this, view);

    mImageLoader = AuthImageLoader.getInstance(getActivity());

    ArrayAdapter<CharSequence> oldAdapter = ArrayAdapter.createFromResource(
      getActivity(), R.array.old_array, android.R.layout.simple_spinner_item);
    oldAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinnerOld.setAdapter(oldAdapter);

    // The thumbnail URL placed here is what Save sends as the profile image unless a new image
    // replaces it.
    profileImage.setImageUrl(mProfile.getProfileThumbnailUrl(), mImageLoader);
    profileImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getActivity(), PinchPhotoViewActivity.class);
        // The URL is null while an upload is pending, so the full-size image from the stored
        // profile is shown instead.
        if (profileImage.getImageURL() != null) {
          intent.putExtra("imageUrl", profileImage.getImageURL());
        } else {
          intent.putExtra("imageUrl", mProfile.getProfileImage());
        }
        getActivity().startActivity(intent);
      }
    });

    nickname.setText(mProfile.getNickName());
    profile.setText(mProfile.getProfile());
    // the age spinner starts at 19
    spinnerOld.setSelection(mProfile.getOld() - 19);

    // Any value other than "M", null included, shows the female label; sex is display-only and is
    // not sent on save.
    if ("M".equals(mProfile.getSex())) {
      sex.setText(getResources().getString(R.string.sex_is_male));
    } else {
      sex.setText(getResources().getString(R.string.sex_is_female));
    }

    btnSave.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Nothing is sent unless the nickname, profile text and age spinner pass the check.
        if (checkValidate()) {
          saveProfile();
        }
      }
    });

    btnUploadPicture.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        UpdateProfileImageDialogFragment dialog = new UpdateProfileImageDialogFragment();
        dialog.setOnSelectItemListener(new UpdateProfileImageDialogFragment.OnSelectItemListener() {
          @Override
          public void onSelect(int id) {
            // Choice 0 opens the gallery and choice 1 fetches a random server image; any other id
            // does nothing.
            switch (id) {
              case 0:
                uploadPicture();
                break;

              case 1:
                setDefaultPicture();
                break;
            }
          }
        });

        // Shown through the activity's framework fragment manager, not this support fragment's
        // manager.
        dialog.show(getActivity().getFragmentManager(), "updateProfile");
      }
    });

    return view;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // resultCode is not checked; any other request code, or a result without data, goes only to
    // super.
    if (data != null && requestCode == SELECT_FILE) {
      Uri selectedImageUri = data.getData();
      String[] projection = {MediaStore.Images.Media.DATA};
      CursorLoader cursorLoader = new CursorLoader(getContext(), selectedImageUri, projection, null, null, null);
      // Called directly, so the query runs on the current thread before the path is read.
      Cursor cursor = cursorLoader.loadInBackground();
      int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
      // A provider without a file path, or a pick with no row, leaves nothing to upload.
      String selectedImagePath = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
      cursor.close();
      if (selectedImagePath == null) {
        Toast.makeText(getContext(), getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
        return;
      }
      // Clears the image while the upload runs; a save during that time sends a null image URL.
      profileImage.setImageUrl(null, null);

      File imageFile = new File(selectedImagePath);
      final Context context = getContext().getApplicationContext();
      // On success the uploaded path becomes the image URL, and the server profile changes only
      // when Save is pressed.
      UploadHelper.upload(getContext(), mProfile, "profile", imageFile,
          new UploadHelper.OnUploadCompleteListener() {
            @Override
            public void onComplete(String uploadedImagePath) {
              loadingView.setVisibility(View.GONE);
              profileImage.setImageUrl(uploadedImagePath, mImageLoader);
            }

            @Override
            public void onError(Exception ex) {
              loadingView.setVisibility(View.GONE);
              Toast.makeText(context, context.getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
            }
          });

      // Shown after the upload is started; both callbacks hide it again.
      loadingView.setVisibility(View.VISIBLE);
    }

    super.onActivityResult(requestCode, resultCode, data);
  }

  private void uploadPicture() {
    // The chooser's result comes back to this fragment's onActivityResult with SELECT_FILE.
    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    intent.setType("image/*");
    startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
  }

  private void setDefaultPicture() {
    loadingView.setVisibility(View.VISIBLE);
    Map<String, Object> param = new HashMap<>();
    final Context context = getActivity().getApplicationContext();
    // Sends an empty parameter map; the reply is decoded from HttpResultVo<String> and shown as
    // the new image URL, saved only by a later Save.
    GsonRequester<String> request = new GsonRequester<>(
        "users/getRandomProfileImage", param,
        new Response.Listener<String>() {
          @Override
          public void onResponse(String response) {
            loadingView.setVisibility(View.GONE);
            profileImage.setImageUrl(response, mImageLoader);
          }
        },
        new GsonRequester.ErrorHandler() {
          @Override
          public void handler(String status, Map data, VolleyError error) {
            loadingView.setVisibility(View.GONE);
            Toast.makeText(context, context.getString(R.string.notify_error), Toast.LENGTH_LONG)
                .show();
          }
        },
        new TypeToken<HttpResultVo<String>>() {
        }.getType());

    MyVolley.getInstance(getActivity()).addToRequestQueue(request);
  }

  private boolean checkValidate() {
    // saveProfile runs only when this returns true.
    return ValidateChecker.checkValidate(getActivity(), nickname, profile, spinnerOld);
  }

  private void saveProfile() {
    Map<String, Object> param = new HashMap<>();
    String nickName = nickname.getText().toString();
    String currentProfile = profile.getText().toString();
    int spinnerPosition = spinnerOld.getSelectedItemPosition();
    // Carries whatever the image view shows now: the initial thumbnail, an uploaded path, a random
    // image, or null mid-upload.
    String currentProfileImage = profileImage.getImageURL();

    UserVo user = new UserVo();
    user.setNickName(nickName);
    user.setProfile(currentProfile);
    user.setOld(spinnerPosition + 19);
    user.setProfileImage(currentProfileImage);
    param.put("user", user);
    // The replies may come after the screen is closed, so they read no resource through the
    // fragment.
    final Context context = getActivity().getApplicationContext();

    GsonRequester<ProfileVo> request = new GsonRequester<>(
        "users/updateProfile", param,
        new Response.Listener<ProfileVo>() {
          @Override
          public void onResponse(ProfileVo response) {
            // Stores the server's version of the profile in the account manager; mProfile here
            // keeps the old values.
            mAccountManager.setProfile(response);
            Toast.makeText(context, context.getString(R.string.success), Toast.LENGTH_LONG).show();
          }
        },
        new GsonRequester.ErrorHandler() {
          @Override
          public void handler(String status, Map data, VolleyError error) {
            // Only StatusResultException failures are checked for a status. A duplicate nickname
            // marks the nickname field and returns. A forbidden word shows a toast with the
            // server's forbiddenWord value and then reaches the generic error toast. Every other
            // failure shows only the generic toast.
            if (error instanceof StatusResultException) {
              if ("duplicateNickname".equals(status)) {
                nickname.setError(context.getString(R.string.nickname_duplicate));
                return;
              } else if ("contentsContainsForbiddenWord".equals(status)) {
                Toast.makeText(context, "사용할 수 없는 단어가 포함되어있습니다. " + data.get("forbiddenWord"), Toast.LENGTH_LONG)
                    .show();
              }
            }
            Toast.makeText(context, context.getString(R.string.notify_error), Toast.LENGTH_LONG).show();
          }
        },
        new TypeToken<HttpResultVo<ProfileVo>>() {
        }.getType());

    MyVolley.getInstance(getActivity()).addToRequestQueue(request);
  }
}
