/*
 * Shows BotViewDialogFragment over a signed-in MainActivity and checks the AlertDialog it builds.
 * The title is the bot's nickname, and the message is the place description followed by each talk
 * line, every one ending in a newline.
 */
package com.team.s.sweettalk.chat.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.google.gson.Gson;
import com.team.s.sweettalk.AppRunner;
import com.team.s.sweettalk.MainActivity;
import com.team.s.sweettalk.common.model.BotVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BotViewDialogFragmentTest {
    @Before
    public void setUp() throws Exception {
        AppRunner.reset();
    }

    @Test
    public void showsBotNicknamePlaceAndTalks() {
        MainActivity main = AppRunner.signUp("bv" + System.nanoTime() % 1000000, "F");
        // Gson's fromJson(String) parses leniently, so unquoted keys and single-quoted strings are
        // accepted.
        BotVo bot = new Gson().fromJson("{location:{description:'강남역'},talk:[{content:'안녕'},{content:'심심해'}],user:{nickName:'봇'}}", BotVo.class);
        BotViewDialogFragment dialogFragment = BotViewDialogFragment.getInstance(bot);
        dialogFragment.show(main.getFragmentManager(), "bot");
        // Gives the fragment transaction time to run so that getDialog returns the dialog being
        // shown.
        AppRunner.pause(200);
        AlertDialog dialog = (AlertDialog) dialogFragment.getDialog();
        assertEquals("봇", shadowOf(dialog).getTitle().toString());
        assertEquals("강남역\n안녕\n심심해\n", shadowOf(dialog).getMessage().toString());
    }
}
