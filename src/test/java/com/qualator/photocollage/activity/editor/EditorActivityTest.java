/*
 * Exercises the photo editor end to end under native graphics, so pixels, encoding and decoding
 * are real. setUp writes a 240 x 180 gradient photo with vertical blue stripes, starts the editor
 * on it and lets loading finish. It also runs AsyncTasks on the calling thread, so the tests can
 * read results right after an idle. Each test picks a tool with onToolSelected, drives its views
 * with clicks, laid-out list items and synthetic finger strokes, and then checks workingBitmap,
 * the path counts, panel visibility or the next started screen. Saves go through
 * MediaStoreProvider.install() and reach the share screen with the saved file's path.
 */
package com.qualator.photocollage.activity.editor;

import static com.qualator.photocollage.activity.filmstrip.FilmStripTest.assertNear;
import static com.qualator.photocollage.activity.mirror.MirrorActivityTest.typeText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.app.mylib.util.Const;
import com.qualator.photocollage.R;
import com.qualator.photocollage.activity.ShareActivity;
import com.qualator.photocollage.activity.editor.filterscolor.DegreeSeekBar;
import com.qualator.photocollage.activity.store.activity.Pattern_Sticker_Spiral_Template_DownloadActivity;
import com.qualator.photocollage.adapter.FilterSubCategoryAdapter;
import com.qualator.photocollage.col.fragment.CropDialogFragment;
import com.qualator.photocollage.col.sticker.StickerView;
import com.qualator.photocollage.col.utils.ToolType;
import com.qualator.photocollage.testing.MediaStoreProvider;
import com.qualator.photocollage.utils.Constants;
import com.qualator.photocollage.view.BrushDrawingView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The editor started as MainActivity's editor callback starts it: the picked photo's path in
 * Constants.savedPath and fromKey = mainKey.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {
    /**
     * Photo size in pixels. The 4:3 shape makes a square crop shrink the width only, to H.
     */
    private static final int W = 240, H = 180;
    private EditorActivity activity;

    @Before
    public void setUp() throws Exception {
        // AsyncTasks run on the calling thread, so loading and saving are done before the next
        // idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // photosize sets the saved image's longest side. The mosaic test expects a 2048 result
        // from this 240-pixel photo.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("photosize", "2048").commit();
        Bitmap photo = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < W; x++) {
            for (int y = 0; y < H; y++) {
                // Red grows with x and green with y. Blue alternates in 6-pixel stripes: x 0 to 5
                // give 30, x 6 to 11 give 230, and so on. For example (4, 4) is rgb(4, 5, 30),
                // which is clearly not grey.
                photo.setPixel(x, y, Color.rgb(x * 255 / W, y * 255 / H, (x / 6 % 2) * 200 + 30));
            }
        }
        File file = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps the decoded colours close to the generated ones, which the pixel
            // comparisons rely on.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        Constants.savedPath = file.getPath();
        Intent intent = new Intent(app, EditorActivity.class).putExtra(Constants.fromKey, Constants.mainKey);
        activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        // Two seconds of looper time let the photo load before any test starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void clickItem(int recyclerId, int position) {
        itemView((RecyclerView) activity.findViewById(recyclerId), position).performClick();
        idle();
    }

    /** A list item, once the list is laid out as a 1080 x 200 strip. */
    private View itemView(RecyclerView recycler, int position) {
        idle();
        // findViewHolderForAdapterPosition finds only laid-out items, so the position asked for
        // has to fit in the 1080-pixel strip.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 200);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A horizontal finger stroke across the middle of the view, from 30% to 70% of its width. */
    private void stroke(View view, float yFraction) {
        float y = view.getHeight() * yFraction;
        long t = SystemClock.uptimeMillis();
        // ACTION_DOWN at 30% of the width, then ten moves in 4% steps end at 70%, each 1 ms later,
        // and ACTION_UP lands at 70%.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() * 0.3f, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, view.getWidth() * (0.3f + 0.04f * i), y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, view.getWidth() * 0.7f, y, 0));
        idle();
    }

    /**
     * Grey means red, green and blue all lie within 12 of each other. For example (100, 105, 110)
     * counts as grey, while (4, 5, 30) does not, since green and blue differ by 25.
     */
    private static boolean isGrey(int color) {
        return Math.abs(Color.red(color) - Color.green(color)) < 12 && Math.abs(Color.green(color) - Color.blue(color)) < 12;
    }

    @Test
    public void photoShowsMosaicStrokeChangesTheImageAndSaveReachesShare() {
        Bitmap source = activity.sourceBitmap;
        assertNotNull(source);
        assertEquals(W, source.getWidth());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.originalImage)).getDrawable());

        activity.onToolSelected(ToolType.MOSAIC);
        // Selecting a mosaic style shows the mosaic view that the stroke below draws on.
        clickItem(R.id.rvMosaic, 2);
        View mosaicView = activity.findViewById(R.id.mosaicView);
        assertEquals(View.VISIBLE, mosaicView.getVisibility());
        stroke(mosaicView, 0.5f);
        click(R.id.imgSaveMosaic);

        Bitmap result = activity.workingBitmap;
        int changed = 0;
        // Scans columns 96 to 143 on the middle row, where the stroke crosses. Row 3, far above
        // the stroke, must stay the same.
        for (int x = W * 2 / 5; x < W * 3 / 5; x++) {
            if (result.getPixel(x, H / 2) != source.getPixel(x, H / 2)) {
                changed++;
            }
            assertEquals(source.getPixel(x, 3), result.getPixel(x, 3));
        }
        // More than 24 of those 48 pixels must differ from the source.
        assertTrue("stroke left the image as it was", changed > W / 10);
        assertEquals("the stroke shows the effect, not a hole", 255, Color.alpha(result.getPixel(W / 2, H / 2)));

        MediaStoreProvider.install();
        click(R.id.save);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra(Const.EXTRA_IMAGE_PATH));
        assertTrue(saved.exists());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), options);
        // The longest side is 2048 because of the photosize preference set in setUp, not the
        // photo's own 240.
        assertEquals(2048, Math.max(options.outWidth, options.outHeight));
    }

    @Test
    public void aSquareCropFillsTheFrameCentredAndIsSavedSo() {
        activity.onToolSelected(ToolType.CROP);
        idle();
        CropDialogFragment crop = (CropDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CropDialogFragment");
        // Fixed-ratio item 1 is the square ratio, and the crop dialog's save applies it.
        itemView(crop.requireView().findViewById(R.id.fixed_ratio_list), 1).findViewById(R.id.aspect_ratio_preview).performClick();
        crop.requireView().findViewById(R.id.imgSave).performClick();
        idle();
        // The square takes the full height, so 240 x 180 becomes 180 x 180.
        assertEquals(H, activity.workingBitmap.getWidth());
        assertEquals(H, activity.workingBitmap.getHeight());
        View preview = activity.findViewById(R.id.originalImage);
        RectF shown = activity.photoViewAttacher.getDisplayRect();
        // The cropped image fills the preview exactly, with no margin on any side.
        assertEquals(new RectF(0, 0, preview.getWidth(), preview.getHeight()).toShortString(), shown.toShortString());

        MediaStoreProvider.install();
        click(R.id.save);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(activity).getNextStartedActivity().getStringExtra(Const.EXTRA_IMAGE_PATH));
        // Near the centre, in the middle of one of the photo's 6-pixel stripes.
        assertNear(activity.workingBitmap.getPixel(93, H / 2), saved.getPixel(saved.getWidth() * 93 / H, saved.getHeight() / 2));
    }

    @Test
    public void splashKeepsColourInsideTheShapeAndUnderTheStrokes() {
        Bitmap source = activity.sourceBitmap;
        activity.onToolSelected(ToolType.SPLASH);
        // Splash shape 1 is expected to cover the centre and leave the corner outside it.
        clickItem(R.id.rvSplashView, 1);
        click(R.id.imgSaveSplash);
        Bitmap shape = activity.workingBitmap;
        // Inside the shape the colour stays as it was, while the corner (4, 4) turns grey.
        assertEquals(source.getPixel(W / 2, H / 2), shape.getPixel(W / 2, H / 2));
        assertTrue(isGrey(shape.getPixel(4, 4)));
        assertFalse(isGrey(source.getPixel(4, 4)));

        activity.onToolSelected(ToolType.SPLASH);
        // drawSplash switches from shapes to freehand, so only the stroked band keeps its colour.
        click(R.id.drawSplash);
        stroke(activity.findViewById(R.id.splashView), 0.5f);
        click(R.id.imgSaveSplash);
        Bitmap drawn = activity.workingBitmap;
        assertEquals(source.getPixel(W / 2, H / 2), drawn.getPixel(W / 2, H / 2));
        // The top edge and the left edge lie outside a stroke that runs across the middle from 30%
        // to 70% of the width, so both are grey.
        assertTrue(isGrey(drawn.getPixel(W / 2, 4)));
        assertTrue(isGrey(drawn.getPixel(4, H / 2)));
    }

    @Test
    public void adjustDialMapsOntoEachFilterRange() {
        activity.onToolSelected(ToolType.ADJUST);
        DegreeSeekBar dial = activity.findViewById(R.id.adjustLevel);
        // The first drag acts on the filter selected when the panel opens. The checks below show
        // that filter is brightness, set to its low end.
        dragDial(dial, -1);
        click(R.id.llContrast);
        // The dial shows each filter's stored value when that filter is chosen: contrast is still
        // at its middle, 0 degrees.
        assertEquals(0, dial.getCurrentDegrees());
        dragDial(dial, 1);
        click(R.id.llBrightness);
        // Brightness comes back at -50 degrees, so the dial runs from -50 to 50. At -50 brightness
        // maps to -1, and at +50 contrast maps to 1.5.
        assertEquals(-50, dial.getCurrentDegrees());
        click(R.id.imgSaveAdjust);
        // Brightness -1..1 at the left end, contrast 0.5..1.5 at the right end, saturation untouched.
        assertEquals(-1f, Constants.adjustModels.get(0).getOriginValue(), 0.001f);
        assertEquals(1.5f, Constants.adjustModels.get(1).getOriginValue(), 0.001f);
        assertEquals(1f, Constants.adjustModels.get(2).getOriginValue(), 0.001f);
    }

    /** Drags far enough to reach one end of the dial: -1 drags to the right, 1 to the left. */
    private void dragDial(DegreeSeekBar dial, int towards) {
        float x = dial.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int i = 1; i <= 20; i++) {
            // Twenty moves of 60 pixels cover 1200 pixels in the chosen direction, and ACTION_UP
            // lands there too.
            dial.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x + towards * -i * 60f, 5, 0));
        }
        dial.dispatchTouchEvent(MotionEvent.obtain(t, t + 21, MotionEvent.ACTION_UP, x - towards * 1200f, 5, 0));
        idle();
    }

    @Test
    public void undoRedoAndCancelInMosaicSplashAndBrush() {
        activity.onToolSelected(ToolType.MOSAIC);
        clickItem(R.id.rvMosaic, 1);
        // The mosaic view is looked up again on each read, so the count always comes from the view
        // that is currently attached.
        checkUndoRedo(activity.findViewById(R.id.mosaicView), R.id.undoMosaic, R.id.redoMosaic, () -> ((com.qualator.photocollage.activity.editor.mosaic.MosaicView) activity.findViewById(R.id.mosaicView)).getSizeOfPaths());

        activity.onToolSelected(ToolType.SPLASH);
        click(R.id.drawSplash);
        com.qualator.photocollage.activity.editor.splash.SplashView splash = activity.findViewById(R.id.splashView);
        checkUndoRedo(splash, R.id.undoSplash, R.id.redoSplash, splash::getSizeOfPaths);

        activity.onToolSelected(ToolType.BRUSH);
        BrushDrawingView brush = activity.findViewById(R.id.brushView);
        checkUndoRedo(brush, R.id.undo, R.id.redo, brush::getSizeOfPaths);
    }

    /**
     * paths reads the tool's current number of strokes. Two strokes at different heights make two
     * separate paths, undo drops one, and redo brings it back.
     */
    private void checkUndoRedo(View view, int undo, int redo, java.util.function.IntSupplier paths) {
        stroke(view, 0.3f);
        stroke(view, 0.6f);
        assertEquals(2, paths.getAsInt());
        click(undo);
        assertEquals(1, paths.getAsInt());
        click(redo);
        assertEquals(2, paths.getAsInt());
        // Back is the cancel of a drawing tool: the strokes of this session go.
        activity.onBackPressed();
        idle();
        assertEquals(0, paths.getAsInt());
    }

    @Test
    public void backClosesOnlyTheOpenPanel() {
        // Blur strokes that were saved survive a back press in the splash tool.
        activity.onToolSelected(ToolType.BLUR);
        click(R.id.drawBlur);
        com.qualator.photocollage.activity.editor.splash.SplashView blur = activity.findViewById(R.id.blurSplashView);
        // The stroke is saved with imgSaveBlur before the splash tool opens, so it is no longer
        // part of an open session.
        stroke(blur, 0.5f);
        click(R.id.imgSaveBlur);
        activity.onToolSelected(ToolType.SPLASH);
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.splashLayout).getVisibility());
        // The saved blur stroke is still there after back.
        assertEquals(1, blur.getSizeOfPaths());

        // Cancelling the filter panel returns to the saved filter (index 0, none).
        activity.onToolSelected(ToolType.FILTER);
        clickItem(R.id.rvFilterView, 2);
        FilterSubCategoryAdapter filters = (FilterSubCategoryAdapter) ((RecyclerView) activity.findViewById(R.id.rvFilterView)).getAdapter();
        // selectedPosition follows the tapped filter while the panel is open.
        assertEquals(2, filters.selectedPosition);
        activity.onBackPressed();
        idle();
        assertEquals(0, filters.selectedPosition);

        // With no panel open, back asks before leaving; "是" leaves.
        activity.onBackPressed();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void textToolsSwitchPanelsAndBackClosesTheTextTool() {
        activity.onToolSelected(ToolType.TEXT);
        // typeText adds a text sticker, and the text tool then shows its font list instead of the
        // add button.
        typeText(activity, "Hello");
        StickerView stickers = activity.findViewById(R.id.sticker_view);
        assertEquals(1, stickers.getStickers().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rvFont).getVisibility());
        assertFalse(activity.findViewById(R.id.btnAddText).isShown());

        // A tap in the text tool list arrives through the shared tool callback.
        activity.onToolSelected(ToolType.ColorText);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textColorLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rvFont).getVisibility());
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.textFilterControl).getVisibility());
        assertFalse(activity.isFinishing());
        // Back closed the text controls but kept the sticker and the editor.
        assertEquals(1, stickers.getStickers().size());
    }

    @Test
    public void downloadMoreStickersReturnsToTheDownloadedPack() throws Exception {
        // Two PNG files in files/Sticker/Pack1 make a downloaded pack with two stickers.
        File pack = new File(activity.getFilesDir(), "Sticker/Pack1");
        pack.mkdirs();
        for (String name : new String[]{"a.png", "b.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(pack, name))) {
                Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        click(R.id.llDownloadMoreSticker);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Pattern_Sticker_Spiral_Template_DownloadActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(Constants.stickerKey, store.getStringExtra(Constants.resNameKey));
        assertEquals(Constants.editKey, store.getStringExtra(Constants.fromKey));

        Intent result = new Intent().putExtra(Constants.fromKey, Constants.storeDownloadKey).putExtra(Constants.effectPathKey, "Pack1");
        // Delivers the store's result as if Pack1 had just been downloaded, and the pager is
        // expected to move to it.
        shadowOf(activity).receiveResult(store, Activity.RESULT_OK, result);
        idle();
        ViewPager pager = activity.findViewById(R.id.sticker_viewpaper);
        assertEquals("Pack1", Constants.stickerList.get(pager.getCurrentItem()).getStickerName());
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 600);
        // Pages are found by their content: the page whose list has two items holds the two files
        // written above, and its second sticker is tapped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView page = pager.getChildAt(i).findViewById(R.id.rv);
            if (page.getAdapter().getItemCount() == 2) {
                page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
                page.layout(0, 0, 1080, 600);
                page.findViewHolderForAdapterPosition(1).itemView.performClick();
            }
        }
        idle();
        // One tap on a pack item adds one sticker to the photo.
        assertEquals(1, ((StickerView) activity.findViewById(R.id.sticker_view)).getStickers().size());
    }
}
