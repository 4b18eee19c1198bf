/*
 * Shows a one-button alert telling a blocked user when the block ends. newInstance copies the end
 * time and reason from an error map into the fragment arguments, and onCreate reads them back into
 * fields. onCreateDialog then inflates the layout, binds its views and fills in the end time.
 * Arguments survive fragment recreation, so the values come back after a restart.
 */
package com.team.s.sweettalk.auth;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.dialog.BaseAlertDialogFragment;

import java.util.Map;

public class BlockUserDialogFragment extends BaseAlertDialogFragment {

    private String blockEndTime;
    private String reason;
    @Bind(R.id.txt_block_message)
    TextView txtBlockMessage;
    @Bind(R.id.txt_block_end_time)
    TextView txtBlockEndTime;

    public static BlockUserDialogFragment newInstance(Map<String, Object> errorData) {
        BlockUserDialogFragment blockUserDialogFragment = new BlockUserDialogFragment();
        Bundle bundles = new Bundle();
        // Each value must be a String or absent: any other type makes the cast throw, while a
        // missing key stores null.
        bundles.putString("blockEndTime", (String)errorData.get("blockEndTime"));
        bundles.putString("reason", (String) errorData.get("reason"));
        blockUserDialogFragment.setArguments(bundles);
        return blockUserDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            blockEndTime = bundle.getString("blockEndTime");
            reason = bundle.getString("reason");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_block_user, null);
        // Binding must come before the setText below, because txtBlockEndTime is null until bound.
        ButterKnife.bind(this, dialogView);

        String dueDate = String.format(getResources().getString(R.string.block_end_time), blockEndTime);
        txtBlockEndTime.setText(dueDate);

        // The OK listener does nothing because AlertDialog dismisses itself when a button is
        // pressed.
        builder.setView(dialogView)
                .setPositiveButton(R.string.ok, (dialog, id) -> {});
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
