/*
 * Stand-in for AdMob's FullScreenContentCallback (not served).
 */
package com.google.android.gms.ads;

/**
 * AdMob's class also has onAdClicked and onAdImpression.
 */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }
}
