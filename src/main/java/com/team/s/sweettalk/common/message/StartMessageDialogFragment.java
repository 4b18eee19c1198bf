/*
 * Lets the user send a first message to another user's profile, which costs points set by the
 * server. The dialog shows the recipient and the user's current points, shows the cost once
 * getSendMessagePoint's reply arrives, and refills the text box with the last message typed. The
 * OK button runs sendStartMessage, which checks the cost against the points held locally, saves
 * the text and posts it. On success it stores the new point total, asks SendBirdService to update
 * channels and closes the dialog. needPoint and mReq are shared between the click path and the
 * network callbacks, which Volley delivers on the main thread.
 */
package com.team.s.sweettalk.common.message;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.reflect.TypeToken;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.chat.SendBirdService;
import com.team.s.sweettalk.common.account.AccountManager;
import com.team.s.sweettalk.common.dialog.BaseAlertDialogFragment;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.common.http.exception.StatusResultException;
import com.team.s.sweettalk.common.http.image.AuthImageLoader;
import com.team.s.sweettalk.common.model.ProfileVo;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;

public class StartMessageDialogFragment extends BaseAlertDialogFragment {

    /**
     * Rebuilt in onCreate from the JSON that newInstance puts in the arguments, so it survives
     * recreation.
     */
    private ProfileVo mProfile;

    private EditText mStartMessage;

    private TextView notiStartMessage1;

    private AccountManager mAccountManager;

    private Integer curMyPoint; //지금 내 포인트

    /**
     * Stays null until the getSendPoint reply arrives, and stays null if that request fails;
     * sendStartMessage then refuses to send.
     */
    private Integer needPoint; //쪽지 전송에 필요한 포인트

    /**
     * True while a send is being checked or is in flight; further OK clicks are ignored until a
     * callback or an early exit clears it.
     */
    private boolean mReq;

    @Bind(R.id.avloadingIndicatorView)
    AVLoadingIndicatorView loadingBar;

