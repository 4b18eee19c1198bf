package com.team.s.sweettalk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.team.s.sweettalk.auth.JoinActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's run command: starts the stub server, launches the launcher activity as a phone
 * would, prints the texts of the screen it shows and saves it as target/screen.png. With
 * -Dnickname=... it signs up on the join screen and shows the main screen instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    @Test
    public void run() throws Exception {
        AppRunner.reset();
        AppRunner.setLocation(37.5665, 126.9780);
        String nickname = System.getProperty("nickname");
        Activity shown = nickname == null ? AppRunner.next(AppRunner.launch(), JoinActivity.class) : AppRunner.signUp(nickname, "F");
        AppRunner.pause(1000);
        View screen = shown.getWindow().getDecorView();
        System.out.println("Screen " + shown.getClass().getSimpleName() + ": " + AppRunner.texts(screen));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
