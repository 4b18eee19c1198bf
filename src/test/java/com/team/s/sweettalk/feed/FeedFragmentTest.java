/*
 * Robolectric tests of the feed tab. They cover the saved scope choice, paging and reloading,
 * writing and deleting a feed, the automatic feeling post after sign-up, and the category dialog.
 * Each test signs up a male user at its own latitude and checks what was written by reading the
 * stub server's feed list. feed finds the FeedFragment among the activity's fragments, and
 * lastFeed returns the newest server feed while holding the state object's lock.
 */
package com.team.s.sweettalk.feed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.team.s.sweettalk.AppRunner;
import com.team.s.sweettalk.MainActivity;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FeedFragmentTest {
    @Before
    public void setUp() throws Exception {
        AppRunner.reset();
    }

    /**
     * The nickname is the prefix plus the last six digits of the nanosecond clock, which keeps
     * sign-ups distinct within a run.
     */
    private static MainActivity signUp(String prefix, double lat) {
        AppRunner.setLocation(lat, 127.0);
        return AppRunner.signUp(prefix + System.nanoTime() % 1000000, "M");
    }

    private static FeedFragment feed(MainActivity main) {
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FeedFragment) return (FeedFragment) f;
        }
        throw new AssertionError("no feed tab");
    }

    private static State.Feed lastFeed() {
        // The empty check and the get both run under the state object's lock, so they see the same
        // list.
        synchronized (StubServer.state()) {
            List<State.Feed> feeds = StubServer.state().feeds;
            return feeds.isEmpty() ? null : feeds.get(feeds.size() - 1);
        }
    }

    @Test
    public void savedScopeLoadsFirstSegmentsSaveAndPagesLoadAtTheEnd() throws Exception {
        SharedPreferences scope = AppRunner.app().getSharedPreferences("Check_Category", 0);
        // The scope saved in Check_Category before sign-up must come back as the checked button.
        scope.edit().putString("category", "mytalk").commit();
        MainActivity main = signUp("fp", 35.0);
        View view = feed(main).getView();
        RadioButton mytalk = view.findViewById(R.id.btn_feed_mytalk);
        assertTrue(mytalk.isChecked());
        int[] written = {0};
        // 25 feeds in category 3 are posted straight through the request queue. written counts the
        // successful answers, so the test can wait for all of them.
        for (int i = 0; i < 25; i++) {
            Map<String, Object> p = new HashMap<>();
            p.put("content", "page" + i);
            p.put("category", Collections.singletonList(3));
            MyVolley.getInstance(main).addToRequestQueue(new GsonRequester<Boolean>("feed/write", p, r -> written[0]++, null,
                    new TypeToken<HttpResultVo<Boolean>>() {}.getType()));
        }
        AppRunner.idleUntil(() -> written[0] == 25);
        RecyclerView list = view.findViewById(R.id.feed_list);
        // Clicking the checked mytalk button loads the first page of 20. Scrolling to the end
        // fetches the remaining 5, for 25 in total.
        mytalk.performClick();
        AppRunner.idleUntil(() -> list.getAdapter().getItemCount() == 20);
        list.scrollBy(0, 100000);
        AppRunner.idleUntil(() -> list.getAdapter().getItemCount() == 25);
        // After the scroll, the floating button is expected to have moved down, giving a positive
        // translation.
        assertTrue(main.findViewById(R.id.fab).getTranslationY() > 0);
        // Two quick switches must settle on one page. The count reaches 20 and, after the pause,
        // has not grown past it.
        mytalk.performClick();
        view.findViewById(R.id.btn_feed_near).performClick();
        AppRunner.idleUntil(() -> list.getAdapter().getItemCount() >= 20);
        AppRunner.pause(500);
        assertEquals(20, list.getAdapter().getItemCount());

        view.findViewById(R.id.btn_feed_near).performClick();
        assertEquals("near", scope.getString("category", null));
        // With an expired token the mytalk load fails and the error notice shows, yet mytalk is
        // still saved as the scope.
        GsonRequester.setAccessToken("expired");
        mytalk.performClick();
        TextView notice = view.findViewById(R.id.notify_error);
        AppRunner.idleUntil(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.notify_error), notice.getText().toString());
        assertEquals("mytalk", scope.getString("category", null));

        // makeParam is private, so it is reached by reflection. The expected trees show count 20,
        // the cursor only when one is given, the scope, category 3 and the user's location.
        Method makeParam = FeedFragment.class.getDeclaredMethod("makeParam", String.class, Integer.class);
        makeParam.setAccessible(true);
        // parseString reads leniently, so the unquoted names and values in the expected strings
        // are accepted.
        assertEquals(JsonParser.parseString("{count:20,lastFeedSn:7,criteria:{scope:near,category:[3],location:{latitude:35.0,longitude:127.0}}}"),
                new Gson().toJsonTree(makeParam.invoke(feed(main), "near", 7)));
        assertEquals(JsonParser.parseString("{count:20,criteria:{scope:all,category:[3],location:{latitude:35.0,longitude:127.0}}}"),
                new Gson().toJsonTree(makeParam.invoke(feed(main), "all", null)));
    }

    @Test
    public void fabWritesFeedAndOwnFeedIsDeleted() {
        MainActivity main = signUp("fw", 36.0);
        RecyclerView list = feed(main).getView().findViewById(R.id.feed_list);
        main.findViewById(R.id.fab).performClick();
        WriteFeedActivity write = AppRunner.next(main, WriteFeedActivity.class);
        String text = "write" + System.nanoTime();
        ((EditText) write.findViewById(R.id.write_feed_content)).setText(text);
        write.findViewById(R.id.btn_write_feed_send).performClick();
        // The write screen finishes once the post is done. The server feed must keep the text, the
        // sign-up location 36.0, 127.0 and category 3.
        AppRunner.idleUntil(write::isFinishing);
        State.Feed written = lastFeed();
        assertEquals(text, written.content);
        assertArrayEquals(new double[]{36.0, 127.0}, written.loc, 1e-9);
        assertEquals(Collections.singleton(3), written.category);
        // Handing the result back to main makes the list reload until it shows the new text.
        AppRunner.returnResult(main, write);
        AppRunner.idleUntil(() -> AppRunner.texts(list).contains(text));

        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(text, ((TextView) row.findViewById(R.id.feed_content)).getText().toString());
        // On one's own feed the message button is hidden while the delete button is offered.
        assertEquals(View.GONE, row.findViewById(R.id.btn_feed_message).getVisibility());
        row.findViewById(R.id.btn_feed_delete).performClick();
        AppRunner.pause(200);
        // The pause lets the confirmation dialog appear before its positive button is clicked. The
        // list must then be non-empty and no longer contain the deleted text.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idleUntil(() -> list.getAdapter().getItemCount() > 0 && !AppRunner.texts(list).contains(text));
    }

    @Test
    public void autoFeedPostsTheChosenFeeling() {
        MainActivity main = signUp("fa", 34.0);
        // Sign-up opens the feeling dialog. Picking its first item must post a feed with that
        // text, written by this user.
        AppRunner.idleUntil(() -> main.getFragmentManager().findFragmentByTag("feelingDialog") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) main.getFragmentManager().findFragmentByTag("feelingDialog")).getDialog();
        String feeling = dialog.getListView().getAdapter().getItem(0).toString();
        shadowOf(dialog).clickOnItem(0);
        RecyclerView list = feed(main).getView().findViewById(R.id.feed_list);
        AppRunner.idleUntil(() -> list.getChildCount() > 0 && AppRunner.texts(list.getChildAt(0)).contains(feeling));
        assertEquals(main.getIntent().getIntExtra("userSn", 0), lastFeed().writer);
    }

    @Test
    public void categoryDialogNeedsASelectionAndHandsItOver() {
        MainActivity main = signUp("fc", 33.0);
        CategoryDialogFragment category = new CategoryDialogFragment();
        // There are three categories and none is checked. OK with nothing selected must toast and
        // keep the dialog open. After checking index 2, OK must pass [2] to the listener once and
        // close the dialog.
        category.setCategoryNames(Arrays.asList("일상", "연애", "고민"));
        category.setCheckYnList(Arrays.asList(false, false, false));
        List<List<Integer>> picked = new ArrayList<>();
        category.setOnOkListener(picked::add);
        category.show(main.getFragmentManager(), "category");
        AppRunner.pause(200);
        AlertDialog dialog = (AlertDialog) category.getDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("카테고리를 설정해주세요.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        shadowOf(dialog).clickOnItem(2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Collections.singletonList(Collections.singletonList(2)), picked);
        AppRunner.pause(200);
        assertFalse(dialog.isShowing());
    }
}
