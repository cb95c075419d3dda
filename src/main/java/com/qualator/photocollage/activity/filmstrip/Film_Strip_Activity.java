/*
 * Shows the photos whose paths arrive in the launching intent as a strip of up to nine slots,
 * either stacked in a vertical scroll view or laid out in two rows inside a horizontal one. The
 * user picks a slot and can then filter, crop, flip, rotate, replace or drag-swap its photo, tune
 * spacing, corner radius and padding, choose a background colour, and finally save the composed
 * view as an image and open the share screen. onCreate binds the views and starts a background
 * task that decodes every path into the bitmaps list. Only after that does it build the vertical
 * layout, so the slot handlers rely on bitmaps, imageViews and roundedLayouts being filled. The
 * lists imagePaths and bitmaps use the same slot indexes as the imageViews array. Saving stores
 * the output path in savedPath, which is read either by the direct share launch or by the
 * interstitial ad's dismissal callback.
 */
package com.qualator.photocollage.activity.filmstrip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.mylib.collage.PorterShapeImageView;
import com.app.mylib.util.Const;
import com.app.mylib.util.RoundedCornerLayout;
import com.app.mylib.widget.CustomTextView;
import com.qualator.photocollage.R;
import com.qualator.photocollage.activity.ShareActivity;
import com.qualator.photocollage.adapter.FilterMainCategoryAdapter;
import com.qualator.photocollage.adapter.FilterSubCategoryAdapter;
import com.qualator.photocollage.col.adapter.PieceToolsAdapter;
import com.qualator.photocollage.col.addtext.adapter.TextColorAdapter;
import com.qualator.photocollage.col.utils.FileUtils;
import com.qualator.photocollage.col.utils.ToolType;
import com.qualator.photocollage.model.FilmStrip;
import com.qualator.photocollage.model.Filter;
import com.qualator.photocollage.model.SubCategory;
import com.qualator.photocollage.photoselection.GlideEngine;
import com.qualator.photocollage.utils.Constants;
import com.qualator.photocollage.utils.DataBinder;
import com.qualator.photocollage.utils.Helper;
import com.qualator.photocollage.utils.ImageOperation;
import com.qualator.photocollage.utils.MyDragShadowBuilder;
import com.qualator.photocollage.utils.MyRemoteConfig;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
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

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The activity itself receives click, seek bar, tool strip and both filter adapter callbacks, so
 * each of those adapters and views is handed this as its listener.
 */
