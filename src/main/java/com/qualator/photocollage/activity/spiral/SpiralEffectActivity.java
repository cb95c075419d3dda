/*
 * Shows a photo cut-out layered between a back and a front spiral effect image, lets the user pick
 * effects from two linked horizontal lists, and saves the composed screen as an image. onCreate
 * reads the thumbnail path, binds views, loads an interstitial ad and starts FetchData, which
 * scans the spiral folder and builds both adapters over the same DataBinder category list. The cut
 * screen and the store screen return through onActivityResult, which refreshes the cut image or
 * the effect files and lists. Saving captures the root layout's drawing cache, scales it on a
 * background thread, writes it to a file and opens ShareActivity with the path.
 */
package com.qualator.photocollage.activity.spiral;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.mylib.util.Const;
import com.qualator.photocollage.R;
import com.qualator.photocollage.activity.ShareActivity;
import com.qualator.photocollage.activity.spiral.adapter.SpiralMainCateAdapter;
import com.qualator.photocollage.activity.spiral.adapter.SpiralSubEffectAdapter;
import com.qualator.photocollage.activity.spiral.model.SpiralCategory;
import com.qualator.photocollage.activity.spiral.model.SpiralSubCategoryData;
import com.qualator.photocollage.activity.spiral.view.TouchImageView;
import com.qualator.photocollage.activity.store.activity.Pattern_Sticker_Spiral_Template_DownloadActivity;
import com.qualator.photocollage.col.utils.FileUtils;
import com.qualator.photocollage.utils.Constants;
import com.qualator.photocollage.utils.DataBinder;
import com.qualator.photocollage.utils.Helper;
import com.qualator.photocollage.utils.MyRemoteConfig;
import com.qualator.photocollage.utils.PermissionsUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import dmax.dialog.SpotsDialog;

import java.io.File;

public class SpiralEffectActivity extends AppCompatActivity {
    /**
     * Bitmaps reach this screen through these static fields rather than the intent; cutBitmap is
     * drawn in the touch view and both are handed to StillCutPhotoActivity the same way.
     */
    public static Bitmap sourceBitmap, cutBitmap;
    private TouchImageView cutImageView;
    private ImageView backEffectView, frontEffectView;
    private RecyclerView categoryRecycler, effectRecycler;
    public SpiralMainCateAdapter mainCateAdapter;
    public SpiralSubEffectAdapter subEffectAdapter;
    LinearLayout progressLayout;
    File thumbFile;
    private ConstraintLayout rootLayout;

    /**
     * Links the category list to the effect list: picking a category scrolls the effect list to
     * that category's items.
     */
    SpiralMainCateAdapter.onSelectCategoryListener categoryListener = new SpiralMainCateAdapter.onSelectCategoryListener() {
        @Override
        public void onCategorySelected(SpiralCategory spiralCategory, int position) {
            subEffectAdapter.scrollToCategory(spiralCategory);
        }
    };

    /**
     * The reverse link: when the effect list reports a category position, it is highlighted in the
     * category list.
     */
    SpiralSubEffectAdapter.subCategoryListener subCategoryListener = new SpiralSubEffectAdapter.subCategoryListener() {
        @Override
        public void onCategorySelected(int position) {
            mainCateAdapter.setSelectedPosition(position);
        }

        @Override
        public void onEffectSelected(SpiralSubCategoryData data, int position) {
            subEffectAdapter.clickBusy = true;
            File backFile = new File(data.getBackEffectPath());
            File frontFile = new File(data.getFrontEffectPath());
            if (backFile.exists() && frontFile.exists()) {
                backEffectView.setImageBitmap(BitmapFactory.decodeFile(data.getBackEffectPath()));
                frontEffectView.setImageBitmap(BitmapFactory.decodeFile(data.getFrontEffectPath()));
                cutImageView.reset();
                subEffectAdapter.clickBusy = false;
            }
        }
    };

