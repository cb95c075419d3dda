/*
 * Exercises the collage editor under Robolectric with native graphics, starting it with solid red,
 * green and blue 300×200 PNGs that setUp writes to the cache directory. launch builds and shows
 * the activity from an Intent, then polls until the collage view holds the expected number of
 * pieces and has a width. The tests then drive tools through the activity's selection callbacks
 * and through view clicks. They cover a layout change, a text sticker and saving a JPEG whose
 * sampled pixels show all three photos. They also cover border and corner carrying over, ratio
 * resizing, tap selection with flip and crop, and the background modes with their cancel.
 */
package com.qualator.photocollage.col;

import static com.qualator.photocollage.activity.mirror.MirrorActivityTest.draw;
import static com.qualator.photocollage.activity.mirror.MirrorActivityTest.typeText;
import static com.qualator.photocollage.activity.mirror.MirrorActivityTest.waitUntil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.mylib.util.Const;
import com.qualator.photocollage.R;
import com.qualator.photocollage.activity.ShareActivity;
import com.qualator.photocollage.col.photocollage.Area;
import com.qualator.photocollage.col.photocollage.PhotoCollageLayout;
import com.qualator.photocollage.col.photocollage.PhotoCollagePiece;
import com.qualator.photocollage.col.photocollage.PhotoCollageView;
import com.qualator.photocollage.col.sticker.StickerView;
import com.qualator.photocollage.col.sticker.TextSticker;
import com.qualator.photocollage.col.utils.ToolType;
import com.qualator.photocollage.testing.MediaStoreProvider;
import com.qualator.photocollage.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The collage screen as MainActivity's collage callback starts it, with three photos.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCollageActivityTest {
    /**
     * Each photo is filled with one of these colours, so nearestPhoto can tell which photo a saved
     * pixel came from.
     */
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by setUp and passed as KEY_DATA_RESULT; JUnit makes a new instance for each test, so
     * the list starts empty every time.
     */
    private final ArrayList<String> paths = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        for (int i = 0; i < COLORS.length; i++) {
            Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            photo.eraseColor(COLORS[i]);
            File file = new File(context.getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getAbsolutePath());
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("photosize", "2048").commit();
        // A device creates the manifest's providers at start; Robolectric does so on first use.
        context.getContentResolver().acquireContentProviderClient(context.getPackageName() + ".com.squareup.picasso").close();
    }

    private PhotoCollageActivity launch() {
        Intent intent = new Intent(context, PhotoCollageActivity.class);
        // These extras start the screen as the main screen's collage callback does: the from key
        // carries the main key and the photo paths go under KEY_DATA_RESULT.
        intent.putExtra(Constants.fromKey, Constants.mainKey);
        intent.putStringArrayListExtra("KEY_DATA_RESULT", paths);
        return launch(intent, 3);
    }

    private PhotoCollageActivity launch(Intent intent, int pieces) {
        PhotoCollageActivity activity = Robolectric.buildActivity(PhotoCollageActivity.class, intent).setup().visible().get();
        PhotoCollageView view = activity.findViewById(R.id.puzzle_view);
        // Pieces are filled asynchronously, and a zero width means the view is not laid out yet,
        // so both are polled before returning.
        waitUntil(() -> view.getPhotoCollagePieces().size() == pieces && view.getWidth() > 0);
        return activity;
    }

    /** Which photo's colour a pixel shows, or -1. */
    private static int nearestPhoto(int pixel) {
        for (int i = 0; i < COLORS.length; i++) {
            // A tolerance of 40 per channel absorbs JPEG error. For example, a saved pixel (230,
            // 12, 5) matches red and gives 0, while a white (255, 255, 255) pixel is 255 off in
            // some channel from each colour and gives -1.
            if (Math.abs(Color.red(pixel) - Color.red(COLORS[i])) < 40 && Math.abs(Color.green(pixel) - Color.green(COLORS[i])) < 40
                    && Math.abs(Color.blue(pixel) - Color.blue(COLORS[i])) < 40) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void threePhotosMakeACollageThatTakesAnotherLayoutAndTextAndSavesAJpeg() throws IOException {
        MediaStoreProvider.install();
        PhotoCollageActivity activity = launch();
        PhotoCollageView view = activity.findViewById(R.id.puzzle_view);
        PhotoCollageLayout first = view.getPhotoCollageLayout();
        assertEquals(3, first.getAreaCount());

        // Opening the layout tool fills puzzleList, and the third item is clicked only once more
        // than two children exist.
        activity.onEditingToolSelected(ToolType.LAYOUT);
        RecyclerView layouts = activity.findViewById(R.id.puzzleList);
        waitUntil(() -> layouts.getChildCount() > 2);
        layouts.getChildAt(2).performClick();
        // The clicked layout must be a different object yet still hold three pieces.
        assertNotSame(first, view.getPhotoCollageLayout());
        assertEquals(3, view.getPhotoCollagePieces().size());
        // imgSaveLayout confirms the layout change before the next tool opens.
        activity.findViewById(R.id.imgSaveLayout).performClick();

        activity.onEditingToolSelected(ToolType.TEXT);
        typeText(activity, "Hello");
        StickerView stickers = activity.findViewById(R.id.stickerView);
        // The TextSticker appears asynchronously after the text is entered, and the add-text
        // button is then hidden.
        waitUntil(() -> !stickers.getStickers().isEmpty());
        assertTrue(stickers.getStickers().get(0) instanceof TextSticker);
        assertFalse(activity.findViewById(R.id.btnAddText).isShown());
        // A colour swatch shows the very colour that it gives the text.
        activity.onToolSelected(ToolType.ColorText);
        RecyclerView swatches = activity.findViewById(R.id.rvColor);
        // Swatch 4 is clicked, then the sticker's text colour is compared with the pixel the
        // swatch draws at its centre.
        click(swatches, 4);
        int applied = ((TextSticker) stickers.getStickers().get(0)).getAddTextProperties().getTextColor();
        // The click may rebind the list, so the holder is fetched again once it is laid out.
        waitUntil(() -> swatches.findViewHolderForAdapterPosition(4) != null);
        assertEquals(applied, centre(swatches.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.ivColor)));
        activity.findViewById(R.id.imgSaveText).performClick();

        activity.findViewById(R.id.save).performClick();
        // Saving ends by starting ShareActivity, which is polled through the shadow's queue of
        // started activities.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra(Const.KEY_IMAGE_PATH));
        assertTrue(saved.getPath(), saved.isFile());
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(saved)) {
            assertEquals(2, in.read(head));
        }
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the file is checked to be a JPEG and not
        // only something decodable.
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        assertNotNull(jpeg);
        boolean[] seen = new boolean[3];
        // A 20×20 grid samples cell centres at (2x+1)/40 of each side. For example, x=0 reads at
        // width/40 and x=19 at 39/40 of the width, so the grid spans the image without touching
        // its edges.
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                int photo = nearestPhoto(jpeg.getPixel(jpeg.getWidth() * (2 * x + 1) / 40, jpeg.getHeight() * (2 * y + 1) / 40));
                if (photo >= 0) {
                    seen[photo] = true;
                }
            }
        }
        // Each of the three photos must appear in at least one sample, showing that every piece
        // was drawn into the output.
        assertTrue(seen[0] && seen[1] && seen[2]);
    }

    /** Clicks an item once the list has laid it out with its current data. */
    private static void click(RecyclerView list, int position) {
        // Scrolling first makes a holder exist for a position that starts off screen.
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        android.view.View item = list.findViewHolderForAdapterPosition(position).itemView;
        (item.hasOnClickListeners() ? item : ((android.view.ViewGroup) item).getChildAt(0)).performClick();
    }

    /** The pixel that a view draws at its centre. */
    private static int centre(android.view.View view) {
        // The view is rendered to a bitmap by draw, then its middle pixel is read; a 60×60 view,
        // for example, is read at (30, 30).
        return draw(view).getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** The area shrunk by half a pixel, against rounding in the fitted matrix. */
    private static RectF inner(RectF area) {
        RectF rect = new RectF(area);
        // Each side moves in by 0.5, so (0, 0, 100, 100) becomes (0.5, 0.5, 99.5, 99.5).
        rect.inset(0.5f, 0.5f);
        return rect;
    }

    private static int photoIn(PhotoCollagePiece piece) {
        // Every test photo is one solid colour, so the top-left pixel of a piece's bitmap
        // identifies its photo; the cast requires a BitmapDrawable.
        return ((BitmapDrawable) piece.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void borderAndCornerCarryToANewLayoutAndTheRatioResizesTheCanvas() {
        PhotoCollageActivity activity = launch();
        PhotoCollageView view = activity.findViewById(R.id.puzzle_view);
        activity.onEditingToolSelected(ToolType.BORDER);
        ((SeekBar) activity.findViewById(R.id.sk_border)).setProgress(20);
        ((SeekBar) activity.findViewById(R.id.sk_border_radius)).setProgress(30);
        // Border 20 and corner 30 were set before this layout change, so both must carry over to
        // the new layout.
        activity.findViewById(R.id.tv_change_layout).performClick();
        click(activity.findViewById(R.id.puzzleList), 3);
        PhotoCollageLayout layout = view.getPhotoCollageLayout();
        assertEquals(20, layout.getPadding(), 0);
        assertEquals(30, layout.getRadian(), 0);
        Area area = layout.getArea(0);
        // With padding 20, an area's drawn rect starts 20 below its raw top, so a top of 0 gives a
        // rect top of 20.
        assertEquals(area.getAreaRect().top, area.top() + 20, 0.01f);
        activity.findViewById(R.id.imgSaveLayout).performClick();

        activity.onEditingToolSelected(ToolType.BORDER);
        ((SeekBar) activity.findViewById(R.id.sk_border)).setProgress(2);
        // The seek bar applies padding live, here 2, before anything is saved.
        assertEquals(2, view.getPiecePadding(), 0);
        activity.findViewById(R.id.imgCloseLayout).performClick();
        // Closing without saving restores the 20 that was saved earlier.
        assertEquals(20, view.getPiecePadding(), 0);

        // The default canvas is square, so width and height start equal.
        int side = view.getWidth();
        assertEquals(side, view.getHeight());
        activity.onEditingToolSelected(ToolType.RATIO);
        // Ratio item 8 must give about 16:9, so the height drops below the square side; a side of
        // 1080, for example, gives about 607.
        click(activity.findViewById(R.id.radioLayout), 8);
        waitUntil(() -> view.getHeight() < side);
        assertEquals(16f / 9, (float) view.getWidth() / view.getHeight(), 0.1f);
        // The layout height follows the view's new height, and the first piece's image must still
        // cover its area, tested against the half-pixel inner rect.
        assertEquals(view.getHeight(), view.getPhotoCollageLayout().height(), 1f);
        assertTrue(view.getPhotoCollagePieces().get(0).getMappedBounds().contains(inner(view.getPhotoCollagePieces().get(0).getArea().getAreaRect())));
    }

    @Test
    public void aTappedPieceIsFlippedAndReplacedByItsCrop() {
        PhotoCollageActivity activity = launch();
        PhotoCollageView view = activity.findViewById(R.id.puzzle_view);
        PhotoCollagePiece piece = view.getPhotoCollagePieces().get(1);
        RectF area = piece.getArea().getAreaRect();
        // The tap goes to the canvas, whose brush and sticker layers lie over the collage.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Adding the view's left and top turns area coordinates into the parent's, aiming the
            // tap at the centre of piece 1.
            MotionEvent event = MotionEvent.obtain(0, 0, action, view.getLeft() + area.centerX(), view.getTop() + area.centerY(), 0);
            activity.findViewById(R.id.framelayoutmain).dispatchTouchEvent(event);
            event.recycle();
        }
        // The tap must select exactly the piece under that point.
        assertSame(piece, view.getHandlingPiece());

        activity.onFuncItemSelected(ToolType.H_FLIP);
        float[] values = new float[9];
        piece.getMatrix().getValues(values);
        // A horizontal flip makes the matrix's x scale, value 0 of the nine, negative.
        assertTrue(values[0] < 0);

        // The top-left colour is kept from before the crop, to show the piece still holds the same
        // photo afterwards.
        int before = photoIn(piece);
        activity.onFuncItemSelected(ToolType.CROP);
        // The dialog and then its view appear asynchronously, so each is polled before save is
        // clicked.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("CropDialogFragment") != null);
        DialogFragment crop = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CropDialogFragment");
        waitUntil(() -> crop.getView() != null);
        crop.getView().findViewById(R.id.imgSave).performClick();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("CropDialogFragment") == null);
        assertEquals(before, photoIn(piece));
        // After the crop the piece still covers its whole original area, and no piece is added or
        // lost.
        assertTrue(piece.getMappedBounds().contains(inner(area)));
        assertEquals(3, view.getPhotoCollagePieces().size());
    }

    @Test
    public void backgroundToolSetsColourGradientBlurAndPatternAndCancelRestoresWhite() throws IOException {
        // Each pattern gets a thumbnail and a full image under files/Pattern/Dots, matching the
        // Dots effect path passed in the intent.
        File patterns = new File(context.getFilesDir(), "Pattern/Dots");
        patterns.mkdirs();
        Bitmap tile = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        for (String name : new String[]{"dots", "rings"}) {
            // Dots tiles are magenta and rings tiles cyan, so the chosen pattern can be told by
            // its colour.
            tile.eraseColor(name.equals("dots") ? Color.MAGENTA : Color.CYAN);
            for (String file : new String[]{name + "_thumb.png", name + ".png"}) {
                try (FileOutputStream out = new FileOutputStream(new File(patterns, file))) {
                    tile.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
        }
        Intent intent = new Intent(context, PhotoCollageActivity.class);
        // Started from the store with one photo, the screen shows two pieces that hold the same
        // photo, as the next assertion checks.
        intent.putExtra(Constants.fromKey, Constants.storeKey);
        intent.putExtra(Constants.effectPathKey, "Dots");
        intent.putStringArrayListExtra("KEY_DATA_RESULT", new ArrayList<>(paths.subList(0, 1)));
        PhotoCollageActivity activity = launch(intent, 2);
        PhotoCollageView view = activity.findViewById(R.id.puzzle_view);
        assertEquals(photoIn(view.getPhotoCollagePieces().get(0)), photoIn(view.getPhotoCollagePieces().get(1)));

        // The strip shows its thumbnails; a finger's tap on the second one tiles that pattern.
        RecyclerView subPatterns = activity.findViewById(R.id.rvSubPatternBackground);
        waitUntil(() -> subPatterns.findViewHolderForAdapterPosition(1) != null);
        android.view.View cell = subPatterns.findViewHolderForAdapterPosition(1).itemView;
        // Thumbnails load asynchronously, so the centre pixel is polled until fully opaque before
        // its colour is taken.
        waitUntil(() -> Color.alpha(centre(cell.findViewById(R.id.imageView))) == 255);
        assertTrue(cell.isShown());
        int thumb = centre(cell.findViewById(R.id.imageView));
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0);
            // The down and up pair goes to the list at the cell's centre in list coordinates,
            // instead of calling performClick.
            subPatterns.dispatchTouchEvent(event);
            event.recycle();
        }
        waitUntil(() -> view.getBackground() instanceof BitmapDrawable);
        // Mode 2 follows a pattern and later a blur, mode 0 a colour and mode 1 a gradient, as the
        // assertions below trace.
        assertEquals(2, view.getBackgroundResourceMode());
        BitmapDrawable pattern = (BitmapDrawable) view.getBackground();
        assertEquals(Shader.TileMode.REPEAT, pattern.getTileModeX());
        // The tiled bitmap's first pixel must equal the thumbnail's colour, so the tapped pattern
        // is the one that was tiled.
        assertEquals(thumb, pattern.getBitmap().getPixel(0, 0));
        // Only the tapped cell shows its selection border.
        waitUntil(() -> subPatterns.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.border).isShown());
        assertFalse(subPatterns.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.border).isShown());

        activity.findViewById(R.id.tv_color).performClick();
        click(activity.findViewById(R.id.colorList), 2);
        assertEquals(0, view.getBackgroundResourceMode());
        assertTrue(view.getBackground() instanceof ColorDrawable);
        click(activity.findViewById(R.id.radianList), 0);
        assertEquals(1, view.getBackgroundResourceMode());
        assertTrue(view.getBackground() instanceof GradientDrawable);

        activity.findViewById(R.id.tv_blur).performClick();
        click(activity.findViewById(R.id.backgroundList), 0);
        waitUntil(() -> view.getBackground() instanceof BitmapDrawable);
        assertEquals(2, view.getBackgroundResourceMode());

        activity.findViewById(R.id.imgCloseBackground).performClick();
        // Cancelling the background tool drops every change made here, leaving a white colour in
        // mode 0.
        assertEquals(0, view.getBackgroundResourceMode());
        assertEquals(Color.WHITE, ((ColorDrawable) view.getBackground()).getColor());
    }
}
