/*
 * Holds the Intent keys and values, preference names, store settings and mutable screen-to-screen
 * state used across the app, plus stateless helpers for dialogs, file sizes, grid height, store
 * links, sharing and the download cycle. Many constants are aliases of one string or int, so two
 * screens using different names still agree. The static fields below the constants are read and
 * written by screens directly and last as long as the process; nothing here resets them.
 */
package com.qualator.photocollage.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.qualator.photocollage.R;
import com.qualator.photocollage.activity.editor.insta.InstaAdapter;
import com.qualator.photocollage.col.models.AdjustModel;
import com.qualator.photocollage.model.StickerData;
import com.qualator.photocollage.model.SubCategory;
import com.steelkiwi.cropiwa.AspectRatio;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Keys, values and state shared by the screens. Names that stand for the same Intent key or value
 * carry the same string, so a sender using one name meets a reader using another.
 */
public final class Constants {
    /**
     * Private so the class is only used through its static members.
     */
    private Constants() {
    }

    /* Panel visibility: shown is VISIBLE, hidden is GONE. */
    public static final int counterS = View.VISIBLE;
    public static final int counterT = View.GONE;
    /**
     * SHOW through PANEL_HIDDEN, like counterS and counterT, take only the two values VISIBLE and
     * GONE, so any of them can go straight to View.setVisibility.
     */
    public static final int SHOW = View.VISIBLE;
    public static final int HIDE = View.GONE;
    public static final int SHOWN = View.VISIBLE;
    public static final int HIDDEN = View.GONE;
    public static final int PANEL_SHOWN = View.VISIBLE;
    public static final int PANEL_HIDDEN = View.GONE;

    /* Intent keys. */
    public static final String fromKey = "fromKey";
    /**
     * Aliases of fromKey: an extra put under EXTRA_SOURCE is found under KEY_SOURCE_SCREEN,
     * because all three names hold the same string.
     */
    public static final String EXTRA_SOURCE = fromKey;
    public static final String KEY_SOURCE_SCREEN = fromKey;
    public static final String resNameKey = "resNameKey";
    public static final String EXTRA_CONTENT_TYPE = resNameKey;
    public static final String KEY_DOWNLOAD_TYPE = resNameKey;
    public static final String effectPathKey = "effectPathKey";
    public static final String EXTRA_STICKER_NAME = effectPathKey;
    public static final String KEY_THUMB_PATH = effectPathKey;
    public static final String KEY_AD_SHOWN = "adsLoadInterstitial";
    public static final String adsLoadInterstitialKey = KEY_AD_SHOWN;

    /* Intent values: where a screen was opened from or what the store answers. */
    public static final String mainKey = "main";
    public static final String SOURCE_DEFAULT = mainKey;
    public static final String editKey = "编辑";
    /**
     * SOURCE_EDITOR and SOURCE_EFFECT hold the same value as editKey, so a receiver comparing
     * against one of them cannot tell the other apart.
     */
    public static final String SOURCE_EDITOR = editKey;
    public static final String SOURCE_EFFECT = editKey;
    public static final String storeKey = "store";
    public static final String storeDownloadKey = "storeDownload";
    public static final String SOURCE_DOWNLOAD = storeDownloadKey;
    public static final String storeCancelKey = "storeCancel";
    public static final String SOURCE_CANCELLED = storeCancelKey;
    public static final String categoryKey = "category";
    public static final String subcategoryKey = "subCategory";
    public static final String imagesKey = "Images";

    /* Store resource type names, as the store server names them. */
    public static final String patternKey = "Pattern";
    public static final String stickerKey = "Sticker";
    public static final String CONTENT_STICKER = stickerKey;
    public static final String templateKey = "Template";
    public static final String spiralKey = "Spiral";
    public static final String TYPE_SPIRAL = spiralKey;

    /* Preferences: the default preferences file, so settings and readers share "photoformate". */
    public static final String prefsName = "com.qualator.photocollage_preferences";
    public static final String PREFS_NAME = prefsName;
    public static final String installCountKey = "installCount";
    public static final String notAvailableValue = "homeAdsCached";
    public static final String notAvailableShareValue = "shareAdsCached";
    public static final String openCountKey = "openCount";
    public static final String openCountStartKey = "openCountStart";
    public static final String installedKey = "installed";
    public static final String availableValue = "available";

