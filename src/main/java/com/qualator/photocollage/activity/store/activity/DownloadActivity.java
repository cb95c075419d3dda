/*
 * Shows one store item (a category, or a sub-category of a pattern or sticker store) with its
 * banner, lets the user unlock it through a rewarded ad, downloads its zip into app-private
 * storage, unpacks it, and then opens a picture selector whose result leads to the collage or
 * editor screen. Callers set the static fields (category or subCategory, storeType, stickerTitle,
 * bannerUrl and the listeners) before launching, because onCreate and updateUi read them at once.
 * Control runs onClick, showWatchAdDialog, showRewardedAd, downloadResource, startDownload,
 * DownloadZipData, unzipDownloaded, UnZipTask and finally downloadListener.onDownloaded, with the
 * tasks passing state through instance fields such as zipPath, destDir, unzipFolder, subFolder and
 * useRootFolder.
 */
package com.qualator.photocollage.activity.store.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.qualator.photocollage.R;
import com.qualator.photocollage.activity.editor.EditorActivity;
import com.qualator.photocollage.activity.store.model.CategoryData;
import com.qualator.photocollage.activity.store.model.SubCategoryData;
import com.qualator.photocollage.col.PhotoCollageActivity;
import com.qualator.photocollage.photoselection.GlideEngine;
import com.qualator.photocollage.utils.Constants;
import com.qualator.photocollage.utils.DataBinder;
import com.qualator.photocollage.utils.Helper;
import com.qualator.photocollage.utils.MyRemoteConfig;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.entity.MediaExtraInfo;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;

