/*
 * Shows one user's profile: picture, nickname with sex and age, optional distance and
 * self-description, plus buttons to message, report or block. onCreate builds the profile either
 * from arguments written by newInstance or, when there are none, from the signed-in account.
 * onCreateView then binds the views, fills them and attaches click handlers. For master users it
 * also shows an account panel with the user's ID and points, a point-change control that posts to
 * the admin API, and a block button.
 */
package com.team.s.sweettalk.common.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.reflect.TypeToken;
import com.team.s.sweettalk.PinchPhotoViewActivity;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.auth.account.model.AccountUserVo;
import com.team.s.sweettalk.auth.account.model.AccountVo;
import com.team.s.sweettalk.common.account.AccountManager;
import com.team.s.sweettalk.common.cleanning.MasterBlockDialogFragment;
import com.team.s.sweettalk.common.cleanning.SirenDialogFragment;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.common.http.image.AuthImageLoader;
import com.team.s.sweettalk.common.message.StartMessageDialogFragment;
import com.team.s.sweettalk.common.model.ProfileVo;

import java.util.HashMap;
import java.util.Map;

public class ReadProfileActivityFragment extends Fragment {

    /**
     * Set in onCreate and read by onCreateView and every click handler, so it is filled before any
     * view work.
     */
    ProfileVo mProfile;

    @Bind(R.id.read_profile_profileImage)
    NetworkImageView profileImage;

    @Bind(R.id.inform)
    TextView inform;

    @Bind(R.id.distance)
    TextView distance;

    @Bind(R.id.profile)
    TextView profile;

    @Bind(R.id.police)
    ImageButton btnPolice;

    @Bind(R.id.block)
    ImageButton btnBlock;

    @Bind(R.id.btn_read_profile_start_message)
    Button btnStartMessage;

    /**
     * Stays null unless the arguments carry a distance; the distance text is then empty.
     */
    private Double mDistance;

    @Bind(R.id.read_profile_account_pannel)
    LinearLayout accountPannel;

    @Bind(R.id.read_profile_id)
    TextView id;

    @Bind(R.id.read_profile_point)
    TextView point;

    @Bind(R.id.btn_change_point)
    Button btnChangePoint;

    @Bind(R.id.change_point)
    EditText changePoint;

    // account details, shown to master users
    private AccountVo mAccount;

    private AuthImageLoader mImageLoader;
    private AccountManager accountManager;
    /**
     * Read once in onCreate; decides which master-only controls onCreateView shows.
     */
    private boolean isMaster;

