/*
 * Cuts a person out of a photo and lets the user refine the cut by painting, then passes the
 * result to the spiral effect screen. After a short delay, a "New" entry loads the picture named
 * by the "Path" extra, scaled to the preview area, and runs face detection on it. When a face is
 * found, foreground segmentation seeds the splash editor; with no face the user may start from a
 * blank mask. Any other entry opens the editor directly on the static sourceBitmap and
 * foregroundBitmap, which are shared across activities. Saving masks the source with the painted
 * result and hands both bitmaps to SpiralEffectActivity's static fields.
 */
package com.qualator.photocollage.activity.spiral;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.qualator.photocollage.R;
import com.qualator.photocollage.activity.spiral.splash.SplashContainerView;
import com.qualator.photocollage.activity.spiral.splash.SplashView;
import com.qualator.photocollage.activity.spiral.utils.BitmapUtils;
import com.qualator.photocollage.activity.spiral.utils.ScreenInfoUtil;
import com.qualator.photocollage.activity.spiral.utils.Util;
import com.qualator.photocollage.activity.spiral.view.NoRecycleImageView;
import com.qualator.photocollage.activity.spiral.view.TouchImageView;
import com.qualator.photocollage.utils.Constants;
import com.qualator.photocollage.utils.Helper;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.mlsdk.MLAnalyzerFactory;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer;
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting;

import java.io.IOException;