    private void findViews() {
        categoryRecycler = findViewById(R.id.rvEffectCategory);
        effectRecycler = findViewById(R.id.rvEffect);
        rootLayout = findViewById(R.id.rootView);
        backEffectView = findViewById(R.id.ivBackEffect);
        frontEffectView = findViewById(R.id.ivFrontEffect);
        cutImageView = findViewById(R.id.ivCut);
        progressLayout = findViewById(R.id.llProgress);
    }

    /**
     * Needs findViews and a non-null thumbFile first; the layer files are found next to the
     * thumbnail by swapping "thumb" in its name, e.g. "x_thumb.png" gives "x_back.png" and
     * "x_front.png" in the same folder.
     */
    public void setupViews() {

        categoryRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        categoryRecycler.setHasFixedSize(true);
        effectRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        effectRecycler.setHasFixedSize(true);

        cutImageView.setImageBitmap(cutBitmap);

        backEffectView.setImageBitmap(BitmapFactory.decodeFile(thumbFile.getParent() + "/" + thumbFile.getName().replace("thumb", "back")));
        frontEffectView.setImageBitmap(BitmapFactory.decodeFile(thumbFile.getParent() + "/" + thumbFile.getName().replace("thumb", "front")));
    }

    private InterstitialAd interstitialAd;
    SpotsDialog loadingDialog;

