package com.obtezo;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obtezo.activity.LoadingActivity;
import com.obtezo.utils.HttpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README), not a test: opens the app from its launcher under Robolectric with
 * the app's own settings (the stand-in server on 127.0.0.1), lets the main looper run the flow,
 * prints each activity reached and writes a PNG of each screen, and of each dialog shown on it,
 * to target/screens/. Surefire leaves it out unless asked for with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private static final int QUIET_SECONDS = 10;
    private final File screens = new File("target/screens");
    private int shots;

    @Test
    public void start() throws Exception {
        screens.mkdirs();
        AppDriver app = new AppDriver();
        HttpManager.DEVICE_AP_HOST = HttpManager.BROADCAST_HOST = HttpManager.PING_HOST = "127.0.0.1";
        Activity screen = app.launch(LoadingActivity.class);
        reached(screen);
        for (int quiet = 0; quiet < QUIET_SECONDS * 10; quiet++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                screen = app.launch(next);
                reached(screen);
                quiet = 0;
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                shoot(dialog.getWindow().getDecorView(), screen.getClass().getSimpleName() + "-dialog");
            }
        }
        app.close();
    }

    private void reached(Activity screen) throws Exception {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("reached " + screen.getClass().getName());
        shoot(screen.getWindow().getDecorView(), screen.getClass().getSimpleName());
    }

    private void shoot(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File png = new File(screens, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screen " + png);
    }
}