    public static StartMessageDialogFragment newInstance(ProfileVo profile) {
        StartMessageDialogFragment fragment = new StartMessageDialogFragment();
        Bundle args = new Bundle();
        args.putString("profile", profile.toJson());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String jsonProfile = getArguments().getString("profile");
            mProfile = ProfileVo.newInstance(jsonProfile);
        }
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_start_message, null);

        ButterKnife.bind(this, view);
	    mAccountManager = AccountManager.getInstance(getActivity());
	    // Read once when the dialog is built, and used both for the header and for the check in
	    // sendStartMessage.
	    curMyPoint = mAccountManager.getAccount().getAccount().getPoint();
        AuthImageLoader authImageLoader = AuthImageLoader.getInstance(getActivity());

        mStartMessage = (EditText) view.findViewById(R.id.etxt_start_message);
        TextView txtNickname = (TextView) view.findViewById(R.id.start_message_nickname);
        TextView txtProfile = (TextView) view.findViewById(R.id.start_message_profile);
        NetworkImageView profileImage = (NetworkImageView) view.findViewById(R.id.start_message_profileImage);
        TextView curPoint = (TextView) view.findViewById(R.id.cur_point);
        notiStartMessage1 = (TextView) view.findViewById(R.id.noti_start_message1);

        // Holds the text saved by the last send attempt, kept in the private preferences "message"
        // under "startMessage".
        String savedStartMessage = getActivity().getApplicationContext().getSharedPreferences("message", Context.MODE_PRIVATE).getString("startMessage", null);
        if (savedStartMessage != null) {
            mStartMessage.setText(savedStartMessage);
        }

        // Must run after notiStartMessage1 is found, since its reply writes the cost into that
        // view.
        getSendMessagePoint();

        txtNickname.setText(mProfile.getNickName());
        txtProfile.setText(mProfile.getProfile());
        profileImage.setImageUrl(mProfile.getProfileThumbnailUrl(), authImageLoader);
        if(curMyPoint != null){
            // With 120 points, this passes "120p" to the cur_point format string; with no point
            // value on the account, it passes "0p".
            curPoint.setText(String.format(getString(R.string.cur_point), curMyPoint + "p"));
        }
        else{
            curPoint.setText(String.format(getString(R.string.cur_point), "0p"));
        }
        mStartMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The OK listener is null here and is set in onStart, so OK does not close the dialog by
        // itself.
        builder.setView(view).setTitle("쪽지 보내기")
              .setPositiveButton(R.string.ok, null)
              .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int id) {
                      dialog.cancel();
                  }
              });

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        AlertDialog dialog = (AlertDialog)getDialog();
        if (dialog != null) {
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // Replacing the button's listener keeps the dialog open on OK; it closes only from the
            // success callback or by Cancel.
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendStartMessage();
                }
            });
        }
    }


    private void sendStartMessage() {

        // Set before the checks so a second click during the request is ignored; each exit path
        // below clears it again.
        if (!mReq) {
            mReq = true;
            loadingBar.setVisibility(View.VISIBLE);
            // A missing cost means the getSendPoint reply has not come or has failed, so nothing
            // is sent.
            if (needPoint == null){
                mReq = false;
                loadingBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
            }
            else if(needPoint > (curMyPoint != null ? curMyPoint : 0)){
                mReq = false;
                loadingBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getString(R.string.noti_leak_point), Toast.LENGTH_SHORT).show();
            }
            else {

                String message = mStartMessage.getText().toString();
                Integer targetUserSn = mProfile.getUserSn();

                // The application context also serves the callbacks, which may come after the
                // dialog is closed.
                final Context context = getActivity().getApplicationContext();
                SharedPreferences messagePref = context.getSharedPreferences("message", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = messagePref.edit();
                // Saved before sending, so the text is offered again next time even if the send
                // fails.
                edit.putString("startMessage", message);
                edit.commit();

                //입력한 메세지는 파일에 저장

                Map<String, Object> param = new HashMap<>();
                param.put("message", message);
                param.put("targetUserSn", targetUserSn);


                // When the Integer reply is 0 or more, it is stored as the account's point count.
                // A negative reply only hides the loading bar and leaves the dialog open.
                GsonRequester<Integer> requester = new GsonRequester<>("chat/startMessage", param, point -> {
                    mReq = false;
                    loadingBar.setVisibility(View.GONE);
                    if (point >= 0) {
                        mAccountManager.getAccount().getAccount().setPoint(point);
                        Toast.makeText(context, context.getString(R.string.send_message_success), Toast.LENGTH_SHORT).show();
                        String command = "COMMAND_CHANNEL_UPDATE";

                        Intent serviceIntent = new Intent(
                                context, SendBirdService.class);
                        serviceIntent.putExtra("COMMAND", command);          // 보내고자 하는 값이 있다면
                        // Sends the COMMAND_CHANNEL_UPDATE command to SendBirdService through its
                        // start intent.
                        context.startService(serviceIntent);

                        // The dialog is gone when the user closed it while the request ran.
                        if (getDialog() != null) {
                            getDialog().dismiss();
                        }

                    }

                }, (status, errorData, error) -> {
                    mReq = false;
                    loadingBar.setVisibility(View.GONE);
                    // The server status "lack point" gets the same lack-of-points toast as the
                    // local check; any other failure gets the generic error.
                    if (error instanceof StatusResultException && "lack point".equals(status)) {
                        Toast.makeText(context, context.getString(R.string.noti_leak_point), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, context.getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
                    }
                }, new TypeToken<HttpResultVo<Integer>>() {
                }.getType());
                MyVolley.getInstance(getActivity()).addToRequestQueue(requester);
            }
        }



    }
    private void getSendMessagePoint() {
        Map<String, Object> param = new HashMap<>();
        // The cost depends on the user's sex, which is sent as the only parameter.
        param.put("sex", mAccountManager.getAccount().getUser().getSex());
        // The reply may come after the dialog is closed, so it reads no resource through the fragment.
        final Context context = getActivity().getApplicationContext();

        GsonRequester<Integer> requester = new GsonRequester<>("chat/getSendPoint", param, point -> {
            // Fills needPoint for sendStartMessage and shows the cost, e.g. 30 becomes "30p" in
            // noti_start_message1.
            needPoint = point;
            notiStartMessage1.setText(String.format(context.getString(R.string.noti_start_message1), point + "p")) ;

        }, (status, errorData, error) -> {
            // On failure needPoint stays null, so later OK clicks show the generic error toast.
            Toast.makeText(context, context.getString(R.string.notify_error), Toast.LENGTH_SHORT).show();

        }, new TypeToken<HttpResultVo<Integer>>(){}.getType());
        MyVolley.getInstance(getActivity()).addToRequestQueue(requester);
    }

}