public class Film_Strip_Activity extends AppCompatActivity implements
        View.OnClickListener,
        View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener,
        PieceToolsAdapter.OnPieceFuncItemSelected,
        FilterSubCategoryAdapter.subCategoryListener,
        FilterMainCategoryAdapter.onSelectCategoryListener {

    // ═══════════════════════════════════════════════════════════════
    //  FIELD DECLARATIONS
    // ═══════════════════════════════════════════════════════════════

    // Bitmap handed to and returned from CropImageActivity
    public static Bitmap cropBitmap;

    // ── Activity / selection ──────────────────────────────────────
    Activity activity = this;
    List<LocalMedia> selectedMedia;
    /**
     * Shown by AsyncLoadImages before decoding starts and dismissed once the first layout is
     * built.
     */
    SpotsDialog loadingDialog;
    /**
     * Shown for the one-second pause in showAdThenShare before the interstitial is displayed.
     */
    SpotsDialog adDialog;
    /**
     * Non-null only between a successful load and the moment the ad is dismissed or fails to show;
     * saveAndShare checks it to choose between showing the ad first and sharing straight away.
     */
    private InterstitialAd interstitialAd;
    private PictureSelectorUIStyle pictureStyle;
    private int galleryMode = PictureMimeType.ofImage();
    private PictureWindowAnimationStyle windowAnimation = PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle();
    private int languageCode = -1;
    private int animationMode = -1;

    // ── Layout / orientation ──────────────────────────────────────
    boolean isVertical = true;
    /**
     * Taken from the FilmStrip entry at index photoCount - 1 each time a layout is built.
     */
    int layoutResId;
    /**
     * A value of 1 means the slot frames sit in a LinearLayout, so spacing is applied through
     * their cached layout params; any other value routes padding through the relativeFrames array
     * instead.
     */
    int layoutType;

    // ── Data / counts ─────────────────────────────────────────────
    ArrayList<String> imagePaths = new ArrayList<>();
    int photoCount;
    /**
     * Margin in pixels that refreshSlotMargins applies to every slot before the current slider
     * values are applied again.
     */
    int defaultPadding = 6;
    /**
     * Built again from DataBinder on every layout switch; only the entry matching the photo count
     * is used.
     */
    ArrayList<FilmStrip> filmStrips = new ArrayList<>();
    List<Filter> filters = new ArrayList<>();
    /**
     * Holds the index of the last sub-category chosen, with 0 being the unfiltered entry.
     */
    int filterCategoryIndex = 0;

    // ── Slots ─────────────────────────────────────────────────────
    int selectedSlot;
    /**
     * These per-slot arrays are sized to photoCount and allocated again on each layout build, so
     * they always refer to the views of the layout currently on screen.
     */
    RoundedCornerLayout[] roundedLayouts;
    PorterShapeImageView[] imageViews;
    int[] slotRotations;
    RelativeLayout[] relativeFrames;
    LinearLayout.LayoutParams[] slotLayoutParams;
    View inflatedLayout;
    LinearLayout mainFrameLayout;

    // ── Frame/image resource IDs ──────────────────────────────────
    int[] frameIds = {
            R.id.frame1, R.id.frame2, R.id.frame3,
            R.id.frame4, R.id.frame5, R.id.frame6,
            R.id.frame7, R.id.frame8, R.id.frame9
    };
    int[] addImageIds = {
            R.id.image_add1, R.id.image_add2, R.id.image_add3,
            R.id.image_add4, R.id.image_add5, R.id.image_add6,
            R.id.image_add7, R.id.image_add8, R.id.image_add9
    };

    // ── Layout tool state ─────────────────────────────────────────
    int cornerRadius = 0;
    int paddingValue = 6;
    int spacingValue = 6;
    ArrayList<Integer> colorValues = new ArrayList<>();
    ArrayList<Integer> subColorValues = new ArrayList<>();
    int colorIndex = 0;
    /**
     * Last background colour chosen from either palette; it starts as white.
     */
    int selectedColor = Color.parseColor("#ffffff");
    /**
     * Path of the most recent saved image. It is set before sharing so that the ad dismissal
     * callback can pass it on to the share screen.
     */
    String savedPath = "";

    // ── Tool state ────────────────────────────────────────────────
    private PieceToolsAdapter pieceToolsAdapter = new PieceToolsAdapter(this, true);
    TextColorAdapter colorAdapter;
    SubBGColor subBGColorAdapter;
    /**
     * Set in setupListeners and given to colorAdapter, which reports the main-palette taps through
     * it.
     */
    TextColorAdapter.Color colorCallback;

    // ── Bitmaps / GPU ─────────────────────────────────────────────
    GPUImage gpuImage;
    /**
     * The unfiltered base image of each slot. Filters always render from this entry, so picking a
     * new filter replaces the old look instead of stacking on it. Crop, flip, rotate and replace
     * write their results back here.
     */
    ArrayList<Bitmap> bitmaps;

    // ── Filter selection ──────────────────────────────────────────
    FilterMainCategoryAdapter filterCategoryAdapter;
    FilterSubCategoryAdapter subCategoryAdapter;

    // ── Animation ─────────────────────────────────────────────────
    Animation slideUpAnim;
    Animation slideDownAnim;

    // ── Active tool tracking ──────────────────────────────────────
    private ToolType currentTool;

    // ── Dialogs / progress ────────────────────────────────────────
    ProgressDialog progressDialog;

    // ═══════════════════════════════════════════════════════════════
    //  VIEWS
    // ═══════════════════════════════════════════════════════════════

    // ── Main containers ───────────────────────────────────────────
    RelativeLayout mainLayout;
    LinearLayout mainViewLayout;
    LinearLayout mainViewLayout1;
    LinearLayout captureLayout;
    LinearLayout captureLayout1;
    ScrollView scrollView;
    HorizontalScrollView horizontalScrollView;

    // ── Top tool bar ──────────────────────────────────────────────
    LinearLayout quickLayout;
    LinearLayout controlLayout;
    private LinearLayout filmLayout;
    private LinearLayout adjustTabLayout;
    private LinearLayout bgTabLayout;
    private ImageView filmIcon;
    private ImageView adjustIcon;
    ImageView spacingIcon;
    ImageView radiusIcon;
    ImageView paddingIcon;
    private ImageView bgIcon;
    RecyclerView pieceControlList;

    // ── Adjust panel ──────────────────────────────────────────────
    LinearLayout controlLayer;
    LinearLayout adjustPanel;
    LinearLayout paddingPanel;
    LinearLayout radiusPanel;
    LinearLayout spacingPanel;
    SeekBar spacingSeekBar;
    SeekBar radiusSeekBar;
    SeekBar paddingSeekBar;
    CustomTextView spacingLabel;
    CustomTextView paddingLabel;
    CustomTextView radiusLabel;
    private TextView adjustLabel;

    // ── Filter panel ──────────────────────────────────────────────
    LinearLayout filterLayout;
    RecyclerView filterCategoryList;
    RecyclerView filterList;
    RecyclerView colorList1;
    RecyclerView colorList2;

    // ── Background panel ──────────────────────────────────────────
    RelativeLayout backgroundsLayout;
    LinearLayout colorBackgroundLayout;
    private TextView bgLabel;

    // ── Action buttons ────────────────────────────────────────────
    Button saveButton;

    // ── Constants ─────────────────────────────────────────────────
    final static String KEY_DATA_RESULT = "KEY_DATA_RESULT";

    // ═══════════════════════════════════════════════════════════════
    //  LIFECYCLE
    // ═══════════════════════════════════════════════════════════════

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run first, because it reads the path list and photoCount that the loader
        // and the adapters depend on.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film_strip);
        initViews();
        pictureStyle = PictureSelectorUIStyle.ofNewStyle();
        // The dialog must exist before the task starts, because the task's onPreExecute shows it.
        loadingDialog = new SpotsDialog(this, "长图加载中...", R.style.Custom);
        adDialog = new SpotsDialog(this, "Showing ADS...", R.style.Custom);
        // The task runs asynchronously. The adapters and listeners below are set up while decoding
        // continues, and the slot views appear only once onPostExecute builds the first layout.
        new AsyncLoadImages().execute();
        initAdapters();
        setupListeners();
        // An ad unit from remote config takes precedence; the string resource is used only when
        // remote config returns null.
        if (MyRemoteConfig.getInstance().getFilmStripInterstitialAds() != null) {
            loadInterstitialAd(MyRemoteConfig.getInstance().getFilmStripInterstitialAds());
        } else {
            loadInterstitialAd(getResources().getString(R.string.admob_film_strip_interstitial_ads));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home item is handled here; it takes the same path as the hardware back
        // key, and any other item returns false.
        if (item.getItemId() != android.R.id.home) return false;
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back closes one layer per press, in this order: the tool panel, then the background or
        // adjust panel, then the quick slot tools. Only when none of these is open does it ask
        // whether to leave.
        if (controlLayer.getVisibility() == View.VISIBLE) {
            currentTool = ToolType.NONE;
            controlLayer.startAnimation(slideDownAnim);
            controlLayer.setVisibility(View.GONE);
        } else if (currentTool == ToolType.BG || currentTool == ToolType.ADJUST) {
            currentTool = ToolType.NONE;
            backgroundsLayout.startAnimation(slideDownAnim);
            backgroundsLayout.setVisibility(View.GONE);
        } else if (quickLayout.getVisibility() == View.VISIBLE) {
            quickLayout.startAnimation(slideDownAnim);
            quickLayout.setVisibility(View.GONE);
            controlLayout.setVisibility(View.VISIBLE);
        } else {
            // The dialog offers three choices: the positive button closes the screen with the
            // closing transition, the negative button only dismisses, and the neutral button saves
            // and shares.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            alertDialogBuilder.setTitle(getResources().getString(R.string.alert_Title_text));
            alertDialogBuilder.setMessage(getResources().getString(R.string.alert_Supporting_text));
            alertDialogBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    finish();
                    Helper.closeTransition(activity);
                }
            });
            alertDialogBuilder.setNegativeButton("不", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Saving from here keeps the activity open; the share screen is started on top of it.
            alertDialogBuilder.setNeutralButton("保存", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    saveAndShare();
                }
            });
            // Not cancellable, so the user has to press one of the three buttons.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.show();
        }
    }

    // ═══════════════════════════════════════════════════════════════
    //  LISTENER CALLBACKS
    // ═══════════════════════════════════════════════════════════════

    @Override
    public void onCategorySelected(Filter filter, int index) {
        // Choosing a main category only scrolls the sub-category strip to that category; no filter
        // is applied until a sub-category is tapped.
        subCategoryAdapter.scrollToFilter(filter);
    }

    @Override
    public void onFilterIndexChanged(int position) {
        // This is the reverse link: when the filter strip reports a new position, the matching
        // main category is highlighted.
        filterCategoryAdapter.setSelectedPosition(position);
    }

    @Override
    public void onSubCategorySelected(SubCategory subCategory, int index, boolean isFromClick) {
        // Builds a GPUImage filter for the chosen entry and shows the selected slot's base bitmap
        // rendered through it.
        filterCategoryIndex = index;
        Bitmap lookupBitmap = null;
        // Index 0 is the no-filter entry, so no lookup asset is opened for it.
        if (index != 0) {
            try (InputStream lookupStream = getAssets().open(subCategory.getFilterFile())) {
                lookupBitmap = BitmapFactory.decodeStream(lookupStream);
            } catch (IOException e) {
                // If the lookup asset cannot be read, the method returns before gpuImage is
                // touched, so the slot keeps its current look.
                return;
            }
        }
        // There are three cases: index 0 resets to the plain pass-through filter, the seven named
        // filters are built by name with index 0 and no lookup bitmap, and every other entry
        // passes its index and the decoded lookup bitmap.
        if (index == 0) {
            gpuImage.setFilter(new GPUImageFilter());
        } else if (subCategory.getFilterNameFull().equals("Tropic")
                || subCategory.getFilterNameFull().equals("Valencia")
                || subCategory.getFilterNameFull().equals("Nashville")
                || subCategory.getFilterNameFull().equals("BW")
                || subCategory.getFilterNameFull().equals("Lomo")
                || subCategory.getFilterNameFull().equals("Autumn")
                || subCategory.getFilterNameFull().equals("Fresh")) {
            gpuImage.setFilter(DataBinder.createFilter(this, 0, null, subCategory.getFilterNameFull()));
        } else {
            gpuImage.setFilter(DataBinder.createFilter(this,
                    index, lookupBitmap, subCategory.getFilterNameFull()));
        }
        // The source is the bitmaps entry rather than what the view shows. For example, choosing
        // filter A and then filter B shows only B applied to the original photo. The filtered
        // result goes only to the view, so bitmaps keeps the unfiltered base.
        imageViews[selectedSlot]
                .setImageBitmap(gpuImage.getBitmapWithFilterApplied(bitmaps.get(selectedSlot)));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The progress value is passed straight to setPadding or setMargins as pixels. For
        // example, moving sbSpacing to 12 gives the main frame 12 px of padding on every side.
        switch (seekBar.getId()) {
            case R.id.sbSpacing:
                spacingValue = progress;
                applySpacing(progress);
                break;
            case R.id.sbRadius:
                cornerRadius = progress;
                // Only the first photoCount frames exist in the current layout, so the loop stops
                // there.
                for (int i = 0; i < photoCount; i++) {
                    roundedLayouts[i].setCornerRadius(cornerRadius);
                    roundedLayouts[i].invalidate();
                }
                break;
            case R.id.sbPadding:
                paddingValue = progress;
                applyPadding(progress);
                break;
        }
    }

    /**
     * Nothing happens when a drag starts or ends, because values are applied on every progress
     * change.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        /* unused */
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        /* unused */
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch event unconsumed.
        return false;
    }

    @Override
    public void onFuncItemSelected(ToolType funcType) {
        // Each quick tool acts on selectedSlot. Apart from FILTER, each one first closes the
        // filter panel if it is open.
        switch (funcType) {
            case FILTER:
                // FILTER toggles the tool layer: it shows the filter panel and slides the layer
                // up, or hides every panel and slides it down.
                if (controlLayer.getVisibility() != View.VISIBLE) {
                    setAdjustPanels(Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_SHOWN,
                            Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN,
                            Constants.PANEL_HIDDEN);
                    controlLayer.startAnimation(slideUpAnim);
                    controlLayer.setVisibility(View.VISIBLE);
                } else {
                    setAdjustPanels(Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN,
                            Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN,
                            Constants.PANEL_HIDDEN);
                    controlLayer.startAnimation(slideDownAnim);
                    controlLayer.setVisibility(View.GONE);
                }
                break;
            case REPLACE:
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    setAdjustPanels(Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN,
                            Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN,
                            Constants.PANEL_HIDDEN);
                    controlLayer.setVisibility(View.GONE);
                }
                // The picker returns at once. The chosen image arrives later in
                // MyResultCallback.onResult, which replaces whatever slot is selected at that
                // time.
                openGalleryPicker();
                quickLayout.getVisibility();
                quickLayout.setVisibility(View.GONE);
                controlLayout.setVisibility(View.VISIBLE);
                break;
            case CROP:
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    setAdjustPanels(Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN,
                            Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN,
                            Constants.PANEL_HIDDEN);
                    controlLayer.setVisibility(View.GONE);
                }
                // The slot's current image, including any applied filter, is handed to the crop
                // screen through the static cropBitmap field. getCurrent unwraps a drawable
                // container, and the cast requires the result to be a BitmapDrawable.
                cropBitmap = ((BitmapDrawable) imageViews[selectedSlot]
                        .getDrawable().getCurrent()).getBitmap();
                // Request code 4 is the one onActivityResult checks for a crop result.
                startActivityForResult(
                        new Intent(getApplicationContext(), CropImageActivity.class), 4);
                break;
            case H_FLIP:
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    setAdjustPanels(Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN,
                            Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN,
                            Constants.PANEL_HIDDEN);
                    controlLayer.setVisibility(View.GONE);
                }
                flipSlotHorizontal();
                break;
            case V_FLIP:
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    setAdjustPanels(Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN,
                            Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN,
                            Constants.PANEL_HIDDEN);
                    controlLayer.setVisibility(View.GONE);
                }
                flipSlotVertical();
                break;
            case ROTATE:
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    setAdjustPanels(Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN,
                            Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN,
                            Constants.PANEL_HIDDEN);
                    controlLayer.setVisibility(View.GONE);
                }
                // The displayed image is rotated from the view's own drawable, so any applied
                // filter is kept. The base bitmap is rotated separately so that later filters
                // render in the same orientation. A 400x300 image becomes 300x400.
                Drawable currentDrawable = imageViews[selectedSlot].getDrawable();
                if (rotateDrawable90(
                        (BitmapDrawable) currentDrawable.getCurrent()) != null) {
                    imageViews[selectedSlot]
                            .setImageBitmap(rotateDrawable90(
                                    (BitmapDrawable) currentDrawable.getCurrent()));
                }
                // Keeps the unfiltered base in step with the rotated image on screen.
                bitmaps.set(selectedSlot, ImageOperation.rotate90(bitmaps.get(selectedSlot)));
                break;
            case Cancel:
                if (filterLayout.getVisibility() == View.VISIBLE) {
                    setAdjustPanels(Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN,
                            Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN,
                            Constants.PANEL_HIDDEN);
                    controlLayer.setVisibility(View.GONE);
                }
                // Hides the quick tools and shows the main control bar again, each with a 30 ms
                // slide so the swap looks almost instant.
                quickLayout.setVisibility(View.GONE);
                Animation cancelAnim = AnimationUtils.loadAnimation(activity,
                        R.anim.slide_down);
                cancelAnim.setDuration(30);
                quickLayout.setAnimation(cancelAnim);
                quickLayout.animate();
                cancelAnim.start();
                controlLayout.setVisibility(View.VISIBLE);
                Animation showAnim = AnimationUtils.loadAnimation(activity,
                        R.anim.slide_up);
                showAnim.setDuration(30);
                controlLayout.setAnimation(showAnim);
                controlLayout.animate();
                showAnim.start();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The image_add ids map in order to slots 0 through 8, matching the addImageIds array.
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.image_add1:
                onSlotSelected(view, 0);
                break;
            case R.id.image_add2:
                onSlotSelected(view, 1);
                break;
            case R.id.image_add3:
                onSlotSelected(view, 2);
                break;
            case R.id.image_add4:
                onSlotSelected(view, 3);
                break;
            case R.id.image_add5:
                onSlotSelected(view, 4);
                break;
            case R.id.image_add6:
                onSlotSelected(view, 5);
                break;
            case R.id.image_add7:
                onSlotSelected(view, 6);
                break;
            case R.id.image_add8:
                onSlotSelected(view, 7);
                break;
            case R.id.image_add9:
                onSlotSelected(view, 8);
                break;
            case R.id.llFilm:
                // llFilm toggles between the two arrangements: from the two-row layout it builds
                // the one-row one, and the other way round. Each build applies the current spacing
                // and padding again.
                if (!isVertical) {
                    setAdjustPanels(Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN,
                            Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN,
                            Constants.PANEL_HIDDEN);
                    buildFilmLayout();
                    controlLayer.setVisibility(View.GONE);
                } else {
                    setAdjustPanels(Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN,
                            Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN,
                            Constants.PANEL_HIDDEN);
                    controlLayer.setVisibility(View.GONE);
                    buildCollageLayout();
                }
                break;
            case R.id.llAdjust:
                // Tapping Adjust a second time closes the panel and clears its highlight. Opening
                // it highlights Adjust and clears the Background tab's highlight, so only one tab
                // looks active.
                if (currentTool == ToolType.ADJUST) {
                    setAdjustPanels(Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN,
                            Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN,
                            Constants.PANEL_HIDDEN);
                    controlLayer.setVisibility(View.GONE);
                    currentTool = ToolType.NONE;
                    adjustIcon.setColorFilter(getResources()
                            .getColor(R.color.drawableIconColor));
                    adjustLabel.setTextColor(getResources().getColor(R.color.fontColor));
                } else {
                    setAdjustPanels(Constants.PANEL_HIDDEN, Constants.PANEL_SHOWN, Constants.PANEL_HIDDEN,
                            Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN,
                            Constants.PANEL_HIDDEN);
                    controlLayer.startAnimation(slideUpAnim);
                    controlLayer.setVisibility(View.VISIBLE);
                    currentTool = ToolType.ADJUST;
                    adjustIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
                    adjustLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                    bgIcon.setColorFilter(getResources()
                            .getColor(R.color.drawableIconColor));
                    bgLabel.setTextColor(getResources().getColor(R.color.fontColor));
                }
                break;
            case R.id.llBG:
                // Opening Background slides the tool layer away and slides the backgrounds panel
                // up in its place. The sixth panel argument is the one that shows
                // backgroundsLayout.
                if (currentTool == ToolType.BG) {
                    setAdjustPanels(Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN,
                            Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN,
                            Constants.PANEL_HIDDEN);
                    controlLayer.setVisibility(View.GONE);
                    currentTool = ToolType.NONE;
                    bgIcon.setColorFilter(getResources()
                            .getColor(R.color.drawableIconColor));
                    bgLabel.setTextColor(getResources().getColor(R.color.fontColor));
                } else {
                    setAdjustPanels(Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN,
                            Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_SHOWN,
                            Constants.PANEL_HIDDEN);
                    controlLayer.startAnimation(slideDownAnim);
                    controlLayer.setVisibility(View.GONE);
                    backgroundsLayout.startAnimation(slideUpAnim);
                    backgroundsLayout.setVisibility(View.VISIBLE);
                    currentTool = ToolType.BG;
                    adjustIcon.setColorFilter(getResources()
                            .getColor(R.color.drawableIconColor));
                    adjustLabel.setTextColor(getResources().getColor(R.color.fontColor));
                    bgIcon.setColorFilter(getResources()
                            .getColor(R.color.colorAccent));
                    bgLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                }
                break;
            case R.id.llSpacing:
                // The first, second and third arguments control sbSpacing, sbRadius and sbPadding,
                // so this row reveals sbPadding. It also highlights the icon view found as
                // llAdjustPadding, which initViews gives the ic_spacing image.
                setAdjustSliders(Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_SHOWN);
                paddingLabel.setTextColor(getResources().getColor(R.color.fontColor));
                radiusLabel.setTextColor(getResources().getColor(R.color.fontColor));
                spacingLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case R.id.llRadius:
                // Passing the shown value second reveals only the radius slider and highlights the
                // radius icon.
                setAdjustSliders(Constants.PANEL_HIDDEN, Constants.PANEL_SHOWN, Constants.PANEL_HIDDEN);
                paddingLabel.setTextColor(getResources().getColor(R.color.fontColor));
                radiusLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                spacingLabel.setTextColor(getResources().getColor(R.color.fontColor));
                break;
            case R.id.llPadding:
                // Passing the shown value first reveals sbSpacing and highlights the icon view
                // found as llAdjustSpacing, which shows the ic_padding image.
                setAdjustSliders(Constants.PANEL_SHOWN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN);
                paddingLabel.setTextColor(getResources().getColor(R.color.colorAccent));
                radiusLabel.setTextColor(getResources().getColor(R.color.fontColor));
                spacingLabel.setTextColor(getResources().getColor(R.color.fontColor));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, and only request code 4 (crop) changes anything.
        // The cropped image is read back from the static cropBitmap field; if that is null, the
        // slot keeps its image.
        if (resultCode != RESULT_OK) return;
        if (requestCode == 4) {
            Bitmap croppedBitmap = cropBitmap;
            if (croppedBitmap != null) {
                imageViews[selectedSlot].setImageBitmap(croppedBitmap);
                // The slot's rotation counter goes back to 0, and the cropped bitmap becomes the
                // new unfiltered base for later filters.
                slotRotations[selectedSlot] = 0;
                bitmaps.set(selectedSlot, cropBitmap);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // ═══════════════════════════════════════════════════════════════
    //  SETUP / INIT
    // ═══════════════════════════════════════════════════════════════

    private void initViews() {
        saveButton = findViewById(R.id.btnSave);
        // The launching intent must carry extras with a path list under KEY_DATA_RESULT. Its size
        // becomes photoCount, which sizes every per-slot array and must stay between 1 and 9.
        imagePaths = getIntent().getExtras()
                .getStringArrayList(KEY_DATA_RESULT);
        photoCount = imagePaths.size();
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up);
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_down);
        mainLayout = findViewById(R.id.mainLayout);
        captureLayout = findViewById(R.id.captureLayout);
        mainViewLayout = findViewById(R.id.mainViewLayout);
        captureLayout1 = findViewById(R.id.captureLayout1);
        mainViewLayout1 = findViewById(R.id.mainViewLayout1);
        scrollView = findViewById(R.id.scrollView);
        horizontalScrollView = findViewById(R.id.scrollView1);
        controlLayer = findViewById(R.id.rlControlLayer);
        filterLayout = findViewById(R.id.llFilter);
        filterCategoryList = findViewById(R.id.rvFilterCat);
        filterList = findViewById(R.id.rvFilter);
        colorList1 = findViewById(R.id.rvColor1);
        colorList2 = findViewById(R.id.rvColor2);
        // All four strips scroll horizontally.
        filterCategoryList.setLayoutManager(
                new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        filterList.setLayoutManager(
                new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        colorList1.setLayoutManager(
                new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        colorList2.setLayoutManager(
                new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        backgroundsLayout = findViewById(R.id.rlBackgrounds);
        backgroundsLayout.setVisibility(View.GONE);
        colorBackgroundLayout = findViewById(R.id.llColorBackground);
        adjustPanel = findViewById(R.id.llAdjustLayout);
        paddingPanel = findViewById(R.id.llPadding);
        radiusPanel = findViewById(R.id.llRadius);
        spacingPanel = findViewById(R.id.llSpacing);
        spacingIcon = findViewById(R.id.llAdjustSpacing);
        radiusIcon = findViewById(R.id.llAdjustRadius);
        paddingIcon = findViewById(R.id.llAdjustPadding);
        // Icon images are assigned crosswise: the view found as llAdjustPadding shows ic_spacing,
        // and the one found as llAdjustSpacing shows ic_padding.
        paddingIcon.setImageResource(R.drawable.ic_spacing);
        radiusIcon.setImageResource(R.drawable.ic_corners);
        spacingIcon.setImageResource(R.drawable.ic_padding);
        paddingPanel.setOnClickListener(this);
        radiusPanel.setOnClickListener(this);
        spacingPanel.setOnClickListener(this);
        spacingSeekBar = findViewById(R.id.sbSpacing);
        radiusSeekBar = findViewById(R.id.sbRadius);
        paddingSeekBar = findViewById(R.id.sbPadding);
        paddingLabel = findViewById(R.id.txtpadding);
        radiusLabel = findViewById(R.id.txtradius);
        spacingLabel = findViewById(R.id.txtspacing);
        spacingSeekBar.setOnSeekBarChangeListener(this);
        radiusSeekBar.setOnSeekBarChangeListener(this);
        paddingSeekBar.setOnSeekBarChangeListener(this);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");
        mainLayout.setVisibility(View.VISIBLE);
        // The tool layer starts hidden; onBackPressed and the FILTER tool both check its
        // visibility to decide what to do.
        controlLayer.setVisibility(View.GONE);
        quickLayout = findViewById(R.id.quickLayout);
        findViewById(R.id.ivBack).setOnClickListener(this);
        controlLayout = findViewById(R.id.llControl);
        pieceControlList = findViewById(R.id.rvPieceControl);
        pieceControlList.setLayoutManager(
                new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        pieceControlList.setAdapter(pieceToolsAdapter);
        filmLayout = findViewById(R.id.llFilm);
        filmIcon = findViewById(R.id.ivFilm);
        adjustTabLayout = findViewById(R.id.llAdjust);
        adjustIcon = findViewById(R.id.ivAdjust);
        adjustLabel = findViewById(R.id.txtAdjust);
        bgTabLayout = findViewById(R.id.llBG);
        bgIcon = findViewById(R.id.ivBG);
        bgLabel = findViewById(R.id.txtBG);
        filmIcon.setImageResource(R.drawable.ic_film);
        adjustIcon.setImageResource(R.drawable.ic_adjust);
        bgIcon.setImageResource(R.drawable.ic_bg);
        filmLayout.setOnClickListener(this);
        adjustTabLayout.setOnClickListener(this);
        bgTabLayout.setOnClickListener(this);
    }

    private void initAdapters() {
        // Both filter adapters get the same filters list, so a category and its sub-entries refer
        // to the same data when the two strips scroll each other.
        filters = DataBinder.getFilters();
        filterCategoryAdapter = new FilterMainCategoryAdapter(
                activity, filters, this);
        filterCategoryList.setAdapter(filterCategoryAdapter);
        subCategoryAdapter = new FilterSubCategoryAdapter(activity, filters, this);
        filterList.setAdapter(subCategoryAdapter);
        colorValues = DataBinder.getDefaultColors();
        subColorValues = DataBinder.getPaletteColors(0);
        colorAdapter = new TextColorAdapter(colorValues, 1, this);
        // Entry 19 of the default colours is highlighted from the start.
        colorAdapter.setSelectedPosition(19);
        colorList1.setAdapter(colorAdapter);
        // The sub-palette starts with the shades for colour position 0, until a main colour is
        // chosen.
        subBGColorAdapter = new SubBGColor(subColorValues, 1, this);
        colorList2.setAdapter(subBGColorAdapter);
    }

    private void setupListeners() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndShare();
            }
        });
        // A main colour is applied at once to the frame behind the slots and highlighted. For any
        // colour other than pure white or black, the sub-palette is rebuilt with that colour's
        // shades.
        colorCallback = new TextColorAdapter.Color() {
            @Override
            public void onColorSelected(int position) {
                mainFrameLayout.setBackgroundColor(colorValues.get(position));
                colorAdapter.setSelectedPosition(position);
                colorIndex = 0;
                selectedColor = colorValues.get(position);
                if (colorValues.get(position) != Color.parseColor("#ffffff")
                        && colorValues.get(position) != Color.parseColor("#000000")) {
                    // A new SubBGColor adapter is built because the adapter keeps its own
                    // reference to the list; the field is updated first so that the adapter's
                    // click handler reads the same shades.
                    subColorValues = DataBinder.getPaletteColors(position);
                    subBGColorAdapter = new SubBGColor(
                            subColorValues, 1, activity);
                    colorList2.setAdapter(subBGColorAdapter);
                }
            }
        };
        colorAdapter.setColorListener(colorCallback);
    }

    // ═══════════════════════════════════════════════════════════════
    //  DATA / ASYNC
    // ═══════════════════════════════════════════════════════════════

    private void buildFilmLayout() {
        isVertical = true;
        // Clears the horizontal container and shows only the vertical scroll view, so one layout
        // is on screen at a time; buildCollageLayout does the reverse.
        mainViewLayout1.removeAllViews();
        horizontalScrollView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        filmStrips.clear();
        // The layout for N photos is the entry at index N - 1. For example, 3 photos use entry 2,
        // so the returned list must hold at least photoCount entries.
        filmStrips = DataBinder.getFilmStripsOneRow(photoCount);
        layoutResId = filmStrips.get(photoCount - 1).getLayout();
        layoutType = filmStrips.get(photoCount - 1).getType();
        // The layout is inflated without attaching it, then added explicitly, so the parent's
        // layout params are applied without a second attach.
        inflatedLayout = getLayoutInflater().inflate(
                layoutResId, mainViewLayout, false);
        mainViewLayout.addView(inflatedLayout);

        mainFrameLayout = inflatedLayout
                .findViewById(R.id.mainFrame);

        // Fresh arrays are made for every build, so any references to the previous layout's views
        // are dropped and every index refers to the new one.
        slotRotations = new int[photoCount];
        imageViews = new PorterShapeImageView[photoCount];
        roundedLayouts = new RoundedCornerLayout[photoCount];
        for (int i = 0; i < photoCount; i++) {
            slotRotations[i] = 0;
            imageViews[i] = (PorterShapeImageView) inflatedLayout.findViewById(addImageIds[i]);
            roundedLayouts[i] = (RoundedCornerLayout) inflatedLayout.findViewById(frameIds[i]);
            roundedLayouts[i].setCornerRadius(cornerRadius);
            // Frames are transparent so that the background colour set on mainFrame shows through
            // the gaps between photos.
            roundedLayouts[i].setBackgroundColor(Color.TRANSPARENT);
        }
        for (int i = 0; i < photoCount; i++) {
            // Slot i shows bitmaps entry i; a null entry from a failed decode leaves that slot
            // blank.
            imageViews[i].setImageBitmap(bitmaps.get(i));
            // The path stored as the tag is what drag-and-drop swaps and then looks up to find
            // list indexes.
            imageViews[i].setTag(imagePaths.get(i));
            imageViews[i].setOnClickListener(this);
        }
        // For type 1 the frames' LinearLayout params are cached, so that padding changes can edit
        // margins without calling getLayoutParams each time.
        if (layoutType == 1) {
            slotLayoutParams = new LinearLayout.LayoutParams[photoCount];
            for (int i = 0; i < photoCount; i++) {
                slotLayoutParams[i] = (LinearLayout.LayoutParams) roundedLayouts[i].getLayoutParams();
            }
        } else {
            relativeFrames = new RelativeLayout[photoCount];
        }
        // Order matters: drag listeners are attached first, then the default margin is applied,
        // and then the current slider values are applied again so a layout switch keeps the user's
        // spacing and padding.
        setupDragAndDrop();
        refreshSlotMargins();
        applySpacing(spacingValue);
        applyPadding(paddingValue);
    }

    private void buildCollageLayout() {
        // Does the same work as buildFilmLayout, but uses the two-row layout set, adds it to the
        // horizontal container, and clears the vertical one.
        isVertical = false;
        mainViewLayout.removeAllViews();
        scrollView.setVisibility(View.GONE);
        horizontalScrollView.setVisibility(View.VISIBLE);
        filmStrips.clear();
        // The two-row list is indexed the same way as the one-row list: the entry at photoCount -
        // 1 holds the layout for that number of photos.
        filmStrips = DataBinder.getFilmStripsTwoRow(photoCount);
        layoutResId = filmStrips.get(photoCount - 1).getLayout();
        layoutType = filmStrips.get(photoCount - 1).getType();
        inflatedLayout = getLayoutInflater().inflate(
                layoutResId, mainViewLayout1, false);
        mainViewLayout1.addView(inflatedLayout);
        mainFrameLayout = inflatedLayout
                .findViewById(R.id.mainFrame);
        slotRotations = new int[photoCount];
        imageViews = new PorterShapeImageView[photoCount];
        roundedLayouts = new RoundedCornerLayout[photoCount];
        for (int i = 0; i < photoCount; i++) {
            slotRotations[i] = 0;
            imageViews[i] = (PorterShapeImageView) inflatedLayout.findViewById(addImageIds[i]);
            roundedLayouts[i] = (RoundedCornerLayout) inflatedLayout.findViewById(frameIds[i]);
            roundedLayouts[i].setCornerRadius(cornerRadius);
            roundedLayouts[i].setBackgroundColor(Color.TRANSPARENT);
        }
        for (int i = 0; i < photoCount; i++) {
            imageViews[i].setImageBitmap(bitmaps.get(i));
            imageViews[i].setTag(imagePaths.get(i));
            imageViews[i].setOnClickListener(this);
        }
        if (layoutType == 1) {
            slotLayoutParams = new LinearLayout.LayoutParams[photoCount];
            for (int i = 0; i < photoCount; i++) {
                slotLayoutParams[i] = (LinearLayout.LayoutParams) roundedLayouts[i].getLayoutParams();
            }
        } else {
            relativeFrames = new RelativeLayout[photoCount];
        }
        setupDragAndDrop();
        refreshSlotMargins();
        applySpacing(spacingValue);
        applyPadding(paddingValue);
    }

    private void loadBitmaps() {
        // Runs on the AsyncTask worker thread. GPUImage is created here so that it exists before
        // the first filter is picked.
        gpuImage = new GPUImage(activity);
        bitmaps = new ArrayList<>(photoCount);
        for (int i = 0; i < photoCount; i++) {
            try {
                // Each slot's entry is added only when its path is non-null. A file that fails
                // to compress gets a null entry, so later list indexes still match their slots.
                if (imagePaths.get(i) != null) {
                    // Each file is compressed to a JPEG bitmap at quality 0, which keeps memory
                    // low for up to nine slots.
                    bitmaps.add(new Compressor(this)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .setQuality(0)
                            .compressToBitmap(new File(imagePaths.get(i))));
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failed file is recorded in Crashlytics, and the loop carries on with the next
                // path.
                FirebaseCrashlytics.getInstance().recordException(e);
                bitmaps.add(null);
            }
        }
    }

    public void onSlotSelected(View view, int slotIndex) {
        // Tapping a slot closes every open tool panel, clears the Adjust and Background
        // highlights, records the slot, and slides the quick tools up for it.
        controlLayout.setVisibility(View.GONE);
        currentTool = ToolType.NONE;
        adjustIcon.setColorFilter(getResources().getColor(R.color.drawableIconColor));
        adjustLabel.setTextColor(getResources().getColor(R.color.fontColor));
        bgIcon.setColorFilter(getResources().getColor(R.color.drawableIconColor));
        bgLabel.setTextColor(getResources().getColor(R.color.fontColor));
        setAdjustPanels(Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN,
                Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN, Constants.PANEL_HIDDEN,
                Constants.PANEL_HIDDEN);
        controlLayer.setVisibility(View.GONE);
        selectedSlot = slotIndex;
        quickLayout.setVisibility(View.VISIBLE);
        Animation showAnim = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        showAnim.setDuration(30);
        quickLayout.setAnimation(showAnim);
        quickLayout.animate();
        showAnim.start();
    }

    // ═══════════════════════════════════════════════════════════════
    //  UI GETTERS
    // ═══════════════════════════════════════════════════════════════

    public Context getContext() {
        // Returns the activity itself; the picker setup uses it to look up a colour resource.
        return this;
    }

    // ═══════════════════════════════════════════════════════════════
    //  UI SETTERS
    // ═══════════════════════════════════════════════════════════════

    public void setupDragAndDrop() {
        // Each slot starts a drag on long press and accepts drops from the others. The dragged
        // view travels as the drag's local state, so the drop handler can reach both views.
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setOnLongClickListener(
                    new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // The clip data is only a placeholder; the drop handler reads the
                            // source view from the local state, not from the clip.
                            ClipData dragData = ClipData.newPlainText("test", "drag:");
                            v.startDrag(dragData,
                                    new MyDragShadowBuilder(v), v, 0);
                            return true;
                        }
                    });
            imageViews[i].setOnDragListener(
                    new View.OnDragListener() {
                        @Override
                        public boolean onDrag(View view,
                                DragEvent dragEvent) {
                            PorterShapeImageView dragSource;
                            PorterShapeImageView dragTarget;
                            try {
                                // A drag whose local state is not a slot view fails this cast; the
                                // catch below then returns false, so the slot ignores that drag.
                                dragSource =
                                        (PorterShapeImageView) dragEvent.getLocalState();
                                dragTarget =
                                        (PorterShapeImageView) view;
                                switch (dragEvent.getAction()) {
                                    case DragEvent.ACTION_DRAG_STARTED:
                                        break;
                                    case DragEvent.ACTION_DRAG_LOCATION:
                                        return true;
                                    case DragEvent.ACTION_DROP:
                                        // On a drop, the two views swap their path tags and their
                                        // shown bitmaps. The base bitmaps and paths are then
                                        // swapped in the lists at the matching indexes.
                                        String targetPath = dragTarget.getTag().toString();
                                        String sourcePath = dragSource.getTag().toString();
                                        dragTarget.setTag(sourcePath);
                                        dragSource.setTag(targetPath);
                                        // Both indexes are looked up before imagePaths is swapped,
                                        // so they still reflect the old order. For example, if
                                        // slot 2 (path B) is dropped on slot 0 (path A), this
                                        // gives 0 and 2, and both lists then swap entries 0 and 2.
                                        int targetIndex = indexOfImage(
                                                targetPath);
                                        int sourceIndex = indexOfImage(
                                                sourcePath);
                                        Bitmap targetBitmap =
                                                ((BitmapDrawable) dragTarget.getDrawable()).getBitmap();
                                        Bitmap sourceBitmap =
                                                ((BitmapDrawable) dragSource.getDrawable()).getBitmap();
                                        dragTarget.setImageBitmap(sourceBitmap);
                                        dragSource.setImageBitmap(targetBitmap);
                                        // Both lists are swapped with the same pair of indexes, so
                                        // each slot's base bitmap and path stay together.
                                        Collections.swap(bitmaps, targetIndex, sourceIndex);
                                        Collections.swap(imagePaths, targetIndex, sourceIndex);
                                        return true;
                                    case DragEvent.ACTION_DRAG_ENDED:
                                        // If the drag ended without a successful drop, the source
                                        // view is given its own bitmap again.
                                        if (!dragEvent.getResult())
                                            dragSource.setImageBitmap(((BitmapDrawable) dragSource.getDrawable()).getBitmap());
                                        return true;
                                    case DragEvent.ACTION_DRAG_ENTERED:
                                    case DragEvent.ACTION_DRAG_EXITED:
                                        return true;
                                    default:
                                        return false;
                                }
                            } catch (Exception e2) {
                                return false;
                            }
                            // Every slot except the dragged one takes part in the drag.
                            return dragSource != dragTarget;
                        }
                    });
        }
    }

    private void refreshSlotMargins() {
        // The default margin of 6 px is applied to every slot: as layout margins for type 1, and
        // as padding on relativeFrames otherwise.
        if (layoutType == 1) {
            for (int i = 0; i < photoCount; i++) {
                slotLayoutParams[i].setMargins(
                        defaultPadding, defaultPadding,
                        defaultPadding, defaultPadding);
                roundedLayouts[i].setLayoutParams(slotLayoutParams[i]);
            }
        } else {
            for (int i = 0; i < photoCount; i++) {
                relativeFrames[i].setPadding(
                        defaultPadding, defaultPadding,
                        defaultPadding, defaultPadding);
            }
        }
    }

    private void applySpacing(int spacing) {
        // The value is stored first, so a later layout build can apply it again even if no frame
        // exists yet.
        spacingValue = spacing;
        try {
            // mainFrameLayout stays null until the first layout is built, so a call made before
            // that only records the value.
            if (mainFrameLayout != null) {
                mainFrameLayout.setPadding(spacing, spacing, spacing, spacing);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyPadding(int padding) {
        // Slot spacing for type 1 comes from margins and from padding otherwise; the value is
        // stored so layout switches keep it.
        paddingValue = padding;
        for (int i = 0; i < photoCount; i++) {
            if (layoutType == 1) {
                slotLayoutParams[i].setMargins(padding, padding, padding, padding);
                roundedLayouts[i].setLayoutParams(slotLayoutParams[i]);
            } else {
                relativeFrames[i].setPadding(padding, padding, padding, padding);
            }
        }
    }

    // Only the adjust, filter and background panels are driven by these values.
    private void setAdjustPanels(int p1, int p2, int p3,
            int p4, int p5, int p6, int p7) {
        // For example, the FILTER tool passes the shown value third, which reveals filterLayout
        // and hides the adjust and background panels.
        adjustPanel.setVisibility(p2);
        filterLayout.setVisibility(p3);
        backgroundsLayout.setVisibility(p6);
    }

    private void setAdjustSliders(int p1, int p2, int p3) {
        // All three icons go back to the plain tint first, so at most one stays highlighted.
        spacingIcon.setColorFilter(
                getResources().getColor(R.color.drawableIconColor));
        radiusIcon.setColorFilter(
                getResources().getColor(R.color.drawableIconColor));
        paddingIcon.setColorFilter(
                getResources().getColor(R.color.drawableIconColor));
        // Zero is View.VISIBLE, so the first slider being shown gets the selected tint, checked in
        // the order spacing, radius, padding.
        if (p1 == 0) {
            spacingIcon.setColorFilter(getResources()
                    .getColor(R.color.Collage_Selected_Color));
        } else if (p2 == 0) {
            radiusIcon.setColorFilter(getResources()
                    .getColor(R.color.Collage_Selected_Color));
        } else if (p3 == 0) {
            paddingIcon.setColorFilter(getResources()
                    .getColor(R.color.Collage_Selected_Color));
        }
        spacingSeekBar.setVisibility(p1);
        radiusSeekBar.setVisibility(p2);
        paddingSeekBar.setVisibility(p3);
    }

    // ═══════════════════════════════════════════════════════════════
    //  IMAGE PROCESSING
    // ═══════════════════════════════════════════════════════════════

    public Bitmap flipDrawableVertical(BitmapDrawable source) {
        // A vertical scale of -1 mirrors the image top to bottom into a new bitmap of the same
        // size. It returns null when the drawable holds no bitmap.
        Matrix matrix = new Matrix();
        matrix.preScale(1.0f, -1.0f);
        Bitmap bitmap = source.getBitmap();
        if (bitmap == null) return null;
        return Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /**
     * Does the same vertical mirror on a raw bitmap; it is used to keep the slot's base image in
     * step.
     */
    public Bitmap flipBitmapVertical(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.preScale(1.0f, -1.0f);
        return Bitmap.createBitmap(source, 0, 0,
                source.getWidth(), source.getHeight(), matrix, false);
    }

    public void flipSlotHorizontal() {
        // Mirrors both what the slot shows, which may be filtered, and its unfiltered base, so
        // that later filters render the mirrored photo.
        Drawable previousImage = imageViews[selectedSlot].getDrawable();
        if (mirrorDrawableHorizontal(
                (BitmapDrawable) previousImage.getCurrent()) != null) {
            imageViews[selectedSlot]
                    .setImageBitmap(mirrorDrawableHorizontal(
                            (BitmapDrawable) previousImage.getCurrent()));
        }
        bitmaps.set(selectedSlot, mirrorBitmapHorizontal(bitmaps.get(selectedSlot)));
    }

    public void flipSlotVertical() {
        // Flips the shown image top to bottom only when its drawable has a bitmap, then flips the
        // base image the same way.
        Drawable previousImage = imageViews[selectedSlot].getDrawable();
        if (mirrorDrawableHorizontal(
                (BitmapDrawable) previousImage.getCurrent()) != null) {
            imageViews[selectedSlot]
                    .setImageBitmap(flipDrawableVertical(
                            (BitmapDrawable) previousImage.getCurrent()));
        }
        bitmaps.set(selectedSlot, flipBitmapVertical(bitmaps.get(selectedSlot)));
    }

    public Bitmap mirrorDrawableHorizontal(BitmapDrawable source) {
        Matrix matrix = new Matrix();
        // A horizontal scale of -1 mirrors left to right into a new bitmap of the same size; it
        // returns null when the drawable has no bitmap.
        matrix.preScale(-1.0f, 1.0f);
        Bitmap bitmap = source.getBitmap();
        if (bitmap == null) return null;
        return Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /**
     * Does the same left-right mirror on a raw bitmap, used for the slot's base image.
     */
    public Bitmap mirrorBitmapHorizontal(Bitmap source) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(source, 0, 0,
                source.getWidth(), source.getHeight(), matrix, false);
    }

    public Bitmap rotateDrawable90(BitmapDrawable source) {
        Matrix matrix = new Matrix();
        // A 90 degree postRotate turns the image clockwise and swaps its dimensions, so 400x300
        // becomes 300x400.
        matrix.postRotate(90.0f);
        Bitmap bitmap = source.getBitmap();
        if (bitmap == null) return null;
        return Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /**
     * Note the parameter order is height before width. The view's background is drawn first, or
     * plain white when it has none, and the view is drawn on top. This gives an opaque image of
     * the whole view, even the part scrolled off screen.
     */
    public Bitmap captureView(View view, int height, int width) {
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = view.getBackground();
        if (background != null)
            background.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    // ═══════════════════════════════════════════════════════════════
    //  SAVE & SHARE
    // ═══════════════════════════════════════════════════════════════

    public void saveAndShare() {
        try {
            // The capture path follows the arrangement on screen: the vertical layout is saved
            // through FileUtils, and the horizontal one through MediaStore or a direct file.
            if (isVertical) {
                savedPath = saveVerticalImage();
            } else {
                savedPath = saveHorizontalImage();
            }
            // When an ad is loaded, sharing waits for its dismissal callback, which reads
            // savedPath; otherwise the share screen opens at once with the path.
            if (interstitialAd != null) {
                showAdThenShare();
            } else {
                try {
                    Intent intent = new Intent(activity, ShareActivity.class);
                    intent.putExtra(Const.KEY_IMAGE_PATH, savedPath);
                    startActivity(intent);
                    Helper.openTransition(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        } catch (Exception e) {
            // Any exception from saving, such as storage not being mounted, ends here, and no
            // share screen is started.
            e.printStackTrace();
        }
    }

    private String saveVerticalImage() {
        // The size comes from the scroll view's child, not from the visible area, so a tall strip
        // is captured at its full height.
        Bitmap result = captureView(
                captureLayout,
                scrollView.getChildAt(0).getHeight(),
                scrollView.getChildAt(0).getWidth());
        File outputFile = FileUtils.saveBitmap(result,
                getResources().getString(R.string.save_image_name_4), this);
        try {
            // Asks the media scanner to index the new file so that it shows up in the gallery; the
            // completion callback does nothing.
            MediaScannerConnection.scanFile(getApplicationContext(),
                    new String[]{outputFile.getAbsolutePath()}, null,
                    Film_Strip_Activity::onMediaScanned);
        } catch (Exception e) {
            e.getMessage();
            // If the scan request throws, null is returned as the saved path.
            return null;
        }
        return outputFile.getAbsolutePath();
    }

    private String saveHorizontalImage() {
        // The width comes from the horizontal scroll view's child, so all columns are captured,
        // not just the visible ones.
        int height = horizontalScrollView.getChildAt(0).getHeight();
        int width = horizontalScrollView.getChildAt(0).getWidth();
        Bitmap result = captureView(captureLayout1, height, width);
        String imageFormat = getSharedPreferences(
                Constants.prefsName, MODE_PRIVATE).getString("photoformate", ".jpg");
        // Only the exact value ".jpg" selects JPEG; any other stored format, or a missing one,
        // after the default, gives PNG.
        String extension = imageFormat.equals(".jpg")
                ? ".jpg"
                : ".png";
        Bitmap.CompressFormat compressFormat = extension.equals(".jpg")
                ? Bitmap.CompressFormat.JPEG
                : Bitmap.CompressFormat.PNG;
        boolean isExternalStorageAvailable = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);

        // Unmounted storage is reported by throwing, which saveAndShare catches and treats as a
        // failed save.
        if (!isExternalStorageAvailable) throw new NullPointerException();
        // On Android 10 and above the image goes through MediaStore into the DCIM subfolder named
        // by the folder_name string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String relativeLocation = Environment.DIRECTORY_DCIM
                    + File.separator + getResources().getString(R.string.folder_name);
            // The name is the base name, an underscore, a 14-digit timestamp down to the second,
            // and the extension.
            String imageName = getResources().getString(R.string.save_image_name_4)
                    + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                    + extension;
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imageName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation);
            ContentResolver resolver = getContentResolver();
            OutputStream fos = null;
            Uri imageUri = null;
            try {
                imageUri = resolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                if (imageUri == null) {
                    Log.d("error", "Failed to create new  MediaStore record.");
                    return null;
                }
                fos = resolver.openOutputStream(imageUri);
                if (fos == null) Log.d("error", "Failed to get output stream.");
                // JPEG output uses quality 90 here; for PNG the quality value has no effect.
                boolean saved = result.compress(compressFormat, 90, fos);
                if (!saved) Log.d("error", "Failed to save bitmap.");
            } catch (IOException e) {
                // On an I/O failure the row that was already inserted is deleted, so no empty
                // entry is left in the gallery, and null is returned as the saved path.
                if (imageUri != null) {
                    resolver.delete(imageUri, null, null);
                }
                return null;
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The returned path is built from the public DCIM directory, the folder name and the
            // file name, matching the relative path given to MediaStore. The share screen receives
            // this path.
            String fullFileName = Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM)
                    + File.separator + getResources().getString(R.string.folder_name);
            String path = new File(fullFileName).getAbsolutePath();
            File image = new File(path + "/" + imageName);
            MediaScannerConnection.scanFile(activity,
                    new String[]{image.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });
            return image.getAbsolutePath();
        } else {
            // Below Android 10 the file is written directly into a folder at the root of external
            // storage, and the folder is created if it is missing.
            File folder = new File(Environment.getExternalStorageDirectory()
                    .toString() + File.separator
                    + getResources().getString(R.string.folder_name));
            if (!folder.exists()) folder.mkdirs();
            String path = folder.getAbsolutePath();
            // Two saves within the same second get the same name, and FileOutputStream then
            // overwrites the earlier file.
            File image = new File(path + "/"
                    + getResources().getString(R.string.save_image_name_4)
                    + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                    + extension);
            try (FileOutputStream fos = new FileOutputStream(image)) {
                // Direct file writes use quality 100, which affects JPEG only.
                result.compress(compressFormat, 100, fos);
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
                // After a general write failure the partial file is deleted; a
                // FileNotFoundException is only logged. In both cases the path is still returned.
                image.delete();
            }
            // Broadcasting the scan intent makes the gallery pick up the new file on these older
            // versions.
            Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            mediaScanIntent.setData(Uri.fromFile(image));
            sendBroadcast(mediaScanIntent);
            return image.getAbsolutePath();
        }
    }

    /**
     * Completion callback for the media scan in saveVerticalImage; it does nothing.
     */
    private static void onMediaScanned(String info, Uri uri) {
    }

    // ═══════════════════════════════════════════════════════════════
    //  ADS
    // ═══════════════════════════════════════════════════════════════

    private void loadInterstitialAd(String adUnitId) {
        // Loading is asynchronous, and a save made before it completes shares directly. Only
        // onCreate calls this, so after one ad has been shown or has failed, later saves in this
        // activity share without an ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAdLoadCallback adLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // The loaded ad is kept so that saveAndShare can find it.
                interstitialAd = ad;
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The ad is cleared first, because a shown interstitial cannot be shown
                        // again; the share screen then opens with the saved path.
                        interstitialAd = null;
                        Log.d("TAG", "The ad was dismissed.");
                        try {
                            Intent intent = new Intent(activity, ShareActivity.class);
                            intent.putExtra(Const.KEY_IMAGE_PATH, savedPath);
                            startActivity(intent);
                            Helper.openTransition(activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Sharing goes on as it does once the ad is closed.
                        interstitialAd = null;
                        Log.d("TAG", "The ad failed to show.");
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
                // Clearing the field on load failure makes saveAndShare take the direct share
                // branch.
                interstitialAd = null;
            }
        };
        InterstitialAd.load(this, adUnitId, adRequest, adLoadCallback);
    }

    public void showAdThenShare() {
        // The dialog appears for one second. After that the ad is shown only if it is still
        // loaded, and sharing then happens in the ad's dismissal or failure callback.
        adDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Constants.dismissDialogSafely(adDialog);
                if (interstitialAd != null) {
                    interstitialAd.show(Film_Strip_Activity.this);
                }
            }
        }, 1000);
    }

    // ═══════════════════════════════════════════════════════════════
    //  HELPER / MISC
    // ═══════════════════════════════════════════════════════════════

    private int indexOfImage(String path) {
        // A linear scan over the slot paths. Duplicate paths resolve to the lowest index, and a
        // path that matches nothing gives 0.
        for (int i = 0; i < photoCount; i++) {
            if (imagePaths.get(i).equals(path)) return i;
        }
        return 0;
    }

    /**
     * Lists the shades of the chosen main colour. A tap sets the frame background directly and
     * marks that swatch with a border.
     */
    class SubBGColor extends RecyclerView.Adapter<SubBGColor.ViewHolder> {
        ArrayList<Integer> colors;
        int style;

        private Activity activity;
        /**
         * Position of the bordered swatch as a string; the empty string means no swatch is
         * bordered.
         */
        String selectedTag = "";

        public SubBGColor(ArrayList<Integer> colors,
                int style, Activity activity) {
            this.colors = colors;
            this.style = style;
            this.activity = activity;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // When nothing is selected, or the position differs from the selected one, the border
            // is hidden; only the matching position shows it.
            if (selectedTag.equals("")) {
                holder.borderView.setVisibility(View.GONE);
            } else if (selectedTag.equals(String.valueOf(position))) {
                holder.borderView.setVisibility(View.VISIBLE);
            } else {
                holder.borderView.setVisibility(View.GONE);
            }
            // A value of exactly 1 marks the no-colour swatch, which shows its own view and skips
            // the colour drawing.
            if (colors.get(position) == 1) {
                holder.noneColorView.setVisibility(View.VISIBLE);
            } else {
                holder.noneColorView.setVisibility(View.GONE);
                // Style 1 tints the stroke_rect shape with a LightingColorFilter whose multiply
                // and add colours are both the swatch value. Other styles treat the value as a
                // drawable resource id.
                if (style == 1) {
                    Drawable shape = activity.getResources()
                            .getDrawable(R.drawable.stroke_rect);
                    shape.setColorFilter(new LightingColorFilter(
                            colors.get(position), colors.get(position)));
                    holder.colorView.setImageDrawable(shape);
                } else {
                    holder.colorView.setImageResource(colors.get(position));
                }
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity)
                    .inflate(R.layout.adapter_color_item, parent, false);
            return new ViewHolder(view);
        }

        public void setSelectedPosition(int colorPosition) {
            // The whole list is redrawn, so the previous border is cleared and the new one is
            // drawn.
            selectedTag = String.valueOf(colorPosition);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return colors.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView colorView;
            ImageView borderView;
            ImageView noneColorView;

            public ViewHolder(View itemView) {
                super(itemView);
                colorView = itemView.findViewById(
                        R.id.ivColor);
                borderView = itemView.findViewById(
                        R.id.ivBorder);
                noneColorView = itemView.findViewById(
                        R.id.ivNoneColor);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The colour is read from the activity's subColorValues field at the
                        // tapped adapter position. setupListeners replaces that field and this
                        // adapter together, so it matches this adapter's list.
                        colorIndex = 0;
                        selectedColor = subColorValues
                                .get(getBindingAdapterPosition());
                        mainFrameLayout.setBackgroundColor(
                                subColorValues.get(getBindingAdapterPosition()));
                        setSelectedPosition(
                                getBindingAdapterPosition());
                    }
                });
            }
        }
    }

    private void openGalleryPicker() {
        // Opens the gallery for exactly one image (minimum and maximum both 1) and returns
        // straight away on a single pick. The result arrives through MyResultCallback.
        PictureSelector.create(this)
                .openGallery(galleryMode)
                .imageEngine(GlideEngine.getInstance())
                .setPictureUIStyle(pictureStyle)
                .setPictureWindowAnimationStyle(windowAnimation)
                .isWeChatStyle(true)
                .isUseCustomCamera(false)
                .setLanguage(languageCode)
                .isPageStrategy(false)
                .setRecyclerAnimationMode(animationMode)
                .isWithVideoImage(true)
                .isMaxSelectEnabledMask(true)
                .setCaptureLoadingColor(
                        ContextCompat.getColor(getContext(), R.color.app_color_blue))
                .maxSelectNum(1)
                .minSelectNum(1)
                .maxVideoSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .closeAndroidQChangeWH(true)
                .closeAndroidQChangeVideoWH(!SdkVersionUtils.checkedAndroid_Q())
                .isAndroidQTransform(true)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .isOriginalImageControl(false)
                .selectionMode(2)
                .isSingleDirectReturn(true)
                .isPreviewImage(true)
                .isZoomAnim(true)
                .synOrAsy(false)
                .cutOutQuality(90)
                .minimumCompressSize(100)
                .forResult(new MyResultCallback(selectedMedia));
    }

    private class AsyncLoadImages extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voidArr) {
            // Runs on a worker thread, so decoding several photos does not block the screen.
            loadBitmaps();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread after every bitmap is decoded, so the first layout always
            // has its images. The loading dialog is closed only after that.
            buildFilmLayout();
            Constants.dismissDialogSafely(loadingDialog);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be dismissed by the user, so no slot can be tapped before the
            // views exist.
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }
    }

    private class MyResultCallback
            implements OnResultCallbackListener<LocalMedia> {
        /**
         * Stores the list it was given in the activity's selectedMedia field.
         */
        public MyResultCallback(List<LocalMedia> list) {
            selectedMedia = list;
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            // Any item reported with zero width or height is measured from its file, using the
            // image or video probe that matches its MIME type.
            for (LocalMedia media : result) {
                if (media.getWidth() == 0 || media.getHeight() == 0) {
                    if (PictureMimeType.isHasImage(media.getMimeType())) {
                        MediaExtraInfo info = MediaUtils.getImageSize(media.getPath());
                        media.setWidth(info.getWidth());
                        media.setHeight(info.getHeight());
                    } else if (PictureMimeType.isHasVideo(
                            media.getMimeType())) {
                        MediaExtraInfo info = MediaUtils.getVideoSize(
                                PictureAppMaster.getInstance().getAppContext(), media.getPath());
                        media.setWidth(info.getWidth());
                        media.setHeight(info.getHeight());
                    }
                }
            }
            ArrayList<String> newPaths = extractPaths(result);
            // An empty result leaves the slot untouched.
            if (newPaths == null || newPaths.size() < 1) return;
            // The new path is written before decoding, then the slot's view, rotation counter, tag
            // and base bitmap are all updated from the decoded image.
            imagePaths.set(selectedSlot, newPaths.get(0));
            try {
                // Decoded with quality 0, like the images loaded at startup.
                Bitmap newBitmap = new Compressor(activity)
                        .setQuality(0)
                        .compressToBitmap(new File(imagePaths.get(selectedSlot)));
                imageViews[selectedSlot].setImageBitmap(newBitmap);
                slotRotations[selectedSlot] = 0;
                imageViews[selectedSlot].setTag(imagePaths.get(selectedSlot));
                bitmaps.set(selectedSlot, newBitmap);
            } catch (IOException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        @Override
        public void onCancel() {
            Log.i("PictureSelectorTag", "PictureSelector Cancel");
        }
    }

    /**
     * Returns one real path per picked item, in the same order; an empty input gives an empty
     * list.
     */
    ArrayList<String> extractPaths(List<LocalMedia> result) {
        ArrayList<String> pathList = new ArrayList<>();
        for (int i = 0; i < result.size(); i++) {
            pathList.add(result.get(i).getRealPath());
        }
        return pathList;
    }
}
