/*
 * Shows a confirmation dialog for deleting one feed post. Once setFeed and optionally the success
 * listener have been called, OK sends a delete request through the app's Volley queue. The
 * response callback notifies the listener and dismisses the dialog. The negative button closes the
 * dialog through the default AlertDialog behaviour. Without a feed, OK just dismisses.
 */
package com.team.s.sweettalk.feed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.dialog.BaseAlertDialogFragment;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.feed.model.FeedVo;

import java.util.HashMap;
import java.util.Map;

public class DeleteFeedDialogFragment extends BaseAlertDialogFragment {
    /**
     * Holds the post to delete; when it is null, the OK button only closes the dialog.
     */
    private FeedVo feed;
    private OnDeleteSuccessListener onDeleteSuccessListener;

    public interface OnDeleteSuccessListener {
        void onDeleteSuccess();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("정말로 삭제 하시겠습니까?")
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // do nothing
                    }
                });

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();

        // override onclick event to prevent dismissing automatically
        AlertDialog dialog = (AlertDialog) getDialog();
        // getDialog() can be null, for example when the fragment is not shown as a dialog; in that
        // case no button is rewired.
        if (dialog != null) {
            Button okButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a feed is set, the dialog is not dismissed here; it stays open until
                    // the request callback runs.
                    if (feed != null) {
                        deleteFeed(feed);
                    } else {
                        dismiss();
                    }

                }
            });
        }
    }

    private void deleteFeed(FeedVo feedVo) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("talkSn", feedVo.getTalkSn());

        // Only talkSn is sent. The returned Boolean is not checked, so any success response
        // notifies the listener and then dismisses. A failure shows the error and keeps the dialog.
        final Context context = getActivity().getApplicationContext();
        GsonRequester<Boolean> requester = new GsonRequester<>("feed/deleteFeed", param, (response) -> {
                    if (onDeleteSuccessListener != null) {
                        onDeleteSuccessListener.onDeleteSuccess();
                    }
                    dismiss();
                },
                (errStatus, err, e) -> {
                    Toast.makeText(context, context.getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
                }, new TypeToken<HttpResultVo<Boolean>>() {
        }.getType());

        // Volley runs the request asynchronously, so deleteFeed returns at once and one of the two
        // callbacks above handles the outcome.
        MyVolley.getInstance(getActivity()).addToRequestQueue(requester);
    }

    public FeedVo getFeed() {
        return feed;
    }

    public void setFeed(FeedVo feed) {
        this.feed = feed;
    }

    public OnDeleteSuccessListener getOnDeleteSuccessListener() {
        return onDeleteSuccessListener;
    }

    public void setOnDeleteSuccessListener(OnDeleteSuccessListener onDeleteSuccessListener) {
        this.onDeleteSuccessListener = onDeleteSuccessListener;
    }
}
