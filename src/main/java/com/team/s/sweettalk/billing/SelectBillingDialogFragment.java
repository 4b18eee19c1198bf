/*
 * Shows a single-choice dialog of billing center names and hands the chosen center to an optional
 * listener. The name list is built in the same order as centers, so a clicked index maps straight
 * back to its BillingCenterVo. setCenters must be called before the dialog is created, because
 * onCreateDialog iterates the list.
 */
package com.team.s.sweettalk.billing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.team.s.sweettalk.billing.model.BillingCenterVo;
import com.team.s.sweettalk.common.dialog.BaseAlertDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class SelectBillingDialogFragment extends BaseAlertDialogFragment {
    private List<BillingCenterVo> centers;
    /**
     * Optional callback; when it is null, a selection only closes the dialog.
     */
    OnSelectItemListener onSelectItemListener;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Names are copied in list order into an array, since setSingleChoiceItems takes a
        // CharSequence array.
        List<String> arrCenterName = new ArrayList<>();

        for (BillingCenterVo center : centers) {
            arrCenterName.add(center.getCenterName());
        }
        CharSequence[] centerNameArray = arrCenterName.toArray(new CharSequence[arrCenterName.size()]);

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("충전할 충전소를 선택하세요.")
                .setSingleChoiceItems(centerNameArray, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the clicked position in centerNameArray, which is also the
                        // index in centers.
                        BillingCenterVo center = centers.get(which);
                        if (onSelectItemListener != null) {
                            onSelectItemListener.onSelect(center);
                        }

                        // Picking an item closes the dialog at once, whether or not a listener was
                        // set.
                        dismiss();
                    }
                }).setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    // Cancelling only closes the dialog
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        // Create the AlertDialog object and return it
        return builder.create();
    }

    public List<BillingCenterVo> getCenters() {
        return centers;
    }

    public void setCenters(List<BillingCenterVo> centers) {
        this.centers = centers;
    }

    public OnSelectItemListener getOnSelectItemListener() {
        return onSelectItemListener;
    }

    public void setOnSelectItemListener(OnSelectItemListener onSelectItemListener) {
        this.onSelectItemListener = onSelectItemListener;
    }

    public interface OnSelectItemListener {
        public void onSelect(BillingCenterVo center);
    }
}
