/*
 * Stand-in for AdMob's MobileAds (not served): keeps the request configuration and reports
 * initialization complete at once.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    /**
     * Only posts completion with an empty status; AdMob first starts the SDK and its adapters.
     */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        AdsStub.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitializationComplete(new InitializationStatus());
                }
            }
        });
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
