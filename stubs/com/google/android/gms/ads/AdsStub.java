/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which no registry serves with this API. Helper
 * shared by the stand-in's classes: every load succeeds at once (posted to the main thread), and
 * a full-screen ad reports shown, then dismissed, without showing anything.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

public final class AdsStub {
    private AdsStub() {
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void showFullScreen(final FullScreenContentCallback callback, final Runnable reward) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                }
                if (reward != null) {
                    reward.run();
                }
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }

    /** Shared body of the rewarded stand-ins: show reports shown, grants the reward, then dismissed. */
    public abstract static class Rewarded {
        private FullScreenContentCallback callback;

        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        public RewardItem getRewardItem() {
            return RewardItem.GRANTED;
        }

        public void show(Activity activity, final OnUserEarnedRewardListener listener) {
            showFullScreen(callback, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onUserEarnedReward(getRewardItem());
                    }
                }
            });
        }
    }
}
