package com.qualator.photocollage.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings that a remote config service would deliver (ad unit ids and the home ad format).
 * The values come from a local preferences file, "remote_config", read once by init. A getter
 * answers null when its value is unset, so the callers fall back to their string resources.
 * Several getters are the same value under the callers' different names.
 */
public class MyRemoteConfig {
    public static final String FILE_NAME = "remote_config";

    /** Told when the values have been loaded. */
    public interface SingletonListener {
        default void onRemoteConfigLoaded() {
        }
    }

    private static MyRemoteConfig instance;
    private SharedPreferences values;
    private SingletonListener listener;

    private MyRemoteConfig() {
    }

    public static synchronized MyRemoteConfig getInstance() {
        if (instance == null) {
            instance = new MyRemoteConfig();
        }
        return instance;
    }

    /** Loads the values; called once by the application at start. */
    public void init(Context context) {
        values = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (listener != null) {
            listener.onRemoteConfigLoaded();
        }
    }

    public void setListener(SingletonListener listener) {
        this.listener = listener;
        if (values != null && listener != null) {
            listener.onRemoteConfigLoaded();
        }
    }

    private String get(String key) {
        if (values == null) {
            return null;
        }
        String value = values.getString(key, null);
        return value == null || value.isEmpty() ? null : value;
    }

    public String getAdmobAppId() {
        return get("admob_app_id");
    }

    public String getAppOpenPlacement() {
        return get("app_open_placement");
    }

    public String getMainScreenBannerPlacement() {
        return get("main_screen_banner_placement");
    }

    /** "ADAPTIVE", "NATIVE", another banner format, or null. */
    public String getMainScreenAdsFormat() {
        return get("main_screen_ads_format");
    }

    public String getMainScreenNativePlacement() {
        return get("main_screen_native_placement");
    }

    public String getMainScreenInterstitialAds() {
        return get("main_screen_interstitial_ads");
    }

    public String getInterstitialAdId() {
        return getMainScreenInterstitialAds();
    }

    public String getGalleryInterstitialAds() {
        return get("gallery_interstitial_ads");
    }

    public String getRewardedInterstitialAds() {
        return get("rewarded_interstitial_ads");
    }

    public String getRewardedInterstitialId() {
        return getRewardedInterstitialAds();
    }

    public String getRewardedInterstitialAdsId() {
        return getRewardedInterstitialAds();
    }

    public String getCollageSaveInterstitialAds() {
        return get("collage_save_interstitial_ads");
    }

    public String getCollageSaveInterstitialAdsId() {
        return getCollageSaveInterstitialAds();
    }

    public String getEditorSaveInterstitialAds() {
        return get("editor_save_interstitial_ads");
    }

    public String getEditorSaveAdId() {
        return getEditorSaveInterstitialAds();
    }

    public String getMirrorSaveInterstitial() {
        return get("mirror_save_interstitial");
    }

    public String getMirrorSaveInterstitialId() {
        return getMirrorSaveInterstitial();
    }

    public String getFilmStripInterstitialAds() {
        return get("film_strip_interstitial_ads");
    }

    public String getPipScreenInterstitialAds() {
        return get("pip_screen_interstitial_ads");
    }

    public String getImageSelectionBannerAds() {
        return get("image_selection_banner_ads");
    }

    public String getShareScreenBannerAds() {
        return get("share_screen_banner_ads");
    }

    public String getStickerDownloadRewardedVideo() {
        return get("sticker_download_rewarded_video");
    }

    public String getStickerDownloadMessage() {
        return getStickerDownloadRewardedVideo();
    }
}
