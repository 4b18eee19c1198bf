package com.team.s.sweettalk.feed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.dialog.BaseAlertDialogFragment;
import com.team.s.sweettalk.feed.model.FeelingVo;

import java.util.List;

/**
 * 기분 목록을 보이고, 고른 기분을 리스너에 넘긴다. 보이기 전에 setFeelings 를 부른다.
 */
public class FeelingDialogFragment extends BaseAlertDialogFragment {
    private List<FeelingVo> feelings;
    private OnSelectItemListener onSelectItemListener;

    public interface OnSelectItemListener {
        void onSelect(FeelingVo feeling);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated dialog has lost its feelings and listener, and the feed asks again when its
        // view is made, so this one goes without being shown.
        if (savedInstanceState != null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] items = new String[feelings.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = feelings.get(i).getFeeling();
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.select_feeling)
                .setItems(items, (dialog, which) -> {
                    if (onSelectItemListener != null) {
                        onSelectItemListener.onSelect(feelings.get(which));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    public void setFeelings(List<FeelingVo> feelings) {
        this.feelings = feelings;
    }

    public void setOnSelectItemListener(OnSelectItemListener onSelectItemListener) {
        this.onSelectItemListener = onSelectItemListener;
    }
}
