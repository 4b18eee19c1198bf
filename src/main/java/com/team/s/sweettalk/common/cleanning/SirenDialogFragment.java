/*
 * Shows a dialog with a single report button that sends the profile's user serial to the
 * users/reportUser endpoint. newInstance stores the profile as JSON in the arguments, and onCreate
 * rebuilds it. onCreateDialog inflates the layout and binds the button. reportUser queues the
 * request and shows a toast when it succeeds or fails.
 */
package com.team.s.sweettalk.common.cleanning;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

public class SirenDialogFragment extends BaseAlertDialogFragment {

    @Bind(R.id.avloadingIndicatorView) AVLoadingIndicatorView loadingBar;
    @Bind(R.id.report) Button btnReport;

    private ProfileVo mProfile;

    /**
     * Guards against duplicate reports: reportUser does nothing while this is true, and only the
     * success or error callback clears it.
     */
    private boolean mReq;

    public static SirenDialogFragment newInstance(ProfileVo profile) {
        SirenDialogFragment f = new SirenDialogFragment();
        Bundle b = new Bundle();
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
        //레이아웃 XML을 인플레이트한다(Inflate)
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_report_user, null);
        // Binding fills btnReport and loadingBar, so it has to come before the listener is set.
        ButterKnife.bind(this, view);

        //신고하기 버튼 리스너 등록
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportUser();
            }
        });

        builder.setView(view)
                .setTitle("신고하기")
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        return builder.create();
    }

    private void reportUser() {
        if (!mReq) {
            mReq = true;

            loadingBar.setVisibility(View.VISIBLE);
            Map<String, Object> params = new HashMap<String, Object>();
            // Only the target's serial is sent; this request carries no reason or duration, unlike
            // the block request.
            params.put("targetUserSn", mProfile.getUserSn());
            // Captured before the request so the toasts in the callbacks use the application
            // context instead of an activity that may be gone by then.
            final Context context = getActivity().getApplicationContext();
            GsonRequester<Boolean> request = new GsonRequester<Boolean>(
                    "users/reportUser", params,
                    result -> {
                        mReq =false;
                        loadingBar.setVisibility(View.GONE);
                        Toast.makeText(context, "신고 되었습니다.", Toast.LENGTH_SHORT).show();
                    },
                    (status, errorData, error) -> {
                        mReq =false;
                        loadingBar.setVisibility(View.GONE);
                        Toast.makeText(context, context.getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
                    },
                    new TypeToken<HttpResultVo<Boolean>>(){}.getType());
            // Runs asynchronously through the queue from MyVolley.getInstance, so the method
            // returns before any result arrives.
            MyVolley.getInstance(getActivity()).addToRequestQueue(request);
        }
    }


}
