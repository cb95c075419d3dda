/*
 * Edits one photo passed in the launching intent as a mirror collage. The image is compressed off
 * the main thread, then shown in two- or four-pane mirror layouts or in shaped "3D" pane layouts,
 * optionally passed through a GPUImage filter, and overlaid with bitmap and text stickers on a
 * StickerView. Adapter callbacks and the bottom tab bar drive most actions: a tab's selected state
 * records whether its submenu is open, and currentMode (0 for mirror, 1 for 3D) decides which
 * layout a new filter result is pushed back into. sourceBitmap, filteredBitmap, textProperties,
 * currentTextSticker and seekBarActive are shared by nearly every handler, and seekBarActive must
 * be false whenever controls are set from stored properties. Saving captures the square capture
 * layout, scales it to a chosen resolution and writes a file, then either shows a save
 * interstitial whose dismissal opens the share screen or opens that screen at once.
 */
package com.qualator.photocollage.activity.mirror;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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

import com.app.mylib.mask.TouchImageViewWidget;
import com.app.mylib.util.Const;
import com.app.mylib.util.CustomViewPager;
import com.qualator.photocollage.R;
import com.qualator.photocollage.activity.ShareActivity;
import com.qualator.photocollage.activity.store.activity.Pattern_Sticker_Spiral_Template_DownloadActivity;
import com.qualator.photocollage.adapter.FilterMainCategoryAdapter;
import com.qualator.photocollage.adapter.FilterSubCategoryAdapter;
import com.qualator.photocollage.adapter.MirrorAdapter;
import com.qualator.photocollage.adapter.ThreeDEffectAdapter;
import com.qualator.photocollage.col.adapter.AddTextAdapter;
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
import com.qualator.photocollage.model.Mirror;
import com.qualator.photocollage.model.SubCategory;
import com.qualator.photocollage.model.ThreeDEffect;
import com.qualator.photocollage.utils.Constants;
import com.qualator.photocollage.utils.DataBinder;
import com.qualator.photocollage.utils.Helper;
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
import com.google.firebase.crashlytics.FirebaseCrashlytics;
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
import java.util.List;
import java.util.Objects;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * The adapters built here receive this activity and report choices back through these interfaces:
 * mirror presets reach onMirrorSelected, 3D presets reach onThreeDEffectSelected, sticker taps
 * reach onStickerClick, text tools reach onToolSelected, and the two filter lists reach
 * onCategorySelected, onSubCategorySelected and onFilterIndexChanged.
 */
