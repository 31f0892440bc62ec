package com.dalradex.creative.graffiti.maker.plate.logo.design;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dalradex.creative.graffiti.maker.plate.logo.design.activity.MainActivity;
import com.example.appcenter.retrofit.APIService;
import com.example.appcenter.standin.AppCenterServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command (not part of the test run): the host's part only. It starts the app
 * center stand-in server on loopback, starts the app from its launcher activity the way a phone
 * would, follows each started activity until the home screen, and writes a PNG of every screen it
 * shows to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Set before any screen is built, so it is already in place when the splash screen starts.
        System.setProperty(APIService.BASE_URL_PROPERTY, AppCenterServer.start());
        Activity activity = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
        int screen = 1;
        shoot(activity, screen++);
        while (!(activity instanceof MainActivity)) {
            Intent next = null;
            // Up to 100 steps of 100 ms, about 10 s of looper time per screen. Stops at the first
            // started activity.
            for (int i = 0; i < 100 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(activity).getNextStartedActivity();
            }
            // Nothing was started in that time, so it stops and reports the screen it reached.
            if (next == null) {
                break;
            }
            Class<? extends Activity> screenClass =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Built from the intent itself, so the next screen gets its extras.
            activity = Robolectric.buildActivity(screenClass, next).setup().get();
            shoot(activity, screen++);
        }
        System.out.println("Arrived at " + activity.getClass().getSimpleName());
    }

    private static void shoot(Activity activity, int number) throws Exception {
        View root = activity.getWindow().getDecorView();
        // setup() lays out the decor view. A zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, number + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written: " + file);
    }
}