public class StillCutPhotoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tag for the preview-size log line; the image load logs under its own literal tag instead.
     */
    private static String LOG_TAG = "CaptureImageFragment";

    /**
     * Scaled input picture, held in a static field so it is shared. A non-"New" entry edits
     * whatever this holds, and releaseBitmaps recycles and clears it before a fresh "New" load.
     */
    public static Bitmap sourceBitmap;
    /**
     * Cut-out layer shown in the editor. It holds the segmentation foreground, or a blank
     * transparent bitmap of the source's size when none exists. After saving it holds the source
     * masked by the painted result.
     */
    public static Bitmap foregroundBitmap;
    /**
     * Editor height in pixels; onCreate replaces it with screen height minus 190dp before
     * initViews uses it to size the splash view.
     */
    int splashHeight = 1680;
    public String effectTag;
    /**
     * Set once in onCreate from the starting orientation; decides which side of the parent each
     * preview getter reads.
     */
    boolean landscape;
    /**
     * Value of the "New" intent extra; it can become null, which the "New".equals checks treat the
     * same as a non-new entry.
     */
    public String entryMode = "";
    TextView progressText;
    private MLImageSegmentationAnalyzer segmentAnalyzer;
    private String imagePath;

    private NoRecycleImageView bgImageView;
    TouchImageView previewImageView;
    private SplashContainerView splashView;
    private FrameLayout previewButton;


    private Button saveButton;
    private FrameLayout maskView;


    private ImageView dotPaintIcon;
    private ImageView solidPaintIcon;

    private LinearLayout bottomBar;

    /**
     * iamge add
     */
    private ImageView addIcon;
    private TextView addText;
    /**
     * iamge sub
     */
    private ImageView subIcon;
    private TextView subText;

    /**
     * move control
     */
    private ImageView moveIcon;
    private TextView moveText;

    /**
     * all reset
     */
    private ImageView resetIcon;
    private TextView resetText;

    /**
     * pos reset
     */
    private ImageView posResetIcon;
    private TextView posResetText;

    private ImageView previewIcon;

    /**
     * Seekbar for brush width.
     */
    private SeekBar brushSeekBar;

    // Cached sizes of the preview's parent view.
    private Integer cachedWidth;
    /**
     * Null means not measured yet; once set, neither value is refreshed, so later layout changes
     * are not picked up.
     */
    private Integer cachedHeight;
    /**
     * Scaled copy of the picture at imagePath; it also becomes sourceBitmap and is the frame sent
     * to segmentation.
     */
    private Bitmap resizedBitmap;

    /**
     * Passed to splashView.releaseResources in onDestroy; exitWithoutSaving and saveAndFinish
     * clear it before finishing, which changes what onDestroy passes.
     */
    private boolean recycleOnDestroy = true;

    /**
     * Paint brush style: 4 dot paint, 3 solid paint
     */
    private int paintMode = 0;

    /**
     * Created in detectFaces and closed in onDestroy when set.
     */
    FaceDetector faceDetector;
    InputImage inputImage;

    /**
     * Runs image segmentation on resizedBitmap. On success with a result, it stores the foreground
     * in the static foregroundBitmap and opens the editor; a null result only shows a toast, and a
     * failure also finishes the activity. The analyzer is kept in a field so onDestroy can stop
     * it.
     */
    private void startForegroundSegmentation() {
        MLImageSegmentationSetting setting = new MLImageSegmentationSetting.Factory()
                .setAnalyzerType(0)
                .create();
        segmentAnalyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting);
        // Without a resized bitmap nothing is analysed and only a toast is shown.
        if (hasBitmap(resizedBitmap)) {
            segmentAnalyzer.asyncAnalyseFrame(new MLFrame.Creator().setBitmap(resizedBitmap).create()).addOnSuccessListener(new OnSuccessListener<MLImageSegmentation>() {
                        @Override
                        public void onSuccess(MLImageSegmentation mlImageSegmentation) {
                            if (mlImageSegmentation != null) {
                                foregroundBitmap = mlImageSegmentation.getForeground();
                                showSplashEditor();
                            } else {
                                showSegmentationFailure();
                            }
                        }
                    }
            ).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception ignored) {
                    finish();
                    showSegmentationFailure();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "Please Select Picture", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs face detection on the loaded picture and uses the face count to pick the next step: any
     * face starts segmentation, while none opens the manual-cut dialog. A detection failure also
     * hides the mask and offers the dialog. The detector is kept so onDestroy can close it.
     */
    private void detectFaces(Bitmap bitmap) {
        FaceDetectorOptions options =
                new FaceDetectorOptions.Builder()
                        .setPerformanceMode(2)
                        .setLandmarkMode(2)
                        .setClassificationMode(2)
                        .build();

        try {
            // Rotation 0 means the bitmap is taken as already upright.
            inputImage = InputImage.fromBitmap(bitmap, 0);
            faceDetector = FaceDetection.getClient(options); //here we are initializing faceDetector with the options class we created
        } catch (Exception e) {
            e.printStackTrace();
        }

        faceDetector.process(inputImage).addOnSuccessListener(faces ->
                {
                    //on succesfully detection
                    String resultText = "";
                    int i = 1;
                    for (Face face : faces) {
                        resultText = resultText.concat("\nFACE NUMBER. " + i + ": ")
                                .concat("\nSmile: " + face.getSmilingProbability() * 100 + "%")
                                .concat("\nleft eye open: " + face.getLeftEyeOpenProbability() * 100 + "%")
                                .concat("\nright eye open " + face.getRightEyeOpenProbability() * 100 + "%");
                        i++;
                    }

                    // The progress mask is hidden here because no segmentation follows; on the
                    // segmentation path, showSplashEditor hides it instead.
                    if (faces.size() == 0) {
                        showNoFaceDialog();
                        maskView.setVisibility(View.GONE);
                    } else {
                        startForegroundSegmentation();

                        // The progress text moves to the next stage while segmentation runs
                        // asynchronously.
                        progressText.setText("检测元素中…");
                    }

                })
                .addOnFailureListener(
                        new com.google.android.gms.tasks.OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Toast.makeText(StillCutPhotoActivity.this, "哎呀！出错了", Toast.LENGTH_SHORT).show();
                                maskView.setVisibility(View.GONE);
                                showNoFaceDialog();
                            }
                        });
    }

    private void showSegmentationFailure() {
        Toast.makeText(getApplicationContext(), "Fail", Toast.LENGTH_SHORT).show();
    }

    /**
     * Binds views and puts the editor in its start state: bottom bar hidden, preview button gone,
     * dot brush, add mode and an initial brush width. It must run after setContentView and after
     * splashHeight is computed, because it sizes the splash view with that value.
     */
    private void initViews() {
        saveButton = findViewById(R.id.save);
        bgImageView = findViewById(R.id.bg_png);
        previewImageView = findViewById(R.id.iv_preview);
        splashView = findViewById(R.id.color_splash_view);
        previewButton = findViewById(R.id.btnPreview);
        previewIcon = findViewById(R.id.ivPreview);
        dotPaintIcon = findViewById(R.id.ivDotPaint);
        solidPaintIcon = findViewById(R.id.ivSolidPaint);
        brushSeekBar = findViewById(R.id.splash_brush_width_seekBar);
        bottomBar = findViewById(R.id.bottom_bar);
        addIcon = findViewById(R.id.color_splash_add_imgview);
        addText = findViewById(R.id.color_splash_add_txtview);
        subIcon = findViewById(R.id.color_splash_sub_imgview);
        subText = findViewById(R.id.color_splash_sub_txtview);
        moveIcon = findViewById(R.id.color_splash_moveControl);
        moveText = findViewById(R.id.color_splash_moveControl_txtview);
        resetIcon = findViewById(R.id.splash_reset_view);
        resetText = findViewById(R.id.splash_reset_txtview);
        posResetIcon = findViewById(R.id.splash_pos_reset_view);
        posResetText = findViewById(R.id.splash_pos_reset_txtview);
        maskView = findViewById(R.id.maksView);
        progressText = findViewById(R.id.tvProgress);
        bottomBar.setBackgroundColor(getResources().getColor(R.color.BGColorEditor));
        bottomBar.setVisibility(View.INVISIBLE);
        previewButton.setVisibility(View.GONE);

        saveButton.setOnClickListener(this);

        /** Prepare splashView */
        splashView.getLayoutParams().width = ScreenInfoUtil.getScreenWidth(this);
        // The editor spans the full screen width and the computed splashHeight.
        splashView.getLayoutParams().height = splashHeight;
        // Style 4 matches the paintMode set below and the dot-paint button.
        splashView.setPaintBrushStyle(4);
        splashView.setControlEnableListener(new ControlEnable());
        if (splashView != null) {
            splashView.setAddMode(true);
        }

        /**
         * brushSeekBar
         */
        int maxProgress = ScreenInfoUtil.dpToPx(this, 80);
        brushSeekBar.setIndeterminateDrawable(new ColorDrawable(getResources().getColor(R.color.colorAccent)));
        // The brush range is 80dp in pixels, and the listener adds 20 to the progress. Example: at
        // density 3 the max is 240, so the start progress of 240 / 6 = 40 gives a stroke width of
        // 60.
        brushSeekBar.setMax(maxProgress);
        brushSeekBar.setOnSeekBarChangeListener(new BrushSize());
        // Setting the progress fires onProgressChanged, which shows the centred pointer; the
        // hidePointer call below hides it again, so this order matters.
        brushSeekBar.setProgress(maxProgress / 6);
        if (splashView != null) {
            splashView.hidePointer();
        }

        paintMode = 4;
        // Installed once here; the mask stays up through loading and detection until one of the
        // paths hides it.
        maskView.setOnTouchListener(new maskTouch());
    }

    private boolean hasBitmap(Bitmap bitmap) {
        return bitmap != null;
    }

    /**
     * Caches the parent's size on first call, swapping sides by orientation. In portrait this
     * stores the parent's height, and getPreviewSize swaps it back.
     */
    private Integer getPreviewWidth() {
        if (cachedWidth == null) {
            if (landscape) {
                cachedWidth = ((View) previewImageView.getParent()).getWidth();
            } else {
                cachedWidth = ((View) previewImageView.getParent()).getHeight();
            }
        }
        return cachedWidth;
    }

    private Integer getPreviewHeight() {
        if (cachedHeight == null) {
            if (landscape) {
                cachedHeight = ((View) previewImageView.getParent()).getHeight();
            } else {
                cachedHeight = ((View) previewImageView.getParent()).getWidth();
            }
        }
        return cachedHeight;
    }

    /**
     * Returns (width, height) of the preview's parent in both orientations, because portrait swaps
     * the sides twice. Example: a portrait parent of 1080 x 1920 caches width 1920 and height
     * 1080; width then takes 1080 and height takes 1920, giving (1080, 1920).
     */
    private Pair<Integer, Integer> getPreviewSize() {
        Integer previewHeight = getPreviewHeight();
        Integer previewWidth = getPreviewWidth();
        Integer width;
        if (landscape) {
            width = previewWidth;
        } else {
            width = previewHeight;
        }
        if (!landscape) {
            previewHeight = previewWidth;
        }

        Log.i(LOG_TAG, "height:" + previewHeight + ",width:" + width);
        return new Pair<>(width, previewHeight);
    }

    /**
     * Defers the load by 100 ms on the looper of the calling thread, which is the main thread when
     * called from onCreate.
     */
    private void scheduleImageLoad() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A "New" entry releases the old shared bitmaps before reading the "Path" extra.
                // Any other entry opens the editor on the existing static bitmaps.
                if ("New".equals(entryMode)) {
                    releaseBitmaps();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressText.setText("检测人脸中…");
                            imagePath = getIntent().getStringExtra("Path");
                            loadResizedImage();
                        }
                    });
                } else {
                    showSplashEditor();
                }
            }
        }, 100);

    }

    /**
     * Scales the picture to the preview size, shows it, makes it the shared source and starts face
     * detection. With no path nothing happens and the mask stays up.
     */
    private void loadResizedImage() {
        if (imagePath != null) {
            Pair<Integer, Integer> previewSize = getPreviewSize();
            resizedBitmap = BitmapUtils.loadScaledBitmap(this, imagePath,
                    previewSize.first, previewSize.second);
            Log.i("imageSlicer", "resized image size width:" + resizedBitmap.getWidth() + ",height: " + resizedBitmap.getHeight());
            previewImageView.setImageBitmap(resizedBitmap);

            // Must be set before detection, since every later path reads sourceBitmap rather than
            // resizedBitmap.
            sourceBitmap = resizedBitmap;
            detectFaces(resizedBitmap);
        }
    }

    /**
     * Skips null and already-recycled bitmaps, so calling it twice on the same bitmap is harmless.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Modal dialog that cannot be cancelled. The positive button opens the editor with a blank
     * foreground, and the negative one finishes the activity.
     */
    private void showNoFaceDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(StillCutPhotoActivity.this);
        alertDialog.setCancelable(false);
        alertDialog.setMessage("未检测到人脸，需要手动抠图么?");
        alertDialog.setPositiveButton("是", (arg0, arg1) -> {
            showSplashEditor();
            arg0.dismiss();
        });
        alertDialog.setNegativeButton("否", (arg0, arg1) -> {
            finish();
            arg0.dismiss();
        });
        final AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Opens the editor on the shared bitmaps, creating a transparent ARGB_8888 foreground of the
     * source's size when none is usable, as after the no-face dialog. View work is posted to the
     * UI thread. It ends in paint mode with the editor shown and the preview image and background
     * hidden; without a usable source only a toast appears.
     */
    public void showSplashEditor() {
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            if (foregroundBitmap == null || foregroundBitmap.isRecycled()) {
                foregroundBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (splashView != null) {
                        previewImageView.setImageBitmap(foregroundBitmap);
                        splashView.setSourceBitmaps(sourceBitmap, foregroundBitmap, splashHeight);
                        splashView.invalidate();
                        Pair<Integer, Integer> previewSize = getPreviewSize();
                        // The tiled background is built at preview size here but only shown while
                        // previewing.
                        bgImageView.setImageBitmap(Util.createTiledBitmap(StillCutPhotoActivity.this, R.drawable.blank_bg, previewSize.first, previewSize.second));
                    }

                    setEditMode(1);
                    maskView.setVisibility(View.GONE);
                    previewButton.setVisibility(View.VISIBLE);

                    previewImageView.setVisibility(View.GONE);
                    bgImageView.setVisibility(View.GONE);
                    splashView.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                    bottomBar.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            });

        } else {
            Toast.makeText(StillCutPhotoActivity.this, "Please select an image!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps the source pixels only where maskPart has alpha. The mask is drawn first, then
     * sourceBitmap with SRC_IN, which takes the mask's alpha and the source's colour. Both are
     * drawn at the origin unscaled, so the source is expected to match the mask's size. A mask
     * with no config falls back to ARGB_8888, and the result is a new bitmap.
     */
    public Bitmap composeMaskedBitmap(Bitmap maskPart) {
        Bitmap maskBitmap = Bitmap.createBitmap(maskPart.getWidth(), maskPart.getHeight(), maskPart.getConfig() == null ? Bitmap.Config.ARGB_8888 : maskPart.getConfig());
        Canvas canvas = new Canvas(maskBitmap);
        canvas.drawBitmap(maskPart, 0, 0, null);
        Paint pt = new Paint();
        pt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBitmap, 0, 0, pt);
        return maskBitmap;
    }

    /**
     * Discards the editor result unless it is one of the shared bitmaps, then clears
     * recycleOnDestroy and finishes with RESULT_CANCELED.
     */
    public void exitWithoutSaving() {
        Bitmap bitmap = splashView.getResultBitmap();
        if (bitmap != null && !bitmap.isRecycled() && bitmap != sourceBitmap && bitmap != foregroundBitmap) {
            bitmap.recycle();
        }
        recycleOnDestroy = false;
        setResult(RESULT_CANCELED);    //退出本Activity
        finish();
        Helper.slideRightTransition(this);
    }

    /**
     * Replaces the shared foreground with the source masked by the painted result. It then either
     * starts SpiralEffectActivity with the effect tag for a new entry or returns RESULT_OK.
     */
    public void saveAndFinish() {
        if (splashView != null) {
            foregroundBitmap = composeMaskedBitmap(splashView.getResultBitmap());
            recycleOnDestroy = false;
            if ("New".equals(entryMode)) {
                Intent intent = new Intent(this, SpiralEffectActivity.class);
                intent.putExtra(Constants.effectPathKey, effectTag);
                startActivity(intent);
            } else {
                setResult(RESULT_OK);    //退出本Activity
            }
            // Both bitmaps are put into SpiralEffectActivity's static fields before finishing, so
            // the next screen reads them from there.
            SpiralEffectActivity.sourceBitmap = sourceBitmap;
            SpiralEffectActivity.cutBitmap = foregroundBitmap;

            finish();
            Helper.slideLeftTransition(this);
        }
    }

    /**
     * Recycles and clears both shared bitmaps; afterwards showSplashEditor finds no source and
     * falls back to its toast.
     */
    public void releaseBitmaps() {
        recycleBitmap(sourceBitmap);
        recycleBitmap(foregroundBitmap);
        sourceBitmap = null;
        foregroundBitmap = null;
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then the editor result is discarded as with the exit
        // button.
        super.onBackPressed();
        exitWithoutSaving();
    }

    @Override
    public void onClick(View v) {
        // Routes taps by view id to save, preview, undo and redo, mode changes, reset, fill,
        // position reset and brush style.
        switch (v.getId()) {
            case R.id.save: {
                saveAndFinish();
            }
            break;

            case R.id.btnPreview: {
                togglePreview();
            }
            break;

            case R.id.flUndo: {
                if (splashView != null) {
                    splashView.undoSplash();
                }
            }
            break;
            case R.id.flRedo: {
                if (splashView != null) {
                    splashView.redoSplash();
                }
            }
            break;
            case R.id.llPaint: {
                if (splashView != null)
                    splashView.setAddMode(true);
                setEditMode(1);
            }
            break;
            case R.id.llErase: {
                if (splashView != null)
                    splashView.setAddMode(false);
                setEditMode(2);
            }
            break;
            case R.id.llMove: {
                // setEditMode switches move mode off, so it has to run before move mode is
                // switched back on here.
                setEditMode(3);

                if (splashView != null)
                    splashView.setMoveMode(true);
            }
            break;

            case R.id.llReset: {
                if (splashView != null)
                    splashView.clearSplashState();
            }
            break;

            case R.id.llFull: {
                if (splashView != null)
                    splashView.fillAll();
            }
            break;

            case R.id.llPosReset: {
                if (splashView != null)
                    splashView.resetSplashView();
            }
            break;

            case R.id.flDotPaint: {
                // The brush style is only changed when it differs from the current one, while the
                // icon tints are refreshed on every tap.
                if (splashView != null && paintMode != 4) {
                    paintMode = 4;
                    splashView.setPaintBrushStyle(4);
                }
                dotPaintIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
                solidPaintIcon.setColorFilter(ContextCompat.getColor(this, R.color.drawableIconColor));
            }
            break;

            case R.id.flSolidPaint: {
                if (splashView != null && paintMode != 3) {
                    paintMode = 3;
                    splashView.setPaintBrushStyle(3);
                }
                dotPaintIcon.setColorFilter(ContextCompat.getColor(this, R.color.drawableIconColor));
                solidPaintIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            }
            break;

            case R.id.exitEditMode:
                exitWithoutSaving();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads orientation and computes splashHeight before initViews, then reads the extras
        // before scheduling the load; entryMode must be set before the delayed task reads it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_bg);
        Configuration initialConfig = getResources().getConfiguration();
        landscape = initialConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Example: a 2400 px screen at density 3 gives 2400 - 570 = 1830.
        splashHeight = ScreenInfoUtil.getScreenHeight(this) - ScreenInfoUtil.dpToPx(this, 190);

        initViews();


        entryMode = getIntent().getStringExtra("New");
        effectTag = getIntent().getStringExtra(Constants.effectPathKey);

        scheduleImageLoad();
    }

    @Override
    public void onDestroy() {
        // Stops the segmentation analyzer and closes the face detector when they were created,
        // then lets the splash view release its resources according to recycleOnDestroy.
        super.onDestroy();
        imagePath = null;
        if (segmentAnalyzer != null) {
            try {
                segmentAnalyzer.stop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (faceDetector != null) {
            faceDetector.close();
        }
        if (splashView != null) {
            splashView.releaseResources(recycleOnDestroy);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the path and any cached sizes, with cachedHeight under the width key and
        // cachedWidth under the height key. Example: a portrait parent of 1080 x 1920 stores 1080
        // under the width key.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("KEY_IMAGE_URI", imagePath);
        if (cachedHeight != null) {
            savedInstanceState.putInt("KEY_IMAGE_MAX_WIDTH", cachedHeight);
        }
        if (cachedWidth != null) {
            savedInstanceState.putInt("KEY_IMAGE_MAX_HEIGHT", cachedWidth);
        }
    }

    /**
     * Uses the bottom bar's visibility as the state. When the bar is visible, it switches to
     * preview: the editor is hidden and the masked source is shown over the tiled background.
     * Otherwise it returns to editing and resets the preview view.
     */
    public void togglePreview() {
        if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.INVISIBLE);
            bottomBar.setBackgroundColor(getResources().getColor(R.color.BGColorEditor));
            previewIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
            bgImageView.setVisibility(View.VISIBLE);
            // A new masked bitmap is built each time preview is entered.
            previewImageView.setImageBitmap(composeMaskedBitmap(splashView.getResultBitmap()));
            previewImageView.setVisibility(View.VISIBLE);
            splashView.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            previewIcon.setColorFilter(ContextCompat.getColor(this, R.color.drawableIconColor));
            previewImageView.setVisibility(View.GONE);
            previewImageView.reset();
            bgImageView.setVisibility(View.GONE);
            bottomBar.setBackgroundColor(getResources().getColor(R.color.transparent));
            splashView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mode 1 is paint, 2 is erase and 3 is move, as the onClick handlers use them. Move mode is
     * always switched off first, and only the llMove handler switches it back on; any other value
     * leaves the highlights unchanged.
     */
    public void setEditMode(int mode) {
        splashView.setMoveMode(false);
        switch (mode) {
            case 1: {
                addIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
                addText.setTextColor(getResources().getColor(R.color.colorAccent));
                subIcon.setColorFilter(ContextCompat.getColor(this, R.color.drawableIconColor));
                subText.setTextColor(getResources().getColor(R.color.fontColor));
                moveIcon.setColorFilter(ContextCompat.getColor(this, R.color.drawableIconColor));
                moveText.setTextColor(getResources().getColor(R.color.fontColor));
            }
            break;

            case 2: {
                addIcon.setColorFilter(ContextCompat.getColor(this, R.color.drawableIconColor));
                addText.setTextColor(getResources().getColor(R.color.fontColor));
                subIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
                subText.setTextColor(getResources().getColor(R.color.colorAccent));
                moveIcon.setColorFilter(ContextCompat.getColor(this, R.color.drawableIconColor));
                moveText.setTextColor(getResources().getColor(R.color.fontColor));
            }
            break;

            case 3: {
                addIcon.setColorFilter(ContextCompat.getColor(this, R.color.drawableIconColor));
                addText.setTextColor(getResources().getColor(R.color.fontColor));
                subIcon.setColorFilter(ContextCompat.getColor(this, R.color.drawableIconColor));
                subText.setTextColor(getResources().getColor(R.color.fontColor));
                moveIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent));
                moveText.setTextColor(getResources().getColor(R.color.colorAccent));
            }
            break;
        }
    }

    /**
     * Receives state changes from the splash view: edit changes tint the reset button and zoom
     * changes tint the position-reset button. Path and undo or redo changes are ignored.
     */
    public class ControlEnable implements SplashView.OnChangesView {
        @Override
        public void onPathsRedrawn() {

        }

        @Override
        public void onUndoStateChanged(boolean enabledState) {

        }

        @Override
        public void onRedoStateChanged(boolean enabledState) {

        }

        @Override
        public void onEditStateChanged(boolean enabledState) {
            if (enabledState) {
                resetIcon.setColorFilter(ContextCompat.getColor(StillCutPhotoActivity.this, R.color.colorAccent));
                resetText.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                resetIcon.setColorFilter(ContextCompat.getColor(StillCutPhotoActivity.this, R.color.drawableIconColor));
                resetText.setTextColor(getResources().getColor(R.color.fontColor));
            }

        }

        @Override
        public void onZoomStateChanged(boolean enabledState) {
            if (enabledState) {
                posResetIcon.setColorFilter(ContextCompat.getColor(StillCutPhotoActivity.this, R.color.colorAccent));
                posResetText.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                posResetIcon.setColorFilter(ContextCompat.getColor(StillCutPhotoActivity.this, R.color.drawableIconColor));
                posResetText.setTextColor(getResources().getColor(R.color.fontColor));
            }

        }
    }

    /**
     * Maps seek bar progress to stroke width as progress + 20, so the width never drops below 20.
     * The centred pointer is shown while dragging and hidden on release.
     */
    public class BrushSize implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (splashView != null) {
                splashView.setStrokeWidth(progress + 20);
                splashView.showPointerCentered();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (splashView != null) {
                splashView.hidePointer();
            }
        }
    }

    /**
     * Returns true for every event, so touches landing on the visible mask are consumed and never
     * reach the views beneath.
     */
    public class maskTouch implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    }
}
