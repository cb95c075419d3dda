/*
 * Runs a single-photo editor: the image at Constants.savedPath is loaded in the background and
 * shown over a blurred copy of itself, tool panels change it, and the framed view is then rendered
 * to a file. Each tool opens its panel from onToolSelected and records how many paths its drawing
 * view already held. A matching finish method then keeps the result or removes only the paths
 * added since opening. sourceBitmap is the input for splash, blur and mosaic, workingBitmap is
 * what the photo view shows, and GPUImage applies the chosen filter and then the adjustment group
 * to stored preview copies. Committed choices (indices, adjustment models, ratio, background) live
 * in static Constants fields that onDestroy resets, while text styling flows through one
 * AddTextProperties object that every text control edits and hands to the current TextSticker.
 */
package com.qualator.photocollage.activity.editor;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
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

import com.app.mylib.util.Const;
import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;
import com.qualator.photocollage.R;
import com.qualator.photocollage.activity.ShareActivity;
import com.qualator.photocollage.activity.editor.draw.BrushMagicListener;
import com.qualator.photocollage.activity.editor.draw.BrushPatternListener;
import com.qualator.photocollage.activity.editor.draw.ColorAdapter;
import com.qualator.photocollage.activity.editor.draw.MagicBrushAdapter;
import com.qualator.photocollage.activity.editor.draw.PatternDrawAdapter;
import com.qualator.photocollage.activity.editor.filterscolor.DegreeSeekBar;
import com.qualator.photocollage.activity.editor.filterscolor.FilterUtils;
import com.qualator.photocollage.activity.editor.insta.InstaAdapter;
import com.qualator.photocollage.activity.editor.mosaic.MosaicAdapter;
import com.qualator.photocollage.activity.editor.mosaic.MosaicView;
import com.qualator.photocollage.activity.editor.splash.SplashAdapter;
import com.qualator.photocollage.activity.editor.splash.SplashView;
import com.qualator.photocollage.activity.store.activity.Pattern_Sticker_Spiral_Template_DownloadActivity;
import com.qualator.photocollage.adapter.FilterMainCategoryAdapter;
import com.qualator.photocollage.adapter.FilterSubCategoryAdapter;
import com.qualator.photocollage.col.adapter.AddTextAdapter;
import com.qualator.photocollage.col.adapter.AspectRatioPreviewAdapter;
import com.qualator.photocollage.col.adapter.EditingToolsAdapter;
import com.qualator.photocollage.col.adapter.RecyclerTabLayout;
import com.qualator.photocollage.col.adapter.StickerAdapter;
import com.qualator.photocollage.col.adapter.TopTabAdapter;
import com.qualator.photocollage.col.addtext.AddTextProperties;
import com.qualator.photocollage.col.addtext.TextEditDialogFragment;
import com.qualator.photocollage.col.addtext.adapter.FontsAdapter;
import com.qualator.photocollage.col.addtext.adapter.TextColorAdapter;
import com.qualator.photocollage.col.adjust.AdjustImage;
import com.qualator.photocollage.col.adjust.AdjustListener;
import com.qualator.photocollage.col.event.AlignHorizontallyEvent;
import com.qualator.photocollage.col.event.DeleteIconEvent;
import com.qualator.photocollage.col.event.EditTextIconEvent;
import com.qualator.photocollage.col.event.FlipHorizontallyEvent;
import com.qualator.photocollage.col.event.ZoomIconEvent;
import com.qualator.photocollage.col.fragment.CropDialogFragment;
import com.qualator.photocollage.col.models.AdjustModel;
import com.qualator.photocollage.col.photocollage.BitmapStickerIcon;
import com.qualator.photocollage.col.photocollage.DrawableSticker;
import com.qualator.photocollage.col.sticker.SplashSticker;
import com.qualator.photocollage.col.sticker.Sticker;
import com.qualator.photocollage.col.sticker.StickerView;
import com.qualator.photocollage.col.sticker.TextSticker;
import com.qualator.photocollage.col.utils.FileUtils;
import com.qualator.photocollage.col.utils.RatioAnimation;
import com.qualator.photocollage.col.utils.SystemUtil;
import com.qualator.photocollage.col.utils.ToolType;
import com.qualator.photocollage.model.Filter;
import com.qualator.photocollage.model.SubCategory;
import com.qualator.photocollage.utils.Constants;
import com.qualator.photocollage.utils.DataBinder;
import com.qualator.photocollage.utils.Helper;
import com.qualator.photocollage.utils.ImageOperation;
import com.qualator.photocollage.utils.MosaicUtil;
import com.qualator.photocollage.utils.MyRemoteConfig;
import com.qualator.photocollage.utils.PermissionsUtils;
import com.qualator.photocollage.view.BrushDrawingView;
import com.qualator.photocollage.view.DrawBitmapModel;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.steelkiwi.cropiwa.AspectRatio;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;

/**
 * Implements the callback interface of every adapter and custom view it creates, so a pick in any
 * recycler calls straight back into this activity. currentTool decides what back presses, photo
 * taps and sticker events do. NONE means the main toolbar is showing, and null means a back press
 * has already produced the leave prompt or the crop toast once.
 */
public class EditorActivity extends AppCompatActivity implements View.OnClickListener, EditingToolsAdapter.OnItemSelected, AddTextAdapter.OnTextToolSelected, AspectRatioPreviewAdapter.OnNewSelectedListener, InstaAdapter.BackgroundInstaListener, AdjustListener, CropDialogFragment.OnCropPhoto, BrushMagicListener, SplashAdapter.SplashChangeListener, MosaicAdapter.MosaicChangeListener, SeekBar.OnSeekBarChangeListener, StickerAdapter.OnClickStickerListener, SplashAdapter.BlurSplashChangeListener, FilterMainCategoryAdapter.onSelectCategoryListener, FilterSubCategoryAdapter.subCategoryListener, BrushPatternListener {
    /**
     * Static and public. This TextView is handed to the text dialogs, and its measured width and
     * height are copied into textProperties after each style change, so it acts as the measuring
     * surface for the text sticker.
     */
    public static TextView editorText;
    private static final String className = EditorActivity.class.getSimpleName();
    /**
     * Last value of the text opacity bar. The alpha actually applied is 255 minus this value, so 0
     * means fully opaque text.
     */
    public static int textOpacity = 100;

    private RecyclerView toolsRecycler, filterCategoryRecycler, filterRecycler, ratioRecycler, brushColorRecycler, magicBrushRecycler, backgroundRecycler, colorsRecycler, splashRecycler, patternBrushRecycler, blurRecycler, mosaicRecycler, fontRecycler, textToolRecycler, textColorRecycler, borderColorRecycler, shadowColorRecycler, backgroundColorRecycler;
    private ImageView splashBackImage, blurBackImage, addStickerButton, magicIcon, lineIcon, dashIcon, neonIcon, eraseIcon, mosaicBackImage, compareButton, brightnessIcon, contrastIcon, saturationIcon, sharpenIcon, alignLeftIcon, alignCenterIcon, alignRightIcon;
    /**
     * Brush mode icons in the fixed order magic, line, dash, neon, erase; setBrushPanelVisibility
     * draws the one at its enabledPosition index fully opaque and dims the rest.
     */
    private ImageView[] modeIcons;
    private LinearLayout saveControlLayout, downloadMoreStickerLayout, lineModeLayout, instaPaddingLayout, brightnessLayout, contrastLayout, stickerListLayout, saturationLayout, splashDrawLayout, blurDrawLayout, sharpenLayout, spacingLayout;
    private RelativeLayout loadingView, splashContainerLayout;
    RelativeLayout brushSaveControl;
    private ScrollView borderScroll, shadowScroll;
    private TextView borderStyleButton, shadowStyleButton, drawSplashButton, textOpacityValue, shapeButton, borderValue, drawBlurButton, shadowAngleValue, shapeBlurButton, shadowBlurValue, backgroundOpacityValue, borderRadiusValue, ratioButton, backgroundWidthValue, backgroundButton, backgroundHeightValue, borderTab, brightnessLabel, spacingValue, gapValue, contrastLabel, saturationLabel, sharpenLabel;
    private SeekBar textOpacitySeekBar, borderSeekBar, shadowAngleSeekBar, shadowBlurSeekBar, backgroundOpacitySeekBar, borderRadiusSeekBar, backgroundWidthSeekBar, backgroundHeightSeekBar, spacingSeekBar, gapSeekBar, stickerAlphaSeekBar, brushSizeSeekBar, eraseSizeSeekBar, instaPaddingSeekBar, brushIntensitySeekBar, brushBlurSeekBar, mosaicSizeSeekBar;
    private ConstraintLayout filterPanel, ratioPanel, adjustPanel, stickerPanel, brushPanel, splashPanel, addTextPanel, blurPanel, textFilterControl, mosaicPanel, textColorPanel, stylePanel, backgroundPanel, alignPanel;
    private DegreeSeekBar adjustDegreeSeekBar;
    private SubCategory currentSubCategory;
    public StickerView stickerView;
    AspectRatioPreviewAdapter ratioAdapter;
    ColorAdapter.ColorListener colorListener;
    private SplashAdapter splashAdapter, blurAdapter;
    private MosaicAdapter mosaicAdapter;
    private FilterMainCategoryAdapter filterCategoryAdapter;
    private FilterSubCategoryAdapter filterSubAdapter;
    /**
     * Square picked in the ratio panel but not yet committed; finishInsta(true) copies it to
     * Constants.squareView and finishInsta(false) reapplies the committed one instead.
     */
    private InstaAdapter.SquareView selectedSquare;
    private InstaAdapter instaAdapter;
    private ColorAdapter colorAdapter, brushColorAdapter;
    private InterstitialAd interstitialAd;
    private SplashView splashView, blurSplashView;
    private MosaicView mosaicView;
    private BrushDrawingView brushView;
    private Button modeButton, saveButton;
    private ElegantNumberButton blurNumberButton;
    private AppCompatCheckBox fullScreenCheckBox;
    private FontsAdapter.TextFont fontListener;
    private TextColorAdapter.Color textColorListener;
    private TextEditDialogFragment textEditDialog;
    private TextEditDialogFragment.TextEditor textEditor;
    private PatternDrawAdapter patternAdapter;
    private AdjustImage adjustImage;
    private AddTextProperties textProperties;
    public FontsAdapter fontsAdapter;
    public TextColorAdapter textColorAdapter, borderColorAdapter, shadowColorAdapter, backgroundColorAdapter;

    /**
     * screenWidth and screenHeight are display pixels, the height already reduced by the
     * navigation bar in onCreate; targetWidth and targetHeight are the frame size applyRatio last
     * computed from them.
     */
    int screenWidth, screenHeight, targetWidth, targetHeight;
    public String stickerName;
    GPUImage gpuImage;
    ViewPager stickerPager;
    RecyclerTabLayout stickerTabLayout;
    ImageView backImage, originalImage;
    PhotoViewAttacher photoViewAttacher;
    /**
     * sourceBitmap is the image after loading or cropping and the input that splash, blur and
     * mosaic render from; workingBitmap is the current result shown in originalImage; baseBitmap
     * is the background built from it. originalPreview and blurPreview are the filter-applied
     * copies that the adjust tool and compare button redraw from. onDestroy recycles every one of
     * these.
     */
    Bitmap baseBitmap, workingBitmap, sourceBitmap, cropBitmap, originalPreview, blurPreview, mosaicBitmap;
    AspectRatio selectedAspectRatio;
    TextSticker textSticker;
    FrameLayout editorFrame;

    private EditingToolsAdapter toolsAdapter = new EditingToolsAdapter(this);
    String imagePath = "";
    /**
     * Blurred backdrop shown behind the photo. It stays null until loading finishes, and while it
     * is null onSubCategorySelected filters baseBitmap for the backdrop instead.
     */
    Bitmap blurredBitmap = null;
    /**
     * Set when the filter tool opens and cleared each time the images are rebuilt after a crop or
     * an applied effect.
     */
    boolean needsRefresh = false;
    /**
     * Pending ratio choice; finishInsta(true) commits it to Constants.ratioIndex.
     */
    int ratioIndex = 0;
    /**
     * Sticker page shown when the download screen was launched, so a cancelled return can put the
     * pager back on it.
     */
    int stickerPageIndex = 0;
    /**
     * Tool whose panel is open. onBackPressed dispatches on it, and it is set to null after the
     * leave prompt or the crop toast so the next back press is read as a request to leave.
     */
    private ToolType currentTool = ToolType.NONE;
    /**
     * Records which effect was last committed (original, splash shape or draw, blur shape or draw,
     * mosaic), set by the save clicks.
     */
    private EditorEnum.CurrentEditView currentView = EditorEnum.CurrentEditView.ORIGINAL;
    private EditorEnum.MOSAIC mosaicMode = EditorEnum.MOSAIC.BLUR;
    private EditorEnum.SPLASH splashMode = EditorEnum.SPLASH.SPLASH_SHAPE;
    private EditorEnum.BLUR blurMode = EditorEnum.BLUR.BLUR_SHAPE;
    private AddTextAdapter addTextAdapter = new AddTextAdapter(this, this);
    /**
     * Each *PathCount holds its drawing view's path count read when the tool opened, so a cancel
     * can remove only paths drawn since. The *Index fields and instaPadding are pending picks
     * committed to Constants on save. backgroundColor starts at 1, the same value onDestroy writes
     * back to Constants.backgroundColor.
     */
    private int splashPathCount = 0, blurPathCount = 0, brushPathCount = 0, filterIndex = 0, adjustIndex = 0, splashIndex = 0, blurIndex = 0, mosaicPathCount = 0, mosaicIndex = 0, instaPadding = 0, instaIndex = 0, backgroundColor = 1, backgroundColorIndex = 0;
    /**
     * Strength used whenever the blur brush image is rebuilt; each LoadBlurBitmap overwrites it,
     * and resetEditState puts it back to 3.
     */
    private float blurRadius = 3.0F;
    int accentColorRes = R.color.colorAccent;
    int iconColorRes = R.color.drawableIconColor;
    /**
     * Gate for every text style listener: they return early until a touch on their own control
     * sets it true. syncTextControls runs with it false, so the setProgress and setChecked calls
     * it makes only move the controls and write nothing back into textProperties.
     */
    boolean textEditEnabled = false;
    /**
     * Set once a save reaches onPostExecute with a file path; back presses then leave without the
     * unsaved-changes dialog.
     */
    boolean saved = false;
    public String intentExtra = "";
    /**
     * True once a fill bitmap for the mosaic brush has been prepared; onItemSelected reads it for
     * modes that are neither blur nor mosaic, and resetEditState clears it.
     */
    boolean mosaicReady = false;

    /**
     * Turns StickerView events into panel changes: editing a text sticker reopens the text dialog,
     * a click switches between the sticker and text panels, and a touch outside or a deletion
     * closes the panel that belongs to that sticker's kind.
     */
    StickerView.OnStickerOperationListener stickerOperationListener = new StickerView.OnStickerOperationListener() {
        @Override
        public void onStickerEdit(Sticker sticker) {
            // Only text stickers react to edit. If the sticker panel is open it is closed and the
            // tool switched to TEXT first, so the dialog callbacks below act on the text panel.
            if (sticker instanceof TextSticker) {
                if (currentTool == ToolType.STICKER) {
                    currentTool = ToolType.TEXT;
                    slideDown(stickerPanel);
                    addStickerButton.setVisibility(View.GONE);
                }
                // The sticker is hidden and released while the dialog is up; onBackButton makes it
                // visible again through showLastHandlingSticker, while onDone removes it and adds
                // a new one.
                sticker.setVisible(false);
                stickerView.setHandlingSticker(null);

                // The dialog is seeded from the textSticker field, which onStickerClicked points
                // at the clicked text sticker.
                textEditDialog = TextEditDialogFragment.showEditDialog(EditorActivity.this, textSticker.getAddTextProperties(), editorText);
                textEditor = new TextEditDialogFragment.TextEditor() {
                    @Override
                    public void onBackButton() {
                        // Empty text after back leaves nothing to keep: the text tool row is
                        // hidden, back runs with the TEXT tool so hideTextPanel closes the panel,
                        // and the hidden sticker is removed from the list.
                        if (editorText.getText().equals("")) {
                            textToolRecycler.setVisibility(View.GONE);
                            currentTool = ToolType.TEXT;
                            onBackPressed();
                            stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                            return;
                        }
                        // Otherwise the font tab is shown again and the hidden sticker reappears
                        // unchanged.
                        addTextAdapter.selectPosition(1);
                        setTextPanelVisibility(Constants.SHOW, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, true);
                        stickerView.showLastHandlingSticker();
                    }

                    @Override
                    public void onDone(AddTextProperties properties) {
                        // The edited sticker is replaced rather than changed: the last handling
                        // sticker is removed, a new TextSticker is added, and the controls are
                        // synced with textEditEnabled false before the new properties are applied
                        // to it.
                        textProperties = properties;
                        stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                        textSticker = new TextSticker(EditorActivity.this);

                        stickerView.addSticker(textSticker);
                        textEditEnabled = false;
                        syncTextControls();
                        currentTool = ToolType.TEXT;
                        textSticker.setAddTextProperties(textProperties);
                        addTextAdapter.selectPosition(1);
                        setTextPanelVisibility(Constants.SHOW, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, true);
                    }
                };
                textEditDialog.setOnTextEditorListener(textEditor);
            }
        }

        @Override
        public void onStickerAdded(Sticker sticker) {

        }

        @Override
        public void onStickerDragFinished(Sticker sticker) {

        }

        // A touch off any sticker closes whichever of the text or sticker panels is open; other
        // tools are unaffected.
        @Override
        public void onStickerTouchOutside() {
            if (currentTool == ToolType.TEXT) {
                hideTextPanel();
            } else if (currentTool == ToolType.STICKER) {
                hideStickerPanel();
            }
        }

        @Override
        public void onStickerDeleted(Sticker sticker) {
            // Only the panel for the deleted sticker's kind closes, and only when it is the open
            // one.
            if (sticker instanceof DrawableSticker) {
                if (currentTool == ToolType.STICKER) {
                    hideStickerPanel();
                }
            } else if (sticker instanceof TextSticker && currentTool == ToolType.TEXT) {
                hideTextPanel();
            }
        }

        @Override
        public void onStickerFlipped(Sticker sticker) {

        }

        @Override
        public void onTouchDown(float x, float y) {

        }

        @Override
        public void onStickerClicked(Sticker sticker) {
            // A click on an image sticker while the text panel is open closes that panel first.
            // Then, unless the sticker panel is already up, it opens with the sticker list slid
            // away and only the add button and alpha bar shown.
            if (sticker instanceof DrawableSticker) {
                if (currentTool == ToolType.TEXT) {
                    slideDown(addTextPanel);
                    setTextPanelVisibility(Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, false);
                    currentTool = ToolType.NONE;
                    addTextAdapter.setSelectedIndex("");
                }

                if (currentTool != ToolType.STICKER) {
                    hideSaveBarForEdit();
                    slideDown(toolsRecycler);
                    slideUp(stickerPanel);
                    slideDown(stickerListLayout);
                    addStickerButton.setVisibility(View.VISIBLE);
                    stickerAlphaSeekBar.setVisibility(View.VISIBLE);
                    currentTool = ToolType.STICKER;
                }
            } else if (sticker instanceof TextSticker) {
                if (currentTool == ToolType.STICKER) {
                    stickerAlphaSeekBar.setVisibility(View.GONE);
                    addStickerButton.setVisibility(View.GONE);
                    slideDown(stickerPanel);
                    currentTool = ToolType.NONE;
                }
                if (currentTool != ToolType.TEXT) {
                    hideSaveBarForEdit();
                    slideDown(toolsRecycler);
                    slideUp(addTextPanel);
                    currentTool = ToolType.TEXT;
                }
                textProperties = ((TextSticker) sticker).getAddTextProperties();
                textSticker = (TextSticker) stickerView.getCurrentSticker();
                textEditEnabled = false;
                syncTextControls();
                applyTextProperties();
            }
        }

        @Override
        public void onStickerZoomFinished(Sticker sticker) {

        }

        @Override
        public void onTouchDrag(float x, float y) {

        }

        @Override
        public void onTouchUp(float x, float y) {

        }

        @Override
        public void onStickerTouchedDown(Sticker sticker) {

        }
    };

