/*
 * Robolectric tests of ProfileActivity and ReadProfileActivityFragment against the stub server.
 * They cover opening a profile from a near-friend row, by search query or by userSn, reporting a
 * user, the master-only account panel with point change and blocking, and the fragment's argument
 * bundle. profile builds and sets up an activity for an intent, and shown waits for the profile
 * content and returns the container whose texts and buttons the checks read. Users come from
 * NearFriendTest's API helpers. The stub server state is read to verify effects and edited to
 * force error answers.
 */
package com.team.s.sweettalk.common.profile;

import static com.team.s.sweettalk.nearfriend.NearFriendTest.api;
import static com.team.s.sweettalk.nearfriend.NearFriendTest.dialog;
import static com.team.s.sweettalk.nearfriend.NearFriendTest.nick;
import static com.team.s.sweettalk.nearfriend.NearFriendTest.prefs;
import static com.team.s.sweettalk.nearfriend.NearFriendTest.spot;
import static com.team.s.sweettalk.nearfriend.NearFriendTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.SearchManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.team.s.sweettalk.AppRunner;
import com.team.s.sweettalk.MainActivity;
import com.team.s.sweettalk.PinchPhotoViewActivity;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.SplashActivity;
import com.team.s.sweettalk.auth.account.model.AccountUserVo;
import com.team.s.sweettalk.auth.account.model.AccountVo;
import com.team.s.sweettalk.common.account.AccountManager;
import com.team.s.sweettalk.common.model.ProfileVo;
import com.team.s.sweettalk.nearfriend.NearFriendTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Before
    public void setUp() throws Exception {
        AppRunner.reset();
    }

    @Test
    public void rowPictureOpensProfileAndPhotoOwnProfileHidesMessage() throws Exception {
        double lat = spot();
        String[] b = user("F", lat, "hello");
        // Logging in 0.01 degrees of latitude away from b puts b about 1.1 km off, which the
        // profile shows as its distance.
        AppRunner.setLocation(lat + 0.01, 127);
        MainActivity main = AppRunner.signUp(nick(), "M");
        RecyclerView list = NearFriendTest.tab(main);
        AppRunner.idleUntil(() -> list.getChildCount() > 0 && AppRunner.texts(list.getChildAt(0)).contains(b[0]));
        list.getChildAt(0).findViewById(R.id.near_friend_profile_image).performClick();
        ProfileActivity profile = AppRunner.next(main, ProfileActivity.class);
        View view = shown(profile);
        // Expected texts, in order: the nickname with sex and the age 25 set by user(), the
        // distance, the intro, and the message button label.
        assertEquals(Arrays.asList(b[0] + "(여자 25세)", "1.1km", "hello", "쪽지 보내기"), AppRunner.texts(view));

        view.findViewById(R.id.btn_read_profile_start_message).performClick();
        assertEquals(b[0], ((TextView) dialog(b[0]).findViewById(R.id.start_message_nickname)).getText().toString());
        // Tapping the picture must open the photo viewer with the server's image URL for b, and
        // the image must actually load into the view.
        view.findViewById(R.id.read_profile_profileImage).performClick();
        PinchPhotoViewActivity photo = AppRunner.next(profile, PinchPhotoViewActivity.class);
        String image = StubServer.state().users.get(Integer.valueOf(b[2])).image;
        assertEquals(image, photo.getIntent().getStringExtra("imageUrl"));
        AppRunner.idleUntil(() -> ((ImageView) photo.findViewById(R.id.photo_view)).getDrawable() != null);

        // Opening one's own userSn hides the message button.
        ActivityController<ProfileActivity> own = Robolectric.buildActivity(ProfileActivity.class, new Intent(AppRunner.app(), ProfileActivity.class)
                .putExtra("userSn", main.getIntent().getIntExtra("userSn", 0))).setup();
        assertEquals(View.GONE, shown(own.get()).findViewById(R.id.btn_read_profile_start_message).getVisibility());
        // The pause lets any late loading finish. The test then checks that recreating the
        // activity still leaves exactly one fragment attached.
        ProfileActivity again = own.recreate().get();
        AppRunner.pause(1000);
        assertEquals(1, again.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void searchOpensProfileByIdOrNoUserToast() throws Exception {
        String[] b = user("M", spot(), null);
        String id = "id" + b[0];
        // updateAccount gives b an id and password, and the search below looks b up by that id.
        api("users/updateAccount", b[1], null, "id", id, "password", "pw");
        AppRunner.signUp(nick(), "F");
        Intent search = new Intent(Intent.ACTION_SEARCH);
        View view = shown(profile(search.putExtra(SearchManager.QUERY, id)));
        assertEquals(b[0] + "(남자 25세)", AppRunner.texts(view).get(0));
        // Reusing the intent overwrites its query extra, so this search asks for an id that does
        // not exist.
        profile(search.putExtra(SearchManager.QUERY, "none" + id));
        AppRunner.idleUntil(() -> AppRunner.app().getString(R.string.notify_no_user).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reportIsRecordedAndToasted() throws Exception {
        String[] b = user("F", spot(), null);
        MainActivity main = AppRunner.signUp(nick(), "M");
        shown(profile(new Intent().putExtra("userSn", Integer.parseInt(b[2])))).findViewById(R.id.police).performClick();
        AlertDialog dialog = dialog("신고하기");
        dialog.findViewById(R.id.report).performClick();
        AppRunner.idleUntil(() -> "신고 되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // The newest report must record the signed-in user as reporter and b as target.
        State.Event report = StubServer.state().reports.get(StubServer.state().reports.size() - 1);
        assertEquals(main.getIntent().getIntExtra("userSn", 0), report.by);
        assertEquals(Integer.parseInt(b[2]), report.target);

        // Removing the target makes the next report fail. The dialog is cancelled straight after
        // the click, and the error toast must still appear.
        StubServer.state().users.remove(report.target);
        AppRunner.whileRequestsWait(() -> {
            dialog.findViewById(R.id.report).performClick();
            dialog.cancel();
        });
        AppRunner.idleUntil(() -> main.getString(R.string.notify_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void masterSeesAccountChangesPointAndBlocksUntilNextStart() throws Exception {
        MainActivity user = AppRunner.signUp(nick(), "F");
        int sn = user.getIntent().getIntExtra("userSn", 0);
        // The normal user gets an id and its token is set aside, so the next signUp creates a
        // master in the same app.
        String token = prefs(null).getString("token", null);
        api("users/updateAccount", token, null, "id", "blk" + sn, "password", "pw");
        prefs(null).edit().remove("token").commit();
        // Takes the first nickname in the stub server's masters list that no user has yet. get()
        // throws if every master name is already taken.
        AppRunner.signUp(StubServer.state().masters.stream()
                .filter(m -> StubServer.state().users.values().stream().noneMatch(u -> m.equals(u.nickName))).findFirst().get(), "M");

        View view = shown(profile(new Intent().putExtra("userSn", sn)));
        // The account panel must begin with the id and the 100-point starting balance.
        assertEquals(Arrays.asList("ID : blk" + sn, "보유 포인트 : 100"), AppRunner.texts(view.findViewById(R.id.read_profile_account_pannel)).subList(0, 2));
        AccountUserVo noAccount = new AccountUserVo();
        noAccount.setUser(ProfileVo.newInstance("{\"userSn\":" + sn + "}"));
        ProfileActivity host = null;
        // A fragment built from a user with no account and one built with no arguments must both
        // still show the block button. The last host is kept to check the unset-id text.
        for (ReadProfileActivityFragment f : new ReadProfileActivityFragment[]{ReadProfileActivityFragment.newInstance(noAccount), new ReadProfileActivityFragment()}) {
            host = profile(new Intent());
            host.getSupportFragmentManager().beginTransaction().add(R.id.container_profile, f).commitNow();
            assertEquals(View.VISIBLE, host.findViewById(R.id.block).getVisibility());
        }
        assertEquals("ID : 미설정", ((TextView) host.findViewById(R.id.read_profile_id)).getText().toString());
        ((EditText) view.findViewById(R.id.change_point)).setText("500");
        // Entering 500 and pressing the change button must show the success toast and store 500 on
        // the server.
        view.findViewById(R.id.btn_change_point).performClick();
        AppRunner.idleUntil(() -> "success".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(500, StubServer.state().users.get(sn).point);

        // Choosing the 7-day option and then the ads reason blocks the user. blockEnd minus now,
        // divided by the 86,400,000 ms in a day, must round to 7.
        view.findViewById(R.id.block).performClick();
        AlertDialog dialog = dialog("차단");
        dialog.findViewById(R.id.block_date_7).performClick();
        dialog.findViewById(R.id.reason_ads).performClick();
        AppRunner.idleUntil(() -> "성공".equals(ShadowToast.getTextOfLatestToast()));
        State.User blocked = StubServer.state().users.get(sn);
        assertEquals("광고성 피드", blocked.blockReason);
        assertEquals(7, Math.round((blocked.blockEnd - System.currentTimeMillis()) / 86400_000.0));
        // With the user removed, the same block must fail with the error toast. The user is put
        // back afterwards for the relaunch check.
        StubServer.state().users.remove(sn);
        AppRunner.whileRequestsWait(() -> {
            dialog.findViewById(R.id.reason_ads).performClick();
            dialog.cancel();
        });
        AppRunner.idleUntil(() -> user.getString(R.string.notify_error).equals(ShadowToast.getTextOfLatestToast()));
        StubServer.state().users.put(sn, blocked);

        // Relaunching with the blocked user's token must show the block dialog with its end time
        // and start no further activity.
        prefs(null).edit().putString("token", token).commit();
        dialog.dismiss();
        SplashActivity splash = AppRunner.launch();
        AppRunner.idleUntil(() -> splash.getFragmentManager().findFragmentByTag("blockUserDialog") != null);
        Dialog shown = ((DialogFragment) splash.getFragmentManager().findFragmentByTag("blockUserDialog")).getDialog();
        assertTrue(AppRunner.texts(shown.findViewById(R.id.txt_block_end_time)).get(0).startsWith("차단 해제 일시 : "));
        assertNull(shadowOf(splash).peekNextStartedActivity());
    }

    @Test
    public void bundleRoundTripKeepsProfileAccountAndDistance() {
        // Creates the AccountManager instance for the app before the fragment is used.
        AccountManager.getInstance(AppRunner.app());
        String json = "{\"userSn\":3,\"nickName\":\"n\",\"old\":20,\"sex\":\"F\",\"profile\":\"p\",\"profileImage\":\"i\",\"profileThumbnailUrl\":\"t\"}";
        AccountUserVo account = new AccountUserVo();
        account.setUser(ProfileVo.newInstance(json));
        ReadProfileActivityFragment f = ReadProfileActivityFragment.newInstance(account);
        f.onCreate(null);
        // onCreate rebuilds mProfile from the arguments. Its JSON must equal the input string,
        // field order included.
        assertEquals(json, f.mProfile.toJson());
        // With no account and no distance set, the bundle holds neither the point key nor the
        // distance key.
        assertFalse(f.getArguments().containsKey("point") || f.getArguments().containsKey("distance"));
        account.setAccount(new AccountVo());
        account.setDistance(2.5);
        f = ReadProfileActivityFragment.newInstance(account);
        // A fresh AccountVo still puts a point entry of 0, not the -1 default, and the distance
        // 2.5 is stored as given.
        assertEquals(0, f.getArguments().getInt("point", -1));
        assertEquals(2.5, f.getArguments().getDouble("distance"), 0);
    }

    /**
     * Points the intent at ProfileActivity and runs the activity through Robolectric's setup
     * lifecycle.
     */
    private static ProfileActivity profile(Intent intent) {
        return Robolectric.buildActivity(ProfileActivity.class, intent.setClass(AppRunner.app(), ProfileActivity.class)).setup().get();
    }

    /**
     * Waits until the inform view exists, then returns the container that holds the profile
     * fragment.
     */
    private static View shown(ProfileActivity profile) {
        AppRunner.idleUntil(() -> profile.findViewById(R.id.inform) != null);
        return profile.findViewById(R.id.container_profile);
    }
}
