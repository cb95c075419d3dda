/*
 * Runs the collage editor screen. It loads the image paths passed in under KEY_DATA_RESULT with
 * Picasso into a PhotoCollageView shaped by a PhotoCollageLayout, and layers stickers, text and
 * brush strokes over it inside one FrameLayout. A bottom tools list opens a panel and records it
 * in currentTool; onBackPressed reads that field to cancel the panel by restoring values saved
 * when it opened, such as layout, padding, radian, ratio, background, piece drawables and brush
 * path count. Text editing sends every control through the shared textProperties, the
 * textOperationView whose measured size is copied back, and currentTextSticker. Saving renders the
 * frame's drawing cache to a scaled file on a background thread, then opens the share screen,
 * after an interstitial when one is loaded and still enabled.
 */
package com.qualator.photocollage.col;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.mylib.util.Const;
import com.qualator.photocollage.BaseActivity;
import com.qualator.photocollage.R;
import com.qualator.photocollage.activity.ShareActivity;
import com.qualator.photocollage.activity.editor.draw.BrushMagicListener;
import com.qualator.photocollage.activity.editor.draw.BrushPatternListener;
import com.qualator.photocollage.activity.editor.draw.ColorAdapter;
import com.qualator.photocollage.activity.editor.draw.MagicBrushAdapter;
import com.qualator.photocollage.activity.editor.draw.PatternDrawAdapter;
import com.qualator.photocollage.activity.store.activity.Pattern_Sticker_Spiral_Template_DownloadActivity;
import com.qualator.photocollage.adapter.BackgroundAdapter;
import com.qualator.photocollage.adapter.FilterMainCategoryAdapter;
import com.qualator.photocollage.adapter.FilterSubCategoryAdapter;
import com.qualator.photocollage.adapter.SubPatternAdapter;
import com.qualator.photocollage.col.adapter.AddTextAdapter;
import com.qualator.photocollage.col.adapter.AspectRatioPreviewAdapter;
import com.qualator.photocollage.col.adapter.EditingToolsAdapter;
import com.qualator.photocollage.col.adapter.PhotoCollageAdapter;
import com.qualator.photocollage.col.adapter.PhotoCollageBackgroundAdapter;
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
import com.qualator.photocollage.col.fragment.CropDialogFragment;
import com.qualator.photocollage.col.fragment.FilterDialogFragment;
import com.qualator.photocollage.col.photocollage.BitmapStickerIcon;
import com.qualator.photocollage.col.photocollage.DrawableSticker;
import com.qualator.photocollage.col.photocollage.PhotoCollageLayout;
import com.qualator.photocollage.col.photocollage.PhotoCollageLayoutParser;
import com.qualator.photocollage.col.photocollage.PhotoCollagePiece;
import com.qualator.photocollage.col.photocollage.PhotoCollageUtils;
import com.qualator.photocollage.col.photocollage.PhotoCollageView;
import com.qualator.photocollage.col.sticker.Sticker;
import com.qualator.photocollage.col.sticker.StickerView;
import com.qualator.photocollage.col.sticker.TextSticker;
import com.qualator.photocollage.col.utils.FileUtils;
import com.qualator.photocollage.col.utils.RatioAnimation;
import com.qualator.photocollage.col.utils.SystemUtil;
import com.qualator.photocollage.col.utils.ToolType;
import com.qualator.photocollage.fragment.AdDialogFragment;
import com.qualator.photocollage.model.Background;
import com.qualator.photocollage.model.Filter;
import com.qualator.photocollage.model.SubCategory;
import com.qualator.photocollage.model.SubPattern;
import com.qualator.photocollage.photoselection.GlideEngine;
import com.qualator.photocollage.utils.Constants;
import com.qualator.photocollage.utils.DataBinder;
import com.qualator.photocollage.utils.Helper;
import com.qualator.photocollage.utils.MyRemoteConfig;
import com.qualator.photocollage.utils.PermissionsUtils;
import com.qualator.photocollage.view.BrushDrawingView;
import com.qualator.photocollage.view.DrawBitmapModel;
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
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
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

import org.wysaid.nativePort.CGENativeLibrary;

/**
 * Implements the callbacks of the adapters, dialogs and brush lists it hosts, so those components
 * call straight back into the activity, which owns all editor state. The SeekBar listener
 * implemented here serves only the brush size and eraser size bars; the other bars get their own
 * anonymous listeners.
 */
