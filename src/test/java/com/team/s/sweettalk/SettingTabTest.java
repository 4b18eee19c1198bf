/*
 * Exercises the more tab of a freshly signed-up user against the stub server: profile editing with
 * field checks and picture upload, setting an account id and password and logging in with them,
 * the notice order, daily attendance, the outbound links and the settings screen. Each test
 * compares what the screen shows with the server's recorded state.
 */
package com.team.s.sweettalk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.team.s.sweettalk.auth.JoinActivity;
import com.team.s.sweettalk.auth.account.AccountActivity;
import com.team.s.sweettalk.common.account.AccountManager;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.imageview.CustomNetworkImageView;
import com.team.s.sweettalk.common.profile.ProfileActivity;
import com.team.s.sweettalk.notice.NoticeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fr.ganfra.materialspinner.MaterialSpinner;
import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingTabTest {
    /**
     * The stub server's records, read to learn what the app actually sent and stored.
     */
    private final State state = StubServer.state();
    private MainActivity main;
    /**
     * The server-side record of the user that signUpToMoreTab signed up last; assertions read it
     * after the app saves.
     */
    private State.User me;

    @Before
    public void setUp() throws Exception {
        AppRunner.reset();
    }

    /**
     * Dropping the saved token makes the next launch go through the join screen again, so the
     * following sign-up creates a second user; commit writes the change before the next launch
     * reads it.
     */
    private static void forgetToken() {
        PreferenceManager.getDefaultSharedPreferences(AppRunner.app()).edit().remove("token").commit();
    }

    private void signUpToMoreTab() {
        main = AppRunner.signUp(StartTest.nick(), "M");
        me = state.users.get(main.getIntent().getIntExtra("userSn", 0));
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(3);
        // The index 3 chosen above is the fourth tab; its buttons exist only after that page is
        // built, so the wait is for btn_setting to appear.
        AppRunner.idleUntil(() -> main.findViewById(R.id.btn_setting) != null);
    }

    /**
     * Clicks a button on the main screen and returns the activity it started, built with its
     * intent.
     */
    private <T extends Activity> T open(int button, Class<T> cls) {
        main.findViewById(button).performClick();
        return AppRunner.next(main, cls);
    }

    private View profileForm() {
        ProfileActivity screen = open(R.id.btn_chnage_profile, ProfileActivity.class);
        return screen.getSupportFragmentManager().findFragmentById(R.id.container_profile).getView();
    }

    /**
     * The age spinner position is age minus 19: sign-up picks position 3, so a stored age of 22
     * shows as position 3, and 24 shows as 5. Sex shows as 남자 because these users sign up as M.
     */
    private static void assertForm(View form, String nickname, String intro, int old) {
        assertEquals(Arrays.asList(nickname, intro, old - 19, "남자"), Arrays.asList(
                ((TextView) form.findViewById(R.id.update_profile_nickname)).getText().toString(),
                ((TextView) form.findViewById(R.id.update_profile_profile)).getText().toString(),
                ((MaterialSpinner) form.findViewById(R.id.update_profile_old)).getSelectedItemPosition(),
                ((TextView) form.findViewById(R.id.update_profile_sex)).getText().toString()));
    }

    /**
     * String.valueOf turns a missing toast into the text null, so the wait keeps going instead of
     * throwing.
     */
    private static void toast(String text) {
        AppRunner.idleUntil(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void changeProfileShowsStoredValuesChecksFieldsAndSaves() {
        // A first user takes this nickname, then the token is forgotten, so the second sign-up is
        // a different user whose edit can collide with it.
        String taken = StartTest.nick();
        AppRunner.signUp(taken, "F");
        forgetToken();
        signUpToMoreTab();
        View form = profileForm();
        assertForm(form, me.nickName, "", 22);
        EditText nickname = form.findViewById(R.id.update_profile_nickname);
        EditText intro = form.findViewById(R.id.update_profile_profile);
        MaterialSpinner old = form.findViewById(R.id.update_profile_old);
        View save = form.findViewById(R.id.btn_update_profile_save);

        // Three invalid fields at once: an empty nickname, a 21-character intro over the
        // 20-character limit, and spinner position 0, which holds no age; all three errors must
        // appear after a single click.
        nickname.setText("");
        intro.setText("123456789012345678901");
        old.setSelection(0);
        save.performClick();
        assertEquals(Arrays.asList("닉네임을 입력해주세요.", "자기소개는 20자 이하로 입력해주세요.", "나이를 선택해주세요."),
                Arrays.asList(nickname.getError().toString(), intro.getError().toString(), old.getError().toString()));

        nickname.setText(taken);
        intro.setText("안녕하세요");
        old.setSelection(5);
        save.performClick();
        // The taken nickname only fails once the server answers, so the test waits for the error
        // instead of asserting it at once.
        AppRunner.idleUntil(() -> "이미 사용중인 닉네임입니다.".equals(String.valueOf(nickname.getError())));

        String mine = StartTest.nick();
        nickname.setText(mine);
        save.performClick();
        toast("저장되었습니다.");
        assertEquals(Arrays.asList(mine, "안녕하세요", 24, "M"), Arrays.asList(me.nickName, me.profile, me.old, me.sex));
        assertEquals(mine, AccountManager.getInstance(main).getAccount().getUser().getNickName());
        assertForm(profileForm(), mine, "안녕하세요", 24);
    }

    private static void pick(View form, int item) {
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        form.findViewById(R.id.btn_upload_picture).performClick();
        AppRunner.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != last);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("[앨범에서 선택, 랜덤 사진]", Arrays.toString(shadowOf(dialog).getItems()));
        shadowOf(dialog).clickOnItem(item);
    }

    /**
     * Inserts a gallery row and writes a 64 by 64 JPEG at the file path the content resolver
     * reports for it, so the app can read real image bytes from the returned uri.
     */
    private static Uri galleryPicture() throws Exception {
        ContentResolver resolver = AppRunner.app().getContentResolver();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "me.jpg");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            File file = new File(c.getString(0));
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        return uri;
    }

    private static void pickFromGallery(View form, Uri picture) {
        pick(form, 0);
        Activity screen = (Activity) form.getContext();
        // The app asks through a chooser wrapping ACTION_PICK; the result is handed back as if the
        // gallery had returned this uri.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
    }

    @Test
    public void pictureFromGalleryUploadsOnceRandomShowsServerPictureSaveKeepsShown() throws Exception {
        signUpToMoreTab();
        View form = profileForm();
        CustomNetworkImageView image = form.findViewById(R.id.update_profile_profileImage);
        Uri picture = galleryPicture();
        // The number of stored S3 objects before any pick, used to prove the gallery picture is
        // uploaded exactly once.
        int objects = state.s3.size();

        pickFromGallery(form, picture);
        AppRunner.idleUntil(() -> String.valueOf(image.getImageURL()).contains("sweetchats3"));
        String uploaded = image.getImageURL();
        assertEquals(objects + 1, state.s3.size());
        AppRunner.idleUntil(() -> state.pictures.containsValue(uploaded));

        pick(form, 1);
        AppRunner.idleUntil(() -> String.valueOf(image.getImageURL()).startsWith("https://api.example/images/default/"));

        pickFromGallery(form, picture);
        // Picking the same picture again brings back the earlier URL, and the object count stays
        // at one more.
        AppRunner.idleUntil(() -> uploaded.equals(image.getImageURL()));
        assertEquals(objects + 1, state.s3.size());

        // Saving stores whatever image is shown, here the uploaded URL.
        form.findViewById(R.id.btn_update_profile_save).performClick();
        toast("저장되었습니다.");
        assertEquals(uploaded, me.image);

        // A uri with no gallery row cannot be read, which ends in the generic error toast.
        pickFromGallery(form, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "999999"));
        toast(main.getString(R.string.notify_error));
    }

    @Test
    public void accountIdAndPasswordLogInOnANewStart() {
        signUpToMoreTab();
        // The first user gets an id, then a second user signs up, so that id is already taken for
        // them.
        State.User other = me;
        other.id = "id" + other.sn;
        forgetToken();
        signUpToMoreTab();
        AccountActivity account = open(R.id.btn_manage_account, AccountActivity.class);
        TextView shown = account.findViewById(R.id.account_current_id);
        EditText id = account.findViewById(R.id.account_id);
        assertEquals("설정된 아이디가 없습니다.", shown.getText().toString());

        id.setText(other.id);
        ((EditText) account.findViewById(R.id.account_password)).setText("pw1234");
        account.findViewById(R.id.btn_account_save).performClick();
        // The server rejects the duplicate id, and the app shows this as an error on the id field.
        AppRunner.idleUntil(() -> "이미 사용중인 아이디입니다.".equals(String.valueOf(id.getError())));

        String mine = "me" + me.sn;
        id.setText(mine);
        account.findViewById(R.id.btn_account_save).performClick();
        // After a successful save the screen shows the new id, and the server holds both the id
        // and the password.
        AppRunner.idleUntil(() -> ("현재 아이디 : " + mine).equals(shown.getText().toString()));
        assertEquals(Arrays.asList(mine, "pw1234"), Arrays.asList(me.id, me.password));

        // With the token gone, the launch lands on the join screen, whose login dialog takes the
        // saved id and password; the main screen then opens for the same user number.
        forgetToken();
        SplashActivity splash = AppRunner.launch();
        JoinActivity join = AppRunner.next(splash, JoinActivity.class);
        join.findViewById(R.id.btn_login).performClick();
        AppRunner.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.login_id)).setText(mine);
        ((EditText) dialog.findViewById(R.id.login_password)).setText("pw1234");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idleUntil(join::isFinishing);
        AppRunner.returnResult(splash, join);
        assertEquals(me.sn, AppRunner.next(splash, MainActivity.class).getIntent().getIntExtra("userSn", 0));
    }

    @Test
    public void noticesShowNewestFirst() {
        signUpToMoreTab();
        NoticeActivity notices = open(R.id.btn_notice, NoticeActivity.class);
        RecyclerView list = notices.findViewById(R.id.notice_list);
        // All notice rows must be laid out before the screen's texts are read.
        AppRunner.idleUntil(() -> list.getChildCount() == state.notices.size());
        // The expected texts start with the screen title, then list the title, formatted date and
        // content of each notice, from the last in the server list to the first.
        List<String> expected = new ArrayList<>(Arrays.asList("공지사항"));
        for (int i = state.notices.size() - 1; i >= 0; i--) {
            State.Notice n = state.notices.get(i);
            expected.addAll(Arrays.asList(n.title, new SimpleDateFormat("yyyy.MM.dd").format(n.created), n.content));
        }
        assertEquals(expected, AppRunner.texts(notices.getWindow().getDecorView()));
    }

    @Test
    public void attendancePaysOnceADayThenSaysAlreadyDone() {
        signUpToMoreTab();
        // The expected total is taken before the click, from the user's points plus the server's
        // attendance amount.
        int points = me.point + state.num("attendancePoint");
        main.findViewById(R.id.btn_attendence).performClick();
        toast(state.num("attendancePoint") + "포인트가 지급되었습니다.");
        assertEquals(points, (int) AccountManager.getInstance(main).getAccount().getAccount().getPoint());

        // A second click on the same day pays nothing and leaves the server's points at the
        // earlier total.
        main.findViewById(R.id.btn_attendence).performClick();
        toast("이미 출석체크를 하셨습니다.");
        assertEquals(points, me.point);
    }

    @Test
    public void attendanceOtherErrorShowsGenericNotice() {
        signUpToMoreTab();
        // Replacing the access token makes attendance fail for a reason other than already done,
        // so only the generic error shows and no attendance day is recorded.
        GsonRequester.accessToken = "expired";
        main.findViewById(R.id.btn_attendence).performClick();
        toast(main.getString(R.string.notify_error));
        assertNull(me.attendanceDay);
    }

    @Test
    public void rateQuestionTermsSendIntentsAndSettingsOpens() {
        signUpToMoreTab();
        // With no app for market links nothing is started; after installStore the same click opens
        // the store page.
        main.findViewById(R.id.btn_evaluation).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        AppRunner.installStore();
        main.findViewById(R.id.btn_evaluation).performClick();
        assertEquals(Uri.parse("market://details?id=com.team.s.angChat"), shadowOf(main).getNextStartedActivity().getData());

        main.findViewById(R.id.btn_question).performClick();
        // The question button likewise starts nothing until some app handles mailto, then sends to
        // the support address.
        assertNull(shadowOf(main).getNextStartedActivity());
        AppRunner.install(new ComponentName("mail", "Mail"), Intent.ACTION_SENDTO, "mailto");
        main.findViewById(R.id.btn_question).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " mailto:", mail.getAction() + " " + mail.getData());
        assertArrayEquals(new String[]{"contact@app-support.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        main.findViewById(R.id.btn_terms).performClick();
        Intent terms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://www.app-site.example/terms", terms.getAction() + " " + terms.getData());

        SettingsActivity settings = open(R.id.btn_setting, SettingsActivity.class);
        // The settings screen shows only its title and the version line.
        assertEquals(Arrays.asList("설정", "버전 1.10"), AppRunner.texts(settings.getWindow().getDecorView()));
    }
}
