/*
 * Shows a dialog that blocks the profile's user for a chosen period with one of four fixed
 * reasons, through the admin/blockUser endpoint. newInstance stores the profile as JSON in the
 * arguments, onCreate rebuilds it, and onCreateDialog inflates the layout, binds the views and
 * wires each reason button. A click reads the label of the checked period radio button and passes
 * it with that button's reason text to masterBlockUser. masterBlockUser queues one request at a
 * time and reports the outcome in a toast.
 */
package com.team.s.sweettalk.common.cleanning;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.dialog.BaseAlertDialogFragment;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.common.model.ProfileVo;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;

public class MasterBlockDialogFragment extends BaseAlertDialogFragment{

    @Bind(R.id.avloadingIndicatorView) AVLoadingIndicatorView loadingBar;
    @Bind(R.id.block_date) RadioGroup blockDate;
    @Bind(R.id.reason_sexual) Button btnReasonSexual;
    @Bind(R.id.reason_other_messenger_id) Button btnReasonOtherMessengerId;
    @Bind(R.id.reason_ads) Button btnReasonAds;
    @Bind(R.id.reason_etc) Button btnReasonEtc;

    /**
     * Rebuilt from the arguments in onCreate and read by masterBlockUser for the user serial, so
     * it is only set when the fragment carries a "profile" argument, as newInstance provides.
     */
    private ProfileVo mProfile;

    /**
     * True while a block request is in flight; it is set before queueing and cleared by both
     * callbacks, so further taps in the meantime send nothing.
     */
    private boolean mReq;

    public static MasterBlockDialogFragment newInstance(ProfileVo profile) {
        MasterBlockDialogFragment f = new MasterBlockDialogFragment();
        Bundle b = new Bundle();
        // The profile travels as a JSON string in the arguments because arguments survive when the
        // system recreates the fragment, while plain fields do not.
        b.putString("profile", profile.toJson());
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String strProfile = getArguments().getString("profile");
            mProfile = ProfileVo.newInstance(strProfile);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // 레이아웃 XML을 인플레이트한다(Inflate)
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_master_block, null);
        // Must run before the listeners below, because the @Bind fields stay null until
        // ButterKnife fills them from the inflated view.
        ButterKnife.bind(this, view);

        btnReasonAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //블록 기간 가져옴
                int id = blockDate.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton)view.findViewById(id);
                String strBlockDate = rb.getText().toString();

                //차단함
                masterBlockUser(strBlockDate, "광고성 피드");
            }
        });

        btnReasonEtc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //블록 기간 가져옴
                int id = blockDate.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton)view.findViewById(id);
                String strBlockDate = rb.getText().toString();

                //차단함
                masterBlockUser(strBlockDate, "기타");
            }
        });

        btnReasonOtherMessengerId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //블록 기간 가져옴
                int id = blockDate.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton)view.findViewById(id);
                String strBlockDate = rb.getText().toString();

                //차단함
                masterBlockUser(strBlockDate, "타앱 메신저 등록");
            }
        });

        btnReasonSexual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //블록 기간 가져옴
                int id = blockDate.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton)view.findViewById(id);
                String strBlockDate = rb.getText().toString();

                //차단함
                masterBlockUser(strBlockDate, "음란성 글 등록");
            }
        });



        // The only built-in button is cancel; blocking happens through the reason buttons inside
        // the layout, and the callbacks leave the dialog open afterwards.
        builder.setView(view)
                // Add action buttons
                .setTitle("차단")
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });


        return builder.create();
    }

    private void masterBlockUser(String duration, String reason) {
        if (!mReq) {
            mReq = true;

            loadingBar.setVisibility(View.VISIBLE);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("authKey", "YOUR_AUTH_KEY");
            params.put("userSn", mProfile.getUserSn());
            params.put("duration", duration);  //기간
            params.put("reason", reason);     //이유

            // Captured now because the callbacks run later, when the fragment may be detached and
            // getActivity could return null, while the application context remains available.
            final Context context = getActivity().getApplicationContext();
            GsonRequester<Boolean> request = new GsonRequester<Boolean>(
                    "admin/blockUser", params,
                    result -> {
                        mReq =false;
                        loadingBar.setVisibility(View.GONE);
                        Toast.makeText(context, "성공", Toast.LENGTH_SHORT).show();
                    },
                    (status, errorData, error) -> {
                        mReq =false;
                        loadingBar.setVisibility(View.GONE);
                        Toast.makeText(context, context.getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
                    },
                    new TypeToken<HttpResultVo<Boolean>>(){}.getType());
            // Queueing is asynchronous: the method returns at once, and mReq stays true until one
            // of the callbacks runs.
            MyVolley.getInstance(getActivity()).addToRequestQueue(request);
        }
    }

}
