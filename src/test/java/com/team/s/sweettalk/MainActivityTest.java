/*
 * Drives the main screen after a fresh sign-up: the tab titles, how the toolbar and floating
 * button follow the selected tab, and what happens with location on or off. It also checks that a
 * newer store version raises exactly one update dialog, which survives recreation and opens the
 * store.
 */
package com.team.s.sweettalk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.team.s.sweettalk.nearfriend.NearFriendTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() throws Exception {
        AppRunner.reset();
    }

    /**
     * Appends up to six digits from the clock, so nick("mt") gives a name such as mt123456 that is
     * unlikely to clash across tests.
     */
    static String nick(String p) {
        return p + System.nanoTime() % 1000000;
    }

    @Test
    public void tabsToolbarFabAndLocation() {
        // Set before sign-up so the fix is already there when the main screen starts; the final
        // assertions expect these coordinates on the server.
        AppRunner.setLocation(37.5, 127.0);
        MainActivity main = AppRunner.signUp(nick("mt"), "M");
        TabLayout tabs = main.findViewById(R.id.tabs);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        View fab = main.findViewById(R.id.fab);
        String[] titles = new String[4];
        for (int i = 0; i < 4; i++) {
            titles[i] = tabs.getTabAt(i).getText().toString();
        }
        assertArrayEquals(new String[]{"토크", "주변친구", "쪽지", "더보기"}, titles);
        assertEquals("토크", toolbar.getTitle());
        tabs.getTabAt(1).select();
        // The pause lets the page change and the button's movement finish; on the second tab the
        // button is moved down, and on the first it returns to zero.
        AppRunner.pause(500);
        assertEquals("주변친구", toolbar.getTitle());
        assertTrue(fab.getTranslationY() > 0);
        tabs.getTabAt(0).select();
        AppRunner.pause(500);
        assertEquals("토크", toolbar.getTitle());
        assertEquals(0f, fab.getTranslationY(), 0.01);
        assertTrue(main.findViewById(R.id.btn_feed_around).isClickable());
        int sn = main.getIntent().getIntExtra("userSn", 0);
        AppRunner.idleUntil(() -> StubServer.state().users.get(sn).loc != null);
        assertArrayEquals(new double[]{37.5, 127.0}, StubServer.state().users.get(sn).loc, 1e-9);
    }

    @Test
    public void noLocationProviderTellsUserAndKeepsSegmentsOff() throws Exception {
        // Another user writes a feed first, so the all-feed list has something to load even when
        // this user has no location.
        String token = NearFriendTest.user("F", NearFriendTest.spot(), null)[1];
        NearFriendTest.api("feed/write", token, null, "content", "gps off", "category", Collections.singletonList(3));
        LocationManager lm = AppRunner.app().getSystemService(LocationManager.class);
        // Both providers are turned off before sign-up; the main screen should then show the GPS
        // notice and leave the around and mine segments unclickable.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity main = AppRunner.signUp(nick("ml"), "F");
        assertTrue(ShadowToast.showedToast(main.getString(R.string.notify_user_gps_on)));
        assertFalse(main.findViewById(R.id.btn_feed_around).isClickable());
        assertFalse(main.findViewById(R.id.btn_feed_mytalk).isClickable());
        RecyclerView feeds = main.findViewById(R.id.feed_list);
        AppRunner.idleUntil(() -> feeds.getAdapter().getItemCount() > 0);
        assertTrue(main.findViewById(R.id.btn_feed_all).hasOnClickListeners());
    }

    @Test
    public void newerStoreVersionAsksToUpdate() throws Exception {
        // A listed version of 1.11 compares above the build's version, so the check reports it as
        // not recent. The finally block puts back 1.10 because later tests share the server state.
        StubServer.state().listedVersion = "1.11";
        try {
            MainActivity first = AppRunner.signUp(nick("mv"), "M");
            AppRunner.idleUntil(() -> first.getFragmentManager().findFragmentByTag("updateDialogFragment") != null);
            // Recreating the activity checks that the dialog comes back with its text and that
            // exactly one fragment with that tag exists afterwards.
            MainActivity main = (MainActivity) AppRunner.last.recreate().get();
            AppRunner.idleUntil(() -> main.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DialogFragment
                    && ((DialogFragment) f).getDialog() != null && AppRunner.texts(((DialogFragment) f).getDialog().getWindow().getDecorView()).contains("업데이트를 진행하시겠습니까?")));
            AppRunner.pause(500);
            assertEquals(1, main.getFragmentManager().getFragments().stream().filter(f -> "updateDialogFragment".equals(f.getTag())).count());
            Uri market = Uri.parse("market://details?id=com.team.s.angChat");
            // The store is installed only now, so the positive button's market link has an app to
            // resolve to.
            AppRunner.installStore();
            DialogFragment update = (DialogFragment) main.getFragmentManager().findFragmentByTag("updateDialogFragment");
            ((AlertDialog) update.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals(market, shadowOf(main).getNextStartedActivity().getData());
        } finally {
            StubServer.state().listedVersion = "1.10";
        }
    }

    @Test
    public void sameStoreVersionShowsNothing() {
        MainActivity main = AppRunner.signUp(nick("ms"), "F");
        // Two seconds give the version check time to finish before the test asserts that no dialog
        // was added.
        AppRunner.pause(2000);
        assertNull(main.getFragmentManager().findFragmentByTag("updateDialogFragment"));
    }
}