    /**
     * Press-and-hold comparison: while pressed, the unfiltered workingBitmap and blurredBitmap are
     * shown; on release both stored previews are filtered again with gpuImage's current filter.
     * ACTION_DOWN returns true so that the ACTION_UP is delivered to this listener.
     */
    View.OnTouchListener compareTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case (MotionEvent.ACTION_DOWN):
                    originalImage.setImageBitmap(workingBitmap);
                    backImage.setImageBitmap(blurredBitmap);
                    return true;
                case (MotionEvent.ACTION_UP):
                    backImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied(blurPreview));
                    originalImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied(originalPreview));
                    return false;
                default:
                    return true;
            }
        }
    };

    /**
     * Locks stickers and hides brush strokes while the ratio panel is open, then loads the panel
     * from the committed Constants values so it shows what was last saved; the ratio tab starts
     * selected.
     */
    private void showInstaPanel() {
        stickerView.setLocked(true);
        brushView.setVisibility(View.GONE);

        ratioAdapter.setSelectedIndex(Constants.ratioIndex);
        instaAdapter.setSelectedPosition(Constants.instaIndex);
        colorAdapter.setSelectedPosition(Constants.backgroundColorIndex);
        instaPaddingSeekBar.setProgress(Constants.instaPadding);
        setTabVisibility(View.VISIBLE, View.GONE, View.GONE, R.color.colorAccent, R.color.fontColor, R.color.fontColor);
        backgroundButton.setBackgroundResource(0);
        borderTab.setBackgroundResource(0);
    }

    /**
     * Restores the last committed mosaic choice. For index 0 a blur item built here is put on the
     * view instead of the adapter's entry; onItemSelected then hides and clears the view for that
     * index.
     */
    private void selectMosaic() {
        mosaicAdapter.setSelectedPosition(Constants.mosaicIndex);
        mosaicView.setLock(false);
        if (Constants.mosaicIndex == 0) {
            mosaicView.setMosaicItem(new MosaicAdapter.MosaicItem(R.drawable.thumb_blur, 0, MosaicAdapter.Mode.BLUR));
        } else {
            mosaicView.setMosaicItem((MosaicAdapter.MosaicItem) mosaicAdapter.getItems().get(Constants.mosaicIndex));
        }

        onItemSelected((MosaicAdapter.MosaicItem) mosaicAdapter.getItems().get(Constants.mosaicIndex), Constants.mosaicIndex);
    }

    /**
     * originalPreview already holds the filtered bitmap (onSubCategorySelected stores it), so
     * applying gpuImage's current filter, the adjustment group while adjusting, layers the
     * adjustments on top of the chosen filter.
     */
    private void updateBitmapPreview() {
        originalImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied(originalPreview));
        backImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied(blurPreview));
    }

    /**
     * Places the shape and draw buttons at 30% and 70% of their constraint span, then applies
     * whichever splashMode is current; it does not switch back to shape mode.
     */
    private void showSplashShape() {
        ConstraintLayout.LayoutParams shapeParam = ((ConstraintLayout.LayoutParams) shapeButton.getLayoutParams());
        shapeParam.horizontalBias = .3f;
        shapeButton.setLayoutParams(shapeParam);

        ConstraintLayout.LayoutParams drawParam = ((ConstraintLayout.LayoutParams) drawSplashButton.getLayoutParams());
        drawParam.horizontalBias = .7f;
        drawSplashButton.setLayoutParams(drawParam);

        toggleSplashMode();
        splashAdapter.setSelectedPosition(Constants.splashIndex);
    }

    /**
     * Each call starts a new background scan; loadStickersDelayed and onActivityResult both come
     * through here.
     */
    private void loadStickers() {
        FetchStickerData fetchSticker = new FetchStickerData();
        fetchSticker.execute();
    }

    private void selectNeonBrush() {
        ((ColorAdapter) brushColorRecycler.getAdapter()).setSelectedPosition(0);
        brushColorRecycler.scrollToPosition(0);
        setBrushPanelVisibility(0, 0, 8, 8, 3);
        brushView.setDrawMode(2);
        brushView.setBrushDrawingMode(true);
        modeButton.setVisibility(View.GONE);
        brushColorRecycler.setVisibility(View.VISIBLE);
        patternBrushRecycler.setVisibility(View.GONE);
    }

    /**
     * Only the line brush offers the colour/pattern switch. The button reads "Pattern" because the
     * colour list is the one shown; the btnMode click flips list, label and brush source together.
     */
    private void selectLineBrush() {
        setBrushPanelVisibility(0, 0, 8, 8, 1);
        brushView.setDrawMode(1);
        brushView.setBrushDrawingMode(true);
        brushColorRecycler.scrollToPosition(0);
        ((ColorAdapter) brushColorRecycler.getAdapter()).setSelectedPosition(0);
        modeButton.setText("Pattern");
        modeButton.setVisibility(View.VISIBLE);
        brushColorRecycler.setVisibility(View.VISIBLE);
        patternBrushRecycler.setVisibility(View.GONE);
    }

    /**
     * Dash highlights index 2, shows the size bar and colour list and hides the colour/pattern
     * switch.
     */
    private void selectDashBrush() {
        setBrushPanelVisibility(0, 0, 8, 8, 2);
        brushView.setDrawMode(5);
        brushView.setBrushDrawingMode(true);
        brushColorRecycler.scrollToPosition(0);
        ((ColorAdapter) brushColorRecycler.getAdapter()).setSelectedPosition(0);
        modeButton.setVisibility(View.GONE);
        brushColorRecycler.setVisibility(View.VISIBLE);
        patternBrushRecycler.setVisibility(View.GONE);
    }

    /**
     * The eraser shows only its own size bar; index 4 is the erase icon.
     */
    private void selectEraseBrush() {
        brushView.brushEraser();
        setBrushPanelVisibility(8, 8, 0, 8, 4);
    }

    /**
     * Every time the brush tool opens it starts on the first magic brush, and the adapter's
     * selection is reset and redrawn to match.
     */
    private void selectMagicBrush() {
        DrawBitmapModel bitmapModel = (DrawBitmapModel) MagicBrushAdapter.loadBrushes(getApplicationContext()).get(0);
        brushView.setCurrentMagicBrush(bitmapModel);
        brushView.setDrawMode(3);
        brushView.setBrushDrawingMode(true);
        setBrushPanelVisibility(0, 8, 8, 0, 0);
        ((MagicBrushAdapter) magicBrushRecycler.getAdapter()).setSelectedPosition(0);
        magicBrushRecycler.getAdapter().notifyDataSetChanged();
        magicBrushRecycler.scrollToPosition(0);
    }

    /**
     * Wires the alignment icons and the letter and line spacing bars; each writes into
     * textProperties, re-measures editorText and hands the properties to textSticker.
     */
    private void setupTextListeners() {
        alignLeftIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 2, 4 and 3 are View.TEXT_ALIGNMENT_TEXT_START, TEXT_ALIGNMENT_CENTER and
                // TEXT_ALIGNMENT_TEXT_END; the same number is stored and applied, and
                // updateAlignmentIcons maps it back to the lit icon. Setting the text with and
                // then without a trailing space changes the view's text, which makes it lay the
                // text out again.
                textProperties.setTextAlign(2);
                editorText.setTextAlignment(2);
                editorText.setText(editorText.getText().toString().trim() + " ");
                editorText.setText(editorText.getText().toString().trim());
                textProperties.setTextHeight(editorText.getMeasuredHeight());
                textProperties.setTextWidth(editorText.getMeasuredWidth());
                textSticker.setAddTextProperties(textProperties);
                updateAlignmentIcons(textProperties);
            }
        });
        alignCenterIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same steps as the left icon with value 4, centred.
                textProperties.setTextAlign(4);
                editorText.setTextAlignment(4);
                editorText.setText(editorText.getText().toString().trim() + " ");
                editorText.setText(editorText.getText().toString().trim());
                textProperties.setTextHeight(editorText.getMeasuredHeight());
                textProperties.setTextWidth(editorText.getMeasuredWidth());
                textSticker.setAddTextProperties(textProperties);
                updateAlignmentIcons(textProperties);
            }
        });
        alignRightIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same steps with value 3, aligned to the text end.
                textProperties.setTextAlign(3);
                editorText.setTextAlignment(3);
                editorText.setText(editorText.getText().toString().trim() + " ");
                editorText.setText(editorText.getText().toString().trim());
                textProperties.setTextHeight(editorText.getMeasuredHeight());
                textProperties.setTextWidth(editorText.getMeasuredWidth());
                textSticker.setAddTextProperties(textProperties);
                updateAlignmentIcons(textProperties);
            }
        });
        spacingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!textEditEnabled) {
                    return;
                }
                spacingValue.setText(String.valueOf(progress));
                // Progress is hundredths of an em: progress 25 gives letter spacing 0.25.
                float letterSpacing = (float) (progress / 100.0);
                editorText.setLetterSpacing(letterSpacing);
                // When spacing grows, the measured size is read 50 ms later, after the wider text
                // has gone through layout. A stored value is compared against progress through
                // getLetterSpacing scaled by 100, the same field syncTextControls uses for this
                // seek bar.
                if (progress - (int) (textProperties.getLetterSpacing() * 100.0) > 0) {

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            textProperties.setLetterSpacing(letterSpacing);
                            textProperties.setTextHeight(editorText.getMeasuredHeight());
                            textProperties.setTextWidth(editorText.getMeasuredWidth());
                            textSticker.setAddTextProperties(textProperties);
                        }
                    }, 50);
                } else {
                    // Narrower or equal spacing is stored at once, using the size the view last
                    // measured.
                    textProperties.setLetterSpacing(letterSpacing);
                    textProperties.setTextHeight(editorText.getMeasuredHeight());
                    textProperties.setTextWidth(editorText.getMeasuredWidth());
                    textSticker.setAddTextProperties(textProperties);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                textEditEnabled = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        gapSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!textEditEnabled) {
                    return;
                }
                gapValue.setText(String.valueOf(progress));
                // Progress is used as extra pixels between lines with multiplier 1. It is stored
                // as lineSpacing for syncTextControls to restore the bar, and as the extra and
                // multiplier that applyTextProperties feeds back to setLineSpacing.
                editorText.setLineSpacing((float) progress, 1f);
                textProperties.setLineSpacing(progress);
                textProperties.setLineSpacingExtra((float) progress);
                textProperties.setLineSpacingMultiplier(1f);
                textProperties.setTextHeight(editorText.getMeasuredHeight());
                textProperties.setTextWidth(editorText.getMeasuredWidth());
                textSticker.setAddTextProperties(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                textEditEnabled = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Creates every list and adapter of the panels; it needs the views bindViews found. It also
     * seeds shared state: the first subcategory of the first filter becomes the selected filter,
     * the first insta square the selected square, and Constants.adjustFilters the starting
     * adjustment group.
     */
    private void setupRecyclers() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        toolsRecycler.setLayoutManager(linearLayoutManager);
        toolsRecycler.setAdapter(toolsAdapter);
        textToolRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        textToolRecycler.setAdapter(addTextAdapter);
        filterCategoryRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterCategoryRecycler.setHasFixedSize(true);
        filterRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterRecycler.setHasFixedSize(true);

        // getFilters must return a filter with at least one subcategory, or the get(0) calls here
        // throw.
        List<Filter> filters = DataBinder.getFilters();
        Constants.selectedSubCategory = (SubCategory) filters.get(0).getSubCategories().get(0);
        Constants.selectedFilterIndex = 0;
        filterCategoryAdapter = new FilterMainCategoryAdapter(this, filters, this);
        filterCategoryRecycler.setAdapter(filterCategoryAdapter);

        filterSubAdapter = new FilterSubCategoryAdapter(this, filters, this);
        filterRecycler.setAdapter(filterSubAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        ratioRecycler.setLayoutManager(layoutManager);
        ratioRecycler.setHasFixedSize(true);
        ratioAdapter = new AspectRatioPreviewAdapter(true, this);
        ratioAdapter.setOnNewSelectedListener(this);
        ratioRecycler.setAdapter(ratioAdapter);
        ratioAdapter.setSelectedIndex(0);

        backgroundRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        instaAdapter = new InstaAdapter(this, this);
        backgroundRecycler.setAdapter(instaAdapter);
        backgroundRecycler.setVisibility(View.GONE);
        // Constants.squareView and selectedSquare start on the same first square, so a cancel
        // before any pick reapplies that square.
        Constants.squareView = instaAdapter.getFirstSquare();
        selectedSquare = instaAdapter.getFirstSquare();

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        colorsRecycler.setLayoutManager(linearLayoutManager1);
        colorsRecycler.setHasFixedSize(true);
        colorAdapter = new ColorAdapter(this, true);
        colorsRecycler.setAdapter(colorAdapter);

        // selectAdjustTab calls adjustImage.setSelectedIndex, so the models, then the AdjustImage,
        // then the tab selection must come in this order.
        initAdjustModels();

        adjustDegreeSeekBar.setCurrentDegrees(0);
        adjustImage = new AdjustImage(this, this);
        selectAdjustTab(0);
        Constants.adjustFilters = adjustImage.createFilters();

        brushColorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        brushColorRecycler.setHasFixedSize(true);
        brushColorAdapter = new ColorAdapter(this);
        brushColorRecycler.setAdapter(brushColorAdapter);

        LinearLayoutManager layoutManagerMagic = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        magicBrushRecycler.setLayoutManager(layoutManagerMagic);
        magicBrushRecycler.setHasFixedSize(true);
        MagicBrushAdapter magicBrushAdapter = new MagicBrushAdapter(this, this);
        magicBrushRecycler.setAdapter(magicBrushAdapter);

        patternAdapter = new PatternDrawAdapter(this, this);
        patternBrushRecycler.setAdapter(patternAdapter);

        splashRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        splashRecycler.setHasFixedSize(true);
        splashAdapter = new SplashAdapter(this, this, true);
        splashRecycler.setAdapter(splashAdapter);

        blurRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        blurRecycler.setHasFixedSize(true);
        blurAdapter = new SplashAdapter(this, this, false, 1);
        blurRecycler.setAdapter(blurAdapter);

        mosaicRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mosaicRecycler.setHasFixedSize(true);
        mosaicAdapter = new MosaicAdapter(this, this);

        mosaicRecycler.setAdapter(mosaicAdapter);

        // The colorListener field is used twice: first for the ratio panel's background colours,
        // then reassigned for brush colours. Each adapter is given its instance before the field
        // is overwritten.
        colorListener = new ColorAdapter.ColorListener() {

            @Override
            public void onColorSelected(int color, int position) {
                originalImage.setBackgroundColor(color);
                backgroundColorIndex = position;
                backgroundColor = color;

                // Transparent means no frame, so padding is removed; any other colour gets 3dp of
                // padding so the colour shows as a border around the photo.
                if (color != Color.parseColor("#00000000")) {
                    int padding = SystemUtil.dpToPx(EditorActivity.this, 3);
                    originalImage.setPadding(padding, padding, padding, padding);
                } else {
                    originalImage.setPadding(0, 0, 0, 0);
                }
            }
        };
        colorAdapter.setColorListener(colorListener);
        colorListener = new ColorAdapter.ColorListener() {

            @Override
            public void onColorSelected(int color, int position) {
                brushView.setBrushColor(color);
            }
        };
        brushColorAdapter.setColorListener(colorListener);
    }

    /**
     * Connects the blur strength button, the adjustment degree bar, and the seek bars that this
     * activity handles in onProgressChanged and onStopTrackingTouch.
     */
    private void setupAdjustListeners() {
        // Each change starts a new LoadBlurBitmap with the button's value as radius; showBlurShape
        // sets the range 0 to 10.
        blurNumberButton.setOnValueChangeListener(new ElegantNumberButton.OnValueChangeListener() {
            @Override
            public void onValueChange(ElegantNumberButton view, int oldValue, int newValue) {
                new LoadBlurBitmap(newValue).execute();
            }
        });
        // The degree bar runs from -50 to 50 with 0 at the centre.
        adjustDegreeSeekBar.setDegreeRange(-50, 50);
        adjustDegreeSeekBar.setScrollingListener(new DegreeSeekBar.ScrollingListener() {
            @Override
            public void onScrollStart() {

            }

            @Override
            public void onScroll(int degrees) {
                AdjustModel adjustModel = adjustImage.getSelectedModel();
                float maxValue = adjustModel.maxValue;
                // step is half the model's range divided by 50, and degrees + 50 counts steps up
                // from minValue. With minValue -1 and maxValue 1, step is (1 - 0) / 50 = 0.02, so
                // -50 gives -1, 0 gives 0 and 50 gives 1; onAdjustChanged does the inverse.
                float step = (maxValue - (adjustModel.minValue + maxValue) / 2.0F) / 50.0F;
                adjustModel.setOriginValue(Math.abs(degrees + 50) * step + adjustModel.minValue);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The whole group is rebuilt from all the models on each scroll step, so
                        // changing one keeps the others' values.
                        gpuImage.setFilter(new GPUImageFilterGroup(adjustImage.createFilters()));
                        updateBitmapPreview();
                    }
                });
            }

            @Override
            public void onScrollEnd() {

            }
        });
        // These bars all share this activity's onProgressChanged, which tells them apart by view
        // id.
        eraseSizeSeekBar.setOnSeekBarChangeListener(this);
        brushSizeSeekBar.setOnSeekBarChangeListener(this);
        instaPaddingSeekBar.setOnSeekBarChangeListener(this);
        brushIntensitySeekBar.setOnSeekBarChangeListener(this);
        brushBlurSeekBar.setOnSeekBarChangeListener(this);
        mosaicSizeSeekBar.setOnSeekBarChangeListener(this);
        stickerAlphaSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Applies the current splashMode rather than flipping it; callers set splashMode first.
     */
    private void toggleSplashMode() {
        if (splashMode == EditorEnum.SPLASH.SPLASH_SHAPE) {
            // Shape mode re-adds the sticker at Constants.splashIndex, the committed shape, so
            // reopening the tool shows what was saved.
            onSplashChanged(((SplashAdapter.SplashItem) splashAdapter.getItems().get(Constants.splashIndex)).sticker, Constants.splashIndex);

            splashView.setCurrentSplashMode(0);
            splashView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            splashAdapter.setSelectedPosition(Constants.splashIndex);
            drawSplashButton.setTextColor(getResources().getColor(R.color.fontColor));
            shapeButton.setTextColor(getResources().getColor(R.color.colorAccent));
            splashDrawLayout.setVisibility(View.GONE);
            splashRecycler.setVisibility(View.VISIBLE);
            splashMode = EditorEnum.SPLASH.SPLASH_SHAPE;

        } else {
            // Draw mode paints over a desaturated copy of sourceBitmap with the colour original
            // behind it, and puts the view on a software layer.
            splashView.setVisibility(View.VISIBLE);
            splashView.setImageBitmap(FilterUtils.desaturate(sourceBitmap));
            splashBackImage.setImageBitmap(sourceBitmap);
            splashView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            shapeButton.setTextColor(getResources().getColor(R.color.fontColor));
            drawSplashButton.setTextColor(getResources().getColor(R.color.colorAccent));
            splashView.setCurrentSplashMode(1);
            splashDrawLayout.setVisibility(View.VISIBLE);
            splashRecycler.setVisibility(View.GONE);
            splashMode = EditorEnum.SPLASH.SPLASH_DRAW;
        }
        splashView.refreshDrawableState();
        splashView.invalidate();
    }

    /**
     * Wires the text background controls: colour list, full-width switch, opacity, corner radius
     * and horizontal and vertical padding.
     */
    private void setupBackgroundControls() {
        backgroundColorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // A list entry equal to 1 turns the background off; any other value is drawn with the
        // stored alpha and corner radius.
        final ArrayList<Integer> b4 = DataBinder.getColorsForType("BG");
        backgroundColorAdapter = new TextColorAdapter(b4, 1, this);
        backgroundColorRecycler.setAdapter(backgroundColorAdapter);
        textColorListener = new TextColorAdapter.Color() {

            @Override
            public void onColorSelected(int position) {
                backgroundColorAdapter.setSelectedPosition(position);
                textProperties.setBackgroundColorIndex(position);
                int color = b4.get(position);
                int red = Color.red(color);
                int green = Color.green(color);
                int blue = Color.blue(color);
                GradientDrawable gradientDrawable = new GradientDrawable();
                // The drawable takes the stored alpha instead of the colour's own, so the opacity
                // chosen earlier survives a colour change.
                gradientDrawable.setColor(Color.argb(textProperties.getBackgroundAlpha(), red, green, blue));
                gradientDrawable.setCornerRadius(SystemUtil.dpToPx(Objects.requireNonNull(getBaseContext()), textProperties.getBackgroundBorder()));
                editorText.setBackground(gradientDrawable);
                if (b4.get(position) == 1) {
                    textProperties.setShowBackground(false);
                } else {
                    textProperties.setShowBackground(true);
                }
                textProperties.setBackgroundColor(color);
                textProperties.setTextHeight(editorText.getMeasuredHeight());
                textProperties.setTextWidth(editorText.getMeasuredWidth());
                textSticker.setAddTextProperties(textProperties);
            }
        };
        backgroundColorAdapter.setColorListener(textColorListener);
        // Full screen switches editorText between match-parent and wrap-content width; the size is
        // stored 100 ms later so the new layout is measured first.
        fullScreenCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!textEditEnabled) {
                    return;
                }
                if (isChecked) {
                    editorText.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
                } else {
                    editorText.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textProperties.setFullScreen(isChecked);
                        textProperties.setTextHeight(editorText.getMeasuredHeight());
                        textProperties.setTextWidth(editorText.getMeasuredWidth());
                        textSticker.setAddTextProperties(textProperties);
                    }
                }, 100);
            }
        });
        // A touch is the only thing that sets textEditEnabled for this checkbox, so the setChecked
        // in syncTextControls is ignored; returning false lets the normal toggle go on.
        fullScreenCheckBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                textEditEnabled = true;
                return false;
            }
        });
        backgroundOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!textEditEnabled) {
                    return;
                }
                backgroundOpacityValue.setText(String.valueOf(progress));
                // Alpha is 255 minus progress: progress 0 is opaque, and progress 55 stores alpha
                // 200.
                textProperties.setBackgroundAlpha(255 - progress);
                int red = Color.red(textProperties.getBackgroundColor());
                int green = Color.green(textProperties.getBackgroundColor());
                int blue = Color.blue(textProperties.getBackgroundColor());
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.argb(textProperties.getBackgroundAlpha(), red, green, blue));
                gradientDrawable.setCornerRadius(SystemUtil.dpToPx(Objects.requireNonNull(getBaseContext()), textProperties.getBackgroundBorder()));
                editorText.setBackground(gradientDrawable);
                textSticker.setAddTextProperties(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                textEditEnabled = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        borderRadiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int step = 10;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!textEditEnabled) {
                    return;
                }
                borderRadiusValue.setText(String.valueOf(progress));
                // Progress is the corner radius in dp, converted to pixels for the drawable and
                // stored unconverted.
                textProperties.setBackgroundBorder(progress);
                Math.round(progress / step);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(SystemUtil.dpToPx(Objects.requireNonNull(getBaseContext()), progress));
                int red = Color.red(textProperties.getBackgroundColor());
                int green = Color.green(textProperties.getBackgroundColor());
                int blue = Color.blue(textProperties.getBackgroundColor());
                gradientDrawable.setColor(Color.argb(textProperties.getBackgroundAlpha(), red, green, blue));
                editorText.setBackground(gradientDrawable);
                textProperties.setTextHeight(editorText.getMeasuredHeight());
                textProperties.setTextWidth(editorText.getMeasuredWidth());
                textSticker.setAddTextProperties(textProperties);
                textSticker.setAddTextProperties(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                textEditEnabled = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // snap to the nearest multiple of the step
                int progress = seekBar.getProgress();
                // With step 10, progress 14 gives (14 + 5) / 10 = 1 by integer division, so 10;
                // progress 15 gives 2, so 20. This setProgress fires onProgressChanged again with
                // the snapped value.
                seekBar.setProgress(Math.round((progress + step / 2) / step) * step);
            }
        });
        backgroundHeightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!textEditEnabled) {
                    return;
                }
                backgroundHeightValue.setText(String.valueOf(progress));
                int paddingLeft = editorText.getPaddingLeft();
                Context baseContext = Objects.requireNonNull(getBaseContext());
                // Top and bottom padding both become progress converted from dp; left and right
                // are kept.
                editorText.setPadding(paddingLeft, SystemUtil.dpToPx(baseContext, progress), editorText.getPaddingRight(), SystemUtil.dpToPx(getBaseContext(), progress));
                textProperties.setPaddingHeight(progress);
                textProperties.setTextHeight(editorText.getMeasuredHeight());
                textProperties.setTextWidth(editorText.getMeasuredWidth());
                textSticker.setAddTextProperties(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                textEditEnabled = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        backgroundWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!textEditEnabled) {
                    return;
                }
                backgroundWidthValue.setText(String.valueOf(progress));
                Context baseContext = Objects.requireNonNull(getBaseContext());
                editorText.setPadding(SystemUtil.dpToPx(baseContext, progress), editorText.getPaddingTop(), SystemUtil.dpToPx(getBaseContext(), progress), editorText.getPaddingBottom());
                // Wider padding is stored 50 ms later so the measured width includes it; narrower
                // padding is stored at once, as with the letter spacing bar.
                if (progress - textProperties.getPaddingWidth() > 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            textProperties.setPaddingWidth(progress);
                            textProperties.setTextHeight(editorText.getMeasuredHeight());
                            textProperties.setTextWidth(editorText.getMeasuredWidth());
                            textSticker.setAddTextProperties(textProperties);
                        }
                    }, 50);
                } else {
                    textProperties.setPaddingWidth(progress);
                    textProperties.setTextHeight(editorText.getMeasuredHeight());
                    textProperties.setTextWidth(editorText.getMeasuredWidth());
                    textSticker.setAddTextProperties(textProperties);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                textEditEnabled = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Wires the text colour list and the text opacity bar.
     */
    private void setupTextColorControls() {
        textColorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        final ArrayList<Integer> b1 = DataBinder.getColorsForType("TextColor");
        textColorAdapter = new TextColorAdapter(b1, 1, this);
        textColorRecycler.setAdapter(textColorAdapter);
        textColorListener = new TextColorAdapter.Color() {

            @Override
            public void onColorSelected(int position) {
                textColorAdapter.setSelectedPosition(position);
                // Only textProperties and the sticker receive the new colour and its index; the
                // alpha already stored is kept.
                textProperties.setTextColor(b1.get(position));
                textProperties.setTextColorIndex(position);
                textSticker.setAddTextProperties(textProperties);
            }
        };
        textColorAdapter.setColorListener(textColorListener);
        textOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!textEditEnabled) {
                    return;
                }
                textOpacityValue.setText(String.valueOf(progress));
                textOpacity = progress;
                // Progress 55 gives alpha 200; red, green and blue come from the stored text
                // colour, so only its opacity changes.
                int alpha = 255 - progress;
                textProperties.setTextAlpha(alpha);

                int red = Color.red(textProperties.getTextColor());
                int green = Color.green(textProperties.getTextColor());
                int blue = Color.blue(textProperties.getTextColor());
                editorText.setTextColor(Color.argb(alpha, red, green, blue));
                textSticker.setAddTextProperties(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                textEditEnabled = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Fonts appear in a three-column grid.
     */
    private void setupFontControls() {
        fontRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        fontsAdapter = new FontsAdapter(this);
        fontRecycler.setAdapter(fontsAdapter);

        fontListener = new FontsAdapter.TextFont() {

            @Override
            public void onFontReady(final Typeface typeFace, final int font) {
                fontsAdapter.setSelectedPosition(font);
                editorText.setTypeface(typeFace);

                // The typeface is applied to editorText at once, but size, typeface and index are
                // stored 100 ms later so the measured size reflects the new font.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textProperties.setTextHeight(editorText.getMeasuredHeight());
                        textProperties.setTextWidth(editorText.getMeasuredWidth());
                        textProperties.setTypeface(typeFace);
                        textProperties.setFontIndex(font);
                        textSticker.setAddTextProperties(textProperties);
                    }
                }, 100);
            }
        };
        fontsAdapter.setFontListener(fontListener);
    }

    /**
     * Wires the border and shadow colour lists, the two style tabs, and the border width, shadow
     * offset and shadow blur bars.
     */
    private void setupBorderShadowControls() {
        borderColorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        final ArrayList<Integer> b2 = DataBinder.getColorsForType("Border");
        borderColorAdapter = new TextColorAdapter(b2, 1, this);
        borderColorRecycler.setAdapter(borderColorAdapter);
        textColorListener = new TextColorAdapter.Color() {

            @Override
            public void onColorSelected(int position) {
                borderColorAdapter.setSelectedPosition(position);
                textProperties.setTextBorderIndex(position);
                // An entry equal to 1 clears the border: colour 0, border off, width bar back to
                // 0. That setProgress only changes textProperties once a touch has set
                // textEditEnabled.
                if (b2.get(position) == 1) {
                    textProperties.setTextBorderColor(0);
                    textProperties.setShowBorder(false);
                    textSticker.setAddTextProperties(textProperties);
                    borderSeekBar.setProgress(0);
                    return;
                }
                textProperties.setShowBorder(true);
                textProperties.setTextBorderColor(b2.get(position));
                textSticker.setAddTextProperties(textProperties);
            }
        };
        borderColorAdapter.setColorListener(textColorListener);

        shadowColorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        final ArrayList<Integer> shadowColors = DataBinder.getColorsForType("Shadow");
        shadowColorAdapter = new TextColorAdapter(shadowColors, 1, this);
        shadowColorRecycler.setAdapter(shadowColorAdapter);
        textColorListener = new TextColorAdapter.Color() {

            @Override
            public void onColorSelected(int position) {
                shadowColorAdapter.setSelectedPosition(position);
                textProperties.setTextShadowIndex(position);
                // An entry equal to 1 removes the shadow: editorText gets a shadow with colour 0
                // and no offset, zero offsets and colour are stored, the angle bar returns to 15
                // (its no-offset point) and the blur bar to 0.
                if (shadowColors.get(position) == 1) {
                    editorText.setShadowLayer(1.0f, 0f, 0f, 0);

                    textProperties.setTextHeight(editorText.getMeasuredHeight());
                    textProperties.setTextWidth(editorText.getMeasuredWidth());
                    textProperties.setTextShadowColor(0);
                    textProperties.setTextShadowDx(0);
                    textProperties.setTextShadowDy(0);
                    textSticker.setAddTextProperties(textProperties);
                    shadowAngleSeekBar.setProgress(15);
                    shadowBlurSeekBar.setProgress(0);
                    return;
                }
                // A real colour keeps the stored offsets and only swaps the shadow colour.
                editorText.setShadowLayer(textProperties.getAlignMode(), textProperties.getTextShadowDx(), textProperties.getTextShadowDy(), shadowColors.get(position));
                textProperties.setTextHeight(editorText.getMeasuredHeight());
                textProperties.setTextWidth(editorText.getMeasuredWidth());
                textProperties.setTextShadowColor(shadowColors.get(position));
                textSticker.setAddTextProperties(textProperties);
            }
        };
        shadowColorAdapter.setColorListener(textColorListener);

        // Border and shadow options share the style panel; each button shows its own scroll view,
        // hides the other and restyles both buttons, and a click on the tab already shown does
        // nothing.
        borderStyleButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (borderScroll.getVisibility() == Constants.HIDE) {
                            borderStyleButton.setTextColor(getResources().getColor(R.color.white));
                            borderStyleButton.setBackground(getResources().getDrawable(R.drawable.btn_text_style_selector));
                            shadowStyleButton.setTextColor(getResources().getColor(R.color.fontColor));
                            shadowStyleButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                            borderScroll.setVisibility(Constants.SHOW);
                            shadowScroll.setVisibility(Constants.HIDE);
                        }

                    }
                }
        );
        shadowStyleButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (shadowScroll.getVisibility() == Constants.HIDE) {

                            shadowStyleButton.setTextColor(getResources().getColor(R.color.white));
                            shadowStyleButton.setBackground(getResources().getDrawable(R.drawable.btn_text_style_selector));
                            borderStyleButton.setTextColor(getResources().getColor(R.color.fontColor));
                            borderStyleButton.setBackgroundColor(getResources().getColor(R.color.transparent));

                            borderScroll.setVisibility(Constants.HIDE);

                            shadowScroll.setVisibility(Constants.SHOW);
                        }

                    }
                }
        );
        borderSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!textEditEnabled) {
                    return;
                }
                borderValue.setText(String.valueOf(progress));
                // Border width is stored as the raw progress value.
                textProperties.setTextBorderWidth(progress);
                textSticker.setAddTextProperties(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                textEditEnabled = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        shadowAngleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!textEditEnabled) {
                    return;
                }
                shadowAngleValue.setText(String.valueOf(progress));
                // The bar is centred at 15: progress 10 gives offset -5, 15 gives no shadow, 20
                // gives +5. The same offset goes to x and y, so the shadow moves along the
                // diagonal, up-left when negative and down-right when positive.
                int offset = 0;
                if (progress < 15) {
                    offset = -(15 - progress);
                    textProperties.setShowShadow(true);
                } else if (progress == 15) {
                    textProperties.setShowShadow(false);
                } else if (progress > 15) {
                    offset = progress - 15;
                    textProperties.setShowShadow(true);
                }
                editorText.setShadowLayer(textProperties.getAlignMode(), offset, offset, textProperties.getTextShadowColor());

                textProperties.setTextHeight(editorText.getMeasuredHeight());
                textProperties.setTextWidth(editorText.getMeasuredWidth());
                textProperties.setTextShadowDx(offset);
                textProperties.setTextShadowDy(offset);
                textSticker.setAddTextProperties(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                textEditEnabled = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        shadowBlurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!textEditEnabled) {
                    return;
                }
                shadowBlurValue.setText(String.valueOf(progress));
                // Progress 0 is stored as blur 1 instead of 0.
                if (progress == 0) {
                    textProperties.setTextShadowBlur(1);
                } else {
                    textProperties.setTextShadowBlur(progress);
                }
                editorText.setShadowLayer(textProperties.getAlignMode(), textProperties.getTextShadowDx(), textProperties.getTextShadowDy(), textProperties.getTextShadowColor());

                textProperties.setTextHeight(editorText.getMeasuredHeight());
                textProperties.setTextWidth(editorText.getMeasuredWidth());
                textSticker.setAddTextProperties(textProperties);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                textEditEnabled = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Applies the current blurMode; callers set it first, as with toggleSplashMode.
     */
    private void toggleBlurMode() {
        if (blurMode == EditorEnum.BLUR.BLUR_SHAPE) {

            // Shape mode re-adds the shape at Constants.blurIndex, the committed one.
            onBlurChanged(((SplashAdapter.SplashItem) blurAdapter.getItems().get(Constants.blurIndex)).sticker, Constants.blurIndex);

            blurSplashView.setCurrentSplashMode(0);
            blurSplashView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            blurAdapter.setSelectedPosition(Constants.blurIndex);
            drawBlurButton.setTextColor(getResources().getColor(R.color.fontColor));
            shapeBlurButton.setTextColor(getResources().getColor(R.color.colorAccent));
            blurDrawLayout.setVisibility(View.GONE);
            blurRecycler.setVisibility(View.VISIBLE);
            blurMode = EditorEnum.BLUR.BLUR_SHAPE;

        } else {

            // Draw mode unlocks the view, shows sourceBitmap blurred at the current blurRadius
            // over the plain source, and shows the strength button.
            blurSplashView.setLock(false);
            blurSplashView.setImageBitmap(FilterUtils.applyBlurWithStrength(sourceBitmap, blurRadius));
            blurBackImage.setImageBitmap(sourceBitmap);
            blurNumberButton.setVisibility(View.VISIBLE);
            blurSplashView.setVisibility(View.VISIBLE);
            blurSplashView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            shapeBlurButton.setTextColor(getResources().getColor(R.color.fontColor));
            drawBlurButton.setTextColor(getResources().getColor(R.color.colorAccent));
            blurSplashView.setCurrentSplashMode(1);
            blurDrawLayout.setVisibility(View.VISIBLE);
            blurRecycler.setVisibility(View.GONE);
            blurMode = EditorEnum.BLUR.BLUR_DRAW;
        }
        blurSplashView.refreshDrawableState();
        blurSplashView.invalidate();
    }

    /**
     * The four visibility arguments are View constants (0 VISIBLE, 8 GONE) for the brush size bar,
     * the line-mode row, the eraser size bar and the magic brush list.
     */
    private void setBrushPanelVisibility(int normalVisibility, int saveVisibility, int eraseVisibility, int advanceVisibility, int enabledPosition) {
        brushSizeSeekBar.setVisibility(normalVisibility);
        lineModeLayout.setVisibility(saveVisibility);
        eraseSizeSeekBar.setVisibility(eraseVisibility);
        magicBrushRecycler.setVisibility(advanceVisibility);

        // Only the icon at enabledPosition is fully opaque; the others drop to 45%.
        for (int x = 0; x < modeIcons.length; x++) {
            if (x == enabledPosition) {
                modeIcons[x].setAlpha(1f);
            } else {
                modeIcons[x].setAlpha(.45f);
            }
        }
    }

    /**
     * r, b and s set the visibility of the ratio list, background list and padding row; the three
     * colour resources colour the ratio, background and border tab labels.
     */
    private void setTabVisibility(int r, int b, int s, int ratioEnableColor, int d, int z) {
        ratioRecycler.setVisibility(r);
        backgroundRecycler.setVisibility(b);
        instaPaddingLayout.setVisibility(s);
        ratioButton.setTextColor(getResources().getColor(ratioEnableColor));
        backgroundButton.setTextColor(getResources().getColor(d));
        borderTab.setTextColor(getResources().getColor(z));
    }

    /**
     * The five visibilities apply, in order, to the font list, text colour panel, style panel,
     * background panel and align panel; s shows or hides the strip that holds them.
     */
    private void setTextPanelVisibility(int filter, int blur, int crop, int reset, int onView, boolean s) {
        fontRecycler.setVisibility(filter);
        textColorPanel.setVisibility(blur);
        stylePanel.setVisibility(crop);
        backgroundPanel.setVisibility(reset);
        alignPanel.setVisibility(onView);
        if (s) {
            textFilterControl.setVisibility(View.VISIBLE);
        } else {
            textFilterControl.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the sticker panel and returns to the main toolbar; the stickers themselves stay on
     * the canvas.
     */
    private void hideStickerPanel() {
        stickerView.setHandlingSticker(null);
        stickerAlphaSeekBar.setVisibility(View.GONE);
        addStickerButton.setVisibility(View.GONE);
        slideUp(stickerListLayout);
        slideDown(stickerPanel);
        slideUp(toolsRecycler);
        showSaveBarAfterEdit();
        currentTool = ToolType.NONE;
    }

    /**
     * Closes the text panel and its sub-panels, clears the text tab selection and returns to the
     * main toolbar.
     */
    private void hideTextPanel() {
        stickerView.setHandlingSticker(null);
        slideDown(addTextPanel);
        slideUp(toolsRecycler);
        showSaveBarAfterEdit();
        setTextPanelVisibility(Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, false);
        currentTool = ToolType.NONE;
        addTextAdapter.setSelectedIndex("");
    }

    /**
     * Rebuilds the four models in the order brightness, contrast, saturation, sharpen, which
     * matches tabs 0 to 3 in selectAdjustTab and the indexes finishAdjust copies between this list
     * and adjustImage's.
     */
    private void initAdjustModels() {
        Constants.adjustModels = new ArrayList<>();
        Constants.adjustModels.add(new AdjustModel(getString(R.string.brightness), "brightness", R.drawable.ic_a_brightness, -1f, 0f, 1f));
        Constants.adjustModels.add(new AdjustModel(getString(R.string.contrast), "contrast", R.drawable.ic_a_contrast, 0.5f, 1f, 1.5f));
        Constants.adjustModels.add(new AdjustModel(getString(R.string.saturation), "saturation", R.drawable.ic_a_saturation, 0f, 1f, 2f));
        Constants.adjustModels.add(new AdjustModel(getString(R.string.sharpen), "sharpen", R.drawable.ic_a_sharpen, 0f, 0f, 10f));
    }

    /**
     * Finds every view and sets its starting state. onCreate runs this before setupRecyclers and
     * loadData, which use these fields; editorText is found before the text setup methods whose
     * listeners write to it.
     */
    private void bindViews() {
        stickerView = findViewById(R.id.sticker_view);
        stickerView.setBackgroundColor(Color.WHITE);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        brushView = findViewById(R.id.brushView);
        backImage = findViewById(R.id.backImage);
        originalImage = findViewById(R.id.originalImage);
        editorFrame = findViewById(R.id.framelayoutmain);
        stickerPager = findViewById(R.id.sticker_viewpaper);
        stickerTabLayout = findViewById(R.id.recycler_tab_layout);
        stickerListLayout = findViewById(R.id.wrapStickerList);
        toolsRecycler = findViewById(R.id.rvConstraintTools);
        filterCategoryRecycler = findViewById(R.id.rvFilterCat);
        filterRecycler = findViewById(R.id.rvFilterView);
        ratioRecycler = findViewById(R.id.rvRatioView);
        backgroundRecycler = findViewById(R.id.rv_background);
        colorsRecycler = findViewById(R.id.rv_colors);
        ratioButton = findViewById(R.id.ratio);
        borderTab = findViewById(R.id.border);
        backgroundButton = findViewById(R.id.background);
        brightnessLayout = findViewById(R.id.llBrightness);
        brightnessIcon = findViewById(R.id.ivBrightness);
        brightnessLabel = findViewById(R.id.tvBrightness);
        contrastLayout = findViewById(R.id.llContrast);
        contrastIcon = findViewById(R.id.ivContrast);
        contrastLabel = findViewById(R.id.tvContrast);
        saturationLayout = findViewById(R.id.llSaturation);
        saturationIcon = findViewById(R.id.ivSaturation);
        saturationLabel = findViewById(R.id.tvSaturation);
        sharpenLayout = findViewById(R.id.llSharpen);
        sharpenIcon = findViewById(R.id.ivSharpen);
        sharpenLabel = findViewById(R.id.tvSharpen);
        filterPanel = findViewById(R.id.filterLayout);
        ratioPanel = findViewById(R.id.ratioLayout);
        adjustPanel = findViewById(R.id.adjustLayout);
        adjustDegreeSeekBar = findViewById(R.id.adjustLevel);
        stickerPanel = findViewById(R.id.stickerLayout);
        stickerAlphaSeekBar = findViewById(R.id.stickerAlpha);
        stickerAlphaSeekBar.setVisibility(View.GONE);
        brushPanel = findViewById(R.id.brushLayout);
        modeButton = findViewById(R.id.btnMode);
        patternBrushRecycler = findViewById(R.id.rvPatternBush);
        brushColorRecycler = findViewById(R.id.rvColorBush);
        magicBrushRecycler = findViewById(R.id.rvMagicBush);
        lineModeLayout = findViewById(R.id.llLineMode);
        magicIcon = findViewById(R.id.ivMagic);
        lineIcon = findViewById(R.id.ivLine);
        dashIcon = findViewById(R.id.ivDash);
        neonIcon = findViewById(R.id.ivNeon);
        eraseIcon = findViewById(R.id.ivErase);
        // The order here fixes the enabledPosition numbers the select*Brush methods pass.
        modeIcons = new ImageView[]{magicIcon, lineIcon, dashIcon, neonIcon, eraseIcon};
        instaPaddingSeekBar = findViewById(R.id.paddingInsta);
        brushSizeSeekBar = findViewById(R.id.brushSize);
        eraseSizeSeekBar = findViewById(R.id.eraseSize);
        loadingView = findViewById(R.id.loadingView);
        // The loading overlay is up from the start; AsyncLoadData hides it when the image is
        // ready.
        loadingView.setVisibility(View.VISIBLE);
        saveButton = findViewById(R.id.save);
        saveControlLayout = findViewById(R.id.saveControl);
        brushSaveControl = findViewById(R.id.brushSaveControl);
        // Both bars start at 20. Their listener is attached later in setupAdjustListeners, so
        // these calls do not reach brushView.
        brushSizeSeekBar.setProgress(20);
        eraseSizeSeekBar.setProgress(20);
        splashPanel = findViewById(R.id.splashLayout);
        splashView = findViewById(R.id.splashView);
        splashBackImage = findViewById(R.id.splashBackImage);
        splashContainerLayout = findViewById(R.id.layoutSplash);
        splashRecycler = findViewById(R.id.rvSplashView);
        splashDrawLayout = findViewById(R.id.splashDrawLayout);
        brushIntensitySeekBar = findViewById(R.id.brushIntensity);
        drawSplashButton = findViewById(R.id.drawSplash);
        shapeButton = findViewById(R.id.shape);
        splashDrawLayout.setVisibility(View.GONE);
        blurPanel = findViewById(R.id.blurLayout);
        blurSplashView = findViewById(R.id.blurSplashView);
        blurBackImage = findViewById(R.id.blurBackImage);
        blurRecycler = findViewById(R.id.rvBlurView);
        blurDrawLayout = findViewById(R.id.blurDrawLayout);
        brushBlurSeekBar = findViewById(R.id.brushBlurIntensity);
        drawBlurButton = findViewById(R.id.drawBlur);
        blurNumberButton = findViewById(R.id.blurNumber);
        shapeBlurButton = findViewById(R.id.shapeBlur);
        blurDrawLayout.setVisibility(View.GONE);
        mosaicPanel = findViewById(R.id.mosaicLayout);
        mosaicView = findViewById(R.id.mosaicView);
        mosaicBackImage = findViewById(R.id.mosaicbackImage);
        mosaicRecycler = findViewById(R.id.rvMosaic);
        mosaicSizeSeekBar = findViewById(R.id.mosaicSize);
        mosaicView.setVisibility(View.GONE);
        // Default properties until a text is added or a text sticker is clicked.
        textProperties = AddTextProperties.getDefaultProperties();
        spacingLayout = findViewById(R.id.llSpacing);
        addTextPanel = findViewById(R.id.addTextLayout);
        textFilterControl = findViewById(R.id.textFilterControl);
        textToolRecycler = findViewById(R.id.rvTextToolControl);
        textToolRecycler.setVisibility(View.GONE);
        fontRecycler = findViewById(R.id.rvFont);
        textColorPanel = findViewById(R.id.textColorLayout);
        textColorRecycler = findViewById(R.id.rvColor);
        textOpacitySeekBar = findViewById(R.id.textColorOpacity);
        textOpacityValue = findViewById(R.id.tvOpacity);
        stylePanel = findViewById(R.id.styleLayout);
        borderStyleButton = findViewById(R.id.btnBorder);
        shadowStyleButton = findViewById(R.id.btnShadow);
        borderColorRecycler = findViewById(R.id.rvBorderColor);
        borderSeekBar = findViewById(R.id.textBorderSeekBar);
        borderValue = findViewById(R.id.tvBorderValue);
        shadowColorRecycler = findViewById(R.id.rvShadowColor);
        shadowAngleSeekBar = findViewById(R.id.textAngleSeekBar);
        shadowBlurSeekBar = findViewById(R.id.textBlurSeekBar);
        shadowAngleValue = findViewById(R.id.tvAngleValue);
        shadowBlurValue = findViewById(R.id.tvBlurValue);
        borderScroll = findViewById(R.id.rlBorder);
        shadowScroll = findViewById(R.id.rlShadow);
        backgroundPanel = findViewById(R.id.BGLayout);
        backgroundColorRecycler = findViewById(R.id.rvBGColor);
        backgroundOpacitySeekBar = findViewById(R.id.BGColorOpacity);
        backgroundOpacityValue = findViewById(R.id.tvBGOpacityValue);
        fullScreenCheckBox = findViewById(R.id.backgroundFullScreen);
        borderRadiusSeekBar = findViewById(R.id.textBorderRadiusSeekBar);
        borderRadiusValue = findViewById(R.id.tvBorderRadiusValue);
        backgroundWidthSeekBar = findViewById(R.id.textBGWidthSeekBar);
        backgroundWidthValue = findViewById(R.id.tvBGWidthValue);
        backgroundHeightSeekBar = findViewById(R.id.textBGHeightSeekBar);
        backgroundHeightValue = findViewById(R.id.tvBGHeightValue);
        alignPanel = findViewById(R.id.AlignLayout);
        alignLeftIcon = findViewById(R.id.ivAlignLeft);
        alignCenterIcon = findViewById(R.id.ivAlignCenter);
        alignRightIcon = findViewById(R.id.ivAlignRight);
        spacingSeekBar = findViewById(R.id.textSpacingSeekBar);
        spacingValue = findViewById(R.id.tvSpacingValue);
        gapSeekBar = findViewById(R.id.textGapingSeekBar);
        gapValue = findViewById(R.id.tvGapingValue);
        downloadMoreStickerLayout = findViewById(R.id.llDownloadMoreSticker);
        compareButton = findViewById(R.id.compareAdjust);
        compareButton.setOnTouchListener(compareTouchListener);
        compareButton.setVisibility(View.GONE);
        instaPaddingLayout = findViewById(R.id.instagramPadding);
        instaPaddingLayout.setVisibility(View.GONE);
        addStickerButton = findViewById(R.id.addNewSticker);
        addStickerButton.setVisibility(View.GONE);
        addStickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addStickerButton.setVisibility(View.GONE);
                slideUp(stickerListLayout);
            }
        });

        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.border_cancel_icon), 0, "REMOVE");
        deleteIcon.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.border_move_icon), 3, "ZOOM");
        zoomIcon.setIconEvent(new ZoomIconEvent());
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.border_flip_icon), 1, "FLIP");
        flipIcon.setIconEvent(new FlipHorizontallyEvent());
        BitmapStickerIcon editIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.border_edit_icon), 1, "EDIT");
        editIcon.setIconEvent(new EditTextIconEvent());
        BitmapStickerIcon alignIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.border_center_icon), 2, "ALIGN_HORIZONTALLY");
        alignIcon.setIconEvent(new AlignHorizontallyEvent());
        // Every sticker shows these five handles: delete, zoom, flip, edit text and centre
        // horizontally.
        stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon, editIcon, alignIcon));
        stickerView.setBackgroundColor(Color.BLACK);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        stickerView.setOnStickerOperationListener(stickerOperationListener);

        // Panels start invisible. slideDown moves a view by its own height, which is 0 before
        // layout, so hideEditPanels is posted to run after the first layout and the panels become
        // opaque 800 ms later, once they sit below the screen.
        brushPanel.setAlpha(0.0f);
        adjustPanel.setAlpha(0.0f);
        filterPanel.setAlpha(0.0f);
        ratioPanel.setAlpha(0.0f);
        stickerPanel.setAlpha(0.0f);
        addTextPanel.setAlpha(0.0f);
        findViewById(R.id.activitylayout).post(() -> hideEditPanels());
        new Handler().postDelayed(() -> showEditPanels(), 800L);
        // Stickers load one second after binding.
        new Handler().postDelayed(() -> loadStickersDelayed(), 1000L);
        editorText = findViewById(R.id.operationTxtEditor);
        setupFontControls();
        setupTextColorControls();
        setupBorderShadowControls();
        setupBackgroundControls();
        setupTextListeners();
    }

    /**
     * Slides each tool panel down by its height, below the visible area.
     */
    private void hideEditPanels() {
        slideDown(brushPanel);
        slideDown(adjustPanel);
        slideDown(filterPanel);
        slideDown(ratioPanel);
        slideDown(stickerPanel);
        slideDown(addTextPanel);

        textFilterControl.setVisibility(View.GONE);
    }

    /**
     * Makes the tool panels visible again once hideEditPanels has moved them away.
     */
    private void showEditPanels() {
        brushPanel.setAlpha(1);

        adjustPanel.setAlpha(1);
        filterPanel.setAlpha(1);
        ratioPanel.setAlpha(1);
        stickerPanel.setAlpha(1);
        addTextPanel.setAlpha(1);
    }

    private void loadStickersDelayed() {
        loadStickers();
    }

    /**
     * A loaded ad is kept in interstitialAd, which each save click checks. After it is shown,
     * dismissal or a failure to show clears it and starts the save, so later saves run without an
     * ad.
     */
    private void loadInterstitialAd(String adUnitId) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAdLoadCallback adLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                // Save runs after the ad is dismissed, or right away if the ad fails to show.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        Log.d("TAG", "The ad was dismissed.");
                        try {
                            SaveBitmapAsFile saveTask = new SaveBitmapAsFile();
                            saveTask.execute();
                        } catch (Exception e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                        Log.d("TAG", "The ad failed to show.");
                        new SaveBitmapAsFile().execute();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load leaves interstitialAd null, so saving goes straight to
                // SaveBitmapAsFile.
                interstitialAd = null;
            }
        };
        InterstitialAd.load(this, adUnitId, adRequest, adLoadCallback);
    }

    /**
     * GPUImage is created here, before anything filters. A single or double tap on the photo
     * closes an open text or sticker panel and releases the handled sticker. If
     * Constants.savedPath is null nothing is loaded and the loading overlay stays up.
     */
    private void loadData() {
        gpuImage = new GPUImage(this);
        Constants.selectedFilterIndex = 0;
        Constants.splashIndex = 0;
        photoViewAttacher = new PhotoViewAttacher(originalImage);
        photoViewAttacher.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                if (currentTool == ToolType.TEXT) {
                    hideTextPanel();
                } else if (currentTool == ToolType.STICKER) {
                    hideStickerPanel();
                }
                stickerView.setHandlingSticker(null);
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent event) {
                if (currentTool == ToolType.TEXT) {
                    hideTextPanel();
                } else if (currentTool == ToolType.STICKER) {
                    hideStickerPanel();
                }
                stickerView.setHandlingSticker(null);
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                if (currentTool == ToolType.TEXT) {
                    hideTextPanel();
                } else if (currentTool == ToolType.STICKER) {
                    hideStickerPanel();
                }
                stickerView.setHandlingSticker(null);
                return false;
            }
        });
        // The path is read from shared Constants state, not from the launching intent.
        imagePath = Constants.savedPath;
        if (imagePath != null) {
            new AsyncLoadData().execute();
        }
    }

    /**
     * Opens the dialog for a new text. Empty text on done is treated like back; otherwise the font
     * tab opens, a new TextSticker is created, controls are synced, and the sticker is added and
     * given the properties.
     */
    private void showTextEditor() {
        textEditDialog = TextEditDialogFragment.showDialog(this, editorText);
        textEditor = new TextEditDialogFragment.TextEditor() {
            @Override
            public void onBackButton() {
                onBackPressed();
            }

            @Override
            public void onDone(AddTextProperties properties) {
                textProperties = properties;
                if (textProperties.getText().isEmpty()) {
                    onBackPressed();
                    return;
                }
                textToolRecycler.setVisibility(View.VISIBLE);
                addTextAdapter.selectPosition(1);
                setTextPanelVisibility(Constants.SHOW, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, true);
                textSticker = new TextSticker(EditorActivity.this);
                textEditEnabled = false;
                syncTextControls();
                stickerView.addSticker(textSticker);
                textSticker.setAddTextProperties(textProperties);
            }
        };
        textEditDialog.setOnTextEditorListener(textEditor);
    }

    /**
     * Skips null and already recycled bitmaps, so onDestroy can pass fields that share one bitmap.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Clears every splash, blur and mosaic path and their committed indices and restores the
     * default blur strength; OnCrop runs it before rebuilding from the cropped image.
     */
    private void resetEditState() {
        splashView.clearPaths();
        blurSplashView.clearPaths();
        mosaicView.clear();
        mosaicReady = false;
        Constants.splashIndex = 0;
        Constants.blurIndex = 0;
        Constants.mosaicIndex = 0;
        blurRadius = 3.0F;
    }

    /**
     * save true copies adjustImage's model values into Constants.adjustModels; false copies the
     * committed values back into adjustImage. Either way gpuImage reverts to
     * Constants.adjustFilters, which imgSaveAdjust rebuilt just before a save.
     */
    private void finishAdjust(boolean save) {
        slideDown(adjustPanel);
        slideUp(toolsRecycler);
        showSaveBarAfterEdit();
        brushView.setVisibility(View.VISIBLE);
        gpuImage.setFilter(new GPUImageFilterGroup(Constants.adjustFilters));
        updateBitmapPreview();
        for (int i = 0; adjustImage.getAdjustModels().size() > i; i++) {
            if (save) {
                Constants.adjustModels.get(i).setOriginValue(((AdjustModel) adjustImage.getAdjustModels().get(i)).getOriginValue());
            } else {
                ((AdjustModel) adjustImage.getAdjustModels().get(i)).setOriginValue(Constants.adjustModels.get(i).getOriginValue());
            }
            // Only the active tab's model repositions the degree bar.
            if (i == adjustIndex) {
                onAdjustChanged((AdjustModel) adjustImage.getAdjustModels().get(i), i);
            }
        }
        currentTool = ToolType.NONE;
        stickerView.setLocked(false);
    }

    /**
     * Cancel removes only paths drawn since opening: with 3 paths then and 7 now, 7 - 3 = 4 are
     * removed; with 0 then, all are removed; if unchanged or empty, nothing is. Save renders from
     * sourceBitmap, so workingBitmap becomes the source plus this blur, replacing any splash or
     * mosaic result it held.
     */
    private void finishBlur(boolean cancel) {
        if (cancel) {
            if (blurPathCount != blurSplashView.getSizeOfPaths() && blurSplashView.getSizeOfPaths() != 0) {
                if (blurPathCount == 0) {
                    blurSplashView.removePaths(blurSplashView.getSizeOfPaths());
                } else {
                    blurPathCount = blurSplashView.getSizeOfPaths() - blurPathCount;
                    blurSplashView.removePaths(blurPathCount);
                }
            }
        } else {
            // No shape committed and no drawn paths means nothing to apply, so the plain source is
            // kept.
            if (Constants.blurIndex == 0 && (blurMode != EditorEnum.BLUR.BLUR_DRAW || blurSplashView.getSizeOfPaths() == 0)) {
                workingBitmap = sourceBitmap;
            } else {
                workingBitmap = blurSplashView.getResultBitmap(sourceBitmap);
            }
            refreshImages();
        }
        slideUp(toolsRecycler);
        showSaveBar();
        showSaveBarAfterEdit();
        blurPanel.setVisibility(View.GONE);
        currentTool = ToolType.NONE;
    }

    /**
     * Brush strokes stay in brushView over the photo; this method never touches workingBitmap.
     */
    private void finishBrush(boolean cancel) {
        // Same path arithmetic as finishBlur, without the empty-view check.
        if (cancel && brushPathCount != brushView.getSizeOfPaths()) {
            if (brushPathCount == 0) {
                brushView.removePaths(brushView.getSizeOfPaths());
            } else {
                brushPathCount = brushView.getSizeOfPaths() - brushPathCount;
                brushView.removePaths(brushPathCount);
            }
        }
        brushView.setBrushDrawingMode(false);
        slideDown(brushPanel);
        slideUp(toolsRecycler);
        brushSaveControl.setVisibility(View.GONE);
        showSaveBarAfterEdit();
        currentTool = ToolType.NONE;
        stickerView.setLocked(false);
    }

    /**
     * Save and cancel both end here: save passes the newly committed filter, cancel the previously
     * committed one. onSubCategorySelected reapplies it with clear true, which also resets the
     * adjustment models.
     */
    private void finishFilter(SubCategory subCategory, int position) {
        slideDown(filterPanel);
        slideUp(toolsRecycler);
        showSaveBarAfterEdit();
        filterSubAdapter.setSelectedPosition(position);
        onSubCategorySelected(subCategory, position, true);
        brushView.setVisibility(View.VISIBLE);
        currentTool = ToolType.NONE;
        stickerView.setLocked(false);
    }

    /**
     * save true copies every pending ratio-panel choice into Constants; false reapplies the
     * committed square, ratio, background colour and padding to the views.
     */
    private void finishInsta(boolean save) {
        if (save) {
            Constants.aspectRatio = selectedAspectRatio;
            Constants.ratioIndex = ratioIndex;
            Constants.squareView = selectedSquare;
            Constants.backgroundColor = backgroundColor;
            // The chained assignment sets Constants.instaPadding and the local padding to
            // instaPadding, written again two lines down.
            int padding = Constants.instaPadding = instaPadding;
            Constants.instaIndex = instaIndex;
            Constants.backgroundColorIndex = backgroundColorIndex;
            Constants.instaPadding = padding;
        } else {
            onSquareSelected(Constants.squareView, Constants.instaIndex);
            onNewSelected(Constants.aspectRatio, Constants.ratioIndex);
            toolsAdapter.loadTools(false);
            originalImage.setBackgroundColor(Constants.backgroundColor);
            if (Constants.backgroundColor != Color.parseColor("#00000000")) {
                int padding = SystemUtil.dpToPx(this, 3);
                originalImage.setPadding(padding, padding, padding, padding);
            } else {
                originalImage.setPadding(0, 0, 0, 0);
            }
            int margin = SystemUtil.dpToPx(this, Constants.instaPadding);
            // The cast requires originalImage to sit in a RelativeLayout.
            ViewGroup.MarginLayoutParams layoutParams = (RelativeLayout.LayoutParams) originalImage.getLayoutParams();
            layoutParams.setMargins(margin, margin, margin, margin);
            originalImage.setLayoutParams(layoutParams);
        }
        ratioAdapter.setSelectedPosition(Constants.ratioIndex);
        slideDown(ratioPanel);
        slideUp(toolsRecycler);
        showSaveBarAfterEdit();
        brushView.setVisibility(View.VISIBLE);
        stickerView.setLocked(false);
        currentTool = ToolType.NONE;
    }

    /**
     * Cancel uses the same path arithmetic as finishBlur.
     */
    private void finishMosaic(boolean cancel) {
        if (cancel) {
            if (mosaicPathCount != mosaicView.getSizeOfPaths() && mosaicView.getSizeOfPaths() != 0) {
                if (mosaicPathCount == 0) {
                    mosaicView.removePaths(mosaicView.getSizeOfPaths());
                } else {
                    mosaicPathCount = mosaicView.getSizeOfPaths() - mosaicPathCount;
                    mosaicView.removePaths(mosaicPathCount);
                }
            }
        } else {
            // A non-zero committed index renders the drawn paths from sourceBitmap and the
            // prepared mosaicBitmap; index 0 keeps the source.
            if (Constants.mosaicIndex != 0) {
                workingBitmap = mosaicView.getResultBitmap(sourceBitmap, mosaicBitmap);
            } else {
                workingBitmap = sourceBitmap;
            }
            refreshImages();
        }
        slideUp(toolsRecycler);
        showSaveBar();
        showSaveBarAfterEdit();
        mosaicPanel.setVisibility(View.GONE);
        currentTool = ToolType.NONE;
    }

    /**
     * Cancel uses the same path arithmetic as finishBlur.
     */
    private void finishSplash(boolean cancel) {
        if (cancel) {
            if (splashPathCount != splashView.getSizeOfPaths() && splashView.getSizeOfPaths() != 0) {
                if (splashPathCount == 0) {
                    splashView.removePaths(splashView.getSizeOfPaths());
                } else {
                    splashPathCount = splashView.getSizeOfPaths() - splashPathCount;
                    splashView.removePaths(splashPathCount);
                }
            }
        } else {
            // No shape committed and no drawn paths means nothing to apply, so the plain source is
            // kept.
            if (Constants.splashIndex == 0 && (splashMode != EditorEnum.SPLASH.SPLASH_DRAW || splashView.getSizeOfPaths() == 0)) {
                workingBitmap = sourceBitmap;
            } else {
                workingBitmap = splashView.getResultBitmap(sourceBitmap);
            }
            refreshImages();
        }
        slideUp(toolsRecycler);
        showSaveBar();
        showSaveBarAfterEdit();
        splashPanel.setVisibility(View.GONE);
        currentTool = ToolType.NONE;
    }

    /**
     * Limits the blur strength button to 0 to 10, then applies the current blurMode.
     */
    private void showBlurShape() {
        blurNumberButton.setRange(0, 10);
        toggleBlurMode();
        blurAdapter.setSelectedPosition(Constants.blurIndex);
    }

    /**
     * Rebuilds everything derived from workingBitmap: the background, its blur with the same
     * arguments used at load, and both previews. The current filter is reapplied with clear true,
     * and gpuImage ends holding the adjustment group from the fresh AdjustImage.
     */
    private void refreshImages() {
        baseBitmap = ImageOperation.createBackground(workingBitmap);
        backImage.setImageBitmap(baseBitmap);
        originalImage.setImageBitmap(workingBitmap);
        blurredBitmap = ImageOperation.blur(baseBitmap, 1.0F, 20);
        backImage.setImageBitmap(blurredBitmap);
        originalPreview = workingBitmap;
        blurPreview = blurredBitmap;
        needsRefresh = false;
        onSubCategorySelected(currentSubCategory, filterIndex, true);
        gpuImage.setFilter(new GPUImageFilterGroup(adjustImage.createFilters()));
    }

    /**
     * The picked bitmap becomes a new image sticker; the sticker list slides away and the add
     * button and alpha bar appear.
     */
    @Override
    public void onStickerPicked(Bitmap bitmap) {
        stickerView.addSticker(new DrawableSticker(new BitmapDrawable(getResources(), bitmap)));
        slideDown(stickerListLayout);
        addStickerButton.setVisibility(View.VISIBLE);
        stickerAlphaSeekBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onToolSelected(ToolType toolType) {
        // Set before the switch, so each finish method and onBackPressed know which tool to close.
        currentTool = toolType;
        switch (toolType) {
            case FILTER:
                stickerView.setLocked(true);
                brushView.setVisibility(View.GONE);
                hideSaveBarForEdit();
                slideDown(toolsRecycler);
                needsRefresh = true;
                slideUp(filterPanel);
                break;
            case INSTA:
                hideSaveBarForEdit();
                slideDown(toolsRecycler);
                slideUp(ratioPanel);
                showInstaPanel();
                break;
            case ADJUST:
                stickerView.setLocked(true);
                brushView.setVisibility(View.GONE);
                hideSaveBarForEdit();
                slideUp(adjustPanel);
                slideDown(toolsRecycler);
                break;
            case BRUSH:
                brushView.setBrushDrawingMode(true);
                slideDown(toolsRecycler);
                slideUp(brushPanel);
                hideSaveBar();
                brushSaveControl.setVisibility(View.VISIBLE);
                // Read before selectMagicBrush, so a cancel can remove only the strokes drawn in
                // this session.
                brushPathCount = brushView.getSizeOfPaths();
                selectMagicBrush();
                stickerView.setLocked(true);
                break;
            case SPLASH:
                hideSaveBarForEdit();
                slideDown(toolsRecycler);
                splashPanel.setVisibility(Constants.SHOW);
                splashPathCount = splashView.getSizeOfPaths();
                showSplashShape();
                break;
            case BLUR:
                hideSaveBarForEdit();
                slideDown(toolsRecycler);
                blurPanel.setVisibility(View.VISIBLE);
                blurPathCount = blurSplashView.getSizeOfPaths();
                showBlurShape();
                break;
            case MOSAIC:
                hideSaveBarForEdit();
                slideDown(toolsRecycler);
                mosaicPathCount = mosaicView.getSizeOfPaths();
                mosaicPanel.setVisibility(View.VISIBLE);
                selectMosaic();
                break;
            case CROP:
                // The crop dialog returns through onCropped. currentTool stays CROP meanwhile, so
                // a back press shows the press-again toast.
                CropDialogFragment.newInstance(this, this, sourceBitmap);
                break;
            case STICKER:
                stickerView.setLocked(false);
                hideSaveBarForEdit();
                slideDown(toolsRecycler);
                slideUp(stickerPanel);
                break;
            case TEXT:
                stickerView.setLocked(false);
                hideSaveBarForEdit();
                slideDown(toolsRecycler);
                slideUp(addTextPanel);
                showTextEditor();
                break;
            case OVERLAY:
                hideSaveBarForEdit();
                break;
            case ORIGINAL:
                stickerView.setLocked(false);
                currentView = EditorEnum.CurrentEditView.ORIGINAL;
                break;
            default:
                // The text panel's own tools arrive here too; the text tool stays the open one.
                currentTool = ToolType.TEXT;
                onAddTextToolSelected(toolType);
                break;
        }
    }

    /**
     * Keyboard reopens the dialog on the current textSticker. The other five tabs toggle: choosing
     * the open one (index string "1" to "5") closes every sub-panel, while any other tab shows
     * only its own panel.
     */
    public void onAddTextToolSelected(ToolType toolType) {

        switch (toolType) {
            case Keyboard:
                addTextAdapter.setSelectedIndex("");

                // The sticker is hidden and released while the dialog is up, as in onStickerEdit.
                textSticker.setVisible(false);
                stickerView.setHandlingSticker(null);
                textEditDialog = TextEditDialogFragment.showEditDialog(this, textSticker.getAddTextProperties(), editorText);
                textEditor = new TextEditDialogFragment.TextEditor() {
                    @Override
                    public void onBackButton() {
                        if (editorText.getText().equals("")) {
                            textToolRecycler.setVisibility(View.GONE);
                            currentTool = ToolType.TEXT;
                            onBackPressed();
                            stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                            return;
                        }
                        stickerView.showLastHandlingSticker();
                    }

                    @Override
                    public void onDone(AddTextProperties properties) {
                        textProperties = properties;

                        stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                        textSticker = new TextSticker(EditorActivity.this);

                        stickerView.addSticker(textSticker);
                        textEditEnabled = false;
                        syncTextControls();
                        textSticker.setAddTextProperties(textProperties);
                        addTextAdapter.selectPosition(1);
                        setTextPanelVisibility(Constants.SHOW, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, true);
                    }
                };
                textEditDialog.setOnTextEditorListener(textEditor);
                setTextPanelVisibility(Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, false);
                break;

            // Font is tab "1"; ColorText, Style, BG and Align follow as "2" to "5".
            case Font:
                if (addTextAdapter.getSelectedIndex().equals("1")) {
                    addTextAdapter.setSelectedIndex("");
                    setTextPanelVisibility(Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, false);
                } else {
                    addTextAdapter.selectPosition(1);
                    setTextPanelVisibility(Constants.SHOW, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, true);
                }
                break;

            case ColorText:
                if (addTextAdapter.getSelectedIndex().equals("2")) {
                    addTextAdapter.setSelectedIndex("");
                    setTextPanelVisibility(Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, false);
                } else {
                    addTextAdapter.selectPosition(2);
                    setTextPanelVisibility(Constants.HIDE, Constants.SHOW, Constants.HIDE, Constants.HIDE, Constants.HIDE, true);
                }
                break;

            case Style:
                if (addTextAdapter.getSelectedIndex().equals("3")) {
                    addTextAdapter.setSelectedIndex("");
                    setTextPanelVisibility(Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, false);
                } else {
                    addTextAdapter.selectPosition(3);
                    setTextPanelVisibility(Constants.HIDE, Constants.HIDE, Constants.SHOW, Constants.HIDE, Constants.HIDE, true);
                }
                break;

            case BG:
                if (addTextAdapter.getSelectedIndex().equals("4")) {
                    addTextAdapter.setSelectedIndex("");
                    setTextPanelVisibility(Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, false);
                } else {
                    addTextAdapter.selectPosition(4);
                    setTextPanelVisibility(Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.SHOW, Constants.HIDE, true);
                }
                break;

            case Align:
                if (addTextAdapter.getSelectedIndex().equals("5")) {
                    addTextAdapter.setSelectedIndex("");
                    setTextPanelVisibility(Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, false);
                } else {
                    addTextAdapter.selectPosition(5);
                    setTextPanelVisibility(Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.HIDE, Constants.SHOW, true);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Only scrolls the subcategory list to the picked category; the filter itself changes when a
     * subcategory is picked.
     */
    @Override
    public void onCategorySelected(Filter filter, int position) {
        filterSubAdapter.scrollToFilter(filter);
    }

    /**
     * Computes the frame size for ratio preset position. Wide presets use the full screen width,
     * for example width 1080 gives 1080 / 4 * 3 = 810 for position 1. Tall presets use maxHeight,
     * for example 1418 gives 1418 / 4 * 3 = 1062 for position 2. Integer division runs first, so
     * 1081 also gives 810.
     */
    public void applyRatio(int position) {
        try {
            int width = screenWidth;
            // The 194dp subtracted here leaves room below the frame on tall presets.
            int maxHeight = screenHeight - dpToPx(194);

            switch (position) {
                case 0:
                    targetHeight = targetWidth = screenWidth;
                    break;
                case 1:
                    targetWidth = width;
                    targetHeight = width / 4 * 3;
                    break;
                case 2:
                    targetWidth = maxHeight / 4 * 3;
                    targetHeight = maxHeight;
                    break;
                case 3:
                    targetWidth = width;
                    targetHeight = width / 5 * 4;
                    break;
                case 4:
                    targetWidth = maxHeight / 5 * 4;
                    targetHeight = maxHeight;
                    break;
                case 5:
                    targetWidth = width;
                    targetHeight = width / 3 * 2;
                    break;
                case 6:
                    targetHeight = maxHeight;
                    targetWidth = maxHeight * 2 / 3;
                    break;
                case 7:
                    targetWidth = maxHeight / 16 * 9;
                    targetHeight = maxHeight;
                    break;
                case 8:
                    targetWidth = width;
                    targetHeight = width / 16 * 9;
                    break;
                default:
                    break;
            }
            // The frame animates from its current layout size to the target less 10dp, and
            // stickerView is given that same size, centred. Any exception leaves the frame as it
            // was.
            Animation anim = new RatioAnimation(editorFrame, editorFrame.getLayoutParams().width, editorFrame.getLayoutParams().height, (float) targetWidth - dpToPx(10), (float) targetHeight - dpToPx(10));
            anim.setDuration(300);
            editorFrame.startAnimation(anim);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(targetWidth - dpToPx(10), targetHeight - dpToPx(10));
            params.gravity = Gravity.CENTER;
            stickerView.setLayoutParams(params);
        } catch (Exception e) {
        }
    }

    @Override
    public void onSquareSelected(InstaAdapter.SquareView squareView, int index) {
        // Only the pending choice is recorded here; finishInsta decides whether it reaches
        // Constants.
        selectedSquare = squareView;
        instaIndex = index;
        // For colour squares background holds a colour value, not a resource id. The "Blur" square
        // relies on backImage showing through, and other squares use a drawable resource.
        if (squareView.isColor) {
            stickerView.setBackgroundColor(squareView.background);
            backImage.setVisibility(View.GONE);
        } else if (squareView.label.equals("Blur")) {
            backImage.setVisibility(View.VISIBLE);
        } else {
            stickerView.setBackgroundResource(squareView.background);
            backImage.setVisibility(View.GONE);
        }
        stickerView.invalidate();
    }

    /**
     * While loading, the window ignores all touches and shows the overlay; false restores both.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The two show methods and the two hide methods each do the same thing to the save bar.
     */
    public void showSaveBar() {
        saveControlLayout.setVisibility(View.VISIBLE);
    }

    public void showSaveBarAfterEdit() {
        saveControlLayout.setVisibility(View.VISIBLE);
    }

    public void hideSaveBar() {
        saveControlLayout.setVisibility(View.GONE);
    }

    public void hideSaveBarForEdit() {
        saveControlLayout.setVisibility(View.GONE);
    }

    /**
     * Lights the icon matching View.TEXT_ALIGNMENT_CENTER (4), TEXT_START (2) or TEXT_END (3); any
     * other value leaves the icons as they were.
     */
    public void updateAlignmentIcons(AddTextProperties textProperties) {
        if (textProperties.getTextAlign() == 4) {
            alignRightIcon.setColorFilter(ContextCompat.getColor(this, iconColorRes));
            alignCenterIcon.setColorFilter(ContextCompat.getColor(this, accentColorRes));
            alignLeftIcon.setColorFilter(ContextCompat.getColor(this, iconColorRes));
        } else if (textProperties.getTextAlign() == 2) {
            alignRightIcon.setColorFilter(ContextCompat.getColor(this, iconColorRes));
            alignCenterIcon.setColorFilter(ContextCompat.getColor(this, iconColorRes));
            alignLeftIcon.setColorFilter(ContextCompat.getColor(this, accentColorRes));
        } else if (textProperties.getTextAlign() == 3) {
            alignRightIcon.setColorFilter(ContextCompat.getColor(this, accentColorRes));
            alignCenterIcon.setColorFilter(ContextCompat.getColor(this, iconColorRes));
            alignLeftIcon.setColorFilter(ContextCompat.getColor(this, iconColorRes));
        }
    }

    /**
     * Position 0 is no shape: the blur view and strength button are hidden. Any other shape shows
     * sourceBitmap blurred at blurRadius with the shape sticker added, over the plain source.
     */
    @Override
    public void onBlurChanged(SplashSticker splashSticker, int position) {
        blurIndex = position;
        if (position == 0) {
            blurSplashView.setVisibility(View.GONE);
            blurNumberButton.setVisibility(View.GONE);
        } else {
            blurSplashView.setVisibility(View.VISIBLE);
            blurNumberButton.setVisibility(View.VISIBLE);
            blurSplashView.setImageBitmap(FilterUtils.applyBlurWithStrength(sourceBitmap, blurRadius));
            blurSplashView.addSticker(splashSticker);
        }
        blurBackImage.setImageBitmap(sourceBitmap);
    }

    /**
     * Save callers check interstitialAd first and run SaveBitmapAsFile themselves when it is null.
     */
    public void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
    }

    /**
     * Uses the system display density and truncates: 10dp at density 2.75 gives 27px.
     */
    public int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void onFilterIndexChanged(int position) {
        filterCategoryAdapter.setSelectedPosition(position);
    }

    /**
     * Real display height minus usable height, e.g. 2340 and 2214 give 126; 0 when they match or
     * when either call throws.
     */
    public final int getNavigationBarHeight() {
        try {
            DisplayMetrics metrics1 = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics1);

            int usableHeight = metrics1.heightPixels;
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics1);

            int realHeight = metrics1.heightPixels;
            if (realHeight > usableHeight) {
                return realHeight - usableHeight;
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    /**
     * The crop replaces both the source and the shown image; OnCrop then resets paths and rebuilds
     * the derived bitmaps.
     */
    @Override
    public void onCropped(Bitmap cropped) {
        sourceBitmap = cropped;
        workingBitmap = cropped;
        new OnCrop().execute();
    }

    /**
     * Pushes the stored properties onto editorText so it measures like the sticker. The background
     * steps each override the last: plain colour, then the colour with stored alpha when below
     * 255, then a rounded drawable when a corner radius is set.
     */
    public void applyTextProperties() {
        if (textProperties.isFullScreen()) {
            editorText.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        }
        if (textProperties.isShowBackground()) {
            if (textProperties.getBackgroundColor() != 0) {
                editorText.setBackgroundColor(textProperties.getBackgroundColor());
            }
            if (textProperties.getBackgroundAlpha() < 255) {
                int red = Color.red(textProperties.getBackgroundColor());
                int green = Color.green(textProperties.getBackgroundColor());
                int blue = Color.blue(textProperties.getBackgroundColor());
                editorText.setBackgroundColor(Color.argb(textProperties.getBackgroundAlpha(), red, green, blue));
            }
            if (textProperties.getBackgroundBorder() > 0) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(SystemUtil.dpToPx(this, textProperties.getBackgroundBorder()));
                int red2 = Color.red(textProperties.getBackgroundColor());
                int green2 = Color.green(textProperties.getBackgroundColor());
                int blue2 = Color.blue(textProperties.getBackgroundColor());
                gradientDrawable.setColor(Color.argb(textProperties.getBackgroundAlpha(), red2, green2, blue2));

                editorText.setBackground(gradientDrawable);
            }
        }
        if (textProperties.getPaddingHeight() > 0) {
            editorText.setPadding(editorText.getPaddingLeft(), SystemUtil.dpToPx(this, textProperties.getPaddingHeight()), editorText.getPaddingRight(), SystemUtil.dpToPx(this, textProperties.getPaddingHeight()));
        }
        if (textProperties.getPaddingWidth() > 0) {
            editorText.setPadding(textProperties.getPaddingWidth(), editorText.getPaddingTop(), textProperties.getPaddingWidth(), editorText.getPaddingBottom());
        }
        editorText.setText(textProperties.getText());
        editorText.setLetterSpacing(textProperties.getLetterSpacing());
        editorText.setLineSpacing((float) textProperties.getLineSpacingExtra(), (float) textProperties.getLineSpacingMultiplier());
        // This setPadding converts paddingWidth from dp and replaces the unconverted value set a
        // few lines above.
        editorText.setPadding(SystemUtil.dpToPx(this, textProperties.getPaddingWidth()), editorText.getPaddingTop(), SystemUtil.dpToPx(this, textProperties.getPaddingWidth()), editorText.getPaddingBottom());
        editorText.setTextColor(textProperties.getTextColor());
        editorText.setTextAlignment(textProperties.getTextAlign());
        editorText.setTextSize((float) textProperties.getTextSize());
        editorText.setTypeface(textProperties.getTypeface());
        editorText.invalidate();
    }

    /**
     * Loads every text control from textProperties, inverting each listener's mapping: opacity
     * bars show 255 minus the alpha, spacing shows letter spacing times 100. Callers clear
     * textEditEnabled first, so the listeners these setters fire return early.
     */
    public void syncTextControls() {
        fontsAdapter.setSelectedPosition(textProperties.getFontIndex());

        textColorAdapter.setSelectedPosition(textProperties.getTextColorIndex());
        textOpacitySeekBar.setProgress(255 - textProperties.getTextAlpha());
        textOpacityValue.setText(String.valueOf(255 - textProperties.getTextAlpha()));
        borderColorAdapter.setSelectedPosition(textProperties.getTextBorderIndex());
        shadowColorAdapter.setSelectedPosition(textProperties.getTextShadowIndex());
        borderSeekBar.setProgress(textProperties.getTextBorderWidth());
        borderValue.setText(String.valueOf(textProperties.getTextBorderWidth()));
        // Stored dx 0 puts the angle bar at its centre 15; otherwise dx + 15, so dx -5 shows as
        // 10.
        if (textProperties.getTextShadowDx() == 0) {
            shadowAngleSeekBar.setProgress(15);
        } else {
            shadowAngleSeekBar.setProgress(textProperties.getTextShadowDx() + 15);
        }
        shadowAngleValue.setText(String.valueOf(textProperties.getTextShadowDx()));
        shadowBlurSeekBar.setProgress(textProperties.getAlignMode());
        shadowBlurValue.setText(String.valueOf(textProperties.getAlignMode()));
        backgroundColorAdapter.setSelectedPosition(textProperties.getBackgroundColorIndex());
        fullScreenCheckBox.setChecked(textProperties.isFullScreen());
        backgroundOpacitySeekBar.setProgress(255 - textProperties.getBackgroundAlpha());
        backgroundOpacityValue.setText(String.valueOf(255 - textProperties.getBackgroundAlpha()));
        borderRadiusSeekBar.setProgress(textProperties.getBackgroundBorder());
        borderRadiusValue.setText(String.valueOf(textProperties.getBackgroundBorder()));
        backgroundHeightSeekBar.setProgress(textProperties.getPaddingHeight());
        backgroundHeightValue.setText(String.valueOf(textProperties.getPaddingHeight()));
        backgroundWidthSeekBar.setProgress(textProperties.getPaddingWidth());
        backgroundWidthValue.setText(String.valueOf(textProperties.getPaddingWidth()));
        updateAlignmentIcons(textProperties);
        spacingSeekBar.setProgress((int) (textProperties.getLetterSpacing() * 100.0));
        int a = (int) (textProperties.getLetterSpacing() * 100.0);
        spacingValue.setText(String.valueOf(a));
        gapSeekBar.setProgress(textProperties.getLineSpacing());
        gapValue.setText(String.valueOf(textProperties.getLineSpacing()));
    }

    /**
     * Lights the label and icon of one adjustment tab and tells adjustImage which model the degree
     * bar now drives; positions follow initAdjustModels' order.
     */
    public void selectAdjustTab(int positionInt) {
        switch (positionInt) {
            case 0:
                brightnessLabel.setTextColor(ContextCompat.getColor(this, accentColorRes));
                brightnessIcon.setColorFilter(ContextCompat.getColor(this, accentColorRes));
                contrastLabel.setTextColor(ContextCompat.getColor(this, iconColorRes));
                contrastIcon.setColorFilter(ContextCompat.getColor(this, iconColorRes));
                saturationLabel.setTextColor(ContextCompat.getColor(this, iconColorRes));
                saturationIcon.setColorFilter(ContextCompat.getColor(this, iconColorRes));
                sharpenLabel.setTextColor(ContextCompat.getColor(this, iconColorRes));
                sharpenIcon.setColorFilter(ContextCompat.getColor(this, iconColorRes));
                adjustImage.setSelectedIndex(0);
                break;

            case 1:
                brightnessLabel.setTextColor(ContextCompat.getColor(this, iconColorRes));
                brightnessIcon.setColorFilter(ContextCompat.getColor(this, iconColorRes));
                contrastLabel.setTextColor(ContextCompat.getColor(this, accentColorRes));
                contrastIcon.setColorFilter(ContextCompat.getColor(this, accentColorRes));
                saturationLabel.setTextColor(ContextCompat.getColor(this, iconColorRes));
                saturationIcon.setColorFilter(ContextCompat.getColor(this, iconColorRes));
                sharpenLabel.setTextColor(ContextCompat.getColor(this, iconColorRes));
                sharpenIcon.setColorFilter(ContextCompat.getColor(this, iconColorRes));
                adjustImage.setSelectedIndex(1);
                break;

            case 2:
                brightnessLabel.setTextColor(ContextCompat.getColor(this, iconColorRes));
                brightnessIcon.setColorFilter(ContextCompat.getColor(this, iconColorRes));
                contrastLabel.setTextColor(ContextCompat.getColor(this, iconColorRes));
                contrastIcon.setColorFilter(ContextCompat.getColor(this, iconColorRes));
                saturationLabel.setTextColor(ContextCompat.getColor(this, accentColorRes));
                saturationIcon.setColorFilter(ContextCompat.getColor(this, accentColorRes));
                sharpenLabel.setTextColor(ContextCompat.getColor(this, iconColorRes));
                sharpenIcon.setColorFilter(ContextCompat.getColor(this, iconColorRes));
                adjustImage.setSelectedIndex(2);
                break;

            case 3:
                brightnessLabel.setTextColor(ContextCompat.getColor(this, iconColorRes));
                brightnessIcon.setColorFilter(ContextCompat.getColor(this, iconColorRes));
                contrastLabel.setTextColor(ContextCompat.getColor(this, iconColorRes));
                contrastIcon.setColorFilter(ContextCompat.getColor(this, iconColorRes));
                saturationLabel.setTextColor(ContextCompat.getColor(this, iconColorRes));
                saturationIcon.setColorFilter(ContextCompat.getColor(this, iconColorRes));
                sharpenLabel.setTextColor(ContextCompat.getColor(this, accentColorRes));
                sharpenIcon.setColorFilter(ContextCompat.getColor(this, accentColorRes));
                adjustImage.setSelectedIndex(3);
                break;
        }
    }

    /**
     * Request code 9 is the sticker download screen started from onClick. On success the source
     * and sticker name come from the result; on cancel SOURCE_CANCELLED is set so FetchStickerData
     * returns the pager to stickerPageIndex. Either way stickers are reloaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 9) {
                intentExtra = data.getStringExtra(Constants.EXTRA_SOURCE);
                stickerName = data.getStringExtra(Constants.EXTRA_STICKER_NAME);
                loadStickers();
            }
            super.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 9) {
            intentExtra = Constants.SOURCE_CANCELLED;
            loadStickers();
        }
    }

    /**
     * Closes the open tool as a cancel, or, with no tool open, asks before leaving unless the
     * image was saved. The dialog's neutral button saves through the ad when one is loaded.
     */
    @Override
    public void onBackPressed() {

        // null means a previous back press already showed the prompt or the crop toast.
        if (currentTool == null) {
            if (!saved) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EditorActivity.this);
                builder.setTitle(getResources().getString(R.string.alert_Title_text));
                builder.setMessage(getResources().getString(R.string.alert_Supporting_text));
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditorActivity.this.finish();
                        Helper.finishTransition(EditorActivity.this);
                    }
                });
                builder.setNegativeButton("不", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setNeutralButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Saving needs write permission; without it the dialog closes and nothing
                        // is saved.
                        if (!PermissionsUtils.checkWritePermission(EditorActivity.this)) return;
                        if (interstitialAd != null) {
                            showInterstitialAd();
                        } else {
                            SaveBitmapAsFile saveTask = new SaveBitmapAsFile();
                            saveTask.execute();
                        }

                    }
                });

                builder.setCancelable(false);
                builder.show();
                return;
            }
            finish();
        }
        // Each drawing or image tool is closed as a cancel; the sticker and text tools only close
        // their panels, so the stickers stay.
        try {
            switch (currentTool) {
                case FILTER:
                    finishFilter(Constants.selectedSubCategory, Constants.selectedFilterIndex);
                    break;

                case INSTA:
                    finishInsta(false);
                    break;

                case ADJUST:
                    finishAdjust(false);
                    break;

                case BRUSH:
                    finishBrush(true);
                    break;

                case SPLASH:
                    finishSplash(true);
                    break;
                case BLUR:
                    finishBlur(true);
                    break;

                case MOSAIC:
                    finishMosaic(true);
                    break;

                // Crop and beauty only show a toast and set currentTool to null, so the next back
                // press is read as a leave request.
                case CROP:
                case BEAUTY:
                    Toast.makeText(getApplicationContext(), getString(R.string.press_one_more_time), Toast.LENGTH_SHORT).show();
                    currentTool = null;
                    break;

                case STICKER:
                    hideStickerPanel();
                    break;
                case TEXT:
                    hideTextPanel();
                    break;

                // With nothing open, a saved image leaves at once; otherwise the same three-button
                // prompt appears. currentTool then becomes null, so a further back press goes
                // through the null branch.
                case NONE:
                    if (saved) {
                        finish();
                    } else {
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(EditorActivity.this);
                        builder2.setTitle(getResources().getString(R.string.alert_Title_text));
                        builder2.setMessage(getResources().getString(R.string.alert_Supporting_text));

                        builder2.setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EditorActivity.this.finish();
                                Helper.finishTransition(EditorActivity.this);
                            }
                        });

                        builder2.setNegativeButton("不", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder2.setNeutralButton("保存", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                if (!PermissionsUtils.checkWritePermission(EditorActivity.this)) return;
                                if (interstitialAd != null) {
                                    showInterstitialAd();
                                } else {
                                    SaveBitmapAsFile saveTask = new SaveBitmapAsFile();
                                    saveTask.execute();
                                }

                            }
                        });

                        builder2.setCancelable(false);
                        builder2.show();

                    }
                    currentTool = null;
                    break;
                default:

                    super.onBackPressed();
                    break;
            }
        } catch (Exception ee) {

        }

    }

    /**
     * Dispatches every click on this activity's controls by view id: panel tabs, brush modes, undo
     * and redo, save and close buttons for each tool, and the sticker download link.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.background:
                setTabVisibility(View.GONE, View.VISIBLE, View.GONE, R.color.fontColor, R.color.colorAccent, R.color.fontColor);
                break;

            case R.id.border:
                setTabVisibility(View.GONE, View.GONE, View.VISIBLE, R.color.fontColor, R.color.fontColor, R.color.colorAccent);
                break;

            case R.id.btnMode:
                // Flips the line brush between the colour list and the pattern list, handing
                // brushView the item each adapter has selected.
                if (brushColorRecycler.getVisibility() == View.VISIBLE) {
                    modeButton.setText("Color");
                    brushColorRecycler.setVisibility(View.GONE);
                    patternBrushRecycler.setVisibility(View.VISIBLE);
                    brushView.setBrushDrawable((Drawable) DataBinder.getBrushPatterns(this).get(patternAdapter.selectedPosition));
                } else {
                    modeButton.setText("Pattern");
                    brushColorRecycler.setVisibility(View.VISIBLE);
                    patternBrushRecycler.setVisibility(View.GONE);
                    brushView.setBrushColor((Integer) DataBinder.getColorPalette().get(brushColorAdapter.selectedPosition));
                }
                break;

            case R.id.drawBlur:
                blurMode = EditorEnum.BLUR.BLUR_DRAW;
                toggleBlurMode();
                break;

            case R.id.drawSplash:
                splashMode = EditorEnum.SPLASH.SPLASH_DRAW;
                toggleSplashMode();
                break;

            case R.id.exitEditMode:
                onBackPressed();
                break;

            case R.id.imgClose:
                finishInsta(false);
                break;

            case R.id.imgCloseAdjust:
                finishAdjust(false);
                break;

            case R.id.imgCloseBlur:
                finishBlur(true);
                break;

            case R.id.imgCloseBrush:
                finishBrush(true);
                break;

            case R.id.imgCloseFilter:
                finishFilter(Constants.selectedSubCategory, Constants.selectedFilterIndex);
                break;

            case R.id.imgCloseMosaic:
                finishMosaic(true);
                break;

            case R.id.imgCloseSplash:
                finishSplash(true);
                break;

            case R.id.imgCloseSticker:
            case R.id.imgCloseText:
            case R.id.imgSaveSticker:
            case R.id.imgSaveText:
                // All sticker and text close and save buttons do the same: back closes the panel
                // and keeps the stickers.
                showSaveBarAfterEdit();
                onBackPressed();
                break;

            case R.id.imgSave:
                finishInsta(true);
                break;

            case R.id.imgSaveAdjust:
                // The committed adjustment group is rebuilt from the current models before
                // finishAdjust copies their values into Constants.
                Constants.adjustFilters.clear();
                Constants.adjustFilters = adjustImage.createFilters();
                finishAdjust(true);
                break;

            case R.id.imgSaveBlur:
                // Shape mode commits the shape index. Draw mode with paths commits index 0, so
                // finishBlur's check sends it down the rendered-result branch. Draw mode without
                // paths commits nothing.
                if (blurMode == EditorEnum.BLUR.BLUR_SHAPE) {
                    Constants.blurIndex = blurIndex;
                    if (Constants.blurIndex != 0) {
                        currentView = EditorEnum.CurrentEditView.BLUR_SHAPE;
                    }
                } else if (blurMode == EditorEnum.BLUR.BLUR_DRAW && blurSplashView.getSizeOfPaths() != 0) {
                    currentView = EditorEnum.CurrentEditView.BLUR_DRAW;
                    Constants.blurIndex = 0;
                }
                finishBlur(false);
                break;

            case R.id.imgSaveBrush:
                finishBrush(false);
                break;

            case R.id.imgSaveFilter:
                Constants.selectedFilterIndex = filterIndex;
                Constants.selectedSubCategory = currentSubCategory;
                finishFilter(Constants.selectedSubCategory, Constants.selectedFilterIndex);
                break;

            // The index is committed only when paths exist; finishMosaic still runs either way.
            case R.id.imgSaveMosaic:
                if (mosaicView.getSizeOfPaths() != 0) {
                    Constants.mosaicIndex = mosaicIndex;
                    currentView = EditorEnum.CurrentEditView.MOSAIC;
                }
                finishMosaic(false);
                break;

            case R.id.imgSaveSplash:
                // Same commit rule as the blur save above.
                if (splashMode == EditorEnum.SPLASH.SPLASH_SHAPE) {
                    Constants.splashIndex = splashIndex;
                    if (Constants.splashIndex != 0) {
                        currentView = EditorEnum.CurrentEditView.SPLASH_SHAPE;
                    }
                } else if (splashMode == EditorEnum.SPLASH.SPLASH_DRAW && splashView.getSizeOfPaths() != 0) {
                    currentView = EditorEnum.CurrentEditView.SPLASH_DRAW;
                    Constants.splashIndex = 0;
                }
                finishSplash(false);
                break;

            case R.id.ivDash:
                // Each brush icon switches only when brushView is not already in that icon's mode.
                if (brushView.getBrushDrawingMode() != 5) {
                    selectDashBrush();
                }
                break;

            case R.id.ivErase:
                if (brushView.getBrushDrawingMode() != 4) {
                    selectEraseBrush();
                }
                break;

            case R.id.ivLine:
                if (brushView.getBrushDrawingMode() != 1) {
                    selectLineBrush();
                }
                break;

            case R.id.ivMagic:
                if (brushView.getBrushDrawingMode() != 3) {
                    selectMagicBrush();
                }
                break;

            case R.id.ivNeon:
                if (brushView.getBrushDrawingMode() != 2) {
                    selectNeonBrush();
                }
                break;

            case R.id.llBrightness:
                selectAdjustTab(0);
                break;

            case R.id.llContrast:
                selectAdjustTab(1);
                break;

            case R.id.llDownloadMoreSticker:
                Intent intent = new Intent(this, Pattern_Sticker_Spiral_Template_DownloadActivity.class);
                intent.putExtra(Constants.EXTRA_CONTENT_TYPE, Constants.CONTENT_STICKER);
                intent.putExtra(Constants.EXTRA_SOURCE, Constants.SOURCE_EDITOR);

                // Remembered so a cancelled return from the download screen can reopen this page.
                stickerPageIndex = stickerPager.getCurrentItem();
                startActivityForResult(intent, 9);
                Helper.startTransition(this);
                break;

            case R.id.llSaturation:
                selectAdjustTab(2);
                break;

            case R.id.llSharpen:
                selectAdjustTab(3);
                break;

            case R.id.ratio:
                setTabVisibility(View.VISIBLE, View.GONE, View.GONE, R.color.colorAccent, R.color.fontColor, R.color.fontColor);
                break;

            case R.id.redo:
                brushView.redo();
                break;

            case R.id.redoBlur:
                blurSplashView.redo();
                break;

            case R.id.redoMosaic:
                mosaicView.redo();
                break;

            case R.id.redoSplash:
                splashView.redo();
                break;

            case R.id.save:
                // Saving needs write permission. With an ad loaded it is shown first and the save
                // starts when the ad closes; otherwise the save starts at once.
                if (!PermissionsUtils.checkWritePermission(this)) return;
                if (interstitialAd != null) {
                    showInterstitialAd();
                } else {
                    SaveBitmapAsFile saveTask = new SaveBitmapAsFile();
                    saveTask.execute();
                }
                break;

            case R.id.shape:
                splashMode = EditorEnum.SPLASH.SPLASH_SHAPE;
                toggleSplashMode();
                break;

            case R.id.shapeBlur:
                blurMode = EditorEnum.BLUR.BLUR_SHAPE;
                toggleBlurMode();
                break;

            case R.id.undo:
                brushView.undo();
                break;

            case R.id.undoBlur:
                blurSplashView.undo();
                break;

            case R.id.undoMosaic:
                mosaicView.undo();
                break;

            case R.id.undoSplash:
                splashView.undo();
                break;

            default:
                break;
        }
    }

    /**
     * Sets up the window and screen size, then builds the editor in a fixed order: views, then
     * adapters, then the image load, then adjustment listeners. Finally it loads the save
     * interstitial, preferring the remote-config ad id over the built-in one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        // Below API 26 the window does not resize for the soft keyboard.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        // The navigation bar height is subtracted so applyRatio's tall presets fit the usable
        // area.
        screenHeight = displayMetrics.heightPixels - getNavigationBarHeight();
        targetWidth = targetHeight = screenWidth;
        intentExtra = getIntent().getStringExtra(Constants.EXTRA_SOURCE);
        // setupRecyclers needs the views found by bindViews, and loadData's image load later uses
        // the adapters and AdjustImage it creates.
        bindViews();
        setupRecyclers();
        loadData();
        setupAdjustListeners();

        OnInitializationCompleteListener initializationCompleteListener = new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        };
        if (MyRemoteConfig.getInstance().getEditorSaveAdId() != null) {
            loadInterstitialAd(MyRemoteConfig.getInstance().getEditorSaveAdId());
        } else {
            loadInterstitialAd(getResources().getString(R.string.admob_editor_save_interstitial_ads));
        }

    }

    /**
     * Recycles the bitmap fields and resets the shared Constants choices, so the next editor
     * starts without this one's ratio, background, padding or effect indices.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleBitmap(baseBitmap);
        recycleBitmap(workingBitmap);
        recycleBitmap(sourceBitmap);
        recycleBitmap(cropBitmap);
        recycleBitmap(originalPreview);
        recycleBitmap(blurPreview);
        recycleBitmap(mosaicBitmap);
        Constants.ratioIndex = 0;
        Constants.backgroundColor = 1;
        Constants.instaPadding = 0;
        Constants.instaIndex = 0;
        Constants.backgroundColorIndex = 0;
        Constants.splashIndex = 0;
        Constants.blurIndex = 0;
        Constants.mosaicIndex = 0;
    }

    /**
     * Handles every seek bar registered in setupAdjustListeners, telling them apart by view id.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.brushBlurIntensity:
                // The blur brush needs a shape chosen; with the view hidden the size is not
                // changed and a toast asks for a shape.
                if (blurSplashView.getVisibility() == View.GONE) {
                    Toast.makeText(EditorActivity.this, "Please Select any one Shape!", Toast.LENGTH_SHORT).show();
                    return;
                }
                blurSplashView.setBrushBitmapSize(progress + 25);
                break;

            case R.id.brushIntensity:
                if (splashView.getVisibility() == View.GONE) {
                    Toast.makeText(EditorActivity.this, "Please Select any one Shape!", Toast.LENGTH_SHORT).show();
                    return;
                }
                splashView.setBrushBitmapSize(progress + 25);
                break;

            case R.id.brushSize:
                // Brush size is progress plus 10, so the smallest brush is 10; the splash, blur
                // and mosaic brushes add 25 the same way.
                brushView.setBrushSize(progress + 10);
                break;

            case R.id.eraseSize:
                brushView.setBrushEraserSize(progress);
                break;

            case R.id.mosaicSize:
                mosaicView.setBrushBitmapSize(progress + 25);
                break;

            // Padding in dp becomes an equal margin on all four sides of the photo, stored as
            // pending until finishInsta commits it.
            case R.id.paddingInsta:
                instaPadding = progress;
                int padding = SystemUtil.dpToPx(this, progress);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) originalImage.getLayoutParams();
                layoutParams.setMargins(padding, padding, padding, padding);
                originalImage.setLayoutParams(layoutParams);
                break;

            case R.id.stickerAlpha:
                Sticker sticker = stickerView.getCurrentSticker();
                if (sticker != null) {
                    sticker.setAlpha(progress);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * When a size drag ends, the splash, blur and mosaic views rebuild their brush, and the eraser
     * is reselected so its new size takes effect.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.brushBlurIntensity:
                blurSplashView.refreshBrush();
                break;

            case R.id.brushIntensity:
                splashView.refreshBrush();
                break;

            case R.id.eraseSize:
                brushView.brushEraser();
                break;

            case R.id.mosaicSize:
                mosaicView.refreshBrush();
                break;

            default:
                break;
        }
    }

    /**
     * Ratio picks take effect on the frame immediately; finishInsta decides whether the index is
     * committed.
     */
    @Override
    public void onNewSelected(AspectRatio aspectRatio, int index) {
        ratioIndex = index;

        applyRatio(ratioIndex);
        ratioAdapter.setSelectedIndex(index);
    }

    /**
     * Sets gpuImage to the chosen filter and redraws both images with it. Index 0 means no filter
     * and uses a plain GPUImageFilter. clear true also resets the adjustment models, the degree
     * bar and AdjustImage, discarding uncommitted adjustments.
     */
    @Override
    public void onSubCategorySelected(SubCategory subCategory, int filterIndex, boolean clear) {
        currentSubCategory = subCategory;
        this.filterIndex = filterIndex;
        Bitmap lookupBitmap = null;
        if (filterIndex != 0) {
            // The lookup image is read from assets only for non-zero indexes; if opening fails the
            // method returns before changing the filter or images.
            try (InputStream lookupStream = getAssets().open(subCategory.getFilterFile())) {
                lookupBitmap = BitmapFactory.decodeStream(lookupStream);
            } catch (IOException e) {
                return;
            }
        }
        if (filterIndex == 0) {
            gpuImage.setFilter(new GPUImageFilter());
        } else {
            // These named filters are built with index 0 and no lookup image; every other
            // subcategory passes its index and lookup.
            if (subCategory.getFilterNameFull().equals("Tropic")) {
                gpuImage.setFilter(DataBinder.createFilter(this, 0, null, subCategory.getFilterNameFull()));
            } else if (subCategory.getFilterNameFull().equals("Valencia")) {
                gpuImage.setFilter(DataBinder.createFilter(this, 0, null, subCategory.getFilterNameFull()));
            } else if (subCategory.getFilterNameFull().equals("Nashville")) {
                gpuImage.setFilter(DataBinder.createFilter(this, 0, null, subCategory.getFilterNameFull()));
            } else if (subCategory.getFilterNameFull().equals("BW")) {
                gpuImage.setFilter(DataBinder.createFilter(this, 0, null, subCategory.getFilterNameFull()));
            } else if (subCategory.getFilterNameFull().equals("Lomo")) {
                gpuImage.setFilter(DataBinder.createFilter(this, 0, null, subCategory.getFilterNameFull()));
            } else if (subCategory.getFilterNameFull().equals("Autumn")) {
                gpuImage.setFilter(DataBinder.createFilter(this, 0, null, subCategory.getFilterNameFull()));
            } else if (subCategory.getFilterNameFull().equals("Fresh")) {
                gpuImage.setFilter(DataBinder.createFilter(this, 0, null, subCategory.getFilterNameFull()));
            } else {
                gpuImage.setFilter(DataBinder.createFilter(this, filterIndex, lookupBitmap, subCategory.getFilterNameFull()));
            }
        }
        // The filter is applied to workingBitmap, and the bitmap read back from the view becomes
        // originalPreview, which the adjust tool then filters further.
        originalImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied(workingBitmap));
        originalPreview = ((BitmapDrawable) originalImage.getDrawable()).getBitmap();

        // The backdrop uses the blurred copy once it exists, otherwise the unblurred background.
        if (blurredBitmap != null) {
            backImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied(blurredBitmap));
        } else {
            backImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied(baseBitmap));
        }
        blurPreview = ((BitmapDrawable) backImage.getDrawable()).getBitmap();

        if (clear) {
            initAdjustModels();
            adjustDegreeSeekBar.setCurrentDegrees(0);
            adjustImage = new AdjustImage(this, this);
        }
    }

    /**
     * Position 0 means no shape and hides the splash view. Any other shape shows a desaturated
     * source with the shape sticker added, and the colour source always goes behind it.
     */
    @Override
    public void onSplashChanged(SplashSticker splashSticker, int position) {
        splashIndex = position;
        if (position == 0) {
            splashView.setVisibility(View.GONE);
        } else {
            splashView.setVisibility(View.VISIBLE);
            splashView.setImageBitmap(FilterUtils.desaturate(sourceBitmap));
            splashView.addSticker(splashSticker);
        }
        splashBackImage.setImageBitmap(sourceBitmap);
    }

    @Override
    public void onPatternSelected(Drawable drawable) {
        brushView.setBrushDrawable(drawable);
    }

    /**
     * Moves a view from its place down by its own height; slideUp runs the same animation back to
     * 0. Both read the height when called.
     */
    public void slideDown(View view) {
        ObjectAnimator.ofFloat(view, "translationY", new float[]{0.0f, view.getHeight()}).start();
    }

    public void slideUp(View view) {
        ObjectAnimator.ofFloat(view, "translationY", new float[]{view.getHeight(), 0.0f}).start();
    }

    /**
     * Picks the mosaic brush. Position 0 hides and clears the view; blur and mosaic modes build a
     * blurred or pixelated copy of sourceBitmap as mosaicBitmap and show it behind the view.
     */
    @Override
    public void onItemSelected(MosaicAdapter.MosaicItem mosaicItem, int position) {
        mosaicIndex = position;
        if (position == 0) {
            mosaicBackImage.setImageBitmap(sourceBitmap);
            mosaicView.setVisibility(View.GONE);
            mosaicView.clear();
        } else {
            mosaicView.setVisibility(View.VISIBLE);
            if (mosaicItem.mode == MosaicAdapter.Mode.BLUR) {
                mosaicBitmap = FilterUtils.applyBlur(sourceBitmap);
                mosaicBackImage.setImageBitmap(mosaicBitmap);
                mosaicMode = EditorEnum.MOSAIC.BLUR;
                mosaicReady = true;
            } else if (mosaicItem.mode == MosaicAdapter.Mode.MOSAIC) {
                mosaicBitmap = MosaicUtil.getMosaicBitmap(sourceBitmap);
                mosaicBackImage.setImageBitmap(mosaicBitmap);
                mosaicMode = EditorEnum.MOSAIC.MOSAIC;
                mosaicReady = true;
            } else if (!mosaicReady) {
                mosaicBackImage.setImageBitmap(sourceBitmap);
                mosaicBitmap = sourceBitmap;
                mosaicReady = true;
            }
            // The view always draws over sourceBitmap with the chosen item.
            mosaicView.setImageBitmap(sourceBitmap);
            mosaicView.setMosaicItem(mosaicItem);
        }
    }

    @Override
    public void onBrushSelected(DrawBitmapModel drawBitmapModel) {
        brushView.setCurrentMagicBrush(drawBitmapModel);
    }

    /**
     * Inverse of the degree-bar scroll: with minValue -1, maxValue 1 and value 0.5, step is 0.02,
     * (0.5 + 1) / 0.02 = 75 steps, so the bar is set to 75 - 50 = 25.
     */
    @Override
    public void onAdjustChanged(AdjustModel adjustModel, int position) {
        adjustIndex = position;
        float range = adjustModel.getMaxValue() + adjustModel.getMinValue();
        float middleValue = range / 2;
        float step = (adjustModel.getMaxValue() - middleValue) / 50;

        int current = (int) ((adjustModel.getOriginValue() - adjustModel.getMinValue()) / step);
        adjustDegreeSeekBar.setCurrentDegrees(current - 50);
    }

    /**
     * Loads the image at imagePath off the UI thread while touches are blocked, then builds the
     * background and blurred backdrop and shows them at the first ratio.
     */
    private class AsyncLoadData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setLoading(true);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // If compression throws, baseBitmap stays null and the method returns early.
                baseBitmap = new Compressor(EditorActivity.this).setQuality(0).setCompressFormat(Bitmap.CompressFormat.JPEG).compressToBitmap(new File(imagePath));
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (baseBitmap == null) {
                return null;
            }
            // The loaded bitmap becomes workingBitmap, sourceBitmap and cropBitmap; baseBitmap
            // becomes the background built from it. If loading failed, workingBitmap stays null
            // and onPostExecute reports the error and finishes.
            baseBitmap = ImageOperation.createBackground(workingBitmap = baseBitmap);
            sourceBitmap = cropBitmap = workingBitmap;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (workingBitmap == null) {
                setLoading(false);
                Toast.makeText(getApplicationContext(), "哎呀！出错了", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            // Position 0 is the square preset, so the frame starts at screen width on both sides.
            applyRatio(0);
            backImage.setImageBitmap(baseBitmap);
            originalImage.setImageBitmap(workingBitmap);
            blurredBitmap = ImageOperation.blur(baseBitmap, 1.0f, 20);
            backImage.setImageBitmap(blurredBitmap);
            originalPreview = workingBitmap;
            blurPreview = blurredBitmap;
            currentView = EditorEnum.CurrentEditView.ORIGINAL;
            setLoading(false);
            mosaicBackImage.setImageBitmap(sourceBitmap);
        }
    }

    /**
     * Rebuilds the images after a crop: paths and effect indices are cleared first, the background
     * is built off the UI thread, then backdrop, previews, filter and adjustments are redone as in
     * refreshImages.
     */
    private class OnCrop extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setLoading(true);
            resetEditState();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            baseBitmap = ImageOperation.createBackground(workingBitmap);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            backImage.setImageBitmap(baseBitmap);
            originalImage.setImageBitmap(workingBitmap);
            // The cropped bitmap has another size: refit the attacher's matrix to it.
            photoViewAttacher.update();
            blurredBitmap = ImageOperation.blur(baseBitmap, 1.0f, 20);
            backImage.setImageBitmap(blurredBitmap);
            originalPreview = workingBitmap;
            blurPreview = blurredBitmap;
            needsRefresh = false;
            onSubCategorySelected(currentSubCategory, filterIndex, true);
            gpuImage.setFilter(new GPUImageFilterGroup(adjustImage.createFilters()));
            setLoading(false);
        }
    }

    /**
     * The constructor writes radius into blurRadius on the UI thread, so later shape picks use the
     * same strength. The blur of sourceBitmap runs in the background, and both branches of
     * onPostExecute put the result under the blur brush.
     */
    class LoadBlurBitmap extends AsyncTask<Void, Bitmap, Bitmap> {
        private float radius;

        public LoadBlurBitmap(float radius) {
            this.radius = radius;
            blurRadius = radius;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return FilterUtils.applyBlurWithStrength(sourceBitmap, radius);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (currentView != EditorEnum.CurrentEditView.BLUR_DRAW && currentView != EditorEnum.CurrentEditView.BLUR_SHAPE) {
                blurSplashView.setImageBitmap(result);
            } else {
                blurSplashView.setImageBitmap(result);
            }
        }
    }

    /**
     * Renders the editor frame to a file. The snapshot is taken on the UI thread, scaled and
     * written in the background, and on success the share screen opens with the file path.
     */
    class SaveBitmapAsFile extends AsyncTask<Void, String, String> {
        private Bitmap frameBitmap;

        @Override
        protected void onPreExecute() {
            // Stickers are locked and touches blocked before the frame's drawing cache is copied
            // into frameBitmap.
            stickerView.setLocked(true);
            setLoading(true);
            editorFrame.setDrawingCacheEnabled(true);
            frameBitmap = Bitmap.createBitmap(editorFrame.getDrawingCache());
        }

        @Override
        protected String doInBackground(Void... voids) {
            Bitmap originalBitmap = frameBitmap;

            File file;

            float ratio = ((float) originalBitmap.getWidth()) / ((float) originalBitmap.getHeight());

            // The "photosize" preference chooses a 4096 or 2048 target, with 4096 when unset.
            boolean largeSize = PreferenceManager.getDefaultSharedPreferences(EditorActivity.this).getString("photosize", "4096").equals("4096");

            int targetWidth = largeSize ? 4096 : 2048;
            int targetHeight = largeSize ? 4096 : 2048;
            // A frame at least as wide as the target keeps its size. Otherwise the long side
            // becomes the target and the other side follows the ratio: 1050x1400 (ratio 0.75)
            // becomes 3072x4096, and 1050x700 (ratio 1.5) becomes 4096x2731.
            if (originalBitmap.getWidth() >= targetWidth) {
                targetWidth = originalBitmap.getWidth();
                targetHeight = originalBitmap.getHeight();
            } else if (originalBitmap.getWidth() < originalBitmap.getHeight()) {
                targetWidth = Math.round((((float) targetHeight) * ratio));
            } else {
                targetHeight = Math.round((((float) targetWidth) / ratio));
            }

            Matrix matrix = new Matrix();
            matrix.postScale(((float) targetWidth) / ((float) originalBitmap.getWidth()), ((float) targetHeight) / ((float) originalBitmap.getHeight()));
            Bitmap scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
            // The scaled bitmap is written under the save_image_name_2 string through FileUtils.
            file = FileUtils.saveBitmap(scaledBitmap, getResources().getString(R.string.save_image_name_2), EditorActivity.this);

            try {
                // If starting the media scan throws, null is returned and onPostExecute reports an
                // error.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, (path, uri) -> {
                });
            } catch (Exception e) {
                e.getMessage();
                return null;
            }
            return file.getAbsolutePath();
        }

        @Override
        protected void onPostExecute(String result) {
            setLoading(false);
            // null means the save failed; otherwise saved is set and the share screen opens.
            if (result == null) {
                Toast toast2 = Toast.makeText(getApplicationContext(), "哎呀！出错了", Toast.LENGTH_LONG);
                toast2.show();
            } else {
                saved = true;

                Intent intent2 = new Intent(EditorActivity.this, ShareActivity.class);
                intent2.putExtra(Const.EXTRA_IMAGE_PATH, result);
                startActivity(intent2);
                Helper.startTransition(EditorActivity.this);
            }
        }
    }

    /**
     * Rescans the stickers under the app's Sticker folder, rebuilds the pager and tab strip from
     * Constants.stickerList, and may open the sticker tool on a named set.
     */
    public class FetchStickerData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shared list is emptied on the UI thread before the background scan refills
            // DataBinder.stickers. The pager only reads it after onPostExecute.
            Constants.stickerList.clear();
            DataBinder.stickers = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Fills DataBinder.stickers off the UI thread; it is copied into the shared list in
            // onPostExecute.
            new DataBinder.fetchStickerData().scanDirectory(String.valueOf(getFilesDir() + "/Sticker"));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Constants.stickerList.addAll(DataBinder.stickers);
            // Each page is a four-column grid of one sticker set's paths; its adapter reports
            // picks back through onStickerPicked.
            stickerPager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return Constants.stickerList.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object o) {
                    return view.equals(o);
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.row_sticker_items, null, false);
                    RecyclerView recyclerView = view.findViewById(R.id.rv);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(new GridLayoutManager(EditorActivity.this.getApplicationContext(), 4));
                    StickerAdapter stickerAdapter = new StickerAdapter(getApplicationContext(), Constants.stickerList.get(position).getStickerPathList(), EditorActivity.this.getResources().getDisplayMetrics().widthPixels, EditorActivity.this);
                    recyclerView.setAdapter(stickerAdapter);
                    container.addView(view);
                    return view;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }
            });
            stickerTabLayout.setUpWithAdapter(new TopTabAdapter(stickerPager, EditorActivity.this.getApplicationContext(), Constants.stickerList));
            stickerTabLayout.setPositionThreshold(0.5f);
            stickerTabLayout.setBackgroundColor(getResources().getColor(R.color.footerColor));
            // When a source other than SOURCE_DEFAULT launched or returned to the editor, each set
            // is checked. A cancel returns to the remembered page; otherwise the set whose name
            // matches stickerName opens the sticker tool if needed and becomes the current page.
            if (!intentExtra.equals(Constants.SOURCE_DEFAULT)) {
                for (int i = 0; i < Constants.stickerList.size(); i++) {
                    if (!intentExtra.equals(Constants.SOURCE_DOWNLOAD) && !intentExtra.equals(Constants.SOURCE_CANCELLED)) {
                        stickerName = getIntent().getStringExtra(Constants.EXTRA_STICKER_NAME);
                    }

                    // For a cancel the same page is set once per set in the list; no name is
                    // matched.
                    if (intentExtra.equals(Constants.SOURCE_CANCELLED)) {
                        stickerPager.setCurrentItem(stickerPageIndex);
                    } else if (Constants.stickerList.get(i).getStickerName().equals(stickerName)) {
                        if (currentTool != ToolType.STICKER) {
                            onToolSelected(ToolType.STICKER);
                        }
                        stickerPager.setCurrentItem(i);
                    }
                }
            }
        }
    }
}
