/*
 * Starts StubServer on ApiStoreClient.PORT and launches SplashActivity under Robolectric. It
 * advances the main looper past the splash delay and checks that the started intent targets
 * MainActivity with KEY_AD_SHOWN set. It then builds MainActivity from that intent and checks that
 * the collage button shows. screenshot measures, lays out and draws each decor view at a fixed
 * size before saving it as PNG.
 */
package com.qualator.photocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.qualator.photocollage.activity.MainActivity;
import com.qualator.photocollage.activity.SplashActivity;
import com.qualator.photocollage.activity.store.net.ApiStoreClient;
import com.qualator.photocollage.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import server.StubServer;

/**
 * The README's start command: starts the app as a user does (the launcher's SplashActivity), lets
 * the splash pass to the home screen with the stub server running, and saves screenshots of both
 * into target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Exact 1080 by 1920 measure and layout give the decor view a definite size before
        // drawing, so every screenshot has the same dimensions.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        // Creates target/screenshots if missing; its result is ignored, since an existing folder
        // also returns false.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void splashPassesToHome() throws Exception {
        StubServer.start(ApiStoreClient.PORT);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        screenshot(splash.get(), "1-splash.png");

        // The splash waits five seconds, shows the loaded interstitial, then opens home.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default is false, so a missing extra fails the check.
        assertTrue(next.getBooleanExtra(Constants.KEY_AD_SHOWN, false));

        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        // Fifty rounds of 20 ms give other threads about a second of real time, and each idle runs
        // on the main thread whatever they have posted.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnCollage).getVisibility());
        screenshot(home, "2-home.png");
    }
}
