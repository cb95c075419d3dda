/*
 * Checks that the splash screen always goes on to the home screen when no ad gets shown. One test
 * clears the loaded interstitial by reflection and lets the splash timer run out. The other takes
 * the full-screen callback stored on the loaded ad and reports a show failure. Both expect
 * MainActivity to be started with KEY_AD_SHOWN set to false.
 */
package com.qualator.photocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.qualator.photocollage.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void opensHomeDirectlyWhenNoAdLoaded() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Runs the work posted during startup, which is expected to set interstitialAd.
        ShadowLooper.idleMainLooper();
        // The state a failed load leaves behind.
        ReflectionHelpers.setField(controller.get(), "interstitialAd", null);
        // Moves the looper 5 s ahead, so any delayed move on to home has run.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // true is the default, so reading false proves the extra was put explicitly and was not
        // just missing.
        assertFalse(next.getBooleanExtra(Constants.KEY_AD_SHOWN, true));
    }

    @Test
    public void opensHomeWhenTheLoadedAdFailsToShow() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // The callback is read from the ad object the screen holds, which is expected to carry a
        // field named callback.
        Object ad = ReflectionHelpers.getField(controller.get(), "interstitialAd");
        FullScreenContentCallback callback = ReflectionHelpers.getField(ad, "callback");
        callback.onAdFailedToShowFullScreenContent(new AdError(0, "not shown", "test"));
        // No idling happens here: the failure callback itself must start home at once.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra(Constants.KEY_AD_SHOWN, true));
    }
}
