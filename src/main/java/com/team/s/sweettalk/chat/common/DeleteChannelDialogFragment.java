/*
 * Confirmation dialog for deleting a channel. newInstance stores the channel URL in the fragment
 * arguments, onCreate reads it back, and the OK button hands it to a listener that the host sets
 * after creation. The dialog sends no request itself; the listener decides what deleting means.
 */
package com.team.s.sweettalk.chat.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.dialog.BaseAlertDialogFragment;

public class DeleteChannelDialogFragment extends BaseAlertDialogFragment {
    private String mChannelUrl;
    private DeleteDialogListener mDeleteDialogListener;

    public interface DeleteDialogListener {
        void onDelete(String channelUrl);
    }

    /**
     * Passing the URL through arguments rather than a field lets it survive the system recreating
     * the fragment.
     */
    public static DeleteChannelDialogFragment newInstance(String channelUrl) {
        DeleteChannelDialogFragment deleteChannelDialogFragment = new DeleteChannelDialogFragment();

        Bundle bundles = new Bundle();
        bundles.putString("channelUrl", channelUrl);
        deleteChannelDialogFragment.setArguments(bundles);

        return deleteChannelDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

            mChannelUrl = getArguments().getString("channelUrl");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getResources().getString(R.string.pre_delete_channel_header))
                .setMessage(getResources().getString(R.string.pre_delete_channel))
                .setPositiveButton(R.string.ok, (DialogInterface dialog, int id) -> {
                    // With no listener set, OK only closes the dialog; Cancel always just closes
                    // it.
                    if (null != mDeleteDialogListener) {
                        mDeleteDialogListener.onDelete(mChannelUrl);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), null);

        return builder.create();
    }

    public DeleteDialogListener getDeleteDialogListener() {
        return mDeleteDialogListener;
    }

    /**
     * Set this before the user can press OK, because the listener is held only in this plain field
     * and not in the arguments.
     */
    public void setDeleteDialogListener(DeleteDialogListener deleteDialogListener) {
        mDeleteDialogListener = deleteDialogListener;
    }
}
