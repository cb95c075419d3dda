/*
 * Runs the app's home screen, where layout buttons and a navigation drawer lead to the collage,
 * editor, mirror, filmstrip, picture-in-picture, gallery, spiral and store screens. Each tool
 * button stores its target in pendingAction and checks storage permission, requesting it if
 * missing. With permission held, it either opens a PictureSelector gallery at once or first shows
 * a preloaded interstitial; the ad's dismissal callback then opens the same target. Picker results
 * go to inner callback classes, which fill in missing image sizes and start the tool activity with
 * the chosen file paths. onCreate also copies bundled sticker, template and pattern assets once,
 * reports the install, and shows an application list that is cached in DBHelper and
 * SharedPreferences. It then loads a banner or native ad chosen by MyRemoteConfig.
 */
package com.qualator.photocollage.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dorderix.supads.activity.AboutActivity;
import com.dorderix.supads.activity.StartActivity;
import com.brilezo.lib.adapter.JsonListAdapter;
import com.brilezo.lib.models.AppCount;
import com.brilezo.lib.models.Application;
import com.brilezo.lib.models.ApplicationList;
import com.brilezo.lib.ui.AppAdsActivity;
import com.brilezo.lib.utils.ApiClient;
import com.brilezo.lib.utils.ApiInterface;
import com.brilezo.lib.utils.DWIConst;
import com.qualator.photocollage.R;
import com.qualator.photocollage.activity.editor.EditorActivity;
import com.qualator.photocollage.activity.filmstrip.Film_Strip_Activity;
import com.qualator.photocollage.activity.mirror.MirrorActivity;
import com.qualator.photocollage.activity.moment.GalleryAlbumActivity;
import com.qualator.photocollage.activity.pip.PIPActivity;
import com.qualator.photocollage.activity.store.activity.Pattern_Sticker_Spiral_Template_DownloadActivity;
import com.qualator.photocollage.activity.store.activity.StoreActivity;
import com.qualator.photocollage.col.PhotoCollageActivity;
import com.qualator.photocollage.photoselection.GlideEngine;
import com.qualator.photocollage.utils.Constants;
import com.qualator.photocollage.utils.DBHelper;
import com.qualator.photocollage.utils.DataBinder;
import com.qualator.photocollage.utils.Helper;
import com.qualator.photocollage.utils.MyRemoteConfig;
import com.qualator.photocollage.utils.SharedPref;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;

import dmax.dialog.SpotsDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.JPmsUtl;

public class MainActivity extends AppCompatActivity {

    /**
     * Alias for this activity, used inside anonymous callbacks where a plain this would refer to
     * the callback object instead.
     */
    Activity activity = this;

    /**
     * Each array holds a single permission, which is why onRequestPermissionsResult can read only
     * grantResults[0].
     */
    String[] writePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Codes 23 (write, below Android Q) and 24 (read, Android Q and above) both come back to
     * onRequestPermissionsResult, which handles them the same way.
     */
    public int writeRequestCode = 23;
    String[] readPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
    public int readRequestCode = 24;
    /**
     * Shared by onCreate and both network callbacks; each of those reassigns it from
     * getSharedPreferences(Constants.prefsName) before writing, so no caller depends on a value
     * left by another.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Set by the first back press and cleared by a Runnable posted for 2000 ms later; onKeyDown
     * and onBackPressed read it to decide whether this press exits.
     */
    boolean backPressedOnce = false;
    /**
     * True when the launching Intent carries Constants.adsLoadInterstitialKey as true; onCreate
     * then loads no interstitial, so every action opens its screen without an ad.
     */
    boolean fromIntent = false;
    GridView moreAppGrid;
    /**
     * Target to open once permission is granted or the interstitial is dismissed. The handlers set
     * it to collage, editor, mirror, filmstrip, pipframe, spiral or store, and both dispatch
     * chains send store, or any value they do not match, to StoreActivity.
     */
    String pendingAction = "gallery";
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * Null until the load callback delivers an ad, and set back to null when the ad is dismissed
     * or fails to show. Only onCreate loads it, so after one display every later action in this
     * activity instance opens directly.
     */
    private InterstitialAd interstitialAd;

    /**
     * Progress dialog shown for one second before an interstitial. It is created in onCreate and
     * only used by showInterstitialAd.
     */
    SpotsDialog spotsDialog;
    /**
     * Hidden as soon as either a banner or a native ad finishes loading.
     */
    ImageView placeholder;
    ScrollView scrollView;

    private RelativeLayout topLayout;
    /**
     * Latest banner created by loadBanner, kept so onDestroy can destroy it.
     */
    private AdView adView;

    /**
     * Last picker selection. The open*Gallery methods hand it to the callback constructors, and
     * each onResult overwrites it with the new result.
     */
    List<LocalMedia> selectedMedia;
    /**
     * Restricts every picker opened from this screen to images.
     */
    private int mimeType = PictureMimeType.ofImage();
    private PictureSelectorUIStyle uiStyle;
    private PictureWindowAnimationStyle animationStyle = PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle();
    /**
     * Passed unchanged as the picker's language and recycler animation mode; nothing here assigns
     * either field a different value.
     */
    private int language = -1;
    private int recyclerAnimationMode = -1;

    /**
     * Native ad currently displayed, destroyed when a newer one replaces it or in onDestroy.
     */
    private NativeAd nativeAd;

    private static void onAdInitialized(final InitializationStatus initializationStatus) {
    }

