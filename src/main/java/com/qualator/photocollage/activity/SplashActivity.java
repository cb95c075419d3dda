/*
 * Shows a full-screen splash, starts loading an interstitial ad, and after a fixed delay opens
 * MainActivity, showing the ad first if it has loaded by then. onCreate schedules the delayed
 * navigation before it asks for the ad, so the wait does not depend on how long loading takes. The
 * ad load callbacks and the delayed runnable share the interstitialAd field. The runnable shows
 * the ad only if that field is non-null when it fires, and in that case the ad's dismiss or
 * show-failure callback does the navigation. Every path passes KEY_AD_SHOWN so MainActivity can
 * tell whether an ad was displayed.
 */
package com.qualator.photocollage.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.qualator.photocollage.R;
import com.qualator.photocollage.utils.Constants;
import com.qualator.photocollage.utils.Helper;
import com.qualator.photocollage.utils.MyRemoteConfig;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends AppCompatActivity implements MyRemoteConfig.SingletonListener {
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    /**
     * Set by the load callback and cleared after dismissal, a failure to show or a failure to
     * load; non-null means an ad is ready to show.
     */
    private InterstitialAd interstitialAd;
    private boolean delayStarted;
    /**
     * Wait in milliseconds before navigating; 5000 gives a five-second splash.
     */
    private int splashDelay = 5000;
    public final String logTag = SplashActivity.class.getSimpleName();

    /**
     * Requests an interstitial for the given unit ID and only stores the result; display waits for
     * the scheduled runnable.
     */
    private void loadInterstitialAd(String interstitialAdID) {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAdLoadCallback adLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                // Once the ad is shown, this callback takes over navigation, so the runnable does
                // not start MainActivity itself on that path.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // An interstitial is single-use, so the reference is dropped before
                        // leaving the screen with KEY_AD_SHOWN true.
                        interstitialAd = null;
                        // Called when fullscreen content is dismissed.
                        Log.d("TAG", "The ad was dismissed.");
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        intent.putExtra(Constants.KEY_AD_SHOWN, true);
                        startActivity(intent);
                        finish();
                        Helper.applyExitTransition(SplashActivity.this);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // A show failure still leaves the splash, but reports KEY_AD_SHOWN false
                        // because nothing was displayed.
                        interstitialAd = null;

                        // Called when fullscreen content failed to show.
                        Log.d("TAG", "The ad failed to show.");
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        intent.putExtra(Constants.KEY_AD_SHOWN, false);
                        startActivity(intent);
                        finish();
                        Helper.applyExitTransition(SplashActivity.this);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        Log.d("TAG", "The ad was shown.");
                    }
                });

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load leaves the field null, so when the timer fires it falls through to
                // plain navigation.
                interstitialAd = null;

            }
        };
        InterstitialAd.load(this, interstitialAdID, adRequest, adLoadCallback);
    }

    /**
     * Posts one delayed check to the main thread's looper, since onCreate runs there. The check
     * runs once after splashDelay ms, so an ad that finishes loading later is not shown by this
     * path.
     */
    private void scheduleNavigation(String msg) {
        delayStarted = true;
        Log.d(logTag, msg);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null) {
                    showInterstitialAd();
                } else {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.putExtra(Constants.KEY_AD_SHOWN, false);
                    startActivity(intent);
                    finish();
                    Helper.applyExitTransition(SplashActivity.this);
                }
            }
        }, splashDelay);
    }

    /**
     * Expects interstitialAd to be non-null; the scheduled runnable checks this before calling.
     */
    public void showInterstitialAd() {
        interstitialAd.show(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        delayStarted = false;
        preferences = super.getSharedPreferences(Constants.PREFS_NAME,
                MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        // The timer starts before the ad request, so the splash lasts splashDelay rather than load
        // time plus splashDelay.
        scheduleNavigation("Starting Point : From onCreate()");
        // Resets the shared counters kept in Constants each time this screen is created.
        Constants.sessionCount = 0;
        Constants.actionCount = 0;
        Constants.screenCount = 0;


        MyRemoteConfig.getInstance().setListener(this);
        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add("YOUR_TEST_DEVICE_ID");
        testDeviceIds.add("");
        // Test device IDs go into the global request configuration before the first ad request so
        // that they apply to it.
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
        // Prefers the unit ID from the remote config singleton and falls back to the string
        // resource when that returns null.
        if (MyRemoteConfig.getInstance().getInterstitialAdId() != null) {
            loadInterstitialAd(MyRemoteConfig.getInstance().getInterstitialAdId());
        } else {
            loadInterstitialAd(getResources().getString(R.string.admob_main_screen_interstitial_ads));
        }

    }


}
