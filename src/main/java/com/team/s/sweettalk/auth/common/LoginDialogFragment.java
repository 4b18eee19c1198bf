/*
 * Logs in to an existing account by id and password. The caller sets the device key, push token,
 * pushwooshHWID and listener before the dialog is used; the positive button sends all of them with
 * the typed id and password to users/loginById. A success passes the returned token to the
 * listener and dismisses the dialog; a failure keeps it open, marking the password field for
 * loginFail and showing a toast otherwise. mReq and the loading bar cover the time a request is in
 * flight.
 */
package com.team.s.sweettalk.auth.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.auth.model.AuthInfoVo;
import com.team.s.sweettalk.common.dialog.BaseAlertDialogFragment;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs in to an existing account with the id and password set in AccountActivity; the listener
 * gets the account's token and the dialog closes. A refused login keeps the dialog open.
 */
public class LoginDialogFragment extends BaseAlertDialogFragment {
    /**
     * These three are sent as given; any left unset goes to the server as null.
     */
    private String mPushToken;
    private String mDeviceKey;
    private String mPushwooshHWID;
    private OnLoginListener mOnLoginListener;
    private EditText mId;
    private EditText mPassword;
    private View mLoadingBar;
    /**
     * True while a login request is in flight, so a second tap cannot send a duplicate request.
     */
    private boolean mReq;

    public interface OnLoginListener {
        void onLogin(String token);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_login, null);
        mId = (EditText) view.findViewById(R.id.login_id);
        mPassword = (EditText) view.findViewById(R.id.login_password);
        mLoadingBar = view.findViewById(R.id.avloadingIndicatorView);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // An AlertDialog button closes the dialog on any tap; onStart replaces the positive
        // button's click handler so a failed login can keep it open.
        builder.setView(view).setTitle(R.string.login)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            // getButton returns the buttons only after the dialog has been shown, which
            // super.onStart does, so the handler is attached here and not in onCreateDialog.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> login());
        }
    }

    private void login() {
        // Taps are ignored while a request is pending.
        if (mReq) {
            return;
        }
        mReq = true;
        mLoadingBar.setVisibility(View.VISIBLE);
        Map<String, Object> param = new HashMap<>();
        param.put("id", mId.getText().toString());
        param.put("password", mPassword.getText().toString());
        param.put("deviceKey", mDeviceKey);
        param.put("pushToken", mPushToken);
        param.put("pushwooshHWID", mPushwooshHWID);

        GsonRequester<AuthInfoVo> requester = new GsonRequester<>("users/loginById", param, result -> {
            // The flag and the loading bar are reset on both outcomes, so another attempt is
            // possible.
            mReq = false;
            mLoadingBar.setVisibility(View.GONE);
            if (mOnLoginListener != null) {
                mOnLoginListener.onLogin(result.getToken());
            }
            // This is the only place the dialog closes itself; the negative button is the other
            // way out.
            dismiss();
        }, (status, errorData, error) -> {
            mReq = false;
            mLoadingBar.setVisibility(View.GONE);
            // loginFail marks the password field, and the typed id and password stay for
            // correction.
            if ("loginFail".equals(status)) {
                mPassword.setError(getString(R.string.login_fail));
            } else {
                Toast.makeText(getActivity(), getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
            }
        }, new TypeToken<HttpResultVo<AuthInfoVo>>() {
        }.getType());
        MyVolley.getInstance(getActivity()).addToRequestQueue(requester);
    }

    /**
     * Values are read when login() builds the request, so they must be set before the positive
     * button is pressed.
     */
    public void setPushToken(String pushToken) {
        mPushToken = pushToken;
    }

    public void setDeviceKey(String deviceKey) {
        mDeviceKey = deviceKey;
    }

    public void setPushwooshHWID(String pushwooshHWID) {
        mPushwooshHWID = pushwooshHWID;
    }

    public void setOnLoginListener(OnLoginListener onLoginListener) {
        mOnLoginListener = onLoginListener;
    }
}
