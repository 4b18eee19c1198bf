package com.team.s.sweettalk.common.dialog;

import android.app.DialogFragment;

/**
 * Base of the app's alert dialogs, shown with the activity's framework FragmentManager.
 */
public class BaseAlertDialogFragment extends DialogFragment {
}
