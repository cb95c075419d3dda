/*
 * Runs app-wide startup in onCreate and, as the picker's IApp, gives the photo picker the app
 * context and an engine factory. A new factory object is made on each getPictureSelectorEngine
 * call, while its createEngine returns GlideEngine.getInstance().
 */
package com.qualator.photocollage.activity;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.luck.picture.lib.app.IApp;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.qualator.photocollage.photoselection.GlideEngine;
import com.qualator.photocollage.utils.DataBinder;
import com.qualator.photocollage.utils.MyRemoteConfig;

import java.util.List;

/**
 * The application: starts the ad SDK, loads the settings and the filter data, and hands the photo
 * picker its context and image engine.
 */
public class MyApplication extends Application implements IApp {
    /**
     * Log tag of the startup message and of picker results that arrive without their screen.
     */
    private static final String TAG = "MyApplication";
    /** Default typeface of new text stickers. */
    public static Typeface appTypeface = Typeface.DEFAULT;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered first, so the picker has its app before anything else in onCreate runs.
        PictureAppMaster.getInstance().setApp(this);
        // Initialization finishes asynchronously; the listener only logs, and nothing here waits
        // for it.
        MobileAds.initialize(this, status -> Log.d(TAG, "Mobile ads initialized"));
        MyRemoteConfig.getInstance().init(this);
        // Both run on the main thread during startup, before any screen is created.
        DataBinder.initFilterData(this);
    }

    @Override
    public Context getAppContext() {
        return this;
    }

    @Override
    public PictureSelectorEngine getPictureSelectorEngine() {
        return new PictureSelectorEngine() {
            @Override
            public ImageEngine createEngine() {
                return GlideEngine.getInstance();
            }

            /** Used by the picker only when the screen that asked for photos is gone. */
            @Override
            public OnResultCallbackListener<LocalMedia> getResultCallbackListener() {
                // Results delivered here are only logged, and the picked media are not used.
                return new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        Log.d(TAG, "Picker result without its screen: " + result.size());
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "Picker cancelled without its screen");
                    }
                };
            }
        };
    }
}
