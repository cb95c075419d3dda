/*
 * Receives the result of the rewarded-ad load started in DownloadActivity.onCreate and stores the
 * ad, showing it at once if that activity is waiting with loadingDialog open.
 */
package com.qualator.photocollage.activity.store.activity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

class RewardedLoadCallback extends RewardedAdLoadCallback {
    final DownloadActivity activity;

    RewardedLoadCallback(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        activity.rewardedAd = rewardedAd;
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
            activity.showRewardedAd();
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        activity.rewardedAd = null;
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        // Makes the next showRewardedAd call download without waiting for an ad.
        activity.directDownload = true;
    }
}
