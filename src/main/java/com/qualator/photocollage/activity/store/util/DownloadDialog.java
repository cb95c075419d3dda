/*
 * Shows a dialog that downloads a sticker subcategory's images into the app's files directory,
 * sometimes after a rewarded ad. init must be called first: it stores the context and overlay,
 * builds the loading dialog and starts loading a rewarded ad. show2 then builds the dialog, looks
 * up its views into fields and wires its buttons. The download button either shows the ad, which
 * starts beginDownload once the ad is dismissed with a reward earned, or calls beginDownload
 * directly. beginDownload runs a DownloadImages task whose main-thread callbacks update the same
 * view fields and finally call the caller's onDownloadComplete.
 */
package com.qualator.photocollage.activity.store.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.qualator.photocollage.R;
import com.qualator.photocollage.activity.store.model.CategoryData;
import com.qualator.photocollage.activity.store.model.SubCategoryData;
import com.qualator.photocollage.utils.Constants;
import com.qualator.photocollage.utils.DataBinder;
import com.qualator.photocollage.utils.MyRemoteConfig;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import dmax.dialog.SpotsDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class DownloadDialog {
    /**
     * Set by the reward listener while the ad is on screen, then read and cleared when the ad is
     * dismissed, so the download starts only after the ad closes.
     */
    private boolean rewardEarned = false;
    private Context context;
    DownloadImages downloadTask;
    TextView downloadedText;
    Button cancelButton;
    ProgressBar progressBar;
    TextView progressText;
    LinearLayout progressLayout;
    LinearLayout doneLayout;
    Button doneButton;
    ImageView bannerImage;
    TextView stickerName;
    TextView stickerSize;
    Button downloadButton;
    RelativeLayout progressbarLayout;
    ImageView closeButton;
    String baseFolder;
    String dataKey;
    Dialog dialog;
    SubCategoryData subCategory;
    CategoryData category;
    onDownloadComplete callback;
    public RelativeLayout overlayLayout;

    /* Ad Mob Reward Ad */
    RewardedAd rewardedAd;
    SpotsDialog loadingDialog;
    /**
     * Starts true and is set true again by a failed ad load. When no ad is loaded, true means
     * download at once and false means wait on loadingDialog.
     */
    boolean adUnavailable = true;

    /**
     * Class initialization creates the single instance on the first getInstance call, so every
     * caller shares these fields.
     */
    private static class Holder {
        private static final DownloadDialog instance = new DownloadDialog();
    }

    public static DownloadDialog getInstance() {

        return Holder.instance;
    }

    /**
     * With a loaded ad, this shows it and defers the download to the dismiss callback. Without
     * one, it either downloads at once or shows loadingDialog, which DownloadRewardedAdCallback
     * dismisses before calling this method again once an ad arrives.
     */
    final void showRewardedAd() {
        if (this.rewardedAd != null) {
            this.rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdShowedFullScreenContent() {

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    rewardedAd = null;
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // A RewardedAd can be shown only once, so the reference is dropped.
                    rewardedAd = null;
                    Constants.advanceCycle();

                    if (rewardEarned == true) {
                        rewardEarned = false;
                        downloadButton.setVisibility(View.GONE);
                        cancelButton.setVisibility(View.VISIBLE);
                        progressbarLayout.setVisibility(View.VISIBLE);
                        progressBar.setIndeterminate(true);
                        beginDownload();
                    }
                    // Uses the remote-config text, falling back to the string resource when it is
                    // null.
                    if (MyRemoteConfig.getInstance().getStickerDownloadRewardedVideo() != null) {
                        showMessage(MyRemoteConfig.getInstance().getStickerDownloadRewardedVideo());
                    } else {
                        showMessage(context.getResources().getString(R.string.sticker_download_revered_video));
                    }
                }
            });
            // The context from init must be an Activity, or this cast throws ClassCastException.
            Activity activityContext = (Activity) context;
            this.rewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Handle the reward.
                    rewardEarned = true;
                }
            });


        } else {

            if (adUnavailable == true) {
                downloadButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                progressbarLayout.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(true);
                beginDownload();
            } else {
                loadingDialog.show();
            }
        }
    }

    /**
     * url[i] is saved to path[i], so path needs at least as many entries as url.
     */
    public void startDownload(String[] url, String[] path) {
        downloadTask = new DownloadImages(path);
        downloadTask.execute(url);
    }

    private void showMessage(String str) {
    }

    /**
     * Canonical paths resolve ".." and symlinks before the prefix check. The trailing separator
     * keeps a sibling such as ".../files2/x" from matching ".../files". Example: ".../files/../x"
     * becomes ".../x" and returns false. Any IOException counts as outside.
     */
    private boolean isInsideFilesDir(String path) {
        try {
            String base = context.getFilesDir().getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * Handles only subcategories whose type is "Images"; for any other type the dialog keeps its
     * indeterminate progress and no task starts. Stickers is a JSON-like list, so for
     * ["a.png","b.png"] the split gives "[\"a.png\"" and "\"b.png\"]", and stripping the brackets
     * and quotes leaves a.png and b.png. Fewer than two entries throws
     * ArrayIndexOutOfBoundsException, and entries after the second are ignored.
     */
    public void beginDownload() {

        downloadButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        progressbarLayout.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);

        if (subCategory.getZiporimage().equals("Images")) {
            String[] images = subCategory.getStickers().split(",");
            String image1 = images[0].replaceAll("\\[", "").replaceAll("\"", "");
            String image2 = images[1].replaceAll("\\]", "").replaceAll("\"", "");

            // Two sticker URLs plus the banner from the "banner/" subfolder. All three are saved
            // flat under baseFolder/categoryName, and the banner is the last file the task
            // attempts.
            String[] urls = new String[]{Constants.subcategoryImageUrl + subCategory.getFolderName() + "/" + image1,
                    Constants.subcategoryImageUrl + subCategory.getFolderName() + "/" + image2,
                    Constants.subcategoryImageUrl + subCategory.getFolderName() + "/banner/" + subCategory.getPrimaryImage()};

            String[] filePath = new String[]{context.getFilesDir() + "/" + baseFolder + "/" + subCategory.getCategoryName() + "/" + image1,
                    context.getFilesDir() + "/" + baseFolder + "/" + subCategory.getCategoryName() + "/" + image2,
                    context.getFilesDir() + "/" + baseFolder + "/" + subCategory.getCategoryName() + "/" + subCategory.getPrimaryImage()};
            startDownload(urls, filePath);
        }

    }

    /**
     * Stores the arguments even when offline. In that case only a toast appears and no dialog is
     * built.
     */
    public void show2(String basefolder, CategoryData categoryData, SubCategoryData subCategoryData, String folderName, String itemNAme, String itemImage,
                      onDownloadComplete complete) {
        this.baseFolder = basefolder;
        this.dataKey = folderName;
        this.category = categoryData;
        this.subCategory = subCategoryData;
        callback = complete;

        if (DataBinder.isNetworkConnected(context)) {
            // The view lookups below need setContentView to have run on this dialog. Each call
            // builds a new Dialog, and the fields then point at its views.
            dialog = new Dialog(context, R.style.Custom_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_progress_download_dialog);
            WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
            wmlp.gravity = Gravity.CENTER;


            dialog.show();
            overlayLayout.setVisibility(View.VISIBLE);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Back press and outside taps are ignored, so the dialog closes only through cancel,
            // done, close or a cancelled task.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            if (!dialog.isShowing())
                dialog.show();
            progressLayout = dialog.findViewById(R.id.llProgress);
            doneLayout = dialog.findViewById(R.id.llDone);
            progressBar = dialog.findViewById(R.id.progressBar);
            progressText = dialog.findViewById(R.id.txtProgress);
            cancelButton = dialog.findViewById(R.id.btn_Cancel);
            doneButton = dialog.findViewById(R.id.txtDone);
            downloadedText = dialog.findViewById(R.id.txtDownloadedText);
            downloadButton = dialog.findViewById(R.id.btn_download);
            progressbarLayout = dialog.findViewById(R.id.layout_progressbar);
            bannerImage = dialog.findViewById(R.id.img_sticker_banner);
            stickerName = dialog.findViewById(R.id.txt_sticker_name);
            stickerSize = dialog.findViewById(R.id.txt_sticker_size);
            closeButton = dialog.findViewById(R.id.btn_dialog_cancel);

            stickerSize.setVisibility(View.GONE);
            stickerName.setText(itemNAme);
            if (Constants.cycleIndex == 1) {
                downloadButton.setText("下载");
            } else {
                downloadButton.setText("下载");
            }
            Glide.with(context)
                    .load(itemImage)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(bannerImage);

            progressBar.setIndeterminate(true);

            // The network is checked again at click time. With cycleIndex 1 the rewarded-ad path
            // runs, and advanceCycle happens in the ad's dismiss callback. Otherwise the cycle
            // advances here and the download starts at once.
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DataBinder.isNetworkConnected(context)) {
                        if (Constants.cycleIndex == 1) {
                            showRewardedAd();
                        } else {
                            Constants.advanceCycle();
                            downloadButton.setVisibility(View.GONE);
                            cancelButton.setVisibility(View.VISIBLE);
                            progressbarLayout.setVisibility(View.VISIBLE);
                            progressBar.setIndeterminate(true);
                            beginDownload();
                        }
                    } else {
                        Toast.makeText(context, "失败，请检查您的网络连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // cancel(true) returns true only for a task that has not finished. For a running task,
            // cancelDownload then clears running. onCancelled runs later on the main thread and
            // routes to onPostExecute, which sees running false and dismisses the dialog. With no
            // task or a finished one, the dialog is dismissed here instead.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (downloadTask != null && downloadTask.cancel(true)
                            && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                        downloadTask.cancelDownload();
                        progressBar.setIndeterminate(true);
                    } else {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                            overlayLayout.setVisibility(View.GONE);
                        }
                    }

                }
            });
            doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Constants.dismissDialogSafely(dialog);
                    overlayLayout.setVisibility(View.GONE);
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.dismissDialogSafely(dialog);
                    overlayLayout.setVisibility(View.GONE);
                }
            });
        } else {
            Toast.makeText(context, "失败，请检查您的网络连接！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must run before show2 and before any download, since context, overlayLayout and
     * loadingDialog are used there. The ad load result arrives through DownloadRewardedAdCallback,
     * which writes rewardedAd and adUnavailable back into this instance.
     */
    public void init(Context mContext, RelativeLayout layout) {
        context = mContext;
        overlayLayout = layout;
        loadingDialog = new SpotsDialog(context, "加载资源中…", R.style.Custom);
        RewardedAd.load(context, context.getString(R.string.admob_rewarded_interstitial_ads), new AdRequest.Builder().build(), new DownloadRewardedAdCallback(this));
        new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        };

        if (Constants.cycleIndex == 1) {
            if (MyRemoteConfig.getInstance().getStickerDownloadRewardedVideo() != null) {
                showMessage(MyRemoteConfig.getInstance().getStickerDownloadRewardedVideo());
            } else {
                showMessage(context.getResources().getString(R.string.sticker_download_revered_video));
            }
        }

    }

    public DownloadDialog() {

    }

    public interface onDownloadComplete {
        void onComplete();
    }


    /**
     * Downloads params[i] into targetpath[i] one file at a time. contentLength and failed carry
     * the outcome to onPostExecute. running is volatile because the main thread clears it while
     * the background loop reads it.
     */
    public class DownloadImages extends AsyncTask<String, Integer, Void> {
        String[] targetpath;
        int contentLength;
        boolean failed;
        private volatile boolean running = true;

        public DownloadImages(String[] targetpath) {
            this.targetpath = targetpath;
        }


        @Override
        protected Void doInBackground(String... params) {
            if (params != null) {
                // Clearing running stops the loop before the next file, not in the middle of a
                // file.
                for (int i = 0; i < params.length && running; i++) {
                    // A path outside the files directory is skipped without setting failed.
                    if (!isInsideFilesDir(targetpath[i])) {
                        Log.d("ErrorOnDownload", ":" + targetpath[i]);
                        continue;
                    }
                    File filepath = new File(targetpath[i]).getParentFile();
                    if (!filepath.exists())
                        filepath.mkdirs();
                    try {
                        URL url;
                        HttpsURLConnection connection;
                        url = new URL(params[i]);
                        Log.d("DownloadUrl", "" + url);
                        // On API 22 and up, init with a null KeyStore gives the platform's default
                        // trust store, and exactly one X509TrustManager is required.
                        // setDefaultSSLSocketFactory is static, so it applies to every later
                        // HttpsURLConnection in the process. A non-https URL fails the
                        // HttpsURLConnection cast and is caught below as a failure.
                        if (Build.VERSION.SDK_INT > 21) {
                            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                            trustManagerFactory.init((KeyStore) null);
                            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                                throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
                            }
                            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];
                            SSLContext context = SSLContext.getInstance("SSL");
                            context.init(null, new TrustManager[]{trustManager}, null);
                            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
                            connection = (HttpsURLConnection) url.openConnection();
                            connection.connect();
                        } else {
                            try {
                                SSLContext sc = SSLContext.getInstance("SSL");
                                // Platform default trust managers validate the server certificate
                                sc.init(null, null, new java.security.SecureRandom());
                                HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
                                connection = (HttpsURLConnection) url.openConnection();
                                connection.connect();
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        }
                        // Returns -1 when the server sends no length, and this value is what
                        // onPostExecute checks for the last file.
                        contentLength = connection.getContentLength();
                        // A file whose length already equals the reported size is skipped.
                        // Example: an existing 5120-byte file against a reported 5120 is not
                        // fetched again. A missing file has length 0, so it is always fetched when
                        // the size is positive. The body is read through url.openStream, a second
                        // request.
                        if (((int) new File(targetpath[i]).length()) != contentLength) {
                            try (InputStream inputStream = new BufferedInputStream(url.openStream(), 8192);
                                 OutputStream outputStream = new FileOutputStream(new File(targetpath[i]).getAbsolutePath())) {
                                byte data[] = new byte[1024];
                                int total = 0, count = 0;
                                while ((count = inputStream.read(data)) != -1) {
                                    total += count;
                                    // Integer percent: 512 of 2048 bytes gives 512*100/2048 = 25.
                                    // A contentLength of 0 throws ArithmeticException, caught
                                    // below as a failure, and -1 gives negative values.
                                    publishProgress((total * 100 / contentLength));
                                    outputStream.write(data, 0, count);
                                }
                                outputStream.flush();
                                outputStream.close();
                                inputStream.close();
                            }
                        }

                    } catch (Exception e) {
                        // Any failure is logged and remembered, and the loop moves on to the
                        // next file.
                        failed = true;
                        e.printStackTrace();
                        Log.d("ErrorOnDownload", ":" + e.getMessage());
                    }
                }
            }
            return null;
        }

        @Override
        protected void onCancelled(Void aVoid) {
            // Routing cancellation through onPostExecute makes a cancelled task dismiss the dialog
            // and still call the callback.
            super.onCancelled(aVoid);
            onPostExecute(aVoid);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressBar.setIndeterminate(true);
            progressText.setVisibility(View.GONE);
            // running is false only after the cancel button, which closes the dialog instead of
            // showing a result.
            if (running) {

                // A failed file, or a length of 0 or -1 for the last file attempted (the banner),
                // shows the retry message instead.
                if (contentLength > 0 && !failed) {
                    cancelButton.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    doneLayout.setVisibility(View.VISIBLE);
                } else {
                    cancelButton.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    doneLayout.setVisibility(View.VISIBLE);
                    downloadedText.setText("Some Issue In Download! Try Again.");
                }
            } else {
                Constants.dismissDialogSafely(dialog);
                overlayLayout.setVisibility(View.GONE);
            }

            // Runs on every path, including success, failure and cancellation, so callers cannot
            // tell the outcome from this call alone.
            callback.onComplete();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Log.d("DownloadUrl", ":" + values[0]);
            progressBar.setProgress(values[0]);
            progressText.setText(values[0] + " %");
        }

        public void cancelDownload() {
            running = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Switches to determinate mode before the first onProgressUpdate, even though
            // beginDownload set it indeterminate.
            progressBar.setIndeterminate(false);
        }
    }


}