    /* Store: image and zip base URLs (https, the download code opens HttpsURLConnection). */
    public static String categoryImageUrl = com.qualator.photocollage.activity.store.net.ApiStoreClient.FILES_URL;
    /**
     * Both image URL fields start from the same base and are non-final, so code elsewhere can
     * point either one somewhere else at run time.
     */
    public static String subcategoryImageUrl = com.qualator.photocollage.activity.store.net.ApiStoreClient.FILES_URL;
    public static final int modeOne = 1;
    public static final int modeTwo = 2;
    public static final int styleOne = 1;
    public static final int styleTwo = 2;
    public static final int styleThree = 3;
    /** Store download cycle: at 1 a download waits for a rewarded ad. */
    public static int cycleIndex = 1;
    /**
     * cycleIndex runs from 1 to CYCLE_LENGTH; advanceCycle wraps it back to 1 after this value.
     */
    private static final int CYCLE_LENGTH = 3;

    /* Shared state between screens. */
    public static String savedPath;
    /**
     * Counters and indices start at 0, as Java static ints do, until a screen sets them.
     */
    public static int sessionCount;
    public static int actionCount;
    public static int screenCount;
    public static int selectedIndex;
    public static int selectedCategory;
    public static int rewardAmount;
    /**
     * Each list is created once at class load, so every screen sees and changes the same list
     * object.
     */
    public static ArrayList<StickerData> stickerList = new ArrayList<>();
    public static ArrayList<StickerData> downloadedStickers = new ArrayList<>();
    public static ArrayList<AdjustModel> adjustModels = new ArrayList<>();
    public static List<GPUImageFilter> adjustFilters = new ArrayList<>();
    public static SubCategory selectedSubCategory;
    public static int selectedFilterIndex;
    public static int splashIndex;
    public static int blurIndex;
    public static int mosaicIndex;
    public static int ratioIndex;
    public static int instaIndex;
    public static int backgroundColorIndex;
    public static int instaPadding;
    public static int backgroundColor = 1;
    public static AspectRatio aspectRatio;
    public static InstaAdapter.SquareView squareView;
    public static int drawableIconColorRes = R.color.white;
    public static int buttonSelectedColorRes = R.color.app_color_blue;

    /** Dismisses the dialog when it is showing; a null dialog or a failure is ignored. */
    public static void dismissDialogSafely(Dialog dialog) {
        // Any Exception from isShowing or dismiss is caught and dropped, so a failed dismiss does
        // not reach the caller.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    public static void dismissDialog(Dialog dialog) {
        dismissDialogSafely(dialog);
    }

    /** "512 B", "1.2 KB", "3.4 MB" or "1.1 GB". */
    public static String formatFileSize(long size) {
        // Zero and negative sizes return early, which also keeps log10 away from 0 and negatives,
        // where it gives -Infinity or NaN.
        if (size <= 0) {
            return "0 B";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        // group is the whole power of 1024 that fits: 500 gives 0, so "500 B"; 1536 gives
        // log10(1536)/log10(1024) ≈ 1.06, so group 1 and 1536/1024 prints "1.5 KB". The cap at 4
        // keeps sizes of 1024 TB or more in TB.
        int group = Math.min((int) (Math.log10(size) / Math.log10(1024)), units.length - 1);
        // The pattern keeps at most one decimal and adds grouping separators, so 2.0 prints as
        // "2"; the separator symbols follow the default locale.
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }

    /** Sets a GridView inside a ScrollView tall enough to show all its rows. */
    public static void fitGridViewHeight(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        // A column count below 1 is treated as 1, so the loop's step is never zero or negative.
        int columns = Math.max(gridView.getNumColumns(), 1);
        // Before the grid is laid out its width is 0, and items are then measured with an
        // unspecified width instead of a column's share.
        int width = gridView.getWidth() > 0 ? gridView.getWidth() / columns : 0;
        int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        // Only the first item of each row is measured, so every row is taken to be as tall as its
        // first cell: 7 items in 3 columns measure items 0, 3 and 6, giving three rows.
        for (int i = 0; i < adapter.getCount(); i += columns) {
            View item = adapter.getView(i, null, gridView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight + gridView.getPaddingTop() + gridView.getPaddingBottom();
        gridView.setLayoutParams(params);
        gridView.requestLayout();
    }

    /** Opens the app's store page, or its web page when no store app is installed. */
    public static void openMarketPage(Context context) {
        String packageName = context.getPackageName();
        try {
            // The market scheme opens an installed store app; with none to handle it, the
            // ActivityNotFoundException sends the same package id to the store's web page instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /** Shares the app's name and store link as text. */
    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)
                + "\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName());
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.app_name));
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK;
        // without it the start is refused with an exception.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /** Moves the download cycle on: 1, 2, 3, then back to 1. */
    public static void advanceCycle() {
        // Values of 3 or more wrap to 1 and lower values step up by one, so 1, 2, 3 repeat.
        cycleIndex = cycleIndex >= CYCLE_LENGTH ? 1 : cycleIndex + 1;
    }
}
