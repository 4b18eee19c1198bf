/*
 * Robolectric tests of the near-friends tab and its adapter. The class also holds static helpers
 * that other test classes import, for finding dialogs, opening preference files and this tab,
 * choosing a free latitude, making nicknames, and creating users by posting straight to the stub
 * server's API. Users made here log in at longitude 127, the same longitude the tests pass to
 * AppRunner.setLocation, so distances depend on latitude alone.
 */
package com.team.s.sweettalk.nearfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.team.s.sweettalk.AppRunner;
import com.team.s.sweettalk.MainActivity;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.model.ProfileVo;
import com.team.s.sweettalk.nearfriend.model.NearFriendVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NearFriendTest {
    /**
     * Its last digit is appended by nick, so names made within the same clock reading can still
     * differ.
     */
    private static int seq;

    @Before
    public void setUp() throws Exception {
        AppRunner.reset();
    }

    @Test
    public void savedScopeAndSexLoadFirstSegmentsReloadAndSaveNextPageLoads() throws Exception {
        // 31 women at one spot and one man 0.18 degrees north, about 20 km away, make one page of
        // 30 plus one more row.
        double lat = spot();
        String[] women = new String[31];
        for (int i = 0; i < women.length; i++) {
            women[i] = user("F", lat, "intro" + i)[0];
        }
        String man = user("M", lat + 0.18, null)[0];
        // The saved near scope and female filter must come back as the checked segments.
        prefs("NearFriend_Scope").edit().putString("scope", "near").commit();
        prefs("NearFriend_Sex").edit().putString("sex", "F").commit();
        AppRunner.setLocation(lat, 127);
        MainActivity main = AppRunner.signUp(nick(), "M");
        RecyclerView list = tab(main);
        assertEquals(R.id.btn_near_friend_near, ((RadioGroup) main.findViewById(R.id.scope_segment)).getCheckedRadioButtonId());
        assertEquals(R.id.btn_near_friend_female, ((RadioGroup) main.findViewById(R.id.sex_segment)).getCheckedRadioButtonId());
        AppRunner.idleUntil(() -> list.getAdapter().getItemCount() == 30 && list.getChildCount() > 0);
        // The last woman created is expected first, showing age 25 from user() and a distance of
        // 0.0 km.
        assertEquals(Arrays.asList(women[30], "(여,25)", "0.0km", "intro30"), AppRunner.texts(list.getChildAt(0)));
        TextView nickname = list.getChildAt(0).findViewById(R.id.near_friend_nickname);
        assertEquals(ContextCompat.getColor(main, R.color.female), nickname.getCurrentTextColor());

        // An expired token makes the next-page request fail and show the error notice. After the
        // token is restored, scrolling up and down again retries, and the 31st row, women[0],
        // appears at the end.
        String token = GsonRequester.accessToken;
        GsonRequester.setAccessToken("expired");
        list.scrollBy(0, 100000);
        AppRunner.idleUntil(() -> ((View) list.getParent()).findViewById(R.id.notify_error).getVisibility() == View.VISIBLE);
        GsonRequester.setAccessToken(token);
        list.scrollBy(0, -10);
        list.scrollBy(0, 100000);
        AppRunner.idleUntil(() -> list.getAdapter().getItemCount() == 31);
        list.scrollBy(0, 100000);
        AppRunner.idleUntil(() -> AppRunner.texts(list.getChildAt(list.getChildCount() - 1)).get(0).equals(women[0]));

        // Around widens the range to include the man 20 km away, and the male filter then leaves
        // him as the only row.
        main.findViewById(R.id.btn_near_friend_around).performClick();
        AppRunner.idleUntil(() -> list.getAdapter().getItemCount() == 30);
        main.findViewById(R.id.btn_near_friend_male).performClick();
        AppRunner.idleUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals(Arrays.asList(man, "(남,25)", "20.0km"), AppRunner.texts(list.getChildAt(0)));
        // Two quick switches end on male. After the pause there must still be exactly one row, and
        // both choices must be saved.
        main.findViewById(R.id.btn_near_friend_female).performClick();
        main.findViewById(R.id.btn_near_friend_male).performClick();
        AppRunner.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        AppRunner.pause(500);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("around", prefs("NearFriend_Scope").getString("scope", null));
        assertEquals("M", prefs("NearFriend_Sex").getString("sex", null));
    }

    @Test
    public void noLocationShowsToastAndSendsNothing() throws Exception {
        // This test sets no location, so the tab is expected to toast the location error and load
        // no rows.
        user("F", spot(), null);
        prefs("NearFriend_Scope").edit().putString("scope", "all").commit();
        MainActivity main = AppRunner.signUp(nick(), "M");
        RecyclerView list = tab(main);
        AppRunner.pause(1000);
        assertTrue(ShadowToast.showedToast(main.getString(R.string.notify_location_err)));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void rowsShowFallbacksAndCursorIsLastRowsLoginTime() {
        // getLastUserLoginTime is the last added row's login time, here 1000 ms from man. It is
        // null before any rows are added and after clearing.
        NearFriendRecyclerViewAdapter adapter = new NearFriendRecyclerViewAdapter(AppRunner.app());
        assertNull(adapter.getLastUserLoginTime());
        NearFriendVo bare = new NearFriendVo(), man = new NearFriendVo();
        bare.setOld(30);
        bare.setLastLoginTime(new Date(2000));
        man.setUserSn(7);
        man.setSex("M");
        man.setLastLoginTime(new Date(1000));
        adapter.addAll(Arrays.asList(bare));
        adapter.addAll(Arrays.asList(man));
        assertEquals(new Date(1000), adapter.getLastUserLoginTime());

        // Binding row 1 wires the send button to hand on man's profile. Row 0 has no sex or
        // distance set, and it must show age 30, ???km, female styling and a picture with no click
        // listener.
        NearFriendRecyclerViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(AppRunner.app()), 0);
        adapter.onBindViewHolder(holder, 1);
        ProfileVo[] sent = new ProfileVo[1];
        adapter.setOnSendMessageListener(p -> sent[0] = p);
        holder.btnSendMessage.performClick();
        assertEquals("M", sent[0].getSex());
        assertEquals(7, sent[0].getUserSn());
        adapter.onBindViewHolder(holder, 0);
        assertEquals(Arrays.asList("(여,30)", "???km"), AppRunner.texts(holder.itemView));
        assertEquals(ContextCompat.getColor(AppRunner.app(), R.color.female), holder.nearFriendNickname.getCurrentTextColor());
        assertFalse(holder.nearFriendProfileImage.hasOnClickListeners());
        adapter.clearItem();
        assertNull(adapter.getLastUserLoginTime());
    }

    /** Waits for a shown dialog with these texts, also when another one, such as the feed's feeling dialog, opened over it. */
    public static AlertDialog dialog(String... texts) {
        // Only dialogs still showing count. When several match, the last one in the shown list
        // wins.
        Dialog[] found = new Dialog[1];
        AppRunner.idleUntil(() -> {
            found[0] = null;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && AppRunner.texts(d.getWindow().getDecorView()).containsAll(Arrays.asList(texts))) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return (AlertDialog) found[0];
    }

    /** The app's preferences file of that name, or the default one for null. */
    public static SharedPreferences prefs(String name) {
        return name == null ? PreferenceManager.getDefaultSharedPreferences(AppRunner.app()) : AppRunner.app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Opens the near friends tab and returns its list. */
    public static RecyclerView tab(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        AppRunner.idleUntil(() -> main.findViewById(R.id.near_friend_list) != null);
        return main.findViewById(R.id.near_friend_list);
    }

    /** A latitude over 100 km from every located user, so "near" and "around" find only this test's users. */
    public static double spot() {
        // nanoTime in microseconds, modulo 120000 and divided by 1000, ranges from -60 up to just
        // under 60. A value within 1 degree of latitude of any located user, about 111 km, is
        // drawn again by recursion.
        double lat = -60 + (System.nanoTime() / 1000 % 120000) / 1000.0;
        return StubServer.state().users.values().stream().anyMatch(u -> u.loc != null && Math.abs(u.loc[0] - lat) < 1) ? spot() : lat;
    }

    public static String nick() {
        // nanoTime modulo 36^5 (60466176), written in base 36, gives at most five characters. One
        // digit of seq follows them.
        return "nf" + Long.toString(System.nanoTime() % 60466176L, 36) + (seq++ % 10);
    }

    /** A user made through the server API, logged in from (lat, 127); returns nickname, token and userSn. */
    public static String[] user(String sex, double lat, String intro) throws Exception {
        String nick = nick();
        Map<String, Object> profile = new HashMap<>();
        profile.put("nickName", nick);
        profile.put("sex", sex);
        profile.put("old", 25);
        profile.put("profile", intro);
        String where = "{\"latitude\":" + lat + ",\"longitude\":127}";
        // Creates the account with the nickname as device key, then logs in with the returned
        // token and the location header to get the userSn.
        String token = api("users/createWithDeviceKey", null, where, "deviceKey", nick, "user", profile).getAsJsonObject().get("token").getAsString();
        String sn = api("users/login", token, where, "deviceKey", nick).getAsJsonObject().get("userSn").getAsString();
        return new String[]{nick, token, sn};
    }

    /**
     * The trailing arguments alternate name and value, and an odd count throws. The parameter map
     * is posted as JSON in the form field _jsonRq. The test fails unless successYn is true, and
     * the result element is returned.
     */
    public static JsonElement api(String uri, String token, String where, Object... kv) throws Exception {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put((String) kv[i], kv[i + 1]);
        }
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://api.example/" + uri).openConnection();
        connection.setDoOutput(true);
        // The Authorization and Request-Location headers are sent only when a value is given.
        if (token != null) {
            connection.setRequestProperty("Authorization", token);
        }
        if (where != null) {
            connection.setRequestProperty("Request-Location", where);
        }
        connection.getOutputStream().write(("_jsonRq=" + URLEncoder.encode(new Gson().toJson(params), "UTF-8")).getBytes("UTF-8"));
        JsonObject answer = JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), "UTF-8")).getAsJsonObject();
        assertTrue(answer.toString(), answer.get("successYn").getAsBoolean());
        return answer.get("result");
    }
}