public class PhotoCollageActivity extends BaseActivity implements EditingToolsAdapter.OnItemSelected,
        AspectRatioPreviewAdapter.OnNewSelectedListener, StickerAdapter.OnClickStickerListener, PhotoCollageBackgroundAdapter.BackgroundChangeListener,
        CropDialogFragment.OnCropPhoto, FilterDialogFragment.OnFilterSavePhoto, PieceToolsAdapter.OnPieceFuncItemSelected, PhotoCollageAdapter.OnItemClickListener,
        BackgroundAdapter.BackgroundCallback, AddTextAdapter.OnTextToolSelected, FilterMainCategoryAdapter.onSelectCategoryListener,
        FilterSubCategoryAdapter.subCategoryListener, BrushMagicListener, BrushPatternListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Static handle set near the end of onCreate and cleared in onDestroy only while it still
     * points at this activity. startNewText passes it to each new TextSticker it creates.
     */
    public static PhotoCollageActivity instance;
    /**
     * Last progress written by the text opacity bar. The bar runs opposite to alpha (progress 0
     * means alpha 255), and being static the value outlives the activity.
     */
    public static int textOpacity = 100;
    /**
     * Second static self reference. It is set in onCreate and cleared in onDestroy with the same
     * identity check as instance, so a newer activity's value is never wiped by an older one.
     */
    private static PhotoCollageActivity activeInstance;
    /**
     * Static TextView that mirrors the text being styled. Controls change it first, then copy its
     * measured width and height into textProperties, so the sticker is sized from real layout.
     * onDestroy nulls it together with instance.
     */
    public static TextView textOperationView;

    private TextView borderTab;
    private SeekBar bgWidthSeekBar;
    LinearLayout backgroundPanel;
    private TextView ratioTab;
    private SeekBar bgHeightSeekBar;
    LinearLayout subPatternPanel;
    private SeekBar letterSpacingSeekBar;
    LinearLayout downloadMorePanel;
    private SeekBar lineGapSeekBar;
    LinearLayout backPanel;
    private TextView opacityValue;
    RecyclerView backgroundList;
    private TextView borderValue;
    RecyclerView subPatternList;
    private TextView angleValue;
    private TextView blurValue;
    BackgroundAdapter backgroundAdapter;
    private TextView bgOpacityValue;
    private TextView borderRadiusValue;
    SubPatternAdapter subPatternAdapter;
    private TextView bgWidthValue;
    BitmapDrawable patternDrawable;
    private TextView bgHeightValue;
    private TextView spacingValue;
    ImageView watermarkView;
    /**
     * Rewarded interstitial used for watermark removal. It is set to null when the ad is dismissed
     * or fails to show, and the watermark tool treats null as not ready and starts a new load.
     */
    RewardedInterstitialAd rewardedAd;
    private TextView gapValue;
    private AppCompatCheckBox fullScreenCheck;
    /**
     * Set as a rewarded load starts, so repeated taps on the watermark tool do not start a second
     * request while one is pending.
     */
    boolean rewardedAdLoading;
    private TextView colorTab;
    private ImageView alignLeftButton;
    private TextView blurTab;
    private ImageView alignCenterButton;
    private TextView patternTab;
    private ImageView alignRightButton;
    GPUImage gpuImage;
    private LinearLayout colorBackgroundPanel;
    RelativeLayout brushSavePanel;
    /**
     * Interstitial shown after a save. The load callbacks set it, and clear it again on dismissal,
     * on failure to show and on failure to load. The save task opens sharing directly whenever it
     * is null.
     */
    private InterstitialAd interstitialAd;
    private SeekBar borderSeekBar;
    private BrushDrawingView brushDrawingView;
    /**
     * Path of the last saved image, kept so the interstitial's dismiss callback can open the share
     * screen with it after the ad closes.
     */
    private String sharedImagePath;
    private SeekBar pieceRadiusSeekBar;
    private RecyclerView colorBrushList;
    private ConstraintLayout stickerPanel;
    private RecyclerView magicBrushList;
    private PictureSelectorUIStyle pictureStyle;
    private SeekBar stickerAlphaSeekBar;
    private RecyclerView patternBrushList;
    private ImageView addNewSticker;
    private SeekBar brushSizeSeekBar;
    private AddTextProperties textProperties;
    private SeekBar eraseSizeSeekBar;
    private ConstraintLayout addTextPanel;
    private ConstraintLayout brushPanel;
    /**
     * Layout saved when a layout, border or ratio panel opens, and again when the layout panel is
     * saved.
     */
    private PhotoCollageLayout layout;
    private ConstraintLayout textFilterPanel;
    private LinearLayout llLineMode;
    /**
     * Assigned by MyResultCallback's constructor each time the gallery picker opens.
     */
    List<LocalMedia> selectedMedia;
    private PhotoCollageView puzzleView;
    private ConstraintLayout textColorPanel;
    private ImageView magicButton;
    private FontsAdapter.TextFont textFontListener;
    private StickerView stickerView;
    private ConstraintLayout stylePanel;
    private ImageView lineButton;
    private TextColorAdapter.Color colorListener;
    private RecyclerView toolsList;
    private ConstraintLayout BGPanel;
    private ImageView dashButton;
    private FilterMainCategoryAdapter filterMainAdapter;
    private RecyclerView pieceControlList;
    private ConstraintLayout alignPanel;
    private ImageView neonButton;
    private FilterSubCategoryAdapter filterSubAdapter;
    private RecyclerView fontList;
    private ImageView eraseButton;
    AspectRatioPreviewAdapter aspectRatioAdapter;
    private RecyclerView textToolList;
    /**
     * Mode buttons in the index order setBrushPanelVisibility uses: 0 magic, 1 line, 2 dash, 3
     * neon, 4 erase. The start methods pass these indices to highlight the active button.
     */
    private ImageView[] brushModeButtons;
    public FontsAdapter fontsAdapter;
    private Button brushModeButton;
    private RelativeLayout loadingView;
    public TextColorAdapter textColorAdapter;
    private ColorAdapter colorAdapter;
    /**
     * Image paths from the launching intent. Their count picks the first layout and fills the
     * layout list, and loadPuzzleImages reads photos from them by index.
     */
    private List<String> selectedPaths;
    public TextColorAdapter borderColorAdapter;
    private PatternDrawAdapter patternAdapter;
    /**
     * Text sticker the text controls write to. Each time an edit dialog finishes, it is replaced
     * by a new TextSticker that carries the new properties.
     */
    TextSticker currentTextSticker;
    public TextColorAdapter shadowColorAdapter;
    private ConstraintLayout changeBackgroundPanel;
    /**
     * Name of the sticker pack or pattern to preselect. It comes from a store result, or from the
     * launching intent when the store reported neither a download nor a cancel.
     */
    public String selectedStickerName;
    public TextColorAdapter bgColorAdapter;
    private LinearLayout stickerListPanel;
    private RecyclerView textColorList;
    private RecyclerView backgroundColorList;
    private RecyclerView borderColorList;
    private RecyclerView cornerRadiusList;
    FrameLayout canvasFrame;
    private LinearLayout saveControlPanel;
    private RecyclerView shadowColorList;
    private RecyclerView backgroundPatternList;
    int screenWidth;
    private RecyclerView bgColorList;
    private RecyclerView filterCategoryList;
    int screenHeight;
    private RecyclerView puzzleList;
    private ScrollView borderScroll;
    private RecyclerView filterList;
    int canvasWidth;
    private RecyclerView ratioList;
    private ScrollView shadowScroll;
    /**
     * Background saved when the background panel opens or is saved. Its two flags pick how
     * onBackPressed restores it: isColor means value is a colour, isDrawable means a pattern
     * drawable, and neither means a drawable or a resource id.
     */
    private PhotoCollageBackgroundAdapter.SquareView backgroundSquare;
    int canvasHeight;
    private ConstraintLayout changeLayoutPanel;
    private TextView borderStyleTab;
    /**
     * Ratio position of the collage view at the moment a layout panel opened; cancel writes it
     * back to the view.
     */
    private int ratioPosition;
    ViewPager stickerPager;
    private ConstraintLayout puzzleLayoutPanel;
    private TextView shadowStyleTab;
    private ConstraintLayout filterPanel;
    RecyclerTabLayout stickerTabLayout;
    private ConstraintLayout puzzleWrapper;
    private SeekBar textOpacitySeekBar;
    private LinearLayout borderPanel;
    private SeekBar borderWidthSeekBar;
    private Button saveButton;
    /**
     * Tool whose panel is open. It is NONE while the tools list shows, TextMenu while the text
     * tabs are up, PIECE while a piece is selected, and null once the exit dialog has been shown
     * from NONE.
     */
    private ToolType currentTool;
    private SeekBar angleSeekBar;
    private TextEditDialogFragment textEditDialog;
    /**
     * Piece padding saved with the layout; it is restored together with the radian below when a
     * layout panel is cancelled.
     */
    private float savedPiecePadding;
    private SeekBar blurSeekBar;
    private TextEditDialogFragment.TextEditor textEditor;
    private float savedPieceRadian;
    private SeekBar bgOpacitySeekBar;
    private LinearLayout downloadStickerPanel;
    private TextView layoutTab;
    private SeekBar borderRadiusSeekBar;
    RelativeLayout backgroundsPanel;
    private EditingToolsAdapter editingToolsAdapter = new EditingToolsAdapter(this, true);
    private PieceToolsAdapter pieceToolsAdapter = new PieceToolsAdapter(this, false);
    private AddTextAdapter addTextAdapter = new AddTextAdapter(this, this);
    /**
     * Records where the screen was opened from, or how the last store visit ended. Compared with
     * Constants keys to decide whether stickers and patterns are preselected after loading.
     */
    public String fromSource = "";
    /**
     * Screen width and height in pixels. The width sets the square target size Picasso decodes
     * every photo to.
     */
    private int displayWidth = 0;
    private int displayHeight = 0;
    /**
     * Keeps Picasso targets alive until their bitmaps arrive. Picasso holds targets only weakly,
     * so a target not stored here could be garbage collected before it is called.
     */
    private List<Target> pendingTargets = new ArrayList<>();
    /**
     * Piece drawables as they were when the filter panel opened. The filter task reads them as its
     * input, and cancel writes them back by index.
     */
    private List<Drawable> pieceDrawables = new ArrayList<>();
    ArrayList<Background> backgrounds = new ArrayList<>();
    ArrayList<String> pieceDrawablesPaths = new ArrayList<>();
    Activity activity = this;
    /**
     * Read when the rewarded ad is dismissed to decide whether the watermark is removed; the
     * reward callback sets it to true.
     */
    private boolean rewardGranted = true;
    /**
     * Cleared after a rewarded ad closes, so later saves skip the interstitial and go straight to
     * sharing.
     */
    boolean interstitialEnabled = true;
    private int mediaType = PictureMimeType.ofImage();
    private PictureWindowAnimationStyle windowAnimStyle = PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle();
    private int languageCode = -1;
    private int recyclerAnimMode = -1;
    private int selectionMode = 1;
    /**
     * Ratio index confirmed by the layout panel's save button. currentRatioPosition, just below,
     * follows every tap in the ratio list, and cancel reapplies the saved index.
     */
    int savedRatioPosition = 0;
    int currentRatioPosition = 0;
    /**
     * Brush path count taken when the brush panel opens, so cancel can remove only the strokes
     * drawn since then.
     */
    int savedPathCount = 0;
    public int accentColorRes = R.color.colorAccent;
    public int fontColorRes = R.color.fontColor;
    /**
     * Guard for the text control listeners. It is false while updateTextControls pushes stored
     * values into the bars, so those changes made by code are ignored; a touch on a bar sets it to
     * true.
     */
    boolean textEditing = false;
    /**
     * Index of the last page the sticker pager built. It is used to reselect a page after a
     * cancelled store visit.
     */
    int stickerPageIndex = 0;

    /**
     * One click handler for the panel close and save buttons, the brush buttons and the tab labels
     * registered in onCreate; it branches on the view id.
     */
    public View.OnClickListener toolClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                // Toggles the line brush between colour and pattern. The button text names the
                // mode the next tap switches to, so it reads "Color" while patterns are shown.
                case R.id.btnMode:
                    if (colorBrushList.getVisibility() == View.VISIBLE) {
                        brushModeButton.setText("Color");
                        colorBrushList.setVisibility(View.GONE);
                        patternBrushList.setVisibility(View.VISIBLE);
                        // Applies the pattern currently selected in the pattern list, so switching
                        // modes keeps the last pattern chosen.
                        brushDrawingView.setBrushDrawable((Drawable) DataBinder.getBrushPatterns(PhotoCollageActivity.this).get(patternAdapter.selectedPosition));
                        break;
                    }
                    brushModeButton.setText("Pattern");
                    colorBrushList.setVisibility(View.VISIBLE);
                    patternBrushList.setVisibility(View.GONE);
                    // Switching back reapplies the colour selected in the palette, restoring the
                    // brush colour the pattern had replaced.
                    brushDrawingView.setBrushColor((Integer) DataBinder.getColorPalette().get(colorAdapter.selectedPosition));
                    break;
                // Close buttons go to onBackPressed, which cancels the open panel according to
                // currentTool and restores its saved values.
                case R.id.imgCloseBackground:
                case R.id.imgCloseLayout:
                case R.id.imgCloseSticker:
                case R.id.imgCloseText:
                    onBackPressed();
                    break;
                // The brush close button cancels: closeBrushMode(true) removes the strokes drawn
                // since the brush panel opened.
                case R.id.imgCloseBrush:
                    closeBrushMode(true);
                    break;
                case R.id.imgCloseFilter:
                    onBackPressed();
                    break;
                // Saving the background stores what is now shown into backgroundSquare, so a later
                // cancel returns to this background and not to the one before it.
                case R.id.imgSaveBackground:
                    slideDown(changeBackgroundPanel);
                    slideUp(toolsList);
                    showSaveControl();
                    // Mode 0 holds a ColorDrawable, so its colour is copied. Mode 1 keeps the
                    // drawable with both flags false. Any other mode is stored as a drawable with
                    // isDrawable set. These match the branches onBackPressed restores from.
                    if (puzzleView.getBackgroundResourceMode() == 0) {
                        backgroundSquare.isColor = true;
                        backgroundSquare.isDrawable = false;
                        backgroundSquare.value = ((ColorDrawable) puzzleView.getBackground()).getColor();
                        backgroundSquare.drawable = null;
                    } else if (puzzleView.getBackgroundResourceMode() == 1) {
                        backgroundSquare.isColor = false;
                        backgroundSquare.isDrawable = false;
                        backgroundSquare.drawable = puzzleView.getBackground();
                    } else {
                        backgroundSquare.isColor = false;
                        backgroundSquare.isDrawable = true;
                        backgroundSquare.drawable = puzzleView.getBackground();
                    }
                    currentTool = ToolType.NONE;
                    break;
                // The brush save button keeps every stroke; only the brush panel closes.
                case R.id.imgSaveBrush:
                    closeBrushMode(false);
                    break;
                case R.id.imgSaveFilter:
                    slideDown(filterPanel);
                    slideUp(toolsList);
                    currentTool = ToolType.NONE;
                    showSaveControl();
                    break;
                // Saving the layout moves the saved values forward to the current layout, radian,
                // padding and ratio, so a later cancel returns here.
                case R.id.imgSaveLayout:
                    slideUp(toolsList);
                    slideDown(changeLayoutPanel);
                    showSaveControl();
                    layout = puzzleView.getPhotoCollageLayout();
                    savedPieceRadian = puzzleView.getPieceRadian();
                    savedPiecePadding = puzzleView.getPiecePadding();
                    ratioPosition = puzzleView.getRatioPosition();
                    savedRatioPosition = currentRatioPosition;
                    currentTool = ToolType.NONE;
                    break;
                // Clears the sticker selection, hides the alpha bar and add button, and slides the
                // pack list back up so the panel starts on the list next time.
                case R.id.imgSaveSticker:
                    stickerView.setHandlingSticker(null);
                    stickerAlphaSeekBar.setVisibility(View.GONE);
                    addNewSticker.setVisibility(View.GONE);
                    slideUp(stickerListPanel);
                    slideDown(stickerPanel);
                    slideUp(toolsList);
                    showSaveControl();
                    currentTool = ToolType.NONE;
                    break;
                // In TextMenu the save runs through onBackPressed as TEXT, which closes the text
                // panel the same way; otherwise the panel is closed here directly.
                case R.id.imgSaveText:
                    if (currentTool == ToolType.TextMenu) {
                        stickerView.setHandlingSticker(null);
                        currentTool = ToolType.TEXT;
                        onBackPressed();
                    } else {
                        stickerView.setHandlingSticker(null);
                        slideDown(addTextPanel);
                        slideUp(toolsList);
                        showSaveControl();
                        currentTool = ToolType.NONE;
                    }
                    break;
                // Each brush button restarts its mode only if the view is not already in it. The
                // numbers compared are the modes the start methods pass to setDrawMode (5 dash, 1
                // line, 3 magic, 2 neon); 4 is compared for the eraser.
                case R.id.ivDash:
                    if (brushDrawingView.getBrushDrawingMode() != 5) {
                        startDashBrush();
                    }
                    break;
                case R.id.ivErase:
                    if (brushDrawingView.getBrushDrawingMode() != 4) {
                        startEraseBrush();
                    }
                    break;
                case R.id.ivLine:
                    if (brushDrawingView.getBrushDrawingMode() != 1) {
                        startLineBrush();
                    }
                    break;
                case R.id.ivMagic:
                    if (brushDrawingView.getBrushDrawingMode() != 3) {
                        startMagicBrush();
                    }
                    break;
                case R.id.ivNeon:
                    if (brushDrawingView.getBrushDrawingMode() != 2) {
                        startNeonBrush();
                    }
                    break;
                // Opens the store for stickers with request code 9. onActivityResult fetches the
                // stickers again on return, whether or not anything was downloaded.
                case R.id.llDownloadMoreSticker:
                    Intent intent = new Intent(PhotoCollageActivity.this, Pattern_Sticker_Spiral_Template_DownloadActivity.class);
                    intent.putExtra(Constants.resNameKey, Constants.stickerKey);
                    intent.putExtra(Constants.fromKey, Constants.editKey);
                    startActivityForResult(intent, 9);
                    Helper.enterAnimation(activity);
                    break;
                case R.id.redo:
                    brushDrawingView.redo();
                    break;
                case R.id.tv_blur:
                    showBlurPanel();
                    break;
                case R.id.tv_change_border:
                    showBorderPanel();
                    break;
                case R.id.tv_change_layout:
                    showLayoutPanel();
                    break;
                case R.id.tv_change_ratio:
                    showRatioPanel();
                    break;
                case R.id.tv_color:
                    showColorBackgroundPanel();
                    break;
                case R.id.tv_pattern:
                    showPatternPanel();
                    break;
                case R.id.undo:
                    brushDrawingView.undo();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shared by the piece padding and corner radius bars. It writes the new value to the collage
     * view and invalidates after each change, so the collage redraws while the thumb moves.
     */
    public SeekBar.OnSeekBarChangeListener pieceSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.sk_border:
                    puzzleView.setPiecePadding(progress);
                    break;
                case R.id.sk_border_radius:
                    puzzleView.setPieceRadian(progress);
                    break;
                default:
                    break;
            }
            puzzleView.invalidate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Registered with CGENativeLibrary in onCreate, so the native library can get images from the
     * app's assets by name.
     */
    public CGENativeLibrary.LoadImageCallback imageLoadCallback = new CGENativeLibrary.LoadImageCallback() {

        @Override
        public Bitmap loadImage(final String name, final Object arg) {
            // Opens the named asset. It returns null when the file cannot be opened, and the
            // result of decodeStream (possibly null) otherwise; close errors are ignored.
            AssetManager am = PhotoCollageActivity.this.getAssets();
            InputStream is;
            try {
                is = am.open(name);
            } catch (final IOException e) {
                return null;
            }

            final Bitmap bmp = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (final IOException e) {
            }
            return bmp;
        }

        @Override
        public void loadImageOK(final Bitmap bmp, final Object arg) {
            // Recycles the bitmap once the library reports it loaded, freeing its pixel memory.
            bmp.recycle();
        }

    };

    /**
     * Converts dp to whole pixels with the system density, truncating the result. For example, 10
     * dp at density 2.75 gives 27 px, and 194 dp gives 533.
     */
    public int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) ((float) dp * density);
    }

    /**
     * Shows the confirmation dialog for the rewarded ad with its reward amount and type. Accepting
     * plays the ad; cancelling does nothing.
     */
    private void showAdDialog(int mReward, String itemName) {

        AdDialogFragment mAddFragment;
        mAddFragment = AdDialogFragment.newInstance(mReward, itemName);
        mAddFragment.setListener(new AdDialogFragment.AdDialogInteractionListener() {
            @Override
            public void onAccept() {
                showRewardedAd();
            }

            @Override
            public void onCancel() {
            }
        });
        mAddFragment.show(getSupportFragmentManager(), "AdDialogFragment");

    }

    /**
     * Slides each editor panel down by its own height and hides the text filter panel. onCreate
     * posts this call so the heights are known when slideDown reads them.
     */
    private void hideAllPanels() {
        slideDown(brushPanel);
        slideDown(changeLayoutPanel);
        slideDown(stickerPanel);
        slideDown(changeBackgroundPanel);
        slideDown(filterPanel);
        slideDown(pieceControlList);
        slideDown(addTextPanel);
        textFilterPanel.setVisibility(View.GONE);
    }

    // Requests the save interstitial; once it is dismissed, or fails to show, it opens the share
    // screen.
    private void loadInterstitialAd(String adsKey) {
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
                            Intent intent = new Intent(PhotoCollageActivity.this, ShareActivity.class);
                            intent.putExtra(Const.KEY_IMAGE_PATH, sharedImagePath);
                            startActivity(intent);
                            Helper.enterAnimation(activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                        Log.d("TAG", "The ad failed to show.");
                        // Failure to show is handled like a dismissal, so the user still reaches
                        // the share screen with the saved image.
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
                // A failed load leaves interstitialAd null, which makes the save task open sharing
                // at once.
                interstitialAd = null;
            }
        };
        InterstitialAd.load(this, adsKey, adRequest, adLoadCallback);
    }


    /**
     * Loads at most as many photos as the layout has areas. Each arrives on its own Picasso
     * callback, and pieces are added only when the last expected bitmap has arrived.
     */
    private void loadPuzzleImages() {
        final List<Bitmap> bitmaps = new ArrayList<>();
        int loadSize;

        // loadSize is the smaller of path count and area count. For example, 5 paths into a 4-area
        // layout loads 4, and 2 paths into a 4-area layout loads 2.
        if (selectedPaths.size() > layout.getAreaCount())
            loadSize = layout.getAreaCount();
        else
            loadSize = selectedPaths.size();
        for (int i = 0; i < loadSize; i++) {
            // Final copy of loadSize, because the anonymous target can only capture final locals.
            final int totalNeedLoadSize = loadSize;
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom loadedFrom) {
                    // Shrinks bitmaps whose shorter side is above 1920. A 3000x4000 bitmap is
                    // portrait, so scale = 1920/3000 = 0.64, and it becomes 1920x2560.
                    int height = bmp.getHeight();
                    int width = bmp.getWidth();
                    boolean isLandscape = width > height;
                    // scale the shorter side down to 1920
                    if (1920 < Math.min(height, width)) {
                        float scale = 1920.0F / (isLandscape ? (float) height : (float) width);
                        bmp = FileUtils.scaleBitmap(bmp, (int) (width * scale), (int) (height * scale));
                    }

                    // Bitmaps are collected in the order their loads finish, which can differ from
                    // the order of the paths.
                    bitmaps.add(bmp);
                    // Only the arrival that completes the set adds pieces. With fewer photos than
                    // areas, photos repeat in turn: 3 bitmaps into 5 areas fill them with bitmaps
                    // 0, 1, 2, 0, 1.
                    if (bitmaps.size() == totalNeedLoadSize) {
                        if (selectedPaths.size() < layout.getAreaCount()) {
                            for (int i = 0; i < layout.getAreaCount(); i++) {
                                puzzleView.addPiece(bitmaps.get(i % totalNeedLoadSize));
                            }
                        } else {
                            puzzleView.addPieces(bitmaps);
                        }
                    }

                    // Drops the strong reference once the bitmap has been handled, so the target
                    // can be collected.
                    pendingTargets.remove(this);
                }

                // A failed load adds nothing, so the count never reaches loadSize and no pieces
                // are added for this layout.
                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };

            // Each file is decoded square at display width with a centre crop. RGB_565 takes 2
            // bytes per pixel, half of ARGB_8888.
            Picasso.get()
                    .load("file:///" + selectedPaths.get(i))
                    .resize(displayWidth, displayWidth)
                    .centerCrop()
                    .config(Bitmap.Config.RGB_565)
                    .into(target);
            pendingTargets.add(target);
        }
    }

    /**
     * Opens the picture selector limited to one image by maxSelectNum(1), to replace the selected
     * piece. MyResultCallback receives the chosen media.
     */
    private void openGallery() {

        PictureSelector.create(this)
                .openGallery(mediaType)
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

    public Context getContext() {
        return PhotoCollageActivity.this;
    }

    /**
     * Request 8 is the pattern store and 9 the sticker store. Without RESULT_OK both lists still
     * reload; the sticker case marks fromSource as a store cancel, so FetchStickerData returns to
     * the last built page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == 8) {
                new FetchBackGroundData().execute();
            } else if (requestCode == 9) {
                fromSource = Constants.storeCancelKey;
                fetchStickers();
            }

            return;
        }
        // With RESULT_OK the store reports where it came from and which pack or pattern to
        // preselect; the fetch task then selects it once loading is done.
        switch (requestCode) {
            case 8:
                fromSource = data.getStringExtra(Constants.fromKey);
                selectedStickerName = data.getStringExtra(Constants.effectPathKey);
                new FetchBackGroundData().execute();
                break;
            case 9:
                fromSource = data.getStringExtra(Constants.fromKey);
                selectedStickerName = data.getStringExtra(Constants.effectPathKey);
                fetchStickers();
                break;

        }
        // super is reached only on RESULT_OK, because the branch above returns early.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Maps selected media to their real file paths in the same order; an empty result gives an
     * empty list.
     */
    ArrayList<String> collectPaths(List<LocalMedia> result) {
        ArrayList<String> list = new ArrayList<>();

        for (int i = 0; i < result.size(); i++) {
            list.add(result.get(i).getRealPath());
        }
        return list;
    }

    /**
     * Wraps the chosen bitmap as a drawable sticker and adds it. The pack list then slides down
     * and the add button appears, so the user can pick another.
     */
    @Override
    public void onStickerSelected(Bitmap bitmap) {
        DrawableSticker sticker = new DrawableSticker(new BitmapDrawable(getResources(), bitmap));
        stickerView.addSticker(sticker);
        slideDown(stickerListPanel);
        addNewSticker.setVisibility(View.VISIBLE);

    }


    /**
     * Estimates the navigation bar height as real display height minus usable height: 2340 real
     * and 2214 usable give 126. If the difference is not positive, or any call throws, the result
     * is 0.
     */
    public final int getNavigationBarHeight() {
        int navigationBarHeight = 0;
        try {
            DisplayMetrics metricsWithoutNavBar = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metricsWithoutNavBar);

            int usableHeightWithoutNavBar = metricsWithoutNavBar.heightPixels;
            DisplayMetrics metricsWithNavBar = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(metricsWithNavBar);

            int realHeightWithNavBar = metricsWithNavBar.heightPixels;
            if (realHeightWithNavBar > usableHeightWithoutNavBar) {
                navigationBarHeight = realHeightWithNavBar - usableHeightWithoutNavBar;
            }

        } catch (Exception e) {

        }
        return navigationBarHeight;
    }

    /**
     * Entry point from the tools list. The tool is recorded first so the panel code and a later
     * onBackPressed both see it; then the matching panel opens.
     */
    @Override
    public void onEditingToolSelected(ToolType toolType) {

        this.currentTool = toolType;
        switch (toolType) {
            // Watermark removal needs a loaded rewarded ad. Without one, it asks the user to wait
            // and starts a load unless one is pending; offline, it only shows the network message.
            // With one, a dialog offers the ad.
            case WATERMARK:
                if (rewardedAd == null) {
                    if (DataBinder.isNetworkAvailable(activity)) {
                        Toast.makeText(activity, "Please Wait Ads is Loaded!", Toast.LENGTH_LONG).show();
                        if (!rewardedAdLoading) {
                            // The remote config ad id takes priority; the id bundled in resources
                            // is the fallback.
                            if (MyRemoteConfig.getInstance().getRewardedInterstitialAdsId() != null) {
                                loadRewardedAd(MyRemoteConfig.getInstance().getRewardedInterstitialAdsId());
                            } else {
                                loadRewardedAd(getResources().getString(R.string.admob_rewarded_interstitial_ads));
                            }
                        }
                    } else
                        Toast.makeText(activity, "失败，请检查您的网络连接！", Toast.LENGTH_LONG).show();
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                    alert.setTitle("Remove Watermark");
                    alert.setMessage("Watch Ads to remove watermark from photo.");
                    alert.setPositiveButton("Watch Ads", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The reward amount and type shown in the confirmation dialog are read
                            // from the loaded ad.
                            RewardItem reward = rewardedAd.getRewardItem();
                            int mReward = reward.getAmount();
                            String itemName = reward.getType();
                            showAdDialog(mReward, itemName);
                            dialog.dismiss();
                        }
                    });
                    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert.setCancelable(false);
                    alert.show();
                }
                break;
            // Opening the brush records the path count before any drawing, so cancel can trim back
            // to it. It starts in magic mode and locks the sticker view so touches reach the
            // brush.
            case BRUSH:
                brushDrawingView.setBrushDrawingMode(true);
                slideDown(toolsList);
                slideUp(brushPanel);
                hideSaveControl();
                brushSavePanel.setVisibility(View.VISIBLE);
                savedPathCount = brushDrawingView.getSizeOfPaths();
                startMagicBrush();
                stickerView.setLocked(true);
                break;
            case STICKER:
                hideSaveControl();
                slideDown(toolsList);
                slideUp(stickerPanel);
                break;
            // Layout, border and ratio share one panel. Each saves layout, ratio, radian and
            // padding for cancel, clears both list selections to -1 and scrolls them to the start,
            // then shows its own tab.
            case LAYOUT:
                layout = puzzleView.getPhotoCollageLayout();
                ratioPosition = puzzleView.getRatioPosition();
                savedPieceRadian = puzzleView.getPieceRadian();
                savedPiecePadding = puzzleView.getPiecePadding();

                puzzleList.scrollToPosition(0);
                ((PhotoCollageAdapter) puzzleList.getAdapter()).setSelectedPosition(-1);
                puzzleList.getAdapter().notifyDataSetChanged();

                ratioList.scrollToPosition(0);
                ((AspectRatioPreviewAdapter) ratioList.getAdapter()).setSelectedPosition(-1);
                ratioList.getAdapter().notifyDataSetChanged();
                showLayoutPanel();
                hideSaveControl();
                slideUp(changeLayoutPanel);
                slideDown(toolsList);
                break;
            case BORDER:
                layout = puzzleView.getPhotoCollageLayout();
                ratioPosition = puzzleView.getRatioPosition();
                savedPieceRadian = puzzleView.getPieceRadian();
                savedPiecePadding = puzzleView.getPiecePadding();

                puzzleList.scrollToPosition(0);
                ((PhotoCollageAdapter) puzzleList.getAdapter()).setSelectedPosition(-1);
                puzzleList.getAdapter().notifyDataSetChanged();

                ratioList.scrollToPosition(0);
                ((AspectRatioPreviewAdapter) ratioList.getAdapter()).setSelectedPosition(-1);
                ratioList.getAdapter().notifyDataSetChanged();
                showBorderPanel();

                hideSaveControl();
                slideUp(changeLayoutPanel);
                slideDown(toolsList);
                break;
            case RATIO:
                layout = puzzleView.getPhotoCollageLayout();
                ratioPosition = puzzleView.getRatioPosition();
                savedPieceRadian = puzzleView.getPieceRadian();
                savedPiecePadding = puzzleView.getPiecePadding();
                puzzleList.scrollToPosition(0);
                ((PhotoCollageAdapter) puzzleList.getAdapter()).setSelectedPosition(-1);
                puzzleList.getAdapter().notifyDataSetChanged();
                ratioList.scrollToPosition(0);
                ((AspectRatioPreviewAdapter) ratioList.getAdapter()).setSelectedPosition(-1);
                ratioList.getAdapter().notifyDataSetChanged();
                showRatioPanel();
                hideSaveControl();
                slideUp(changeLayoutPanel);
                slideDown(toolsList);
                // The ratio tab then selects the last saved ratio, replacing the -1 set above.
                aspectRatioAdapter.setSelectedIndex(savedRatioPosition);
                break;
            case FILTER:
                // pieceDrawables is refilled from the current piece drawables each time FILTER
                // opens. That is the baseline both for every filter run and for cancel.
                pieceDrawables.clear();
                for (PhotoCollagePiece photoCollagePiece : puzzleView.getPhotoCollagePieces()) {
                    pieceDrawables.add(photoCollagePiece.getDrawable());
                }
                // Both filter adapters are rebuilt on every opening from the full filter list,
                // with this activity as their listener.
                List<Filter> filters = DataBinder.getFilters();
                filterMainAdapter = new FilterMainCategoryAdapter(activity, filters, this);
                filterCategoryList.setAdapter(filterMainAdapter);
                filterSubAdapter = new FilterSubCategoryAdapter(activity, filters, this);
                filterList.setAdapter(filterSubAdapter);
                slideDown(toolsList);
                slideUp(filterPanel);
                hideSaveControl();
                break;
            case TEXT:
                startNewText();
                break;
            case BACKGROUND:
                hideSaveControl();
                // When fromSource is the main key, the panel starts on the colour tab; otherwise
                // it starts on patterns.
                if (!fromSource.equals(Constants.mainKey)) {
                    showPatternPanel();
                } else {
                    showColorBackgroundPanel();
                }

                slideDown(toolsList);
                slideUp(changeBackgroundPanel);
                // Saves the current background for cancel. Mode 0 copies the colour, and mode 2
                // keeps the drawable with isDrawable. Otherwise a ColorDrawable is kept as a
                // drawable and a GradientDrawable with both flags false; any other type leaves the
                // saved value unchanged.
                if (puzzleView.getBackgroundResourceMode() == 0) {
                    backgroundSquare.isColor = true;
                    backgroundSquare.isDrawable = false;
                    ColorDrawable drawable = (ColorDrawable) puzzleView.getBackground();
                    backgroundSquare.value = drawable.getColor();
                } else if (puzzleView.getBackgroundResourceMode() == 2) {
                    backgroundSquare.isDrawable = true;
                    backgroundSquare.isColor = false;
                    backgroundSquare.drawable = puzzleView.getBackground();
                } else {
                    if (puzzleView.getBackground() instanceof ColorDrawable) {
                        backgroundSquare.isDrawable = true;
                        backgroundSquare.isColor = false;
                        backgroundSquare.drawable = puzzleView.getBackground();
                    } else if (puzzleView.getBackground() instanceof GradientDrawable) {
                        backgroundSquare.isDrawable = false;
                        backgroundSquare.isColor = false;
                        GradientDrawable drawable = (GradientDrawable) puzzleView.getBackground();
                        backgroundSquare.drawable = drawable;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies every textProperties value to textOperationView, so its measured size matches the
     * sticker about to be edited.
     */
    public void refreshTextSticker() {
        if (this.textProperties.isFullScreen()) {
            textOperationView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        } else {
            textOperationView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        }
        textOperationView.setBackground(null);

        // Background colour applies only when enabled. A nonzero colour is set first, then set
        // again with the stored alpha when that is below 255, and finally replaced by a rounded
        // GradientDrawable when the radius is positive.
        if (this.textProperties.isBackgroundEnabled()) {
            if (this.textProperties.getBackgroundColor() != 0) {
                textOperationView.setBackgroundColor(this.textProperties.getBackgroundColor());
            }
            if (this.textProperties.getBackgroundAlpha() < 255) {
                int red = Color.red(this.textProperties.getBackgroundColor());
                int green = Color.green(this.textProperties.getBackgroundColor());
                int blue = Color.blue(this.textProperties.getBackgroundColor());
                textOperationView.setBackgroundColor(Color.argb(this.textProperties.getBackgroundAlpha(), red, green, blue));
            }
            if (this.textProperties.getBackgroundRadius() > 0) {
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius((float) SystemUtil.dpToPx(this, this.textProperties.getBackgroundRadius()));
                int red = Color.red(this.textProperties.getBackgroundColor());
                int green = Color.green(this.textProperties.getBackgroundColor());
                int blue = Color.blue(this.textProperties.getBackgroundColor());
                shape.setColor(Color.argb(this.textProperties.getBackgroundAlpha(), red, green, blue));
                textOperationView.setBackground(shape);
            }
        }

        // Vertical padding is set from paddingHeight in dp. The horizontal value set just below in
        // raw pixels is replaced a few lines later by the width converted from dp.
        if (this.textProperties.getPaddingHeight() > 0) {
            textOperationView.setPadding(textOperationView.getPaddingLeft(), SystemUtil.dpToPx(this, this.textProperties.getPaddingHeight()), textOperationView.getPaddingRight(), SystemUtil.dpToPx(this, this.textProperties.getPaddingHeight()));
        }
        if (this.textProperties.getPaddingWidth() > 0) {
            textOperationView.setPadding(this.textProperties.getPaddingWidth(), textOperationView.getPaddingTop(), this.textProperties.getPaddingWidth(), textOperationView.getPaddingBottom());
        }

        textOperationView.setText(this.textProperties.getText());
        textOperationView.setLetterSpacing(this.textProperties.getLetterSpacing());
        textOperationView.setLineSpacing(this.textProperties.getLineSpacingExtra(), this.textProperties.getLineSpacingMultiplier());
        textOperationView.setPadding(SystemUtil.dpToPx(this, this.textProperties.getPaddingWidth()), textOperationView.getPaddingTop(), SystemUtil.dpToPx(this, this.textProperties.getPaddingWidth()), textOperationView.getPaddingBottom());
        textOperationView.setTextColor(this.textProperties.getTextColor());
        textOperationView.setTextAlignment(this.textProperties.getTextAlign());
        textOperationView.setTextSize(this.textProperties.getTextSize());
        textOperationView.setTypeface(this.textProperties.getTypeface());
        textOperationView.invalidate();
    }

    /**
     * Handles the text tool tabs. Each case selects its tab in addTextAdapter and shows only its
     * own panel, except Keyboard, which reopens the edit dialog and hides all five.
     */
    @Override
    public void onToolSelected(ToolType toolType) {
        switch (toolType) {
            case Keyboard:
                // The sticker is hidden and deselected while the dialog edits its properties, so
                // only the dialog's preview shows.
                this.currentTextSticker.setShow(false);
                this.stickerView.setHandlingSticker(null);
                this.textEditDialog = TextEditDialogFragment.showEdit(this, this.currentTextSticker.getAddTextProperties(), textOperationView);
                this.textEditor = new TextEditDialogFragment.TextEditor() {

                    @Override
                    public void onCancel() {
                        // Cancelling with empty text leaves the text menu when in TextMenu, then
                        // drops the sticker being edited. Otherwise the hidden sticker is shown
                        // again unchanged.
                        if (textOperationView.getText().equals("")) {
                            if (currentTool == ToolType.TextMenu) {
                                onBackPressed();
                            }
                            stickerView.getStickers().remove(stickerView.getLastHandlingSticker());
                        } else {
                            PhotoCollageActivity.this.stickerView.showLastHandlingSticker();
                        }
                    }

                    @Override
                    public void onDone(AddTextProperties textProperties) {
                        // Done removes the edited sticker and adds a new TextSticker carrying the
                        // new properties, instead of updating the old sticker in place.
                        PhotoCollageActivity.this.textProperties = textProperties;
                        PhotoCollageActivity.this.stickerView.getStickers().remove(PhotoCollageActivity.this.stickerView.getLastHandlingSticker());
                        currentTextSticker = new TextSticker(PhotoCollageActivity.this);
                        stickerView.addSticker(currentTextSticker);
                        // textEditing is cleared before updateTextControls, so the listener guards
                        // ignore the bar changes it makes.
                        textEditing = false;
                        updateTextControls();
                        currentTextSticker.setAddTextProperties(PhotoCollageActivity.this.textProperties);
                    }
                };
                textEditDialog.setOnTextEditorListener(textEditor);
                setTextPanelVisibility(Constants.counterT,
                        Constants.counterT,
                        Constants.counterT,
                        Constants.counterT,
                        Constants.counterT);
                break;
            case Font:
                addTextAdapter.selectPosition(1);
                setTextPanelVisibility(Constants.counterS,
                        Constants.counterT,
                        Constants.counterT,
                        Constants.counterT,
                        Constants.counterT);

                break;
            case ColorText:
                addTextAdapter.selectPosition(2);
                setTextPanelVisibility(Constants.counterT,
                        Constants.counterS,
                        Constants.counterT,
                        Constants.counterT,
                        Constants.counterT);

                break;
            case Style:
                addTextAdapter.selectPosition(3);
                setTextPanelVisibility(Constants.counterT,
                        Constants.counterT,
                        Constants.counterS,
                        Constants.counterT,
                        Constants.counterT);

                break;
            case BG:
                addTextAdapter.selectPosition(4);
                setTextPanelVisibility(Constants.counterT,
                        Constants.counterT,
                        Constants.counterT,
                        Constants.counterS,
                        Constants.counterT);

                break;
            case Align:
                addTextAdapter.selectPosition(5);
                setTextPanelVisibility(Constants.counterT,
                        Constants.counterT,
                        Constants.counterT,
                        Constants.counterT,
                        Constants.counterS);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the dialog for a new text. The sticker is created only when the user confirms text
     * that is not empty.
     */
    private void startNewText() {
        this.textEditDialog = TextEditDialogFragment.showNew(this, textOperationView);
        this.textEditor = new TextEditDialogFragment.TextEditor() {

            @Override
            public void onCancel() {
                // Cancelling with no stickers on the canvas leaves through onBackPressed;
                // otherwise it only resets the tool to NONE.
                if (PhotoCollageActivity.this.stickerView.getStickers().isEmpty()) {
                    PhotoCollageActivity.this.onBackPressed();
                    return;
                }
                currentTool = ToolType.NONE;
            }

            @Override
            public void onDone(AddTextProperties textProperties) {
                PhotoCollageActivity.this.textProperties = textProperties;
                // Empty text adds nothing and backs out.
                if (PhotoCollageActivity.this.textProperties.getText().isEmpty()) {
                    onBackPressed();
                    return;
                }
                // Shows the text panel on the font tab and enters TextMenu before adding the
                // sticker, so the sticker callbacks see the text tool as active.
                hideSaveControl();
                addTextAdapter.selectPosition(1);
                slideDown(toolsList);
                textToolList.setVisibility(View.VISIBLE);
                slideUp(addTextPanel);
                textFilterPanel.setVisibility(View.VISIBLE);
                setTextPanelVisibility(Constants.counterS,
                        Constants.counterT,
                        Constants.counterT,
                        Constants.counterT,
                        Constants.counterT);

                currentTool = ToolType.TextMenu;
                currentTextSticker = new TextSticker(instance);
                textEditing = false;
                updateTextControls();
                stickerView.addSticker(currentTextSticker);
                currentTextSticker.setAddTextProperties(PhotoCollageActivity.this.textProperties);
            }
        };
        textEditDialog.setOnTextEditorListener(this.textEditor);

    }

    /**
     * Keeps the category tab highlighted in step as the filter list scrolls.
     */
    @Override
    public void onFilterIndexChanged(int index) {
        this.filterMainAdapter.setSelectedPosition(index);
    }

    @Override
    public void onCategorySelected(Filter filter, int index) {
        // Picking a category scrolls the filter list to its first filter.
        this.filterSubAdapter.scrollToFilter(filter);
    }

    /**
     * On cancel, strokes beyond savedPathCount are removed: 3 saved and 7 now removes 4, and 0
     * saved removes all. savedPathCount is overwritten with the removed count. Both save and
     * cancel then leave drawing mode, show the tools and unlock stickers.
     */
    private void closeBrushMode(boolean isBrushCancel) {
        if (isBrushCancel && savedPathCount != this.brushDrawingView.getSizeOfPaths()) {
            if (savedPathCount == 0) {
                this.brushDrawingView.removePaths(this.brushDrawingView.getSizeOfPaths());
            } else {
                savedPathCount = this.brushDrawingView.getSizeOfPaths() - savedPathCount;
                this.brushDrawingView.removePaths(savedPathCount);
            }

        }
        this.brushDrawingView.setBrushDrawingMode(false);
        slideDown(this.brushPanel);
        slideUp(this.toolsList);
        brushSavePanel.setVisibility(View.GONE);
        showSaveControl();
        currentTool = ToolType.NONE;
        this.stickerView.setLocked(false);

    }

    /**
     * Marks a load as pending before sending the request; CollageRewardedAdLoadCallback receives
     * the result.
     */
    private void loadRewardedAd(String adId) {
        rewardedAdLoading = true;
        RewardedInterstitialAd.load(this, adId, new AdRequest.Builder().build(), new CollageRewardedAdLoadCallback(this));
    }

    /**
     * Shows the border tab with its two bars set from the view's current radian and padding, and
     * resets the layout and ratio tab labels.
     */
    private void showBorderPanel() {
        borderPanel.setVisibility(View.VISIBLE);
        borderTab.setTextColor(getResources().getColor(R.color.colorAccent));

        puzzleList.setVisibility(View.GONE);
        layoutTab.setBackgroundResource(0);
        layoutTab.setTextColor(getResources().getColor(R.color.fontColor));

        ratioList.setVisibility(View.GONE);
        ratioTab.setBackgroundResource(0);
        ratioTab.setTextColor(getResources().getColor(R.color.fontColor));
        this.pieceRadiusSeekBar.setProgress((int) this.puzzleView.getPieceRadian());
        this.borderSeekBar.setProgress((int) this.puzzleView.getPiecePadding());
    }

    /**
     * Shows the layout list and gives the other two tab labels the plain font colour.
     */
    private void showLayoutPanel() {
        puzzleList.setVisibility(View.VISIBLE);
        layoutTab.setTextColor(getResources().getColor(R.color.colorAccent));

        borderPanel.setVisibility(View.GONE);
        borderTab.setBackgroundResource(0);
        borderTab.setTextColor(getResources().getColor(R.color.fontColor));

        ratioList.setVisibility(View.GONE);
        ratioTab.setBackgroundResource(0);
        ratioTab.setTextColor(getResources().getColor(R.color.fontColor));
    }

    /**
     * Shows the ratio list and gives the other two tab labels the plain font colour.
     */
    private void showRatioPanel() {
        ratioList.setVisibility(View.VISIBLE);
        ratioTab.setTextColor(getResources().getColor(R.color.colorAccent));

        puzzleList.setVisibility(View.GONE);
        layoutTab.setBackgroundResource(0);
        layoutTab.setTextColor(getResources().getColor(R.color.fontColor));

        borderPanel.setVisibility(View.GONE);
        borderTab.setBackgroundResource(0);
        borderTab.setTextColor(getResources().getColor(R.color.fontColor));
    }

    /**
     * Rebuilds the sticker pager from the sticker folders under files/Sticker, one page per pack.
     */
    public class FetchStickerData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Both lists are shared statics. They are cleared on the main thread before the
            // background scan refills DataBinder.stickers.
            Constants.downloadedStickers.clear();
            DataBinder.stickers = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Scans files/Sticker on a background thread; onPostExecute then copies
            // DataBinder.stickers into the list the pager reads.
            new DataBinder.fetchStickerData()
                    .scanDirectory(String.valueOf(getFilesDir() + "/Sticker"));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Constants.downloadedStickers.addAll(DataBinder.stickers);
            // A new pager adapter is set on each fetch. Each page is a four-column grid of one
            // pack's sticker paths, and taps go to onStickerSelected.
            stickerPager.setAdapter(new PagerAdapter() {
                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    ((ViewPager) container).removeView((View) object);
                }

                @Override
                public int getCount() {
                    return Constants.downloadedStickers.size();
                }

                @Override
                public Object instantiateItem(ViewGroup container, final int position) {
                    LayoutInflater layoutinflater = LayoutInflater.from(getBaseContext());

                    View view0 = layoutinflater.inflate(R.layout.row_sticker_items, null, false);
                    RecyclerView recycler_view = (RecyclerView) view0.findViewById(R.id.rv);
                    recycler_view.setHasFixedSize(true);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 4);
                    recycler_view.setLayoutManager(gridLayoutManager);
                    StickerAdapter stickerListAdaptor = new StickerAdapter(
                            getApplicationContext(), Constants.downloadedStickers.get(position).getStickerPathList(),
                            getResources().getDisplayMetrics().widthPixels, PhotoCollageActivity.this);
                    recycler_view.setAdapter(stickerListAdaptor);
                    container.addView(view0);
                    // Records the last page built. The pager can build pages next to the visible
                    // one in advance, so this is the most recently built page, not always the one
                    // shown.
                    stickerPageIndex = position;

                    return view0;
                }

                @Override
                public boolean isViewFromObject(View arg0, Object arg1) {
                    return arg0.equals(arg1);
                }
            });
            // The tab strip is built from the same pack list as the pager, so tab and page indices
            // line up.
            stickerTabLayout.setUpWithAdapter(new TopTabAdapter(stickerPager, getApplicationContext(), Constants.downloadedStickers));
            stickerTabLayout.setPositionThreshold(0.5f);
            stickerTabLayout.setBackgroundColor(getResources().getColor(R.color.footerColor));

            // Unless opened from main, a page is selected. After a store cancel it is the last
            // built page; otherwise it is the pack whose name matches selectedStickerName.
            if (!fromSource.equals(Constants.mainKey)) {
                for (int i = 0; i < Constants.downloadedStickers.size(); i++) {
                    // The name is re-read from the launching intent unless the store reported a
                    // download or a cancel.
                    if (!fromSource.equals(Constants.storeDownloadKey) && !fromSource.equals(Constants.storeCancelKey))
                        selectedStickerName = getIntent().getStringExtra(Constants.effectPathKey);
                    if (fromSource.equals(Constants.storeCancelKey)) {
                        stickerPager.setCurrentItem(stickerPageIndex);
                    } else {
                        if (Constants.downloadedStickers.get(i).getStickerName().equals(selectedStickerName)) {
                            stickerPager.setCurrentItem(i);
                        }
                    }

                }
            }
        }
    }

    /**
     * Reloads pattern backgrounds from files/Pattern and rebuilds their list. Unless opened from
     * main, it opens the background panel on the pattern named by selectedStickerName.
     */
    public class FetchBackGroundData extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            new DataBinder.fetchPatternData()
                    .scanDirectory(String.valueOf(getFilesDir() + "/Pattern"));
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            backgrounds.clear();
            DataBinder.backgrounds = new ArrayList<>();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            backgrounds.addAll(DataBinder.backgrounds);
            backgroundAdapter = new BackgroundAdapter(activity, backgrounds);
            backgroundList.setAdapter(backgroundAdapter);
            if (!fromSource.equals(Constants.mainKey)) {
                for (int i = 0; i < backgrounds.size(); i++) {
                    // Unless the store reported a download, the name to select comes from the
                    // launching intent.
                    if (!fromSource.equals(Constants.storeDownloadKey))
                        selectedStickerName = getIntent().getStringExtra(Constants.effectPathKey);

                    // A match opens the background tool if it is not already open, then shows that
                    // pattern's sub-patterns.
                    if (backgrounds.get(i).getTitle().equals(selectedStickerName)) {
                        if (currentTool != ToolType.BACKGROUND) {
                            onEditingToolSelected(ToolType.BACKGROUND);
                        }
                        onSubPatternsSelected((ArrayList<SubPattern>) backgrounds.get(i).getSubPatternPath());
                    }

                }
            }
        }
    }

    /**
     * Replaces the pattern list with the chosen pattern's sub-pattern list; the back panel set up
     * in onCreate reverses this.
     */
    @Override
    public void onSubPatternsSelected(ArrayList<SubPattern> subPatternsList) {
        backgroundPanel.setVisibility(View.GONE);
        subPatternPanel.setVisibility(View.VISIBLE);
        subPatternList.setVisibility(View.VISIBLE);
        subPatternAdapter = new SubPatternAdapter(activity, subPatternsList, subPatternListener);
        subPatternList.setAdapter(subPatternAdapter);
    }

    SubPatternAdapter.OnClickSubPattern subPatternListener = new SubPatternAdapter.OnClickSubPattern() {
        @Override
        public void onSubPatternClick(SubPattern subPattern, int position) {
            puzzleView.setBackgroundResourceMode(2);
            Bitmap b = BitmapFactory.decodeFile(subPattern.getPath());
            patternDrawable = new BitmapDrawable(getResources(), b);
            patternDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            puzzleView.setBackground(patternDrawable);
            subPatternAdapter.setSelectedPosition(String.valueOf(position));
            subPatternAdapter.notifyDataSetChanged();

        }
    };

    private void fetchStickers() {
        new FetchStickerData().execute();
    }

    @Override
    public void onItemClick(PhotoCollageLayout puzzleLayout, int position) {
        // Builds a fresh layout from the tapped layout's info and applies it. The current padding
        // and radian are set on the tapped layout object.
        PhotoCollageLayout newLayout = PhotoCollageLayoutParser.parse(puzzleLayout.generateInfo());
        puzzleLayout.setRadian(this.puzzleView.getPieceRadian());
        puzzleLayout.setPadding(this.puzzleView.getPiecePadding());
        this.puzzleView.updateLayout(newLayout);
    }

    /**
     * Loads textProperties into every text control. Opacity bars show 255 minus alpha, the angle
     * bar shows shadowDx plus 15 (0 maps to 15), and letter spacing shows times 100, so 0.25
     * becomes 25.
     */
    public void updateTextControls() {
        this.fontsAdapter.setSelectedPosition(textProperties.getFontIndex());
        this.textColorAdapter.setSelectedPosition(textProperties.getTextColorIndex());
        this.textOpacitySeekBar.setProgress(255 - textProperties.getTextAlpha());
        this.opacityValue.setText(String.valueOf(255 - textProperties.getTextAlpha()));
        this.borderColorAdapter.setSelectedPosition(this.textProperties.getBorderColorIndex());
        this.shadowColorAdapter.setSelectedPosition(this.textProperties.getShadowColorIndex());
        this.borderWidthSeekBar.setProgress(this.textProperties.getBorderWidth());
        this.borderValue.setText(String.valueOf(this.textProperties.getBorderWidth()));
        if (this.textProperties.getShadowDx() == 0) {
            this.angleSeekBar.setProgress(15);
        } else {
            this.angleSeekBar.setProgress(this.textProperties.getShadowDx() + 15);
        }
        this.angleValue.setText(String.valueOf(this.textProperties.getShadowDx()));
        this.blurSeekBar.setProgress(this.textProperties.getShadowRadius());
        this.blurValue.setText(String.valueOf(this.textProperties.getShadowRadius()));
        this.bgColorAdapter.setSelectedPosition(this.textProperties.getBackgroundColorIndex());
        this.fullScreenCheck.setChecked(this.textProperties.isFullScreen());
        this.bgOpacitySeekBar.setProgress(255 - this.textProperties.getBackgroundAlpha());
        this.bgOpacityValue.setText(String.valueOf(255 - this.textProperties.getBackgroundAlpha()));
        this.borderRadiusSeekBar.setProgress(this.textProperties.getBackgroundRadius());
        this.borderRadiusValue.setText(String.valueOf(this.textProperties.getBackgroundRadius()));
        this.bgHeightSeekBar.setProgress(this.textProperties.getPaddingHeight());
        this.bgHeightValue.setText(String.valueOf(this.textProperties.getPaddingHeight()));
        this.bgWidthSeekBar.setProgress(this.textProperties.getPaddingWidth());
        this.bgWidthValue.setText(String.valueOf(this.textProperties.getPaddingWidth()));
        updateAlignmentIcons(this.textProperties);
        this.letterSpacingSeekBar.setProgress((int) (this.textProperties.getLetterSpacing() * 100.0d));
        this.spacingValue.setText(String.valueOf((int) (this.textProperties.getLetterSpacing() * 100.0d)));
        this.lineGapSeekBar.setProgress(this.textProperties.getLineGap());
        this.gapValue.setText(String.valueOf(this.textProperties.getLineGap()));
    }

    /**
     * Connects sticker gestures to the tool panels. Tapping text opens the text menu, tapping a
     * drawable sticker opens the sticker panel, and tapping empty canvas closes them.
     */
    StickerView.OnStickerOperationListener stickerOperationListener = new StickerView.OnStickerOperationListener() {

        // The edit icon on a text sticker leaves the sticker panel if it is open, then opens the
        // edit dialog for that sticker.
        @Override
        public void onTextStickerEdit(Sticker sticker) {
            if (sticker instanceof TextSticker) {
                if (PhotoCollageActivity.this.currentTool == ToolType.STICKER) {
                    PhotoCollageActivity.this.currentTool = ToolType.TEXT;
                    PhotoCollageActivity.this.slideUp(PhotoCollageActivity.this.stickerListPanel);
                    PhotoCollageActivity.this.slideDown(PhotoCollageActivity.this.stickerPanel);
                    PhotoCollageActivity.this.addNewSticker.setVisibility(View.GONE);
                    PhotoCollageActivity.this.slideUp(PhotoCollageActivity.this.addTextPanel);
                }
                sticker.setShow(false);
                PhotoCollageActivity.this.stickerView.setHandlingSticker(null);
                PhotoCollageActivity.this.textEditDialog = TextEditDialogFragment.showEdit(PhotoCollageActivity.this, ((TextSticker) sticker).getAddTextProperties(), textOperationView);
                PhotoCollageActivity.this.textEditor = new TextEditDialogFragment.TextEditor() {

                    @Override
                    public void onCancel() {
                        // Cancelling with empty text deletes the sticker and closes the text
                        // panel; otherwise the hidden sticker is shown again.
                        if (textOperationView.getText().equals("")) {
                            PhotoCollageActivity.this.stickerView.getStickers().remove(PhotoCollageActivity.this.stickerView.getLastHandlingSticker());
                            hideSaveControl();
                            slideDown(addTextPanel);
                            slideUp(toolsList);
                            currentTool = ToolType.NONE;
                        } else {
                            PhotoCollageActivity.this.stickerView.showLastHandlingSticker();
                        }
                    }

                    @Override
                    public void onDone(AddTextProperties textProperties) {
                        // If the sticker tool is still recorded, the text tabs are shown on the
                        // font tab.
                        if (currentTool == ToolType.STICKER) {
                            textToolList.setVisibility(View.VISIBLE);
                            if (textFilterPanel.getVisibility() == View.GONE) {
                                textFilterPanel.setVisibility(View.VISIBLE);
                                setTextPanelVisibility(Constants.counterS,
                                        Constants.counterT,
                                        Constants.counterT,
                                        Constants.counterT,
                                        Constants.counterT);

                            }

                        }
                        PhotoCollageActivity.this.textProperties = textProperties;
                        textEditing = false;
                        updateTextControls();
                        addTextAdapter.selectPosition(1);
                        // As with the other editors, the old sticker is removed and a new one
                        // carrying the dialog's properties is added.
                        PhotoCollageActivity.this.stickerView.getStickers().remove(PhotoCollageActivity.this.stickerView.getLastHandlingSticker());
                        currentTextSticker = new TextSticker(PhotoCollageActivity.this);
                        stickerView.addSticker(currentTextSticker);
                        currentTextSticker.setAddTextProperties(PhotoCollageActivity.this.textProperties);
                    }
                };
                PhotoCollageActivity.this.textEditDialog.setOnTextEditorListener(PhotoCollageActivity.this.textEditor);
            }
        }

        @Override
        public void onStickerAdded(Sticker sticker) {

        }

        @Override
        public void onStickerFlipped(Sticker sticker) {

        }

        @Override
        public void onNoStickerSelected() {
            // A tap off every sticker hides the alpha bar. It closes the text panel in the text
            // tools, or the sticker panel through onBackPressed.
            stickerAlphaSeekBar.setVisibility(View.GONE);
            if (PhotoCollageActivity.this.currentTool == ToolType.TextMenu || PhotoCollageActivity.this.currentTool == ToolType.TEXT) {
                slideDown(PhotoCollageActivity.this.addTextPanel);
                slideUp(toolsList);
                currentTool = ToolType.NONE;
            } else if (PhotoCollageActivity.this.currentTool == ToolType.STICKER) {
                onBackPressed();
            }
        }

        @Override
        public void onStickerDeleted(Sticker sticker) {
            stickerAlphaSeekBar.setVisibility(View.GONE);
            // Deleting a text sticker while in TextMenu closes the text panel, because no text is
            // left to style.
            if (sticker instanceof TextSticker && PhotoCollageActivity.this.currentTool == ToolType.TextMenu) {
                slideDown(PhotoCollageActivity.this.addTextPanel);
                slideUp(toolsList);
                currentTool = ToolType.NONE;
            }
        }

        @Override
        public void onStickerClicked(Sticker sticker) {
            // Tapping text first closes another open tool. It shows the text panel unless already
            // in TextMenu, then loads that sticker's properties into the controls and the
            // measuring view.
            if (sticker instanceof TextSticker) {
                if (PhotoCollageActivity.this.currentTool != ToolType.NONE && PhotoCollageActivity.this.currentTool != ToolType.TextMenu) {
                    onBackPressed();
                }
                if (PhotoCollageActivity.this.currentTool != ToolType.TextMenu)
                    PhotoCollageActivity.this.slideUp(addTextPanel);
                textToolList.setVisibility(View.VISIBLE);
                if (PhotoCollageActivity.this.textFilterPanel.getVisibility() == View.GONE) {
                    PhotoCollageActivity.this.textFilterPanel.setVisibility(View.VISIBLE);
                    PhotoCollageActivity.this.setTextPanelVisibility(Constants.counterS,
                            Constants.counterT,
                            Constants.counterT,
                            Constants.counterT,
                            Constants.counterT);

                }
                addTextAdapter.selectPosition(1);
                PhotoCollageActivity.this.currentTool = ToolType.TextMenu;
                textProperties = ((TextSticker) sticker).getAddTextProperties();
                currentTextSticker = (TextSticker) stickerView.getCurrentSticker();
                textEditing = false;
                updateTextControls();
                refreshTextSticker();
            } else if (sticker instanceof DrawableSticker) {
                if (PhotoCollageActivity.this.currentTool == ToolType.STICKER) {
                    return;
                }
                if (PhotoCollageActivity.this.currentTool != ToolType.NONE) {
                    onBackPressed();
                }
                stickerAlphaSeekBar.setVisibility(View.VISIBLE);
                hideSaveControl();
                slideDown(PhotoCollageActivity.this.toolsList);
                slideUp(PhotoCollageActivity.this.stickerPanel);
                slideDown(PhotoCollageActivity.this.stickerListPanel);
                PhotoCollageActivity.this.addNewSticker.setVisibility(View.VISIBLE);
                PhotoCollageActivity.this.currentTool = ToolType.STICKER;
            }
        }

        @Override
        public void onTouchDown(float firstX, float firstY) {

        }

        // Touch down runs the same routing as a click, so the panel opens as soon as a sticker is
        // pressed, and the alpha bar shows for every sticker type.
        @Override
        public void onStickerTouchedDown(Sticker sticker) {
            stickerAlphaSeekBar.setVisibility(View.VISIBLE);

            if (sticker instanceof TextSticker) {
                if (PhotoCollageActivity.this.currentTool != ToolType.NONE && PhotoCollageActivity.this.currentTool != ToolType.TextMenu) {
                    onBackPressed();
                }
                if (PhotoCollageActivity.this.currentTool != ToolType.TextMenu)
                    PhotoCollageActivity.this.slideUp(addTextPanel);
                textToolList.setVisibility(View.VISIBLE);
                if (PhotoCollageActivity.this.textFilterPanel.getVisibility() == View.GONE) {
                    PhotoCollageActivity.this.textFilterPanel.setVisibility(View.VISIBLE);
                    PhotoCollageActivity.this.setTextPanelVisibility(Constants.counterS,
                            Constants.counterT,
                            Constants.counterT,
                            Constants.counterT,
                            Constants.counterT);

                }
                addTextAdapter.selectPosition(1);
                PhotoCollageActivity.this.currentTool = ToolType.TextMenu;
                textProperties = ((TextSticker) sticker).getAddTextProperties();
                currentTextSticker = (TextSticker) stickerView.getCurrentSticker();
                textEditing = false;
                updateTextControls();
                refreshTextSticker();
            } else if (sticker instanceof DrawableSticker) {
                if (PhotoCollageActivity.this.currentTool == ToolType.STICKER) {
                    return;
                }
                if (PhotoCollageActivity.this.currentTool != ToolType.NONE) {
                    onBackPressed();
                }
                hideSaveControl();
                slideDown(PhotoCollageActivity.this.toolsList);
                stickerAlphaSeekBar.setVisibility(View.VISIBLE);
                slideUp(PhotoCollageActivity.this.stickerPanel);
                slideDown(PhotoCollageActivity.this.stickerListPanel);
                PhotoCollageActivity.this.addNewSticker.setVisibility(View.VISIBLE);
                PhotoCollageActivity.this.currentTool = ToolType.STICKER;
            }
        }

        @Override
        public void onStickerZoomFinished(Sticker sticker) {

        }

        @Override
        public void onTouchDrag(float moveX, float moveY) {

        }

        @Override
        public void onTouchUp(float handlingX, float handlingY) {

        }

        @Override
        public void onStickerDragFinished(Sticker sticker) {
            // The alpha bar reappears after a drag, so the user can adjust the sticker just moved.
            stickerAlphaSeekBar.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Wires the alignment buttons and the letter and line spacing bars. Each writes to
     * textProperties and copies the measuring view's size into it before updating the sticker.
     */
    private void setupTextListeners() {
        alignLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2, 4 and 3 are the View text alignment constants for start, centre and end;
                // updateAlignmentIcons tests the same values.
                textProperties.setTextAlign(2);
                textOperationView.setTextAlignment(2);
                // Setting the text with a trailing space and then trimmed changes it twice, so the
                // view lays out again with the new alignment before its size is read.
                textOperationView.setText(textOperationView.getText().toString()
                        .trim() + " ");
                textOperationView.setText(textOperationView.getText().toString().trim());
                textProperties.setTextHeight(textOperationView.getMeasuredHeight());
                textProperties.setTextWidth(textOperationView.getMeasuredWidth());
                currentTextSticker.setAddTextProperties(textProperties);
                updateAlignmentIcons(textProperties);
            }
        });

        alignCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textProperties.setTextAlign(4);
                textOperationView.setTextAlignment(4);
                textOperationView.setText(textOperationView.getText().toString()
                        .trim() + " ");
                textOperationView.setText(textOperationView.getText().toString().trim());
                textProperties.setTextHeight(textOperationView.getMeasuredHeight());
                textProperties.setTextWidth(textOperationView.getMeasuredWidth());
                currentTextSticker.setAddTextProperties(textProperties);
                updateAlignmentIcons(textProperties);
            }
        });

        alignRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textProperties.setTextAlign(3);
                textOperationView.setTextAlignment(3);
                textOperationView.setText(textOperationView.getText().toString()
                        .trim() + " ");
                textOperationView.setText(textOperationView.getText().toString().trim());
                textProperties.setTextHeight(textOperationView.getMeasuredHeight());
                textProperties.setTextWidth(textOperationView.getMeasuredWidth());
                currentTextSticker.setAddTextProperties(textProperties);
                updateAlignmentIcons(textProperties);
            }
        });

        this.letterSpacingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                textEditing = true;

            }

            @Override
            public void onProgressChanged(SeekBar seekBar,
                                          final int progress, boolean fromUser) {
                // Ignores changes made by updateTextControls; only changes begun by a touch are
                // applied.
                if (!textEditing) {
                    return;
                }
                spacingValue.setText(String.valueOf(progress));
                // Progress is in hundredths of an em: 25 gives 0.25.
                final float spacing = (float) (progress / 100.0);
                textOperationView.setLetterSpacing(spacing);
                // growing spacing needs the view to re-measure first
                if (progress - (int) (textProperties.getLetterSpacing() * 100.0) > 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            textProperties.setLetterSpacing(spacing);
                            textProperties.setTextHeight(textOperationView.getMeasuredHeight());
                            textProperties.setTextWidth(textOperationView.getMeasuredWidth());
                            currentTextSticker.setAddTextProperties(textProperties);
                        }
                    }, 50);
                } else {
                    textProperties.setLetterSpacing(spacing);
                    textProperties.setTextHeight(textOperationView.getMeasuredHeight());
                    textProperties.setTextWidth(textOperationView.getMeasuredWidth());
                    currentTextSticker.setAddTextProperties(textProperties);

                }

            }
        });

        this.lineGapSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                textEditing = true;

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (!textEditing) {
                    return;
                }
                gapValue.setText(String.valueOf(progress));

                // The line gap is stored as extra line spacing in pixels with multiplier 1, and
                // also as lineGap, which updateTextControls reads back.
                textOperationView.setLineSpacing(progress, 1.0f);
                textProperties.setLineGap(progress);
                textProperties.setLineSpacingExtra(progress);
                textProperties.setLineSpacingMultiplier(1.0F);
                textProperties.setTextHeight(textOperationView.getMeasuredHeight());
                textProperties.setTextWidth(textOperationView.getMeasuredWidth());
                currentTextSticker.setAddTextProperties(textProperties);

            }
        });
    }

    /**
     * Sets up the text background controls. Each listener builds a new GradientDrawable from the
     * stored colour, alpha and radius, so the three stay consistent.
     */
    private void setupBackgroundControls() {
        this.bgColorList.setLayoutManager(new LinearLayoutManager(this, 0, false));
        final ArrayList<Integer> colors = DataBinder.getColorsForType("BG");
        this.bgColorAdapter = new TextColorAdapter(colors, 1, this);
        this.bgColorList.setAdapter(this.bgColorAdapter);
        this.colorListener = new TextColorAdapter.Color() {
            @Override
            public void onColorSelected(int position) {
                bgColorAdapter.setSelectedPosition(position);
                textProperties.setBackgroundColorIndex(position);
                int color = colors.get(position);
                int red = Color.red(color);
                int green = Color.green(color);
                int blue = Color.blue(color);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.argb(textProperties.getBackgroundAlpha(), red, green, blue));
                gradientDrawable.setCornerRadius((float) SystemUtil.dpToPx(Objects.requireNonNull(getBaseContext()), textProperties.getBackgroundRadius()));
                textOperationView.setBackground(gradientDrawable);
                // A palette entry equal to 1 turns the background off; any other entry turns it
                // on.
                if (colors.get(position) == 1) {
                    textProperties.setBackgroundEnabled(false);
                } else {
                    textProperties.setBackgroundEnabled(true);
                }
                textProperties.setBackgroundColor(color);
                textProperties.setTextHeight(textOperationView.getMeasuredHeight());
                textProperties.setTextWidth(textOperationView.getMeasuredWidth());
                currentTextSticker.setAddTextProperties(textProperties);
            }
        };
        this.bgColorAdapter.setColorListener(this.colorListener);
        // The full width toggle changes the layout params, then waits 100 ms for layout before
        // storing the flag and new size.
        this.fullScreenCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton,
                                         final boolean isChecked) {
                if (!textEditing) {
                    return;
                }
                if (isChecked) {
                    textOperationView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
                } else {
                    textOperationView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT));
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textProperties.setFullScreen(isChecked);
                        textProperties.setTextHeight(textOperationView
                                .getMeasuredHeight());
                        textProperties.setTextWidth(textOperationView
                                .getMeasuredWidth());
                        currentTextSticker.setAddTextProperties(textProperties);
                    }
                }, 100);
            }
        });

        // A touch on the checkbox opens the textEditing guard, so only toggles made by the user
        // pass the check above.
        this.fullScreenCheck.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                textEditing = true;
                return false;
            }
        });

        this.bgOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                textEditing = true;

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (!textEditing) {
                    return;
                }
                bgOpacityValue.setText(String.valueOf(progress));
                // Alpha is 255 minus progress: progress 55 stores alpha 200.
                textProperties.setBackgroundAlpha(255 - progress);
                int red = Color.red(textProperties.getBackgroundColor());
                int green = Color.green(textProperties.getBackgroundColor());
                int blue = Color.blue(textProperties.getBackgroundColor());
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.argb(textProperties.getBackgroundAlpha(), red, green, blue));
                gradientDrawable.setCornerRadius(SystemUtil.dpToPx(Objects.requireNonNull(getBaseContext()),
                        textProperties.getBackgroundRadius()));
                textOperationView.setBackground(gradientDrawable);
                currentTextSticker.setAddTextProperties(textProperties);

            }
        });

        this.borderRadiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                textEditing = true;

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                if (!textEditing) {
                    return;
                }
                borderRadiusValue.setText(String.valueOf(progress));

                textProperties.setBackgroundRadius(progress);
                GradientDrawable gradientDrawable = new GradientDrawable();
                // The radius uses the new progress directly, since textProperties was updated just
                // above.
                gradientDrawable.setCornerRadius(SystemUtil.dpToPx(Objects.requireNonNull(getBaseContext()),
                        progress));

                int red = Color.red(textProperties.getBackgroundColor());
                int green = Color.green(textProperties.getBackgroundColor());
                int blue = Color.blue(textProperties.getBackgroundColor());
                gradientDrawable.setColor(Color.argb(textProperties.getBackgroundAlpha(),
                        red, green, blue));

                textOperationView.setBackground(gradientDrawable);
                textProperties.setTextHeight(textOperationView
                        .getMeasuredHeight());
                textProperties.setTextWidth(textOperationView
                        .getMeasuredWidth());
                currentTextSticker.setAddTextProperties(textProperties);
            }
        });

        this.bgHeightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                textEditing = true;

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress,
                                          boolean fromUser) {
                if (!textEditing) {
                    return;
                }
                bgHeightValue.setText(String.valueOf(progress));

                // Top and bottom padding follow the bar in dp; left and right are kept.
                textOperationView.setPadding(
                        textOperationView.getPaddingLeft(),
                        SystemUtil.dpToPx(Objects.requireNonNull(getBaseContext()), progress),
                        textOperationView.getPaddingRight(),
                        SystemUtil.dpToPx(getBaseContext(), progress));
                textProperties.setPaddingHeight(progress);
                textProperties.setTextHeight(textOperationView
                        .getMeasuredHeight());
                textProperties.setTextWidth(textOperationView
                        .getMeasuredWidth());
                currentTextSticker.setAddTextProperties(textProperties);
            }
        });

        this.bgWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                textEditing = true;

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress,
                                          boolean fromUser) {
                if (!textEditing) {
                    return;
                }
                bgWidthValue.setText(String.valueOf(progress));
                textOperationView.setPadding(
                        SystemUtil.dpToPx(Objects.requireNonNull(getBaseContext()), progress),
                        textOperationView.getPaddingTop(),
                        SystemUtil.dpToPx(getBaseContext(), progress),
                        textOperationView.getPaddingBottom());
                // A wider padding waits 50 ms for layout before storing its size; a narrower one
                // stores at once, as the letter spacing bar does.
                if (progress - textProperties.getPaddingWidth() > 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            textProperties.setPaddingWidth(progress);
                            textProperties
                                    .setTextHeight(textOperationView
                                            .getMeasuredHeight());
                            textProperties
                                    .setTextWidth(textOperationView
                                            .getMeasuredWidth());
                            currentTextSticker.setAddTextProperties(textProperties);
                        }
                    }, 50);
                } else {
                    textProperties.setPaddingWidth(progress);
                    textProperties.setTextHeight(textOperationView
                            .getMeasuredHeight());
                    textProperties.setTextWidth(textOperationView
                            .getMeasuredWidth());
                    currentTextSticker.setAddTextProperties(textProperties);
                }

            }
        });
    }

    /**
     * Three-column font grid. Picking a font changes the view at once and stores size, typeface
     * and index 100 ms later, after the new layout.
     */
    private void setupFontList() {
        this.fontList.setLayoutManager(new GridLayoutManager(this, 3));
        this.fontsAdapter = new FontsAdapter(this);
        this.fontList.setAdapter(this.fontsAdapter);
        this.textFontListener = new FontsAdapter.TextFont() {
            @Override
            public void onFontReady(final Typeface typeface, final int position) {
                fontsAdapter.setSelectedPosition(position);
                textOperationView.setTypeface(typeface);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        textProperties.setTextHeight(textOperationView
                                .getMeasuredHeight());
                        textProperties.setTextWidth(textOperationView
                                .getMeasuredWidth());
                        textProperties.setTypeface(typeface);
                        textProperties.setFontIndex(position);
                        currentTextSticker.setAddTextProperties(textProperties);
                    }
                }, 100L);

            }
        };
        this.fontsAdapter.setFontListener(this.textFontListener);
    }

    /**
     * Text colour palette and opacity bar. A colour stores its palette value and index; opacity
     * stores 255 minus progress as alpha and tints the view.
     */
    private void setupTextColorControls() {
        this.textColorList.setLayoutManager(new LinearLayoutManager(this, 0, false));
        final ArrayList<Integer> colors = DataBinder.getColorsForType("TextColor");
        this.textColorAdapter = new TextColorAdapter(colors, 1, this);
        this.textColorList.setAdapter(this.textColorAdapter);
        this.colorListener = new TextColorAdapter.Color() {
            @Override
            public void onColorSelected(int position) {
                textColorAdapter.setSelectedPosition(position);
                textProperties.setTextColor(colors.get(position));
                textProperties.setTextColorIndex(position);
                currentTextSticker.setAddTextProperties(textProperties);

            }
        };
        this.textColorAdapter.setColorListener(this.colorListener);
        this.textOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                textEditing = true;

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!textEditing) {
                    return;
                }
                opacityValue.setText(String.valueOf(progress));
                // The progress is also kept in the static textOpacity.
                textOpacity = progress;
                textProperties.setTextAlpha(255 - progress);
                int red = Color.red(textProperties.getTextColor());
                int green = Color.green(textProperties.getTextColor());
                int blue = Color.blue(textProperties.getTextColor());
                // The view gets the colour with the new alpha; the sticker reads the alpha from
                // textProperties.
                textOperationView.setTextColor(Color.argb(255 - progress, red, green, blue));
                currentTextSticker.setAddTextProperties(textProperties);
            }
        });

    }

    /**
     * Border and shadow palettes, the tab switch between them, and the width, angle and blur bars.
     * colorListener is reassigned per adapter and ends up holding the shadow listener.
     */
    private void setupBorderShadowControls() {
        this.borderColorList.setLayoutManager(new LinearLayoutManager(this, 0, false));
        final ArrayList<Integer> colors = DataBinder.getColorsForType("Border");
        this.borderColorAdapter = new TextColorAdapter(colors, 1, this);
        this.borderColorList.setAdapter(this.borderColorAdapter);
        this.colorListener = new TextColorAdapter.Color() {
            @Override
            public void onColorSelected(int position) {
                borderColorAdapter.setSelectedPosition(position);
                textProperties.setBorderColorIndex(position);
                // Entry 1 removes the border: colour 0, border disabled, and the width bar reset
                // to 0.
                if (colors.get(position) == 1) {
                    textProperties.setBorderColor(0);
                    textProperties.setBorderEnabled(false);
                    currentTextSticker.setAddTextProperties(textProperties);
                    borderWidthSeekBar.setProgress(0);
                    return;
                }
                textProperties.setBorderEnabled(true);
                textProperties.setBorderColor(colors.get(position));
                currentTextSticker.setAddTextProperties(textProperties);
            }
        };
        this.borderColorAdapter.setColorListener(this.colorListener);
        this.shadowColorList.setLayoutManager(new LinearLayoutManager(this, 0, false));
        final ArrayList<Integer> shadowColors = DataBinder.getColorsForType("Shadow");
        this.shadowColorAdapter = new TextColorAdapter(shadowColors, 1, this);
        this.shadowColorList.setAdapter(this.shadowColorAdapter);
        this.colorListener = new TextColorAdapter.Color() {
            @Override
            public void onColorSelected(int position) {
                shadowColorAdapter.setSelectedPosition(position);
                textProperties.setShadowColorIndex(position);
                // Entry 1 clears the shadow with a transparent layer and zero offsets; the angle
                // bar returns to its neutral 15 and blur to 0.
                if (shadowColors.get(position) == 1) {
                    textOperationView.setShadowLayer(1.0f, 0.0f, 0.0f, 0);
                    textProperties.setTextHeight(textOperationView
                            .getMeasuredHeight());
                    textProperties
                            .setTextWidth(textOperationView.getMeasuredWidth());
                    textProperties.setShadowColor(0);
                    textProperties.setShadowDx(0);
                    textProperties.setShadowDy(0);
                    currentTextSticker.setAddTextProperties(textProperties);
                    angleSeekBar.setProgress(15);
                    blurSeekBar.setProgress(0);
                    return;
                }
                // The chosen colour uses the stored radius and offsets, so earlier angle and blur
                // choices are kept.
                textOperationView.setShadowLayer((float) textProperties
                        .getShadowRadius(), (float) textProperties.getShadowDx(),
                        (float) textProperties.getShadowDy(), shadowColors
                                .get(position));
                textProperties.setTextHeight(textOperationView
                        .getMeasuredHeight());
                textProperties
                        .setTextWidth(textOperationView.getMeasuredWidth());
                textProperties.setShadowColor(shadowColors.get(position));
                currentTextSticker.setAddTextProperties(textProperties);

            }
        };
        this.shadowColorAdapter.setColorListener(this.colorListener);

        this.borderStyleTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tab acts only when its scroll view is hidden; it swaps which scroll view
                // shows and which tab looks selected.
                if (borderScroll.getVisibility() == Constants.counterT) {
                    borderStyleTab.setTextColor(getResources().getColor(R.color.white));
                    borderStyleTab.setBackground(getResources().getDrawable(R.drawable.btn_text_style_selector));
                    shadowStyleTab.setTextColor(getResources().getColor(R.color.fontColor));
                    shadowStyleTab.setBackgroundColor(getResources().getColor(R.color.transparent));
                    borderScroll.setVisibility(Constants.counterS);
                    shadowScroll.setVisibility(Constants.counterT);
                }
            }
        });

        this.shadowStyleTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shadowScroll.getVisibility() == Constants.counterT) {
                    shadowStyleTab.setTextColor(getResources().getColor(R.color.white));
                    shadowStyleTab.setBackground(getResources().getDrawable(R.drawable.btn_text_style_selector));
                    borderStyleTab.setTextColor(getResources().getColor(R.color.fontColor));
                    borderStyleTab.setBackgroundColor(getResources().getColor(R.color.transparent));
                    borderScroll.setVisibility(Constants.counterT);
                    shadowScroll.setVisibility(Constants.counterS);
                }
            }
        });

        this.borderWidthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                textEditing = true;

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                if (!textEditing) {
                    return;
                }
                borderValue.setText(String.valueOf(progress));
                textProperties.setBorderWidth(progress);
                currentTextSticker.setAddTextProperties(textProperties);
            }
        });
        this.angleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                textEditing = true;

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!textEditing) {
                    return;
                }
                angleValue.setText(String.valueOf(progress));
                // progress 15 is the neutral position (no offset)
                int offset = 0;
                // Progress 10 gives offset -5 and 20 gives +5. The same offset is used for x and
                // y, so the shadow moves along the diagonal.
                if (progress < 15) {
                    offset = -(15 - progress);
                    textProperties.setShadowEnabled(true);
                } else if (progress == 15) {
                    textProperties.setShadowEnabled(false);
                } else if (progress > 15) {
                    offset = progress - 15;
                    textProperties.setShadowEnabled(true);
                }
                textOperationView.setShadowLayer(textProperties.getShadowRadius(), offset, offset, textProperties.getShadowColor());
                textProperties.setTextHeight(textOperationView
                        .getMeasuredHeight());
                textProperties
                        .setTextWidth(textOperationView.getMeasuredWidth());
                textProperties.setShadowDx(offset);
                textProperties.setShadowDy(offset);
                currentTextSticker.setAddTextProperties(textProperties);

            }
        });
        this.blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                textEditing = true;

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!textEditing) {
                    return;
                }
                blurValue.setText(String.valueOf(progress));
                // Progress 0 is stored as radius 1.
                if (progress == 0) {
                    textProperties.setShadowRadius(1);
                } else {
                    textProperties.setShadowRadius(progress);
                }
                textOperationView.setShadowLayer((float) textProperties.getShadowRadius(), (float) textProperties.getShadowDx(), (float) textProperties.getShadowDy(), textProperties.getShadowColor());
                textProperties.setTextHeight(textOperationView.getMeasuredHeight());
                textProperties.setTextWidth(textOperationView.getMeasuredWidth());
                currentTextSticker.setAddTextProperties(textProperties);

            }
        });

    }

    /**
     * Applies five visibilities in tab order: fonts, colour, style, background, align.
     */
    private void setTextPanelVisibility(final int firstVal, final int secondVal, final int thirdVal, final int fourthVal, final int fifthVal) {
        this.fontList.setVisibility(firstVal);
        this.textColorPanel.setVisibility(secondVal);
        this.stylePanel.setVisibility(thirdVal);
        this.BGPanel.setVisibility(fourthVal);
        this.alignPanel.setVisibility(fifthVal);
    }

    /**
     * Cancels whatever currentTool names by restoring its saved values and showing the tools list
     * again. With no tool open, it asks whether to leave, stay or save.
     */
    @Override
    public void onBackPressed() {
        ToolType toolType = this.currentTool;
        // null is set after the exit dialog has shown from NONE, so another back press shows the
        // dialog again.
        if (toolType == null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getResources().getString(R.string.alert_Title_text));
            alert.setMessage(getResources().getString(R.string.alert_Supporting_text));
            // The positive button finishes, the negative dismisses, and the neutral saves;
            // setCancelable(false) requires one of them to be chosen.
            alert.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    Helper.exitAnimation(activity);
                }
            });
            alert.setNegativeButton("不", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.setNeutralButton("保存", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    savePhotoCollage();
                }
            });
            alert.setCancelable(false);
            alert.show();
            return;
        }
        // Exceptions in any branch are swallowed, leaving the panels as they are.
        try {
            switch (toolType) {
                // Restores padding and radian from the values saved on opening; onNewSelected
                // reapplies the saved ratio's canvas size before the view's ratio position is
                // reset.
                case LAYOUT:
                case BORDER:
                case RATIO:
                    slideDown(changeLayoutPanel);
                    slideUp(toolsList);
                    showSaveControl();
                    puzzleView.setPiecePadding(savedPiecePadding);
                    puzzleView.setPieceRadian(savedPieceRadian);
                    this.currentTool = ToolType.NONE;
                    getWindowManager().getDefaultDisplay().getSize(new Point());
                    onNewSelected(null, savedRatioPosition);
                    puzzleView.setRatioPosition(ratioPosition);
                    aspectRatioAdapter.setSelectedIndex(savedRatioPosition);
                    break;
                case FILTER:
                    slideUp(toolsList);
                    slideDown(filterPanel);
                    // Cancel puts back the originals by index, which undoes any filter applied in
                    // this session.
                    for (int i = 0; i < pieceDrawables.size(); i++) {
                        // Pieces are matched by index, so the piece count is the one the collage
                        // had when the filter panel opened.
                        puzzleView.getPhotoCollagePieces().get(i).setDrawable(pieceDrawables.get(i));
                    }
                    puzzleView.invalidate();
                    showSaveControl();
                    this.currentTool = ToolType.NONE;
                    break;
                case STICKER:
                    slideUp(stickerListPanel);
                    slideDown(stickerPanel);
                    addNewSticker.setVisibility(View.GONE);
                    stickerView.setHandlingSticker(null);
                    slideUp(toolsList);
                    this.currentTool = ToolType.NONE;
                    showSaveControl();
                    break;
                case TEXT:
                    if (!stickerView.getStickers().isEmpty()) {
                        stickerView.setHandlingSticker(null);
                    }
                    stickerView.setHandlingSticker(null);
                    slideUp(toolsList);
                    slideDown(addTextPanel);
                    showSaveControl();
                    this.currentTool = ToolType.NONE;
                    break;
                case BACKGROUND:
                    slideUp(toolsList);
                    slideDown(changeBackgroundPanel);
                    // Restores the background from the saved flags: a colour in mode 0, a drawable
                    // in mode 2, and in mode 1 a drawable, or the resource id in value when there
                    // is none.
                    if (backgroundSquare.isColor) {
                        puzzleView.setBackgroundResourceMode(0);
                        puzzleView.setBackgroundColor(backgroundSquare.value);
                    } else if (backgroundSquare.isDrawable) {
                        puzzleView.setBackgroundResourceMode(2);
                        puzzleView.setBackground(backgroundSquare.drawable);
                    } else {
                        puzzleView.setBackgroundResourceMode(1);
                        Drawable drawable = backgroundSquare.drawable;
                        if (drawable != null) {
                            puzzleView.setBackground(drawable);
                        } else {
                            puzzleView.setBackgroundResource(backgroundSquare.value);
                        }
                    }
                    showSaveControl();
                    this.currentTool = ToolType.NONE;
                    break;
                case BRUSH:
                    closeBrushMode(true);
                    break;
                // Clears the piece selection, removes the margin set on selection, and shows the
                // tools list again.
                case PIECE:
                    slideDown(pieceControlList);
                    slideUp(toolsList);
                    showSaveControl();
                    ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) pieceControlList.getLayoutParams();
                    params.bottomMargin = 0;
                    pieceControlList.setLayoutParams(params);
                    // noneTool holds NONE, and the field is set to it again after the selection
                    // reset.
                    ToolType noneTool = this.currentTool = ToolType.NONE;
                    puzzleView.setHandlingPiece(null);
                    puzzleView.setPreviousHandlingPiece(null);
                    puzzleView.invalidate();
                    this.currentTool = noneTool;
                    break;
                // TextMenu backs out as TEXT, reusing that branch.
                case TextMenu:
                    this.currentTool = ToolType.TEXT;
                    onBackPressed();
                    break;
                case NONE:
                    // Same exit dialog as for null; currentTool then becomes null.
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle(getResources().getString(R.string.alert_Title_text));
                    alert.setMessage(getResources().getString(R.string.alert_Supporting_text));
                    alert.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            Helper.exitAnimation(activity);
                        }
                    });
                    alert.setNegativeButton("不", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert.setNeutralButton("保存", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            savePhotoCollage();
                        }
                    });
                    alert.setCancelable(false);
                    alert.show();
                    this.currentTool = null;
                    break;
                default:
                    super.onBackPressed();
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the editor: measures the screen, starts ad loads, binds views and listeners, sets up
     * the collage, and schedules image, sticker and pattern loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.photo_collage_layout);
        pictureStyle = PictureSelectorUIStyle.ofNewStyle();
        // Below API 26 the window is told not to resize when the keyboard opens.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        displayWidth = getResources().getDisplayMetrics().widthPixels;
        displayHeight = getResources().getDisplayMetrics().heightPixels;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // screenHeight excludes the navigation bar; applyRatio subtracts a further 194 dp from it.
        screenHeight = dm.heightPixels - getNavigationBarHeight();
        canvasWidth = screenWidth;
        canvasHeight = screenWidth;

        // The rewarded ad loads once the ads SDK has initialised; the interstitial load just below
        // starts at once.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                if (MyRemoteConfig.getInstance().getRewardedInterstitialAdsId() != null) {
                    loadRewardedAd(MyRemoteConfig.getInstance().getRewardedInterstitialAdsId());
                } else {
                    loadRewardedAd(getResources().getString(R.string.admob_rewarded_interstitial_ads));
                }
            }
        });

        if (MyRemoteConfig.getInstance().getCollageSaveInterstitialAdsId() != null) {
            loadInterstitialAd(MyRemoteConfig.getInstance().getCollageSaveInterstitialAdsId());
        } else {
            loadInterstitialAd(
                    getResources().getString(R.string.admob_collage_save_interstitial_ads));
        }
        this.watermarkView = (ImageView) findViewById(R.id.txtWatermark);
        if (1 == 1) {
            watermarkView.setVisibility(View.GONE);
        }
        this.canvasFrame = (FrameLayout) findViewById(R.id.framelayoutmain);
        this.loadingView = (RelativeLayout) findViewById(R.id.loadingView);
        this.puzzleView = (PhotoCollageView) findViewById(R.id.puzzle_view);
        this.stickerView = (StickerView) findViewById(R.id.stickerView);
        this.puzzleWrapper = (ConstraintLayout) findViewById(R.id.wrapPuzzleView);

        this.filterPanel = (ConstraintLayout) findViewById(R.id.filterLayout);
        this.filterCategoryList = (RecyclerView) findViewById(R.id.rvFilterCat);
        this.filterList = (RecyclerView) findViewById(R.id.rvFilterView);
        LinearLayoutManager filterLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager filterLayoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.filterCategoryList.setLayoutManager(filterLayoutManager);
        this.filterList.setLayoutManager(filterLayoutManager1);

        this.toolsList = (RecyclerView) findViewById(R.id.rvConstraintTools);
        LinearLayoutManager toolsManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.toolsList.setLayoutManager(toolsManager);
        this.toolsList.setAdapter(this.editingToolsAdapter);

        this.pieceControlList = (RecyclerView) findViewById(R.id.rvPieceControl);
        LinearLayoutManager pieceControlManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.pieceControlList.setLayoutManager(pieceControlManager);
        this.pieceControlList.setAdapter(this.pieceToolsAdapter);
        this.borderSeekBar = (SeekBar) findViewById(R.id.sk_border);
        this.borderSeekBar.setOnSeekBarChangeListener(this.pieceSeekListener);

        this.pieceRadiusSeekBar = (SeekBar) findViewById(R.id.sk_border_radius);
        this.pieceRadiusSeekBar.setOnSeekBarChangeListener(this.pieceSeekListener);

        // The path count decides the first layout and the layout list built further down.
        this.selectedPaths = getIntent().getStringArrayListExtra("KEY_DATA_RESULT");
        fromSource = getIntent().getStringExtra(Constants.fromKey);
        this.layout = PhotoCollageUtils.getPhotoCollageLayouts(this.selectedPaths.size()).get(0);
        stickerPager = (ViewPager) findViewById(R.id.sticker_viewpaper);
        stickerTabLayout = (RecyclerTabLayout) findViewById(R.id.recycler_tab_layout);
        this.puzzleView.setPhotoCollageLayout(this.layout);
        this.puzzleView.setNeedDrawLine(false);
        this.puzzleView.setNeedDrawOuterLine(false);
        this.puzzleView.setLineSize(4);
        // Default padding 6 and radian 15; these are the first values saved when a layout panel
        // opens.
        this.puzzleView.setPiecePadding(6.0f);
        this.puzzleView.setPieceRadian(15.0f);
        this.puzzleView.setLineColor(getResources().getColor(R.color.white));
        this.puzzleView.setSelectedLineColor(getResources().getColor(R.color.colorAccent));
        this.puzzleView.setHandleBarColor(getResources().getColor(R.color.colorAccent));
        this.puzzleView.setAnimateDuration(300);
        // Selecting a piece closes any other tool, shows the piece tools with 10 dp margins, and
        // records PIECE. Reselecting while in PIECE does nothing.
        this.puzzleView.setOnPieceSelectedListener(new PhotoCollageView.OnPieceSelectedListener() {
            @Override
            public void onPieceSelected(PhotoCollagePiece piece, int position) {
                if (currentTool == ToolType.PIECE) {
                    return;
                }
                if (currentTool != ToolType.NONE) {
                    onBackPressed();
                }
                slideDown(toolsList);
                slideUp(pieceControlList);
                hideSaveControl();

                ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) pieceControlList.getLayoutParams();
                params.bottomMargin = SystemUtil.dpToPx(getApplicationContext(), 10);
                params.leftMargin = SystemUtil.dpToPx(getApplicationContext(), 10);
                params.rightMargin = SystemUtil.dpToPx(getApplicationContext(), 10);
                pieceControlList.setLayoutParams(params);
                currentTool = ToolType.PIECE;
            }
        });
        // Deselecting matters only while in PIECE; it reverses the steps taken on selection.
        this.puzzleView.setOnPieceUnSelectedListener(new PhotoCollageView.OnPieceUnSelectedListener() {
            @Override
            public void onPieceUnSelected() {
                if (currentTool != ToolType.PIECE) {
                    return;
                }
                slideDown(pieceControlList);
                slideUp(toolsList);
                showSaveControl();
                ViewGroup.MarginLayoutParams params = (ConstraintLayout.LayoutParams) pieceControlList.getLayoutParams();
                params.bottomMargin = 0;
                pieceControlList.setLayoutParams(params);
                currentTool = ToolType.NONE;
            }
        });
        this.saveControlPanel = (LinearLayout) findViewById(R.id.saveControl);

        // Posted so the view has been laid out before photos are added.
        this.puzzleView.post(new Runnable() {
            @Override
            public void run() {
                loadPuzzleImages();
            }
        });
        findViewById(R.id.exitEditMode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.imgCloseLayout).setOnClickListener(this.toolClickListener);
        findViewById(R.id.imgSaveLayout).setOnClickListener(this.toolClickListener);
        findViewById(R.id.imgCloseSticker).setOnClickListener(this.toolClickListener);
        findViewById(R.id.imgCloseFilter).setOnClickListener(this.toolClickListener);
        findViewById(R.id.imgCloseBackground).setOnClickListener(this.toolClickListener);
        findViewById(R.id.imgSaveSticker).setOnClickListener(this.toolClickListener);
        findViewById(R.id.imgCloseText).setOnClickListener(this.toolClickListener);
        findViewById(R.id.imgSaveText).setOnClickListener(this.toolClickListener);
        findViewById(R.id.imgSaveFilter).setOnClickListener(this.toolClickListener);
        findViewById(R.id.imgSaveBackground).setOnClickListener(this.toolClickListener);

        this.brushPanel = (ConstraintLayout) findViewById(R.id.brushLayout);
        this.brushDrawingView = (BrushDrawingView) findViewById(R.id.brushView);
        this.brushModeButton = (Button) findViewById(R.id.btnMode);
        this.patternBrushList = (RecyclerView) findViewById(R.id.rvPatternBush);
        this.colorBrushList = (RecyclerView) findViewById(R.id.rvColorBush);
        this.magicBrushList = (RecyclerView) findViewById(R.id.rvMagicBush);
        this.llLineMode = (LinearLayout) findViewById(R.id.llLineMode);
        this.magicButton = (ImageView) findViewById(R.id.ivMagic);
        this.lineButton = (ImageView) findViewById(R.id.ivLine);
        this.dashButton = (ImageView) findViewById(R.id.ivDash);
        this.neonButton = (ImageView) findViewById(R.id.ivNeon);
        this.eraseButton = (ImageView) findViewById(R.id.ivErase);
        this.brushSizeSeekBar = (SeekBar) findViewById(R.id.brushSize);
        this.eraseSizeSeekBar = (SeekBar) findViewById(R.id.eraseSize);
        this.lineButton.setOnClickListener(this.toolClickListener);
        this.dashButton.setOnClickListener(this.toolClickListener);
        this.magicButton.setOnClickListener(this.toolClickListener);
        this.neonButton.setOnClickListener(this.toolClickListener);
        this.eraseButton.setOnClickListener(this.toolClickListener);
        this.brushModeButton.setOnClickListener(this.toolClickListener);
        findViewById(R.id.redo).setOnClickListener(this.toolClickListener);
        findViewById(R.id.undo).setOnClickListener(this.toolClickListener);
        findViewById(R.id.imgSaveBrush).setOnClickListener(this.toolClickListener);
        findViewById(R.id.imgCloseBrush).setOnClickListener(this.toolClickListener);
        this.eraseSizeSeekBar.setOnSeekBarChangeListener(this);
        // The activity's own listener serves both size bars and branches on their ids.
        this.brushSizeSeekBar.setOnSeekBarChangeListener(this);

        this.brushSavePanel = (RelativeLayout) findViewById(R.id.brushSaveControl);

        // Both size bars start at 20; the brush bar turns this into size 30.
        this.brushSizeSeekBar.setProgress(20);
        this.eraseSizeSeekBar.setProgress(20);
        this.brushModeButtons = new ImageView[]{this.magicButton, this.lineButton, this.dashButton, this.neonButton, this.eraseButton};
        this.downloadStickerPanel = (LinearLayout) findViewById(R.id.llDownloadMoreSticker);
        this.downloadStickerPanel.setOnClickListener(this.toolClickListener);
        this.changeLayoutPanel = (ConstraintLayout) findViewById(R.id.changeLayoutLayout);
        this.borderPanel = (LinearLayout) findViewById(R.id.change_border);
        this.layoutTab = (TextView) findViewById(R.id.tv_change_layout);
        this.layoutTab.setOnClickListener(this.toolClickListener);
        this.borderTab = (TextView) findViewById(R.id.tv_change_border);
        this.borderTab.setOnClickListener(this.toolClickListener);
        this.ratioTab = (TextView) findViewById(R.id.tv_change_ratio);
        this.ratioTab.setOnClickListener(this.toolClickListener);
        this.colorTab = (TextView) findViewById(R.id.tv_color);
        this.colorTab.setOnClickListener(this.toolClickListener);
        this.colorBackgroundPanel = (LinearLayout) findViewById(R.id.llColorBackground);
        this.blurTab = (TextView) findViewById(R.id.tv_blur);
        this.blurTab.setOnClickListener(this.toolClickListener);
        this.patternTab = (TextView) findViewById(R.id.tv_pattern);
        this.patternTab.setOnClickListener(this.toolClickListener);
        PhotoCollageAdapter puzzleAdapter = new PhotoCollageAdapter(getContext());
        this.puzzleList = (RecyclerView) findViewById(R.id.puzzleList);
        this.puzzleList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.puzzleList.setAdapter(puzzleAdapter);
        // The layout list offers every layout for the same photo count as the first one.
        puzzleAdapter.setData(PhotoCollageUtils.getPhotoCollageLayouts(this.selectedPaths.size()), null);
        puzzleAdapter.setOnItemClickListener(this);
        this.aspectRatioAdapter = new AspectRatioPreviewAdapter(true, this);
        this.aspectRatioAdapter.setOnNewSelectedListener(this);
        this.ratioList = (RecyclerView) findViewById(R.id.radioLayout);
        this.ratioList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.ratioList.setAdapter(this.aspectRatioAdapter);
        this.aspectRatioAdapter.setSelectedIndex(savedRatioPosition);
        this.stickerListPanel = (LinearLayout) findViewById(R.id.wrapStickerList);
        this.stickerPanel = (ConstraintLayout) findViewById(R.id.stickerLayout);
        this.stickerAlphaSeekBar = (SeekBar) findViewById(R.id.stickerAlpha);
        this.stickerAlphaSeekBar.setVisibility(View.GONE);
        // Sets alpha on the currently selected sticker; with none selected the change is ignored.
        this.stickerAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Sticker sticker = stickerView.getCurrentSticker();
                if (sticker != null) {
                    sticker.setAlpha(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Default properties, so the text controls have values before any text exists.
        this.textProperties = AddTextProperties.createDefault();
        this.addTextPanel = (ConstraintLayout) findViewById(R.id.addTextLayout);
        this.textFilterPanel = (ConstraintLayout) findViewById(R.id.textFilterControl);
        this.textToolList = (RecyclerView) findViewById(R.id.rvTextToolControl);
        this.textToolList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.textToolList.setAdapter(this.addTextAdapter);
        this.textToolList.setVisibility(View.GONE);
        this.fontList = (RecyclerView) findViewById(R.id.rvFont);
        this.textColorPanel = (ConstraintLayout) findViewById(R.id.textColorLayout);
        this.textColorList = (RecyclerView) findViewById(R.id.rvColor);
        this.textOpacitySeekBar = (SeekBar) findViewById(R.id.textColorOpacity);
        this.opacityValue = (TextView) findViewById(R.id.tvOpacity);
        this.stylePanel = (ConstraintLayout) findViewById(R.id.styleLayout);
        this.borderStyleTab = (TextView) findViewById(R.id.btnBorder);
        this.shadowStyleTab = (TextView) findViewById(R.id.btnShadow);
        this.borderColorList = (RecyclerView) findViewById(R.id.rvBorderColor);
        this.borderWidthSeekBar = (SeekBar) findViewById(R.id.textBorderSeekBar);
        this.borderValue = (TextView) findViewById(R.id.tvBorderValue);
        this.shadowColorList = (RecyclerView) findViewById(R.id.rvShadowColor);
        this.angleSeekBar = (SeekBar) findViewById(R.id.textAngleSeekBar);
        this.blurSeekBar = (SeekBar) findViewById(R.id.textBlurSeekBar);
        this.angleValue = (TextView) findViewById(R.id.tvAngleValue);
        this.blurValue = (TextView) findViewById(R.id.tvBlurValue);
        this.borderScroll = (ScrollView) findViewById(R.id.rlBorder);
        this.shadowScroll = (ScrollView) findViewById(R.id.rlShadow);
        this.BGPanel = (ConstraintLayout) findViewById(R.id.BGLayout);
        this.bgColorList = (RecyclerView) findViewById(R.id.rvBGColor);
        this.bgOpacitySeekBar = (SeekBar) findViewById(R.id.BGColorOpacity);
        this.bgOpacityValue = (TextView) findViewById(R.id.tvBGOpacityValue);
        this.fullScreenCheck = (AppCompatCheckBox) findViewById(R.id.backgroundFullScreen);
        this.borderRadiusSeekBar = (SeekBar) findViewById(R.id.textBorderRadiusSeekBar);
        this.borderRadiusValue = (TextView) findViewById(R.id.tvBorderRadiusValue);
        this.bgWidthSeekBar = (SeekBar) findViewById(R.id.textBGWidthSeekBar);
        this.bgWidthValue = (TextView) findViewById(R.id.tvBGWidthValue);
        this.bgHeightSeekBar = (SeekBar) findViewById(R.id.textBGHeightSeekBar);
        this.bgHeightValue = (TextView) findViewById(R.id.tvBGHeightValue);
        this.alignPanel = (ConstraintLayout) findViewById(R.id.AlignLayout);
        this.alignLeftButton = (ImageView) findViewById(R.id.ivAlignLeft);
        this.alignCenterButton = (ImageView) findViewById(R.id.ivAlignCenter);
        this.alignRightButton = (ImageView) findViewById(R.id.ivAlignRight);
        this.letterSpacingSeekBar = (SeekBar) findViewById(R.id.textSpacingSeekBar);
        this.spacingValue = (TextView) findViewById(R.id.tvSpacingValue);
        this.lineGapSeekBar = (SeekBar) findViewById(R.id.textGapingSeekBar);
        this.gapValue = (TextView) findViewById(R.id.tvGapingValue);
        this.saveButton = (Button) findViewById(R.id.save);

        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePhotoCollage();
            }
        });

        this.addNewSticker = (ImageView) findViewById(R.id.addNewSticker);
        this.addNewSticker.setVisibility(View.GONE);
        this.addNewSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewSticker.setVisibility(View.GONE);
                slideUp(stickerListPanel);
            }
        });

        // Sticker icons with their events: remove, zoom, flip, edit text and align horizontally.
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

        this.stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon, editIcon, alignIcon));
        this.stickerView.setConstrained(true);
        this.stickerView.setOnStickerOperationListener(this.stickerOperationListener);

        fetchStickers();

        this.changeBackgroundPanel = (ConstraintLayout) findViewById(R.id.changeBackgroundLayout);
        this.puzzleLayoutPanel = (ConstraintLayout) findViewById(R.id.puzzle_layout);

        // Panels start transparent. hideAllPanels is posted to run after layout, and alpha returns
        // to 1 after 800 ms, by which point the 300 ms default slide has moved them down.
        this.changeLayoutPanel.setAlpha(0F);
        this.stickerPanel.setAlpha(0F);
        this.addTextPanel.setAlpha(0F);
        this.brushPanel.setAlpha(0F);
        this.textFilterPanel.setAlpha(0F);
        this.filterPanel.setAlpha(0F);
        this.changeBackgroundPanel.setAlpha(0F);
        this.pieceControlList.setAlpha(0F);
        this.puzzleLayoutPanel.post(() -> {
            hideAllPanels();
        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                brushPanel.setAlpha(1F);
                changeLayoutPanel.setAlpha(1F);
                stickerPanel.setAlpha(1F);
                filterPanel.setAlpha(1F);
                changeBackgroundPanel.setAlpha(1F);
                pieceControlList.setAlpha(1F);
                addTextPanel.setAlpha(1F);
                textFilterPanel.setAlpha(1F);

            }
        }, 800);

        showLoading(false);
        // First saved background: a white colour.
        this.backgroundSquare = new PhotoCollageBackgroundAdapter.SquareView(Color.parseColor("#ffffff"), "", true);
        this.backgroundColorList = (RecyclerView) findViewById(R.id.colorList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        this.backgroundColorList.setLayoutManager(layoutManager);
        this.backgroundColorList.setHasFixedSize(true);
        PhotoCollageBackgroundAdapter adapter = new PhotoCollageBackgroundAdapter(getApplicationContext(), this);
        this.backgroundColorList.setAdapter(adapter);
        this.cornerRadiusList = (RecyclerView) findViewById(R.id.radianList);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        this.cornerRadiusList.setLayoutManager(layoutManager1);
        this.cornerRadiusList.setHasFixedSize(true);

        // The same adapter type, built with an extra true argument, fills the second list.
        PhotoCollageBackgroundAdapter borderAdapter = new PhotoCollageBackgroundAdapter(getApplicationContext(), this, true);
        this.cornerRadiusList.setAdapter(borderAdapter);
        this.backgroundPatternList = (RecyclerView) findViewById(R.id.backgroundList);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        this.backgroundPatternList.setLayoutManager(layoutManager2);
        this.backgroundPatternList.setHasFixedSize(true);

        backgroundsPanel = (RelativeLayout) findViewById(R.id.rlBackgrounds);
        backgroundPanel = (LinearLayout) findViewById(R.id.llbackround);
        subPatternPanel = (LinearLayout) findViewById(R.id.llsubpatternbg);
        downloadMorePanel = (LinearLayout) findViewById(R.id.llDownloadMore);
        backPanel = (LinearLayout) findViewById(R.id.llback1);

        backgroundList = (RecyclerView) findViewById(R.id.rvBackground);
        LinearLayoutManager BackgroundManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
        backgroundList.setLayoutManager(BackgroundManager);
        backgroundList.setHasFixedSize(true);

        subPatternList = (RecyclerView) findViewById(R.id.rvSubPatternBackground);
        LinearLayoutManager subPatternManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
        subPatternList.setLayoutManager(subPatternManager);
        subPatternList.setHasFixedSize(true);

        // Brush lists; a colour pick goes straight to the brush view.
        colorBrushList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        colorBrushList.setHasFixedSize(true);
        colorAdapter = new ColorAdapter(this);
        colorBrushList.setAdapter(colorAdapter);
        colorAdapter.setColorListener(new ColorAdapter.ColorListener() {
            @Override
            public void onColorSelected(int color, int position) {
                PhotoCollageActivity.this.brushDrawingView.setBrushColor(color);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        magicBrushList.setLayoutManager(linearLayoutManager);
        magicBrushList.setHasFixedSize(true);
        MagicBrushAdapter magicAdapter = new MagicBrushAdapter(this, this);
        magicBrushList.setAdapter(magicAdapter);
        patternAdapter = new PatternDrawAdapter(this, this);
        this.patternBrushList.setAdapter(patternAdapter);

        // The canvas starts square, matching ratioPosition 0.
        applyRatio(0);

        ratioPosition = 0;
        puzzleView.setRatioPosition(0);
        instance = this;
        currentTool = ToolType.NONE;
        // Registers the asset loader the native filter library uses for images by name.
        CGENativeLibrary.setLoadImageCallback(this.imageLoadCallback, null);

        activeInstance = this;

        this.gpuImage = new GPUImage(this);
        // The back panel returns from sub-patterns to the pattern list.
        backPanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                subPatternPanel.setVisibility(View.GONE);
                subPatternList.setVisibility(View.GONE);
                backgroundPanel.setVisibility(View.VISIBLE);
            }
        });

        // Opens the pattern store with request 8; onActivityResult reloads patterns whatever the
        // result.
        this.downloadMorePanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhotoCollageActivity.this, Pattern_Sticker_Spiral_Template_DownloadActivity.class);
                intent.putExtra(Constants.resNameKey, Constants.patternKey);
                intent.putExtra(Constants.fromKey, Constants.editKey);
                startActivityForResult(intent, 8);
                Helper.enterAnimation(activity);
            }
        });

        // Patterns load one second after creation; stickers started loading earlier, through
        // fetchStickers.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new FetchBackGroundData().execute();
            }
        }, 1000);

        // Binds the measuring view, then builds the text panels. Each setup reassigns
        // colorListener, so it ends as the one set by setupBackgroundControls.
        textOperationView = (TextView) findViewById(R.id.operationTvCollage);
        setupFontList();
        setupTextColorControls();
        setupBorderShadowControls();
        setupBackgroundControls();
        setupTextListeners();
    }


    /**
     * In the shown code it is called only from the save task, after that task has checked
     * interstitialAd is not null.
     */
    public void showInterstitial() {
        this.interstitialAd.show(this);
    }

    /**
     * While loading, the window ignores touches, so no edit can run while a task is working on the
     * pieces or the capture.
     */
    public void showLoading(boolean visible) {
        if (visible) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.VISIBLE);

        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.GONE);
        }
    }


    /**
     * Static references are cleared only while they still point here, so a newer instance keeps
     * its own. Errors from resetting the view are ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
            textOperationView = null;
        }
        if (activeInstance == this) {
            activeInstance = null;
        }
        try {
            this.puzzleView.reset();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Animates translationY from the view's height to 0. A view not yet laid out has height 0 and
     * does not move.
     */
    public void slideUp(View view) {
        ObjectAnimator.ofFloat(view, "translationY", new float[]{(float) view.getHeight(), 0.0f})
                .start();
    }

    /**
     * Reverse of slideUp: moves the view down by its own height, leaving it in the layout tree.
     */
    public void slideDown(View view) {
        ObjectAnimator.ofFloat(view, "translationY", new float[]{0.0f, (float) view.getHeight()})
                .start();
    }

    /**
     * Saves nothing unless PermissionsUtils reports permission. onPermissionResult runs the same
     * capture once every requested permission is granted.
     */
    public void savePhotoCollage() {
        if (!PermissionsUtils.checkPermission(this)) {
            return;
        }
        // The drawing cache captures the frame with photos, stickers and strokes together; it is
        // disabled again in the task's onPostExecute.
        this.canvasFrame.setDrawingCacheEnabled(true);

        new SavePhotoCollageAsFile().execute(new Bitmap[]{this.canvasFrame.getDrawingCache()});

    }

    public void showSaveControl() {
        this.saveControlPanel.setVisibility(View.VISIBLE);
    }

    public void hideSaveControl() {
        this.saveControlPanel.setVisibility(View.GONE);
    }

    /**
     * Blur tab: offers the current piece drawables as blurred background choices, with none
     * selected.
     */
    public void showBlurPanel() {
        List<Drawable> drawables = new ArrayList<>();
        for (PhotoCollagePiece photoCollagePiece : this.puzzleView.getPhotoCollagePieces()) {
            drawables.add(photoCollagePiece.getDrawable());
        }
        PhotoCollageBackgroundAdapter adapter = new PhotoCollageBackgroundAdapter(getApplicationContext(),
                this, drawables);
        adapter.setSelectedIndex(-1);
        this.backgroundPatternList.setAdapter(adapter);
        this.backgroundPatternList.setVisibility(View.VISIBLE);
        this.blurTab.setTextColor(getResources().getColor(R.color.colorAccent));
        this.colorBackgroundPanel.setVisibility(View.GONE);
        this.colorTab.setBackgroundResource(0);
        this.colorTab.setTextColor(getResources().getColor(R.color.fontColor));
        this.backgroundsPanel.setVisibility(View.GONE);
        this.patternTab.setBackgroundResource(0);
        this.patternTab.setTextColor(getResources().getColor(R.color.fontColor));
    }

    /**
     * Colour tab: scrolls the colour and second lists to the start and clears their selection.
     */
    public void showColorBackgroundPanel() {
        this.colorBackgroundPanel.setVisibility(View.VISIBLE);
        this.colorTab.setTextColor(getResources().getColor(R.color.colorAccent));

        this.backgroundColorList.scrollToPosition(0);
        ((PhotoCollageBackgroundAdapter) this.backgroundColorList.getAdapter()).setSelectedIndex(-1);
        backgroundColorList.getAdapter().notifyDataSetChanged();

        this.cornerRadiusList.scrollToPosition(0);
        ((PhotoCollageBackgroundAdapter) this.cornerRadiusList.getAdapter()).setSelectedIndex(-1);
        cornerRadiusList.getAdapter().notifyDataSetChanged();
        this.backgroundPatternList.setVisibility(View.GONE);
        this.blurTab.setBackgroundResource(0);
        this.blurTab.setTextColor(getResources().getColor(R.color.fontColor));
        this.backgroundsPanel.setVisibility(View.GONE);
        this.patternTab.setBackgroundResource(0);
        this.patternTab.setTextColor(getResources().getColor(R.color.fontColor));
    }

    /**
     * Pattern tab: shows the pattern list, not the sub-patterns, scrolled to the start.
     */
    public void showPatternPanel() {
        this.subPatternPanel.setVisibility(View.GONE);
        this.backgroundsPanel.setVisibility(View.VISIBLE);
        this.backgroundPanel.setVisibility(View.VISIBLE);
        this.backgroundList.scrollToPosition(0);
        this.patternTab.setTextColor(getResources().getColor(R.color.colorAccent));

        this.colorBackgroundPanel.setVisibility(View.GONE);
        this.colorTab.setBackgroundResource(0);
        this.colorTab.setTextColor(getResources().getColor(R.color.fontColor));
        this.backgroundPatternList.setVisibility(View.GONE);
        this.blurTab.setBackgroundResource(0);
        this.blurTab.setTextColor(getResources().getColor(R.color.fontColor));
    }

    /**
     * Sets the canvas size for ratio index 0 to 8 and animates the frame to it, less 10 dp. Wide
     * ratios use full width, tall ones the height left for the canvas. With width 1080, index 1
     * gives 1080x810; with mheight 1600, index 7 gives 900x1600.
     */
    public void applyRatio(int position) {

        try {
            int mwidth = this.screenWidth;
            int mheight = this.screenHeight - dpToPx(194);

            switch (position) {
                case 0: {
                    int width = mwidth;
                    int height = mwidth;

                    this.canvasWidth = width;
                    this.canvasHeight = height;
                }
                break;
                case 1: {
                    int width = mwidth;
                    // Division happens before multiplication: width 1081 gives 270*3 = 810.
                    int height = (mwidth / 4) * 3;

                    this.canvasWidth = width;
                    this.canvasHeight = height;
                }
                break;
                case 2: {
                    int width = (mheight / 4) * 3;
                    int height = mheight;

                    this.canvasWidth = width;
                    this.canvasHeight = height;
                }
                break;
                case 3: {
                    int width = mwidth;
                    int height = (mwidth / 5) * 4;

                    this.canvasWidth = width;
                    this.canvasHeight = height;
                }
                break;
                case 4: {
                    int width = (mheight / 5) * 4;
                    int height = mheight;

                    this.canvasWidth = width;
                    this.canvasHeight = height;
                }
                break;
                case 5: {
                    int width = mwidth;
                    int height = (mwidth / 3) * 2;

                    this.canvasWidth = width;
                    this.canvasHeight = height;
                }
                break;
                case 6: {
                    // This case multiplies before dividing: mheight 1601 gives 1067.
                    int width = ((mheight * 2) / 3);
                    int height = mheight;

                    this.canvasWidth = width;
                    this.canvasHeight = height;
                }
                break;
                case 7: {
                    int width = (mheight / 16) * 9;
                    int height = mheight;

                    this.canvasWidth = width;
                    this.canvasHeight = height;
                }
                break;
                case 8: {
                    int width = mwidth;
                    int height = (mwidth / 16) * 9;

                    this.canvasWidth = width;
                    this.canvasHeight = height;
                }
                break;
                // An unknown index keeps the previous canvas size.
                default:
                    break;
            }
            // Animates from the frame's current layout size; the collage view gets the target size
            // at once, centred.
            RatioAnimation mAnim = new RatioAnimation(canvasFrame, canvasFrame.getLayoutParams().width, canvasFrame.getLayoutParams().height,
                    (float) canvasWidth - dpToPx(10), (float) canvasHeight - dpToPx(10));
            mAnim.setDuration(300);
            canvasFrame.startAnimation(mAnim);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(canvasWidth - dpToPx(10), canvasHeight - dpToPx(10));
            params.gravity = Gravity.CENTER;
            puzzleView.setLayoutParams(params);
        } catch (Exception ignored) {
        }

    }

    /**
     * Applies the chosen ratio and records it as current; savedRatioPosition changes only on a
     * layout save.
     */
    @Override
    public void onNewSelected(AspectRatio ratio, int position) {
        applyRatio(position);
        currentRatioPosition = position;
        this.aspectRatioAdapter.setSelectedIndex(position);
        this.puzzleView.setRatioPosition(position);
    }

    /**
     * A colour square applies at once in mode 0. A drawable square is blurred with radius 5 on a
     * background thread under the loading overlay, in mode 2. Otherwise value is a resource id,
     * mode 1.
     */
    @Override
    public void onBackgroundChanged(final PhotoCollageBackgroundAdapter.SquareView squareView) {
        if (squareView.isColor) {
            this.puzzleView.setBackgroundColor(squareView.value);
            this.puzzleView.setBackgroundResourceMode(0);
            return;
        }
        if (squareView.drawable != null) {
            this.puzzleView.setBackgroundResourceMode(2);
            new AsyncTask<Void, Bitmap, Bitmap>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    showLoading(true);
                }

                @Override
                protected Bitmap doInBackground(final Void... params) {
                    // The drawable is cast to BitmapDrawable; the blur choices come from piece
                    // drawables.
                    return DataBinder.blurBitmap(((BitmapDrawable) squareView.drawable).getBitmap(),
                            5.0f);
                }

                @Override
                protected void onPostExecute(final Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    showLoading(false);
                    final BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
                    puzzleView.setBackground(bd);
                }

            }.execute();

        } else {
            this.puzzleView.setBackgroundResource(squareView.value);
            this.puzzleView.setBackgroundResourceMode(1);
        }
    }

    /**
     * Applies a filter to each piece drawable saved when the filter panel opened, so each choice
     * starts from the originals instead of stacking on the last one.
     */
    class LoadBitmapWithFilter extends AsyncTask<Integer, List<Bitmap>, List<Bitmap>> {

        SubCategory subCategory;
        int filterType;

        public LoadBitmapWithFilter(SubCategory subCategory, int filterType) {
            this.subCategory = subCategory;
            this.filterType = filterType;
        }

        @Override
        protected void onPreExecute() {
            showLoading(true);

            Bitmap toSet;
            // Only a nonzero filter type loads an image from assets; a read failure leaves it
            // null.
            if (filterType != 0) {
                try (InputStream filterStream = getAssets().open(subCategory.getFilterFile())) {
                    toSet = BitmapFactory.decodeStream(filterStream);
                } catch (IOException e) {
                    e.getMessage();
                    toSet = null;
                }
            } else {
                toSet = null;
            }

            // Type 0 sets GPUImage's plain filter. The seven named filters are built with type 0
            // and no asset image.
            if (filterType == 0) {
                gpuImage.setFilter(new GPUImageFilter());
            } else if (subCategory.getFilterNameFull().equals("Tropic") ||
                    subCategory.getFilterNameFull().equals("Valencia") ||
                    subCategory.getFilterNameFull().equals("Nashville") ||
                    subCategory.getFilterNameFull().equals("BW") ||
                    subCategory.getFilterNameFull().equals("Lomo") ||
                    subCategory.getFilterNameFull().equals("Autumn") ||
                    subCategory.getFilterNameFull().equals("Fresh")) {
                gpuImage.setFilter(DataBinder.createFilter(activity, 0, null, subCategory.getFilterNameFull()));
            } else {
                gpuImage.setFilter(DataBinder.createFilter(activity, filterType, toSet, subCategory.getFilterNameFull()));
            }

        }

        @Override
        protected List<Bitmap> doInBackground(Integer... objects) {
            List<Bitmap> results = new ArrayList<>();
            for (Drawable drawable : pieceDrawables) {
                Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
                results.add(gpuImage.getBitmapWithFilterApplied(bm));
            }
            return results;
        }

        @Override
        protected void onPostExecute(List<Bitmap> list) {

            // Results replace the pieces by index; an empty result leaves them. The overlay hides
            // in both cases.
            if (list.size() != 0) {
                for (int i = 0; i < list.size(); i++) {
                    BitmapDrawable dr = new BitmapDrawable(getResources(), list.get(i));
                    dr.setAntiAlias(true);
                    dr.setFilterBitmap(true);
                    puzzleView.getPhotoCollagePieces().get(i).setDrawable(dr);
                }
                puzzleView.invalidate();

            }
            showLoading(false);
        }


    }

    /**
     * Saves the captured frame at export size and returns the file path, or null when the write or
     * scan fails.
     */
    class SavePhotoCollageAsFile extends AsyncTask<Bitmap, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading(true);
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            float aspectRatio = (float) params[0].getWidth() / (float) params[0].getHeight();
            // photosize defaults to 4096.
            boolean isLargeSize = PreferenceManager.getDefaultSharedPreferences(PhotoCollageActivity.this)
                    .getString("photosize", "4096")
                    .equals("4096");
            // The export box is 4096x4096 when large, else 2048x2048. A capture at least as wide
            // keeps its size. A portrait one takes the box height: 1000x1500 large gives
            // 2731x4096. Otherwise it takes the box width: 1070x1070 gives 4096x4096.
            int originWidth = 4096;
            int originHeight = 2048;
            if (isLargeSize) {
                originHeight = 4096;
            } else {
                originWidth = 2048;
            }

            if (params[0].getWidth() >= originWidth) {
                originWidth = params[0].getWidth();
                originHeight = params[0].getHeight();
            } else if (params[0].getWidth() < params[0].getHeight()) {
                originWidth = Math.round(originHeight * aspectRatio);
            } else {
                originHeight = Math.round(originWidth / aspectRatio);
            }
            // Scales each axis separately, so the aspect ratio is kept up to rounding.
            Matrix resizeMatrix = new Matrix();
            resizeMatrix.postScale((float) originWidth / params[0].getWidth(), (float) originHeight / params[0].getHeight());
            Bitmap finalBitmap = Bitmap.createBitmap(params[0], 0, 0, params[0].getWidth(),
                    params[0].getHeight(),
                    resizeMatrix, true);
            File outputFile = FileUtils.saveBitmap(
                    finalBitmap,
                    getResources().getString(
                            R.string.save_image_name_1),
                    PhotoCollageActivity.this);
            // A failed write ends the task with null. onPostExecute then reports the failure
            // instead of opening sharing.
            if (outputFile == null) {
                return null;
            }

            try {
                // The media scan makes the file visible to galleries; its completion is not waited
                // for.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{outputFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(final String path, final Uri uri) {
                    }
                });
            } catch (Exception e) {
                return null;
            }
            return outputFile.getAbsolutePath();
        }

        @Override
        protected void onPostExecute(String path) {
            showLoading(false);
            PhotoCollageActivity.this.canvasFrame.setDrawingCacheEnabled(false);
            if (path == null) {
                Toast.makeText(activity, "Failed to save image", Toast.LENGTH_LONG).show();
                return;
            }
            // With a loaded interstitial still enabled, the path is stored and sharing waits for
            // the ad's dismissal callback.
            if (interstitialAd != null && interstitialEnabled) {
                sharedImagePath = path;
                showInterstitial();
                return;
            }
            Intent shareIntent = new Intent(PhotoCollageActivity.this, ShareActivity.class);
            shareIntent.putExtra(Const.KEY_IMAGE_PATH, path);
            startActivity(shareIntent);
            Helper.enterAnimation(activity);
        }
    }

    /**
     * Crop and filter dialogs both replace the handling piece's bitmap.
     */
    @Override
    public void onCropped(Bitmap bitmap) {
        this.puzzleView.replace(bitmap, "");
    }

    @Override
    public void onPhotoSaved(Bitmap bitmap) {
        this.puzzleView.replace(bitmap, "");
    }

    /**
     * Runs the same capture as savePhotoCollage once every requested permission is granted.
     */
    @Override
    public void onPermissionResult(boolean isAllGranted, String permission) {
        if (isAllGranted) {
            this.canvasFrame.setDrawingCacheEnabled(true);

            new SavePhotoCollageAsFile().execute(new Bitmap[]{this.canvasFrame.getDrawingCache()});

        }
    }

    /**
     * Each filter choice starts a new task, and id becomes the filter type.
     */
    @Override
    public void onSubCategorySelected(SubCategory subCategory, int id, boolean fromAdapter) {
        new LoadBitmapWithFilter(subCategory, id).execute();
    }

    @Override
    public void onPatternSelected(Drawable drawable) {
        this.brushDrawingView.setBrushDrawable(drawable);
    }

    /**
     * The brush bar sets size to progress plus 10, so 20 gives 30; the eraser bar sets eraser size
     * directly.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int id = seekBar.getId();
        if (id != R.id.brushSize) {
            if (id == R.id.eraseSize) {
                this.brushDrawingView.setBrushEraserSize(progress);
            }
        } else {
            this.brushDrawingView.setBrushSize(progress + 10);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Releasing the eraser bar switches the view into eraser mode.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.eraseSize) {
            this.brushDrawingView.brushEraser();
        }
    }

    /**
     * Handles the picker result: fills in missing sizes, then compresses the first chosen file and
     * replaces the selected piece with it.
     */
    private class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        public MyResultCallback(List<LocalMedia> list) {
            selectedMedia = list;
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            for (LocalMedia media : result) {
                // A width or height of 0 means no size was read; it is read from the file, by
                // image or video type.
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
            ArrayList<String> allSelectedPhotos = collectPaths(result);
            if (allSelectedPhotos != null && allSelectedPhotos.size() >= 1) {
                try {
                    // Compresses with quality 0 before replacing.
                    Bitmap bitmap = new Compressor(activity).setQuality(0).compressToBitmap(new File(allSelectedPhotos.get(0)));
                    puzzleView.replace(bitmap, "");
                } catch (Exception e) {
                    // Errors are logged and sent to Crashlytics; the piece is left as it was.
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        @Override
        public void onCancel() {
            Log.i("PictureSelectorTag", "PictureSelector Cancel");

        }
    }

    /**
     * Dispatches on the enum's ordinal, so reordering ToolType constants changes which action each
     * piece tool runs. The filter case ignores errors such as no selected piece or a non-bitmap
     * drawable; the crop case does not catch them.
     */
    @Override
    public void onFuncItemSelected(ToolType toolType) {
        int id = toolType.ordinal();
        switch (id) {
            case 5:
                try {
                    FilterDialogFragment.newInstance(this, this, ((BitmapDrawable) this.puzzleView.getHandlingPiece().getDrawable()).getBitmap());
                } catch (Exception ex) {
                }
                break;
            case 23:
                openGallery();
                break;
            case 21:
                this.puzzleView.flipHorizontally();
                break;
            case 22:
                this.puzzleView.flipVertically();
                break;
            case 20:
                this.puzzleView.rotate(90.0f);
                break;
            case 7:
                CropDialogFragment.newInstance(this, this, ((BitmapDrawable) this.puzzleView.getHandlingPiece().getDrawable()).getBitmap());
                break;
            default:
                break;
        }
    }

    @Override
    public void onBrushSelected(DrawBitmapModel brushModel) {
        this.brushDrawingView.setCurrentMagicBrush(brushModel);
    }

    /**
     * Magic mode with the first brush: shows the size bar and brush list, selects the first entry,
     * and highlights button 0.
     */
    private void startMagicBrush() {

        DrawBitmapModel brushModel = (DrawBitmapModel) MagicBrushAdapter.loadBrushes(getApplicationContext()).get(0);
        this.brushDrawingView.setCurrentMagicBrush(brushModel);
        this.brushDrawingView.setDrawMode(3);
        this.brushDrawingView.setBrushDrawingMode(true);
        setBrushPanelVisibility(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, 0);
        ((MagicBrushAdapter) magicBrushList.getAdapter()).setSelectedPosition(0);
        magicBrushList.scrollToPosition(0);
    }

    /**
     * Shows the loaded rewarded ad. On dismissal it hides the watermark and removes tool 7 when
     * rewardGranted is true, and turns off the save interstitial either way. A failure to show
     * starts a new load.
     */
    private void showRewardedAd() {
        RewardedInterstitialAd ad = this.rewardedAd;
        if (ad == null) {
            return;
        }
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdDismissedFullScreenContent() {
                rewardedAd = null;
                if (rewardGranted) {
                    watermarkView.setVisibility(View.GONE);
                    editingToolsAdapter.removeTool(7);
                    interstitialEnabled = false;
                } else {
                    interstitialEnabled = false;
                }

            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                rewardedAd = null;
                if (MyRemoteConfig.getInstance().getRewardedInterstitialAdsId() != null) {
                    loadRewardedAd(MyRemoteConfig.getInstance().getRewardedInterstitialAdsId());
                } else {
                    loadRewardedAd(getResources().getString(R.string.admob_rewarded_interstitial_ads));
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {

            }
        });

        rewardedAd.show(this, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                rewardGranted = true;
                // The reward amount is stored in Constants.selectedCategory.
                Constants.selectedCategory = rewardItem.getAmount();
            }
        });
    }

    /**
     * Sets the visibility of the size bar, line mode row, eraser bar and magic list, and dims each
     * mode button to 0.45 except buttonIndex.
     */
    private void setBrushPanelVisibility(int brushSizeVisibility, int lineModeVisibility, int eraseSizeVisibility, int magicVisibility, int buttonIndex) {
        brushSizeSeekBar.setVisibility(brushSizeVisibility);
        llLineMode.setVisibility(lineModeVisibility);
        eraseSizeSeekBar.setVisibility(eraseSizeVisibility);
        magicBrushList.setVisibility(magicVisibility);
        for (int i = 0; i < brushModeButtons.length; i++) {
            if (i == buttonIndex) {
                brushModeButtons[i].setAlpha(1F);
            } else {
                brushModeButtons[i].setAlpha(0.45F);
            }
        }

    }

    /**
     * Neon: first colour selected, colour list shown, and the colour/pattern toggle hidden.
     */
    private void startNeonBrush() {
        ((ColorAdapter) colorBrushList.getAdapter()).setSelectedPosition(0);
        colorBrushList.scrollToPosition(0);
        setBrushPanelVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, 3);
        this.brushDrawingView.setDrawMode(2);
        this.brushDrawingView.setBrushDrawingMode(true);
        brushModeButton.setVisibility(View.GONE);
        colorBrushList.setVisibility(View.VISIBLE);
        patternBrushList.setVisibility(View.GONE);
    }

    /**
     * Line: resets to the first colour and shows the toggle, labelled to switch to patterns.
     */
    private void startLineBrush() {
        setBrushPanelVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, 1);
        this.brushDrawingView.setDrawMode(1);
        this.brushDrawingView.setBrushDrawingMode(true);
        colorBrushList.scrollToPosition(0);
        ((ColorAdapter) colorBrushList.getAdapter()).setSelectedPosition(0);
        brushModeButton.setText("Pattern");
        brushModeButton.setVisibility(View.VISIBLE);
        colorBrushList.setVisibility(View.VISIBLE);
        patternBrushList.setVisibility(View.GONE);
    }

    /**
     * Dash: like neon, but with draw mode 5 and button 2.
     */
    private void startDashBrush() {
        setBrushPanelVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, 2);
        this.brushDrawingView.setDrawMode(5);
        this.brushDrawingView.setBrushDrawingMode(true);
        colorBrushList.scrollToPosition(0);
        ((ColorAdapter) colorBrushList.getAdapter()).setSelectedPosition(0);
        brushModeButton.setVisibility(View.GONE);
        colorBrushList.setVisibility(View.VISIBLE);
        patternBrushList.setVisibility(View.GONE);
    }

    /**
     * Eraser: hides the brush size bar and line row, and shows the eraser size bar.
     */
    private void startEraseBrush() {
        this.brushDrawingView.brushEraser();
        setBrushPanelVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE, 4);
    }

    /**
     * Gives the button for the stored alignment the accent colour. Any value other than 2, 3 or 4
     * leaves the icons unchanged.
     */
    public void updateAlignmentIcons(AddTextProperties addTextProperties) {
        if (addTextProperties.getTextAlign() == 4) {
            this.alignRightButton.setColorFilter(ContextCompat.getColor(this, this.fontColorRes));
            this.alignCenterButton.setColorFilter(ContextCompat.getColor(this, this.accentColorRes));
            this.alignLeftButton.setColorFilter(ContextCompat.getColor(this, this.fontColorRes));
        } else if (addTextProperties.getTextAlign() == 2) {
            this.alignRightButton.setColorFilter(ContextCompat.getColor(this, this.fontColorRes));
            this.alignCenterButton.setColorFilter(ContextCompat.getColor(this, this.fontColorRes));
            this.alignLeftButton.setColorFilter(ContextCompat.getColor(this, this.accentColorRes));
        } else if (addTextProperties.getTextAlign() == 3) {
            this.alignRightButton.setColorFilter(ContextCompat.getColor(this, this.accentColorRes));
            this.alignCenterButton.setColorFilter(ContextCompat.getColor(this, this.fontColorRes));
            this.alignLeftButton.setColorFilter(ContextCompat.getColor(this, this.fontColorRes));
        }
    }
}
