/*
 * Checks a profile form's nickname, intro text and spinner selection in one pass, sets an inline
 * error on each field that fails, and returns whether every check passed.
 */
package com.team.s.sweettalk.common.profile.helper;

import android.content.Context;
import android.widget.EditText;

import com.team.s.sweettalk.R;

import fr.ganfra.materialspinner.MaterialSpinner;

public class ValidateChecker {
    public static boolean checkValidate(Context context, EditText nickNameEditText, EditText introEditText, MaterialSpinner oldSpinner) {

        int oldId = oldSpinner.getSelectedItemPosition();
        boolean validate = true;

        // The nickname must be 1 to 8 characters long. For example, 9 characters sets the too-long
        // error and 0 characters sets the not-set error.
        if (nickNameEditText.length() > 8) {
            nickNameEditText.setError(context.getResources().getString(R.string.nickname_too_long));
            validate = false;
        } else if (nickNameEditText.length() == 0) {
            nickNameEditText.setError(context.getResources().getString(R.string.nickname_not_set));
            validate = false;
        }

        if (introEditText.length() > 20) {
            introEditText.setError(context.getResources().getString(R.string.profile_too_long));
            validate = false;
        }

        // A position of 0 or below counts as no choice. Every check runs even after an earlier
        // failure, so all bad fields show their errors at once.
        if (oldId <= 0) {
            oldSpinner.setError(context.getResources().getString(R.string.old_not_set));
            validate = false;
        }
        return validate;
    }


}
