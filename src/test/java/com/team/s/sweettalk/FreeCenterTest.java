/*
 * Checks the offer list reached from the centers dialog: with one offer it opens a titled list,
 * with none nothing opens, and destroying the main screen closes the list and refreshes the
 * account's points from the server.
 */
package com.team.s.sweettalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;

import com.linkprice.lpmobilead.LPSession;
import com.team.s.sweettalk.billing.BillingTest;
import com.team.s.sweettalk.common.account.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FreeCenterTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppRunner.reset();
        // The nickname gets a number below ten million from the clock, so repeated sign-ups rarely
        // pick a taken name.
        main = AppRunner.signUp("f" + System.nanoTime() % 10000000, "F");
    }

    @Test
    public void offersShowUnderTitleAndDestroyTearsDownAndReloadsAccount() {
        LPSession.addOffer("앱 설치하고 500p 받기");
        AlertDialog centers = BillingTest.centers(main);
        shadowOf(centers).clickOnItem(1);
        // The second item opens the offer list only after a wait, so the test idles until a dialog
        // newer than the centers one exists.
        AppRunner.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != centers);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("광고 목록", shadowOf(list).getTitle().toString());
        assertEquals("앱 설치하고 500p 받기", shadowOf(list).getItems()[0].toString());

        // Points are raised on the server before teardown; the final wait passes only once the
        // account is fetched again and shows 600.
        StubServer.state().users.get(main.getIntent().getIntExtra("userSn", 0)).point = 600;
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(main);
        system.callActivityOnStop(main);
        system.callActivityOnDestroy(main);
        assertFalse(list.isShowing());
        AccountManager accounts = AccountManager.getInstance(AppRunner.app());
        AppRunner.idleUntil(() -> accounts.getAccount().getAccount().getPoint() == 600);
    }

    @Test
    public void noOffersOpenNothing() {
        AlertDialog centers = BillingTest.centers(main);
        shadowOf(centers).clickOnItem(1);
        AppRunner.pause(300);
        assertSame(centers, ShadowAlertDialog.getLatestAlertDialog());
    }
}
