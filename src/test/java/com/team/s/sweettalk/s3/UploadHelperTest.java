/*
 * Checks UploadHelper against the in-memory stub server, with Robolectric driving the app. A new
 * user uploads a 2000x1000 PNG. The test checks the returned S3 URL and the stored bytes and size.
 * It then waits for the original path to be recorded and checks that a second upload of the same
 * file reuses that URL. Last, it uploads a small file with no extension.
 */
package com.team.s.sweettalk.s3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.team.s.sweettalk.AppRunner;
import com.team.s.sweettalk.MainActivity;
import com.team.s.sweettalk.common.account.AccountManager;
import com.team.s.sweettalk.common.model.ProfileVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UploadHelperTest {
    /**
     * Blocks the test until the listener delivers a URL. The one-element array lets the anonymous
     * listener write the result back, and onError rethrows so an upload failure fails the test.
     */
    private static String upload(ProfileVo me, File file) {
        String[] url = new String[1];
        UploadHelper.upload(AppRunner.app(), me, "img", file, new UploadHelper.OnUploadCompleteListener() {
            @Override
            public void onComplete(String u) {
                url[0] = u;
            }

            @Override
            public void onError(Exception e) {
                throw new AssertionError(e);
            }
        });
        AppRunner.idleUntil(() -> url[0] != null);
        return url[0];
    }

    @Test
    public void largePictureIsScaledUploadedUnderItsKeyAndReusedByOriginalPath() throws Exception {
        AppRunner.reset();
        // The name suffix is the nanosecond clock mod 10000000, so it is at most seven digits, for
        // example "u1234567", and differs between runs.
        MainActivity main = AppRunner.signUp("u" + System.nanoTime() % 10000000, "F");
        ProfileVo me = AccountManager.getInstance(main).getAccount().getUser();
        File big = new File(main.getFilesDir(), "big.png");
        try (OutputStream out = new FileOutputStream(big)) {
            Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        State state = StubServer.state();

        String url = upload(me, big);
        String key = "img/F/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + me.getUserSn() + "_";
        // Group 1 captures the object key, which is then looked up in the stub's S3 map. The host
        // accepts either "s3." or "s3-" before the region.
        Matcher m = Pattern.compile("https://sweetchats3\\.s3[.-]ap-northeast-2\\.amazonaws\\.com/(" + Pattern.quote(key) + "[a-z]{10}\\.jpg)").matcher(url);
        assertTrue(url, m.matches());
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without building a bitmap.
        size.inJustDecodeBounds = true;
        byte[] stored = state.s3.get(m.group(1));
        BitmapFactory.decodeByteArray(stored, 0, stored.length, size);
        // The first two bytes must be the JPEG start marker ffd8. 2000x1000 must come back as
        // 1024x512, which keeps the 2:1 ratio.
        assertEquals("ffd8 1024x512", String.format("%02x%02x %dx%d", stored[0], stored[1], size.outWidth, size.outHeight));
        // The path is recorded separately from onComplete, so the test polls until the stub maps
        // "userSn:path" to the same URL.
        AppRunner.idleUntil(() -> url.equals(state.pictures.get(me.getUserSn() + ":" + big.getPath())));

        int objects = state.s3.size();
        // The same file again must yield the identical URL, and the S3 object count must not
        // change.
        assertEquals(url, upload(me, big));
        assertEquals(objects, state.s3.size());

        File small = new File(main.getFilesDir(), "small");
        try (OutputStream out = new FileOutputStream(small)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String plain = upload(me, small);
        // An extensionless source keeps the same key prefix plus ten letters, but without the
        // ".jpg" suffix.
        assertTrue(plain, plain.matches(".*/" + Pattern.quote(key) + "[a-z]{10}"));
    }
}
