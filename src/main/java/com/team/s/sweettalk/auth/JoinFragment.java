/*
 * Sign-up screen that gathers a nickname, profile text, age, sex and agreement to each term of
 * use, registers the user on the server and returns the resulting token to the hosting activity.
 * onCreateView binds the views, requests a random profile image, fills both spinners, builds one
 * checkbox row per term and reads the device and push identifiers from the arguments. The join
 * button runs checkValidate and then createUser; the login button opens a LoginDialogFragment with
 * the same identifiers. Both paths end in result, which sets RESULT_OK with the token and finishes
 * the activity.
 */
package com.team.s.sweettalk.auth;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.reflect.TypeToken;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.auth.common.LoginDialogFragment;
import com.team.s.sweettalk.auth.model.AuthInfoVo;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.common.http.exception.StatusResultException;
import com.team.s.sweettalk.common.http.image.AuthImageLoader;
import com.team.s.sweettalk.common.model.UserVo;
import com.team.s.sweettalk.common.profile.helper.ValidateChecker;
import com.wang.avi.AVLoadingIndicatorView;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JoinFragment extends Fragment {
    private static final int SELECT_FILE = 200;

    @Bind(R.id.profile_profileImage)
    NetworkImageView profileImage;
    @Bind(R.id.profile_nickname)
    MaterialEditText nickname;
    @Bind(R.id.profile_profile)
    MaterialEditText profile;
    @Bind(R.id.profile_old)
    MaterialSpinner spinnerOld;
    @Bind(R.id.profile_sex)
    MaterialSpinner spinnerSex;
    @Bind(R.id.btn_join)
    Button btnJoin;
    @Bind(R.id.btn_login)
    Button btnLogn;

    @Bind(R.id.avloadingIndicatorView)
    AVLoadingIndicatorView loadingBar;

    /**
     * Set from the getRandomImage response and passed to setImageUrl as the image URL. It stays
     * null until that response arrives, and createUser sends whatever value it holds at that
     * moment.
     */
    private String imagePath;
    /**
     * Application context from onCreate; the network callbacks use it for toasts and string
     * lookups.
     */
    private Context mContext;

    private AuthImageLoader mImageLoader;

    /**
     * These three identifiers are read from the fragment arguments in onCreateView and forwarded
     * both to the create-user request and to the login dialog.
     */
    private String mPushToken;
    private String mDeviceKey;
    private String mPushwooshHWID;

    /**
     * True while a create-user request is in flight. createUser returns early when it is set, so
     * repeated taps on join send one request; both response callbacks clear it.
     */
    private boolean mReq;
    /**
     * Maps each terms checkbox to its label TextView, one entry per string in
     * R.array.terms_of_use. The check listener and checkValidate recolor a label by looking it up
     * with its CheckBox object as the key.
     */
    Map<CheckBox, TextView> ckTermsOfUsesSet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity().getApplicationContext();
        mImageLoader = AuthImageLoader.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_join, container, false);
        // Binding must happen before getRandomImage and the spinner setup, because both touch the
        // annotated fields.
        ButterKnife.bind(this, rootView);

        // Starts an asynchronous request; the image appears later, when the response sets
        // imagePath.
        getRandomImage();

        ArrayAdapter<CharSequence> oldAdapter = ArrayAdapter
                .createFromResource(getActivity(), R.array.old_array, android.R.layout.simple_spinner_item);
        oldAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerOld.setAdapter(oldAdapter);

        ArrayAdapter<CharSequence> sexAdapter = ArrayAdapter
                .createFromResource(getActivity(), R.array.sex_array, android.R.layout.simple_spinner_item);
        sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSex.setAdapter(sexAdapter);

        String[] termsOfUses = getResources().getStringArray(R.array.terms_of_use);
        ckTermsOfUsesSet = new HashMap<>();

        // Builds one horizontal row per term: a checkbox, the term's label, and a blue text that
        // opens the terms page.
        for(String termsOfUse : termsOfUses){

            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


            CheckBox ck = new CheckBox(getActivity());
            TextView tv = new TextView(getActivity());
            TextView showTerms = new TextView(getActivity());

            // Restores the label's normal color once its box is checked, undoing the error color
            // that checkValidate sets; unchecking leaves the color unchanged. The lookup works
            // because the pair is put into the map below before any tap can happen.
            ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    TextView tv = ckTermsOfUsesSet.get(buttonView);
                    if(isChecked){
                        int color = ContextCompat.getColor(getActivity(), R.color.black_overlay);
                        tv.setTextColor(color);
                    }
                }
            });

            showTerms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every row opens the same fixed address with ACTION_VIEW, whichever term it
                    // shows.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.terms-page.example/terms"));

                    startActivity(intent);
                }
            });

            int color = ContextCompat.getColor(getActivity(), R.color.black_overlay);
            tv.setTextColor(color);

            tv.setText(termsOfUse);
            showTerms.setText(R.string.show);
            showTerms.setTextColor(Color.parseColor("#0000FF"));
            linearLayout.addView(ck);
            linearLayout.addView(tv);
            linearLayout.addView(showTerms);
            ckTermsOfUsesSet.put(ck, tv);

            // The container is looked up again on each pass; rows are appended in the order of the
            // string array.
            LinearLayout layout = (LinearLayout)rootView.findViewById(R.id.terms_of_use_set);
            layout.addView(linearLayout);
        }

        // getArguments returns null when no Bundle was supplied, so the creator must pass one. A
        // missing key gives a null string, which is then forwarded unchanged.
        Bundle bundle = getArguments();
        mPushToken = bundle.getString("pushToken");
        mDeviceKey = bundle.getString("deviceKey");
        mPushwooshHWID = bundle.getString("pushwooshHWID");

        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // createUser is reached only after checkValidate passes. That check guarantees the
                // sex position is at least 1, which createUser relies on.
                if(checkValidate()) {
                    createUser(token -> {
                        result(token);
                    });
                }
            }
        });

        btnLogn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login path skips validation and passes the same three identifiers. A
                // successful login reports its token through result, just as sign-up does.
                LoginDialogFragment loginDialog = new LoginDialogFragment();
                loginDialog.setPushToken(mPushToken);
                loginDialog.setDeviceKey(mDeviceKey);
                loginDialog.setPushwooshHWID(mPushwooshHWID);

                loginDialog.setOnLoginListener(new LoginDialogFragment.OnLoginListener() {
                    @Override
                    public void onLogin(String token) {
                        result(token);
                    }
                });
                loginDialog.show(getFragmentManager(), "loginDialog");

            }
        });

        return rootView;
    }


    /**
     * Runs every check even after one fails, so all errors show at once. The shared
     * ValidateChecker handles nickname, profile and age; the sex spinner is checked here, and each
     * unchecked term label turns error_color. For example, an otherwise valid form with one box
     * unchecked returns false and colors only that label.
     */
    final boolean checkValidate(){
        // check edit text
        boolean isValidate = ValidateChecker.checkValidate(mContext, nickname, profile, spinnerOld);

        // check spinner
        int sexPosition = spinnerSex.getSelectedItemPosition();
        // Rejects position 0 and any negative position, such as INVALID_POSITION when nothing is
        // selected.
        if(!(sexPosition > 0)){
            spinnerSex.setError(getResources().getString(R.string.sex_not_set));
            isValidate = false;
        }

        // check check box
        for(CheckBox ck : ckTermsOfUsesSet.keySet()){
            if(!ck.isChecked()){
                TextView tv = ckTermsOfUsesSet.get(ck);
                int color = ContextCompat.getColor(getActivity(), R.color.error_color);
                tv.setTextColor(color);

                isValidate = false;
            }
        }

        return isValidate;
    }

    /**
     * Hands the token back under the key token with RESULT_OK, then finishes the hosting activity;
     * both sign-up and login end here.
     */
    final void result(String token){
        Bundle bundle = new Bundle();
        bundle.putString("token", token);

        Intent intent = new Intent();
        intent.putExtras(bundle);

        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private void getRandomImage(){

        // The request sends no parameters.
        final Map<String, Object> param = new HashMap<>();

        Response.Listener<String> listener = imageName -> {
            imagePath = imageName;
            profileImage.setImageUrl(imagePath, mImageLoader);
        };

        // On failure only a toast is shown; imagePath keeps its previous value, which is null if
        // no response has arrived yet.
        GsonRequester.ErrorHandler errorListener = (status, errorDataMap, error) -> {
            Toast.makeText(mContext, mContext.getString(R.string.notify_error), Toast.LENGTH_LONG).show();
        };

        // Generic types are erased at runtime, so the TypeToken passes the full
        // HttpResultVo<String> type to GsonRequester for parsing the response.
        GsonRequester<String> gsonRequester = new GsonRequester<>(
                "users/getRandomProfileImage",
                param,
                listener,
                errorListener,
                new TypeToken<HttpResultVo<String>>(){}.getType());

        MyVolley.getInstance(getActivity()).addToRequestQueue(gsonRequester);
    }


    public void createUser(OnCreateUserListener onCreateUserListener) {
        // A second call made before either callback runs returns here and has no effect.
        if(mReq){
            return;
        }

        Log.i("HAMA", "createUser");
        mReq = true;
        loadingBar.setVisibility(View.VISIBLE);

        String nicknameStr = nickname.getText().toString();
        String profileStr = profile.getText().toString();

        final int oldPosition = spinnerOld.getSelectedItemPosition();
        final int sexPosition = spinnerSex.getSelectedItemPosition();

        final List<String> sexValue = Arrays.asList(getResources().getStringArray(R.array.sex_array_value));

        UserVo user = new UserVo();
        user.setNickName(nicknameStr);
        user.setProfile(profileStr);
        // Age is the spinner position plus 19: position 1 gives 20, and position 0 would give 19.
        user.setOld(oldPosition + 19);
        // Position 1 maps to index 0 of R.array.sex_array_value, so that array must stay aligned
        // with sex_array at an offset of one. A position of 0 would make get(-1) throw;
        // checkValidate prevents this.
        user.setSex(sexValue.get(sexPosition -1));
        // May be null if the random-image request has not answered yet or has failed.
        user.setProfileImage(imagePath);

        final HashMap<String, Object> param = new HashMap<>();
        param.put("deviceKey", mDeviceKey);
        param.put("pushToken", mPushToken);
        param.put("pushwooshHWID", mPushwooshHWID);
        // deviceKey, pushToken and pushwooshHWID sit next to the user object at the top level of
        // the request parameters.
        param.put("user", user);

        Response.Listener<AuthInfoVo> listener = result -> {
            String token = result.getToken();

            // The callback runs before mReq is cleared. With the join button's callback this calls
            // result, which finishes the activity.
            onCreateUserListener.onCreateUser(token);

            mReq = false;
            loadingBar.setVisibility(View.GONE);
        };

        // Clears the busy state first so the user can retry. For a StatusResultException,
        // duplicateNickname and nickNameNoSpace set an error on the nickname field,
        // contentsContainsForbiddenWord shows a toast with the word from errorDataMap, and any
        // other status shows nothing. Every other error shows a fixed generic toast.
        GsonRequester.ErrorHandler errorListener =  (status, errorDataMap, error) -> {
            mReq = false;
            loadingBar.setVisibility(View.GONE);

            if(error instanceof StatusResultException){
                if("duplicateNickname".equals(status)){
                    nickname.setError(mContext.getString(R.string.nickname_duplicate));
                }

                if("nickNameNoSpace".equals(status)){
                    nickname.setError(mContext.getString(R.string.nickname_no_space));
                }

                if("contentsContainsForbiddenWord".equals(status)){
                    Toast.makeText(mContext, "사용할 수 없는 단어가 포함되어있습니다. " + errorDataMap.get("forbiddenWord"), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(mContext, "프로필을 등록하는 중 문제가 발생하였습니다. 앱을 종료 후 다시 시도해주세요.", Toast.LENGTH_LONG).show();
            }
        };

        GsonRequester<AuthInfoVo> gsonRequester = new GsonRequester<>(
                "users/createWithDeviceKey",
                param,
                listener,
                errorListener,
                new TypeToken<HttpResultVo<AuthInfoVo>>(){}.getType());

        // Queued with the application context, whereas getRandomImage passes the activity.
        MyVolley.getInstance(mContext).addToRequestQueue(gsonRequester);
    }

    /**
     * Receives the token from a successful create-user response; the join button passes a lambda
     * that forwards it to result.
     */
    interface OnCreateUserListener {
        void onCreateUser(String token);
    }

}