    /**
     * Keeps the loaded ad in interstitialAd; the save starts from the dismiss callback, so with an
     * ad loaded the image is written only after the ad closes.
     */
    private void loadInterstitialAd(String BannerId) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAdLoadCallback interstitialAdLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Clearing the field means a later save finds no ad and saves directly.
                        interstitialAd = null;
                        Log.d("TAG", "The ad was dismissed.");
                        // Without storage permission the method returns and nothing is saved.
                        if (!PermissionsUtils.checkStoragePermission(SpiralEffectActivity.this)) {
                            return;
                        }
                        new SaveBitmapAsFile().execute();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                        Log.d("TAG", "The ad failed to show.");
                        // A failed show takes the same path as a dismissal, so the save still
                        // runs.
                        onAdDismissedFullScreenContent();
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
        };
        InterstitialAd.load(this, BannerId, adRequest, interstitialAdLoadCallback);
    }

    /**
     * Shows the loading dialog for 1000 ms before the ad; if the ad field is null by then, only
     * the dialog closes and no save starts from here.
     */
    public void showInterstitialAd() {
        loadingDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Constants.dismissDialog(loadingDialog);
                if (interstitialAd != null) {
                    interstitialAd.show(SpiralEffectActivity.this);
                }
            }
        }, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the cut screen started from cutBtn, 101 the store started from storeBtn.
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    cutImageView.reset();
                }
                // Runs whatever the result, so the view shows the current value of the static
                // cutBitmap after the cut screen closes.
                cutImageView.setImageBitmap(cutBitmap);
                break;
            case 101:
                if (resultCode == RESULT_OK) {
                    // A successful store result carries a new thumbnail path, and the back and
                    // front layers are reloaded from it with the same "thumb" name swap.
                    thumbFile = new File(data.getStringExtra(Constants.KEY_THUMB_PATH));
                    backEffectView.setImageBitmap(BitmapFactory.decodeFile(thumbFile.getParent() + "/" + thumbFile.getName().replace("thumb", "back")));
                    frontEffectView.setImageBitmap(BitmapFactory.decodeFile(thumbFile.getParent() + "/" + thumbFile.getName().replace("thumb", "front")));
                }
                // Rescans in every case so that items downloaded in the store appear in the lists.
                new FetchData().execute();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Helper.applyExitTransition(this);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // With an ad loaded, saving waits for the ad; otherwise it needs storage permission
            // and starts at once.
            case R.id.save:
                if (interstitialAd != null) {
                    showInterstitialAd();
                } else {
                    if (!PermissionsUtils.checkStoragePermission(SpiralEffectActivity.this)) {
                        return;
                    }
                    new SaveBitmapAsFile().execute();
                }
                break;
            case R.id.exitEditMode:
                finish();
                Helper.applyExitTransition(this);
                break;
            case R.id.cutBtn:
                // The cut screen gets its bitmaps through its own static fields; the
                // "New"/"Effect" extra goes with the intent.
                StillCutPhotoActivity.sourceBitmap = sourceBitmap;
                StillCutPhotoActivity.foregroundBitmap = cutBitmap;
                Intent intent = new Intent(SpiralEffectActivity.this, StillCutPhotoActivity.class);
                intent.putExtra("New", "Effect");
                startActivityForResult(intent, 100);
                Helper.applyEnterTransition(SpiralEffectActivity.this);
                break;
            case R.id.storeBtn:
                Intent intent1 = new Intent(SpiralEffectActivity.this, Pattern_Sticker_Spiral_Template_DownloadActivity.class);
                intent1.putExtra(Constants.KEY_DOWNLOAD_TYPE, Constants.TYPE_SPIRAL);
                intent1.putExtra(Constants.KEY_SOURCE_SCREEN, Constants.SOURCE_EFFECT);
                startActivityForResult(intent1, 101);
                Helper.applyEnterTransition(SpiralEffectActivity.this);
                break;
        }
    }

    /**
     * onPreExecute clears both adapters and the shared category list, doInBackground scans
     * getFilesDir()/Spiral, and onPostExecute builds new adapters over
     * DataBinder.getSpiralCategories().
     */
    public class FetchData extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            DataBinder.fetchSpiralData fetchData = new DataBinder.fetchSpiralData();
            fetchData.scanDirectory(String.valueOf(getFilesDir() + "/Spiral"));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressLayout.setVisibility(View.GONE);
            // Both adapters take the same category list, and each gets the listener that drives
            // the other list.
            mainCateAdapter = new SpiralMainCateAdapter(SpiralEffectActivity.this, DataBinder.getSpiralCategories(), categoryListener);
            categoryRecycler.setAdapter(mainCateAdapter);
            subEffectAdapter = new SpiralSubEffectAdapter(SpiralEffectActivity.this, DataBinder.getSpiralCategories(), SpiralEffectActivity.this.subCategoryListener);
            effectRecycler.setAdapter(subEffectAdapter);
            // The current thumbnail's index is used twice: once to scroll the effect list and once
            // to mark it as selected.
            effectRecycler.scrollToPosition(subEffectAdapter.indexOfThumbPath(thumbFile.getAbsolutePath()));
            subEffectAdapter.setSelectedIndexAndRefresh(subEffectAdapter.indexOfThumbPath(thumbFile.getAbsolutePath()));
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressLayout.setVisibility(View.VISIBLE);
            // The adapters are detached before the shared list is cleared, so the lists no longer
            // show it while the scan refills it.
            categoryRecycler.setAdapter(null);
            effectRecycler.setAdapter(null);
            DataBinder.spiralCategories.clear();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spiral_effect);

        if (getIntent() != null) {
            // thumbFile must be set before setupViews, which reads its name and folder.
            thumbFile = new File(getIntent().getStringExtra(Constants.KEY_THUMB_PATH));
        }
        findViews();
        setupViews();
        loadingDialog = new SpotsDialog(this, "Showing ADS...", R.style.Custom);
        // A remote config ad unit id is used when present, otherwise the string resource.
        if (MyRemoteConfig.getInstance().getFilmStripInterstitialAds() != null) {
            loadInterstitialAd(MyRemoteConfig.getInstance().getFilmStripInterstitialAds());
        } else {
            loadInterstitialAd(getResources().getString(R.string.admob_film_strip_interstitial_ads));
        }

        new FetchData().execute();
    }

    /**
     * onPreExecute grabs the screen on the UI thread, doInBackground scales and writes it, and
     * onPostExecute either shows an error toast (null result) or opens the share screen with the
     * file path.
     */
    class SaveBitmapAsFile extends AsyncTask<Void, String, String> {
        private Bitmap capturedBitmap;

        protected String doInBackground(Void... args) {

            // Calculate target width and height based on the aspect ratio and maxSize
            int targetWidth, targetHeight;
            // Width over height of the capture, used to keep proportions when only one side is
            // fixed.
            float aspectRatio = (float) capturedBitmap.getWidth() / (float) capturedBitmap.getHeight();

            // The "photosize" preference picks the size limit: "4096", which is also the default,
            // gives 4096, and any other value gives 2048.
            String maxPhotoSize = PreferenceManager.getDefaultSharedPreferences(SpiralEffectActivity.this).getString("photosize", "4096");

            if (maxPhotoSize.equals("4096")) {
                targetHeight = 4096;
                targetWidth = 4096;
            } else {
                targetHeight = 2048;
                targetWidth = 2048;
            }
            // A capture at least as wide as the limit keeps its own size. A narrower portrait one
            // is scaled up to the limit in height, e.g. 1080x1920 with 4096 gives round(4096 ×
            // 0.5625) = 2304 by 4096. A landscape or square one is scaled up to the limit in
            // width, e.g. 1200x900 with 2048 gives 2048 by round(2048 / 1.333) = 1536.
            if (capturedBitmap.getWidth() >= targetWidth) {
                targetWidth = capturedBitmap.getWidth();
                targetHeight = capturedBitmap.getHeight();
            } else if (capturedBitmap.getWidth() < capturedBitmap.getHeight()) {
                targetWidth = Math.round(targetHeight * aspectRatio);
            } else {
                targetHeight = Math.round(targetWidth / aspectRatio);
            }

            Matrix matrix = new Matrix();
            // Separate x and y factors; with the sizes above they are equal, e.g. 2304/1080 and
            // 4096/1920 are both about 2.133.
            matrix.postScale((float) targetWidth / capturedBitmap.getWidth(), (float) targetHeight / capturedBitmap.getHeight());

            Bitmap scaledBitmap = Bitmap.createBitmap(capturedBitmap, 0, 0, capturedBitmap.getWidth(), capturedBitmap.getHeight(), matrix, true);
            File fileName = FileUtils.saveBitmap(scaledBitmap, getResources().getString(R.string.save_image_name_6),SpiralEffectActivity.this);
            try {
                // Registers the saved file with the media scanner; an exception here makes the
                // task return null, which leads to the error toast.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{fileName.getAbsolutePath()}, null, (path, uri) -> {
                });
            } catch (Exception e) {
                String message = e.getMessage();
                return null;
            }

            return fileName.getAbsolutePath();
        }

        protected void onPostExecute(String result) {
            progressLayout.setVisibility(View.GONE);
            // The drawing cache is turned on in onPreExecute and switched off only here, once
            // the save has finished.
            rootLayout.setDrawingCacheEnabled(false);
            if (result == null) {
                Toast.makeText(getApplicationContext(), "哎呀！出问题了", Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(SpiralEffectActivity.this, ShareActivity.class);
                intent.putExtra(Const.EXTRA_IMAGE_PATH, result);
                SpiralEffectActivity.this.startActivity(intent);
                Helper.applyEnterTransition(SpiralEffectActivity.this);
            }
        }

        /**
         * Shows the progress layout while the bitmap is being saved.
         */
        protected void onPreExecute() {
            rootLayout.setDrawingCacheEnabled(true);
            // Copies the drawing cache, so the capture stays usable after the cache is switched
            // off in onPostExecute.
            capturedBitmap = Bitmap.createBitmap(rootLayout.getDrawingCache());
            progressLayout.setVisibility(View.VISIBLE);
        }
    }
}
