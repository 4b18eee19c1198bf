/*
 * Shows a two-button alert with a title and message set before it is shown, and passes each
 * button's click to a listener the caller sets. newInstance stores the texts in fields, and
 * onCreateDialog builds the dialog from them. onStart then connects the buttons to pClick and
 * nClick.
 */
package com.team.s.sweettalk.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class AlertDialogFragment extends BaseAlertDialogFragment {

	private String mHeader;
	private String mMessage;
	/**
	 * Runs for the positive button. When it is null a click does nothing, and the dialog stays
	 * open because onStart replaces the button's own listener.
	 */
	View.OnClickListener pClick;
	View.OnClickListener nClick;


	public static  AlertDialogFragment newInstance(String header, String message) {
		AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
		alertDialogFragment.setHeader(header);
		alertDialogFragment.setMessage(message);
		return alertDialogFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated dialog has lost its texts and listeners, and the screen that showed it shows
		// a new one, so this one goes without being shown.
		if (savedInstanceState != null) {
			setShowsDialog(false);
			dismiss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(mHeader)
				.setMessage(mMessage)

				.setPositiveButton("확인", null)
				.setNegativeButton("취소", null);


		return builder.create();
	}

	@Override
	public void onStart() {
		// super.onStart shows the dialog, and getButton returns the buttons only after that, so
		// this call must come first.
		super.onStart();
		AlertDialog dialog = (AlertDialog)getDialog();

		Button pButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		// Setting the button's own listener replaces the one AlertDialog installs, so a click no
		// longer closes the dialog; pClick must dismiss it if that is wanted.
		pButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pClick != null) {
					pClick.onClick(v);
				}
			}
		});
		Button nButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		nButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (nClick != null) {
					nClick.onClick(v);
				}
			}
		});
	}


	public View.OnClickListener getnClick() {
		return nClick;
	}

	public void setnClick(View.OnClickListener nClick) {
		this.nClick = nClick;
	}

	public View.OnClickListener getpClick() {
		return pClick;
	}

	public void setpClick(View.OnClickListener pClick) {
		this.pClick = pClick;
	}

	public void setHeader(String mHeader) {
		this.mHeader = mHeader;
	}
	public void setMessage(String mMessage) {
		this.mMessage = mMessage;
	}


}