    /**
     * Picks the permission by API level, READ_EXTERNAL_STORAGE on Android Q and above and
     * WRITE_EXTERNAL_STORAGE below, which is the same split requestStoragePermissions asks for.
     */
    private boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (hasPermissions(this, readPermissions)) {
                return true;
            }
        } else {
            if (hasPermissions(this, writePermissions)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drawer menu handler. Most items post their action 180 ms later on the main thread, so
     * closeDrawers at the end of this method has already run when the action starts; rate and
     * share run at once. Returning true marks the tapped item as selected.
     */
    NavigationView.OnNavigationItemSelectedListener navigationListener = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_gallery: {
                    // JPmsUtl.checkSd is evaluated inside the delayed task, so when it returns
                    // false the gallery is simply not opened, after the drawer has already been
                    // told to close.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if (!JPmsUtl.checkSd(MainActivity.this)) {
                                return;
                            }
                            // Routed through openGalleryAlbum so the permission check and
                            // interstitial rule apply just as they do for the home buttons.
                            openGalleryAlbum();
                        }
                    }, 180);
                    break;
                }

                case R.id.menu_setting: {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            openSettings();
                        }
                    }, 180);

                    break;
                }

                case R.id.menu_more: {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // Opens the AppAdsActivity list directly, with no permission check or
                            // interstitial.
                            startActivity(new Intent(MainActivity.this, AppAdsActivity.class));
                            Helper.slideLeftTransition(activity);
                        }
                    }, 180);

                    break;
                }

                case R.id.menu_store: {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // Simulates a tap on the imgStore view, so the store path follows
                            // whatever click handling that view has in the layout.
                            findViewById(R.id.imgStore).performClick();
                        }
                    }, 180);

                    break;
                }

                case R.id.menu_about: {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            startActivity(new Intent(activity, AboutActivity.class));
                            Helper.slideLeftTransition(activity);
                        }
                    }, 180);

                    break;
                }

                case R.id.menu_feedback: {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // Feedback and about screens also open directly, with the same slide
                            // transition as the other screens.
                            startActivity(new Intent(activity, FeedbackActivity.class));
                            Helper.slideLeftTransition(activity);
                        }
                    }, 180);
                    break;
                }

                case R.id.menu_rate_us: {
                    // Rate and share are not delayed; the drawer closes after them in the same
                    // call.
                    Constants.openMarketPage(getContext());
                    break;
                }

                case R.id.menu_share: {
                    Constants.shareApp(getContext());
                    break;
                }
            }

            drawerLayout.closeDrawers();
            return true;
        }
    };

    /**
     * Fetches the application list from the server, shows all results in moreAppGrid, and caches
     * at most six entries in DBHelper. It also sets the preference flag that makes later launches
     * read that cache through loadCachedAppList instead of calling the server.
     */
    private void fetchAppList() {
        Call<ApplicationList> call = ApiClient.getClient().create(ApiInterface.class).getAppListByCatId(DWIConst.excludedCategoryIdA, DWIConst.unusedCategoryId);
        // Retrofit delivers these callbacks on the main thread on Android, which is why the grid
        // and database are touched directly inside onResponse.
        call.enqueue(new Callback<ApplicationList>() {
            @Override
            public void onResponse(Call<ApplicationList> call, Response<ApplicationList> response) {
                Log.e("Response", "" + response);

                // Any exception while reading the body or writing the cache is printed and
                // recorded with Crashlytics; the screen then simply has no list instead of
                // crashing.
                try {
                    if (response.code() == 200) {
                        // Only an HTTP 200 whose body status equals DWIConst.STATUS_SUCCESS is
                        // used; any other response leaves grid, database and preferences as they
                        // were.
                        if (response.body() != null && response.body().getStatus().equals(DWIConst.STATUS_SUCCESS)) {
                            moreAppGrid.setAdapter(new JsonListAdapter(MainActivity.this, response.body().getResult()));
                            Constants.fitGridViewHeight(moreAppGrid);

                            // Old entries are cleared through a separate helper that is closed
                            // before the inserting helper opens, so after this response the cache
                            // holds only its entries.
                            DBHelper tempDBHelper = new DBHelper(activity);
                            tempDBHelper.clearHomeAds();
                            tempDBHelper.close();

                            prefs = getSharedPreferences(Constants.prefsName, MODE_PRIVATE);
                            prefsEditor = prefs.edit();

                            DBHelper dbHelper = new DBHelper(activity);
                            List<Application> homeAdsList = response.body().getResult();
                            // Trims the list to its first six entries before inserting. For
                            // example, nine results lose indexes 6 to 8 and indexes 0 to 5 are
                            // cached, while four results are cached as they are by the else
                            // branch.
                            if (homeAdsList.size() > 6) {
                                homeAdsList.subList(6, homeAdsList.size()).clear();

                                for (int i = 0; i < homeAdsList.size(); i++) {
                                    dbHelper.insertHomeAd(homeAdsList.get(i));
                                }

                                dbHelper.close();

                                // Writes Constants.availableValue under the key
                                // Constants.notAvailableValue; onCreate reads that key and skips
                                // the server call while the stored value is not empty.
                                prefsEditor.putString(Constants.notAvailableValue, Constants.availableValue);
                                prefsEditor.commit();
                            } else {
                                // Same inserts and flag write as the trimming branch, for lists of
                                // six or fewer.
                                for (int i = 0; i < homeAdsList.size(); i++) {
                                    dbHelper.insertHomeAd(homeAdsList.get(i));
                                }

                                dbHelper.close();

                                prefsEditor.putString(Constants.notAvailableValue, Constants.availableValue);
                                prefsEditor.commit();
                            }

                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }

            @Override
            public void onFailure(Call<ApplicationList> call, Throwable t) {
                // A network failure is only logged, so the flag stays unset and the next launch
                // tries the server again if online.
                Log.e("TAG", t.toString());
            }
        });
    }

    /**
     * Fills the grid from the database only when hasHomeAds() returns 1; any other value leaves
     * the grid empty. The helper is closed in both cases.
     */
    private void loadCachedAppList() {
        DBHelper dbHelper = new DBHelper(activity);
        if (dbHelper.hasHomeAds() == 1) {
            ArrayList<Application> homeAds = dbHelper.getHomeAds();
            moreAppGrid.setAdapter(new JsonListAdapter(this, homeAds));
            Constants.fitGridViewHeight(moreAppGrid);
        }
        dbHelper.close();
    }

    /**
     * Returns true only when every listed permission is granted on Android M and above. Below M,
     * or with a null context or array, no check is made and the result is true; an empty array
     * also yields true because the loop has nothing to reject.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * A remote format of "ADAPTIVE" selects an adaptive AdSize 320 wide, and "NATIVE" selects a native
     * ad. Any other non-null format uses AdSize.BANNER. A null format falls back to the banner
     * placement from resources.
     */
    private void loadBannerAd() {
        // A non-null format selects adaptive banner, native ad or standard banner using
        // remote-config unit ids; only the null case reads the unit id from resources.
        if (MyRemoteConfig.getInstance().getMainScreenAdsFormat() != null) {
            if (MyRemoteConfig.getInstance().getMainScreenAdsFormat().equals("ADAPTIVE")) {
                loadBanner(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(MainActivity.this, 320), MyRemoteConfig.getInstance().getMainScreenBannerPlacement());
            } else if (MyRemoteConfig.getInstance().getMainScreenAdsFormat().equals("NATIVE")) {
                loadNativeAd(MyRemoteConfig.getInstance().getMainScreenNativePlacement());
            } else {
                loadBanner(AdSize.BANNER, MyRemoteConfig.getInstance().getMainScreenBannerPlacement());
            }
        } else {
            loadBanner(AdSize.BANNER, getString(R.string.admob_main_screen_banner_placement));
        }
    }


    /**
     * Creates a new AdView on each call and replaces the field, so onDestroy releases only the
     * most recent one. The view is not attached until a load succeeds, which keeps the placeholder
     * visible until then.
     */
    private void loadBanner(AdSize adSize, String adMobBannerPlacement) {
        adView = new AdView(this);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adMobBannerPlacement);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView adView = this.adView;
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
            }

            @Override
            public void onAdLoaded() {
                placeholder.setVisibility(View.GONE);
                // onAdLoaded can fire again when the banner refreshes, and adding a view that
                // already has a parent throws IllegalStateException, so the banner is added to
                // topLayout only once.
                if (MainActivity.this.adView.getParent() == null) {
                    topLayout.addView(MainActivity.this.adView);
                }
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }
        });
        adView.loadAd(adRequest);
    }


    /**
     * Preloads one interstitial for the given unit id. When the user later dismisses it, the
     * callback opens whatever pendingAction names at that moment, which is why every handler sets
     * pendingAction before calling showInterstitialAd.
     */
    private void loadInterstitialAd(String admobFullScreenPlacementID) {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, admobFullScreenPlacementID, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Stored only on success; the handlers test this field for null to choose between
                // showing the ad first and opening the screen immediately.
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // An interstitial is shown only once, so the reference is dropped before
                        // dispatch; later taps find null and open their screen without an ad.
                        interstitialAd = null;
                        Log.d("TAG", "The ad was dismissed.");


                        // Same targets as onRequestPermissionsResult without the ad check: each
                        // known pendingAction opens its picker or screen, and store or any other
                        // value opens StoreActivity.
                        if (pendingAction.equalsIgnoreCase("collage")) {
                            openCollageGallery();
                        } else if (pendingAction.equalsIgnoreCase("editor")) {
                            openEditorGallery();
                        } else if (pendingAction.equalsIgnoreCase("mirror")) {
                            openMirrorGallery();
                        } else if (pendingAction.equalsIgnoreCase("filmstrip")) {
                            openFilmstripGallery();
                        } else if (pendingAction.equalsIgnoreCase("pipframe")) {
                            openPipGallery();
                        } else if (pendingAction.equalsIgnoreCase("gallery")) {
                            Intent intent = new Intent(MainActivity.this, GalleryAlbumActivity.class);
                            startActivity(intent);
                            Helper.slideLeftTransition(activity);
                        } else if (pendingAction.equalsIgnoreCase("spiral")) {
                            Intent intent = new Intent(activity, Pattern_Sticker_Spiral_Template_DownloadActivity.class);
                            intent.putExtra(Constants.resNameKey, Constants.spiralKey);
                            intent.putExtra(Constants.fromKey, "New");
                            startActivity(intent);
                            Helper.slideLeftTransition(activity);
                        } else {
                            Intent intent = new Intent(activity, StoreActivity.class);
                            startActivity(intent);
                            Helper.slideLeftTransition(activity);
                        }

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Dropping the reference here makes the next tap open its screen directly.
                        interstitialAd = null;
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });

    }


    /**
     * Requests a native ad for the given unit. On success it replaces the contents of
     * fl_adplaceholder with a filled ad_unified view and hides the placeholder; on failure it only
     * shows a toast with the error details.
     */
    private void loadNativeAd(String admobNativePlacementID) {
        AdLoader.Builder builder = new AdLoader.Builder(this, admobNativePlacementID);

        // OnLoadedListener implementation.
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Discard the ad if the activity is going away.
                if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                    nativeAd.destroy();
                    return;
                }
                // Release the previously shown ad.
                if (MainActivity.this.nativeAd != null) {
                    MainActivity.this.nativeAd.destroy();
                }
                MainActivity.this.nativeAd = nativeAd;
                FrameLayout frameLayout = MainActivity.this.findViewById(R.id.fl_adplaceholder);
                // Inflated with attachToRoot false so populateNativeAdView can fill and bind it
                // before it is added to the frame below.
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, frameLayout, false);


                populateNativeAdView(nativeAd, adView);
                // Clearing the frame first keeps exactly one ad view in it when a newer ad
                // replaces an older one.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
                placeholder.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
            }
        });

        // Video assets in native ads start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader =
                builder
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Formats the error's domain, numeric code and message with the
                                // default locale for the toast text.
                                String error =
                                        String.format(
                                                Locale.getDefault(),
                                                "domain: %s, code: %d, message: %s",
                                                loadAdError.getDomain(),
                                                loadAdError.getCode(),
                                                loadAdError.getMessage());
                                Toast.makeText(
                                        MainActivity.this,
                                        "Failed to load native ad with error " + error,
                                        Toast.LENGTH_SHORT)
                                        .show();
                            }
                        })
                        .build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Registers each asset view with the NativeAdView, copies the ad's assets into them, then
     * binds the ad. The ad_unified layout must contain every id looked up here, because each
     * registered view is dereferenced without a null check.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Set the media view.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        // Headline and media content are set unconditionally; only the assets below are checked
        // for null.
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // Optional assets are hidden when the ad does not provide them.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            // Unlike the other optional assets, which use INVISIBLE and keep their space, a
            // missing icon uses GONE, so it gives up its layout space instead of leaving a blank
            // gap.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Bind the native ad to its populated view.
        adView.setNativeAd(nativeAd);

        // Register video lifecycle callbacks when the ad has video content.
        if (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent()) {
            // The lifecycle callback only forwards onVideoEnd to its superclass, so video end
            // causes no visible change.
            VideoController vc = nativeAd.getMediaContent().getVideoController();
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Posts the app name, a Base64 JPEG of the launcher icon, the package name and
     * DWIConst.unusedCategoryId. Only a successful response writes Constants.installedKey under
     * installCountKey, so onCreate keeps retrying on later online launches until one succeeds.
     */
    private void reportAppInstall() {

        // encodeAppIconBase64 runs on the calling thread, so the icon is decoded and compressed
        // before the request is queued.
        Call<AppCount> call = ApiClient.getClient().create(ApiInterface.class).postApplicationCount(getResources().getString(R.string.app_name), encodeAppIconBase64(), getApplicationContext().getPackageName(), DWIConst.unusedCategoryId);
        call.enqueue(new Callback<AppCount>() {
            @Override
            public void onResponse(Call<AppCount> call, Response<AppCount> response) {
                try {
                    if (response.code() == 200) {
                        if (response.body() != null && response.body().getStatus().equals(DWIConst.STATUS_SUCCESS)) {
                            Log.d("Response", "App Install  : " + response.body().getMessage());

                            prefs = getSharedPreferences(Constants.prefsName, MODE_PRIVATE);
                            prefsEditor = prefs.edit();
                            prefsEditor.putString(Constants.installCountKey, Constants.installedKey);
                            prefsEditor.commit();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }

            @Override
            public void onFailure(Call<AppCount> call, Throwable t) {
                Log.e("TAG", t.toString());
            }
        });
    }

    /**
     * Asks only for the permission hasStoragePermission will test, and only if it is missing.
     * JPmsUtl.top receives the same array first, and the user's answer arrives in
     * onRequestPermissionsResult with code 24 on Android Q and above or 23 below.
     */
    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!hasPermissions(activity, readPermissions)) {
                JPmsUtl.top(activity, readPermissions);
                ActivityCompat.requestPermissions(activity, readPermissions, readRequestCode);
            }
        } else {
            if (!hasPermissions(this, writePermissions)) {
                JPmsUtl.top(this, writePermissions);
                ActivityCompat.requestPermissions(this, writePermissions, writeRequestCode);
            }
        }
    }

    /**
     * Logs each remote-config ad value under the same tag; nothing here changes behaviour.
     */
    private void logRemoteConfig() {
        MyRemoteConfig myRemoteConfig = MyRemoteConfig.getInstance();
        Log.d("PictureSelectorTag", "Remote Config (Main) : " + myRemoteConfig.getAdmobAppId());
        Log.d("PictureSelectorTag", "Remote Config (Main) : " + myRemoteConfig.getAppOpenPlacement());
        Log.d("PictureSelectorTag", "Remote Config (Main) : " + myRemoteConfig.getMainScreenBannerPlacement());
        Log.d("PictureSelectorTag", "Remote Config (Main) : " + myRemoteConfig.getMainScreenInterstitialAds());
        Log.d("PictureSelectorTag", "Remote Config (Main) : " + myRemoteConfig.getRewardedInterstitialAds());
        Log.d("PictureSelectorTag", "Remote Config (Main) : " + myRemoteConfig.getGalleryInterstitialAds());
        Log.d("PictureSelectorTag", "Remote Config (Main) : " + myRemoteConfig.getStickerDownloadRewardedVideo());
        Log.d("PictureSelectorTag", "Remote Config (Main) : " + myRemoteConfig.getCollageSaveInterstitialAds());
        Log.d("PictureSelectorTag", "Remote Config (Main) : " + myRemoteConfig.getEditorSaveInterstitialAds());
        Log.d("PictureSelectorTag", "Remote Config (Main) : " + myRemoteConfig.getMirrorSaveInterstitial());
        Log.d("PictureSelectorTag", "Remote Config (Main) : " + myRemoteConfig.getFilmStripInterstitialAds());
        Log.d("PictureSelectorTag", "Remote Config (Main) : " + myRemoteConfig.getPipScreenInterstitialAds());
        Log.d("PictureSelectorTag", "Remote Config (Main) : " + myRemoteConfig.getImageSelectionBannerAds());
        Log.d("PictureSelectorTag", "Remote Config (Main) : " + myRemoteConfig.getShareScreenBannerAds());
    }

    /**
     * Gallery entry used by the drawer. Setting pendingAction to gallery lets both the permission
     * result and the ad-dismiss callback open GalleryAlbumActivity.
     */
    public void openGalleryAlbum() {
        pendingAction = "gallery";
        if (hasStoragePermission()) {
            if (interstitialAd != null) {
                showInterstitialAd();
            } else {
                startActivity(new Intent(this, GalleryAlbumActivity.class));
                Helper.slideLeftTransition(activity);
            }

        } else {
            // Without permission this only asks; GalleryAlbumActivity opens later from
            // onRequestPermissionsResult if the user grants it.
            requestStoragePermissions();
        }
    }

    public void openSettings() {
        startActivity(new Intent(activity, SettingActivity.class));
        Helper.slideLeftTransition(activity);
    }

    /**
     * Collage picker, allowing 2 to 18 images. MyResultCallbackCollage receives the selection and
     * again requires at least two paths before starting PhotoCollageActivity.
     */
    public void openCollageGallery() {
        PictureSelector.create(this)
                .openGallery(mimeType)
                .imageEngine(GlideEngine.getInstance())
                .setPictureUIStyle(uiStyle)
                .setPictureWindowAnimationStyle(animationStyle)
                .isWeChatStyle(true)
                .isUseCustomCamera(false)
                .setLanguage(language)
                .isPageStrategy(false)
                .setRecyclerAnimationMode(recyclerAnimationMode)
                .isWithVideoImage(true)
                .isMaxSelectEnabledMask(true)
                .setCaptureLoadingColor(ContextCompat.getColor(getContext(), com.qualator.photocollage.R.color.app_color_blue))
                .maxSelectNum(18)
                .minSelectNum(2)
                .maxVideoSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .isAndroidQTransform(true)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .isOriginalImageControl(false)
                .selectionMode(PictureConfig.MULTIPLE)
                .isSingleDirectReturn(false)
                .isPreviewImage(true)
                .isZoomAnim(true)
                .synOrAsy(false)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(new MyResultCallbackCollage(selectedMedia));

    }

    /**
     * Editor picker, with minimum and maximum both 1 and isSingleDirectReturn true; otherwise its
     * settings match the collage picker, and MyResultCallbackEditor receives the result.
     */
    public void openEditorGallery() {
        PictureSelector.create(this)
                .openGallery(mimeType)
                .imageEngine(GlideEngine.getInstance())
                .setPictureUIStyle(uiStyle)
                .setPictureWindowAnimationStyle(animationStyle)
                .isWeChatStyle(true)
                .isUseCustomCamera(false)
                .setLanguage(language)
                .isPageStrategy(false)
                .setRecyclerAnimationMode(recyclerAnimationMode)
                .isWithVideoImage(true)
                .isMaxSelectEnabledMask(true)
                .setCaptureLoadingColor(ContextCompat.getColor(getContext(), com.qualator.photocollage.R.color.app_color_blue))
                .maxSelectNum(1) // maxSelectNum - imagecount
                .minSelectNum(1)
                .maxVideoSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .isAndroidQTransform(true)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .isOriginalImageControl(false)
                .selectionMode(PictureConfig.MULTIPLE)
                .isSingleDirectReturn(true)
                .isPreviewImage(true)
                .isZoomAnim(true)
                .synOrAsy(false)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(new MyResultCallbackEditor(selectedMedia));

    }

    /**
     * Filmstrip picker, allowing 2 to 9 images; its callback starts Film_Strip_Activity only when
     * at least two paths come back.
     */
    public void openFilmstripGallery() {

        PictureSelector.create(this)
                .openGallery(mimeType)
                .imageEngine(GlideEngine.getInstance())
                .setPictureUIStyle(uiStyle)
                .setPictureWindowAnimationStyle(animationStyle)
                .isWeChatStyle(true)
                .isUseCustomCamera(false)
                .setLanguage(language)
                .isPageStrategy(false)
                .setRecyclerAnimationMode(recyclerAnimationMode)
                .isWithVideoImage(true)
                .isMaxSelectEnabledMask(true)
                .setCaptureLoadingColor(ContextCompat.getColor(getContext(), com.qualator.photocollage.R.color.app_color_blue))
                .maxSelectNum(9) // maxSelectNum - imagecount
                .minSelectNum(2)
                .maxVideoSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .isAndroidQTransform(true)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .isOriginalImageControl(false)
                .selectionMode(PictureConfig.MULTIPLE)
                .isSingleDirectReturn(false)
                .isPreviewImage(true)
                .isZoomAnim(true)
                .synOrAsy(false)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(new MyResultCallbackFilmstrip(selectedMedia));
    }

    /**
     * Mirror picker, one image, configured exactly like the editor picker apart from the result
     * callback.
     */
    public void openMirrorGallery() {

        PictureSelector.create(this)
                .openGallery(mimeType)
                .imageEngine(GlideEngine.getInstance())
                .setPictureUIStyle(uiStyle)
                .setPictureWindowAnimationStyle(animationStyle)
                .isWeChatStyle(true)
                .isUseCustomCamera(false)
                .setLanguage(language)
                .isPageStrategy(false)
                .setRecyclerAnimationMode(recyclerAnimationMode)
                .isWithVideoImage(true)
                .isMaxSelectEnabledMask(true)
                .setCaptureLoadingColor(ContextCompat.getColor(getContext(), com.qualator.photocollage.R.color.app_color_blue))
                .maxSelectNum(1) // maxSelectNum - imagecount
                .minSelectNum(1)
                .maxVideoSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .isAndroidQTransform(true)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .isOriginalImageControl(false)
                .selectionMode(PictureConfig.MULTIPLE)
                .isSingleDirectReturn(true)
                .isPreviewImage(true)
                .isZoomAnim(true)
                .synOrAsy(false)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(new MyResultCallbackMirror(selectedMedia));

    }

    /**
     * Picture-in-picture picker, one image, same settings as the mirror picker;
     * MyResultCallbackPIP starts PIPActivity.
     */
    public void openPipGallery() {

        PictureSelector.create(this)
                .openGallery(mimeType)
                .imageEngine(GlideEngine.getInstance())
                .setPictureUIStyle(uiStyle)
                .setPictureWindowAnimationStyle(animationStyle)
                .isWeChatStyle(true)
                .isUseCustomCamera(false)
                .setLanguage(language)
                .isPageStrategy(false)
                .setRecyclerAnimationMode(recyclerAnimationMode)
                .isWithVideoImage(true)
                .isMaxSelectEnabledMask(true)
                .setCaptureLoadingColor(ContextCompat.getColor(getContext(), com.qualator.photocollage.R.color.app_color_blue))
                .maxSelectNum(1) // maxSelectNum - imagecount
                .minSelectNum(1)
                .maxVideoSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .isAndroidQTransform(true)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .isOriginalImageControl(false)
                .selectionMode(PictureConfig.MULTIPLE)
                .isSingleDirectReturn(true)
                .isPreviewImage(true)
                .isZoomAnim(true)
                .synOrAsy(false)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(new MyResultCallbackPIP(selectedMedia));
    }

    /**
     * Binds views, queues one-time asset copies, reports the install, loads or fetches the
     * application list, loads the interstitial and attaches the drawer listener. Every network
     * step is skipped when DataBinder.isNetworkConnected returns false.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        fromIntent = getIntent().getBooleanExtra(Constants.adsLoadInterstitialKey, false);

        scrollView = findViewById(R.id.scrollView1);
        placeholder = findViewById(R.id.placeholder);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation_view);

        // Every open*Gallery method passes uiStyle to the picker, so it is assigned before any
        // button can open one.
        uiStyle = PictureSelectorUIStyle.ofNewStyle();
        logRemoteConfig();

        OnInitializationCompleteListener listener = initializationStatus -> onAdInitialized(initializationStatus);


        topLayout = findViewById(R.id.rlTop);
        // topLayout is looked up before loadBannerAd because the banner's load callback adds the
        // AdView to it.
        loadBannerAd();


        moreAppGrid = findViewById(R.id.moreAppGrid);

        // A preference file separate from Constants.prefsName, used here only for the sticker
        // first-launch flag.
        final String PREFS_NAME = "myPref";

        SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // Check Sticker

        boolean isFirstLaunch = preferences.getBoolean("StickerfirstLaunch", true);

        // The flag defaults to true, so a fresh install copies the stickers once. It is written as
        // soon as the copy is queued, not when the background copy finishes.
        if (isFirstLaunch) {

            // AsyncTask.execute runs each Runnable off the main thread on the serial executor, so
            // the sticker, template and pattern copies below run one after another in the order
            // queued.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    DataBinder.copyStickerAssets(activity, "Accessories/Hats", "Accessories/Hats");
                    DataBinder.copyStickerAssets(activity, "Accessories/Sunglasses", "Accessories/Sunglasses");
                    DataBinder.copyStickerAssets(activity, "Emoji/smileysemoji", "Emoji/Smileys Emoji");
                }
            });
            editor.putBoolean("StickerfirstLaunch", false);
            editor.commit();
        }


        // if first launch for Pip

        String isFirstLaunch_pip = SharedPref.getValue(activity, "PipfirstLaunch");

        // Runs only when SharedPref returns "0" for the key; storing "1" right after queueing the
        // copy stops later launches from repeating it.
        if (isFirstLaunch_pip.equals("0")) {

            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    DataBinder.copyTemplateAssets(activity, "Christmas");
                    DataBinder.copyTemplateAssets(activity, "Floral");
                    DataBinder.copyTemplateAssets(activity, "PIP");
                }
            });
            SharedPref.setValue(activity, "PipfirstLaunch", "1");
        }

        // if first launch for Pattern

        String isFirstLaunch_pattern = SharedPref.getValue(activity, "PatternfirstLaunch");

        // Same once-only guard as the template copy, using its own key, for the dotted and fruit
        // patterns.
        if (isFirstLaunch_pattern.equals("0")) {

            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    DataBinder.copyPatternAssets(activity, "Pattern/Dotted", "Dotted");
                    DataBinder.copyPatternAssets(activity, "Pattern/Fruit", "Fruit");
                }
            });
            SharedPref.setValue(activity, "PatternfirstLaunch", "1");
        }

        prefs = getSharedPreferences(Constants.prefsName, MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Reports the install only while nothing is stored under installCountKey and the device is
        // online.
        if (prefs.getString(Constants.installCountKey, "").equals("")) {
            if (DataBinder.isNetworkConnected(activity)) {
                reportAppInstall();
            }
        }

        // An empty flag means the list is fetched from the server, and only when online.
        // Otherwise, while openCountKey is empty, the cached list is shown and a launch counter
        // advances. On the fifth cached launch the counter resets to 0 and both flags are emptied,
        // so the next online launch fetches again. Example: the counter goes from 4 to 5, is
        // reset, and launch six calls fetchAppList.
        if (prefs.getString(Constants.notAvailableValue, "").equals("")) {
            if (DataBinder.isNetworkConnected(activity)) {
                fetchAppList();
                Log.d("opencount", "callfromserver");
            }
        } else {
            // When openCountKey holds any value, neither the cache nor the server is used and the
            // grid stays empty.
            if (prefs.getString(Constants.openCountKey, "").equals("")) {
                loadCachedAppList();

                int openCount = prefs.getInt(Constants.openCountStartKey, 0);
                openCount++;

                Log.d("opencount", "" + openCount);

                prefsEditor.putInt(Constants.openCountStartKey, openCount);
                prefsEditor.commit();

                // The incremented count was already committed; this second commit overwrites it
                // with 0 and empties both flag keys.
                if (openCount == 5) {
                    prefsEditor.putInt(Constants.openCountStartKey, 0);
                    prefsEditor.putString(Constants.notAvailableValue, "");
                    prefsEditor.putString(Constants.notAvailableShareValue, "");
                    prefsEditor.commit();
                }
            }
        }

        spotsDialog = new SpotsDialog(this, "Showing ADS...", R.style.Custom);


        // The unit id comes from remote config when set, otherwise from resources; it is loaded
        // once per onCreate and only when the launch Intent did not ask to skip it.
        if (!fromIntent) {
            if (MyRemoteConfig.getInstance().getGalleryInterstitialAds() != null) {
                loadInterstitialAd(MyRemoteConfig.getInstance().getGalleryInterstitialAds());
            } else {
                loadInterstitialAd(getResources().getString(R.string.admob_gallery_interstitial_ads));
            }
        }


        // Drawer items do nothing until this listener is attached.
        navigationView.setNavigationItemSelectedListener(navigationListener);

        // From sup-ads module
        com.dorderix.supads.activity.MainActivity.onMainLaunch(this);
        // These setup calls receive view ids from activity_main, so the VIP icon and banner views
        // must exist in that layout.
        com.dorderix.supads.activity.MainActivity.setupForVipIcon(this, R.id.vip_icon_main_page);
        com.dorderix.supads.activity.MainActivity.setupForVipBanner(this, R.id.vip_banner_main_page);

    }


    @Override
    protected void onDestroy() {
        // Ads are destroyed before super.onDestroy; loadNativeAd also destroys any ad that arrives
        // after the activity starts finishing, so none outlives it.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


    /**
     * Handles only request codes 23 and 24. After a grant it repeats the pending action with the
     * buttons' ad rule: show the interstitial if one is loaded, otherwise open the target at once.
     * Other request codes are ignored here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.e("Req Code", "" + requestCode);

        if (requestCode == writeRequestCode || requestCode == readRequestCode) {
            // Only the first result is read because each request carries one permission. An empty
            // grantResults, which an interrupted request produces, counts as denied and opens
            // nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission was granted.
                Log.d("PictureSelectorTag", "onRequestPermissionsResult: Granted");
                Log.d("PictureSelectorTag", "Intent : " + pendingAction);

                if (pendingAction.equalsIgnoreCase("collage")) {
                    if (interstitialAd != null) {
                        showInterstitialAd();
                    } else {
                        openCollageGallery();
                    }
                } else if (pendingAction.equalsIgnoreCase("editor")) {
                    if (interstitialAd != null) {
                        showInterstitialAd();
                    } else {
                        openEditorGallery();
                    }
                } else if (pendingAction.equalsIgnoreCase("mirror")) {
                    if (interstitialAd != null) {
                        showInterstitialAd();
                    } else {
                        openMirrorGallery();
                    }
                } else if (pendingAction.equalsIgnoreCase("filmstrip")) {
                    if (interstitialAd != null) {
                        showInterstitialAd();
                    } else {
                        openFilmstripGallery();
                    }
                } else if (pendingAction.equalsIgnoreCase("pipframe")) {
                    if (interstitialAd != null) {
                        showInterstitialAd();
                    } else {
                        openPipGallery();
                    }
                } else if (pendingAction.equalsIgnoreCase("gallery")) {
                    if (interstitialAd != null) {
                        showInterstitialAd();
                    } else {
                        startActivity(new Intent(this, GalleryAlbumActivity.class));
                        Helper.slideLeftTransition(activity);
                    }

                } else if (pendingAction.equalsIgnoreCase("spiral")) {
                    if (interstitialAd != null) {
                        showInterstitialAd();
                    } else {
                        Intent intent = new Intent(activity, Pattern_Sticker_Spiral_Template_DownloadActivity.class);
                        intent.putExtra(Constants.resNameKey, Constants.spiralKey);
                        intent.putExtra(Constants.fromKey, "New");
                        startActivity(intent);
                        Helper.slideLeftTransition(activity);
                    }
                } else {
                    if (interstitialAd != null) {
                        showInterstitialAd();
                    } else {
                        startActivity(new Intent(activity, StoreActivity.class));
                        Helper.slideLeftTransition(activity);
                    }
                }

            } else {
                // permission was denied.
                Log.d("PictureSelectorTag", "onRequestPermissionsResult: Denied");
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Constants.cycleIndex is a shared static that this screen sets back to 1 every time it
        // resumes.
        Constants.cycleIndex = 1;

        // The listener removes itself after the first layout pass, so only that pass scrolls the
        // view back to the top.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener inside its first callback limits the scroll to the first
                // layout pass after this resume.
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });

    }

    /**
     * Gives the anonymous drawer listener and the picker builders this activity as a Context.
     */
    public Context getContext() {
        return this;
    }


    /**
     * Shows the progress dialog, then after 1000 ms dismisses it through
     * Constants.dismissDialogSafely and shows the interstitial. The pendingAction target is opened
     * later by the ad's dismissal callback, not by this method.
     */
    public void showInterstitialAd() {
        spotsDialog.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Constants.dismissDialogSafely(spotsDialog);

                // The field is read again after the delay instead of relying on the caller's
                // earlier check.
                if (interstitialAd != null) {
                    interstitialAd.show(MainActivity.this);
                }


            }
        }, 1000);
    }

    /**
     * Layout click handler; nothing happens when JPmsUtl.checkSd returns false. pendingAction is
     * set before the permission check so both the permission result and the ad-dismiss callback
     * open the collage picker.
     */
    public void btnCollage(View v) {
        if (!JPmsUtl.checkSd(this)) {
            return;
        }
        pendingAction = "collage";
        if (hasStoragePermission()) {
            if (interstitialAd != null) {
                showInterstitialAd();
            } else {
                openCollageGallery();
            }
        } else {
            requestStoragePermissions();
        }

    }

    /**
     * Same flow as btnCollage, targeting the single-image editor picker.
     */
    public void btnEdit(View v) {
        if (!JPmsUtl.checkSd(this)) {
            return;
        }
        pendingAction = "editor";
        if (hasStoragePermission()) {
            if (interstitialAd != null) {
                showInterstitialAd();
            } else {
                openEditorGallery();
            }
        } else {
            requestStoragePermissions();
        }
    }

    /**
     * Same flow as btnCollage, targeting the filmstrip picker.
     */
    public void btnFilmStrip(View v) {
        if (!JPmsUtl.checkSd(this)) {
            return;
        }
        pendingAction = "filmstrip";
        if (hasStoragePermission()) {
            if (interstitialAd != null) {
                showInterstitialAd();
            } else {
                openFilmstripGallery();
            }
        } else {
            requestStoragePermissions();
        }
    }

    /**
     * Same flow as btnCollage, targeting the mirror picker.
     */
    public void btnMirror(View v) {
        if (!JPmsUtl.checkSd(this)) {
            return;
        }
        pendingAction = "mirror";
        if (hasStoragePermission()) {
            if (interstitialAd != null) {
                showInterstitialAd();
            } else {
                openMirrorGallery();
            }
        } else {
            requestStoragePermissions();
        }
    }


    /**
     * Same flow as btnCollage; the pipframe value selects openPipGallery in both dispatch chains.
     */
    public void btnPIPClick(View v) {
        if (!JPmsUtl.checkSd(this)) {
            return;
        }
        pendingAction = "pipframe";
        if (hasStoragePermission()) {
            if (interstitialAd != null) {
                showInterstitialAd();
            } else {
                openPipGallery();
            }
        } else {
            requestStoragePermissions();
        }
    }

    /**
     * No JPmsUtl.checkSd and no interstitial here. With permission the spiral download screen
     * opens at once; the spiral value in pendingAction only matters when permission has to be
     * requested first.
     */
    public void btnSpiral(View v) {
        pendingAction = "spiral";
        if (hasStoragePermission()) {
            Intent intent = new Intent(activity, Pattern_Sticker_Spiral_Template_DownloadActivity.class);
            intent.putExtra(Constants.resNameKey, Constants.spiralKey);
            intent.putExtra(Constants.fromKey, "New");
            startActivity(intent);
            Helper.slideLeftTransition(activity);
        } else {
            requestStoragePermissions();
        }
    }

    /**
     * Decodes the launcher mipmap, compresses it to JPEG at quality 60 and Base64-encodes the
     * bytes; Base64.DEFAULT inserts a line break every 76 characters. The encoded string is also
     * written to the debug log.
     */
    public String encodeAppIconBase64() {
        String appIconBase64Data = "";
        final Bitmap appIconBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        appIconBitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos);
        appIconBase64Data = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);

        Log.d("appIcon", appIconBase64Data);

        return appIconBase64Data;
    }

    /**
     * Collects getRealPath of each item in selection order. An empty selection gives an empty
     * list, which every callback's size check rejects.
     */
    ArrayList<String> extractPaths(List<LocalMedia> selectedMedia) {
        ArrayList<String> resultList = new ArrayList<>();
        for (int i = 0; i < selectedMedia.size(); i++) {
            resultList.add(selectedMedia.get(i).getRealPath());
        }

        return resultList;
    }

    /**
     * Back goes to onBackPressed (drawer close, then the press-again toast); the second press
     * within the toast's two seconds triggers StartActivity.onEventExit, the exit confirmation.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The press is consumed here only when back was already pressed once and the drawer is
        // closed; in every other case the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && backPressedOnce && !drawerLayout.isDrawerOpen(navigationView)) {
            StartActivity.onEventExit(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void imgMenu(View v) {
        // Layout click handler that opens the drawer from the start edge.
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Opens StoreActivity directly when permission is held, with no interstitial; the store value
     * only matters if permission must be requested first.
     */
    public void imgStore(View v) {
        pendingAction = "store";
        if (hasStoragePermission()) {
            startActivity(new Intent(activity, StoreActivity.class));
            Helper.slideLeftTransition(activity);
        } else {
            requestStoragePermissions();
        }

    }

    /**
     * While drawerLayout.isDrawerOpen(navigationView) is true, back only closes the drawers. Otherwise a
     * second press within 2000 ms finishes the activity. Example: a press at 0 s shows the toast,
     * a press at 1.5 s exits, and a press at 2.5 s shows the toast again.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawers();
        } else {
            if (backPressedOnce) {
                finish();
            } else {
                backPressedOnce = true;
                Toast.makeText(this, R.string.exit_toast, Toast.LENGTH_SHORT).show();

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }

    // MyResultCallback for Collage
    private class MyResultCallbackCollage implements OnResultCallbackListener<LocalMedia> {
        /**
         * Stores the given list in the activity's selectedMedia; onResult replaces it with the
         * actual selection.
         */
        public MyResultCallbackCollage(List<LocalMedia> list) {
            selectedMedia = list;
        }

        /**
         * Fills in missing sizes, then starts PhotoCollageActivity with the paths under
         * KEY_DATA_RESULT, but only when at least two paths came back.
         */
        @Override
        public void onResult(List<LocalMedia> result) {
            for (LocalMedia media : result) {
                // A width or height of 0 triggers a lookup: images through
                // MediaUtils.getImageSize, videos through MediaUtils.getVideoSize with the
                // picker's app context. Items that are neither keep their zero size.
                if (media.getWidth() == 0 || media.getHeight() == 0) {
                    if (PictureMimeType.isHasImage(media.getMimeType())) {
                        MediaExtraInfo imageExtraInfo = MediaUtils.getImageSize(media.getPath());
                        media.setWidth(imageExtraInfo.getWidth());
                        media.setHeight(imageExtraInfo.getHeight());
                    } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                        MediaExtraInfo videoExtraInfo = MediaUtils.getVideoSize(PictureAppMaster.getInstance().getAppContext(), media.getPath());
                        media.setWidth(videoExtraInfo.getWidth());
                        media.setHeight(videoExtraInfo.getHeight());
                    }
                }
            }

            selectedMedia = result;
            ArrayList<String> collagePaths = extractPaths(result);

            if (collagePaths != null && collagePaths.size() >= 2) {
                Intent i = new Intent(activity, PhotoCollageActivity.class);
                i.putExtra(Constants.fromKey, Constants.mainKey);
                i.putStringArrayListExtra("KEY_DATA_RESULT", collagePaths);
                startActivity(i);
            }
        }

        @Override
        public void onCancel() {
            // Cancelling only logs; pendingAction and selectedMedia keep their previous values.
            Log.i("PictureSelectorTag", "PictureSelector Cancel");
        }
    }

    // MyResultCallback for Editor
    private class MyResultCallbackEditor implements OnResultCallbackListener<LocalMedia> {
        public MyResultCallbackEditor(List<LocalMedia> list) {
            selectedMedia = list;
        }

        /**
         * Unlike the other callbacks, the editor gets its image through the static
         * Constants.savedPath rather than an Intent extra, and only the first path is used.
         */
        @Override
        public void onResult(List<LocalMedia> result) {
            for (LocalMedia media : result) {
                if (media.getWidth() == 0 || media.getHeight() == 0) {
                    if (PictureMimeType.isHasImage(media.getMimeType())) {
                        MediaExtraInfo imageExtraInfo = MediaUtils.getImageSize(media.getPath());
                        media.setWidth(imageExtraInfo.getWidth());
                        media.setHeight(imageExtraInfo.getHeight());
                    } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                        MediaExtraInfo videoExtraInfo = MediaUtils.getVideoSize(PictureAppMaster.getInstance().getAppContext(), media.getPath());
                        media.setWidth(videoExtraInfo.getWidth());
                        media.setHeight(videoExtraInfo.getHeight());
                    }
                }
            }

            selectedMedia = result;
            ArrayList<String> editorPaths = extractPaths(result);

            if (editorPaths != null && editorPaths.size() >= 1) {
                Intent i = new Intent(activity, EditorActivity.class);
                i.putExtra(Constants.fromKey, Constants.mainKey);
                // Assigned before startActivity so the path is in place when the editor starts.
                Constants.savedPath = editorPaths.get(0);
                startActivity(i);
            }
        }

        @Override
        public void onCancel() {
            Log.i("PictureSelectorTag", "PictureSelector Cancel");
        }
    }

    // MyResultCallback for Filmstrip
    private class MyResultCallbackFilmstrip implements OnResultCallbackListener<LocalMedia> {
        public MyResultCallbackFilmstrip(List<LocalMedia> list) {
            selectedMedia = list;
        }

        /**
         * Requires at least two paths; unlike the collage and mirror callbacks, it sends no
         * Constants.fromKey extra.
         */
        @Override
        public void onResult(List<LocalMedia> result) {
            for (LocalMedia media : result) {
                if (media.getWidth() == 0 || media.getHeight() == 0) {
                    if (PictureMimeType.isHasImage(media.getMimeType())) {
                        MediaExtraInfo imageExtraInfo = MediaUtils.getImageSize(media.getPath());
                        media.setWidth(imageExtraInfo.getWidth());
                        media.setHeight(imageExtraInfo.getHeight());
                    } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                        MediaExtraInfo videoExtraInfo = MediaUtils.getVideoSize(PictureAppMaster.getInstance().getAppContext(), media.getPath());
                        media.setWidth(videoExtraInfo.getWidth());
                        media.setHeight(videoExtraInfo.getHeight());
                    }
                }
            }

            selectedMedia = result;
            ArrayList<String> filmstripPaths = extractPaths(result);

            if (filmstripPaths != null && filmstripPaths.size() >= 2) {
                Intent i = new Intent(activity, Film_Strip_Activity.class);
                i.putStringArrayListExtra("KEY_DATA_RESULT", filmstripPaths);
                startActivity(i);
            }
        }

        @Override
        public void onCancel() {
            Log.i("PictureSelectorTag", "PictureSelector Cancel");
        }
    }

    // MyResultCallback for Mirror
    private class MyResultCallbackMirror implements OnResultCallbackListener<LocalMedia> {
        public MyResultCallbackMirror(List<LocalMedia> list) {
            selectedMedia = list;
        }

        /**
         * One path is enough; MirrorActivity receives the path list and fromKey set to
         * Constants.mainKey.
         */
        @Override
        public void onResult(List<LocalMedia> result) {
            for (LocalMedia media : result) {
                if (media.getWidth() == 0 || media.getHeight() == 0) {
                    if (PictureMimeType.isHasImage(media.getMimeType())) {
                        MediaExtraInfo imageExtraInfo = MediaUtils.getImageSize(media.getPath());
                        media.setWidth(imageExtraInfo.getWidth());
                        media.setHeight(imageExtraInfo.getHeight());
                    } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                        MediaExtraInfo videoExtraInfo = MediaUtils.getVideoSize(PictureAppMaster.getInstance().getAppContext(), media.getPath());
                        media.setWidth(videoExtraInfo.getWidth());
                        media.setHeight(videoExtraInfo.getHeight());
                    }
                }
            }

            selectedMedia = result;
            ArrayList<String> mirrorPaths = extractPaths(result);

            if (mirrorPaths != null && mirrorPaths.size() >= 1) {
                Intent i = new Intent(activity, MirrorActivity.class);
                i.putExtra(Constants.fromKey, Constants.mainKey);
                i.putStringArrayListExtra("KEY_DATA_RESULT", mirrorPaths);
                startActivity(i);
            }
        }

        @Override
        public void onCancel() {
            Log.i("PictureSelectorTag", "PictureSelector Cancel");
        }
    }

    // MyResultCallback for PIP
    private class MyResultCallbackPIP implements OnResultCallbackListener<LocalMedia> {
        public MyResultCallbackPIP(List<LocalMedia> list) {
            selectedMedia = list;
        }

        /**
         * One path is enough; PIPActivity receives the paths, fromKey set to Constants.mainKey and
         * currentPipName set to frame_1.
         */
        @Override
        public void onResult(List<LocalMedia> result) {
            for (LocalMedia media : result) {
                if (media.getWidth() == 0 || media.getHeight() == 0) {
                    if (PictureMimeType.isHasImage(media.getMimeType())) {
                        MediaExtraInfo imageExtraInfo = MediaUtils.getImageSize(media.getPath());
                        media.setWidth(imageExtraInfo.getWidth());
                        media.setHeight(imageExtraInfo.getHeight());
                    } else if (PictureMimeType.isHasVideo(media.getMimeType())) {
                        MediaExtraInfo videoExtraInfo = MediaUtils.getVideoSize(PictureAppMaster.getInstance().getAppContext(), media.getPath());
                        media.setWidth(videoExtraInfo.getWidth());
                        media.setHeight(videoExtraInfo.getHeight());
                    }
                }
            }

            selectedMedia = result;
            ArrayList<String> pipPaths = extractPaths(result);

            if (pipPaths != null && pipPaths.size() >= 1) {
                Intent i = new Intent(activity, PIPActivity.class);
                i.putStringArrayListExtra("KEY_DATA_RESULT", pipPaths);
                i.putExtra(Constants.fromKey, Constants.mainKey);
                i.putExtra("currentPipName", "frame_1");
                startActivity(i);
            }
        }

        @Override
        public void onCancel() {
            Log.i("PictureSelectorTag", "PictureSelector Cancel");
        }
    }


}
