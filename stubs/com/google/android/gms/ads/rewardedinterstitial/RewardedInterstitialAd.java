/*
 * Stand-in for AdMob's RewardedInterstitialAd (not served): load succeeds at once; show reports
 * shown, grants the reward item, then reports dismissed.
 */
package com.google.android.gms.ads.rewardedinterstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdsStub;

public class RewardedInterstitialAd extends AdsStub.Rewarded {
    private RewardedInterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            final RewardedInterstitialAdLoadCallback loadCallback) {
        AdsStub.post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdLoaded(new RewardedInterstitialAd());
            }
        });
    }
}
