/*
 * Shows a multi-choice dialog where the user picks category indexes, then hands the picked list to
 * a listener. Callers set the names, the initial checks and the listener before the dialog is
 * shown. onCreateDialog seeds a selection list from the initial checks, and the item listener
 * keeps that list in step with taps. onStart then replaces the button handlers so a button closes
 * the dialog only when at least one item is picked.
 */
package com.team.s.sweettalk.feed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.common.primitives.Booleans;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.dialog.BaseAlertDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class CategoryDialogFragment extends BaseAlertDialogFragment {
    private OnOkListener onOkListener;
    private CharSequence[] categoryNames;
    private boolean[] checkYnList;
    /**
     * Holds the indexes into categoryNames of the checked items, in the order they became checked.
     */
    private List<Integer> mSelectedItems;

    public interface OnOkListener {
        void onOk(List<Integer> selectedItems);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mSelectedItems  = new ArrayList();  // Where we track the selected items
        // checkYnList must be set before this runs, because a null array throws here. For example,
        // checks [true,false,true] seed [0,2]; checking 1 and then unchecking 0 gives [2,1].
        for(int i=0;i<checkYnList.length;i++){
            if(checkYnList[i])
                mSelectedItems.add(i);
        }
        // Set the dialog title
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.select_category)
                .setMultiChoiceItems(categoryNames, checkYnList,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which,
                                                boolean isChecked) {
                                if (isChecked) {
                                    mSelectedItems.add(which);
                                } else if (mSelectedItems.contains(which)) {
                                    // The boxing is needed because remove(int) would drop the
                                    // element at that position instead of the matching value.
                                    mSelectedItems.remove(Integer.valueOf(which));
                                }
                            }
                        })
                        // Set the action buttons
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null);

        return builder.create();
    }

    @Override
    public void onStart() {
        // super.onStart() shows the dialog, which creates its buttons, so getButton must come
        // after it.
        super.onStart();

        // override onclick event to prevent dismissing automatically
        AlertDialog dialog = (AlertDialog) getDialog();
        Button okButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkValidate()) {
                    if (onOkListener != null) {
                        // The listener receives the live selection list itself, not a copy.
                        onOkListener.onOk(mSelectedItems);
                    }
                    dismiss();
                }
            }
        });
        Button cancelButton = dialog.getButton(Dialog.BUTTON_NEGATIVE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkValidate()) {
                    dismiss();
                }
            }
        });
    }

    private boolean checkValidate() {
        boolean validate = false;
        // An empty selection shows a fixed toast and returns false, so the dialog stays open.
        if (mSelectedItems.size() == 0) {
            Toast.makeText(getActivity(), "카테고리를 설정해주세요.", Toast.LENGTH_SHORT).show();
        } else {
            validate = true;
        }
        return validate;
    }

    public OnOkListener getOnOkListener() {
        return onOkListener;
    }

    public void setOnOkListener(OnOkListener onOkListener) {
        this.onOkListener = onOkListener;
    }

    public void setCategoryNames(List<String> categoryNames) {
        this.categoryNames = new CharSequence[categoryNames.size()];
        // The names keep the list's order, so index i here matches index i of checkYnList and the
        // stored selection indexes.
        this.categoryNames = categoryNames.toArray(this.categoryNames);
    }

    public void setCheckYnList(List<Boolean> checkYnList) {
        // Guava's conversion throws NullPointerException if the list or any of its elements is
        // null.
        this.checkYnList = Booleans.toArray(checkYnList);
    }
}
