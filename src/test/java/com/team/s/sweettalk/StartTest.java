/*
 * Robolectric tests of the app's start path: launching SplashActivity, signing up or logging in on
 * JoinActivity, and landing on MainActivity, each checked against the in-process stub server's
 * state. Each test starts from AppRunner.reset and drives views by clicking them. It then waits
 * with AppRunner.idleUntil for background work rather than a fixed delay. The helpers tie screens
 * to server data: user reads the stub record for the userSn extra MainActivity was started with.
 * forgetToken drops the saved login, so the next launch shows the join screen instead of going
 * straight to MainActivity.
 */
package com.team.s.sweettalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.team.s.sweettalk.auth.JoinActivity;
import com.team.s.sweettalk.nearfriend.NearFriendTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Shared by every test in the run; only its last digit goes into a nickname, so that digit
     * cycles through ten values.
     */
    private static int count;

    @Before
    public void setUp() throws Exception {
        AppRunner.reset();
    }

    static String nick() {
        // Builds a short, mostly unique nickname from the clock in microseconds plus the counter;
        // with nanoTime/1000 ending in 56789 and count at 12 it gives "st567892", at most eight
        // characters.
        return "st" + (System.nanoTime() / 1000 % 100000) + count++ % 10;
    }

    private static State.User user(MainActivity main) {
        // Looks up the stub user by the serial MainActivity was started with; a missing extra
        // falls back to 0.
        return StubServer.state().users.get(main.getIntent().getIntExtra("userSn", 0));
    }

    private static void forgetToken() {
        // commit writes synchronously, so the launch that follows already sees no token.
        PreferenceManager.getDefaultSharedPreferences(AppRunner.app()).edit().remove("token").commit();
    }

    private static View joinForm(JoinActivity join) {
        // The join form lives in a fragment placed in layout_join, so its views are reached
        // through that fragment rather than the activity.
        return join.getFragmentManager().findFragmentById(R.id.layout_join).getView();
    }

    @Test
    public void firstStartShowsRandomPictureAndSignsUp() {
        SplashActivity splash = AppRunner.launch();
        JoinActivity join = AppRunner.next(splash, JoinActivity.class);
        ImageView picture = joinForm(join).findViewById(R.id.profile_profileImage);
        // Waits for the random profile picture to load before the form is filled.
        AppRunner.idleUntil(() -> picture.getDrawable() != null);

        String nickname = nick();
        // The arguments 3 and 2 end up as age 22 and sex "F" on the server record, as the asserts
        // below check.
        AppRunner.fillJoinForm(joinForm(join), nickname, 3, 2, true);
        joinForm(join).findViewById(R.id.btn_join).performClick();
        AppRunner.idleUntil(join::isFinishing);
        // Hands JoinActivity's result back to SplashActivity, which then starts MainActivity.
        AppRunner.returnResult(splash, join);
        MainActivity main = AppRunner.next(splash, MainActivity.class);

        State.User user = user(main);
        assertEquals(nickname, user.nickName);
        assertEquals(22, user.old);
        assertEquals("F", user.sex);
        // The stored image path ends with one of the stub server's image names, so the random
        // picture is the one that was uploaded.
        assertTrue(StubServer.state().images.stream().anyMatch(user.image::endsWith));
        String pushToken = PreferenceManager.getDefaultSharedPreferences(main).getString("SendBirdGCMToken", null);
        assertNotNull(pushToken);
        // The push token saved on the device must match the one sent to the server at sign-up.
        assertEquals(pushToken, user.pushToken);
    }

    @Test
    public void invalidFormShowsEachFieldsError() {
        JoinActivity join = AppRunner.next(AppRunner.launch(), JoinActivity.class);
        View form = joinForm(join);
        // An empty nickname, 0 for both spinners and false for the terms leave every field
        // invalid.
        AppRunner.fillJoinForm(form, "", 0, 0, false);
        ((EditText) form.findViewById(R.id.profile_profile)).setText("123456789012345678901");
        form.findViewById(R.id.btn_join).performClick();

        assertNotNull(((EditText) form.findViewById(R.id.profile_nickname)).getError());
        assertNotNull(((EditText) form.findViewById(R.id.profile_profile)).getError());
        assertNotNull(((fr.ganfra.materialspinner.MaterialSpinner) form.findViewById(R.id.profile_old)).getError());
        assertNotNull(((fr.ganfra.materialspinner.MaterialSpinner) form.findViewById(R.id.profile_sex)).getError());
        // The terms label is the second child of the first child of terms_of_use_set; its text
        // color turns to error_color when the terms are not accepted.
        TextView term = (TextView) ((ViewGroup) ((ViewGroup) form.findViewById(R.id.terms_of_use_set)).getChildAt(0)).getChildAt(1);
        assertEquals(ContextCompat.getColor(join, R.color.error_color), term.getCurrentTextColor());
        // Waits briefly so that a request sent by mistake would have time to finish the activity.
        AppRunner.pause(300);
        assertTrue(!join.isFinishing());
    }

    @Test
    public void serverRefusalsShowAsTheCodeSays() {
        MainActivity first = AppRunner.signUp(nick(), "M");
        String taken = user(first).nickName;
        // The first user's token is dropped so that this launch shows the join screen for a second
        // sign-up.
        forgetToken();
        JoinActivity join = AppRunner.next(AppRunner.launch(), JoinActivity.class);
        View form = joinForm(join);
        EditText nickname = form.findViewById(R.id.profile_nickname);

        AppRunner.fillJoinForm(form, taken, 3, 1, true);
        form.findViewById(R.id.btn_join).performClick();
        AppRunner.idleUntil(() -> nickname.getError() != null);
        // The server rejects the taken nickname, and its refusal code maps to the
        // nickname_duplicate message.
        assertEquals(join.getString(R.string.nickname_duplicate), nickname.getError().toString());

        nickname.setText("a b");
        form.findViewById(R.id.btn_join).performClick();
        AppRunner.idleUntil(() -> join.getString(R.string.nickname_no_space).equals(String.valueOf(nickname.getError())));

        String word = StubServer.state().forbidden.get(0);
        nickname.setText(word);
        form.findViewById(R.id.btn_join).performClick();
        // A forbidden word is reported as a toast ending with that word, not as a field error.
        AppRunner.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(word));
        assertTrue(!join.isFinishing());
    }

    @Test
    public void recreatedJoinScreenKeepsOneForm() {
        AppRunner.next(AppRunner.launch(), JoinActivity.class);
        // recreate destroys and rebuilds the activity; the join fragment must not be added a
        // second time on top of the restored one.
        JoinActivity join = (JoinActivity) AppRunner.last.recreate().get();
        AppRunner.pause(200);
        assertEquals(1, join.getFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.layout_join).count());
    }

    @Test
    public void logInFromTheJoinScreenWithIdAndPassword() {
        State.User user = user(AppRunner.signUp(nick(), "F"));
        // The credentials are set directly on the stub record so that the login dialog has
        // something to match.
        user.id = "id" + user.sn;
        user.password = "secret";
        forgetToken();
        SplashActivity splash = AppRunner.launch();
        JoinActivity join = AppRunner.next(splash, JoinActivity.class);
        joinForm(join).findViewById(R.id.btn_login).performClick();
        AlertDialog dialog = NearFriendTest.dialog(join.getString(R.string.login), join.getString(R.string.ok));
        EditText password = dialog.findViewById(R.id.login_password);

        ((EditText) dialog.findViewById(R.id.login_id)).setText(user.id);
        password.setText("wrong");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idleUntil(() -> password.getError() != null);
        // A wrong password marks the field with an error and keeps the dialog open.
        assertTrue(dialog.isShowing());

        password.setText("secret");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idleUntil(join::isFinishing);
        AppRunner.returnResult(splash, join);
        MainActivity main = AppRunner.next(splash, MainActivity.class);
        assertEquals(user.sn, main.getIntent().getIntExtra("userSn", 0));
    }

    @Test
    public void secondStartLogsInWithTheSavedToken() {
        // There is no forgetToken here, so the launch goes straight to MainActivity with the token
        // left by sign-up.
        int userSn = user(AppRunner.signUp(nick(), "M")).sn;
        SplashActivity splash = AppRunner.launch();
        MainActivity main = AppRunner.next(splash, MainActivity.class);
        assertEquals(userSn, main.getIntent().getIntExtra("userSn", 0));
    }

    @Test
    public void blockedUserSeesTheBlockDialog() {
        State.User user = user(AppRunner.signUp(nick(), "M"));
        // The block ends one day (86400000 ms) from now.
        user.blockEnd = System.currentTimeMillis() + 86400000L;
        user.blockReason = "광고성 피드";
        SplashActivity splash = AppRunner.launch();
        AppRunner.idleUntil(() -> splash.getFragmentManager().findFragmentByTag("blockUserDialog") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) splash.getFragmentManager().findFragmentByTag("blockUserDialog")).getDialog();
        String endTime = ((TextView) dialog.findViewById(R.id.txt_block_end_time)).getText().toString();
        // The end time must appear in the text as year-month-day hours:minutes.
        assertTrue(endTime, endTime.matches(".*\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}.*"));
        // A blocked user stays on the splash screen, and no other activity is started.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
