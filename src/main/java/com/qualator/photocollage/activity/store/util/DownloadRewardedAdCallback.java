/*
 * Receives the result of the RewardedAd.load started in DownloadDialog.init and writes it into
 * that dialog's shared fields. If loadingDialog is showing, a loaded ad dismisses it and is shown
 * at once, while a failure only dismisses it.
 */
package com.qualator.photocollage.activity.store.util;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

class DownloadRewardedAdCallback extends RewardedAdLoadCallback {
    final DownloadDialog dialog;

    DownloadRewardedAdCallback(final DownloadDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {

        dialog.rewardedAd = rewardedAd;
        if (dialog.loadingDialog.isShowing()) {
            dialog.loadingDialog.dismiss();
            dialog.showRewardedAd();
        }
    }
    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        dialog.rewardedAd = null;
        if (dialog.loadingDialog.isShowing()) {
            dialog.loadingDialog.dismiss();
        }
        // Makes the next showRewardedAd call with no ad start the download directly.
        dialog.adUnavailable = true;
    }



}
