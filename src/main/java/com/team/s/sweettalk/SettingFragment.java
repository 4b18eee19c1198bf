/*
 * A settings screen fragment. onCreateView inflates the layout, lets ButterKnife fill the nine
 * button fields and wires each button to a private handler. The handlers open other activities, a
 * billing-center dialog, store, mail or web intents, an LPSession ad list, or an attendance
 * request. An optional SettingProvider, set before the view is created, can bind extra events on
 * the same view. The loadLPSession flag links goFreeCenter to onDestroy, so the ad session is torn
 * down and the account reloaded only when it was actually started.
 */
package com.team.s.sweettalk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.linkprice.lpmobilead.LPSession;
import com.linkprice.lpmobilead.LPStyle;
import com.linkprice.lpmobilead.util.LPServiceCallback;
import com.team.s.sweettalk.attendance.model.AttendanceRsVo;
import com.team.s.sweettalk.auth.account.AccountActivity;
import com.team.s.sweettalk.auth.account.model.AccountUserVo;
import com.team.s.sweettalk.billing.BillingActivity;
import com.team.s.sweettalk.billing.SelectBillingDialogFragment;
import com.team.s.sweettalk.billing.model.BillingCenterVo;
import com.team.s.sweettalk.common.BaseFragment;
import com.team.s.sweettalk.common.account.AccountManager;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.common.profile.ProfileActivity;
import com.team.s.sweettalk.notice.NoticeActivity;
import com.team.s.sweettalk.provider.SettingProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SettingFragment extends BaseFragment {
    @Bind(R.id.btn_chnage_profile) ImageButton btnChangeProfile;
    @Bind(R.id.btn_manage_account) ImageButton btnManageAccount;
    @Bind(R.id.btn_billing) ImageButton btnBilling;
    @Bind(R.id.btn_evaluation) ImageButton btnEvaluation;
    @Bind(R.id.btn_notice) ImageButton btnNotice;
    @Bind(R.id.btn_question) ImageButton btnQuestion;
    @Bind(R.id.btn_terms) ImageButton btnTerms;
    @Bind(R.id.btn_setting) ImageButton btnSetting;
    @Bind(R.id.btn_attendence) ImageButton btnAttendence;
    /**
     * Optional hook, read only in onCreateView; setting it after the view exists has no effect on
     * that view.
     */
    private SettingProvider settingProvider;
    /**
     * Set to true by goFreeCenter and reset in onDestroy, so LPSession.onDestroy runs at most once
     * for each session started.
     */
    private boolean loadLPSession = false;

    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_setting, container, false);
        // Must come before the listener setup, because the button fields stay null until the
        // generated binder fills them.
        ButterKnife.bind(this, view);

        btnChangeProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                goChangeProfile();
            }
        });

        btnManageAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                goManageAccount();
            }
        });

        btnBilling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                selectBillingCener();
            }
        });

        btnEvaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                goStore();
            }
        });

        btnNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                goNotice();
            }
        });

        btnQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                goQuestion();
            }
        });

        btnTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                goTerms();
            }
        });

        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                goSeeting();
            }
        });

        btnAttendence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                checkAttendance();
            }
        });

        // The provider is optional; without one, only the nine standard buttons get listeners.
        if(settingProvider!=null){
            settingProvider.onAdditionalEventBinding(view);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Runs only if the free center was opened. It ends the ad session and reloads the account
        // through the application context, with no listener attached.
        if(loadLPSession){
            LPSession.onDestroy();
            loadLPSession = false;
            AccountManager.getInstance(getContext().getApplicationContext()).init(null);
        }
        super.onDestroy();
    }

    private void goChangeProfile(){
        Intent intent = new Intent(getActivity(), ProfileActivity.class);
        intent.putExtra("update",true);
        startActivity(intent);
    }

    /**
     * Only the device key comes from AccountManager; the push token and HWID extras are passed as
     * null.
     */
    private void goManageAccount(){
        AccountManager accountManager = AccountManager.getInstance(getActivity());

        String pushToken = null;
        String pushwooshHWID = null;
        String deviceKey = accountManager.getDeviceKey();

        Intent intent = new Intent(getActivity(), AccountActivity.class);
        intent.putExtra("pushToken", pushToken);
        intent.putExtra("deviceKey", deviceKey);
        intent.putExtra("pushwooshHWID", pushwooshHWID);
        startActivity(intent);
    }

    /**
     * Offers two centers in a dialog. The listener dispatches on the center id, so the ids set
     * here must match the switch labels exactly; any other id does nothing.
     */
    private void selectBillingCener() {
        SelectBillingDialogFragment selectBillingDialogFragment = new SelectBillingDialogFragment();
        List<BillingCenterVo> arr = new ArrayList<>();
        BillingCenterVo billingCenter = new BillingCenterVo();
        billingCenter.setCenterId("GOOGLE");
        billingCenter.setCenterName("유료충전소");

        BillingCenterVo freeCenter = new BillingCenterVo();
        freeCenter.setCenterId("LINK_PRICE");
        freeCenter.setCenterName("무료충전소");

        arr.add(billingCenter);
        arr.add(freeCenter);
        selectBillingDialogFragment.setCenters(arr);
        selectBillingDialogFragment.setOnSelectItemListener((center)->{
            switch (center.getCenterId()){
                case "GOOGLE":
                    goBilling();
                    break;
                case "LINK_PRICE":
                    goFreeCenter();
                    break;

            }
        });
        // Uses the activity's platform FragmentManager, under the tag "billingDialog".
        selectBillingDialogFragment.show(getActivity().getFragmentManager(),"billingDialog");

    }

    private void goBilling(){
        Intent intent = new Intent(getActivity(), BillingActivity.class);
        startActivity(intent);
    }

    /**
     * Assumes the account and user are already loaded, since it reads the user serial through that
     * chain; for example, userSn 1234 becomes user id "1234". The flag is set before the query, so
     * onDestroy cleans up even when no ad list ends up being shown.
     */
    private void goFreeCenter() {
        AccountManager accountManager = AccountManager.getInstance(getContext());
        int userSn = accountManager.getAccount().getUser().getUserSn();
        loadLPSession = true;
        LPSession.setDebugMode(true);
        LPSession.setUserId(String.valueOf(userSn));

        LPSession.queryPublishState(getActivity(), new LPServiceCallback() {
            @Override
            public void onReturn(Context context, Map<String, String> result) {
                //광고게재상태 분류
                if (!result.get("state").equals("H")) {

                    // total_count arrives as a string and is parsed. "0" shows nothing, while "3"
                    // opens the list.
                    int totalCount = Integer.parseInt(result.get("total_count"));
                    if (totalCount > 0) {
                        //참여 가능한 광고가 있는 경우

                        //광고목록 화면 표시
                        LPStyle.AdList.dividerHeight = 2;

                        LPSession.showAdList(getActivity(), "광고 목록");
                    }
                }
            }
        });
    }

    /**
     * Builds a market URI from the package_name string resource. The resolveActivity guard makes
     * the click do nothing when no app can handle that URI.
     */
    private void goStore() {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        String packageName = getString(R.string.package_name);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }

    }

    private void goNotice(){

        Intent intent = new Intent(getActivity(), NoticeActivity.class);
        startActivity(intent);
    }

    private void goQuestion(){

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        String[] address = {"contact@app-support.example"};
        intent.putExtra(Intent.EXTRA_EMAIL, address);
        // Without an email app, the click does nothing instead of throwing
        // ActivityNotFoundException.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }

    }

    private void goTerms() {

        // Hands the terms page URL to whatever app handles ACTION_VIEW for it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.app-site.example/terms"));
        startActivity(intent);

    }

    private void goSeeting() {

        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        startActivity(intent);

    }

    /**
     * Call before the view is created, for example right after newInstance, for the provider's
     * extra bindings to apply.
     */
    public void setSettingProvider(final SettingProvider settingProvider){
        this.settingProvider = settingProvider;
    }

    private void checkAttendance() {
        // The TypeToken passes the full generic type HttpResultVo<AttendanceRsVo> to Gson, which
        // erasure would otherwise lose. The first lambda handles success and the second handles
        // errors.
        GsonRequester<AttendanceRsVo> requester = new GsonRequester<AttendanceRsVo>("users/attendance", null
                , (result)->{
            final AttendanceRsVo rs = result;
            // A positive point count, for example 10, triggers an account reload and then the
            // toast "10" followed by the message. A count of 0 shows nothing.
            if(rs.getUpdatedPoint() > 0){
                AccountManager accountManager = AccountManager.getInstance(getContext());
                accountManager.init(new AccountManager.OnLoadListener() {
                    @Override
                    public void onLoad(AccountUserVo result) {
                        Toast.makeText(getContext(),rs.getUpdatedPoint()+"포인트가 지급되었습니다.",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(String errCode, Object errObj, VolleyError volleyError) {
                        // A failed reload is only logged, and no toast appears.
                        volleyError.printStackTrace();
                    }
                });

            }
        }
                ,(errCode, errObj, error)->{

            // The server's "alreadyAttendance" code gets a specific message; every other error
            // code shows the generic notify_error string.
            if(errCode.equals("alreadyAttendance")) {
                Toast.makeText(getContext(), "이미 출석체크를 하셨습니다.", Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(getContext(), getResources().getText(R.string.notify_error), Toast.LENGTH_LONG).show();
            }
        },
                new TypeToken<HttpResultVo<AttendanceRsVo>>() {}.getType());
        // Nothing is sent until the request is added to the shared Volley queue.
        MyVolley.getInstance(getContext()).addToRequestQueue(requester);
    }
}
