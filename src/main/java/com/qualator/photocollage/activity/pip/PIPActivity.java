/*
 * An editing screen that fits the picked photos into a picture-in-picture template over a blurred
 * square copy of the first photo. The user can filter, rotate, replace and drag-swap those photos,
 * add image and text stickers, and save the composed canvas. onCreate reads the photo paths from
 * the launch intent, wires views and panels, and decodes the photos. It then starts a background
 * template scan, whose result picks and applies a template. Text editing shares one
 * AddTextProperties object: every control writes into it, mirrors it on operationTextView and
 * pushes it to the current TextSticker, while syncTextControls copies it back into the controls.
 * Saving scales the captured layout up, writes a file and opens the share screen, sometimes after
 * an interstitial ad; a watched rewarded ad hides the watermark.
 */
package com.qualator.photocollage.activity.pip;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.mylib.collage.PorterShapeImageView;
import com.app.mylib.util.Const;
import com.app.mylib.util.CustomViewPager;
import com.bumptech.glide.Glide;
import com.qualator.photocollage.R;
import com.qualator.photocollage.activity.ShareActivity;
import com.qualator.photocollage.activity.pip.adapter.TemplateCateAdapter;
import com.qualator.photocollage.activity.pip.adapter.TemplateSubEffectAdapter;
import com.qualator.photocollage.activity.store.activity.Pattern_Sticker_Spiral_Template_DownloadActivity;
import com.qualator.photocollage.adapter.FilterMainCategoryAdapter;
import com.qualator.photocollage.adapter.FilterSubCategoryAdapter;
import com.qualator.photocollage.col.adapter.AddTextAdapter;
import com.qualator.photocollage.col.adapter.PieceToolsAdapter;
import com.qualator.photocollage.col.adapter.RecyclerTabLayout;
import com.qualator.photocollage.col.adapter.StickerAdapter;
import com.qualator.photocollage.col.adapter.TopTabAdapter;
import com.qualator.photocollage.col.addtext.AddTextProperties;
import com.qualator.photocollage.col.addtext.TextEditDialogFragment;
import com.qualator.photocollage.col.addtext.adapter.FontsAdapter;
import com.qualator.photocollage.col.addtext.adapter.TextColorAdapter;
import com.qualator.photocollage.col.event.AlignHorizontallyEvent;
import com.qualator.photocollage.col.event.DeleteIconEvent;
import com.qualator.photocollage.col.event.EditTextIconEvent;
import com.qualator.photocollage.col.event.FlipHorizontallyEvent;
import com.qualator.photocollage.col.event.ZoomIconEvent;
import com.qualator.photocollage.col.photocollage.BitmapStickerIcon;
import com.qualator.photocollage.col.photocollage.DrawableSticker;
import com.qualator.photocollage.col.sticker.Sticker;
import com.qualator.photocollage.col.sticker.StickerView;
import com.qualator.photocollage.col.sticker.TextSticker;
import com.qualator.photocollage.col.utils.FileUtils;
import com.qualator.photocollage.col.utils.SystemUtil;
import com.qualator.photocollage.col.utils.ToolType;
import com.qualator.photocollage.fragment.AdDialogFragment;
import com.qualator.photocollage.fragment.Fragment_Empty;
import com.qualator.photocollage.model.Filter;
import com.qualator.photocollage.model.SubCategory;
import com.qualator.photocollage.model.SubTemplate;
import com.qualator.photocollage.model.Template;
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
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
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
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import dmax.dialog.SpotsDialog;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class PIPActivity extends AppCompatActivity implements View.OnClickListener, StickerAdapter.OnClickStickerListener, AddTextAdapter.OnTextToolSelected, PieceToolsAdapter.OnPieceFuncItemSelected, FilterMainCategoryAdapter.onSelectCategoryListener, FilterSubCategoryAdapter.subCategoryListener {
    /**
     * The raw position of the text-opacity bar last set by the user, not an alpha value: the alpha
     * stored in textProperties is 255 minus this number. Because the field is static it is shared
     * by every instance of the activity and survives after this one finishes.
     */
    public static int lastTextOpacity = 100;
    /**
     * The text view on which each text setting is mirrored before it reaches the sticker. Its
     * measured height and width are copied into textProperties as curve amount and text width
     * after most changes, so those values are only as current as its last layout pass. Being
     * static, it is reachable from outside the instance.
     */
    public static TextView operationTextView;
    RelativeLayout mainFrame, topLayer, captureLayout;
    ImageView mainImageView, backImageView, watermarkView;
    /**
     * photoCount is kept equal to photoPaths.size(): it is set from the intent list and
     * decremented for each photo that fails to load. cropWidth and cropHeight are in dp and are
     * worked out in applyTemplate once the top layer has been measured.
     */
    int photoCount, cropWidth, cropHeight, canvasDpWidth, canvasDpHeight;
    RecyclerView effectList, filterList, filterCategoryList, pipList, pieceControlList;
    View templateView, pipLayout, filterLayout;
    /**
     * One view slot per photo, rebuilt in applyTemplate together with rotations and filterIndexes,
     * so all three always have photoCount entries.
     */
    PorterShapeImageView[] photoViews;
    /**
     * photoPaths, photoBitmaps, filterIndexes and rotations are parallel: entry i of each
     * describes the same photo. The drop handler swaps entries in all of them at once, and a
     * replacement from the gallery overwrites the same index in each, so any new per-photo list
     * must follow the same rule.
     */
    ArrayList<String> photoPaths = new ArrayList<>();
    ArrayList<Bitmap> photoBitmaps;
    /**
     * The blurred square background, built from photo 0 at start-up and rebuilt from the new photo
     * whenever a gallery replacement succeeds. onSubCategorySelected renders it through the
     * current filter, but the stored bitmap itself stays unfiltered.
     */
    Bitmap mainBitmap;
    /**
     * Per-photo positions in subCategories. Position 0 selects the plain pass-through filter, and
     * applyFilterBitmap reads these values to rebuild a photo with its own filter.
     */
    int[] filterIndexes;
    /**
     * Degrees of extra rotation per photo, raised by 90 on each ROTATE. The entry is reset to 0
     * when the photo is replaced or takes part in a drag swap, and the whole array is reset when a
     * template is applied.
     */
    int[] rotations;
    RelativeLayout.LayoutParams canvasLayoutParams;
    ConstraintLayout addTextStickerLayout;
    SpotsDialog loadingDialog;
    LinearLayout downloadMoreStickerLayout, quickLayout;
    RelativeLayout bottomLayout;
    Activity activity = this;
    FilterMainCategoryAdapter mainCategoryAdapter;
    FilterSubCategoryAdapter subCategoryAdapter;
    GPUImage gpuImage;
    /**
     * The filter position most recently chosen for any photo. The drop handler only checks whether
     * it is non-zero, to decide between re-rendering both photos through their own filters and
     * showing the raw bitmaps.
     */
    int filterIndex = 0;
    LinearLayoutManager pipLayoutManager, filterLayoutManager;
    RecyclerTabLayout stickerTabs;
    SmartTabLayout bottomTabs;
    View stickerLayout;
    RelativeLayout pipPanel;
    Animation slideUpAnim, slideDownAnim;
    ViewPager stickerPager;
    TextSticker textSticker;
    /**
     * Tracks which text state the screen is in. TEXT means the add-text bar is showing without
     * tools, TextMenu means the tool list and panels are open, and NONE means text editing is
     * closed. onBackPressed and the sticker callbacks branch on it.
     */
    ToolType currentTool;
    /**
     * currentPosition is the photo index that filtering, rotating, flipping and replacing act on;
     * only the touchImageView1 click sets it, always to 0. stickerPageIndex is the last sticker
     * page the pager built. selectedSubTemplateIndex keeps the last template clicked so it can be
     * restored after the store returns without a result.
     */
    int currentPosition, stickerPageIndex = 0, selectedSubTemplateIndex = 0;
    SubTemplate selectedTemplate;
    List<Filter> filters = new ArrayList<>();
    List<SubCategory> subCategories = new ArrayList<>();
    /**
     * When true, a loaded interstitial is shown before the share screen. Dismissing the rewarded
     * ad clears it whether or not the reward was earned, so later saves go straight to sharing.
     */
    boolean showAdOnSave = true;
    boolean savingInProgress = false;
    private InterstitialAd interstitialAd;
    private RewardedInterstitialAd rewardedAd;
    /**
     * Set by the reward listener during a rewarded ad. It is read when the ad closes, to decide
     * whether the watermark view and its tab are hidden.
     */
    private boolean rewardEarned = false;
    private int maxSelectNum = 1;

    private int recyclerAnimMode = -1;


    private PieceToolsAdapter pieceToolsAdapter = new PieceToolsAdapter(this);

    private TextEditDialogFragment textEditDialog;

    /**
     * The single text state that every text control edits. It is replaced as a whole when an
     * editor dialog saves or a text sticker is selected, so listeners read the field each time
     * instead of keeping their own copy.
     */
    private AddTextProperties textProperties;

    private FontsAdapter.TextFont fontListener;
    private TextEditDialogFragment.TextEditor textEditor;
    public FontsAdapter fontAdapter;
    private RecyclerView fontList;
    private RecyclerView textColorList;
    private ImageView showButton, hideButton;
    private TextView addTextButton;
    private RecyclerView textToolList;
    private AddTextAdapter addTextAdapter = new AddTextAdapter(this, this);
    public TextColorAdapter textColorAdapter;
    private TextColorAdapter.Color colorListener;
    private RecyclerView borderColorList;
    public TextColorAdapter borderColorAdapter;
    private RecyclerView shadowColorList;
    public TextColorAdapter shadowColorAdapter;
    int accentColorRes = R.color.colorAccent;
    int fontColorRes = R.color.fontColor;
    private RecyclerView bgColorList;
    public TextColorAdapter bgColorAdapter;
    private SeekBar textOpacitySeekBar, borderSeekBar, angleSeekBar, blurSeekBar, bgOpacitySeekBar, radiusSeekBar, bgWidthSeekBar, bgHeightSeekBar, spacingSeekBar, gapingSeekBar;
    private TextView opacityValueText, borderValueText, angleValueText, blurValueText, bgOpacityValueText, radiusValueText, bgWidthValueText, bgHeightValueText, spacingValueText, gapingValueText;
    private TextView borderButton, shadowButton;
    private ConstraintLayout styleLayout, bgLayout, alignLayout, textColorLayout, textFilterLayout;
    private ScrollView bgScroll;
    private ScrollView shadowScroll;
    private AppCompatCheckBox fullScreenCheck;
    private ImageView alignLeftIcon, alignCenterIcon, alignRightIcon;
    public StickerView stickerView;

    /**
     * Gate for every text seek bar and the full-width check box: their change listeners return
     * early while it is false. Code that sets the controls programmatically clears it first, so
     * syncTextControls does not write values back into textProperties; a touch on a control sets
     * it to true again.
     */
    boolean seekBarTouched = false;

    /**
     * The launch source, read from the intent under Constants.fromKey or from a store result. Both
     * background fetch tasks compare it against Constants.mainKey, storeDownloadKey and
     * storeCancelKey to choose what to preselect.
     */
    public String launchMode = "";

    /**
     * The entry to preselect after a scan. FetchStickerData compares it with sticker names, while
     * FetchData turns it into an absolute file path and looks up a template thumb with it.
     */
    public String stickerNameToSelect;

    /**
     * Wires the text-background panel: the color row, the opacity bar, the full-width check box,
     * and the corner radius, width and height bars. Each control updates textProperties and
     * operationTextView, then hands textProperties to textSticker. A text sticker must therefore
     * exist before the user touches these controls.
     */
    private void setupBgControls() {
        bgColorList.setLayoutManager(new LinearLayoutManager(PIPActivity.this, LinearLayoutManager.HORIZONTAL, false));
        ArrayList<Integer> bgColors = DataBinder.getColorsForType("BG");

        bgColorAdapter = new TextColorAdapter(bgColors, 1, PIPActivity.this);
        bgColorList.setAdapter(bgColorAdapter);

        // colorListener is a single field that the setup methods reassign in turn. Each adapter
        // keeps the listener object passed to setColorListener, so the field ends up holding only
        // the listener from the last setup method that ran.
        colorListener = new TextColorAdapter.Color() {
            @Override
            public void onColorSelected(int position) {
                bgColorAdapter.setSelectedPosition(position);
                textProperties.setBackgroundColorIndex(position);
                // The background is drawn as a rounded GradientDrawable. Its alpha comes from the
                // stored opacity, and its corner radius comes from the stored outline width
                // converted from dp to pixels. The radius bar below stores its value in that same
                // outline width.
                int color = bgColors.get(position);
                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);
                GradientDrawable myGrad = new GradientDrawable();
                myGrad.setColor(Color.argb(textProperties.getOpacity(), r, g, b));
                float radius = SystemUtil.dpToPx(Objects.requireNonNull(getBaseContext()), textProperties.getOutlineWidth());
                myGrad.setCornerRadius(radius);
                operationTextView.setBackground(myGrad);

                // A list entry equal to 1 turns the background off. The color is still stored on
                // the next line, so the disabled state keeps that value in textProperties.
                if (bgColors.get(position) == 1) {
                    textProperties.setBackgroundEnabled(false);
                } else {
                    textProperties.setBackgroundEnabled(true);
                }
                textProperties.setBackgroundColor(color);

                // The measured sizes come from operationTextView's last layout pass, so they may
                // not yet reflect the background just set on it.
                textProperties.setCurveAmount(operationTextView.getMeasuredHeight());
                textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                textSticker.setTextProperties(textProperties);
            }
        };
        bgColorAdapter.setColorListener(colorListener);

        // Programmatic setChecked calls from syncTextControls arrive while seekBarTouched is false
        // and are ignored. A real tap first passes through the touch listener below, which opens
        // the gate.
        fullScreenCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                if (!seekBarTouched) {
                    return; // ignore the initial trigger
                }
                ConstraintLayout.LayoutParams params;
                if (isChecked) {
                    params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);

                } else {
                    params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                }
                operationTextView.setLayoutParams(params);

                // The 100 ms delay gives the new layout params time to take effect before the
                // measured size is read. The checked state is stored in the bold flag, and
                // applyTextProperties reads that flag to restore MATCH_PARENT width when a text
                // sticker is selected again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textProperties.setBold(isChecked);
                        textProperties.setCurveAmount(operationTextView.getMeasuredHeight());
                        textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                        textSticker.setTextProperties(textProperties);

                    }
                }, 100);
            }
        });

        fullScreenCheck.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // mark as user touched
                seekBarTouched = true;
                // Returning false leaves the touch unconsumed, so the check box still receives it
                // and toggles normally.
                return false;
            }
        });

        bgOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                if (!seekBarTouched) {
                    return; // ignore the initial trigger
                }
                bgOpacityValueText.setText(String.valueOf(i));
                // The bar runs opposite to alpha: position 0 stores opacity 255 and is fully
                // opaque, and position 55 stores 200. syncTextControls applies the same 255-minus
                // mapping to put the bar back.
                textProperties.setOpacity(255 - i);
                int r = Color.red(textProperties.getBackgroundColor());
                int g = Color.green(textProperties.getBackgroundColor());
                int b = Color.blue(textProperties.getBackgroundColor());
                GradientDrawable myGrad = new GradientDrawable();
                myGrad.setColor(Color.argb(textProperties.getOpacity(), r, g, b));
                float radius = SystemUtil.dpToPx(Objects.requireNonNull(getBaseContext()), textProperties.getOutlineWidth());
                myGrad.setCornerRadius(radius);
                operationTextView.setBackground(myGrad);
                textSticker.setTextProperties(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The step that the bar snaps to when the finger lifts, used in onStopTrackingTouch.
            private int stepSize = 10;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                if (!seekBarTouched) {
                    return; // ignore the initial trigger
                }
                radiusValueText.setText(String.valueOf(i));
                // The radius is stored as the outline width, and the same value in dp becomes the
                // corner radius in pixels. The background drawable is rebuilt with the stored
                // color and opacity so that changing the radius keeps them.
                textProperties.setOutlineWidth(i);
                Math.round(i / stepSize);
                GradientDrawable myGrad = new GradientDrawable();
                float radius = SystemUtil.dpToPx(Objects.requireNonNull(getBaseContext()), i);
                myGrad.setCornerRadius(radius);
                int r = Color.red(textProperties.getBackgroundColor());
                int g = Color.green(textProperties.getBackgroundColor());
                int b = Color.blue(textProperties.getBackgroundColor());
                myGrad.setColor(Color.argb(textProperties.getOpacity(), r, g, b));
                operationTextView.setBackground(myGrad);
                textProperties.setCurveAmount(operationTextView.getMeasuredHeight());
                textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                textSticker.setTextProperties(textProperties);
                textSticker.setTextProperties(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snap to the nearest step when the user lifts their finger
                int progress = seekBar.getProgress();
                // Integer division rounds to the nearest multiple of 10. Progress 23 gives (23 +
                // 5) / 10 = 2, so 20, and progress 25 gives 30 / 10 = 3, so 30. The setProgress
                // call fires onProgressChanged again with the gate still open, so the snapped
                // value is the one applied.
                int newProgress = Math.round((progress + stepSize / 2) / stepSize) * stepSize;
                seekBar.setProgress(newProgress);
            }
        });
        bgHeightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                if (!seekBarTouched) {
                    return; // ignore the initial trigger
                }
                bgHeightValueText.setText(String.valueOf(i));
                // The value in dp is applied as top and bottom padding only; left and right keep
                // their current padding. applyTextProperties applies it the same way on restore.
                operationTextView.setPadding(operationTextView.getPaddingLeft(), SystemUtil.dpToPx(Objects.requireNonNull(getBaseContext()), i), operationTextView.getPaddingRight(), SystemUtil.dpToPx(getBaseContext(), i));
                textProperties.setPaddingHeight(i);
                textProperties.setCurveAmount(operationTextView.getMeasuredHeight());
                textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                textSticker.setTextProperties(textProperties);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        bgWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int i, boolean fromUser) {
                if (!seekBarTouched) {
                    return; // ignore the initial trigger
                }
                bgWidthValueText.setText(String.valueOf(i));
                operationTextView.setPadding(SystemUtil.dpToPx(Objects.requireNonNull(getBaseContext()), i), operationTextView.getPaddingTop(), SystemUtil.dpToPx(getBaseContext(), i), operationTextView.getPaddingBottom());
                // When the padding grows, the stored values are updated 50 ms later so the larger
                // view has been measured first. When it shrinks or stays equal, they are updated
                // at once from the current measurement.
                if ((i - textProperties.getPaddingWidth()) > 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            textProperties.setPaddingWidth(i);
                            textProperties.setCurveAmount(operationTextView.getMeasuredHeight());
                            textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                            textSticker.setTextProperties(textProperties);

                        }
                    }, 50);
                } else {
                    textProperties.setPaddingWidth(i);
                    textProperties.setCurveAmount(operationTextView.getMeasuredHeight());
                    textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                    textSticker.setTextProperties(textProperties);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Wires the save button to saveImage and the download-more button to the template store. The
     * store's result arrives in onActivityResult under request code 263, which rescans the
     * template folder.
     */
    private void setupDownloadButtons() {

        findViewById(R.id.txtSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveImage();
            }
        });

        findViewById(R.id.llDownloadMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent storeIntent = new Intent(PIPActivity.this, Pattern_Sticker_Spiral_Template_DownloadActivity.class);
                storeIntent.putExtra(Constants.resNameKey, Constants.templateKey);
                storeIntent.putExtra(Constants.fromKey, Constants.editKey);
                startActivityForResult(storeIntent, 263);
                Helper.slideLeftTransition(activity);
            }
        });
    }

    /**
     * Wires the text color row and the text opacity bar. Both write to textProperties and then
     * refresh textSticker, so a text sticker must exist before they are used.
     */
    private void setupTextColorControls() {
        textColorList.setLayoutManager(new LinearLayoutManager(PIPActivity.this, LinearLayoutManager.HORIZONTAL, false));
        ArrayList<Integer> textColors = DataBinder.getColorsForType("TextColor");

        textColorAdapter = new TextColorAdapter(textColors, 1, PIPActivity.this);
        textColorList.setAdapter(textColorAdapter);

        colorListener = new TextColorAdapter.Color() {
            @Override
            public void onColorSelected(int position) {
                textColorAdapter.setSelectedPosition(position);
                // Both the color value and its list index are stored. syncTextControls uses the
                // index to reselect the swatch, and the value is what the sticker draws.
                textProperties.setTextColor(textColors.get(position));
                textProperties.setTextColorIndex(position);
                textSticker.setTextProperties(textProperties);
            }
        };
        textColorAdapter.setColorListener(colorListener);


        textOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                if (!seekBarTouched) {
                    return; // ignore the initial trigger
                }
                opacityValueText.setText(String.valueOf(i));
                lastTextOpacity = i;
                // The alpha is 255 minus the bar position, as for the background opacity. It is
                // also applied to operationTextView's text color so the preview matches the
                // sticker.
                textProperties.setTextAlpha(255 - i);
                int r = Color.red(textProperties.getTextColor());
                int g = Color.green(textProperties.getTextColor());
                int b = Color.blue(textProperties.getTextColor());
                operationTextView.setTextColor(Color.argb(255 - i, r, g, b));
                textSticker.setTextProperties(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Looks up every view, builds the sticker view with its handle icons and listener, starts the
     * sticker scan, and wires all text controls. The launch intent must carry a non-null path list
     * under KEY_DATA_RESULT, because its size is read directly.
     */
    private void initViews() {

        bottomLayout = findViewById(R.id.bottomLt);
        addTextStickerLayout = findViewById(R.id.rlAddTextSticker);

        quickLayout = findViewById(R.id.quickLayout);

        addTextStickerLayout.setVisibility(View.GONE);
        quickLayout.setVisibility(View.GONE);

        pieceControlList = findViewById(R.id.rvPieceControl);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        pieceControlList.setLayoutManager(layoutManager);
        pieceControlList.setAdapter(pieceToolsAdapter);

        watermarkView = findViewById(R.id.txtWatermark);
        watermarkView.setVisibility(View.GONE);


        // The intent's list replaces the empty default. From here on photoCount and photoPaths
        // must change together, as initFilterAndPhotos does.
        photoPaths = getIntent().getStringArrayListExtra("KEY_DATA_RESULT");
        photoCount = photoPaths.size();

        topLayer = findViewById(R.id.topLayer);

        captureLayout = findViewById(R.id.captureLayout);
        mainFrame = findViewById(R.id.mainFrameLayout);
        pipLayout = findViewById(R.id.piplayout);
        pipLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        pipList = findViewById(R.id.rvPIP);
        pipList.setLayoutManager(pipLayoutManager);

        effectList = findViewById(R.id.rvEffect);
        effectList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        filterLayout = findViewById(R.id.filterLayout);
        filterLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        filterList = findViewById(R.id.rvFilter);
        filterList.setLayoutManager(filterLayoutManager);
        filterCategoryList = findViewById(R.id.rvFilterCat);
        filterCategoryList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

        pipPanel = findViewById(R.id.llRvPIP);
        pipPanel.setVisibility(View.GONE);
        // slideUpAnim and slideDownAnim are loaded once and reused by every panel open and close.
        slideUpAnim = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_up);
        slideDownAnim = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.slide_down);

        stickerPager = findViewById(R.id.sticker_viewpaper);
        stickerTabs = findViewById(R.id.recycler_tab_layout);

        stickerLayout = findViewById(R.id.stickerlayout);
        downloadMoreStickerLayout = findViewById(R.id.llDownloadMoreSticker);
        downloadMoreStickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent storeIntent = new Intent(PIPActivity.this, Pattern_Sticker_Spiral_Template_DownloadActivity.class);
                storeIntent.putExtra(Constants.resNameKey, Constants.stickerKey);
                storeIntent.putExtra(Constants.fromKey, Constants.editKey);
                // Request code 9 marks the sticker store. onActivityResult rescans stickers for
                // this code whether or not the store returns RESULT_OK.
                startActivityForResult(storeIntent, 9);
                Helper.slideLeftTransition(activity);
            }
        });

        // Gives the text controls a default state to write into before any text has been created.
        textProperties = AddTextProperties.createDefault();

        addTextLayout = findViewById(R.id.addTextLayout);
        textFilterLayout = findViewById(R.id.textFilterControl);
        addTextButton = findViewById(R.id.btnAddText);
        textToolList = findViewById(R.id.rvTextToolControl);
        textToolList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        textToolList.setAdapter(addTextAdapter);
        textToolList.setVisibility(View.GONE);

        addTextButton.setOnClickListener(this::onAddTextClick);

        showButton = findViewById(R.id.ivShow);
        hideButton = findViewById(R.id.ivHide);
        showButton.setOnClickListener(this);
        hideButton.setOnClickListener(this);

        fontList = findViewById(R.id.rvFont);

        textColorLayout = findViewById(R.id.textColorLayout);
        textColorList = findViewById(R.id.rvColor);
        textOpacitySeekBar = findViewById(R.id.textColorOpacity);
        opacityValueText = findViewById(R.id.tvOpacity);

        styleLayout = findViewById(R.id.styleLayout);
        borderButton = findViewById(R.id.btnBorder);
        shadowButton = findViewById(R.id.btnShadow);
        borderColorList = findViewById(R.id.rvBorderColor);
        borderSeekBar = findViewById(R.id.textBorderSeekBar);
        borderValueText = findViewById(R.id.tvBorderValue);
        shadowColorList = findViewById(R.id.rvShadowColor);
        angleSeekBar = findViewById(R.id.textAngleSeekBar);
        blurSeekBar = findViewById(R.id.textBlurSeekBar);
        angleValueText = findViewById(R.id.tvAngleValue);
        blurValueText = findViewById(R.id.tvBlurValue);
        bgScroll = findViewById(R.id.rlBorder);
        shadowScroll = findViewById(R.id.rlShadow);

        bgLayout = findViewById(R.id.BGLayout);
        bgColorList = findViewById(R.id.rvBGColor);
        bgOpacitySeekBar = findViewById(R.id.BGColorOpacity);
        bgOpacityValueText = findViewById(R.id.tvBGOpacityValue);
        fullScreenCheck = findViewById(R.id.backgroundFullScreen);
        radiusSeekBar = findViewById(R.id.textBorderRadiusSeekBar);
        radiusValueText = findViewById(R.id.tvBorderRadiusValue);
        bgWidthSeekBar = findViewById(R.id.textBGWidthSeekBar);
        bgWidthValueText = findViewById(R.id.tvBGWidthValue);
        bgHeightSeekBar = findViewById(R.id.textBGHeightSeekBar);
        bgHeightValueText = findViewById(R.id.tvBGHeightValue);

        alignLayout = findViewById(R.id.AlignLayout);
        alignLeftIcon = findViewById(R.id.ivAlignLeft);
        alignCenterIcon = findViewById(R.id.ivAlignCenter);
        alignRightIcon = findViewById(R.id.ivAlignRight);

        spacingSeekBar = findViewById(R.id.textSpacingSeekBar);
        spacingValueText = findViewById(R.id.tvSpacingValue);
        gapingSeekBar = findViewById(R.id.textGapingSeekBar);
        gapingValueText = findViewById(R.id.tvGapingValue);


        stickerView = findViewById(R.id.stickerView);
        // Each handle icon pairs a drawable with an event object that handles a touch on that
        // handle. The integer and name are passed to BitmapStickerIcon as given.
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.border_cancel_icon), 0, "REMOVE");
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.border_move_icon), 3, "ZOOM");
        zoomIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.border_flip_icon), 1, "FLIP");
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        BitmapStickerIcon editIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.border_edit_icon), 1, "EDIT");
        editIcon.setIconEvent(new EditTextIconEvent());

        BitmapStickerIcon centerIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.border_center_icon), 2, "ALIGN_HORIZONTALLY");
        centerIcon.setIconEvent(new AlignHorizontallyEvent());

        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon, editIcon, centerIcon));
        stickerView.setLocked(false);
        stickerView.setConstrainBounds(true);

        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                Log.d("PictureSelectorTag", "Sticker Added...");
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {

            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                // A tap on a text sticker prepares an edit dialog for its properties and opens the
                // text layout if the bottom panel is showing. Taps on other sticker types do
                // nothing here.
                if (sticker instanceof TextSticker) {
                    if (pipPanel.getVisibility() == View.VISIBLE) {
                        bottomLayout.setVisibility(View.INVISIBLE);
                        addTextStickerLayout.setVisibility(View.VISIBLE);
                        currentTool = ToolType.TEXT;
                    }

                    sticker.setLocked(false);
                    stickerView.setHandlingSticker(null);
                    hideButton.setVisibility(View.GONE);
                    showButton.setVisibility(View.VISIBLE);
                    // The dialog is built from the tapped sticker's own properties and shares
                    // operationTextView, so editing starts from the sticker's current look.
                    textEditDialog = TextEditDialogFragment.newInstanceForSticker(PIPActivity.this, ((TextSticker) sticker).getTextProperties(), operationTextView);
                    textEditor = new TextEditDialogFragment.TextEditor() {
                        @Override
                        public void onSave(AddTextProperties addTextProperties) {
                            if (currentTool == ToolType.STICKER) {
                                textToolList.setVisibility(View.VISIBLE);
                                addTextButton.setVisibility(View.GONE);
                                if (textFilterLayout.getVisibility() == View.GONE) {
                                    textFilterLayout.setVisibility(View.VISIBLE);
                                    showPanels(Constants.SHOWN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
                                }

                            }
                            // Saving replaces the sticker rather than changing it. The last
                            // handled sticker is removed from the list and a new TextSticker with
                            // the returned properties is added. The controls are synced with the
                            // gate closed first, so that sync does not write old values back.
                            textProperties = addTextProperties;
                            seekBarTouched = false;
                            syncTextControls();
                            addTextAdapter.selectPosition(1);
                            stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                            textSticker = new TextSticker(PIPActivity.this);
                            stickerView.addSticker(textSticker);
                            textSticker.setTextProperties(textProperties);
                            hideButton.setVisibility(View.VISIBLE);
                            showButton.setVisibility(View.GONE);

                        }

                        @Override
                        public void onCancel() {
                            // When the edited text ends up empty, the sticker is removed and the
                            // screen returns to the bare add-text bar. Otherwise the existing
                            // sticker is only redrawn.
                            if (operationTextView.getText().equals("")) {
                                bottomLayout.setVisibility(View.INVISIBLE);
                                addTextStickerLayout.setVisibility(View.VISIBLE);
                                addTextButton.setVisibility(View.VISIBLE);
                                textToolList.setVisibility(View.GONE);
                                currentTool = ToolType.TEXT;
                                stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                                textFilterLayout.setVisibility(View.GONE);
                                hideButton.setVisibility(View.GONE);
                                showButton.setVisibility(View.GONE);


                            } else {

                                stickerView.refresh();
                            }
                        }
                    };

                    textEditDialog.setTextEditor(textEditor);
                }
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {

            }

            @Override
            public void onStickerTouchedOutside() {
                // Touching outside any sticker closes the open text tools and leaves the add-text
                // button showing. It also closes the quick photo tools, and the bottom panel with
                // them if it is open.
                if (currentTool == ToolType.TextMenu || currentTool == ToolType.TEXT) {
                    if (addTextButton.getVisibility() == View.GONE) {
                        addTextButton.setVisibility(View.VISIBLE);
                        textToolList.setVisibility(View.GONE);
                        currentTool = ToolType.TEXT;
                        textFilterLayout.setVisibility(View.GONE);
                        hideButton.setVisibility(View.GONE);
                        showButton.setVisibility(View.VISIBLE);
                    }

                }
                if (quickLayout.getVisibility() == View.VISIBLE) {
                    quickLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    if (pipPanel.getVisibility() == View.VISIBLE) {
                        hideBottomPanel();
                    }
                }

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }

            @Override
            public void onStickerScaled(float x, float y) {

            }

            @Override
            public void onStickerMoved(float x, float y) {

            }

            @Override
            public void onStickerRotated(float x, float y) {

            }


            @Override
            public void onStickerEdited(Sticker sticker) {
                // After a text sticker is edited through its handle, the text tool menu closes
                // back to the add-text state, and the show button stays hidden.
                if (sticker instanceof TextSticker) {
                    if (currentTool == ToolType.TextMenu) {
                        addTextButton.setVisibility(View.VISIBLE);
                        textToolList.setVisibility(View.GONE);
                        currentTool = ToolType.TEXT;
                        textFilterLayout.setVisibility(View.GONE);
                        hideButton.setVisibility(View.GONE);
                    }
                    showButton.setVisibility(View.GONE);


                }
            }

            @Override
            public void onStickerSelected(Sticker sticker) {
                // Selecting a text sticker makes it the one being edited. Its properties become
                // textProperties and it becomes textSticker, the controls are synced with the gate
                // closed, and applyTextProperties mirrors the look on operationTextView so later
                // measurements start from this sticker.
                if (sticker instanceof TextSticker) {
                    if (pipPanel.getVisibility() == View.VISIBLE) {
                        hideBottomPanel();

                    }
                    addTextStickerLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.INVISIBLE);
                    textToolList.setVisibility(View.VISIBLE);
                    addTextButton.setVisibility(View.GONE);
                    if (textFilterLayout.getVisibility() == View.GONE) {
                        textFilterLayout.setVisibility(View.VISIBLE);
                        showPanels(Constants.SHOWN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
                    }
                    addTextAdapter.selectPosition(1);
                    currentTool = ToolType.TextMenu;
                    textProperties = ((TextSticker) sticker).getTextProperties();
                    textSticker = (TextSticker) stickerView.getCurrentSticker();
                    hideButton.setVisibility(View.VISIBLE);
                    showButton.setVisibility(View.GONE);
                    seekBarTouched = false;
                    syncTextControls();
                    applyTextProperties();

                }
                // Selecting an image sticker leaves text mode. If the bottom panel is open or the
                // TEXT tool is active, onBackPressed is called to close it.
                if (sticker instanceof DrawableSticker) {
                    if (currentTool == ToolType.TextMenu) {
                        addTextButton.setVisibility(View.VISIBLE);
                        textToolList.setVisibility(View.GONE);
                        currentTool = ToolType.TEXT;
                        textFilterLayout.setVisibility(View.GONE);
                        hideButton.setVisibility(View.GONE);
                        showButton.setVisibility(View.VISIBLE);

                    }
                    if (pipPanel.getVisibility() == View.VISIBLE) {
                        onBackPressed();
                    } else if (currentTool == ToolType.TEXT) {
                        onBackPressed();
                    }
                }
            }
        });

        // A white background here becomes part of the saved image, since the sticker view is drawn
        // into the captured layout.
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        stickerView.setConstrainBounds(true);


        // Runs asynchronously. The sticker pager and tabs are filled in
        // FetchStickerData.onPostExecute after this method has returned.
        fetchStickers();

        operationTextView = findViewById(R.id.operationTvPIP);

        // Each setup call creates its adapter and reassigns colorListener, so their order decides
        // which listener the field keeps last. All of them need the views looked up above.
        setupFontControls();
        setupTextColorControls();
        setupBorderShadowControls();
        setupBgControls();
        setupTextSpacingListeners();


    }

    /**
     * Wires the three alignment icons and the letter and line spacing bars. Each one updates
     * operationTextView, refreshes the measured size in textProperties, and pushes the result to
     * textSticker.
     */
    private void setupTextSpacingListeners() {

        alignLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values 2, 3 and 4 are Android's View text alignment constants for text
                // start, text end and center. updateAlignIcons uses the same three values to
                // highlight the matching icon.
                textProperties.setAlignMode(2);
                operationTextView.setTextAlignment(2);
                // The text is set twice, first with a trailing space and then trimmed, so it
                // changes twice and the view lays out again under the new alignment. Any
                // whitespace at either end of the typed text is removed in the process.
                operationTextView.setText(operationTextView.getText().toString().trim() + " ");
                operationTextView.setText(operationTextView.getText().toString().trim());
                textProperties.setCurveAmount(operationTextView.getMeasuredHeight());
                textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                textSticker.setTextProperties(textProperties);
                updateAlignIcons(textProperties);

            }
        });
        alignCenterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                textProperties.setAlignMode(4);
                operationTextView.setTextAlignment(4);
                operationTextView.setText(operationTextView.getText().toString().trim() + " ");
                operationTextView.setText(operationTextView.getText().toString().trim());
                textProperties.setCurveAmount(operationTextView.getMeasuredHeight());
                textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                textSticker.setTextProperties(textProperties);
                updateAlignIcons(textProperties);

            }
        });
        alignRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textProperties.setAlignMode(3);
                operationTextView.setTextAlignment(3);
                operationTextView.setText(operationTextView.getText().toString().trim() + " ");
                operationTextView.setText(operationTextView.getText().toString().trim());
                textProperties.setCurveAmount(operationTextView.getMeasuredHeight());
                textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                textSticker.setTextProperties(textProperties);
                updateAlignIcons(textProperties);


            }
        });

        spacingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                if (!seekBarTouched) {
                    return; // ignore the initial trigger
                }
                spacingValueText.setText(String.valueOf(i));
                // The bar position is divided by 100 to give the letter spacing in ems, so
                // position 25 becomes 0.25. syncTextControls multiplies by 100 to restore the bar.
                final float spacing = (float) (i / 100.0);
                operationTextView.setLetterSpacing(spacing);
                // Increasing spacing is stored 50 ms later, after the wider text has been
                // measured. Equal or decreasing spacing is stored at once, as with the width
                // padding bar.
                if (i - (int) (textProperties.getLetterSpacing() * 100.0) > 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            textProperties.setLetterSpacing(spacing);
                            textProperties.setCurveAmount(operationTextView.getMeasuredHeight());
                            textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                            textSticker.setTextProperties(textProperties);
                        }
                    }, 50);
                } else {
                    textProperties.setLetterSpacing(spacing);
                    textProperties.setCurveAmount(operationTextView.getMeasuredHeight());
                    textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                    textSticker.setTextProperties(textProperties);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        gapingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                if (!seekBarTouched) {
                    return; // ignore the initial trigger
                }
                gapingValueText.setText(String.valueOf(i));
                // The bar value becomes extra line spacing in pixels with a multiplier of 1. It is
                // stored twice: in lineCount, which syncTextControls reads back into this bar, and
                // in skewX with scaleX 1, which applyTextProperties passes to setLineSpacing.
                operationTextView.setLineSpacing(i, 1f);
                textProperties.setLineCount(i);
                textProperties.setSkewX(i);
                textProperties.setScaleX(1.0f);
                textProperties.setCurveAmount(operationTextView.getMeasuredHeight());
                textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                textSticker.setTextProperties(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    /**
     * Wires a three-column font grid. A chosen font is set on operationTextView at once and copied
     * into textProperties 100 ms later, after the view has measured the new typeface.
     */
    private void setupFontControls() {

        fontList.setLayoutManager(new GridLayoutManager(PIPActivity.this, 3));

        fontAdapter = new FontsAdapter(PIPActivity.this);

        fontList.setAdapter(fontAdapter);

        fontListener = new FontsAdapter.TextFont() {
            @Override
            public void onFontReady(final Typeface font, final int index) {
                fontAdapter.setSelectedPosition(index);
                operationTextView.setTypeface(font);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textProperties.setCurveAmount(operationTextView.getMeasuredHeight());
                        textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                        textProperties.setTypeface(font);
                        // The font's index is stored in the horizontal-align slot, and
                        // syncTextControls reads that slot to reselect the font in the grid.
                        textProperties.setHorizontalAlign(index);
                        textSticker.setTextProperties(textProperties);

                    }
                }, 100);


            }
        };
        fontAdapter.setFontListener(fontListener);

    }


    /**
     * Builds the five-tab bottom bar. Its pager holds five empty fragments only to give the tab
     * layout a tab for each position, and paging is disabled. Tab clicks decide which panel shows
     * inside pipPanel.
     */
    private void setupBottomTabs() {

        ViewGroup footer = findViewById(R.id.tabBottom);
        View customView = LayoutInflater.from(this).inflate(R.layout.custom_tab_for_footer, footer, false);
        footer.addView(customView);


        // With paging disabled, swiping cannot change tabs, so selection changes only through the
        // click handler below.
        final CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.viewPagerBottom);
        bottomTabs = findViewById(R.id.viewPagerBottomTab);
        viewPager.setPagingEnabled(false);
        bottomTabs.setDividerColors(ContextCompat.getColor(this.activity, R.color.transparent));
        final LayoutInflater inflater = LayoutInflater.from(bottomTabs.getContext());
        bottomTabs.setCustomTabView(new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {

                View customView = inflater.inflate(R.layout.custom_tab_bottom_single_item_collage, container, false);
                ImageView imageView = customView.findViewById(R.id.img_collage);
                TextView textView = customView.findViewById(R.id.textView);


                // Labels and icons are chosen by position, and any position outside 0 to 4 throws.
                // A new tab therefore needs a new case here, a new page below and a case in the
                // click handler.
                switch (position) {
                    case 0:
                        imageView.setImageResource(R.drawable.ic_pip_frame);
                        textView.setText("画中画");
                        break;

                    case 1:
                        imageView.setImageResource(R.drawable.ic_filter);
                        textView.setText("滤镜");
                        break;

                    case 2:
                        imageView.setImageResource(R.drawable.ic_sticker);
                        textView.setText(Constants.stickerKey);
                        break;
                    case 3:
                        imageView.setImageResource(R.drawable.ic_text);
                        textView.setText("文本");
                        break;
                    case 4:
                        imageView.setImageResource(R.drawable.ic_watermark);
                        textView.setText("水印");
                        break;

                    default:
                        throw new IllegalStateException("Invalid position: " + position);
                }

                return customView;
            }


        });

        // Five placeholder pages, one for each label case above.
        FragmentPagerItems pages = new FragmentPagerItems(activity);
        pages.add(FragmentPagerItem.of("Fragment_Empty", Fragment_Empty.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", Fragment_Empty.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", Fragment_Empty.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", Fragment_Empty.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", Fragment_Empty.class));

        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        bottomTabs.setViewPager(viewPager);
        bottomTabs.setSelected(false);
        bottomTabs.getTabAt(0).setSelected(false);

        bottomTabs.getTabAt(3).setSelected(false);
        // The watermark tab starts hidden here, and the reward path also hides it.
        bottomTabs.getTabAt(4).setVisibility(View.GONE);

        bottomTabs.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {

                // Tabs 0 to 2 toggle. A tab that is already selected closes the panel; otherwise
                // it becomes selected and its layout slides up. setPanelVisibility takes the PIP,
                // sticker and filter layouts in that order, so tab 1 passes SHOWN third and tab 2
                // passes it second.
                switch (position) {
                    case 0:
                        if (bottomTabs.getTabAt(position).isSelected()) {
                            setPanelVisibility(Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
                            pipPanel.startAnimation(slideDownAnim);
                            pipPanel.setVisibility(View.GONE);
                            bottomTabs.getTabAt(position).setSelected(false);

                        } else {
                            bottomTabs.getTabAt(position).setSelected(true);
                            setPanelVisibility(Constants.SHOWN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
                            pipPanel.startAnimation(slideUpAnim);
                            pipPanel.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        if (bottomTabs.getTabAt(position).isSelected()) {
                            setPanelVisibility(Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
                            pipPanel.startAnimation(slideDownAnim);
                            pipPanel.setVisibility(View.GONE);
                            bottomTabs.getTabAt(position).setSelected(false);

                        } else {
                            bottomTabs.getTabAt(position).setSelected(true);
                            setPanelVisibility(Constants.HIDDEN, Constants.HIDDEN, Constants.SHOWN, Constants.HIDDEN);
                            pipPanel.startAnimation(slideUpAnim);
                            pipPanel.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        if (bottomTabs.getTabAt(position).isSelected()) {
                            setPanelVisibility(Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
                            pipPanel.startAnimation(slideDownAnim);
                            pipPanel.setVisibility(View.GONE);
                            bottomTabs.getTabAt(position).setSelected(false);
                        } else {
                            bottomTabs.getTabAt(position).setSelected(true);
                            setPanelVisibility(Constants.HIDDEN, Constants.SHOWN, Constants.HIDDEN, Constants.HIDDEN);
                            pipPanel.startAnimation(slideUpAnim);
                            pipPanel.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3:

                        // The text tab never stays selected. It opens the text editor dialog and
                        // closes the bottom panel.
                        bottomTabs.getTabAt(position).setSelected(false);
                        openTextEditor();
                        currentTool = ToolType.TEXT;
                        if (pipPanel.getVisibility() == View.VISIBLE) {
                            pipPanel.startAnimation(slideDownAnim);
                        }
                        pipPanel.setVisibility(View.GONE);
                        break;
                    case 4:

                        // The watermark tab offers a rewarded ad when one is loaded. Otherwise it
                        // starts a load if there is a network connection and none is in progress,
                        // using the remote-config unit when present and the resource unit
                        // otherwise.
                        bottomTabs.getTabAt(position).setSelected(true);
                        setPanelVisibility(Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
                        pipPanel.startAnimation(slideUpAnim);
                        pipPanel.setVisibility(View.VISIBLE);
                        if (rewardedAd != null) {
                            AlertDialog.Builder customAlert = new AlertDialog.Builder(activity);
                            customAlert.setTitle("Remove Watermark");
                            customAlert.setMessage("Watch Ads to remove watermark from photo.");
                            customAlert.setPositiveButton("Watch Ads", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    RewardItem rewardItem = rewardedAd.getRewardItem();
                                    int amount = rewardItem.getAmount();
                                    String type = rewardItem.getType();
                                    showRewardAd(amount, type);
                                    dialogInterface.dismiss();
                                }
                            });
                            customAlert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            customAlert.setCancelable(false);
                            customAlert.show();
                        } else {
                            if (DataBinder.isNetworkConnected(activity)) {
                                Toast.makeText(activity, "Please Wait Ads is Loaded!", Toast.LENGTH_LONG).show();
                                // rewardLoading stops repeated taps from sending a second load
                                // request while one is still pending.
                                if (!rewardLoading) {
                                    if (MyRemoteConfig.getInstance().getRewardedInterstitialAds() != null) {
                                        loadRewardedAd(MyRemoteConfig.getInstance().getRewardedInterstitialAds());
                                    } else {
                                        loadRewardedAd(getResources().getString(R.string.admob_rewarded_interstitial_ads));
                                    }
                                }
                            } else {
                                Toast.makeText(activity, "失败，请检查您的网络连接！", Toast.LENGTH_LONG).show();
                            }

                        }

                        break;

                }

            }
        });
    }

    /**
     * Wires the border and shadow color rows, the two sub-tab buttons that switch between their
     * panels, and the border size, shadow angle and blur bars.
     */
    private void setupBorderShadowControls() {
        borderColorList.setLayoutManager(new LinearLayoutManager(PIPActivity.this, LinearLayoutManager.HORIZONTAL, false));
        ArrayList<Integer> borderColors = DataBinder.getColorsForType("Border");

        borderColorAdapter = new TextColorAdapter(borderColors, 1, PIPActivity.this);
        borderColorList.setAdapter(borderColorAdapter);

        colorListener = new TextColorAdapter.Color() {
            @Override
            public void onColorSelected(int position) {
                borderColorAdapter.setSelectedPosition(position);
                // The border's list index is stored as borderColor and its color value separately
                // as borderColorValue. syncTextControls uses the index to reselect the swatch.
                textProperties.setBorderColor(position);
                if (borderColors.get(position) == 1) {
                    textProperties.setBorderColorValue(0);
                    textProperties.setBorderEnabled(false);
                    textSticker.setTextProperties(textProperties);

                    // Resetting the bar to 0 updates the stored size only if the gate is open;
                    // otherwise just the bar moves.
                    borderSeekBar.setProgress(0);
                } else {
                    textProperties.setBorderEnabled(true);
                    textProperties.setBorderColorValue(borderColors.get(position));
                    textSticker.setTextProperties(textProperties);
                }

            }
        };
        borderColorAdapter.setColorListener(colorListener);

        shadowColorList.setLayoutManager(new LinearLayoutManager(PIPActivity.this, LinearLayoutManager.HORIZONTAL, false));
        ArrayList<Integer> shadowColors = DataBinder.getColorsForType("Shadow");

        shadowColorAdapter = new TextColorAdapter(shadowColors, 1, PIPActivity.this);
        shadowColorList.setAdapter(shadowColorAdapter);

        colorListener = new TextColorAdapter.Color() {
            @Override
            public void onColorSelected(int position) {
                shadowColorAdapter.setSelectedPosition(position);
                textProperties.setShadowColorIndex(position);
                // An entry equal to 1 removes the shadow: color 0, offsets 0 and a radius-1 layer
                // on the preview. The angle bar then moves to its centre, 15, and the blur bar to
                // 0.
                if (shadowColors.get(position) == 1) {
                    operationTextView.setShadowLayer(1, 0, 0, 0);
                    textProperties.setCurveAmount(operationTextView.getMeasuredHeight());
                    textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                    textProperties.setShadowColor(0);
                    textProperties.setShadowOffsetX(0);
                    textProperties.setShadowOffsetY(0);
                    textSticker.setTextProperties(textProperties);
                    angleSeekBar.setProgress(15);
                    blurSeekBar.setProgress(0);

                } else {
                    operationTextView.setShadowLayer(textProperties.getShadowRadius(), textProperties.getShadowOffsetX(),
                            textProperties.getShadowOffsetY(), shadowColors.get(position));
                    textProperties.setCurveAmount(operationTextView.getMeasuredHeight());
                    textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                    textProperties.setShadowColor(shadowColors.get(position));
                    textSticker.setTextProperties(textProperties);
                }

            }
        };
        shadowColorAdapter.setColorListener(colorListener);

        borderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The border and shadow buttons act as two tabs. A button only acts when its panel
                // is hidden, then swaps the styling and visibility of both panels.
                if (bgScroll.getVisibility() == Constants.HIDDEN) {
                    borderButton.setTextColor(getResources().getColor(R.color.white));
                    borderButton.setBackground(getResources().getDrawable(R.drawable.btn_text_style_selector));
                    shadowButton.setTextColor(getResources().getColor(R.color.fontColor));
                    shadowButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                    bgScroll.setVisibility(Constants.SHOWN);
                    shadowScroll.setVisibility(Constants.HIDDEN);
                }
            }
        });
        shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shadowScroll.getVisibility() == Constants.HIDDEN) {
                    shadowButton.setTextColor(getResources().getColor(R.color.white));
                    shadowButton.setBackground(getResources().getDrawable(R.drawable.btn_text_style_selector));
                    borderButton.setTextColor(getResources().getColor(R.color.fontColor));
                    borderButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                    bgScroll.setVisibility(Constants.HIDDEN);
                    shadowScroll.setVisibility(Constants.SHOWN);
                }
            }
        });

        borderSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                if (!seekBarTouched) {
                    return; // ignore the initial trigger
                }
                borderValueText.setText(String.valueOf(i));
                textProperties.setBorderSize(i);
                textSticker.setTextProperties(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        angleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                if (!seekBarTouched) {
                    return; // ignore the initial trigger
                }
                angleValueText.setText(String.valueOf(i));
                // 15 is the middle of the bar: no offset
                int fromMid = 0;
                // The offset is the distance from 15, used for both x and y. Position 10 gives -5
                // and position 20 gives +5, and any non-zero offset also sets the italic flag.
                // syncTextControls reverses this by adding 15 to the stored x offset.
                if (i < 15) {
                    fromMid = (15 - i) * -1;
                    textProperties.setItalic(true);
                } else if (i == 15) {
                    textProperties.setItalic(false);
                } else if (i > 15) {
                    fromMid = i - 15;
                    textProperties.setItalic(true);
                }
                operationTextView.setShadowLayer(textProperties.getShadowRadius(), fromMid, fromMid,
                        textProperties.getShadowColor());
                textProperties.setCurveAmount(operationTextView.getMeasuredHeight());
                textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                textProperties.setShadowOffsetX(fromMid);
                textProperties.setShadowOffsetY(fromMid);

                textSticker.setTextProperties(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                if (!seekBarTouched) {
                    return; // ignore the initial trigger
                }
                blurValueText.setText(String.valueOf(i));
                // A blur of 0 is stored as radius 1, so after a sync the blur bar shows 1 rather
                // than 0.
                if (i == 0) {
                    textProperties.setShadowRadius(1);
                } else {
                    textProperties.setShadowRadius(i);
                }

                operationTextView.setShadowLayer(textProperties.getShadowRadius(), textProperties.getShadowOffsetX(),
                        textProperties.getShadowOffsetY(), textProperties.getShadowColor());
                textProperties.setCurveAmount(operationTextView.getMeasuredHeight());
                textProperties.setTextWidth(operationTextView.getMeasuredWidth());

                textSticker.setTextProperties(textProperties);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Shows or hides the five text tool panels in this order: font grid, text color, style,
     * background and alignment. Callers pass SHOWN for one of them and HIDDEN for the rest.
     */
    private void showPanels(int vis1, int vis2, int vis3, int vis4, int vis5) {
        fontList.setVisibility(vis1);
        textColorLayout.setVisibility(vis2);
        styleLayout.setVisibility(vis3);
        bgLayout.setVisibility(vis4);
        alignLayout.setVisibility(vis5);

    }

    //    _______APPLY FILTER_______
    private Bitmap applyFilterBitmap(int currentPosition) {
        // Sets the filter chosen for this photo (its filterIndexes entry, a position in
        // subCategories) on the shared gpuImage and passes it the photo at this position. The
        // filter stays set on gpuImage after the call.
        // Position 0 is the plain pass-through filter. A failed asset read leaves the lookup image
        // null.
        Bitmap lutBitmap = null;
        // The index must be within filterIndexes and photoBitmaps, which applyTemplate sizes to
        // photoCount.
        int filterPos = filterIndexes[currentPosition];

        SubCategory subCategory = subCategories.get(filterPos);
        if (filterPos != 0) {
            try (InputStream lutStream = getAssets().open(subCategory.getFilterFile())) {
                lutBitmap = BitmapFactory.decodeStream(lutStream);
            } catch (IOException e) {
                // the filter is then built without a lookup image
            }
        }
        // Seven named filters are built with position 0 and no lookup image. Every other non-zero
        // position passes its lookup bitmap to DataBinder.createFilter, the same rule
        // onSubCategorySelected uses.
        if (filterPos == 0) {
            gpuImage.setFilter(new GPUImageFilter());
        } else if (subCategory.getFilterNameFull().equals("Tropic") || subCategory.getFilterNameFull().equals("Valencia") || subCategory.getFilterNameFull().equals("Nashville") || subCategory.getFilterNameFull().equals("BW") || subCategory.getFilterNameFull().equals("Lomo") || subCategory.getFilterNameFull().equals("Autumn") || subCategory.getFilterNameFull().equals("Fresh")) {
            gpuImage.setFilter(DataBinder.createFilter(PIPActivity.this, 0, null, subCategory.getFilterNameFull()));
        } else {
            gpuImage.setFilter(DataBinder.createFilter(PIPActivity.this, filterPos, lutBitmap, subCategory.getFilterNameFull()));
        }
        // Returns a new filtered bitmap; the entry in photoBitmaps stays unfiltered, so filters
        // can be changed or reapplied later.
        return (gpuImage.getBitmapWithFilterApplied(photoBitmaps.get(currentPosition)));
    }

    /**
     * A linear search over the first photoCount paths that returns the first match. A path not in
     * the list gives 0, the same as photo 0.
     */
    private int indexOfPath(String path) {
        for (int i = 0; i < photoCount; i++) {
            if (photoPaths.get(i).equals(path)) {
                return i;
            }
        }
        return 0;
    }


    /**
     * Needs at least one photo path, because the background is built from photoBitmaps.get(0). A
     * photo that fails to load is dropped from photoPaths and photoCount, so the lists stay
     * aligned.
     */
    private void initFilterAndPhotos() {
        // The filter lists are set up first. The photos are then decoded in order, and the
        // template scan starts last, because applyTemplate reads photoBitmaps and mainBitmap.
        filters = DataBinder.getFilters();

        mainCategoryAdapter = new FilterMainCategoryAdapter(activity, filters, this);
        filterCategoryList.setAdapter(mainCategoryAdapter);

        subCategoryAdapter = new FilterSubCategoryAdapter(activity, filters, this);
        filterList.setAdapter(subCategoryAdapter);
        // Taken from the sub-category adapter, so the positions it reports through
        // onSubCategorySelected index directly into this list.
        subCategories = subCategoryAdapter.getSubCategories();

        gpuImage = new GPUImage(activity);

        photoBitmaps = new ArrayList<>(photoCount);
        for (int i = 0; i < photoCount; i++) {
            try {
                photoBitmaps.add(new Compressor(activity).setQuality(0).compressToBitmap(new File(photoPaths.get(i))));
            } catch (IOException e) {
                e.printStackTrace();
                // For paths a, b, c where b fails at i = 1, b is removed, photoCount drops to 2
                // and i goes back to 0. The loop's i++ then retries index 1, which now holds c.
                photoPaths.remove(i);
                photoCount--;
                i--;
            }
        }


        // blurred square copy of the first photo used as the background
        mainBitmap = ImageOperation.cropToSquare(photoBitmaps.get(0));
        mainBitmap = ImageOperation.blurBitmap(mainBitmap, activity);

        // The template scan's onPostExecute picks a template from launchMode and applies it, which
        // places the loaded photos.
        new FetchData().execute();

    }


    private ConstraintLayout addTextLayout;

    /**
     * Shows a dialog stating the reward amount and type. Only the watch choice calls
     * showRewardedAd; cancelling does nothing.
     */
    private void showRewardAd(int amount, String type) {
        AdDialogFragment adDialog = AdDialogFragment.newInstance(amount, type);
        adDialog.setInteractionListener(new AdDialogFragment.AdDialogInteractionListener() {
            @Override
            public void onWatchAdClicked() {
                showRewardedAd();
            }

            @Override
            public void onCancelled() {
            }
        });
        adDialog.show(getSupportFragmentManager(), "AdDialogFragment");
    }

    /**
     * Clearing the handled sticker first means the editor opens to create a new text rather than
     * edit a selected one.
     */
    private void onAddTextClick(View view) {
        stickerView.setHandlingSticker(null);
        openTextEditor();
    }

    /**
     * Shows the held rewarded ad and does nothing if none is loaded. The callbacks set here decide
     * what happens when it closes or fails.
     */
    private void showRewardedAd() {
        RewardedInterstitialAd ad = rewardedAd;
        if (ad == null) {
            return;
        }
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // The ad is used only once, so the field is cleared and the next watermark tap
                // loads a new one. Saving skips the interstitial afterwards, whether or not the
                // reward was earned.
                rewardedAd = null;
                if (rewardEarned) {
                    watermarkView.setVisibility(View.GONE);
                    bottomTabs.getTabAt(4).setVisibility(View.GONE);
                    showAdOnSave = false;
                } else {
                    showAdOnSave = false;
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // When the ad fails to show, a new load starts straight away with the same
                // remote-config-then-resource choice of ad unit.
                rewardedAd = null;
                if (MyRemoteConfig.getInstance().getRewardedInterstitialAds() != null) {
                    loadRewardedAd(MyRemoteConfig.getInstance().getRewardedInterstitialAds());
                } else {
                    loadRewardedAd(getResources().getString(R.string.admob_rewarded_interstitial_ads));
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
            }
        });
        // The reward callback sets rewardEarned, which the dismissal callback reads, and copies
        // the reward amount into Constants.rewardAmount.
        rewardedAd.show(this, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                rewardEarned = true;
                Constants.rewardAmount = rewardItem.getAmount();
            }
        });
    }

    /**
     * Handles the text tool row. Keyboard reopens the editor for the current text sticker; the
     * other tools select their adapter position (1 to 5) and show only the matching panel.
     */
    @Override
    public void onToolSelected(ToolType toolType) {
        switch (toolType) {
            case Keyboard:
                textSticker.setLocked(false);
                stickerView.setHandlingSticker(null);
                textEditDialog = TextEditDialogFragment.newInstanceForSticker(PIPActivity.this, textSticker.getTextProperties(), operationTextView);
                textEditor = new TextEditDialogFragment.TextEditor() {
                    @Override
                    public void onSave(AddTextProperties addTextProperties) {
                        // As in the tap path, saving replaces the sticker. The last handled
                        // sticker is removed and a new TextSticker with the returned properties is
                        // added after the controls are synced with the gate closed.
                        textProperties = addTextProperties;
                        stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                        textSticker = new TextSticker(PIPActivity.this);

                        stickerView.addSticker(textSticker);
                        seekBarTouched = false;
                        syncTextControls();
                        textSticker.setTextProperties(textProperties);

                    }

                    @Override
                    public void onCancel() {
                        if (operationTextView.getText().equals("")) {
                            bottomLayout.setVisibility(View.INVISIBLE);
                            addTextStickerLayout.setVisibility(View.VISIBLE);
                            addTextButton.setVisibility(View.VISIBLE);
                            textToolList.setVisibility(View.GONE);
                            currentTool = ToolType.TEXT;
                            textFilterLayout.setVisibility(View.GONE);
                            hideButton.setVisibility(View.GONE);
                            showButton.setVisibility(View.GONE);
                            stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                        } else {
                            stickerView.refresh();
                            addTextAdapter.selectPosition(1);
                            showPanels(Constants.SHOWN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);

                        }
                    }
                };
                textEditDialog.setTextEditor(textEditor);
                showPanels(Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);

                break;

            case Font:
                addTextAdapter.selectPosition(1);
                showPanels(Constants.SHOWN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
                break;

            case ColorText:
                addTextAdapter.selectPosition(2);
                showPanels(Constants.HIDDEN, Constants.SHOWN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
                break;
            case Style:
                addTextAdapter.selectPosition(3);
                showPanels(Constants.HIDDEN, Constants.HIDDEN, Constants.SHOWN, Constants.HIDDEN, Constants.HIDDEN);
                break;

            case BG:
                addTextAdapter.selectPosition(4);
                showPanels(Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.SHOWN, Constants.HIDDEN);
                break;


            case Align:
                addTextAdapter.selectPosition(5);
                showPanels(Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.SHOWN);
                break;

            default:
                break;
        }
    }

    /**
     * Picking a filter category scrolls the sub-filter list to that category's filters.
     */
    @Override
    public void onCategorySelected(Filter filter, int position) {
        subCategoryAdapter.scrollToFilter(filter);
    }

    /**
     * Scrolling the sub-filter list reports an index, which highlights the matching category, so
     * the two lists stay in step.
     */
    @Override
    public void onFilterIndexChanged(int index) {
        mainCategoryAdapter.setSelectedPosition(index);
    }

    /**
     * Copies textProperties into every text control. Callers clear seekBarTouched first so the
     * programmatic changes return early in the listeners. Inverted values mirror the listeners:
     * alpha 200 puts the opacity bar at 55, and letter spacing 0.25 puts the spacing bar at 25.
     */
    public void syncTextControls() {

        fontAdapter.setSelectedPosition(textProperties.getHorizontalAlign());
        textColorAdapter.setSelectedPosition(textProperties.getTextColorIndex());
        textOpacitySeekBar.setProgress(255 - textProperties.getTextAlpha());
        opacityValueText.setText(String.valueOf(255 - textProperties.getTextAlpha()));
        borderColorAdapter.setSelectedPosition(textProperties.getBorderColor());
        shadowColorAdapter.setSelectedPosition(textProperties.getShadowColorIndex());
        borderSeekBar.setProgress(textProperties.getBorderSize());
        borderValueText.setText(String.valueOf(textProperties.getBorderSize()));
        if (textProperties.getShadowOffsetX() == 0) {
            angleSeekBar.setProgress(15);
        } else {
            // A stored x offset of -5 puts the angle bar at 10, and an offset of 0 puts it at the
            // centre, 15. The value label shows the offset, not the bar position.
            angleSeekBar.setProgress(textProperties.getShadowOffsetX() + 15);
        }
        angleValueText.setText(String.valueOf(textProperties.getShadowOffsetX()));
        blurSeekBar.setProgress(textProperties.getShadowRadius());
        blurValueText.setText(String.valueOf(textProperties.getShadowRadius()));
        bgColorAdapter.setSelectedPosition(textProperties.getBackgroundColorIndex());
        fullScreenCheck.setChecked(textProperties.getBold());
        bgOpacitySeekBar.setProgress(255 - textProperties.getOpacity());
        bgOpacityValueText.setText(String.valueOf(255 - textProperties.getOpacity()));
        radiusSeekBar.setProgress(textProperties.getOutlineWidth());
        radiusValueText.setText(String.valueOf(textProperties.getOutlineWidth()));
        bgHeightSeekBar.setProgress(textProperties.getPaddingHeight());
        bgHeightValueText.setText(String.valueOf(textProperties.getPaddingHeight()));
        bgWidthSeekBar.setProgress(textProperties.getPaddingWidth());
        bgWidthValueText.setText(String.valueOf(textProperties.getPaddingWidth()));
        updateAlignIcons(textProperties);
        spacingSeekBar.setProgress((int) (textProperties.getLetterSpacing() * 100.0));
        spacingValueText.setText(String.valueOf((int) (textProperties.getLetterSpacing() * 100.0)));
        gapingSeekBar.setProgress(textProperties.getLineCount());
        gapingValueText.setText(String.valueOf(textProperties.getLineCount()));
    }

    /**
     * Called by the sticker grid. The bitmap is wrapped in a drawable sticker and added to the
     * sticker view.
     */
    @Override
    public void addBitmapSticker(Bitmap bitmap) {
        Sticker sticker = new DrawableSticker(new BitmapDrawable(getResources(), bitmap));
        stickerView.addSticker(sticker);
    }

    String savedPath;

    /**
     * Captures captureLayout through its drawing cache, scales it to the chosen output size and
     * saves it. The sticker view is locked during the capture and unlocked at the end. The share
     * screen opens directly or after an interstitial ad.
     */
    public void saveImage() {
        savingInProgress = true;
        if (!stickerView.isLocked()) {
            stickerView.setLocked(true);
        }
        captureLayout.setDrawingCacheEnabled(true);
        Bitmap bmTemp = captureLayout.getDrawingCache();
        int width;
        int height;
        float ratio = (float) bmTemp.getWidth() / (float) bmTemp.getHeight();
        int width1 = 4096;
        int height1 = 2048;
        // The photosize preference picks the target. "4096" (the default) gives a 4096 by 4096
        // box; any other value gives 2048 by 2048.
        if (PreferenceManager.getDefaultSharedPreferences(this).getString("photosize", "4096").equals("4096")) {
            height1 = 4096;
        } else {
            width1 = 2048;
        }
        // A capture already at least as wide as the target width is kept at its own size. Smaller
        // captures are scaled so their longer side fills the target.
        if (bmTemp.getWidth() >= width1) {

            width = bmTemp.getWidth();
            height = bmTemp.getHeight();
        } else {
            if (bmTemp.getWidth() < bmTemp.getHeight()) {
                width = Math.round(height1 * ratio);
                height = height1;
            } else {
                width = width1;
                height = Math.round(width1 / ratio);
            }
        }
        // A 1080 by 1350 capture (ratio 0.8) with the 4096 setting is portrait, so height becomes
        // 4096 and width becomes round(4096 × 0.8) = 3277. Both scale factors come to about 3.03,
        // which keeps the aspect ratio.
        float scaleWidth = ((float) width) / ((float) bmTemp.getWidth());
        float scaleHeight = ((float) height) / ((float) bmTemp.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bmTemp, 0, 0, bmTemp.getWidth(), bmTemp.getHeight(), matrix, true);
        String name = getResources().getString(R.string.save_image_name_5);

        // Kept in a field because the interstitial's dismissal callback also opens the share
        // screen with this path.
        savedPath = FileUtils.saveBitmap(resizedBitmap, name, activity).getAbsolutePath();

        // The ad path shows the loading dialog first. The share screen is then opened by the
        // interstitial's dismiss or fail callback, not here.
        if (interstitialAd != null && showAdOnSave) {

            showAdThenShare();

        } else {
            try {
                Intent intent = new Intent(activity, ShareActivity.class);
                intent.putExtra(Const.IMAGE_PATH, savedPath);
                startActivity(intent);
                Helper.slideLeftTransition(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (stickerView.isLocked()) {
            stickerView.setLocked(false);
        }
    }


    /**
     * Rescans filesDir/Sticker in the background. DataBinder.stickers is reset before the scan,
     * and downloadedStickers is cleared and refilled from it afterwards.
     */
    public class FetchStickerData extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            DataBinder.fetchStickerData fetchStickerObj = new DataBinder.fetchStickerData();
            fetchStickerObj.scanDirectory(String.valueOf(getFilesDir() + "/Sticker"));
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DataBinder.stickers = new ArrayList<>();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            Constants.downloadedStickers.clear();
            Constants.downloadedStickers.addAll(DataBinder.stickers);
            // One page per downloaded sticker set, each page a four-column grid of that set's
            // sticker paths. A tap in the grid reaches addBitmapSticker.
            stickerPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return Constants.downloadedStickers.size();
                }

                @Override
                public boolean isViewFromObject(View arg0, Object arg1) {
                    return arg0.equals(arg1);

                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.row_sticker_items, null, false);
                    final RecyclerView rv = view.findViewById(R.id.rv);
                    rv.setHasFixedSize(true);
                    rv.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
                    StickerAdapter stickerAdapter = new StickerAdapter(getApplicationContext(), Constants.downloadedStickers.get(position).getStickerPathList(), getResources().getDisplayMetrics().widthPixels, PIPActivity.this);
                    rv.setAdapter(stickerAdapter);


                    container.addView(view);

                    // Records the last page the pager built. The pager may build neighbouring
                    // pages as well, so this is not always the page on screen.
                    stickerPageIndex = position;
                    return (view);
                }

                @Override
                public void destroyItem(ViewGroup container, int position,
                                        Object object) {
                    ((ViewPager) container).removeView((View) object);
                }

            });
            stickerTabs.setUpWithAdapter(new TopTabAdapter(stickerPager, getApplicationContext(), Constants.downloadedStickers));
            stickerTabs.setPositionThreshold(0.5f);
            stickerTabs.setBackgroundColor(getResources().getColor(R.color.footerColor));
            // Outside the main launch, the pager moves to a set. After a store cancel it goes back
            // to stickerPageIndex; otherwise it goes to the set whose name equals
            // stickerNameToSelect, which launches other than store download and cancel read from
            // the intent.
            if (!launchMode.equals(Constants.mainKey)) {
                for (int i = 0; i < Constants.downloadedStickers.size(); i++) {
                    if (!launchMode.equals(Constants.storeDownloadKey) && !launchMode.equals(Constants.storeCancelKey)) {
                        stickerNameToSelect = getIntent().getStringExtra(Constants.effectPathKey);
                    }
                    if (launchMode.equals(Constants.storeCancelKey)) {
                        stickerPager.setCurrentItem(stickerPageIndex);
                    } else if (Constants.downloadedStickers.get(i).getStickerName().equals(stickerNameToSelect)) {
                        stickerPager.setCurrentItem(i);
                    }
                }
            }
        }
    }

    public Context getContext() {
        return this;
    }

    /**
     * Clears the selected state of tabs 0 to 3 and slides the panel down to INVISIBLE, so the next
     * tab click opens it again.
     */
    public void hideBottomPanel() {
        bottomTabs.getTabAt(0).setSelected(false);
        bottomTabs.getTabAt(1).setSelected(false);
        bottomTabs.getTabAt(2).setSelected(false);
        bottomTabs.getTabAt(3).setSelected(false);

        pipPanel.startAnimation(slideDownAnim);
        pipPanel.setVisibility(View.INVISIBLE);
    }

    /**
     * Colours the icon for the stored alignment with the accent color and the other two with the
     * font color. An alignment value other than 2, 3 or 4 leaves all three icons as they were.
     */
    public void updateAlignIcons(AddTextProperties textProperties) {
        if (textProperties.getAlignMode() == 4) {
            alignRightIcon.setColorFilter(ContextCompat.getColor(PIPActivity.this, fontColorRes));
            alignCenterIcon.setColorFilter(ContextCompat.getColor(PIPActivity.this, accentColorRes));
            alignLeftIcon.setColorFilter(ContextCompat.getColor(PIPActivity.this, fontColorRes));

        } else if (textProperties.getAlignMode() == 2) {
            alignRightIcon.setColorFilter(ContextCompat.getColor(PIPActivity.this, fontColorRes));
            alignCenterIcon.setColorFilter(ContextCompat.getColor(PIPActivity.this, fontColorRes));
            alignLeftIcon.setColorFilter(ContextCompat.getColor(PIPActivity.this, accentColorRes));
        } else if (textProperties.getAlignMode() == 3) {
            alignRightIcon.setColorFilter(ContextCompat.getColor(PIPActivity.this, accentColorRes));
            alignCenterIcon.setColorFilter(ContextCompat.getColor(PIPActivity.this, fontColorRes));
            alignLeftIcon.setColorFilter(ContextCompat.getColor(PIPActivity.this, fontColorRes));
        }
    }

    /**
     * Sets the PIP, sticker and filter layouts inside pipPanel to the given visibilities and
     * leaves pipPanel itself INVISIBLE. Callers that want the panel open set it VISIBLE
     * afterwards.
     */
    public void setPanelVisibility(int vis1, int vis2, int vis3, int vis4) {
        pipPanel.startAnimation(slideUpAnim);
        pipPanel.setVisibility(View.INVISIBLE);
        pipLayout.setVisibility(vis1);
        stickerLayout.setVisibility(vis2);
        filterLayout.setVisibility(vis3);

    }

    /**
     * Shows the loading dialog for one second and then the interstitial. The ad's own callbacks
     * open the share screen afterwards.
     */
    public void showAdThenShare() {
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Constants.dismissDialogSafely(loadingDialog);
                if (interstitialAd != null) {
                    interstitialAd.show(PIPActivity.this);
                }
            }
        }, 1000);
    }

    private PictureSelectorUIStyle pictureStyle;
    private int galleryMediaType = PictureMimeType.ofImage();                  // 选择类型

    private PictureWindowAnimationStyle windowAnimStyle = PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle();

    private int languageCode = -1;                         // 语言


    /**
     * Lets the user drag one photo view onto another to swap the two photos. Each view gets a
     * long-click that starts the drag with itself as local state, and a drag listener that
     * performs the swap on drop.
     */
    public void setupDragListeners() {
        for (int i = 0; i < photoViews.length; i++) {

            photoViews[i].setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipData data = ClipData.newPlainText("test", "drag:");
                    MyDragShadowBuilder shadowBuilder = new MyDragShadowBuilder(v);
                    v.startDrag(data, shadowBuilder, v, 0);
                    return true;
                }
            });

            photoViews[i].setOnDragListener(new View.OnDragListener() {

                @Override
                public boolean onDrag(View v, DragEvent event) {

                    PorterShapeImageView source = (PorterShapeImageView) event.getLocalState();
                    PorterShapeImageView receiver = (PorterShapeImageView) v;
                    switch (event.getAction()) {

                        case DragEvent.ACTION_DRAG_STARTED:
                            // Returning false for the dragged view itself means it gets no further
                            // events for this drag and cannot be its own drop target.
                            boolean isEditable = source != receiver;
                            return isEditable;

                        case DragEvent.ACTION_DRAG_ENTERED:
                            return true;

                        case DragEvent.ACTION_DRAG_LOCATION:
                            return true;

                        case DragEvent.ACTION_DRAG_EXITED:
                            return true;

                        case DragEvent.ACTION_DROP:
                            // Tags hold photo paths. The two tags are swapped first, and the
                            // indices are looked up from the saved strings, so the tag swap does
                            // not affect them.
                            final String path1 = receiver.getTag().toString();
                            final String path2 = source.getTag().toString();

                            Log.i("TagPosition", "path-" + indexOfPath(path1) + " path1-" + indexOfPath(path2));


                            receiver.setTag(path2);
                            source.setTag(path1);

                            int p1 = indexOfPath(path1);
                            int p2 = indexOfPath(path2);

                            // When any filter other than the first is active, both views are
                            // re-rendered with each photo's own filterIndexes entry.
                            if (filterIndex != 0) {
                                receiver.setImageBitmap(applyFilterBitmap(p2));
                                source.setImageBitmap(applyFilterBitmap(p1));
                            } else {
                                // Without filters, for paths a and b at indices 0 and 1, with the
                                // receiver tagged a and the source tagged b, the receiver shows
                                // bitmap 1 and the source shows bitmap 0 before the lists
                                // themselves are swapped.
                                receiver.setImageBitmap(photoBitmaps.get(p2));
                                source.setImageBitmap(photoBitmaps.get(p1));
                            }


                            // Bitmaps, paths and filter indexes are swapped together so each photo
                            // keeps its own filter at its new index.
                            Collections.swap(photoBitmaps, p1, p2);
                            Collections.swap(photoPaths, p1, p2);
                            int temp = filterIndexes[p1];
                            filterIndexes[p1] = filterIndexes[p2];
                            filterIndexes[p2] = temp;
                            // The rotation reset runs on a background executor. It clears the
                            // entries whose paths match either swapped photo.
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < photoPaths.size(); i++) {
                                        if (photoPaths.get(i).equals(path1) || photoPaths.get(i).equals(path2)) {
                                            rotations[i] = 0;
                                        }
                                    }

                                }
                            });
                            return true;

                        case DragEvent.ACTION_DRAG_ENDED:
                            // When the drag ended without a successful drop, the source view is
                            // redrawn with its own filter from its tag's path.
                            if (!event.getResult()) {
                                String path = source.getTag().toString();
                                source.setImageBitmap(applyFilterBitmap(indexOfPath(path)));
                            }
                            return true;
                        default:
                            return false;

                    }
                }
            });
        }

    }

    /**
     * The scale of -1 on x mirrors the bitmap left to right. Filtering is off, so pixels are
     * copied without smoothing.
     */
    public Bitmap flipBitmap(Bitmap src) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f, 1.0f);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
    }


    /**
     * Replaces photo 0 with its mirror image and redraws the view at currentPosition through the
     * filter gpuImage currently holds. The only code shown that sets currentPosition sets it to 0,
     * which keeps the two indices the same.
     */
    public void flipFirstPhoto() {
        photoBitmaps.set(0, flipBitmap(photoBitmaps.get(0)));
        photoViews[currentPosition].setImageBitmap(gpuImage.getBitmapWithFilterApplied(photoBitmaps.get(currentPosition)));
    }


    /**
     * Returns the real path of each picked item in order. An empty result gives an empty list.
     */
    ArrayList<String> extractPaths(List<LocalMedia> result) {

        ArrayList<String> selected = new ArrayList<>();

        for (int i = 0; i < result.size(); i++) {
            selected.add(result.get(i).getRealPath());
        }

        return selected;
    }

    /**
     * Mirrors textProperties on operationTextView when a text sticker is selected, so the
     * following measurements use this sticker's look. The background is applied only when enabled,
     * and an outline width above 0 replaces it with a rounded drawable.
     */
    public void applyTextProperties() {
        if (textProperties.getBold()) {
            ConstraintLayout.LayoutParams params;
            params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            operationTextView.setLayoutParams(params);
        }
        if (textProperties.isBackgroundEnabled()) {
            if (textProperties.getBackgroundColor() != 0) {
                operationTextView.setBackgroundColor(textProperties.getBackgroundColor());
            }
            if (textProperties.getOpacity() < 255) {
                int r = Color.red(textProperties.getBackgroundColor());
                int g = Color.green(textProperties.getBackgroundColor());
                int b = Color.blue(textProperties.getBackgroundColor());
                operationTextView.setBackgroundColor(Color.argb(textProperties.getOpacity(), r, g, b));
            }
            if (textProperties.getOutlineWidth() > 0) {
                GradientDrawable myGrad = new GradientDrawable();
                float radius = SystemUtil.dpToPx(this, textProperties.getOutlineWidth());
                myGrad.setCornerRadius(radius);
                int rr = Color.red(textProperties.getBackgroundColor());
                int gg = Color.green(textProperties.getBackgroundColor());
                int bb = Color.blue(textProperties.getBackgroundColor());
                myGrad.setColor(Color.argb(textProperties.getOpacity(), rr, gg, bb));
                operationTextView.setBackground(myGrad);

            }
        }

        // Height padding is applied through dpToPx here, as the height bar applies it.
        if (textProperties.getPaddingHeight() > 0) {
            operationTextView.setPadding(operationTextView.getPaddingLeft(), SystemUtil.dpToPx(this, textProperties.getPaddingHeight()), operationTextView.getPaddingRight(), SystemUtil.dpToPx(this, textProperties.getPaddingHeight()));
        }
        if (textProperties.getPaddingWidth() > 0) {
            operationTextView.setPadding(textProperties.getPaddingWidth(), operationTextView.getPaddingTop(), textProperties.getPaddingWidth(), operationTextView.getPaddingBottom());
        }
        operationTextView.setText(textProperties.getText());
        operationTextView.setLetterSpacing(textProperties.getLetterSpacing());
        operationTextView.setLineSpacing(textProperties.getSkewX(), textProperties.getScaleX());
        // This call sets the left and right padding again from the stored width converted from dp
        // to pixels, replacing the unconverted value set a few lines above.
        operationTextView.setPadding(SystemUtil.dpToPx(this, textProperties.getPaddingWidth()), operationTextView.getPaddingTop(), SystemUtil.dpToPx(this, textProperties.getPaddingWidth()), operationTextView.getPaddingBottom());
        operationTextView.setTextColor(textProperties.getTextColor());
        operationTextView.setTextAlignment(textProperties.getAlignMode());
        operationTextView.setTextSize(textProperties.getTextSize());
        operationTextView.setTypeface(textProperties.getTypeface());
        operationTextView.invalidate();
    }


    /**
     * Handles the quick photo tools. REPLACE opens the gallery, and the result arrives in
     * MyResultCallback. H_FLIP mirrors a photo, ROTATE turns the current photo by 90 degrees, and
     * Cancel closes the tool row.
     */
    @Override
    public void onFuncItemSelected(ToolType toolType) {
        switch (toolType) {

            case REPLACE:
                openPictureSelector();
                quickLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                if (addTextStickerLayout.getVisibility() == View.VISIBLE) {
                    addTextStickerLayout.setVisibility(View.GONE);
                }
                break;
            case H_FLIP:
                flipFirstPhoto();
                break;
            case ROTATE:
                // The bitmap is replaced by a copy rotated 90 degrees, so rotations accumulate:
                // four ROTATE taps make the entry 360 and turn the image back to its start. The
                // view is redrawn through the photo's own filter.
                rotations[currentPosition] += 90;
                Bitmap temp = ImageOperation.rotateBitmap(photoBitmaps.get(currentPosition), 90);
                photoBitmaps.remove(currentPosition);
                photoBitmaps.add(currentPosition, temp);
                photoViews[currentPosition].setImageBitmap(applyFilterBitmap(currentPosition));
                break;

            case Cancel:
                quickLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                break;

            default:
                break;

        }

    }

    /**
     * Handles the two store screens: code 9 rescans stickers and code 263 rescans templates. A
     * non-OK result sets launchMode to storeCancelKey so the previous selection is restored. An OK
     * result takes launchMode and the name to select from the returned data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode != RESULT_OK) {

            if (requestCode == 9) {
                launchMode = Constants.storeCancelKey;
                fetchStickers();
            } else if (requestCode == 263) {
                launchMode = Constants.storeCancelKey;
                new FetchData().execute();
            }
            return;
        }

        if (requestCode == 9) {
            launchMode = data.getStringExtra(Constants.fromKey);
            stickerNameToSelect = data.getStringExtra(Constants.effectPathKey);
            fetchStickers();

        } else if (requestCode == 263) {
            // The frame is cleared before the asynchronous rescan. applyTemplate also clears it
            // when the scan finishes.
            mainFrame.removeAllViews();
            launchMode = data.getStringExtra(Constants.fromKey);
            stickerNameToSelect = data.getStringExtra(Constants.effectPathKey);
            new FetchData().execute();


        }

        super.onActivityResult(requestCode, resultCode, data);


    }

    /**
     * Each call starts a new scan task, which rebuilds the sticker list and pager when it
     * finishes.
     */
    private void fetchStickers() {
        new FetchStickerData().execute();
    }

    /**
     * Back closes the innermost open state first, in this order: the bottom panel, the text bar,
     * the text tool menu, then the quick photo tools. Only when none of these is open does it ask
     * before leaving. The leave dialog's third choice saves instead.
     */
    @Override
    public void onBackPressed() {
        if (pipPanel.getVisibility() == View.VISIBLE) {
            hideBottomPanel();
        } else if (currentTool == ToolType.TEXT) {
            currentTool = ToolType.NONE;
            hideButton.setVisibility(View.GONE);
            showButton.setVisibility(View.GONE);
            addTextStickerLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            bottomTabs.getTabAt(0).setSelected(false);
            bottomTabs.getTabAt(1).setSelected(false);
            bottomTabs.getTabAt(2).setSelected(false);
            bottomTabs.getTabAt(3).setSelected(false);
            bottomTabs.getTabAt(4).setSelected(false);
        } else if (currentTool == ToolType.TextMenu) {
            addTextButton.setVisibility(View.VISIBLE);
            textToolList.setVisibility(View.GONE);
            currentTool = ToolType.TEXT;
            textFilterLayout.setVisibility(View.GONE);
            hideButton.setVisibility(View.GONE);
            showButton.setVisibility(View.VISIBLE);
        } else if (quickLayout.getVisibility() == View.VISIBLE) {
            quickLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            if (pipPanel.getVisibility() == View.VISIBLE) {
                hideBottomPanel();
            }
        } else {
            // A non-cancelable dialog with three choices: one finishes the activity with a slide
            // transition, one only dismisses, and the third calls saveImage.
            AlertDialog.Builder customAlert = new AlertDialog.Builder(activity);
            customAlert.setTitle(getResources().getString(R.string.alert_Title_text));
            customAlert.setMessage(getResources().getString(R.string.alert_Supporting_text));
            customAlert.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                    Helper.slideRightTransition(activity);
                }
            });
            customAlert.setNegativeButton("不", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            customAlert.setNeutralButton("保存", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    saveImage();
                }
            });
            customAlert.setCancelable(false);
            customAlert.show();

        }
    }

    /**
     * Handles taps on the back icon, the photo view, the text show and hide icons, and the text
     * close and save icons.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ivBack:
                onBackPressed();
                break;
            // A photo tap makes photo 0 current, closes the text layout and the bottom bar, drops
            // the sticker selection and opens the quick tools. Back or an outside touch restores
            // the bottom bar.
            case R.id.touchImageView1:
                currentPosition = 0;
                if (addTextStickerLayout.getVisibility() == View.VISIBLE) {
                    addTextStickerLayout.setVisibility(View.GONE);
                    currentTool = ToolType.NONE;
                }
                if (bottomLayout.getVisibility() == View.VISIBLE) {
                    bottomLayout.setVisibility(View.INVISIBLE);
                    if (pipPanel.getVisibility() == View.VISIBLE) {
                        hideBottomPanel();
                    }
                }
                stickerView.setHandlingSticker(null);
                quickLayout.setVisibility(View.VISIBLE);

                break;

            case R.id.ivShow:
                showButton.setVisibility(View.GONE);
                hideButton.setVisibility(View.VISIBLE);
                textToolList.setVisibility(View.VISIBLE);
                addTextButton.setVisibility(View.GONE);
                if (textFilterLayout.getVisibility() == View.GONE) {
                    textFilterLayout.setVisibility(View.VISIBLE);
                    showPanels(Constants.SHOWN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
                }
                addTextAdapter.selectPosition(1);
                currentTool = ToolType.TextMenu;

                break;
            case R.id.ivHide:
                showButton.setVisibility(View.VISIBLE);
                hideButton.setVisibility(View.GONE);

                addTextButton.setVisibility(View.VISIBLE);
                textToolList.setVisibility(View.GONE);
                currentTool = ToolType.TEXT;
                textFilterLayout.setVisibility(View.GONE);
                break;
            case R.id.imgCloseText:
                onBackPressed();
                break;

            case R.id.imgSaveText:
                if (currentTool == ToolType.TextMenu) {
                    addTextButton.setVisibility(View.VISIBLE);
                    textToolList.setVisibility(View.GONE);
                    currentTool = ToolType.TEXT;
                    textFilterLayout.setVisibility(View.GONE);
                    hideButton.setVisibility(View.GONE);
                    showButton.setVisibility(View.VISIBLE);
                } else {
                    onBackPressed();
                }
                break;

            default:
                break;

        }
    }

    /**
     * Setup runs in this order because initFilterAndPhotos reads the photo paths and filter views
     * that initViews prepares. Ads are loaded last: the rewarded ad after the ads SDK reports it
     * is initialized, and the interstitial right away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip);
        // This dialog is shown by showAdThenShare for the second before an interstitial appears.
        loadingDialog = new SpotsDialog(this, "Showing ADS...", R.style.Custom);

        // Must be non-null before the fetch tasks run, because both call equals on it.
        launchMode = getIntent().getStringExtra(Constants.fromKey);

        initViews();
        setupDownloadButtons();
        setupBottomTabs();
        initFilterAndPhotos();
        pictureStyle = PictureSelectorUIStyle.ofNewStyle();
        OnInitializationCompleteListener onInitializationCompleteListener = new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                if (MyRemoteConfig.getInstance().getRewardedInterstitialAds() != null) {
                    loadRewardedAd(MyRemoteConfig.getInstance().getRewardedInterstitialAds());
                } else {
                    loadRewardedAd(getResources().getString(R.string.admob_rewarded_interstitial_ads));
                }
            }
        };
        MobileAds.initialize(this, onInitializationCompleteListener);
        if (MyRemoteConfig.getInstance().getPipScreenInterstitialAds() != null) {
            loadInterstitialAd(MyRemoteConfig.getInstance().getPipScreenInterstitialAds());
        } else {
            loadInterstitialAd(getResources().getString(R.string.admob_pip_screen_interstitial_ads));
        }
        setPanelVisibility(Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);

    }

    /**
     * Only the toolbar home button is handled, as a back press; every other item returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        onBackPressed();
        return true;
    }

    /**
     * Loads an interstitial for the given unit. When it loads, it is kept in interstitialAd with
     * callbacks attached so that closing it or failing to show it opens the share screen for
     * savedPath. A failed load leaves the field null, and saving then skips the ad.
     */
    private void loadInterstitialAd(String unit) {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAdLoadCallback adLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        Log.d("TAG", "The ad was dismissed.");
                        try {
                            Intent intent = new Intent(activity, ShareActivity.class);
                            intent.putExtra(Const.IMAGE_PATH, savedPath);
                            startActivity(intent);
                            Helper.slideLeftTransition(activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                        Log.d("TAG", "The ad failed to show.");
                        // A show failure reuses the dismissal handler, so the user still reaches
                        // the share screen.
                        onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                interstitialAd = null;
            }
        };
        InterstitialAd.load(this, unit, adRequest, adLoadCallback);
    }

    /**
     * True from the start of a rewarded load until it succeeds or fails. The watermark tab checks
     * it to avoid sending a second request.
     */
    boolean rewardLoading;

    /**
     * Loads a rewarded interstitial ad.
     *
     * @param mAdUnitId admob unit id
     */
    private void loadRewardedAd(String mAdUnitId) {

        // Does nothing while an ad is already held. The flag is cleared in both callbacks so a
        // later attempt can load again.
        if (rewardedAd == null) {
            rewardLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedInterstitialAd.load(
                    this,
                    mAdUnitId,
                    adRequest,
                    new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedInterstitialAd ad) {

                            rewardedAd = ad;
                            rewardLoading = false;

                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            rewardedAd = null;
                            rewardLoading = false;

                        }
                    });
        }
    }

    /**
     * Opens the gallery for one image, with at least one required. The selection is delivered to
     * MyResultCallback, which replaces the photo at currentPosition.
     */
    private void openPictureSelector() {
        PictureSelector.create(PIPActivity.this)
                .openGallery(galleryMediaType)
                .imageEngine(GlideEngine.getInstance())
                .setPictureUIStyle(pictureStyle)
                .setPictureWindowAnimationStyle(windowAnimStyle)
                .isWeChatStyle(true)
                .isUseCustomCamera(false)
                .setLanguage(languageCode)
                .isPageStrategy(false)
                .setRecyclerAnimationMode(recyclerAnimMode)
                .isWithVideoImage(true)
                .isMaxSelectEnabledMask(true)
                .setCaptureLoadingColor(ContextCompat.getColor(getContext(), R.color.app_color_blue))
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

    /**
     * Opens the editor for a new text. A save with empty text backs out. A non-empty save adds a
     * new TextSticker and opens the font panel, with the controls synced while the gate is closed.
     */
    private void openTextEditor() {
        textEditDialog = TextEditDialogFragment.newInstance(PIPActivity.this, operationTextView);
        textEditor = new TextEditDialogFragment.TextEditor() {
            @Override
            public void onSave(AddTextProperties addTextProperties) {
                textProperties = addTextProperties;
                if (textProperties.getText().isEmpty()) {
                    onBackPressed();
                } else {

                    addTextAdapter.selectPosition(1);
                    bottomLayout.setVisibility(View.INVISIBLE);
                    addTextStickerLayout.setVisibility(View.VISIBLE);
                    textToolList.setVisibility(View.VISIBLE);
                    addTextButton.setVisibility(View.GONE);
                    hideButton.setVisibility(View.VISIBLE);
                    showButton.setVisibility(View.GONE);
                    textFilterLayout.setVisibility(View.VISIBLE);
                    showPanels(Constants.SHOWN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
                    currentTool = ToolType.TextMenu;
                    textSticker = new TextSticker(PIPActivity.this);
                    seekBarTouched = false;
                    syncTextControls();
                    stickerView.addSticker(textSticker);
                    textSticker.setTextProperties(textProperties);
                }
            }

            @Override
            public void onCancel() {
                // A cancelled first text with no stickers on the canvas leaves text mode entirely.
                // Otherwise the bare add-text bar stays open.
                if (stickerView.getStickers().isEmpty()) {
                    onBackPressed();
                } else {
                    bottomLayout.setVisibility(View.INVISIBLE);
                    addTextStickerLayout.setVisibility(View.VISIBLE);
                    addTextButton.setVisibility(View.VISIBLE);
                    textToolList.setVisibility(View.GONE);
                    currentTool = ToolType.TEXT;
                    textFilterLayout.setVisibility(View.GONE);
                    hideButton.setVisibility(View.GONE);
                    showButton.setVisibility(View.GONE);
                }
            }
        };
        textEditDialog.setTextEditor(textEditor);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Receives the gallery result. It fills in missing sizes and swaps the first picked file in as
     * the photo at currentPosition.
     */
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {

        public MyResultCallback(List<LocalMedia> list) {
            selectedMedia = list;
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            for (LocalMedia media : result) {
                // Items reported with zero width or height are measured again from the file, as an
                // image or a video depending on the MIME type.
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

            ArrayList<String> mPhotoPath = extractPaths(result);

            // Only the first picked path is used. The new photo's path, bitmap, tag and rotation
            // all go to currentPosition, and the blurred background is rebuilt from it. A decode
            // failure leaves the old photo in place.
            if (mPhotoPath != null && mPhotoPath.size() >= 1) {

                photoPaths.set(currentPosition, mPhotoPath.get(0));

                try {
                    Bitmap currentBitmap = new Compressor(activity).setQuality(0).compressToBitmap(new File(photoPaths.get(currentPosition)));
                    photoViews[currentPosition].setImageBitmap(currentBitmap);
                    rotations[currentPosition] = 0;
                    photoViews[currentPosition].setTag(photoPaths.get(currentPosition));
                    photoBitmaps.set(currentPosition, currentBitmap);
                    mainBitmap = ImageOperation.cropToSquare(currentBitmap);
                    mainBitmap = ImageOperation.blurBitmap(mainBitmap, activity);
                    backImageView.setImageBitmap(mainBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onCancel() {
            Log.i("PictureSelectorTag", "PictureSelector Cancel");
        }
    }

    List<LocalMedia> selectedMedia;

    /**
     * Rescans filesDir/Template in the background, then rebuilds both template lists and applies a
     * template chosen from launchMode.
     */
    public class FetchData extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            DataBinder.fetchTemplateData fetchDataObj = new DataBinder.fetchTemplateData();
            fetchDataObj.scanDirectory(String.valueOf(getFilesDir() + "/Template"));
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing the shared template list before the scan keeps a rescan from appending
            // duplicates to earlier results.
            DataBinder.templates.clear();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            templateCateAdapter = new TemplateCateAdapter(activity, DataBinder.getTemplates(), templateCateListener);
            pipList.setAdapter(templateCateAdapter);
            templateSubEffectAdapter = new TemplateSubEffectAdapter(activity, DataBinder.getTemplates(), templateSubListener);
            effectList.setAdapter(templateSubEffectAdapter);

            // A main launch applies the first template. A store cancel restores
            // selectedSubTemplateIndex. Any other launch finds the template whose thumb path
            // matches stickerNameToSelect, applies it and opens the PIP panel.
            if (launchMode.equals(Constants.mainKey)) {
                effectList.scrollToPosition(0);
                templateSubEffectAdapter.resetSelection(0);
                selectedTemplate = templateSubEffectAdapter.getSubTemplate(0);
                applyTemplate(selectedTemplate);
            } else {
                if (!launchMode.equals(Constants.storeDownloadKey) && !launchMode.equals(Constants.storeCancelKey)) {
                    stickerNameToSelect = getIntent().getStringExtra(Constants.effectPathKey);
                }
                if (launchMode.equals(Constants.storeCancelKey)) {
                    effectList.scrollToPosition(selectedSubTemplateIndex);
                    templateSubEffectAdapter.resetSelection(selectedSubTemplateIndex);
                    applyTemplate(templateSubEffectAdapter.getSubTemplate(selectedSubTemplateIndex));
                } else {
                    int selectedID = templateSubEffectAdapter.findPositionByThumb(new File(stickerNameToSelect).getAbsolutePath());
                    effectList.scrollToPosition(selectedID);
                    templateSubEffectAdapter.resetSelection(selectedID);
                    applyTemplate(templateSubEffectAdapter.getSubTemplate(selectedID));
                    if (!bottomTabs.getTabAt(0).isSelected()) {
                        bottomTabs.getTabAt(0).setSelected(true);
                        setPanelVisibility(Constants.SHOWN, Constants.HIDDEN, Constants.HIDDEN, Constants.HIDDEN);
                        pipPanel.startAnimation(slideUpAnim);
                        pipPanel.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }


    /**
     * Rebuilds the canvas for a template. It inflates the default layout into mainFrame, resets
     * per-photo rotations and filters, loads the frame image and gives each photo view the
     * template's shape. The canvas size is set once the top layer reports its layout.
     */
    private void applyTemplate(SubTemplate selectedTemplate) {

        mainFrame.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        XmlResourceParser parser1 = getResources().getLayout(R.layout.default_pip_layout);
        templateView = inflater.inflate(parser1, mainFrame, false);
        mainFrame.addView(templateView);
        backImageView = templateView.findViewById(R.id.backImage);

        // The listener removes itself after the first layout, so the size is computed once for
        // each applied template.
        topLayer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                topLayer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                canvasDpWidth = (int) (topLayer.getMeasuredWidth() / Resources.getSystem().getDisplayMetrics().density);
                canvasDpHeight = (int) (topLayer.getMeasuredHeight() / Resources.getSystem().getDisplayMetrics().density);

                // Type 0 takes the shorter canvas side for a square. Type 1 keeps the full height
                // and sets width to height / 1.5, so a 600 dp tall canvas gives 400 by 600 dp.
                // Other types keep the previous crop size.
                if (selectedTemplate.getType() == 0) { //1:1
                    if (canvasDpWidth < canvasDpHeight) {
                        cropWidth = canvasDpWidth;
                        cropHeight = canvasDpWidth;
                    } else {
                        cropWidth = canvasDpHeight;
                        cropHeight = canvasDpHeight;
                    }

                } else if (selectedTemplate.getType() == 1) { //2:3
                    cropHeight = canvasDpHeight;
                    cropWidth = (int) (cropHeight / 1.5);

                }

                // The dp sizes are converted back to pixels for the capture layout's params, which
                // decides the saved image's shape.
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cropWidth,
                        activity.getResources().getDisplayMetrics());
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cropHeight,
                        activity.getResources().getDisplayMetrics());

                canvasLayoutParams = new RelativeLayout.LayoutParams(width, height);
                captureLayout.setLayoutParams(canvasLayoutParams);

            }
        });
        // rotations and filterIndexes go back to zero here, while photoBitmaps keep any rotation
        // already applied to the pixels.
        int mPhotoSize = photoCount;
        rotations = new int[mPhotoSize];
        photoViews = new PorterShapeImageView[mPhotoSize];
        filterIndexes = new int[mPhotoSize];
        for (int i = 0; i < photoCount; i++) {
            rotations[i] = 0;
            filterIndexes[i] = 0;
            photoViews[i] = findViewById(R.id.touchImageView1);
        }


        mainImageView = templateView.findViewById(R.id.mainImage);
        Glide.with(this.activity).load(selectedTemplate.getFramePath()).into(mainImageView);

        backImageView.setImageBitmap(mainBitmap);
        for (int j = 0; j < photoCount; j++) {
            photoViews[j].setShape(Drawable.createFromPath(selectedTemplate.getShapePath()));
            photoViews[j].setImageBitmap(photoBitmaps.get(j));
            photoViews[j].setTag(photoPaths.get(j));
            photoViews[j].setOnClickListener(this);
        }
        setupDragListeners();
    }

    /**
     * Picking a template category scrolls the template list to that category.
     */
    TemplateCateAdapter.onSelectCategoryListener templateCateListener = new TemplateCateAdapter.onSelectCategoryListener() {
        @Override
        public void onCategorySelected(Template category, int position) {
            templateSubEffectAdapter.scrollToTemplate(category);
        }
    };
    public TemplateCateAdapter templateCateAdapter;
    public TemplateSubEffectAdapter templateSubEffectAdapter;


    /**
     * Links the template list to its category row, and applies a clicked template.
     */
    TemplateSubEffectAdapter.subCategoryListener templateSubListener = new TemplateSubEffectAdapter.subCategoryListener() {
        @Override
        public void onTemplateSelected(int position) {
            templateCateAdapter.setSelectedPosition(position);
        }

        @Override
        public void onSubTemplateClicked(SubTemplate subTemplate, int position) {
            // The index is recorded before the file check so a store cancel can restore it. The
            // template is applied, and clickLocked cleared, only when both its shape and frame
            // files exist.
            selectedSubTemplateIndex = position;
            templateSubEffectAdapter.clickLocked = true;
            File shape = new File(subTemplate.getShapePath());
            File frame = new File(subTemplate.getFramePath());
            if (shape.exists() && frame.exists()) {
                applyTemplate(subTemplate);
                templateSubEffectAdapter.clickLocked = false;
            }
        }
    };

    /**
     * Sets the chosen filter on gpuImage, records it for the current photo, and redraws both that
     * photo and the background through it. The filter stays on gpuImage for later redraws. If the
     * lookup asset cannot be opened, the method returns before redrawing.
     */
    @Override
    public void onSubCategorySelected(SubCategory subCategory, int position, boolean isHorizontal) {

        filterIndex = position;
        filterIndexes[currentPosition] = position;
        Bitmap lutBitmap = null;
        if (position != 0) {
            try (InputStream lutStream = getAssets().open(subCategory.getFilterFile())) {
                lutBitmap = BitmapFactory.decodeStream(lutStream);
            } catch (IOException e) {
                return;

            }
        }
        if (position == 0) {
            gpuImage.setFilter(new GPUImageFilter());
        } else if (subCategory.getFilterNameFull().equals("Tropic") || subCategory.getFilterNameFull().equals("Valencia") || subCategory.getFilterNameFull().equals("Nashville") || subCategory.getFilterNameFull().equals("BW") || subCategory.getFilterNameFull().equals("Lomo") || subCategory.getFilterNameFull().equals("Autumn") || subCategory.getFilterNameFull().equals("Fresh")) {
            gpuImage.setFilter(DataBinder.createFilter(PIPActivity.this, 0, null, subCategory.getFilterNameFull()));
        } else {
            gpuImage.setFilter(DataBinder.createFilter(PIPActivity.this, position, lutBitmap, subCategory.getFilterNameFull()));

        }

        // The background is filtered from the unblended blurred bitmap each time, so switching
        // filters never stacks them.
        photoViews[currentPosition].setImageBitmap(gpuImage.getBitmapWithFilterApplied(photoBitmaps.get(currentPosition)));
        backImageView.setImageBitmap(gpuImage.getBitmapWithFilterApplied(mainBitmap));

    }
}
