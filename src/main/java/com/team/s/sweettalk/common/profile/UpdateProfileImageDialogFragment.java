/*
 * Builds an alert dialog that lists the items of update_profile_image_items and passes the tapped
 * position to the listener set through setOnSelectItemListener.
 */
package com.team.s.sweettalk.common.profile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.dialog.BaseAlertDialogFragment;

/**
 * Asks where the new profile picture comes from: item 0 the gallery, item 1 a random picture.
 */
public class UpdateProfileImageDialogFragment extends BaseAlertDialogFragment {
    /**
     * A recreated fragment starts with this field null, and the check below then drops picks
     * silently until the listener is set again.
     */
    private OnSelectItemListener onSelectItemListener;

    public interface OnSelectItemListener {
        void onSelect(int id);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.update_profile_picture)
                .setItems(R.array.update_profile_image_items, (dialog, which) -> {
                    if (onSelectItemListener != null) {
                        // which is the 0-based position in the array, so 0 means its first entry.
                        onSelectItemListener.onSelect(which);
                    }
                });
        return builder.create();
    }

    public void setOnSelectItemListener(OnSelectItemListener onSelectItemListener) {
        this.onSelectItemListener = onSelectItemListener;
    }
}
