/*
 * Robolectric tests of the chat tab, its unread badge and the messaging screen, run against the
 * stub server's chat and SendBird endpoints. Users are created directly through the API by user,
 * and messages are started with chat/startMessage. Each user enters the app through login, which
 * saves their token and launches SplashActivity so that MainActivity comes up as on a real start.
 * The tests start SendBirdService with COMMAND_CHANNEL_UPDATE so that the app refreshes channel
 * lists and badges after server-side changes. Both the tab badge view and the launcher badge
 * broadcast are checked.
 */
package com.team.s.sweettalk.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.team.s.sweettalk.AppRunner;
import com.team.s.sweettalk.MainActivity;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.SplashActivity;
import com.team.s.sweettalk.chat.message.SendBirdMessagingActivity;
import com.team.s.sweettalk.nearfriend.NearFriendTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * The broadcast action whose badge_count extra carries the launcher badge number.
     */
    private static final String BADGE_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";

    /**
     * A user created through the API: nickname, app token, SendBird access token and serial.
     */
    private static class User {
        String nick, token, sb;
        int sn;
    }

    @Before
    public void setUp() throws Exception {
        AppRunner.reset();
        // A launcher that shows app badges, as ShortcutBadger looks for.
        ComponentName launcher = new ComponentName(AppRunner.app(), "launcher.BadgeReceiver");
        shadowOf(AppRunner.app().getPackageManager()).addReceiverIfNotPresent(launcher);
        // The launcher badge intent resolves only when both the receiver and its filter are
        // registered.
        shadowOf(AppRunner.app().getPackageManager()).addIntentFilterForReceiver(launcher, new IntentFilter(BADGE_ACTION));
    }

    @Test
    public void firstMessageListedForBothAndReadClearsCountAndBadge() throws Exception {
        User a = user("M"), b = user("F");
        MainActivity mainA = login(a, null);
        RecyclerView listA = chatTab(mainA);
        // A sends the first message; A's already-running app learns of it only when the service is
        // asked to refresh.
        api("chat/startMessage", a.token, "message", "hi", "targetUserSn", b.sn);
        AppRunner.app().startService(new Intent(AppRunner.app(), SendBirdService.class).putExtra("COMMAND", "COMMAND_CHANNEL_UPDATE"));
        // The sender's own row shows B's nickname and the message, with no unread count.
        waitRows(listA, Arrays.asList(b.nick, "hi"));

        MainActivity mainB = login(b, null);
        // B's tab badge and the launcher broadcast both show the one unread message.
        waitBadge(mainB, "1");
        assertTrue(shadowOf(AppRunner.app()).getBroadcastIntents().stream()
                .anyMatch(i -> BADGE_ACTION.equals(i.getAction()) && i.getIntExtra("badge_count", 0) == 1));
        RecyclerView listB = chatTab(mainB);
        // The third text is B's unread count for the channel.
        waitRows(listB, Arrays.asList(a.nick, "hi", "1"));

        SendBirdMessagingActivity messaging = open(mainB, listB);
        AppRunner.idleUntil(() -> AppRunner.texts(messaging.findViewById(R.id.message_list)).equals(Arrays.asList(a.nick, "hi")));
        // Finishing the messaging screen and resuming main by hand stands in for going back to the
        // list, after which both the row's count and the badge must be gone.
        messaging.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(mainB);
        waitRows(listB, Arrays.asList(a.nick, "hi"));
        waitBadge(mainB, null);
    }

    @Test
    public void replyShowsInOtherUsersList() throws Exception {
        User a = user("M"), b = user("F");
        api("chat/startMessage", a.token, "message", "hi", "targetUserSn", b.sn);
        MainActivity mainB = login(b, null);
        SendBirdMessagingActivity messaging = open(mainB, chatTab(mainB));
        View messages = messaging.findViewById(R.id.message_list);
        // Two texts: the sender's nickname and "hi".
        AppRunner.idleUntil(() -> AppRunner.texts(messages).size() == 2);
        ((EditText) messaging.findViewById(R.id.etxt_message)).setText("reply");
        messaging.findViewById(R.id.btn_send).performClick();
        // Messages appear in the order they were sent, each preceded by its sender's nickname.
        AppRunner.idleUntil(() -> AppRunner.texts(messages).equals(Arrays.asList(a.nick, "hi", b.nick, "reply")));

        MainActivity mainA = login(a, null);
        // A sees B's reply as unread, both in the list and on the badge.
        waitRows(chatTab(mainA), Arrays.asList(b.nick, "reply", "1"));
        waitBadge(mainA, "1");
    }

    @Test
    public void startWithChannelUrlOpensTheChannel() throws Exception {
        User a = user("M"), b = user("F");
        api("chat/startMessage", a.token, "message", "hi", "targetUserSn", b.sn);
        // A channelUrl extra, as a chat notification would carry, makes MainActivity go on to open
        // that channel.
        MainActivity main = login(b, StubServer.state().channel(a.sn, b.sn).url);
        SendBirdMessagingActivity messaging = AppRunner.next(main, SendBirdMessagingActivity.class);
        AppRunner.idleUntil(() -> AppRunner.texts(messaging.findViewById(R.id.message_list)).equals(Arrays.asList(a.nick, "hi")));
    }

    @Test
    public void longPressDeletesChannel() throws Exception {
        User a = user("M"), b = user("F");
        api("chat/startMessage", a.token, "message", "hi", "targetUserSn", b.sn);
        String url = StubServer.state().channel(a.sn, b.sn).url;
        MainActivity mainB = login(b, null);
        RecyclerView list = chatTab(mainB);
        waitRows(list, Arrays.asList(a.nick, "hi", "1"));
        // A long press asks for confirmation, and the positive button deletes the channel.
        list.getChildAt(0).performLongClick();
        AppRunner.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idleUntil(() -> list.getChildCount() == 0);
        // The channel must be gone from the stub server as well as from the list, and the unread
        // badge with it.
        assertFalse(StubServer.state().channels.containsKey(url));
        waitBadge(mainB, null);
    }

    @Test
    public void badgeShowsUnreadSumOverChannelsUntilAllRead() throws Exception {
        User a = user("M"), c = user("M"), b = user("F");
        api("chat/startMessage", a.token, "message", "one", "targetUserSn", b.sn);
        api("chat/startMessage", a.token, "message", "two", "targetUserSn", b.sn);
        api("chat/startMessage", c.token, "message", "three", "targetUserSn", b.sn);
        MainActivity mainB = login(b, null);
        // Two unread messages from a and one from c add up to 3 across the two channels.
        waitBadge(mainB, "3");
        for (User sender : new User[]{a, c}) {
            // The test expects that fetching a channel's messages with B's SendBird credentials
            // counts as reading them; after a's channel the badge drops to c's 1, and after c's it
            // is hidden.
            api("sb/messages", null, "userId", String.valueOf(b.sn), "accessToken", b.sb, "channelUrl",
                    StubServer.state().channel(sender.sn, b.sn).url);
            AppRunner.app().startService(new Intent(AppRunner.app(), SendBirdService.class).putExtra("COMMAND", "COMMAND_CHANNEL_UPDATE"));
            waitBadge(mainB, sender == a ? "1" : null);
        }
    }

    private static SendBirdMessagingActivity open(MainActivity main, RecyclerView list) {
        // Expects exactly one channel row before clicking it.
        AppRunner.idleUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        // main is paused by hand, as it would be when the messaging screen covers it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        return AppRunner.next(main, SendBirdMessagingActivity.class);
    }

    private static void waitRows(RecyclerView list, List<String> texts) {
        // Matches only when the list has a single row and that row's texts equal the expected list
        // in order.
        AppRunner.idleUntil(() -> list.getChildCount() == 1 && AppRunner.texts(list.getChildAt(0)).equals(texts));
    }

    /** Waits for the chat tab's badge to show the count, or to be hidden for null. */
    private static void waitBadge(MainActivity main, String count) {
        AppRunner.idleUntil(() -> {
            TextView badge = main.findViewById(R.id.tab_badge);
            // The badge != null check covers the moment before the tab's view is built.
            return badge != null && (count == null ? badge.getVisibility() == View.GONE
                    : badge.getVisibility() == View.VISIBLE && count.equals(badge.getText().toString()));
        });
    }

    private static RecyclerView chatTab(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        AppRunner.idleUntil(() -> main.findViewById(R.id.channel_list) != null);
        return main.findViewById(R.id.channel_list);
    }

    /** Starts the app from the launcher with the user's saved token (and a channelUrl, as a chat notification would). */
    private static MainActivity login(User u, String channelUrl) {
        PreferenceManager.getDefaultSharedPreferences(AppRunner.app()).edit().putString("token", u.token).commit();
        Intent intent = new Intent(AppRunner.app(), SplashActivity.class).putExtra("channelUrl", channelUrl);
        // setup runs create, start and resume; a null channelUrl gives a plain launch.
        return AppRunner.next(Robolectric.buildActivity(SplashActivity.class, intent).setup().get(), MainActivity.class);
    }

    private static User user(String sex) throws Exception {
        User u = new User();
        // 2176782336 is 36 to the sixth power, so the base-36 suffix has at most six characters; a
        // remainder of 1295 gives "chzz".
        u.nick = "ch" + Long.toString(System.nanoTime() % 2176782336L, 36);
        Map<String, Object> profile = new HashMap<>();
        profile.put("nickName", u.nick);
        profile.put("sex", sex);
        profile.put("old", 25);
        // The nickname doubles as the device key, and the same key is used for login below.
        u.token = api("users/createWithDeviceKey", null, "deviceKey", u.nick, "user", profile).getAsJsonObject().get("token").getAsString();
        JsonObject login = api("users/login", u.token, "deviceKey", u.nick).getAsJsonObject();
        u.sn = login.get("userSn").getAsInt();
        // sbAccessToken is the SendBird token later passed to sb/messages.
        u.sb = login.get("sbAccessToken").getAsString();
        return u;
    }

    private static JsonElement api(String uri, String token, Object... kv) throws Exception {
        // Every call goes through NearFriendTest.api with null for its third parameter.
        return NearFriendTest.api(uri, token, null, kv);
    }
}
