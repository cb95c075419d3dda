package com.qualator.photocollage.col;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

/**
 * Writes the load result into the activity. rewardedAdLoading is reset on both outcomes, and rewardedAd is
 * null after a failure.
 */
class CollageRewardedAdLoadCallback extends RewardedInterstitialAdLoadCallback {

    final PhotoCollageActivity activity;

    CollageRewardedAdLoadCallback(PhotoCollageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
        activity.rewardedAd = rewardedInterstitialAd;
        activity.rewardedAdLoading = false;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        activity.rewardedAd = null;
        activity.rewardedAdLoading = false;
    }
}