    /**
     * Android recreates fragments through a public no-argument constructor, which is why data
     * travels in the arguments bundle rather than constructor parameters.
     */
    public ReadProfileActivityFragment() {
    }

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was created without newInstance or setArguments.
        Bundle bundle = getArguments();
        accountManager = AccountManager.getInstance(getActivity());
        isMaster = accountManager.isMaster();
        if (bundle != null){

            int userSn = bundle.getInt("userSn");
            String nickName = bundle.getString("nickName");
            int old = bundle.getInt("old");
            String profile = bundle.getString("profile");
            String profileImage = bundle.getString("profileImage");
            String profileThumbnailUrl = bundle.getString("profileThumbnailUrl");
            String sex = bundle.getString("sex");

            // -1 marks "no account details": newInstance writes "point" only when account info
            // exists, storing a null point as 0. Example: an account whose point is null arrives
            // as 0, so mAccount is built with point 0 and the given id.
            int point = bundle.getInt("point", -1);
            String id = bundle.getString("id", null);
            if (point != -1){
                mAccount = new AccountVo();
                mAccount.setPoint(point);
                mAccount.setId(id);
            }

            // -1 marks "no distance", because newInstance omits the key when the distance is null.
            double distance = bundle.getDouble("distance", -1);
            if (distance != -1){
                mDistance = distance;
            }


            // Rebuilds the profile field by field from the bundle keys newInstance wrote; a
            // missing int key reads as 0 and a missing string as null.
            mProfile = new ProfileVo();

            mProfile.setUserSn(userSn);
            mProfile.setNickName(nickName);
            mProfile.setOld(old);
            mProfile.setProfile(profile);
            mProfile.setProfileImage(profileImage);
            mProfile.setProfileThumbnailUrl(profileThumbnailUrl);
            mProfile.setSex(sex);

        }else{
            // With no arguments, the signed-in user's own profile and account are shown.
            mProfile = accountManager.getAccount().getUser();
            mAccount = accountManager.getAccount().getAccount();
        }
    }

    /**
     * Flattens an AccountUserVo into the bundle keys onCreate reads back; the account's user must
     * be non-null, because it is dereferenced at once.
     */
    public static ReadProfileActivityFragment newInstance(AccountUserVo account){
        ReadProfileActivityFragment fragment = new ReadProfileActivityFragment();
        Bundle bundle = new Bundle();
        ProfileVo profile = account.getUser();
        AccountVo accountInfo = account.getAccount();
        Double distance = account.getDistance();
        bundle.putInt("userSn", profile.getUserSn());
        bundle.putString("nickName",profile.getNickName());
        bundle.putInt("old",profile.getOld());
        bundle.putString("profile",profile.getProfile());
        bundle.putString("profileImage",profile.getProfileImage());
        bundle.putString("profileThumbnailUrl", profile.getProfileThumbnailUrl());
        bundle.putString("sex", profile.getSex());

        if (accountInfo != null) {
            // A null point is stored as 0 so that the key's presence alone tells onCreate account
            // details exist.
            bundle.putInt("point", accountInfo.getPoint()==null? 0:accountInfo.getPoint());
            bundle.putString("id", accountInfo.getId());
        }

        if(distance != null){
            bundle.putDouble("distance", distance);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_read_profile, container, false);
        // Fills every @Bind field through the generated view binder; each field access below
        // depends on this running first.
        ButterKnife.bind(this, view);

        // The message button is hidden on one's own profile, which is always the case when the
        // fragment was created without arguments.
        if (mProfile.getUserSn() == accountManager.getAccount().getUser().getUserSn()) {
            btnStartMessage.setVisibility(View.GONE);
        }

        mImageLoader = AuthImageLoader.getInstance(getActivity());

        String sex;

        // Any value other than "M", including null, gets the second label.
        if ("M".equals(mProfile.getSex())){
            sex = "남자";
        }else{
            sex = "여자";
        }


        // Builds the header as nickname followed by sex and formatted age in parentheses, the age
        // going through the old_text format string.
        String old = String.format(getResources().getString(R.string.old_text), mProfile.getOld());
        String distance = "";
        String inform = mProfile.getNickName() + "(" + sex +" " + old + ")";
        if (mDistance != null){
            // Concatenation uses Double.toString without rounding, so 2.5 shows as "2.5km" and
            // 1.23456 as "1.23456km".
            distance = mDistance + "km";
        }

        String profile = mProfile.getProfile();

        this.inform.setText(inform);
        this.distance.setText(distance);
        this.profile.setText(profile);

        if (isMaster) {
            accountPannel.setVisibility(View.VISIBLE);

            // A profile read without account details shows the panel without them.
            if (mAccount != null) {
                // A null ID shows a fixed placeholder label instead.
                id.setText("ID : " + (mAccount.getId()!=null? mAccount.getId():"미설정"));
                point.setText("보유 포인트 : " + mAccount.getPoint());
            }

            // master only: change this user's point through the admin API
            btnChangePoint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user serial of 0 is treated as no target, and the click does nothing.
                    if (mProfile != null && mProfile.getUserSn() != 0) {

                        int point = 0;
                        try {
                            // Empty or non-numeric input throws NumberFormatException and shows a
                            // toast; a negative number returns silently with no message.
                            point = Integer.parseInt(changePoint.getText().toString());


                            if (point < 0) {
                                return;
                            }
                        } catch (NumberFormatException e) {
                            Toast.makeText(getActivity(), "포인트가 숫자가 아닌듯", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Map<String, Object> param = new HashMap<>();
                        param.put("authKey", "AUTH_KEY_PLACEHOLDER");
                        // The request names the target user and the new point value.
                        param.put("targetUserSn", mProfile.getUserSn());
                        param.put("point", point);
                        // The callbacks use the application context, which outlives the activity
                        // that may be gone when the response arrives.
                        final Context context = getActivity().getApplicationContext();

                        GsonRequester<Boolean> requester = new GsonRequester<>(
                                "admin/changePoint",
                                param,
                                (Boolean result) -> {
                                    // A false result shows nothing; only true confirms with a
                                    // toast.
                                    if (result) {
                                        Toast.makeText(context, "success", Toast.LENGTH_SHORT).show();
                                    }
                                },
                                (String status, Map errorData, VolleyError error) -> {
                                    // Every failure, whatever its status or data, shows the same
                                    // generic error string.
                                    Toast.makeText(context, context.getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
                                },
                                new TypeToken<HttpResultVo<Boolean>>() {
                                }.getType()
                        );

                        // The request runs asynchronously on the shared Volley queue, so the click
                        // returns before any result.
                        MyVolley.getInstance(getActivity()).addToRequestQueue(requester);
                    }
                }
            });


            btnBlock.setVisibility(View.VISIBLE);
            // The block dialog receives the whole profile, and is shown through the activity's
            // fragment manager.
            btnBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MasterBlockDialogFragment dialogFragment = MasterBlockDialogFragment.newInstance(mProfile);
                    dialogFragment.show(getActivity().getFragmentManager(), "MasterBlockDialogFragment");
                }
            });
        } else {
            // For other users both the block button and the account panel are hidden.
            btnBlock.setVisibility(View.GONE);

            accountPannel.setVisibility(View.GONE);
        }

        // The thumbnail fills the view; the click below opens the full-size image URL instead.
        profileImage.setImageUrl(mProfile.getProfileThumbnailUrl(),mImageLoader);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PinchPhotoViewActivity.class);
                // PinchPhotoViewActivity reads the image address from the "imageUrl" extra.
                intent.putExtra("imageUrl",mProfile.getProfileImage());
                getActivity().startActivity(intent);
            }
        });

        btnStartMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message dialog gets the displayed profile as its recipient.
                StartMessageDialogFragment dialogFragment = StartMessageDialogFragment.newInstance(mProfile);
                dialogFragment.show(getActivity().getFragmentManager(), "startMessageDialog");
            }
        });
        btnPolice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report dialog is also given the displayed profile, like the block and
                // message dialogs.
                SirenDialogFragment dialogFragment = SirenDialogFragment.newInstance(mProfile);
                dialogFragment.show(getActivity().getFragmentManager(), "SirenDialogFragment");
            }
        });


        return view;
    }

}
