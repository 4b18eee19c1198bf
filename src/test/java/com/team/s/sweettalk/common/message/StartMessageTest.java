/*
 * Robolectric tests of starting a conversation with another user. The start-message dialog shows
 * the cost and the cached balance, and sending deducts points both on the stub server and in the
 * cached account. A chat channel then appears for both sender and recipient, and failures must
 * keep the dialog open. Each test resets the app and stub server through AppRunner.reset, then
 * signs users up. The recipient's session is resumed later by putting its saved token back into
 * the default preferences.
 */
package com.team.s.sweettalk.common.message;

import static com.team.s.sweettalk.nearfriend.NearFriendTest.dialog;
import static com.team.s.sweettalk.nearfriend.NearFriendTest.nick;
import static com.team.s.sweettalk.nearfriend.NearFriendTest.prefs;
import static com.team.s.sweettalk.nearfriend.NearFriendTest.spot;
import static com.team.s.sweettalk.nearfriend.NearFriendTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.team.s.sweettalk.AppRunner;
import com.team.s.sweettalk.MainActivity;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.auth.account.model.AccountVo;
import com.team.s.sweettalk.common.account.AccountManager;
import com.team.s.sweettalk.common.model.ProfileVo;
import com.team.s.sweettalk.nearfriend.NearFriendTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartMessageTest {
    @Before
    public void setUp() throws Exception {
        AppRunner.reset();
    }

    @Test
    public void firstMessageFromRowCostsPointsOpensChannelForBothAndKeepsDraft() {
        double lat = spot();
        AppRunner.setLocation(lat, 127);
        // Both users sign up at the same latitude from spot(), away from other located users, so
        // the recipient b is expected as the first near-friend row.
        String a = nick(), b = nick();
        AppRunner.signUp(b, "F");
        // b signs up first. Its token is kept aside and removed from preferences, so the following
        // signUp of a starts without b's token.
        String tokenB = prefs(null).getString("token", null);
        prefs(null).edit().remove("token").commit();
        MainActivity main = AppRunner.signUp(a, "M");
        RecyclerView list = NearFriendTest.tab(main);
        // Rows load asynchronously, so the test waits until the first row shows b's nickname.
        AppRunner.idleUntil(() -> list.getChildCount() > 0 && AppRunner.texts(list.getChildAt(0)).contains(b));
        list.getChildAt(0).findViewById(R.id.btn_send_message).performClick();
        // The dialog must show the 30p cost and the starting balance of 100p.
        AlertDialog dialog = dialog("쪽지 한 통에 30p가 차감됩니다.", "보유 포인트 : 100p");
        ((EditText) dialog.findViewById(R.id.etxt_start_message)).setText("hello");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idleUntil(() -> !dialog.isShowing());
        assertEquals(main.getString(R.string.send_message_success), ShadowToast.getTextOfLatestToast());
        State.User me = StubServer.state().users.get(main.getIntent().getIntExtra("userSn", 0));
        // 100 starting points minus the 30p cost leaves 70, and the test checks this both on the
        // server and in the cached account.
        assertEquals(70, me.point);
        assertEquals(Integer.valueOf(70), account().getPoint());
        chatRow(main, Arrays.asList(b, "hello"));

        // Opening the dialog again for the same row is expected to show the sent text, so the
        // draft is kept, along with the lowered 70p balance.
        list.getChildAt(0).findViewById(R.id.btn_send_message).performClick();
        dialog("hello", "보유 포인트 : 70p");

        // Restoring b's token and relaunching logs in as b, whose single channel row must read a,
        // hello and 1.
        prefs(null).edit().putString("token", tokenB).commit();
        chatRow(AppRunner.next(AppRunner.launch(), MainActivity.class), Arrays.asList(a, "hello", "1"));
    }

    @Test
    public void costCheckUsesCachedBalanceAndServerLackPoint() throws Exception {
        String[] b = user("M", spot(), null);
        MainActivity main = AppRunner.signUp(nick(), "F");
        State.User me = StubServer.state().users.get(main.getIntent().getIntExtra("userSn", 0));
        ProfileVo target = new ProfileVo();
        target.setUserSn(Integer.parseInt(b[2]));
        // In each loop case the send must end with this lack-point toast.
        String lack = main.getString(R.string.noti_leak_point);
        // cached balance, server balance: below the cost in the cache, none cached, enough cached but not on the server
        for (Integer[] c : new Integer[][]{{9, 100}, {null, 100}, {1000, 9}}) {
            // The cached balance alone decides what the dialog shows, with null shown as 0p. The
            // cost here is 10p, not the 30p of the list test.
            account().setPoint(c[0]);
            me.point = c[1];
            StartMessageDialogFragment.newInstance(target).show(main.getFragmentManager(), "startMessageDialog");
            AlertDialog dialog = dialog("쪽지 한 통에 10p가 차감됩니다.", "보유 포인트 : " + (c[0] == null ? 0 : c[0]) + "p");
            ShadowToast.reset();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // After the toast, the pause gives any late send time to land. The dialog must still
            // be open and the server balance must be unchanged, e.g. 100 stays 100 in the null
            // case.
            AppRunner.idleUntil(() -> lack.equals(ShadowToast.getTextOfLatestToast()));
            AppRunner.pause(300);
            assertTrue(dialog.isShowing());
            assertEquals(c[1].intValue(), me.point);
            dialog.dismiss();
        }
    }

    @Test
    public void sendAnsweredAfterTheDialogIsClosedStillCompletes() throws Exception {
        String[] b = user("M", spot(), null);
        MainActivity main = AppRunner.signUp(nick(), "F");
        ProfileVo target = new ProfileVo();
        target.setUserSn(Integer.parseInt(b[2]));
        StartMessageDialogFragment.newInstance(target).show(main.getFragmentManager(), "startMessageDialog");
        AlertDialog dialog = dialog("쪽지 한 통에 10p가 차감됩니다.");
        // The dialog is cancelled right after the click, inside whileRequestsWait. The test still
        // expects the success toast and the balance drop from 100 to 90 once the request is
        // answered.
        AppRunner.whileRequestsWait(() -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            dialog.cancel();
        });
        AppRunner.idleUntil(() -> main.getString(R.string.send_message_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Integer.valueOf(90), account().getPoint());
    }

    /**
     * The signed-in user's cached account as held by AccountManager. The tests set and read its
     * point balance here.
     */
    private static AccountVo account() {
        return AccountManager.getInstance(AppRunner.app()).getAccount().getAccount();
    }

    /**
     * Selects the third tab and waits for exactly one channel row whose texts equal the given
     * list, in order.
     */
    private static void chatRow(MainActivity main, List<String> texts) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        AppRunner.idleUntil(() -> {
            RecyclerView channels = main.findViewById(R.id.channel_list);
            // channel_list may still be null while the tab is being built, so it is looked up
            // again on every poll.
            return channels != null && channels.getChildCount() == 1 && AppRunner.texts(channels.getChildAt(0)).equals(texts);
        });
    }
}
