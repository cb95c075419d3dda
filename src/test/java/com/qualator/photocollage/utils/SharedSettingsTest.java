package com.qualator.photocollage.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Values that screens hand to each other under different names, and the ad settings. */
@RunWith(RobolectricTestRunner.class)
public class SharedSettingsTest {

    @Test
    public void storeAndEditorKeysMeet() {
        assertEquals(Constants.fromKey, Constants.EXTRA_SOURCE);
        assertEquals(Constants.fromKey, Constants.KEY_SOURCE_SCREEN);
        assertEquals(Constants.resNameKey, Constants.EXTRA_CONTENT_TYPE);
        assertEquals(Constants.resNameKey, Constants.KEY_DOWNLOAD_TYPE);
        assertEquals(Constants.effectPathKey, Constants.EXTRA_STICKER_NAME);
        assertEquals(Constants.effectPathKey, Constants.KEY_THUMB_PATH);
        assertEquals(Constants.KEY_AD_SHOWN, Constants.adsLoadInterstitialKey);
        assertEquals(Constants.editKey, Constants.SOURCE_EDITOR);
        assertEquals(Constants.editKey, Constants.SOURCE_EFFECT);
        assertEquals(Constants.storeDownloadKey, Constants.SOURCE_DOWNLOAD);
        assertEquals(Constants.mainKey, Constants.SOURCE_DEFAULT);
        assertEquals("Sticker", Constants.CONTENT_STICKER);
        assertEquals("Spiral", Constants.TYPE_SPIRAL);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(context.getPackageName() + "_preferences", Constants.prefsName);
    }

    @Test
    public void downloadCycleReturnsToTheAdStep() {
        Constants.cycleIndex = 1;
        Constants.advanceCycle();
        assertEquals(2, Constants.cycleIndex);
        Constants.advanceCycle();
        Constants.advanceCycle();
        assertEquals(1, Constants.cycleIndex);
    }

    @Test
    public void unsetAdIdsAreNullSoCallersUseTheirResources() {
        MyRemoteConfig config = MyRemoteConfig.getInstance();
        assertNull(config.getInterstitialAdId());
        assertNull(config.getMainScreenAdsFormat());
        RuntimeEnvironment.getApplication().getSharedPreferences(MyRemoteConfig.FILE_NAME, Context.MODE_PRIVATE)
                .edit().putString("rewarded_interstitial_ads", "unit-1").commit();
        assertEquals("unit-1", config.getRewardedInterstitialId());
        assertEquals("unit-1", config.getRewardedInterstitialAdsId());
    }
}