import dmax.dialog.SpotsDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class DownloadActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static item data filled in by the launching screen; onCreate switches on storeType, so it
     * must not be null there or the switch throws a NullPointerException.
     */
    public static CategoryData category;
    public static SubCategoryData subCategory;
    public static String storeType, stickerTitle, bannerUrl;
    private int maxSelectNum, minSelectNum;
    private PictureSelectorUIStyle uiStyle;
    private int selectionMode;
    private int mediaType = PictureMimeType.ofImage();
    private PictureWindowAnimationStyle animationStyle = PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle();
    private ImageView bannerView;
    private TextView titleView;
    private RelativeLayout cancelButton, progressLayout;
    private LinearLayout downloadButton;
    private Button useButton;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Both -1 values are handed unchanged to PictureSelector in openPictureSelector.
     */
    private int language = -1;
    private int recyclerAnimMode = -1;
    SpotsDialog loadingDialog;
    /**
     * Set by the reward listener in showRewardedAd and read when the ad is dismissed, so closing
     * the ad without earning the reward starts no download.
     */
    private boolean rewardEarned = false;
    RewardedAd rewardedAd;
    /**
     * Chooses the no-ad path in showRewardedAd: true starts the download at once, false shows
     * loadingDialog and waits for RewardedLoadCallback to deliver an ad.
     */
    boolean directDownload = true;
    /**
     * Dereferenced without a null check in MyResultCallback and UnZipTask, so it must be set
     * before a download or a selection finishes.
     */
    public static onDownloadComplete downloadListener;
    /**
     * Assigned in DownloadZipData.doInBackground as filesDir/folderName and read later by
     * unzipDownloaded to build the extraction target.
     */
    File destDir;
    /**
     * Set by startDownload; the download task writes the zip here and UnZipTask reads it back.
     */
    String zipPath;
    boolean useRootFolder;
    String unzipFolder;
    String folderName;
    String subFolder;
    String downloadUrl;
    String selectedPath;
    String resourceType;
    DownloadZipData downloadTask;
    public static OnUseListener useListener;
    Activity activity = this;
    List<LocalMedia> selectedMedia;

    /**
     * Asks before showing the ad: the show button calls showRewardedAd and closes the dialog, the
     * cancel button only closes it.
     */
    private void showWatchAdDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_watch_ad_layout);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        final View btnOk = dialog.findViewById(R.id.btnShow);
        final View btnCancel = dialog.findViewById(R.id.btnCancel);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRewardedAd();
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void initViews() {
        this.titleView = (TextView) findViewById(R.id.txt_sticker_name);
        this.bannerView = (ImageView) findViewById(R.id.img_sticker_banner);
        this.cancelButton = (RelativeLayout) findViewById(R.id.btn_Cancel);
        this.progressLayout = (RelativeLayout) findViewById(R.id.llProgress);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar);
        this.progressText = (TextView) findViewById(R.id.txtProgress);
        this.downloadButton = (LinearLayout) findViewById(R.id.btn_download);
        this.useButton = (Button) findViewById(R.id.btn_Use);
        this.downloadButton.setOnClickListener(this);
        this.useButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.progressLayout.setVisibility(View.GONE);
        this.downloadButton.setVisibility(View.VISIBLE);
        this.useButton.setVisibility(View.GONE);
    }

    public static void setUseListener(OnUseListener useListener) {
        DownloadActivity.useListener = useListener;
    }

    /**
     * With an ad loaded, the download starts from the dismissal callback and only if rewardEarned
     * was set; with none loaded it either downloads directly or shows loadingDialog, which
     * RewardedLoadCallback closes before calling this method again once an ad arrives.
     */
    final void showRewardedAd() {
        if (rewardedAd != null) {
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                public void onAdDismissedFullScreenContent() {
                    // A RewardedAd is shown only once, so clearing it here and on show failure
                    // sends the next call into the no-ad branch.
                    rewardedAd = null;
                    if (rewardEarned) {
                        downloadButton.setVisibility(View.GONE);
                        useButton.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.VISIBLE);
                        if (DataBinder.isNetworkAvailable(DownloadActivity.this)) {
                            downloadResource();
                        } else {
                            Toast.makeText(activity, "失败，请检查您的网络连接！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The message text comes from remote config when it is present, otherwise from
                    // the string resource; onCreate uses the same choice.
                    if (MyRemoteConfig.getInstance().getStickerDownloadMessage() != null) {
                        showMessage(MyRemoteConfig.getInstance().getStickerDownloadMessage());
                    } else {
                        showMessage(getResources().getString(R.string.sticker_download_revered_video));
                    }
                }

                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    rewardedAd = null;
                }

                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                }
            });
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    rewardEarned = true;
                }
            });

        } else {
            if (directDownload) {
                downloadButton.setVisibility(View.GONE);
                useButton.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                if (DataBinder.isNetworkAvailable(activity)) {
                    downloadResource();
                } else {
                    Toast.makeText(activity, "失败，请检查您的网络连接！", Toast.LENGTH_SHORT).show();
                }
            } else {
                loadingDialog.show();
            }
        }
    }

    /**
     * Stores its arguments in fields because the background task reads them from there. Example:
     * folderName "Sticker" gives zipPath "<filesDir>/Sticker/DownloadZip", inside the destDir that
     * doInBackground creates.
     */
    public void startDownload(String downloadUrl, String folderName, String subFolder, boolean useRootFolder) {
        this.downloadUrl = downloadUrl;
        this.folderName = folderName;
        this.subFolder = subFolder;
        this.useRootFolder = useRootFolder;
        zipPath = String.valueOf(getFilesDir() + "/" + folderName + "/DownloadZip");
        downloadTask = new DownloadZipData();
        downloadTask.execute();

    }

    /**
     * Builds the download URL from the item and picks where it unpacks: a category goes straight
     * under destDir into a folder named after the category, while a sub-category goes under a
     * subFolder named after its parent category into a folder named after its title.
     */
    public void downloadResource() {
        downloadButton.setVisibility(View.GONE);
        useButton.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);

        if (resourceType.equals(Constants.categoryKey)) {
            startDownload(Constants.categoryImageUrl + category.getFolderName() + "/" + category.getImage(), storeType, "", true);
            // Assigned after execute() has started the task; it is first read by UnzipUtil, which
            // runs only after the download has finished, so the value is in place by then.
            unzipFolder = category.getName() + "/";
        } else {
            // A sub-category whose ziporimage equals Constants.imagesKey starts no download here.
            if (!subCategory.getZiporimage().equals(Constants.imagesKey)) {
                startDownload(Constants.subcategoryImageUrl + subCategory.getFolderName() + "/" + subCategory.getStickers(), storeType, subCategory.getCategoryName(), false);
                unzipFolder = subCategory.getTitle() + "/";
            }
        }
    }

    /**
     * Opens the gallery with the limits and selection mode chosen in onCreate; the picked media
     * reach MyResultCallback.onResult.
     */
    public void openPictureSelector() {
        PictureSelector.create(activity)
                .openGallery(mediaType)
                .imageEngine(GlideEngine.getInstance())
                .setPictureUIStyle(uiStyle)
                .setPictureWindowAnimationStyle(animationStyle)
                .isWeChatStyle(true)
                .isUseCustomCamera(false)
                .setLanguage(language)
                .isPageStrategy(false)
                .setRecyclerAnimationMode(recyclerAnimMode)
                .isWithVideoImage(true)
                .isMaxSelectEnabledMask(true)
                .setCaptureLoadingColor(ContextCompat.getColor(activity, R.color.app_color_blue))
                .maxSelectNum(maxSelectNum)// 最大图片选择数量
                .minSelectNum(minSelectNum)// 最小选择数量

                .maxVideoSelectNum(1)
                .imageSpanCount(4)// 每行显示个数
                .isReturnEmpty(false)// 未选择图片时是否可以直接按返回键
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .isAndroidQTransform(true)// 是否需要处理Android Q 拷贝至应用沙盒的操作
                .setRequestedOrientation(1)// Screen orientation
                .isOriginalImageControl(false)
                .selectionMode(selectionMode)// 多选 or 单选
                .isSingleDirectReturn(true)// 是否单选并直接返回结果 (不显示确定按钮)
                .isPreviewImage(true)// 是否可预览图片
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .synOrAsy(false)//同步true或异步false 压缩
                .cutOutQuality(90)// 裁剪输出质量
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(new MyResultCallback(this.selectedMedia));
    }

    /**
     * Called from onClick instead of opening the selector when the intent extra WHERE is
     * "SINGLE_RES".
     */
    public interface OnUseListener {
        public void onUse(String type, String resourceType, CategoryData category, SubCategoryData subCategory);
    }

    /**
     * onDownloaded fires after unzipping and receives useRootFolder; onSelected fires just before
     * the next screen is started.
     */
    public interface onDownloadComplete {
        public void onDownloaded(boolean useRootFolder);

        public void onSelected();
    }

    /**
     * Receives the selector result, fills in missing sizes, and routes the chosen image paths to
     * the screen that matches storeType.
     */
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        public MyResultCallback(List<LocalMedia> list) {
            selectedMedia = list;
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            for (LocalMedia media : result) {
                // A zero width or height means the selector did not measure the item, so the size
                // is read from the image or video file itself.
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

            // The enriched list replaces the stored selection before its paths are taken.
            selectedMedia = result;

            //gets the list of selected image sources
            ArrayList<String> image_paths = extractPaths(selectedMedia);

            if (image_paths != null && image_paths.size() >= 1) {

                // Pattern passes every path to PhotoCollageActivity, while Sticker passes only the
                // first path, through Constants.savedPath, to EditorActivity; any other storeType
                // does nothing.
                switch (storeType) {
                    case "Pattern":
                        Intent intent = new Intent(activity, PhotoCollageActivity.class);
                        intent.putExtra(Constants.fromKey, Constants.storeKey);
                        intent.putExtra(Constants.effectPathKey, selectedPath);
                        intent.putStringArrayListExtra("KEY_DATA_RESULT", image_paths);
                        downloadListener.onSelected();
                        startActivity(intent);
                        // This screen is finished before the slide transition is applied, so back
                        // navigation from the new screen skips it.
                        finish();
                        Helper.slideLeftTransition(activity);
                        break;
                    case "Sticker":
                        Intent intent2 = new Intent(activity, EditorActivity.class);
                        intent2.putExtra(Constants.fromKey, Constants.storeKey);
                        intent2.putExtra(Constants.effectPathKey, selectedPath);
                        Constants.savedPath = image_paths.get(0);
                        downloadListener.onSelected();
                        startActivity(intent2);
                        finish();
                        Helper.slideLeftTransition(activity);
                        break;
                }
            }
        }

        @Override
        public void onCancel() {
            Log.i("PictureSelectorTag", "PictureSelector Cancel");
        }
    }

    /**
     * Returns each item's real path in selection order; an empty input gives an empty list.
     */
    ArrayList<String> extractPaths(List<LocalMedia> l) {
        ArrayList<String> l2 = new ArrayList<String>();
        for (int i = 0; i < l.size(); i++) {
            l2.add(l.get(i).getRealPath());
        }
        return l2;
    }

    /**
     * Treats the item as installed when its unpacked folder exists, and then shows Use instead of
     * Download. Example: storeType "Sticker", category "Animals", title "Cats" checks
     * filesDir/Sticker/Animals/Cats, the same folder that unzipDownloaded and UnzipUtil write to.
     */
    public void updateUi() {
        titleView.setText(stickerTitle);
        File verifyFolder = null;
        if (resourceType.equals(Constants.subcategoryKey)) {
            verifyFolder = new File(getFilesDir(), storeType + "/" + subCategory.getCategoryName() + "/" + subCategory.getTitle());
        } else if (resourceType.equals(Constants.categoryKey)) {
            verifyFolder = new File(getFilesDir(), storeType + "/" + category.getName());
        }
        CircularProgressDrawable progressDrawable = new CircularProgressDrawable(this);
        progressDrawable.setStrokeWidth(5f);
        progressDrawable.setCenterRadius(30f);
        progressDrawable.start();
        Glide.with(activity).load(bannerUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        findViewById(R.id.pbar).setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        findViewById(R.id.pbar).setVisibility(View.GONE);
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(bannerView);
        // When resourceType matches neither key, verifyFolder stays null, but both checks fail
        // before exists() is called, so Download is shown.
        if ((resourceType.equals(Constants.categoryKey) && verifyFolder.exists()) || (resourceType.equals(Constants.subcategoryKey) && verifyFolder.exists())) {
            downloadButton.setVisibility(View.GONE);
            useButton.setVisibility(View.VISIBLE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            useButton.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after the download so that destDir exists; the target is destDir's canonical path,
     * plus subFolder for sub-categories.
     */
    public void unzipDownloaded() throws IOException {

        if (useRootFolder) {
            new UnZipTask().execute(zipPath, destDir.getCanonicalPath() + "/");
        } else {
            new UnZipTask().execute(zipPath, destDir.getCanonicalPath() + "/" + subFolder + "/");
        }
    }

    /**
     * Extracts one zip into targetDir and creates targetDir itself on construction.
     */
    public class UnzipUtil {
        private String zipFile;
        private String targetDir;

        public UnzipUtil(String zipFile, String targetDir) {
            this.zipFile = zipFile;
            this.targetDir = targetDir;
            makeDirs("");
        }

        private void makeDirs(String folder) {
            File dir = new File(targetDir + folder);
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
        }

        /**
         * Each file entry is written to targetDir + unzipFolder + the second "/"-separated segment
         * of its name. Example: entry "Cats/1.png" becomes ".../Sticker/Animals/Cats/1.png". An
         * entry name without "/" throws here, and the catch below ends the whole extraction.
         */
        public void unzip() {
            try {
                FileInputStream fInput = new FileInputStream(zipFile);
                ZipInputStream zipInput = new ZipInputStream(fInput);
                ZipEntry entry = null;

                while ((entry = zipInput.getNextEntry()) != null) {

                    Log.v("Decompress", "Unzipping " + unzipFolder);

                    String dir = entry.getName();
                    String[] parts;
                    // An entry is skipped when the canonical path of targetDir plus unzipFolder
                    // does not begin with targetDir; targetDir is already canonical because
                    // unzipDownloaded built it with getCanonicalPath.
                    File f = new File(targetDir, unzipFolder);
                    String path = f.getCanonicalPath();
                    if (!path.startsWith(targetDir)) {
                        Log.d("SecurityException", "");
                        continue;
                    }
                    // A directory entry creates only the unzipFolder directory, not a folder named
                    // after the entry.
                    if (entry.isDirectory()) {
                        makeDirs(unzipFolder);
                    } else {
                        parts = dir.split("/");
                        FileOutputStream fOut = new FileOutputStream(targetDir + unzipFolder + parts[1]);
                        byte[] buffer = new byte[8192];
                        int readByte;
                        while ((readByte = zipInput.read(buffer)) != -1) {
                            fOut.write(buffer, 0, readByte);
                        }
                        fOut.close();
                        zipInput.closeEntry();
                    }
                }
                zipInput.close();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.e("Decompress", "unzip", e);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Helper.slideRightTransition(activity);
    }

    /**
     * Downloads downloadUrl into zipPath while reporting percent progress. status stays "" when
     * nothing is written, becomes "true" after a full copy and "false" on any exception;
     * onPostExecute treats anything other than "true" as failure.
     */
    public class DownloadZipData extends AsyncTask<Void, Integer, Void> {
        int contentLength;
        private volatile boolean running = true;
        String status = "";

        @Override
        protected Void doInBackground(Void... unused) {

            destDir = new File(String.valueOf(getFilesDir()), folderName);
            if (!destDir.exists()) {
                destDir.mkdir();
            } else {
                destDir.delete();
            }
            URL url;
            URLConnection connection;
            try {
                url = new URL(downloadUrl);
                Log.d("DownloadUrl", "" + url);

                // Above API 21 this builds an SSLContext from the platform default trust managers,
                // requires exactly one X509TrustManager, and installs its socket factory as the
                // default for every later HttpsURLConnection. Casting to HttpsURLConnection makes
                // a plain http URL fail with ClassCastException, which leads to status "false".
                if (Build.VERSION.SDK_INT > 21) {
                    TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    trustManagerFactory.init((KeyStore) null);
                    TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                    if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                        throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
                    }
                    X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
                    SSLContext sslContext = SSLContext.getInstance("SSL");//using SSL/TLS
                    sslContext.init(null, new TrustManager[]{trustManager}, null);
                    HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
                    connection = (HttpsURLConnection) url.openConnection();
                    connection.connect();
                } else {
                    // older devices keep the default certificate checks
                    connection = (HttpsURLConnection) url.openConnection();
                    connection.connect();
                }

                // getContentLength returns -1 when the server sends no length; then nothing is
                // downloaded and status stays "", which shows the failure toast.
                contentLength = connection.getContentLength();
                Log.d("lenghtOfFile", "" + contentLength);

                if (contentLength > 0) {
                    // The body is read through a second connection opened by url.openStream; the
                    // first connection only supplies the length.
                    InputStream input = new BufferedInputStream(url.openStream());
                    OutputStream output = new FileOutputStream(zipPath);

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // total is a long, so total * 100 cannot overflow for files above about 21
                        // MB. Example: 512000 of 1024000 bytes gives 50.
                        int currentProgress = (int) ((total * 100) / contentLength);

                        publishProgress(currentProgress);
                        output.write(data, 0, count);
                    }
                    output.close();
                    input.close();
                    status = "true";
                }

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                status = "false";

            }
            return null;
        }

        /**
         * AsyncTask does not call onPostExecute after cancel, so it is called here, and the
         * running flag, which is false after the cancel button, makes it finish the activity.
         */
        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
            onPostExecute(aVoid);
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // running is cleared only through cancelDownload from the cancel button, in which case
            // the screen closes instead of updating the buttons.
            if (running) {
                if (status.equalsIgnoreCase("true")) {
                    downloadButton.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    useButton.setVisibility(View.VISIBLE);
                } else {
                    cancelButton.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    downloadButton.setVisibility(View.VISIBLE);
                    Toast.makeText(activity, "Some Issue In Download! Try Again.", Toast.LENGTH_SHORT).show();
                }
            } else {
                finish();
            }
            // Unpacking starts only after a complete download, even when the screen is finishing.
            if (status.equalsIgnoreCase("true")) {
                try {
                    unzipDownloaded();
                } catch (IOException e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // The value is a percentage from 0 to 100, filled in by doInBackground.
            progressBar.setProgress(progress[0]);
            progressText.setText(progress[0] + " %");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The flag is read only in onPostExecute; stopping the transfer relies on the cancel(true)
         * call that onClick makes first.
         */
        public void cancelDownload() {
            running = false;
        }
    }

    private void showMessage(String from) {

    }

    /**
     * Takes the zip path and target directory as params[0] and params[1] and extracts them off the
     * main thread.
     */
    private class UnZipTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String zipFile = params[0];
            String location = params[1];
            try {
                UnzipUtil d = new UnzipUtil(zipFile, location);
                d.unzip();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Reports useRootFolder so the listener knows whether the files sit directly under the
            // store folder or under a category subfolder.
            downloadListener.onDownloaded(useRootFolder);
        }

    }

    /**
     * Download asks for the ad only when a network is available, Use either reports back or opens
     * the selector, and Cancel stops a running download or closes the screen.
     */
    @Override
    public void onClick(View view) {
        if (view == downloadButton) {
            {
                if (DataBinder.isNetworkAvailable(activity)) {
                    showWatchAdDialog();
                } else {
                    Toast.makeText(activity, "失败，请检查您的网络连接！", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (view == useButton) {
            // A missing WHERE extra counts as "", which takes the selector path.
            String where = getIntent().getStringExtra("WHERE") != null ? getIntent().getStringExtra("WHERE") : "";
            if (where.equals("SINGLE_RES")) {
                useListener.onUse(storeType, resourceType, category, subCategory);
                finish();
            } else {
                // selectedPath becomes the category name, the sticker title, or, for other
                // sub-categories, the full path of the primary image under
                // filesDir/storeType/categoryName; it is passed on as the effect path extra.
                if (resourceType.equals(Constants.categoryKey)) {
                    selectedPath = category.getName();

                } else if (storeType.equals(Constants.stickerKey)) {
                    selectedPath = subCategory.getTitle();
                } else {
                    selectedPath = String.valueOf(getFilesDir() + "/" + storeType + "/" + subCategory.getCategoryName() + "/" + subCategory.getPrimaryImage());
                }
                openPictureSelector();
            }
        } else if (view == cancelButton) {
            // A running download is cancelled with interruption and marked not running, so
            // onCancelled ends the screen; otherwise the screen closes at once.
            if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                downloadTask.cancel(true);
                downloadTask.cancelDownload();
            } else {
                finish();
                Helper.slideRightTransition(activity);
            }
        }
    }

    /**
     * resourceType and the selection limits are read before initViews and updateUi, and
     * loadingDialog must exist before the ad load callback can check it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        resourceType = getIntent().getStringExtra(Constants.fromKey);
        this.uiStyle = PictureSelectorUIStyle.ofNewStyle();
        // Pattern allows 2 to 18 images and Sticker exactly 1; any other storeType leaves both
        // limits at 0.
        switch (storeType) {
            case "Pattern":
                maxSelectNum = 18;
                minSelectNum = 2;
                selectionMode = 2;
                break;
            case "Sticker":
                maxSelectNum = 1;
                minSelectNum = 1;
                selectionMode = 2;
                break;
        }
        initViews();
        updateUi();
        loadingDialog = new SpotsDialog(this, "加载资源中…", R.style.Custom);
        // Loads the rewarded ad in the background; RewardedLoadCallback stores it in rewardedAd or
        // clears the field when loading fails.
        RewardedAd.load(this, getString(R.string.admob_rewarded_interstitial_ads), new AdRequest.Builder().build(), new RewardedLoadCallback(this));
        OnInitializationCompleteListener l = new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        };
        if (MyRemoteConfig.getInstance().getStickerDownloadMessage() != null) {
            showMessage(MyRemoteConfig.getInstance().getStickerDownloadMessage());
        } else {
            showMessage(getResources().getString(R.string.sticker_download_revered_video));
        }
    }
}
