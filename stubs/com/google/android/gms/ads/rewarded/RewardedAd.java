/*
 * Stand-in for AdMob's RewardedAd (not served): load succeeds at once; show reports shown,
 * grants the reward item, then reports dismissed.
 */
package com.google.android.gms.ads.rewarded;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdsStub;

public class RewardedAd extends AdsStub.Rewarded {
    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            final RewardedAdLoadCallback loadCallback) {
        AdsStub.post(new Runnable() {
            @Override
            public void run() {
                loadCallback.onAdLoaded(new RewardedAd());
            }
        });
    }
}
