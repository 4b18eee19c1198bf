/*
 * Checks the limits ValidateChecker.checkValidate puts on nickname length, intro length and age
 * choice, using real widgets in a Robolectric application.
 */
package com.team.s.sweettalk.common.profile.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.widget.ArrayAdapter;
import android.widget.EditText;


import fr.ganfra.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValidateCheckerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds fresh widgets for one case. The spinner offers a placeholder and two ages, and
     * position 0 means no age chosen. Whatever the result, it must agree with whether any of the
     * three fields was given an error.
     */
    private boolean check(String nick, String intro, int agePosition) {
        EditText nickName = new EditText(app);
        nickName.setText(nick);
        EditText introText = new EditText(app);
        introText.setText(intro);
        MaterialSpinner old = new MaterialSpinner(app, null);
        old.setAdapter(new ArrayAdapter<>(app, android.R.layout.simple_spinner_item, new String[]{"-", "20", "21"}));
        old.setSelection(agePosition);
        boolean valid = ValidateChecker.checkValidate(app, nickName, introText, old);
        assertEquals(valid, nickName.getError() == null && introText.getError() == null && old.getError() == null);
        return valid;
    }

    @Test
    public void nicknameOneToEightIntroUpToTwentyAgeChosen() {
        // The limits traced here are a nickname of 1 to 8 characters, an intro of 0 to 20, and an
        // age position above 0. Each false case breaks exactly one of them.
        assertEquals(true, check("a", "", 1));
        assertEquals(true, check("12345678", "12345678901234567890", 2));
        assertEquals(false, check("", "", 1));
        assertEquals(false, check("123456789", "", 1));
        assertEquals(false, check("nick", "123456789012345678901", 1));
        assertEquals(false, check("nick", "", 0));
    }
}