public class MirrorActivity extends AppCompatActivity implements
        MirrorAdapter.MirrorCallback, ThreeDEffectAdapter.ThreeDCallback, StickerAdapter.OnClickStickerListener,
        View.OnClickListener, AddTextAdapter.OnTextToolSelected, FilterMainCategoryAdapter.onSelectCategoryListener, FilterSubCategoryAdapter.subCategoryListener {
    /**
     * sourceBitmap is reloaded from the file before each mirror or 3D selection and is replaced by
     * filteredBitmap whenever a filter result exists. Several mirror modes then reassign it to a
     * flipped copy, so between selections it may hold a flipped image. filteredBitmap is set only
     * by the filter callback; once it is non-null, every later reload is overridden by it.
     */
    Bitmap sourceBitmap, filteredBitmap;
    Animation slideUpAnim, slideDownAnim;
    Activity activity = this;
    /**
     * Selection indexes are remembered so that a filter change can re-run the same mirror or 3D
     * preset on the newly filtered bitmap.
     */
    int selectedMirrorIndex = 0;
    int selectedThreeDIndex = 0;
    /**
     * 0 while the mirror tab was the last layout tab opened and 1 after the 3D tab. The filter tab
     * does not change it, so a filter is applied to whichever of the two was opened last.
     */
    int currentMode = 0;
    String sourceImagePath, savedImagePath;
    Button saveMirrorButton;
    LinearLayout captureLayout, mainLayout1, mainFrameLayout, topLayer, shapeLayout;
    LinearLayout.LayoutParams captureLayoutParams;
    RelativeLayout borderLayout;
    GPUImageView gpuImageView;
    /**
     * Cleared the first time the 3D tab opens, so the one-time initial 3D application in the tab
     * handler runs only once per activity instance.
     */
    boolean firstFilterOpen = true;

    LinearLayout layoutMirror, layoutMirror3d, layoutMirrorFilter;
    //bottom layout
    RecyclerView recyclerViewMirror, recyclerViewMirror3D, recyclerViewMirrorFilter, rvFilterCat;
    MirrorAdapter mirrorAdapter;

    private FilterMainCategoryAdapter filterMainAdapter;
    private FilterSubCategoryAdapter filterSubAdapter;

    ThreeDEffectAdapter threeDAdapter;
    /**
     * Replaced in initViews by the list from DataBinder.getMirrors(); each entry's position picks
     * the mirror mode, dimen picks two or four panes, and orientation picks the two-pane axis.
     */
    ArrayList<Mirror> mirrorList = new ArrayList<>();
    ArrayList<ThreeDEffect> threeDList = new ArrayList<>();
    List<Filter> filterList = new ArrayList<>();
    SpotsDialog loadingDialog;

    /**
     * currentMirrorMode is the mode of the chosen mirror preset; while it is 0 only one pane is
     * shown, and the move listeners on the first two mirror panes skip syncing. currentMirrorType
     * is 0 for two-pane 3D layouts, which switches the first two shape panes to simple pairwise
     * positioning.
     */
    int currentMirrorMode = 0;
    int currentMirrorType = 0;
    public final String tag = MirrorActivity.class.getSimpleName();
    /**
     * Filled in once by the global layout listener in onCreate, in dp; squareDp is the smaller of
     * the top panel's width and height.
     */
    int screenWidthDp, screenHeightDp,
            squareDp, squareDpInner;

    /**
     * One flip flag per 3D layout type, 0 through 15. Each selection of a type reads its flag,
     * fills the panes in one order and toggles the flag, so choosing the same type again swaps
     * which pane holds the flipped copy. Being static, the flags keep their values across
     * instances of this activity within the same process.
     */
    public static int flipStateMode0;
    public static int flipStateMode1;
    public static int flipStateMode2;
    public static int flipStateMode3;
    public static int flipStateMode4;
    public static int flipStateMode5;
    public static int flipStateMode6;
    public static int flipStateMode7;
    public static int flipStateMode8;
    public static int flipStateMode9;
    public static int flipStateMode10;
    public static int flipStateMode11;
    public static int flipStateMode12;
    public static int flipStateMode13;
    public static int flipStateMode14;
    public static int flipStateMode15;
    RelativeLayout bottomLayout;
    ImageView watermarkView;
    /**
     * 0 while the two-pane frame is in use and 1 while the four-pane layout is; the mirror tab
     * restores the matching layout from it, and the text editor callbacks pass it straight to
     * setVisibility of the text layout.
     */
    int viewMode = 0;
    /**
     * Loaded once in onCreate; dismissal or a failure to show clears it, after which saves go
     * straight to the share screen.
     */
    private InterstitialAd interstitialAd;
    private RewardedInterstitialAd rewardedAd;
    SpotsDialog adDialog;

    /**
     * Each alignment button stores its alignment in textProperties and on the preview view,
     * re-sets the text with a trailing space and then trimmed so the preview view's text changes
     * and it is asked to lay out again, copies the preview's measured size into the properties,
     * pushes them into the current text sticker, and recolours the three icons.
     */
    private void initTextAlignListeners() {
        alignLeftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textProperties.setTextAlign(View.TEXT_ALIGNMENT_TEXT_START);
                operationTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                operationTextView.setText(operationTextView.getText().toString().trim() + " ");
                operationTextView.setText(operationTextView.getText().toString().trim());
                textProperties.setTextHeight(operationTextView.getMeasuredHeight());
                textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                currentTextSticker.setAddTextProperties(textProperties);
                updateAlignIcons(textProperties);
            }
        });
        alignCenterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textProperties.setTextAlign(View.TEXT_ALIGNMENT_CENTER);
                operationTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                operationTextView.setText(operationTextView.getText().toString().trim() + " ");
                operationTextView.setText(operationTextView.getText().toString().trim());
                textProperties.setTextHeight(operationTextView.getMeasuredHeight());
                textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                currentTextSticker.setAddTextProperties(textProperties);
                updateAlignIcons(textProperties);
            }
        });
        alignRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textProperties.setTextAlign(View.TEXT_ALIGNMENT_TEXT_END);
                operationTextView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                operationTextView.setText(operationTextView.getText().toString().trim() + " ");
                operationTextView.setText(operationTextView.getText().toString().trim());
                textProperties.setTextHeight(operationTextView.getMeasuredHeight());
                textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                currentTextSticker.setAddTextProperties(textProperties);
                updateAlignIcons(textProperties);
            }
        });
        spacingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // syncControlsWithProperties moves these bars with seekBarActive false, so
                // programmatic progress changes are ignored here; the flag becomes true only when
                // the user starts dragging and stays true until the next sync clears it.
                if (!seekBarActive) return;

                spacingValueView.setText(String.valueOf(progress));
                // Progress is hundredths of an em, so progress 25 gives a letter spacing of 0.25.
                operationTextView.setLetterSpacing((float) (progress / 100.0));
                // When spacing grows, the stored values are written 50 ms later so the measured
                // size is read after the wider text has been laid out; shrinking writes at once.
                // For example, stored spacing 0.10 reads as 10, and progress 12 gives 12 - 10 = 2
                // > 0, which takes the delayed path.
                if (progress - ((int) (textProperties.getLetterSpacing() * 100)) > 0) {
                    // Copied into a local so the delayed runnable captures this event's value.
                    float texts = (float) (progress / 100.0);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            textProperties.setLetterSpacing(texts);
                            textProperties.setTextHeight(operationTextView.getMeasuredHeight());
                            textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                            currentTextSticker.setAddTextProperties(textProperties);
                        }
                    }, 50);
                } else {
                    textProperties.setLetterSpacing((float) (progress / 100.0));
                    textProperties.setTextHeight(operationTextView.getMeasuredHeight());
                    textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                    currentTextSticker.setAddTextProperties(textProperties);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarActive = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        gapingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!seekBarActive) return;

                gapingValueView.setText(String.valueOf(progress));
                // Progress is used directly as extra line spacing in pixels, with the multiplier
                // fixed at 1; the extra value, the multiplier and the raw progress are all stored,
                // so applyTextProperties and the sync can restore them.
                operationTextView.setLineSpacing((float) progress, 1);
                textProperties.setLineSpacing(progress);
                textProperties.setLineSpacingExtra((float) progress);
                textProperties.setLineSpacingMultiplier(1.0f);
                textProperties.setTextHeight(operationTextView.getMeasuredHeight());
                textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                currentTextSticker.setAddTextProperties(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarActive = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
    //Background Control

    private void initBackgroundControls() {
        // Binds the background palette, the full-width checkbox, and the opacity, corner radius,
        // vertical padding and horizontal padding bars; every handler edits textProperties,
        // restyles operationTextView and pushes the properties into currentTextSticker.
        bgColorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ArrayList<Integer> colors = DataBinder.getColorsForType("BG");
        bgColorAdapter = new TextColorAdapter(colors, 1, this);
        bgColorRecycler.setAdapter(bgColorAdapter);
        // textColorListener is reassigned by each palette setup; every adapter receives its own
        // listener before the field is overwritten, so each palette keeps its own handler.
        textColorListener = new TextColorAdapter.Color() {
            @Override
            public void onColorSelected(int colorCode) {
                // colorCode is a palette index, not a colour; the colour is looked up in the
                // colors list captured by this listener.
                bgColorAdapter.setSelectedPosition(colorCode);
                textProperties.setBackgroundColorIndex(colorCode);
                int red = Color.red(colors.get(colorCode));
                int green = Color.green(colors.get(colorCode));
                int blue = Color.blue(colors.get(colorCode));
                GradientDrawable drawable = new GradientDrawable();
                // The rounded background keeps the stored background alpha and takes only the red,
                // green and blue of the picked colour.
                drawable.setColor(Color.argb(textProperties.getBackgroundAlpha(), red, green, blue));
                drawable.setCornerRadius(SystemUtil.dpToPx(Objects.requireNonNull(getBaseContext()), textProperties.getBackgroundBorder()));
                operationTextView.setBackground(drawable);
                // A palette value of exactly 1 is treated as the no-background entry and turns
                // showBackground off; any other value turns it on.
                if (colors.get(colorCode) == 1) {
                    textProperties.setShowBackground(false);
                } else {
                    textProperties.setShowBackground(true);
                }
                textProperties.setBackgroundColor(colors.get(colorCode));
                textProperties.setTextHeight(operationTextView.getMeasuredHeight());
                textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                currentTextSticker.setAddTextProperties(textProperties);
            }
        };
        bgColorAdapter.setColorListener(textColorListener);
        // Guarded by seekBarActive like the bars. The touch listener below sets the flag, so a tap
        // is applied, while setChecked during a sync (flag false) is ignored.
        backgroundFullScreenCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (!seekBarActive) return;
                if (checked) {
                    // Full width stretches the preview to its parent's width; otherwise it wraps
                    // its text.
                    operationTextView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
                } else {
                    operationTextView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
                }
                // Properties are written 100 ms later so the measured size reflects the new layout
                // parameters.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textProperties.setFullScreen(checked);
                        textProperties.setTextHeight(operationTextView.getMeasuredHeight());
                        textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                        currentTextSticker.setAddTextProperties(textProperties);
                    }
                }, 100);
            }
        });
        // Returns false so the checkbox still handles the touch itself after the flag is raised.
        backgroundFullScreenCheckBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                seekBarActive = true;
                return false;
            }
        });
        bgOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!seekBarActive) return;

                bgOpacityValueView.setText(String.valueOf(progress));
                // The bar measures transparency: progress 0 stores alpha 255 (opaque) and progress
                // 55 stores 200.
                textProperties.setBackgroundAlpha(255 - progress);
                int red = Color.red(textProperties.getBackgroundColor());
                int green = Color.green(textProperties.getBackgroundColor());
                int blue = Color.blue(textProperties.getBackgroundColor());
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(Color.argb(textProperties.getBackgroundAlpha(), red, green, blue));
                drawable.setCornerRadius(SystemUtil.dpToPx(Objects.requireNonNull(getBaseContext()), textProperties.getBackgroundBorder()));
                operationTextView.setBackground(drawable);
                currentTextSticker.setAddTextProperties(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarActive = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        borderRadiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!seekBarActive) return;

                borderRadiusValueView.setText(String.valueOf(progress));
                textProperties.setBackgroundBorder(progress);
                GradientDrawable drawable = new GradientDrawable();
                // The radius is stored in dp and converted to pixels for the drawable; the stored
                // colour and alpha are re-applied because a new drawable replaces the old
                // background.
                drawable.setCornerRadius(SystemUtil.dpToPx(Objects.requireNonNull(getBaseContext()), progress));
                int red = Color.red(textProperties.getBackgroundColor());
                int green = Color.green(textProperties.getBackgroundColor());
                int blue = Color.blue(textProperties.getBackgroundColor());
                drawable.setColor(Color.argb(textProperties.getBackgroundAlpha(), red, green, blue));
                operationTextView.setBackground(drawable);
                textProperties.setTextHeight(operationTextView.getMeasuredHeight());
                textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                currentTextSticker.setAddTextProperties(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarActive = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        bgHeightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!seekBarActive) return;

                bgHeightValueView.setText(String.valueOf(progress));
                // Progress becomes equal top and bottom padding in dp; left and right padding are
                // kept.
                operationTextView.setPadding(operationTextView.getPaddingLeft(), SystemUtil.dpToPx(Objects.requireNonNull(getBaseContext()), progress), operationTextView.getPaddingRight(), SystemUtil.dpToPx(getBaseContext(), progress));
                textProperties.setPaddingHeight(progress);

                textProperties.setTextHeight(operationTextView.getMeasuredHeight());
                textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                currentTextSticker.setAddTextProperties(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarActive = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        bgWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!seekBarActive) return;

                bgWidthValueView.setText(String.valueOf(progress));
                // Progress becomes equal left and right padding in dp; top and bottom are kept.
                operationTextView.setPadding(SystemUtil.dpToPx(Objects.requireNonNull(getBaseContext()), progress), operationTextView.getPaddingTop(), SystemUtil.dpToPx(getBaseContext(), progress), operationTextView.getPaddingBottom());
                // As with letter spacing, a wider padding is stored after 50 ms so the measured
                // size includes it; a narrower one is stored at once.
                if (progress - textProperties.getPaddingWidth() > 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            textProperties.setPaddingWidth(progress);
                            textProperties.setTextHeight(operationTextView.getMeasuredHeight());
                            textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                            currentTextSticker.setAddTextProperties(textProperties);
                        }
                    }, 50);
                } else {
                    textProperties.setPaddingWidth(progress);
                    textProperties.setTextHeight(operationTextView.getMeasuredHeight());
                    textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                    currentTextSticker.setAddTextProperties(textProperties);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarActive = true;

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Palette and font adapters, kept so syncControlsWithProperties can move their selection to
     * match loaded properties.
     */
    public FontsAdapter fontsAdapter;
    public TextColorAdapter textColorAdapter, borderColorAdapter, shadowColorAdapter, bgColorAdapter;
    private FontsAdapter.TextFont textFontListener;
    private TextColorAdapter.Color textColorListener;
    private ConstraintLayout addTextLayout, textFilterControl,
            textColorLayout, styleLayout, bgLayout, alignLayout;
    private RecyclerView textToolRecycler,
            fontRecyclerView, textColorRecycler, borderColorRecycler,
            shadowColorRecycler, bgColorRecycler;
    private TextView addTextButton, borderButton, shadowButton,
            opacityValueView, borderValueView, shadowAngleValueView,
            shadowBlurValueView, bgOpacityValueView, borderRadiusValueView,
            bgWidthValueView, bgHeightValueView, spacingValueView, gapingValueView;
    /**
     * Static preview view for the text being edited; it is also handed to TextEditDialogFragment,
     * and most text controls read its measured size into textProperties.
     */
    public static TextView operationTextView;
    private SeekBar textOpacitySeekBar, borderWidthSeekBar, shadowAngleSeekBar,
            shadowBlurSeekBar, bgOpacitySeekBar, borderRadiusSeekBar,
            bgWidthSeekBar, bgHeightSeekBar, spacingSeekBar, gapingSeekBar;
    private ScrollView borderScrollView, shadowScrollView;
    private AppCompatCheckBox backgroundFullScreenCheckBox;
    private ImageView alignLeftIcon, alignCenterIcon, alignRightIcon, showTextIcon, hideTextIcon;
    /**
     * Created during field initialisation with this activity in both arguments; it fills the text
     * tool row and receives selectPosition calls as tools are chosen.
     */
    private AddTextAdapter addTextAdapter = new AddTextAdapter(this, this);
    private TextEditDialogFragment.TextEditor textEditor;
    /**
     * The properties of the text currently being edited; initViews sets defaults, and the editor
     * callbacks or a sticker touch replace them.
     */
    private AddTextProperties textProperties;
    private TextEditDialogFragment textEditDialog;
    /**
     * The text sticker that text controls write into; a new one is created whenever the editor
     * finishes, and a touch on an existing text sticker makes that sticker current.
     */
    TextSticker currentTextSticker;
    /**
     * Last raw progress of the text opacity bar, kept in a static field.
     */
    public static int textOpacity = 100;
    /**
     * False while controls are being set from properties, true once the user touches a bar or the
     * checkbox; every control listener returns early while it is false.
     */
    boolean seekBarActive = false;
    public StickerView stickerView;
    ToolType toolType;
    ImageView shapeImage;
    TouchImageViewWidget shapeImage1, shapeImage2,
            shapeImage3, shapeImage4;
    TouchImageViewWidget mirrorImage1, mirrorImage2,
            mirrorImage3, mirrorImage4, mirrorImage5, mirrorImage6;
    /**
     * Colour resources for the active and inactive alignment icons.
     */
    int accentColorRes = R.color.colorAccent;
    int fontColorRes = R.color.fontColor;
    /**
     * Set to 1 by either 3D entry point; the 3D tab then keeps both mirror layouts hidden when it
     * reopens.
     */
    int isThreeDMode = 0;
    /**
     * Source of the launch, read from the intent and replaced by the sticker store's result;
     * FetchStickerData uses it to choose the sticker page to show.
     */
    public String fromSource = "";
    ConstraintLayout addTextStickerLayout;
    RelativeLayout submenuLayout;
    SmartTabLayout smartTabLayout;
    /**
     * Index of the page the sticker pager built most recently; used to return to a page after the
     * store is cancelled.
     */
    int stickerPagerPosition = 0;
    public String effectPath;
    /**
     * True when the last filter selection asked to reuse the current 3D flip order instead of
     * toggling it.
     */
    boolean useFilterCache = false;
    SubCategory selectedSubCategory;
    ViewPager stickerViewPager;
    RecyclerTabLayout recyclerTabLayout;
    /**
     * Cleared after a rewarded ad has been dismissed, whether or not the reward was earned; while
     * false, saving skips the interstitial.
     */
    boolean saveAdAllowed = true;

    /**
     * Set by the reward callback and read when the rewarded ad is dismissed to decide whether the
     * watermark and its tab are hidden.
     */
    private boolean rewardEarned = false;
    private int screenWidthPx = 0;
    LinearLayout stickerLayoutMain;
    LinearLayout downloadMoreStickerLayout;

    /**
     * Bound to the add-text button; clears the sticker selection before opening the editor for a
     * new text.
     */
    private void onTextToolClick(View view) {
        stickerView.setHandlingSticker(null);
        showTextEditDialog();
    }

    private void setupNoOp() {
    }

    /**
     * Save button and pane synchronisation. Each pane reports its own moves; the moved pane
     * becomes the source and each sibling is synced from it, given the source and target pane
     * numbers, so all visible panes move together.
     */
    private void initTouchListeners() {
        saveMirrorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
        shapeImage1.setOnTouchImageViewListener(new TouchImageViewWidget.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                // For four-pane 3D types the panes sync through numbered positions; for two-pane
                // types (currentMirrorType 0) the partner pane simply takes the moved pane's
                // position.
                if (currentMirrorType != 0) {
                    shapeImage2.syncShapePosition(shapeImage1, 1, 2);
                    shapeImage3.syncShapePosition(shapeImage1, 1, 3);
                    shapeImage4.syncShapePosition(shapeImage1, 1, 4);
                } else {
                    shapeImage2.setShapeImagePosition(shapeImage1);
                }
            }
        });
        shapeImage2.setOnTouchImageViewListener(new TouchImageViewWidget.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                if (currentMirrorType != 0) {
                    shapeImage1.syncShapePosition(shapeImage2, 2, 1);
                    shapeImage3.syncShapePosition(shapeImage2, 2, 3);
                    shapeImage4.syncShapePosition(shapeImage2, 2, 4);
                } else {
                    shapeImage1.setShapeImagePosition(shapeImage2);
                }
            }
        });
        shapeImage3.setOnTouchImageViewListener(new TouchImageViewWidget.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                // Panes 3 and 4 are visible only in four-pane layouts, so their listeners always
                // use the numbered sync.
                shapeImage1.syncShapePosition(shapeImage3, 3, 1);
                shapeImage2.syncShapePosition(shapeImage3, 3, 2);
                shapeImage4.syncShapePosition(shapeImage3, 3, 4);
            }
        });
        shapeImage4.setOnTouchImageViewListener(new TouchImageViewWidget.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                shapeImage1.syncShapePosition(shapeImage4, 4, 1);
                shapeImage2.syncShapePosition(shapeImage4, 4, 2);
                shapeImage3.syncShapePosition(shapeImage4, 4, 3);
            }
        });

        // The four-pane mirror layout numbers its panes 1 to 4 from mirrorImage3 to mirrorImage6.
        mirrorImage3.setOnTouchImageViewListener(new TouchImageViewWidget.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                mirrorImage4.syncMirrorPosition(mirrorImage3, 1, 2);
                mirrorImage5.syncMirrorPosition(mirrorImage3, 1, 3);
                mirrorImage6.syncMirrorPosition(mirrorImage3, 1, 4);

            }
        });
        mirrorImage4.setOnTouchImageViewListener(new TouchImageViewWidget.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                mirrorImage3.syncMirrorPosition(mirrorImage4, 2, 1);
                mirrorImage5.syncMirrorPosition(mirrorImage4, 2, 3);
                mirrorImage6.syncMirrorPosition(mirrorImage4, 2, 4);
            }
        });
        mirrorImage5.setOnTouchImageViewListener(new TouchImageViewWidget.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                mirrorImage3.syncMirrorPosition(mirrorImage5, 3, 1);
                mirrorImage4.syncMirrorPosition(mirrorImage5, 3, 2);
                mirrorImage6.syncMirrorPosition(mirrorImage5, 3, 4);
            }
        });
        mirrorImage6.setOnTouchImageViewListener(new TouchImageViewWidget.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                mirrorImage3.syncMirrorPosition(mirrorImage6, 4, 1);
                mirrorImage4.syncMirrorPosition(mirrorImage6, 4, 2);
                mirrorImage5.syncMirrorPosition(mirrorImage6, 4, 3);
            }
        });
        mirrorImage1.setOnTouchImageViewListener(new TouchImageViewWidget.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                // With mode 0 only the first pane is visible, so there is no partner to sync;
                // otherwise the partner is synced according to the mirror mode.
                if (currentMirrorMode != 0)
                    mirrorImage2.syncMirrorMode(mirrorImage1, currentMirrorMode);
            }
        });
        mirrorImage2.setOnTouchImageViewListener(new TouchImageViewWidget.OnTouchImageViewListener() {
            @Override
            public void onMove() {
                if (currentMirrorMode != 0)
                    mirrorImage1.syncMirrorMode(mirrorImage2, currentMirrorMode);
            }
        });
    }

    /**
     * Sets up the shape panes for a 3D preset. Two panes: type 0 is recorded and panes 3 and 4 are
     * hidden; otherwise the type is recorded and all four panes are shown. Even types go to
     * swapMirrorImagesByIndex and odd types to swapMirrorImagesByType, both of which toggle the
     * per-type flip flag. For example, type 7 with count 4 records type 7, uses a weight sum of 4
     * and fills four panes by type.
     */
    private void applyMirrorLayout(int mirrorType, int count, int width) {
        int rotation = 0;
        if (count == 2) {
            currentMirrorType = 0;
            shapeLayout.setWeightSum(2);
            shapeImage3.setVisibility(View.GONE);
            shapeImage4.setVisibility(View.GONE);
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            if (mirrorType % 2 == 0) {
                swapMirrorImagesByIndex(mirrorType);
            } else {
                swapMirrorImagesByType(mirrorType, width);
            }
            shapeImage1.invalidate();
            shapeImage2.invalidate();
        } else {
            currentMirrorType = mirrorType;
            shapeLayout.setWeightSum(4);
            shapeImage3.setVisibility(View.VISIBLE);
            shapeImage4.setVisibility(View.VISIBLE);
            // Clears the padding that types 14 and 15 put on the first two panes before a
            // four-pane layout is filled.
            shapeImage1.setPadding(0, 0, 0, 0);
            shapeImage2.setPadding(0, 0, 0, 0);

            if (mirrorType % 2 == 0) {
                swapMirrorImagesByIndex(mirrorType);
            } else {
                swapMirrorImagesByType(mirrorType, width);
            }
            shapeImage1.invalidate();
            shapeImage2.invalidate();
            shapeImage3.invalidate();
            shapeImage4.invalidate();
        }
    }

    /**
     * Mirrors a bitmap by scaling one axis by -1 and returns a new bitmap; the input is left as it
     * is. A null direction falls through to the final branch and the input is returned unchanged.
     */
    public static Bitmap flipBitmap(Bitmap source, Direction type) {
        Matrix matrix = new Matrix();
        if (type == Direction.VERTICAL) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type == Direction.HORIZONTAL) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return source;
        }
        // Reassigning the parameter only rebinds the local name; callers keep their own reference
        // to the original bitmap.
        source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        return source;
    }

    public enum Direction {
        VERTICAL, HORIZONTAL
    }

    /**
     * Loads the save interstitial and keeps it in interstitialAd. Its content callback is the only
     * path from a shown ad to the share screen: dismissal clears the field and opens ShareActivity
     * with savedImagePath, so saveImage must set that path before the ad is shown.
     */
    private void loadInterstitialAd(String adId) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAdLoadCallback callback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                MirrorActivity.this.interstitialAd = interstitialAd;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        MirrorActivity.this.interstitialAd = null;
                        Log.d("TAG", "The ad was dismissed.");
                        try {
                            Intent share = new Intent(getApplicationContext(), ShareActivity.class);
                            share.putExtra(Const.IMAGE_PATH, savedImagePath);
                            startActivity(share);
                            Helper.slideRightTransition(activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        MirrorActivity.this.interstitialAd = null;
                        Log.d("TAG", "The ad failed to show.");
                        // A failed show reuses the dismissal path, so the user still reaches the
                        // share screen.
                        onAdDismissedFullScreenContent();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // With no ad loaded, saveImage opens the share screen directly.
                MirrorActivity.this.interstitialAd = null;
            }
        };
        InterstitialAd.load(this, adId, adRequest, callback);
    }

    /**
     * Shows the rewarded interstitial if one is loaded and does nothing otherwise. After dismissal
     * the ad is cleared and saveAdAllowed is turned off either way; only an earned reward also
     * hides the watermark view and tab 5. A failure to show clears the ad and starts a new load,
     * using the remote-config ID when present and the string resource otherwise.
     */
    private void showRewardedAd() {
        if (rewardedAd == null) {
            return;
        }
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                rewardedAd = null;
                if (rewardEarned) {
                    watermarkView.setVisibility(View.GONE);
                    smartTabLayout.getTabAt(5).setVisibility(View.GONE);
                    saveAdAllowed = false;
                } else {
                    saveAdAllowed = false;
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                rewardedAd = null;
                if (MyRemoteConfig.getInstance().getRewardedInterstitialId() != null)
                    loadRewardedAd(MyRemoteConfig.getInstance().getRewardedInterstitialId());
                else loadRewardedAd(getResources().getString(R.string.admob_rewarded_interstitial_ads));
            }

            @Override
            public void onAdShowedFullScreenContent() {

            }
        });
        rewardedAd.show(this, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                rewardEarned = true;
                // Stores the reward amount in the shared Constants field.
                Constants.selectedIndex = rewardItem.getAmount();
            }
        });
    }

    /**
     * True while a rewarded load is in flight; tab 5 checks it so repeated taps do not start
     * overlapping loads.
     */
    boolean rewardedAdLoading;

    /**
     * Starts a load only when no rewarded ad is held; both load outcomes clear the loading flag.
     */
    private void loadRewardedAd(String adId) {
        if (rewardedAd == null) {
            rewardedAdLoading = true;
            RewardedInterstitialAd.load(this, adId, new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedInterstitialAd ad) {
                    rewardedAd = ad;
                    rewardedAdLoading = false;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    rewardedAd = null;
                    rewardedAdLoading = false;
                }
            });
        }
    }

    /**
     * Shows the reward prompt with the ad's amount and type; choosing to watch plays the rewarded
     * ad, and cancelling does nothing further.
     */
    private void showAdDialog(int coins, String type) {
        AdDialogFragment adDialog = AdDialogFragment.newInstance(coins, type);
        adDialog.setAdDialogInteractionListener(new AdDialogFragment.AdDialogInteractionListener() {
            @Override
            public void onWatchAd() {
                showRewardedAd();
            }

            @Override
            public void onCancel() {

            }
        });
        adDialog.show(getSupportFragmentManager(), "AdDialogFragment");
    }

    @Override
    public void onStickerClick(Bitmap bitmap) {
        // Wraps the tapped sticker bitmap in a drawable sticker and adds it on top of the sticker
        // view.
        stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), bitmap)));
    }

    /**
     * Text tool row handler. Keyboard reopens the editor on the current sticker's properties;
     * every other tool highlights its own tool position (Font 1, ColorText 2, Style 3, BG 4, Align
     * 5) and shows only its panel, passing counterS for that panel and counterT for the other
     * four.
     */
    @Override
    public void onToolSelected(ToolType toolType) {
        switch (toolType) {
            case Keyboard:
                // The sticker is hidden and deselected while the editor is open; back or done
                // decides what happens to it.
                currentTextSticker.setShow(false);
                stickerView.setHandlingSticker(null);
                textEditDialog = TextEditDialogFragment.showWithProperties(MirrorActivity.this, currentTextSticker.getAddTextProperties(), operationTextView);
                textEditor = new TextEditDialogFragment.TextEditor() {
                    @Override
                    public void onBackButton() {
                        // Back with an empty preview removes the edited sticker and returns to the
                        // plain text mode; otherwise the hidden sticker is shown again and the
                        // font panel is reopened.
                        if (operationTextView.getText().equals("")) {
                            bottomLayout.setVisibility(View.GONE);
                            addTextStickerLayout.setVisibility(viewMode);
                            addTextButton.setVisibility(View.VISIBLE);
                            textToolRecycler.setVisibility(View.GONE);
                            MirrorActivity.this.toolType = ToolType.TEXT;
                            textFilterControl.setVisibility(View.GONE);
                            stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                            hideTextIcon.setVisibility(View.GONE);
                            showTextIcon.setVisibility(View.GONE);
                        } else {
                            stickerView.showLastHandlingSticker();
                            addTextAdapter.selectPosition(1);
                            setTextPanelVisibility(
                                    Constants.counterS,
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT
                            );
                        }
                    }

                    @Override
                    public void onDone(AddTextProperties textProperties) {
                        MirrorActivity.this.textProperties = textProperties;
                        // The edited sticker is removed and a fresh text sticker is added in its
                        // place, carrying the edited properties.
                        stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                        currentTextSticker = new TextSticker(MirrorActivity.this);
                        stickerView.addSticker(currentTextSticker);
                        // Controls are moved to the new properties with the flag lowered so their
                        // listeners do not write partial values back; the properties are pushed
                        // into the sticker after the sync.
                        seekBarActive = false;
                        syncControlsWithProperties();
                        currentTextSticker.setAddTextProperties(MirrorActivity.this.textProperties);
                    }
                };

                textEditDialog.setOnTextEditorListener(textEditor);
                setTextPanelVisibility(
                        Constants.counterT,
                        Constants.counterT,
                        Constants.counterT,
                        Constants.counterT,
                        Constants.counterT
                );
                break;
            case Font:
                addTextAdapter.selectPosition(1);
                setTextPanelVisibility(
                        Constants.counterS,
                        Constants.counterT,
                        Constants.counterT,
                        Constants.counterT,
                        Constants.counterT
                );
                break;
            case ColorText:
                addTextAdapter.selectPosition(2);
                setTextPanelVisibility(
                        Constants.counterT,
                        Constants.counterS,
                        Constants.counterT,
                        Constants.counterT,
                        Constants.counterT
                );
                break;
            case Style:
                addTextAdapter.selectPosition(3);
                setTextPanelVisibility(
                        Constants.counterT,
                        Constants.counterT,
                        Constants.counterS,
                        Constants.counterT,
                        Constants.counterT
                );
                break;
            case BG:
                addTextAdapter.selectPosition(4);
                setTextPanelVisibility(
                        Constants.counterT,
                        Constants.counterT,
                        Constants.counterT,
                        Constants.counterS,
                        Constants.counterT
                );
                break;
            case Align:
                addTextAdapter.selectPosition(5);
                setTextPanelVisibility(
                        Constants.counterT,
                        Constants.counterT,
                        Constants.counterT,
                        Constants.counterT,
                        Constants.counterS
                );
                break;
            default:
                break;
        }
    }

    /**
     * Opens the editor for a new text. Back removes nothing: with no stickers at all it backs out
     * of the screen, otherwise it returns to the plain text mode. Done with empty text also backs
     * out; with text it opens the tool row on the font panel, switches to TextMenu and adds a new
     * text sticker carrying the entered properties.
     */
    private void showTextEditDialog() {
        textEditDialog = TextEditDialogFragment.show(this, operationTextView);
        textEditor = new TextEditDialogFragment.TextEditor() {
            @Override
            public void onBackButton() {
                if (stickerView.getStickers().isEmpty()) {
                    onBackPressed();
                } else {
                    bottomLayout.setVisibility(View.GONE);
                    addTextStickerLayout.setVisibility(viewMode);
                    addTextButton.setVisibility(View.VISIBLE);
                    textToolRecycler.setVisibility(View.GONE);
                    toolType = ToolType.TEXT;
                    textFilterControl.setVisibility(View.GONE);
                    hideTextIcon.setVisibility(View.GONE);
                    showTextIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDone(AddTextProperties textProperties) {
                MirrorActivity.this.textProperties = textProperties;

                if (MirrorActivity.this.textProperties.getText().isEmpty()) {
                    onBackPressed();
                } else {
                    addTextAdapter.selectPosition(1);
                    bottomLayout.setVisibility(View.GONE);
                    addTextStickerLayout.setVisibility(viewMode);
                    textToolRecycler.setVisibility(View.VISIBLE);
                    addTextButton.setVisibility(View.GONE);
                    hideTextIcon.setVisibility(View.VISIBLE);
                    showTextIcon.setVisibility(View.GONE);
                    textFilterControl.setVisibility(View.VISIBLE);
                    setTextPanelVisibility(
                            Constants.counterS,
                            Constants.counterT,
                            Constants.counterT,
                            Constants.counterT,
                            Constants.counterT
                    );
                    toolType = ToolType.TextMenu;

                    // The new sticker is created and the controls are synced with the flag lowered
                    // before the sticker is added and given its properties.
                    currentTextSticker = new TextSticker(MirrorActivity.this);
                    seekBarActive = false;
                    syncControlsWithProperties();
                    stickerView.addSticker(currentTextSticker);
                    currentTextSticker.setAddTextProperties(MirrorActivity.this.textProperties);
                }
            }
        };

        textEditDialog.setOnTextEditorListener(textEditor);
    }

    /**
     * Fonts are shown three to a row. The typeface goes to the preview at once, and the
     * properties, including the font index and measured size, are written 100 ms later so the
     * measurement uses the new typeface.
     */
    private void initFontControls() {
        fontRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        fontsAdapter = new FontsAdapter(this);
        fontRecyclerView.setAdapter(fontsAdapter);
        textFontListener = new FontsAdapter.TextFont() {
            @Override
            public void onFontReady(Typeface typeface, int position) {
                fontsAdapter.setSelectedPosition(position);
                operationTextView.setTypeface(typeface);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textProperties.setTextHeight(operationTextView.getMeasuredHeight());
                        textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                        textProperties.setTypeface(typeface);
                        textProperties.setFontIndex(position);
                        currentTextSticker.setAddTextProperties(textProperties);
                    }
                }, 100);
            }
        };
        fontsAdapter.setFontListener(textFontListener);
    }

    /**
     * Text colour palette and opacity bar. A palette tap stores the colour and its index; the
     * opacity bar uses the same inverted scale as the background bar and also keeps the raw
     * progress in textOpacity.
     */
    private void initTextColorControls() {
        textColorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ArrayList<Integer> colors = DataBinder.getColorsForType("TextColor");
        textColorAdapter = new TextColorAdapter(colors, 1, this);
        textColorRecycler.setAdapter(textColorAdapter);
        textColorListener = new TextColorAdapter.Color() {
            @Override
            public void onColorSelected(int colorCode) {
                textColorAdapter.setSelectedPosition(colorCode);
                textProperties.setTextColor(colors.get(colorCode));
                textProperties.setTextColorIndex(colorCode);
                currentTextSticker.setAddTextProperties(textProperties);
            }
        };
        textColorAdapter.setColorListener(textColorListener);
        textOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!seekBarActive) return;

                opacityValueView.setText(String.valueOf(progress));
                textOpacity = progress;
                textProperties.setTextAlpha(255 - progress);
                int red = Color.red(textProperties.getTextColor());
                int green = Color.green(textProperties.getTextColor());
                int blue = Color.blue(textProperties.getTextColor());

                // The preview colour is rebuilt from the stored colour with the new alpha;
                // progress 55 gives alpha 200.
                operationTextView.setTextColor(Color.argb(255 - progress, red, green, blue));
                currentTextSticker.setAddTextProperties(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarActive = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Highlights the icon of the active alignment in the accent colour and greys the other two; an
     * alignment other than start, centre or end leaves all three icons as they were.
     */
    public void updateAlignIcons(AddTextProperties textProperties) {
        if (textProperties.getTextAlign() == View.TEXT_ALIGNMENT_CENTER) {
            alignRightIcon.setColorFilter(ContextCompat.getColor(this, fontColorRes));
            alignCenterIcon.setColorFilter(ContextCompat.getColor(this, accentColorRes));
            alignLeftIcon.setColorFilter(ContextCompat.getColor(this, fontColorRes));
        } else if (textProperties.getTextAlign() == View.TEXT_ALIGNMENT_TEXT_START) {
            alignRightIcon.setColorFilter(ContextCompat.getColor(this, fontColorRes));
            alignCenterIcon.setColorFilter(ContextCompat.getColor(this, fontColorRes));
            alignLeftIcon.setColorFilter(ContextCompat.getColor(this, accentColorRes));
        } else if (textProperties.getTextAlign() == View.TEXT_ALIGNMENT_TEXT_END) {
            alignRightIcon.setColorFilter(ContextCompat.getColor(this, accentColorRes));
            alignCenterIcon.setColorFilter(ContextCompat.getColor(this, fontColorRes));
            alignLeftIcon.setColorFilter(ContextCompat.getColor(this, fontColorRes));
        }
    }

    /**
     * Fills the shape panes for odd 3D types 1 to 15. With a type's flag at 0 the first pane gets
     * the original and the second a horizontal flip, then the flag becomes 1; the next call
     * reverses the order and resets the flag. Types 7 and 13 also fill panes 3 and 4 in the same
     * pattern, and type 15 adds a 2-pixel top padding to the first two panes. Other values change
     * nothing.
     */
    public void swapMirrorImagesByType(int mirrorType, int width) {
        if (mirrorType == 1) {
            if (flipStateMode1 == 0) {
                shapeImage1.setImageBitmap(sourceBitmap);
                shapeImage2.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                flipStateMode1 = 1;
            } else {
                shapeImage1.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                shapeImage2.setImageBitmap(sourceBitmap);
                flipStateMode1 = 0;
            }
        }

        if (mirrorType == 3) {
            if (flipStateMode3 == 0) {
                shapeImage1.setImageBitmap(sourceBitmap);
                shapeImage2.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                flipStateMode3 = 1;
            } else {
                shapeImage1.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                shapeImage2.setImageBitmap(sourceBitmap);
                flipStateMode3 = 0;
            }
        }

        if (mirrorType == 5) {
            if (flipStateMode5 == 0) {
                shapeImage1.setImageBitmap(sourceBitmap);
                shapeImage2.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                flipStateMode5 = 1;
            } else {
                shapeImage1.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                shapeImage2.setImageBitmap(sourceBitmap);
                flipStateMode5 = 0;
            }
        }

        if (mirrorType == 7) {
            if (flipStateMode7 == 0) {
                shapeImage1.setImageBitmap(sourceBitmap);
                shapeImage2.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                shapeImage3.setImageBitmap(sourceBitmap);
                shapeImage4.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                flipStateMode7 = 1;
            } else {
                shapeImage1.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                shapeImage2.setImageBitmap(sourceBitmap);
                shapeImage3.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                shapeImage4.setImageBitmap(sourceBitmap);
                flipStateMode7 = 0;
            }
        }

        if (mirrorType == 9) {
            if (flipStateMode9 == 0) {
                shapeImage1.setImageBitmap(sourceBitmap);
                shapeImage2.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                flipStateMode9 = 1;
            } else {
                shapeImage1.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                shapeImage2.setImageBitmap(sourceBitmap);
                flipStateMode9 = 0;
            }
        }

        if (mirrorType == 11) {
            if (flipStateMode11 == 0) {
                shapeImage1.setImageBitmap(sourceBitmap);
                shapeImage2.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                flipStateMode11 = 1;
            } else {
                shapeImage1.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                shapeImage2.setImageBitmap(sourceBitmap);
                flipStateMode11 = 0;
            }
        }

        if (mirrorType == 13) {
            if (flipStateMode13 == 0) {
                shapeImage1.setImageBitmap(sourceBitmap);
                shapeImage2.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                shapeImage3.setImageBitmap(sourceBitmap);
                shapeImage4.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                flipStateMode13 = 1;
            } else {
                shapeImage1.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                shapeImage2.setImageBitmap(sourceBitmap);
                shapeImage3.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                shapeImage4.setImageBitmap(sourceBitmap);
                flipStateMode13 = 0;
            }
        }

        if (mirrorType == 15) {
            shapeImage1.setPadding(0, 2, 0, 0);
            shapeImage2.setPadding(0, 2, 0, 0);

            if (flipStateMode15 == 0) {
                shapeImage1.setImageBitmap(sourceBitmap);
                shapeImage2.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                flipStateMode15 = 1;
            } else {
                shapeImage1.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                shapeImage2.setImageBitmap(sourceBitmap);
                flipStateMode15 = 0;
            }
        }
    }

    /**
     * Fills the shape panes for even 3D types 0 to 14, starting the opposite way from the odd
     * types: with the flag at 0 the first pane gets the flipped copy. Types 8 and 12 fill four
     * panes; type 12 starts with the original first. Each call toggles only the flag of its own
     * type.
     */
    public void swapMirrorImagesByIndex(int index) {
        if (index == 0) {
            if (flipStateMode0 == 0) {
                shapeImage1.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                shapeImage2.setImageBitmap(sourceBitmap);
                flipStateMode0 = 1;
            } else {
                shapeImage1.setImageBitmap(sourceBitmap);
                shapeImage2.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                flipStateMode0 = 0;
            }
        }
        if (index == 2) {
            if (flipStateMode2 == 0) {
                shapeImage1.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                shapeImage2.setImageBitmap(sourceBitmap);
                flipStateMode2 = 1;
            } else {
                shapeImage1.setImageBitmap(sourceBitmap);
                shapeImage2.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                flipStateMode2 = 0;
            }
        }
        if (index == 4) {
            if (flipStateMode4 == 0) {
                shapeImage1.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                shapeImage2.setImageBitmap(sourceBitmap);
                flipStateMode4 = 1;
            } else {
                shapeImage1.setImageBitmap(sourceBitmap);
                shapeImage2.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                flipStateMode4 = 0;
            }
        }
        if (index == 6) {
            if (flipStateMode6 == 0) {
                shapeImage1.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                shapeImage2.setImageBitmap(sourceBitmap);
                flipStateMode6 = 1;
            } else {
                shapeImage1.setImageBitmap(sourceBitmap);
                shapeImage2.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                flipStateMode6 = 0;
            }
        }
        if (index == 8) {
            if (flipStateMode8 == 0) {
                shapeImage1.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                shapeImage2.setImageBitmap(sourceBitmap);
                shapeImage3.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                shapeImage4.setImageBitmap(sourceBitmap);
                flipStateMode8 = 1;
            } else {
                shapeImage1.setImageBitmap(sourceBitmap);
                shapeImage2.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                shapeImage3.setImageBitmap(sourceBitmap);
                shapeImage4.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                flipStateMode8 = 0;
            }
        }
        if (index == 10) {
            if (flipStateMode10 == 0) {
                shapeImage1.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                shapeImage2.setImageBitmap(sourceBitmap);
                flipStateMode10 = 1;
            } else {
                shapeImage1.setImageBitmap(sourceBitmap);
                shapeImage2.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                flipStateMode10 = 0;
            }
        }
        if (index == 12) {
            if (flipStateMode12 == 0) {
                shapeImage1.setImageBitmap(sourceBitmap);
                shapeImage2.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                shapeImage3.setImageBitmap(sourceBitmap);
                shapeImage4.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                flipStateMode12 = 1;
            } else {
                shapeImage1.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                shapeImage2.setImageBitmap(sourceBitmap);
                shapeImage3.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                shapeImage4.setImageBitmap(sourceBitmap);
                flipStateMode12 = 0;
            }
        }
        if (index == 14) {
            // The screen size is read here only for logging.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            Log.e("***********", "*************");
            Log.e("wdt ", "" + width);
            Log.e("hgt ", "" + height);
            Log.e("***********", "*************");

            // Type 14 adds 120 pixels of top padding and a 5-pixel gap between the two panes;
            // applyMirrorLayout clears it only when a four-pane type is chosen.
            shapeImage1.setPadding(0, 120, 5, 0);
            shapeImage2.setPadding(5, 120, 0, 0);

            if (flipStateMode14 == 0) {
                shapeImage1.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                shapeImage2.setImageBitmap(sourceBitmap);
                flipStateMode14 = 1;
            } else {
                shapeImage1.setImageBitmap(sourceBitmap);
                shapeImage2.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                flipStateMode14 = 0;
            }
        }
    }

    /**
     * Moves every text control to match textProperties. Setting progress fires the bar listeners,
     * so callers must lower seekBarActive first; the four callers in this class do so just before
     * calling it.
     */
    public void syncControlsWithProperties() {
        fontsAdapter.setSelectedPosition(textProperties.getFontIndex());
        textColorAdapter.setSelectedPosition(textProperties.getTextColorIndex());
        // Stored alpha is shown inverted: alpha 200 puts the bar at 55.
        textOpacitySeekBar.setProgress(255 - textProperties.getTextAlpha());
        opacityValueView.setText(String.valueOf(255 - textProperties.getTextAlpha()));
        borderColorAdapter.setSelectedPosition(textProperties.getBorderColorIndex());
        shadowColorAdapter.setSelectedPosition(textProperties.getShadowColorIndex());
        borderWidthSeekBar.setProgress(textProperties.getBorderWidth());
        borderValueView.setText(String.valueOf(textProperties.getBorderWidth()));
        // The shadow bar is centred at 15 for no offset, so an offset of -3 shows 12 and an offset
        // of 5 shows 20.
        if (textProperties.getDx() == 0) {
            shadowAngleSeekBar.setProgress(15);
        } else {
            shadowAngleSeekBar.setProgress(textProperties.getDx() + 15);
        }

        shadowAngleValueView.setText(String.valueOf(textProperties.getDx()));
        shadowBlurSeekBar.setProgress(textProperties.getShadowRadius());
        shadowBlurValueView.setText(String.valueOf(textProperties.getShadowRadius()));

        bgColorAdapter.setSelectedPosition(textProperties.getBackgroundColorIndex());
        backgroundFullScreenCheckBox.setChecked(textProperties.isFullScreen());
        bgOpacitySeekBar.setProgress(255 - textProperties.getBackgroundAlpha());
        bgOpacityValueView.setText(String.valueOf(255 - textProperties.getBackgroundAlpha()));
        borderRadiusSeekBar.setProgress(textProperties.getBackgroundBorder());
        borderRadiusValueView.setText(String.valueOf(textProperties.getBackgroundBorder()));
        bgHeightSeekBar.setProgress(textProperties.getPaddingHeight());
        bgHeightValueView.setText(String.valueOf(textProperties.getPaddingHeight()));
        bgWidthSeekBar.setProgress(textProperties.getPaddingWidth());
        bgWidthValueView.setText(String.valueOf(textProperties.getPaddingWidth()));

        updateAlignIcons(textProperties);

        // Letter spacing is shown in hundredths: 0.25 becomes 25.
        spacingSeekBar.setProgress((int) (textProperties.getLetterSpacing() * 100));
        int ts = (int) (textProperties.getLetterSpacing() * 100);
        spacingValueView.setText(String.valueOf(ts));

        // The bar shows the raw line spacing value that the spacing listener stored.
        gapingSeekBar.setProgress(textProperties.getLineSpacing());
        gapingValueView.setText(String.valueOf(textProperties.getLineSpacing()));

    }

    /**
     * First load of the picked image. A non-cancellable progress dialog covers the work, the file
     * is compressed to JPEG at quality 50 on a background thread, and the result is then shown in
     * the first mirror pane and given to the GPUImage view as the base for filters.
     */
    private class AsyncLoadData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                sourceBitmap = new Compressor(MirrorActivity.this).setQuality(50).setCompressFormat(Bitmap.CompressFormat.JPEG).compressToBitmap(new File(sourceImagePath));
            } catch (IOException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            mirrorImage2.setVisibility(View.GONE);
            mirrorImage1.setImageBitmap(sourceBitmap);
            gpuImageView.setImage(sourceBitmap);
            Constants.dismissDialogSafely(loadingDialog);
            // Applies mirror preset 0, which reloads the bitmap again through onMirrorSelected.
            onMirrorSelected(0);
        }
    }

    /**
     * Each argument is a visibility value for one of the five text sub-panels; callers pass
     * counterS for the panel to open and counterT for the rest.
     */
    private void setTextPanelVisibility(
            int font,
            int color,
            int style,
            int bg,
            int align
    ) {
        fontRecyclerView.setVisibility(font);
        textColorLayout.setVisibility(color);
        styleLayout.setVisibility(style);
        bgLayout.setVisibility(bg);
        alignLayout.setVisibility(align);
    }

    /**
     * Applies the first value to the mirror list panel, the second to the 3D panel, the third to
     * the filter panel and the sixth to the sticker panel.
     */
    private void setMainPanelVisibility(
            int mirror1,
            int mirror2,
            int mirror3,
            int mirror4,
            int mirror5,
            int mirror6,
            int mirror7

    ) {
        layoutMirror.setVisibility(mirror1);
        layoutMirror3d.setVisibility(mirror2);
        layoutMirrorFilter.setVisibility(mirror3);
        stickerLayoutMain.setVisibility(mirror6);
    }

    /**
     * Applies mirror preset index. The bitmap is reloaded from the file so earlier in-place flips
     * are discarded, then a filtered bitmap replaces it if one exists. Position 0 shows the first
     * pane alone; dimen 4 switches to the four-pane layout (viewMode 1), and dimen 2 to the
     * two-pane frame (viewMode 0) with a vertical or horizontal axis. Other dimen values leave the
     * layouts as they are.
     */
    @Override
    public void onMirrorSelected(int index) {
        selectedMirrorIndex = index;
        try {
            sourceBitmap = new Compressor(this).setQuality(0).compressToBitmap(new File(sourceImagePath));
        } catch (IOException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // The filtered bitmap is used as is, and later flips assign new bitmaps to sourceBitmap
        // only, so filteredBitmap itself stays unflipped.
        if (filteredBitmap != null) {
            sourceBitmap = filteredBitmap;
        }

        if (mirrorList.get(index).getPosition() != 0) {
            mirrorImage2.setVisibility(View.VISIBLE);
        } else {
            mirrorImage2.setVisibility(View.GONE);
            currentMirrorMode = 0;
            mirrorImage1.setImageBitmap(sourceBitmap);
            mirrorImage1.invalidate();
        }

        if (mirrorList.get(index).getDimen() == 4) {
            mainFrameLayout.setVisibility(View.GONE);
            mainLayout1.setVisibility(View.VISIBLE);
            viewMode = 1;
        } else if (mirrorList.get(index).getDimen() == 2) {
            mainFrameLayout.setVisibility(View.VISIBLE);
            mainLayout1.setVisibility(View.GONE);
            viewMode = 0;

            if (mirrorList.get(index).getOrientation() == 1) {
                mainFrameLayout.setOrientation(LinearLayout.VERTICAL);
            } else {
                mainFrameLayout.setOrientation(LinearLayout.HORIZONTAL);
            }
        }

        applyMirrorMode(mirrorList.get(index).getPosition(), mirrorList.get(index).getDimen());
    }

    /**
     * Fills the mirror panes for one mode. Two-pane modes are 1-4, 9-12, 17 and 18; any other
     * count is treated as four panes, with modes 5-8, 13-16, 19 and 20. Modes not listed for the
     * chosen count leave the pane images as they were. Several modes reassign sourceBitmap to a
     * flipped copy midway, so the next pane is flipped from the already-flipped image.
     */
    public void applyMirrorMode(int mirrorMode, int mirrorCount) {
        currentMirrorMode = mirrorMode;
        int imageResourceId;
        if (mirrorCount == 2) {

            // default foreground
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The overlay is cleared first so that only modes 17 and 18 keep it; overlays need
                // API 23 or later.
                mirrorImage2.setForeground(null);
            }

            //apply mirror effect to selected image
            if (mirrorMode == 1) {
                mirrorImage1.setImageBitmap(sourceBitmap);
                mirrorImage2.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));

            } else if (mirrorMode == 2) {
                mirrorImage1.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                mirrorImage2.setImageBitmap(sourceBitmap);

            } else if (mirrorMode == 3) {
                mirrorImage1.setImageBitmap(sourceBitmap);
                mirrorImage2.setImageBitmap(flipBitmap(sourceBitmap, Direction.VERTICAL));

            } else if (mirrorMode == 4) {
                // Mode 4 puts the original in the second pane and a vertical flip in the first.
                mirrorImage2.setImageBitmap(sourceBitmap);
                sourceBitmap = flipBitmap(sourceBitmap, Direction.VERTICAL);
                mirrorImage1.setImageBitmap(sourceBitmap);

            } else if (mirrorMode == 9) {
                // Modes 9 and 10 place the same unflipped bitmap in both panes.
                mirrorImage1.setImageBitmap(sourceBitmap);
                mirrorImage2.setImageBitmap(sourceBitmap);

            } else if (mirrorMode == 10) {
                mirrorImage1.setImageBitmap(sourceBitmap);
                mirrorImage2.setImageBitmap(sourceBitmap);

            } else if (mirrorMode == 11) {
                mirrorImage1.setImageBitmap(sourceBitmap);
                // Horizontal then vertical flip: the second pane holds the image turned half a
                // turn.
                sourceBitmap = flipBitmap(sourceBitmap, Direction.HORIZONTAL);
                mirrorImage2.setImageBitmap(flipBitmap(sourceBitmap, Direction.VERTICAL));

            } else if (mirrorMode == 12) {
                mirrorImage1.setImageBitmap(sourceBitmap);
                sourceBitmap = flipBitmap(sourceBitmap, Direction.VERTICAL);
                mirrorImage2.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));

            } else if (mirrorMode == 17) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    imageResourceId = R.drawable.mirror_effect_forground;
                    mirrorImage2.setForeground(getResources().getDrawable(imageResourceId));
                }
                mirrorImage1.setImageBitmap(sourceBitmap);
                mirrorImage2.setImageBitmap(flipBitmap(sourceBitmap, Direction.VERTICAL));

            } else if (mirrorMode == 18) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    imageResourceId = R.drawable.mirror_effect_forground;
                    mirrorImage2.setForeground(getResources().getDrawable(imageResourceId));
                }
                // Mode 18 is mode 17 applied to a horizontally flipped base: both panes start from
                // the flipped copy, and the second adds a vertical flip.
                sourceBitmap = flipBitmap(sourceBitmap, Direction.HORIZONTAL);
                mirrorImage1.setImageBitmap(sourceBitmap);
                mirrorImage2.setImageBitmap(flipBitmap(sourceBitmap, Direction.VERTICAL));
            }
            //apply new mirror images
            mirrorImage1.invalidate();
            mirrorImage2.invalidate();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The overlays on the lower panes are cleared so only modes 19 and 20 keep them.
                mirrorImage5.setForeground(null);
                mirrorImage6.setForeground(null);
            }
            // Mode 5 with panes numbered 3 to 6: original, horizontal flip, vertical flip, and
            // both flips, which gives a four-way reflection; modes 6, 7 and 8 place the same four
            // images in other panes.
            if (mirrorMode == 5) {
                mirrorImage3.setImageBitmap(sourceBitmap);
                mirrorImage4.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                sourceBitmap = flipBitmap(sourceBitmap, Direction.VERTICAL);
                mirrorImage5.setImageBitmap(sourceBitmap);
                mirrorImage6.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
            } else if (mirrorMode == 6) {
                mirrorImage4.setImageBitmap(sourceBitmap);
                mirrorImage6.setImageBitmap(flipBitmap(sourceBitmap, Direction.VERTICAL));
                sourceBitmap = flipBitmap(sourceBitmap, Direction.HORIZONTAL);
                mirrorImage3.setImageBitmap(sourceBitmap);
                mirrorImage5.setImageBitmap(flipBitmap(sourceBitmap, Direction.VERTICAL));
            } else if (mirrorMode == 7) {
                mirrorImage5.setImageBitmap(sourceBitmap);
                mirrorImage6.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                sourceBitmap = flipBitmap(sourceBitmap, Direction.VERTICAL);
                mirrorImage3.setImageBitmap(sourceBitmap);
                mirrorImage4.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
            } else if (mirrorMode == 8) {
                mirrorImage6.setImageBitmap(sourceBitmap);
                mirrorImage4.setImageBitmap(flipBitmap(sourceBitmap, Direction.VERTICAL));
                sourceBitmap = flipBitmap(sourceBitmap, Direction.HORIZONTAL);
                mirrorImage5.setImageBitmap(sourceBitmap);
                mirrorImage3.setImageBitmap(flipBitmap(sourceBitmap, Direction.VERTICAL));
            } else if (mirrorMode == 13) {
                mirrorImage6.setImageBitmap(sourceBitmap);
                mirrorImage4.setImageBitmap(sourceBitmap);
                mirrorImage5.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                mirrorImage3.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
            } else if (mirrorMode == 14) {
                mirrorImage3.setImageBitmap(sourceBitmap);
                mirrorImage6.setImageBitmap(sourceBitmap);
                mirrorImage4.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                mirrorImage5.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
            } else if (mirrorMode == 15) {
                mirrorImage4.setImageBitmap(sourceBitmap);
                mirrorImage5.setImageBitmap(sourceBitmap);
                mirrorImage3.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                mirrorImage6.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
            } else if (mirrorMode == 16) {
                mirrorImage3.setImageBitmap(sourceBitmap);
                mirrorImage4.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                mirrorImage5.setImageBitmap(sourceBitmap);
                mirrorImage6.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
            } else if (mirrorMode == 19) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    imageResourceId = R.drawable.mirror_effect_forground;
                    mirrorImage5.setForeground(getResources().getDrawable(imageResourceId));
                    mirrorImage6.setForeground(getResources().getDrawable(imageResourceId));
                }
                mirrorImage3.setImageBitmap(sourceBitmap);
                mirrorImage4.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                sourceBitmap = flipBitmap(sourceBitmap, Direction.VERTICAL);
                mirrorImage5.setImageBitmap(sourceBitmap);
                mirrorImage6.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
            } else if (mirrorMode == 20) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    imageResourceId = R.drawable.mirror_effect_forground;
                    mirrorImage5.setForeground(getResources().getDrawable(imageResourceId));
                    mirrorImage6.setForeground(getResources().getDrawable(imageResourceId));
                }
                mirrorImage4.setImageBitmap(sourceBitmap);
                mirrorImage6.setImageBitmap(flipBitmap(sourceBitmap, Direction.VERTICAL));
                sourceBitmap = flipBitmap(sourceBitmap, Direction.HORIZONTAL);
                mirrorImage3.setImageBitmap(sourceBitmap);
                mirrorImage5.setImageBitmap(flipBitmap(sourceBitmap, Direction.VERTICAL));
            }

            mirrorImage3.invalidate();
            mirrorImage4.invalidate();
            mirrorImage3.invalidate();
            mirrorImage6.invalidate();
        }
    }

    /**
     * Refills the shape panes for a 3D preset without touching the flip flags: even types always
     * put the flipped copy first and odd types the original first. Unlike applyMirrorLayout, it
     * does not clear pane padding.
     */
    private void applyMirrorImages(int mirrorType, int mirrorCount) {
        if (mirrorCount == 2) {
            currentMirrorType = 0;
            shapeLayout.setWeightSum(2);
            shapeImage3.setVisibility(View.GONE);
            shapeImage4.setVisibility(View.GONE);

            if (mirrorType % 2 == 0) {
                shapeImage1.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                shapeImage2.setImageBitmap(sourceBitmap);
            } else {
                shapeImage1.setImageBitmap(sourceBitmap);
                shapeImage2.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
            }
            shapeImage1.invalidate();
            shapeImage2.invalidate();
        } else {
            currentMirrorType = mirrorType;
            shapeLayout.setWeightSum(4);

            shapeImage3.setVisibility(View.VISIBLE);
            shapeImage4.setVisibility(View.VISIBLE);
            if (mirrorType % 2 == 0) {
                shapeImage1.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                shapeImage2.setImageBitmap(sourceBitmap);
                shapeImage3.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                shapeImage4.setImageBitmap(sourceBitmap);
            } else {
                shapeImage1.setImageBitmap(sourceBitmap);
                shapeImage2.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
                shapeImage3.setImageBitmap(sourceBitmap);
                shapeImage4.setImageBitmap(flipBitmap(sourceBitmap, Direction.HORIZONTAL));
            }
            shapeImage1.invalidate();
            shapeImage2.invalidate();
            shapeImage3.invalidate();
            shapeImage4.invalidate();
        }
    }

    /**
     * Applies 3D preset threeDType. The bitmap is reloaded from the file, then replaced by the
     * filtered bitmap if one exists. Both mirror layouts are hidden, the preset's shape image is
     * shown, and applyMirrorLayout fills the panes, toggling that type's flip flag.
     */
    @Override
    public void onThreeDEffectSelected(int threeDType) {
        selectedThreeDIndex = threeDType;
        try {
            sourceBitmap = new Compressor(this).setQuality(0).compressToBitmap(new File(sourceImagePath));
        } catch (IOException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        if (filteredBitmap != null) {
            sourceBitmap = filteredBitmap;
        }
        isThreeDMode = 1;
        mainFrameLayout.setVisibility(View.GONE);
        mainLayout1.setVisibility(View.GONE);
        shapeImage.setImageResource(threeDList.get(threeDType).getShape());
        applyMirrorLayout(threeDList.get(threeDType).getPosition(), threeDList.get(threeDType).getDimen(), threeDList.get(threeDType).getWidth());

    }

    /**
     * Re-applies a 3D effect without reloading from the file and without toggling the flip state.
     * onSubCategorySelected calls it when useFilterCache is set.
     */
    public void applyThreeDEffect(int value) {
        selectedThreeDIndex = value;
        if (filteredBitmap != null) {
            sourceBitmap = filteredBitmap;
        }
        isThreeDMode = 1;
        mainFrameLayout.setVisibility(View.GONE);
        mainLayout1.setVisibility(View.GONE);
        shapeImage.setImageResource(threeDList.get(value).getShape());
        // Pane order comes from the type's parity alone here, so re-filtering keeps the
        // arrangement stable.
        applyMirrorImages(threeDList.get(value).getPosition(), threeDList.get(value).getDimen());
    }

    /**
     * Handles back, close, showing and hiding the text tools, and the text save button. Showing
     * opens the tool row and, if the text control panel was hidden, opens it on the font panel;
     * hiding returns to the plain text mode.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgCloseText:
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.ivShow:
                showTextIcon.setVisibility(View.GONE);
                hideTextIcon.setVisibility(View.VISIBLE);
                textToolRecycler.setVisibility(View.VISIBLE);
                addTextButton.setVisibility(View.GONE);
                if (textFilterControl.getVisibility() == View.GONE) {
                    textFilterControl.setVisibility(View.VISIBLE);
                    setTextPanelVisibility(
                            Constants.counterS,
                            Constants.counterT,
                            Constants.counterT,
                            Constants.counterT,
                            Constants.counterT
                    );
                }
                addTextAdapter.selectPosition(1);
                toolType = ToolType.TextMenu;
                break;
            case R.id.ivHide:
                showTextIcon.setVisibility(View.VISIBLE);
                hideTextIcon.setVisibility(View.GONE);
                addTextButton.setVisibility(View.VISIBLE);
                textToolRecycler.setVisibility(View.GONE);
                toolType = ToolType.TEXT;
                textFilterControl.setVisibility(View.GONE);
                break;
            case R.id.imgSaveText:
                // In TextMenu the save button only collapses the tools back to the plain text
                // mode; in any other mode it acts as back.
                if (toolType == ToolType.TextMenu) {
                    addTextButton.setVisibility(View.VISIBLE);
                    textToolRecycler.setVisibility(View.GONE);
                    toolType = ToolType.TEXT;
                    textFilterControl.setVisibility(View.GONE);
                    hideTextIcon.setVisibility(View.GONE);
                    showTextIcon.setVisibility(View.VISIBLE);
                } else {
                    onBackPressed();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: views are bound in initViews before the touch listeners and tabs use them.
     * The capture square is sized after the first layout pass. The rewarded ad loads once the
     * Mobile Ads SDK reports initialisation; the save interstitial starts loading right away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror);

        // Progress dialog shown by AsyncLoadData while the image is compressed.
        loadingDialog = new dmax.dialog.SpotsDialog(this, "Please Wait...", R.style.Custom);

        fromSource = getIntent().getStringExtra(Constants.fromKey);

        initViews();
        initTouchListeners();

        // Shown for one second before the save interstitial.
        adDialog = new SpotsDialog(this, "Showing ADS...", R.style.Custom);

        //get display width
        screenWidthPx = getResources().getDisplayMetrics().widthPixels;
        initBottomTabs();
        topLayer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself so the capture square is sized only once, from the first layout.
                topLayer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Pixels are turned into dp with the system density; for example, 1080 px at
                // density 3.0 gives 360 dp.
                int widthDp = (int) (topLayer.getMeasuredWidth() / Resources.getSystem().getDisplayMetrics().density);
                int heightDp = (int) (topLayer.getMeasuredHeight() / Resources.getSystem().getDisplayMetrics().density);

                screenWidthDp = widthDp;
                screenHeightDp = heightDp;

                //set sq dp for top panel frame
                if (screenWidthDp < screenHeightDp) {

                    squareDp = screenWidthDp;
                    squareDpInner = squareDp;
                } else {
                    squareDp = screenHeightDp;
                    squareDpInner = squareDp;
                }

                //get converted px from dp for top panel frame
                int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, squareDp, activity.getResources().getDisplayMetrics());
                int pixelsInner = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, squareDpInner, activity.getResources().getDisplayMetrics());

                //set layout params
                captureLayoutParams = new LinearLayout.LayoutParams(pixels, pixelsInner);
                captureLayout.setLayoutParams(captureLayoutParams);

            }
        });


        setupNoOp();

        OnInitializationCompleteListener initializationCompleteListener = new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                if (MyRemoteConfig.getInstance().getRewardedInterstitialId() != null)
                    loadRewardedAd(MyRemoteConfig.getInstance().getRewardedInterstitialId());
                else loadRewardedAd(getResources().getString(R.string.admob_rewarded_interstitial_ads));
            }
        };
        MobileAds.initialize(this, initializationCompleteListener);

        // Remote-config IDs take precedence over the IDs in string resources.
        if (MyRemoteConfig.getInstance().getMirrorSaveInterstitialId() != null)
            loadInterstitialAd(MyRemoteConfig.getInstance().getMirrorSaveInterstitialId());
        else loadInterstitialAd(getResources().getString(R.string.admob_mirror_save_interstitial));
    }

    /**
     * Binds the views, starts the image load and the sticker scan, and wires the sticker view and
     * every text control. Text controls are initialised last, after operationTextView is bound, so
     * that no control handler can fire before the preview view exists.
     */
    private void initViews() {
        bottomLayout = findViewById(R.id.bottomLt);
        addTextStickerLayout = findViewById(R.id.rlAddTextSticker);
        addTextStickerLayout.setVisibility(View.GONE);

        watermarkView = findViewById(R.id.txtWatermark);
        // the watermark is always hidden
        if (1 == 1) {
            watermarkView.setVisibility(View.GONE);
        }

        // The old list is cleared, then the field is pointed at a new list from DataBinder, which
        // the mirror adapter receives below.
        mirrorList.clear();
        mirrorList = DataBinder.getMirrors();


        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

        saveMirrorButton = (Button) findViewById(R.id.btnSaveMirror);
        stickerViewPager = (ViewPager) findViewById(R.id.sticker_viewpaper);
        recyclerTabLayout = (RecyclerTabLayout) findViewById(R.id.recycler_tab_layout);
        mainFrameLayout = (LinearLayout) findViewById(R.id.mainFrameLayout);
        topLayer = (LinearLayout) findViewById(R.id.topLayer);
        captureLayout = (LinearLayout) findViewById(R.id.captureLayout);
        mainLayout1 = (LinearLayout) findViewById(R.id.mainLayout1);

        borderLayout = (RelativeLayout) findViewById(R.id.borderRelative);

        submenuLayout = (RelativeLayout) findViewById(R.id.submenulayout);
        submenuLayout.setVisibility(View.GONE);
        shapeLayout = (LinearLayout) findViewById(R.id.shapeLayout);

        shapeImage = (ImageView) findViewById(R.id.shapeImageView);
        shapeImage1 = (TouchImageViewWidget) findViewById(R.id.shapeImageView1);
        shapeImage2 = (TouchImageViewWidget) findViewById(R.id.shapeImageView2);
        shapeImage3 = (TouchImageViewWidget) findViewById(R.id.shapeImageView3);
        shapeImage4 = (TouchImageViewWidget) findViewById(R.id.shapeImageView4);
        mirrorImage1 = (TouchImageViewWidget) findViewById(R.id.imageView1);
        mirrorImage2 = (TouchImageViewWidget) findViewById(R.id.imageView2);
        mirrorImage3 = (TouchImageViewWidget) findViewById(R.id.imageView3);
        mirrorImage4 = (TouchImageViewWidget) findViewById(R.id.imageView4);
        mirrorImage5 = (TouchImageViewWidget) findViewById(R.id.imageView5);
        mirrorImage6 = (TouchImageViewWidget) findViewById(R.id.imageView6);

        layoutMirror = (LinearLayout) findViewById(R.id.layout_mirror);
        layoutMirror3d = (LinearLayout) findViewById(R.id.layout_mirror_3d);
        layoutMirrorFilter = (LinearLayout) findViewById(R.id.layout_mirror_filter);

        recyclerViewMirror = (RecyclerView) findViewById(R.id.recyclerViewMirror);
        recyclerViewMirror3D = (RecyclerView) findViewById(R.id.recyclerViewMirror3D);
        rvFilterCat = (RecyclerView) findViewById(R.id.rvFilterCat);
        recyclerViewMirrorFilter = (RecyclerView) findViewById(R.id.recyclerViewMirrorFilter);

        recyclerViewMirror.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewMirror3D.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewMirrorFilter.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rvFilterCat.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        mirrorAdapter = new MirrorAdapter(activity, mirrorList);

        recyclerViewMirror.setAdapter(mirrorAdapter);


        // The screen starts on the two-pane frame.
        viewMode = 0;
        mainFrameLayout.setVisibility(View.VISIBLE);
        mainLayout1.setVisibility(View.GONE);

        gpuImageView = (GPUImageView) findViewById(R.id.gpuImageView);

        //get input source image path
        sourceImagePath = getIntent().getExtras().getStringArrayList("KEY_DATA_RESULT").get(0);

        // Compression runs only when a path is present.
        if (sourceImagePath != null) {
            //load and compress the source image
            new AsyncLoadData().execute();
        }

        stickerLayoutMain = (LinearLayout) findViewById(R.id.stickerlayoutmain);
        downloadMoreStickerLayout = (LinearLayout) findViewById(R.id.llDownloadMoreSticker);
        downloadMoreStickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MirrorActivity.this, Pattern_Sticker_Spiral_Template_DownloadActivity.class);
                intent.putExtra(Constants.resNameKey, Constants.stickerKey);
                intent.putExtra(Constants.fromKey, Constants.editKey);
                // Request code 9 is matched in onActivityResult to reload stickers after the store
                // screen returns.
                startActivityForResult(intent, 9);
                Helper.slideRightTransition(MirrorActivity.this);
            }
        });

        // Default properties give the text controls an object to write into before any text has
        // been entered.
        textProperties = AddTextProperties.createDefault();
        addTextLayout = findViewById(R.id.addTextLayout);
        textFilterControl = findViewById(R.id.textFilterControl);
        addTextButton = findViewById(R.id.btnAddText);
        textToolRecycler = findViewById(R.id.rvTextToolControl);
        textToolRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        textToolRecycler.setAdapter(addTextAdapter);
        textToolRecycler.setVisibility(View.GONE);
        addTextButton.setOnClickListener(this::onTextToolClick);
        showTextIcon = findViewById(R.id.ivShow);
        hideTextIcon = findViewById(R.id.ivHide);
        showTextIcon.setOnClickListener(this);
        hideTextIcon.setOnClickListener(this);
        fontRecyclerView = findViewById(R.id.rvFont);
        textColorLayout = findViewById(R.id.textColorLayout);
        textColorRecycler = findViewById(R.id.rvColor);
        textOpacitySeekBar = findViewById(R.id.textColorOpacity);
        opacityValueView = findViewById(R.id.tvOpacity);
        styleLayout = findViewById(R.id.styleLayout);
        borderButton = findViewById(R.id.btnBorder);
        shadowButton = findViewById(R.id.btnShadow);
        borderColorRecycler = findViewById(R.id.rvBorderColor);
        borderWidthSeekBar = findViewById(R.id.textBorderSeekBar);
        borderValueView = findViewById(R.id.tvBorderValue);
        shadowColorRecycler = findViewById(R.id.rvShadowColor);
        shadowAngleSeekBar = findViewById(R.id.textAngleSeekBar);
        shadowBlurSeekBar = findViewById(R.id.textBlurSeekBar);
        shadowAngleValueView = findViewById(R.id.tvAngleValue);
        shadowBlurValueView = findViewById(R.id.tvBlurValue);
        borderScrollView = findViewById(R.id.rlBorder);
        shadowScrollView = findViewById(R.id.rlShadow);
        bgLayout = findViewById(R.id.BGLayout);
        bgColorRecycler = findViewById(R.id.rvBGColor);
        bgOpacitySeekBar = findViewById(R.id.BGColorOpacity);
        bgOpacityValueView = findViewById(R.id.tvBGOpacityValue);
        backgroundFullScreenCheckBox = findViewById(R.id.backgroundFullScreen);
        borderRadiusSeekBar = findViewById(R.id.textBorderRadiusSeekBar);
        borderRadiusValueView = findViewById(R.id.tvBorderRadiusValue);
        bgWidthSeekBar = findViewById(R.id.textBGWidthSeekBar);
        bgWidthValueView = findViewById(R.id.tvBGWidthValue);
        bgHeightSeekBar = findViewById(R.id.textBGHeightSeekBar);
        bgHeightValueView = findViewById(R.id.tvBGHeightValue);
        alignLayout = findViewById(R.id.AlignLayout);
        alignLeftIcon = findViewById(R.id.ivAlignLeft);
        alignCenterIcon = findViewById(R.id.ivAlignCenter);
        alignRightIcon = findViewById(R.id.ivAlignRight);
        spacingSeekBar = findViewById(R.id.textSpacingSeekBar);
        spacingValueView = findViewById(R.id.tvSpacingValue);
        gapingSeekBar = findViewById(R.id.textGapingSeekBar);
        gapingValueView = findViewById(R.id.tvGapingValue);

        stickerView = (StickerView) findViewById(R.id.sticker_view);

        // All main panels start with the hidden value; a tab click opens one.
        setMainPanelVisibility(
                Constants.counterT,
                Constants.counterT,
                Constants.counterT,
                Constants.counterT,
                Constants.counterT,
                Constants.counterT,
                Constants.counterT
        );

        // Each corner icon pairs a drawable, a numeric position argument and a name with the event
        // it fires on the handled sticker.
        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.border_cancel_icon),
                0, "REMOVE");
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.border_move_icon),
                3, "ZOOM");
        zoomIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.border_flip_icon),
                1, "FLIP");
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        BitmapStickerIcon editIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.border_edit_icon),
                1, "EDIT");
        editIcon.setIconEvent(new EditTextIconEvent());

        BitmapStickerIcon alignIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.border_center_icon),
                2, "ALIGN_HORIZONTALLY");
        alignIcon.setIconEvent(new AlignHorizontallyEvent());

        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon, editIcon, alignIcon));

        // Stickers stay editable; saveImage locks them only while it captures.
        stickerView.setLocked(false);

        stickerView.setConstrained(true);
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            // Double-tapping a text sticker hides it and reopens the editor on its properties.
            // Back with empty text removes it; otherwise it is shown again. Done replaces it with
            // a new text sticker carrying the edited properties and reloads the controls.
            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    if (submenuLayout.getVisibility() == View.VISIBLE) {
                        bottomLayout.setVisibility(View.GONE);
                        addTextStickerLayout.setVisibility(View.VISIBLE);
                        toolType = ToolType.TEXT;
                    }
                    sticker.setShow(false);
                    stickerView.setHandlingSticker(null);
                    hideTextIcon.setVisibility(View.GONE);
                    showTextIcon.setVisibility(View.VISIBLE);


                    textEditDialog = TextEditDialogFragment.showWithProperties(MirrorActivity.this, ((TextSticker) sticker).getAddTextProperties(), operationTextView);
                    textEditor = new TextEditDialogFragment.TextEditor() {
                        @Override
                        public void onBackButton() {
                            if (operationTextView.getText().equals("")) {
                                bottomLayout.setVisibility(View.GONE);
                                addTextStickerLayout.setVisibility(viewMode);
                                addTextButton.setVisibility(View.VISIBLE);
                                textToolRecycler.setVisibility(View.GONE);
                                toolType = ToolType.TEXT;
                                textFilterControl.setVisibility(View.GONE);
                                stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                                hideTextIcon.setVisibility(View.GONE);
                                showTextIcon.setVisibility(View.GONE);
                            } else {
                                stickerView.showLastHandlingSticker();
                            }
                        }

                        @Override
                        public void onDone(AddTextProperties textProperties) {
                            // The tool row is expanded here only when the tool type is STICKER.
                            if (toolType == ToolType.STICKER) {
                                textToolRecycler.setVisibility(View.VISIBLE);
                                addTextButton.setVisibility(View.GONE);
                                if (textFilterControl.getVisibility() == View.GONE) {
                                    textFilterControl.setVisibility(View.VISIBLE);
                                    setTextPanelVisibility(
                                            Constants.counterS,
                                            Constants.counterT,
                                            Constants.counterT,
                                            Constants.counterT,
                                            Constants.counterT
                                    );
                                }
                            }
                            MirrorActivity.this.textProperties = textProperties;
                            addTextAdapter.selectPosition(1);
                            stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                            currentTextSticker = new TextSticker(MirrorActivity.this);
                            stickerView.addSticker(currentTextSticker);
                            seekBarActive = false;
                            syncControlsWithProperties();
                            currentTextSticker.setAddTextProperties(MirrorActivity.this.textProperties);

                            hideTextIcon.setVisibility(View.VISIBLE);
                            showTextIcon.setVisibility(View.GONE);
                        }
                    };
                    textEditDialog.setOnTextEditorListener(textEditor);
                }
            }

            @Override
            public void onStickerClicked(Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {

            }

            @Override
            public void onAddSticker() {
                Log.d(tag, "Sticker Added...");
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                // Deleting a text sticker while its tools are open collapses them to the plain
                // text mode.
                if (sticker instanceof TextSticker) {
                    if (toolType == ToolType.TextMenu) {
                        addTextButton.setVisibility(View.VISIBLE);
                        textToolRecycler.setVisibility(View.GONE);
                        toolType = ToolType.TEXT;
                        textFilterControl.setVisibility(View.GONE);
                        hideTextIcon.setVisibility(View.GONE);
                    }
                    showTextIcon.setVisibility(View.GONE);

                }
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {

            }

            @Override
            public void onStickerMoved(float dx, float dy) {

            }

            // Touching a text sticker makes it current, opens its tools on the font panel, loads
            // its properties into the controls with the flag lowered, and restyles the preview
            // from them.
            @Override
            public void onStickerTouchedDown(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    if (submenuLayout.getVisibility() == View.VISIBLE) {
                        hideSubMenu();
                    }
                    addTextStickerLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    textToolRecycler.setVisibility(View.VISIBLE);
                    addTextButton.setVisibility(View.GONE);
                    if (textFilterControl.getVisibility() == View.GONE) {
                        textFilterControl.setVisibility(View.VISIBLE);
                        setTextPanelVisibility(
                                Constants.counterS,
                                Constants.counterT,
                                Constants.counterT,
                                Constants.counterT,
                                Constants.counterT
                        );
                    }
                    addTextAdapter.selectPosition(1);
                    toolType = ToolType.TextMenu;
                    textProperties = ((TextSticker) sticker).getAddTextProperties();
                    currentTextSticker = (TextSticker) stickerView.getCurrentSticker();

                    hideTextIcon.setVisibility(View.VISIBLE);
                    showTextIcon.setVisibility(View.GONE);
                    seekBarActive = false;
                    syncControlsWithProperties();
                    applyTextProperties();
                }
                // Touching a bitmap sticker collapses any open text tools, then closes the submenu
                // or leaves the plain text mode through onBackPressed.
                if (sticker instanceof DrawableSticker) {
                    if (toolType == ToolType.TextMenu) {
                        addTextButton.setVisibility(View.VISIBLE);
                        textToolRecycler.setVisibility(View.GONE);
                        toolType = ToolType.TEXT;
                        textFilterControl.setVisibility(View.GONE);
                        hideTextIcon.setVisibility(View.GONE);
                        showTextIcon.setVisibility(View.VISIBLE);
                    }
                    if (submenuLayout.getVisibility() == View.VISIBLE) {
                        onBackPressed();
                    } else if (toolType == ToolType.TEXT) {
                        onBackPressed();
                    }
                }
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }

            @Override
            public void onStickerScaled(float dx, float dy) {

            }

            @Override
            public void onStickerRotated(float dx, float dy) {

            }

            @Override
            public void onStickerAdded(Sticker sticker) {
                Log.d(tag, "Sticker Added...");
            }
        });
        // Starts the background scan that fills the sticker pager.
        loadStickerData();

        operationTextView = findViewById(R.id.operationTvMirror);
        initFontControls();
        initTextColorControls();
        initBorderShadowControls();
        initBackgroundControls();
        initTextAlignListeners();
    }

    /**
     * Restyles the preview view from textProperties. Background colour, alpha and rounded corners
     * apply only when showBackground is set, and a rounded drawable replaces the plain colour when
     * a radius is stored. The final horizontal padding is the stored width converted from dp,
     * since the later padding call overrides the earlier raw-pixel one.
     */
    public void applyTextProperties() {
        if (textProperties.isFullScreen()) {
            operationTextView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        }
        if (textProperties.isShowBackground()) {
            if (textProperties.getBackgroundColor() != 0) {
                operationTextView.setBackgroundColor(textProperties.getBackgroundColor());
            }
            if (textProperties.getBackgroundAlpha() < 255) {
                int red = Color.red(textProperties.getBackgroundColor());
                int green = Color.green(textProperties.getBackgroundColor());
                int blue = Color.blue(textProperties.getBackgroundColor());
                operationTextView.setBackgroundColor(Color.argb(textProperties.getBackgroundAlpha(), red, green, blue));
            }
            if (textProperties.getBackgroundBorder() > 0) {
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(SystemUtil.dpToPx(this, textProperties.getBackgroundBorder()));
                int red = Color.red(textProperties.getBackgroundColor());
                int green = Color.green(textProperties.getBackgroundColor());
                int blue = Color.blue(textProperties.getBackgroundColor());
                shape.setColor(Color.argb(textProperties.getBackgroundAlpha(), red, green, blue));
                operationTextView.setBackground(shape);
            }
        }
        if (textProperties.getPaddingHeight() > 0) {
            operationTextView.setPadding(operationTextView.getPaddingLeft(), SystemUtil.dpToPx(this, textProperties.getPaddingHeight()), operationTextView.getPaddingRight(), SystemUtil.dpToPx(this, textProperties.getPaddingHeight()));
        }
        if (textProperties.getPaddingWidth() > 0) {
            operationTextView.setPadding(textProperties.getPaddingWidth(), operationTextView.getPaddingTop(), textProperties.getPaddingWidth(), operationTextView.getPaddingBottom());
        }
        operationTextView.setText(textProperties.getText());
        operationTextView.setLetterSpacing(textProperties.getLetterSpacing());
        operationTextView.setLineSpacing(textProperties.getLineSpacingExtra(), textProperties.getLineSpacingMultiplier());
        operationTextView.setPadding(SystemUtil.dpToPx(this, textProperties.getPaddingWidth()), operationTextView.getPaddingTop(),
                SystemUtil.dpToPx(this, textProperties.getPaddingWidth()), operationTextView.getPaddingBottom());
        operationTextView.setTextColor(textProperties.getTextColor());
        operationTextView.setTextAlignment(textProperties.getTextAlign());
        operationTextView.setTextSize(textProperties.getTextSize());
        operationTextView.setTypeface(textProperties.getTypeface());
        operationTextView.invalidate();
    }

    /**
     * Builds six bottom tabs over empty fragments with paging disabled, so tabs only switch
     * panels. Tabs 0 to 3 toggle a submenu, tab 4 opens the text editor, and tab 5 offers the
     * rewarded ad; tab 5 is hidden at start.
     */
    private void initBottomTabs() {
        final ViewGroup scrollTabLayout = (ViewGroup) findViewById(R.id.tabBottom);

        View customTabView = LayoutInflater.from(this).inflate(R.layout.custom_tab_bottom_collage, scrollTabLayout, false);
        scrollTabLayout.addView(customTabView);

        final CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.viewPagerBottom);
        smartTabLayout = (SmartTabLayout) findViewById(R.id.viewPagerBottomTab);

        viewPager.setPagingEnabled(false);
        smartTabLayout.setDividerColors(ContextCompat.getColor(activity, R.color.transparent));

        final LayoutInflater inflater = LayoutInflater.from(smartTabLayout.getContext());

        SmartTabLayout.TabProvider tabProvider = new SmartTabLayout.TabProvider() {
            @Override
            public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                View tabView = inflater.inflate(R.layout.custom_tab_bottom_single_item_collage, container, false);
                ImageView img_collage = (ImageView) tabView.findViewById(R.id.img_collage);
                TextView txth = (TextView) tabView.findViewById(R.id.textView);
                switch (position) {
                    case 0:
                        img_collage.setImageResource(R.drawable.ic_mirror);
                        txth.setText("镜像");
                        break;
                    case 1:
                        img_collage.setImageResource(R.drawable.ic_3d_mirror);
                        txth.setText("3D镜像");
                        break;
                    case 2:
                        img_collage.setImageResource(R.drawable.ic_filter);
                        txth.setText("滤镜");
                        break;
                    case 3:
                        img_collage.setImageResource(R.drawable.ic_sticker);
                        txth.setText(Constants.stickerKey);
                        break;
                    case 4:
                        img_collage.setImageResource(R.drawable.ic_text);
                        txth.setText("文本");
                        break;
                    case 5:
                        img_collage.setImageResource(R.drawable.ic_watermark);
                        txth.setText("水印");
                        break;
                    default:
                        // Only positions 0 to 5 have a tab; any other position throws.
                        throw new IllegalStateException("Invalid position: " + position);
                }
                return tabView;

            }
        };
        smartTabLayout.setCustomTabView(tabProvider);

        FragmentPagerItems pages = new FragmentPagerItems(activity);
        // The tab bar creates one tab per page, so the six empty fragments must match the six tab
        // positions above.
        pages.add(FragmentPagerItem.of("Fragment_Empty", Fragment_Empty.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", Fragment_Empty.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", Fragment_Empty.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", Fragment_Empty.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", Fragment_Empty.class));
        pages.add(FragmentPagerItem.of("Fragment_Empty", Fragment_Empty.class));

        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);

        viewPager.setAdapter(adapter);

        smartTabLayout.setViewPager(viewPager);
        smartTabLayout.setSelected(false);
        smartTabLayout.getTabAt(0).setSelected(false);
        smartTabLayout.getTabAt(4).setSelected(false);
        // the watermark tab is always hidden
        if (1 == 1) {
            smartTabLayout.getTabAt(5).setVisibility(View.GONE);
        }

        smartTabLayout.setOnTabClickListener(new SmartTabLayout.OnTabClickListener() {
            @Override
            public void onTabClicked(int position) {
                switch (position) {
                    case 0:

                        // The tab's selected state records whether its submenu is open: a second
                        // tap hides the panels and the submenu and clears the selection.
                        if (smartTabLayout.getTabAt(position).isSelected()) {
                            setMainPanelVisibility(
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT
                            );
                            submenuLayout.setVisibility(View.GONE);
                            smartTabLayout.getTabAt(position).setSelected(false);
                        } else {
                            smartTabLayout.getTabAt(position).setSelected(true);
                            submenuLayout.startAnimation(slideUpAnim);
                            submenuLayout.setVisibility(View.VISIBLE);
                            currentMode = 0;
                            setMainPanelVisibility(
                                    Constants.counterS,
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT
                            );
                            // Switching to mirror mode hides the shape layer and restores
                            // whichever mirror layout viewMode points to.
                            shapeImage.setVisibility(View.GONE);
                            shapeLayout.setVisibility(View.GONE);
                            if (viewMode == 0) {
                                mainFrameLayout.setVisibility(View.VISIBLE);
                                mainLayout1.setVisibility(View.GONE);
                            } else if (viewMode == 1) {
                                mainFrameLayout.setVisibility(View.GONE);
                                mainLayout1.setVisibility(View.VISIBLE);
                            }
                        }

                        break;
                    case 1:

                        if (smartTabLayout.getTabAt(position).isSelected()) {
                            setMainPanelVisibility(
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT
                            );
                            submenuLayout.setVisibility(View.GONE);
                            smartTabLayout.getTabAt(position).setSelected(false);
                        } else {
                            // The 3D preset list and its adapter are created on the first opening
                            // only.
                            if (threeDList.size() == 0) {
                                threeDList.clear();
                                threeDList = DataBinder.getThreeDEffects();
                                threeDAdapter = new ThreeDEffectAdapter(activity, threeDList);
                                recyclerViewMirror3D.setAdapter(threeDAdapter);
                            }

                            smartTabLayout.getTabAt(position).setSelected(true);
                            submenuLayout.startAnimation(slideUpAnim);
                            submenuLayout.setVisibility(View.VISIBLE);
                            currentMode = 1;
                            setMainPanelVisibility(
                                    Constants.counterT,
                                    Constants.counterS,
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT
                            );
                            // Once a 3D preset has been applied, reopening the tab keeps both
                            // mirror layouts hidden behind the shape layer.
                            if (isThreeDMode == 1) {
                                mainFrameLayout.setVisibility(View.GONE);
                                mainLayout1.setVisibility(View.GONE);
                            }
                            shapeImage.setVisibility(View.VISIBLE);
                            shapeLayout.setVisibility(View.VISIBLE);
                            // On the first opening with no filter applied, the no-filter path
                            // runs with currentMode 1. With a filter applied, the 3D effect is
                            // selected directly on the filtered bitmap instead.
                            // After 100 ms it reselects 3D effect selectedThreeDIndex, which is 0
                            // at the start. selectedSubCategory may still be null here, and filter
                            // type 0 never reads it.
                            if (firstFilterOpen) {
                                if (filteredBitmap == null) {
                                    onSubCategorySelected(selectedSubCategory, 0, false);
                                } else {
                                    onThreeDEffectSelected(selectedThreeDIndex);
                                }
                                firstFilterOpen = false;
                            }

                        }

                        break;

                    case 2:

                        if (smartTabLayout.getTabAt(position).isSelected()) {
                            setMainPanelVisibility(
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT
                            );
                            submenuLayout.setVisibility(View.GONE);
                            smartTabLayout.getTabAt(position).setSelected(false);
                        } else {
                            // The filter lists are created on the first opening only; the first
                            // subcategory of the first filter becomes the selected one, so later
                            // filter calls have a category.
                            if (filterList.size() == 0) {
                                filterList.clear();
                                filterList = DataBinder.getFilters();
                                selectedSubCategory = (SubCategory) filterList.get(0).getL().get(0);
                                filterMainAdapter = new FilterMainCategoryAdapter(activity, filterList, MirrorActivity.this);
                                rvFilterCat.setAdapter(filterMainAdapter);
                                filterSubAdapter = new FilterSubCategoryAdapter(activity, filterList, MirrorActivity.this);
                                recyclerViewMirrorFilter.setAdapter(filterSubAdapter);
                            }
                            smartTabLayout.getTabAt(position).setSelected(true);
                            setMainPanelVisibility(
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterS,
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT
                            );
                            submenuLayout.startAnimation(slideUpAnim);
                            submenuLayout.setVisibility(View.VISIBLE);
                        }

                        break;
                    case 3:
                        if (smartTabLayout.getTabAt(position).isSelected()) {
                            setMainPanelVisibility(
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT
                            );
                            submenuLayout.setVisibility(View.GONE);
                            smartTabLayout.getTabAt(position).setSelected(false);
                        } else {
                            smartTabLayout.getTabAt(position).setSelected(true);
                            setMainPanelVisibility(
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterT,
                                    Constants.counterS,
                                    Constants.counterT
                            );
                            submenuLayout.startAnimation(slideUpAnim);
                            submenuLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 4:
                        // The text tab does not stay selected; it opens the editor for a new text
                        // and enters the plain text mode.
                        smartTabLayout.getTabAt(position).setSelected(false);
                        showTextEditDialog();
                        toolType = ToolType.TEXT;

                        setMainPanelVisibility(
                                Constants.counterT,
                                Constants.counterT,
                                Constants.counterT,
                                Constants.counterT,
                                Constants.counterT,
                                Constants.counterT,
                                Constants.counterT
                        );

                        break;
                    case 5:
                        smartTabLayout.getTabAt(position).setSelected(true);
                        setMainPanelVisibility(
                                Constants.counterT,
                                Constants.counterT,
                                Constants.counterT,
                                Constants.counterT,
                                Constants.counterT,
                                Constants.counterT,
                                Constants.counterT
                        );

                        submenuLayout.setVisibility(View.GONE);

                        // With a rewarded ad loaded, a non-cancellable dialog leads to the reward
                        // prompt, which shows the ad's reward amount and type.
                        if (rewardedAd != null) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                            alert.setTitle("Remove Watermark");
                            alert.setMessage("Watch Ads to remove watermark from photo.");

                            alert.setPositiveButton("Watch Ads", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    RewardItem rewardItem = rewardedAd.getRewardItem();
                                    int coins = rewardItem.getAmount();
                                    String type = rewardItem.getType();
                                    showAdDialog(coins, type);

                                    dialogInterface.dismiss();
                                }
                            });
                            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            alert.setCancelable(false);
                            alert.show();

                        } else {
                            // Without a loaded ad, a connected device gets a wait message and a
                            // load is started unless one is already running; an offline device
                            // gets an error toast.
                            if (DataBinder.isNetworkConnected(activity)) {
                                Toast.makeText(activity, "Please Wait Ads is Loaded!", Toast.LENGTH_LONG).show();
                                if (!rewardedAdLoading) {
                                    if (MyRemoteConfig.getInstance().getRewardedInterstitialId() != null)
                                        loadRewardedAd(MyRemoteConfig.getInstance().getRewardedInterstitialId());
                                    else
                                        loadRewardedAd(getResources().getString(R.string.admob_rewarded_interstitial_ads));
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
     * Applies a filter, then rebuilds the current layout from the result. Type 0 sets a plain
     * GPUImageFilter and reads nothing from the category. Other types open the category's asset
     * file as a bitmap; if that fails, the method returns with only the category and the cache
     * flag updated. Seven named filters are built without the asset bitmap, and the rest with it.
     */
    @Override
    public void onSubCategorySelected(SubCategory category, int filterType, boolean useFilter) {
        selectedSubCategory = category;
        useFilterCache = useFilter;
        Bitmap bitmap = null;
        if (filterType != 0) {
            try (InputStream stream = getAssets().open(category.getFilterFile())) {
                bitmap = BitmapFactory.decodeStream(stream);
            } catch (IOException e) {
                return;
            }
        }
        if (filterType == 0) {
            gpuImageView.setFilter(new GPUImageFilter());
        } else if (category.getFilterNameFull().equals("Tropic") || category.getFilterNameFull().equals("Valencia") ||
                category.getFilterNameFull().equals("Nashville") || category.getFilterNameFull().equals("BW") ||
                category.getFilterNameFull().equals("Lomo") || category.getFilterNameFull().equals("Autumn") || category.getFilterNameFull().equals("Fresh")) {
            gpuImageView.setFilter(DataBinder.createFilter(this, 0, null, category.getFilterNameFull()));
        } else {
            gpuImageView.setFilter(DataBinder.createFilter(this, filterType, bitmap, category.getFilterNameFull()));
        }
        // After 100 ms the filtered image is read from the GPUImage view, stored as both
        // filteredBitmap and sourceBitmap, and the last mirror or 3D preset is re-applied. With
        // useFilterCache set, 3D mode keeps the current flip order; otherwise the 3D flip flag
        // toggles again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                filteredBitmap = gpuImageView.getGPUImage().getBitmapWithFilterApplied();
                sourceBitmap = filteredBitmap;
                if (useFilterCache) {
                    if (currentMode == 0) {
                        onMirrorSelected(selectedMirrorIndex);
                    } else if (currentMode == 1) {
                        applyThreeDEffect(selectedThreeDIndex);
                    }
                } else {
                    if (currentMode == 0) {
                        onMirrorSelected(selectedMirrorIndex);
                    } else if (currentMode == 1) {
                        onThreeDEffectSelected(selectedThreeDIndex);
                    }
                }
            }
        }, 100);

    }

    @Override
    public void onFilterIndexChanged(int position) {
        // Keeps the category row's highlight in step with the filter list.
        filterMainAdapter.setSelectedPosition(position);
    }

    /**
     * Border and shadow palettes, the tab buttons that switch between the two panels, and the
     * border width, shadow angle and shadow blur bars; every handler updates the preview,
     * textProperties and the current text sticker.
     */
    private void initBorderShadowControls() {
        //border
        borderColorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ArrayList<Integer> borderColors = DataBinder.getColorsForType("Border");
        borderColorAdapter = new TextColorAdapter(borderColors, 1, this);
        borderColorRecycler.setAdapter(borderColorAdapter);
        textColorListener = new TextColorAdapter.Color() {
            @Override
            public void onColorSelected(int colorCode) {
                borderColorAdapter.setSelectedPosition(colorCode);
                textProperties.setBorderColorIndex(colorCode);
                // The palette value 1 means no border: colour transparent, border off, and the
                // width bar reset to 0. If seekBarActive is true at that moment, the width
                // listener also stores width 0.
                if (borderColors.get(colorCode) == 1) {
                    textProperties.setBorderColor(Color.TRANSPARENT);
                    textProperties.setShowBorder(false);
                    currentTextSticker.setAddTextProperties(textProperties);
                    borderWidthSeekBar.setProgress(0);
                } else {
                    textProperties.setShowBorder(true);
                    textProperties.setBorderColor(borderColors.get(colorCode));
                    currentTextSticker.setAddTextProperties(textProperties);
                }
            }
        };
        borderColorAdapter.setColorListener(textColorListener);
        //shadow
        shadowColorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ArrayList<Integer> shadowColors = DataBinder.getColorsForType("Shadow");
        shadowColorAdapter = new TextColorAdapter(shadowColors, 1, this);
        shadowColorRecycler.setAdapter(shadowColorAdapter);
        textColorListener = new TextColorAdapter.Color() {
            @Override
            public void onColorSelected(int colorCode) {
                shadowColorAdapter.setSelectedPosition(colorCode);
                textProperties.setShadowColorIndex(colorCode);
                // The palette value 1 means no shadow: a transparent layer, zero offsets, the
                // angle bar back to its centre at 15 and blur back to 0.
                if (shadowColors.get(colorCode) == 1) {
                    operationTextView.setShadowLayer((float) 1, (float) 0, (float) 0, Color.TRANSPARENT);
                    textProperties.setTextHeight(operationTextView.getMeasuredHeight());
                    textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                    textProperties.setShadowColor(Color.TRANSPARENT);
                    textProperties.setDx(0);
                    textProperties.setDy(0);
                    currentTextSticker.setAddTextProperties(textProperties);
                    shadowAngleSeekBar.setProgress(15);
                    shadowBlurSeekBar.setProgress(0);
                } else {
                    // The picked colour keeps the stored blur radius and offsets.
                    operationTextView.setShadowLayer(textProperties.getShadowRadius(), textProperties.getDx(), textProperties.getDy(), shadowColors.get(colorCode));
                    textProperties.setTextHeight(operationTextView.getMeasuredHeight());
                    textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                    textProperties.setShadowColor(shadowColors.get(colorCode));
                    currentTextSticker.setAddTextProperties(textProperties);
                }
            }
        };
        shadowColorAdapter.setColorListener(textColorListener);
        borderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button acts only when its own panel is hidden; it highlights itself, greys
                // the other button and swaps which panel is visible.
                if (borderScrollView.getVisibility() == Constants.counterT) {
                    borderButton.setTextColor(getResources().getColor(R.color.white));
                    borderButton.setBackground(getResources().getDrawable(R.drawable.btn_text_style_selector));
                    shadowButton.setTextColor(getResources().getColor(R.color.fontColor));
                    shadowButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                    borderScrollView.setVisibility(Constants.counterS);
                    shadowScrollView.setVisibility(Constants.counterT);
                }
            }
        });
        shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shadowScrollView.getVisibility() == Constants.counterT) {
                    shadowButton.setTextColor(getResources().getColor(R.color.white));
                    shadowButton.setBackground(getResources().getDrawable(R.drawable.btn_text_style_selector));
                    borderButton.setTextColor(getResources().getColor(R.color.fontColor));
                    borderButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                    borderScrollView.setVisibility(Constants.counterT);
                    shadowScrollView.setVisibility(Constants.counterS);
                }
            }
        });
        borderWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (!seekBarActive) return;

                // The width becomes the preview paint's stroke, and the paint is switched to
                // stroke style.
                operationTextView.getPaint().setStrokeWidth((int) i);
                operationTextView.getPaint().setStyle(Paint.Style.STROKE);
                textProperties.setTextHeight(operationTextView.getMeasuredHeight());
                textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                borderValueView.setText(String.valueOf(i));
                textProperties.setBorderWidth((int) i);
                currentTextSticker.setAddTextProperties(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarActive = true;

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        shadowAngleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (!seekBarActive) return;

                shadowAngleValueView.setText(String.valueOf(i));
                int offset = 0;
                // The bar centre 15 means no shadow: progress 10 gives offset -5, progress 15
                // gives 0 and turns showShadow off, and progress 20 gives 5. The same offset is
                // used for x and y, so the shadow moves diagonally.
                if (i < 15) {
                    offset = -(15 - i);
                    textProperties.setShowShadow(true);
                } else if (i == 15) {
                    textProperties.setShowShadow(false);
                } else if (i > 15) {
                    offset = i - 15;
                    textProperties.setShowShadow(true);
                }
                operationTextView.setShadowLayer(textProperties.getShadowRadius(), offset, offset, textProperties.getShadowColor());
                textProperties.setTextHeight(operationTextView.getMeasuredHeight());
                textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                textProperties.setDx(offset);
                textProperties.setDy(offset);

                currentTextSticker.setAddTextProperties(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarActive = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        shadowBlurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (!seekBarActive) return;

                shadowBlurValueView.setText(String.valueOf(i));
                // Paint.setShadowLayer removes the shadow when the radius is 0, so a blur of 0 is
                // stored as 1.
                if (i == 0) {
                    textProperties.setShadowRadius(1);
                } else {
                    textProperties.setShadowRadius(i);
                }
                operationTextView.setShadowLayer(textProperties.getShadowRadius(), textProperties.getDx(), textProperties.getDy(), textProperties.getShadowColor());
                textProperties.setTextHeight(operationTextView.getMeasuredHeight());
                textProperties.setTextWidth(operationTextView.getMeasuredWidth());
                currentTextSticker.setAddTextProperties(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekBarActive = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onCategorySelected(Filter category, int position) {
        // Scrolls the filter list to the first filter of the tapped category.
        filterSubAdapter.scrollToFilter(category);
    }

    /**
     * Rebuilds the sticker pager from the stickers saved under the app's files directory. Shared
     * lists are cleared on the main thread, the directory is scanned in the background, and the
     * results become one pager page per sticker group with a four-column grid. The page shown is
     * then chosen from fromSource and effectPath.
     */
    public class FetchStickerData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Constants.downloadedStickers.clear();
            DataBinder.stickers = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String filesPath = getFilesDir() + "/Sticker";
            new DataBinder.fetchStickerData().scanDirectory(String.valueOf(filesPath));
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            Constants.downloadedStickers.addAll(DataBinder.stickers);
            stickerViewPager.setAdapter(new PagerAdapter() {

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    ((ViewPager) container).removeView((View) object);
                }

                @Override
                public int getCount() {
                    return Constants.downloadedStickers.size();
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // The page view is inflated without a parent and added to the container by
                    // hand, as PagerAdapter expects.
                    View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.row_sticker_items, null, false);
                    RecyclerView recyclerView = view.findViewById(R.id.rv);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
                    recyclerView.setAdapter(new StickerAdapter(getApplicationContext(), Constants.downloadedStickers.get(position).getStickerPathList(), getResources().getDisplayMetrics().widthPixels, MirrorActivity.this));
                    container.addView(view);
                    // Records the most recently built page; because ViewPager also builds
                    // neighbouring pages, this need not be the page on screen.
                    stickerPagerPosition = position;
                    return view;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    // instantiateItem returns the page view itself as its key, so identity with
                    // the view identifies the page.
                    return view.equals(object);
                }

            });
            TopTabAdapter adapter = new TopTabAdapter(stickerViewPager, getApplicationContext(), Constants.downloadedStickers);
            recyclerTabLayout.setUpWithAdapter(adapter);
            recyclerTabLayout.setPositionThreshold(0.5f);
            recyclerTabLayout.setBackgroundColor(getResources().getColor(R.color.footerColor));
            // On launches not from the main screen: unless the launch came from the store download
            // or cancel paths, effectPath is read from the launching intent. A cancelled store
            // visit returns to the last built page; otherwise the page whose name equals
            // effectPath is shown.
            if (!fromSource.equals(Constants.mainKey)) {
                for (int i = 0; i < Constants.downloadedStickers.size(); i++) {
                    if (!fromSource.equals(Constants.storeDownloadKey)
                            && !fromSource.equals(Constants.storeCancelKey)) {
                        effectPath = getIntent().getStringExtra(Constants.effectPathKey);
                    }
                    if (fromSource.equals(Constants.storeCancelKey)) {
                        stickerViewPager.setCurrentItem(stickerPagerPosition);
                    } else if (Constants.downloadedStickers.get(i).getStickerName().equals(effectPath)) {
                        stickerViewPager.setCurrentItem(i);
                    }
                }
            }
        }
    }

    private void loadStickerData() {
        // Each call starts a new task that clears and rescans the shared sticker lists.
        new FetchStickerData().execute();
    }

    /**
     * Only request 9, the sticker store, is handled. On success its result supplies fromSource and
     * effectPath, so the reload jumps to the downloaded group; on any other result the source is
     * marked as cancelled and the reload returns to the last page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 9) {
                fromSource = intent.getStringExtra(Constants.fromKey);
                effectPath = intent.getStringExtra(Constants.effectPathKey);
                loadStickerData();
            }
            super.onActivityResult(requestCode, resultCode, intent);
        } else {
            if (requestCode == 9) {
                fromSource = Constants.storeCancelKey;
                loadStickerData();
            }
        }
    }

    /**
     * Back unwinds one level at a time: an open submenu closes first; then the plain text mode
     * returns to the bottom bar and clears tabs 0 to 4; then TextMenu collapses to the plain text
     * mode. With nothing open, a non-cancellable dialog offers to leave, stay or save.
     */
    @Override
    public void onBackPressed() {
        if (submenuLayout.getVisibility() == View.VISIBLE) {
            hideSubMenu();
        } else if (toolType == ToolType.TEXT) {
            toolType = ToolType.NONE;
            hideTextIcon.setVisibility(View.GONE);
            showTextIcon.setVisibility(View.GONE);
            addTextStickerLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            smartTabLayout.getTabAt(0).setSelected(false);
            smartTabLayout.getTabAt(1).setSelected(false);
            smartTabLayout.getTabAt(2).setSelected(false);
            smartTabLayout.getTabAt(3).setSelected(false);
            smartTabLayout.getTabAt(4).setSelected(false);
        } else if (toolType == ToolType.TextMenu) {
            addTextButton.setVisibility(View.VISIBLE);
            textToolRecycler.setVisibility(View.GONE);
            toolType = ToolType.TEXT;
            textFilterControl.setVisibility(View.GONE);
            hideTextIcon.setVisibility(View.GONE);
            showTextIcon.setVisibility(View.VISIBLE);
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(this.activity);
            alert.setTitle(getResources().getString(R.string.alert_Title_text));
            alert.setMessage(getResources().getString(R.string.alert_Supporting_text));

            alert.setPositiveButton("是", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    finish();
                    Helper.slideLeftTransition(activity);
                }
            });
            alert.setNegativeButton("不", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();

                }
            });
            alert.setNeutralButton("保存", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    saveImage();
                }
            });
            alert.setCancelable(false);
            alert.show();
        }
    }

    /**
     * Shows the progress dialog for one second and then the interstitial if it is still loaded;
     * the interstitial's callbacks open the share screen.
     */
    public void showSaveAd() {
        adDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Constants.dismissDialogSafely(adDialog);
                if (interstitialAd != null) {
                    interstitialAd.show(MirrorActivity.this);
                }
            }
        }, 1000);
    }

    /**
     * Saves the composed picture. Stickers are locked during the capture. The target size comes
     * from the photosize preference: "4096", also the default, gives 4096, and any other value
     * gives 2048. After writing the file, it shows the save ad or opens the share screen. Any
     * exception is logged and recorded.
     */
    public void saveImage() {
        try {
            if (!stickerView.isLocked()) {
                stickerView.setLocked(true);
            }
            captureLayout.setDrawingCacheEnabled(true);
            // The capture is the drawing cache of the square capture layout, including panes and
            // stickers.
            Bitmap srcBitmap = captureLayout.getDrawingCache();

            float data_ratio = (float) srcBitmap.getWidth() / srcBitmap.getHeight();
            int resolution;
            int dHeight;
            int dWidth;
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            String result = preferences.getString("photosize", "4096");
            if (result.equals("4096")) {
                resolution = 4096;
            } else {
                resolution = 2048;
            }
            dWidth = resolution;
            dHeight = resolution;

            // A capture already at least as wide as the target keeps its size. A portrait capture
            // gets height equal to the target and a width scaled by the aspect ratio: 1080 x 1350
            // has ratio 0.8 and becomes 3277 x 4096. Square or landscape captures get width equal
            // to the target: 1080 x 1080 becomes 4096 x 4096.
            if (srcBitmap.getWidth() >= resolution) {
                dWidth = srcBitmap.getWidth();
                dHeight = srcBitmap.getHeight();
            } else if (srcBitmap.getWidth() < srcBitmap.getHeight()) {
                dWidth = Math.round(dHeight * data_ratio);
            } else {
                dHeight = Math.round(dWidth / data_ratio);
            }

            Matrix matrix = new Matrix();

            // The scale factors take the capture to the computed size in one filtered createBitmap
            // call.
            matrix.postScale((float) dWidth / srcBitmap.getWidth(), (float) dHeight / srcBitmap.getHeight());

            Bitmap desBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
            File file = FileUtils.saveBitmap(desBitmap, getResources().getString(R.string.save_image_name_3), activity);


            // Must be set before the ad is shown, because the ad's dismissal opens the share
            // screen with this path.
            savedImagePath = file.getAbsolutePath();

            // The interstitial is shown only if one is loaded and no rewarded ad has been
            // dismissed; otherwise the share screen opens at once.
            if (Objects.nonNull(interstitialAd) && saveAdAllowed) {
                showSaveAd();
            } else {
                try {
                    Intent share = new Intent(activity, ShareActivity.class);
                    share.putExtra(Const.IMAGE_PATH, savedImagePath);
                    startActivity(share);
                    Helper.slideRightTransition(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            if (stickerView.isLocked()) {
                stickerView.setLocked(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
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

    /**
     * Clears the selection of the four toggle tabs, so the next tap on any of them opens its
     * submenu again, then slides the submenu out.
     */
    public void hideSubMenu() {
        smartTabLayout.getTabAt(0).setSelected(false);
        smartTabLayout.getTabAt(1).setSelected(false);
        smartTabLayout.getTabAt(2).setSelected(false);
        smartTabLayout.getTabAt(3).setSelected(false);
        submenuLayout.startAnimation(slideDownAnim);
        submenuLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action bar's up button follows the same unwinding as the back button.
        onBackPressed();
        return true;
    }
}
