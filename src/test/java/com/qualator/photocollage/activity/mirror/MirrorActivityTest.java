/*
 * Tests drive the mirror screen through its tabs, mode lists, touch drags and save button, and
 * read results by colour class instead of exact pixels. setUp writes a 200x200 PNG in four
 * 100-pixel quadrants, sets the "photosize" preference to "2048" and installs MediaStoreProvider.
 * launch starts MirrorActivity with the main-screen key and the photo path, then waits until the
 * second pane holds a bitmap and captureLayout has a width. nearest maps any pixel to the closest
 * quadrant colour; orientation and assertMirrored build on it to name a pane's flip and to check
 * symmetry. waitUntil, nearest, draw, typeText and addTwoTexts are public static, and
 * PIPActivityTest reuses several of them.
 */
package com.qualator.photocollage.activity.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.app.mylib.util.Const;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.qualator.photocollage.R;
import com.qualator.photocollage.testing.MediaStoreProvider;
import com.qualator.photocollage.activity.ShareActivity;
import com.qualator.photocollage.col.sticker.StickerView;
import com.qualator.photocollage.model.Mirror;
import com.qualator.photocollage.utils.Constants;
import com.qualator.photocollage.utils.DataBinder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The mirror screen as MainActivity's mirror callback starts it, with a photo whose four
 * quadrants are red, green, blue and yellow, so each pane's orientation can be read from the
 * colour in its top-left quarter.
 */
@RunWith(RobolectricTestRunner.class)
public class MirrorActivityTest {
    /** Orientations: original, flipped left-right, flipped top-bottom, both. */
    static final char O = 'O', H = 'H', V = 'V', B = 'B';
    /**
     * The order matches the quadrants drawn in setUp, so index i pairs with "OHVB".charAt(i): a
     * pane whose top-left quarter reads green (index 1) shows the photo flipped left-right.
     */
    static final int[] QUADRANTS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    private final Context context = RuntimeEnvironment.getApplication();
    private String photoPath;

    @Before
    public void setUp() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        fill(canvas, 0, 0, Color.RED);
        fill(canvas, 100, 0, Color.GREEN);
        fill(canvas, 0, 100, Color.BLUE);
        fill(canvas, 100, 100, Color.YELLOW);
        File file = new File(context.getCacheDir(), "quadrants.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photoPath = file.getAbsolutePath();
        // The saved mirror image is expected to be 2048 pixels wide, matching this size setting.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("photosize", "2048").commit();
        MediaStoreProvider.install();
    }

    private static void fill(Canvas canvas, int left, int top, int color) {
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(color);
        canvas.drawRect(left, top, left + 100, top + 100, paint);
    }

    /**
     * Polls the condition, advancing the main looper 50 ms and sleeping 20 ms of real time on each
     * pass, and stops once the condition holds or 90 seconds of wall-clock time have passed; the
     * final assertion fails the test if the condition was never reached.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // Real time matters too: first loads on background threads (Glide, AsyncTask) are slow.
        for (long end = System.currentTimeMillis() + 90_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                // Real time: SystemClock.sleep only moves Robolectric's clock.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt during the wait is turned into a test failure instead of being
                // swallowed.
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    private MirrorActivity launch() {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photoPath);
        Intent intent = new Intent(context, MirrorActivity.class);
        intent.putExtra(Constants.fromKey, Constants.mainKey);
        intent.putStringArrayListExtra("KEY_DATA_RESULT", paths);
        MirrorActivity activity = Robolectric.buildActivity(MirrorActivity.class, intent).setup().get();
        // Both conditions are needed before the tests sample panes or draw the capture: pane()
        // returns null until a BitmapDrawable is set, and drawing a view of zero width would need
        // a zero-size bitmap, which Bitmap.createBitmap rejects.
        waitUntil(() -> pane(activity, R.id.imageView2) != null && activity.findViewById(R.id.captureLayout).getWidth() > 0);
        return activity;
    }

    private static Bitmap pane(MirrorActivity activity, int id) {
        ImageView view = activity.findViewById(id);
        // Any other drawable, or none at all, counts as not loaded yet and yields null.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** The quadrant colour nearest to a pixel, as an index into QUADRANTS. */
    public static int nearest(int pixel) {
        // Uses squared RGB distance in longs, ignoring alpha; because the comparison is strict, a
        // tie keeps the lower index. For example, (250,240,10) lies 350 from yellow but 62,725
        // from green, so it gives 3.
        int best = 0;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i < QUADRANTS.length; i++) {
            long dr = Color.red(pixel) - Color.red(QUADRANTS[i]);
            long dg = Color.green(pixel) - Color.green(QUADRANTS[i]);
            long db = Color.blue(pixel) - Color.blue(QUADRANTS[i]);
            long d = dr * dr + dg * dg + db * db;
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }

    /** Which flip of the photo a bitmap holds, read from its top-left quarter. */
    static char orientation(Bitmap bitmap) {
        // Samples the centre of the top-left quarter, for example (50,50) in a 200x200 pane, which
        // is well inside one quadrant of any flip.
        return "OHVB".charAt(nearest(bitmap.getPixel(bitmap.getWidth() / 4, bitmap.getHeight() / 4)));
    }

    public static Bitmap draw(View view) {
        // The view must already be laid out, since its current width and height size the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Each sampled pixel matches its mirror across the vertical (and, if asked, horizontal) axis. */
    private static void assertMirrored(Bitmap bitmap, boolean alsoTopBottom) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Samples five rows starting at h/10 in steps of h/5, and columns in the left half from
        // w/16 in steps of w/8; for w = 2048 these are x = 128, 384, 640 and 896, each compared
        // with x' = 2047 - x. Colours are compared as quadrant indices, so small resampling
        // differences do not matter.
        for (int y = h / 10; y < h; y += h / 5) {
            for (int x = w / 16; x < w / 2; x += w / 8) {
                int pixel = nearest(bitmap.getPixel(x, y));
                assertEquals("x=" + x + " y=" + y, pixel, nearest(bitmap.getPixel(w - 1 - x, y)));
                if (alsoTopBottom) {
                    assertEquals("x=" + x + " y=" + y, pixel, nearest(bitmap.getPixel(x, h - 1 - y)));
                }
            }
        }
    }

    @Test
    public void mirrorModeOneSavesLeftRightMirroredImageAndOpensShare() {
        MirrorActivity activity = launch();
        assertEquals(O, orientation(pane(activity, R.id.imageView1)));
        assertEquals(H, orientation(pane(activity, R.id.imageView2)));

        activity.findViewById(R.id.btnSaveMirror).performClick();
        // Peeking does not consume the started intent, so getNextStartedActivity below still
        // returns it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getStringExtra(Const.IMAGE_PATH).contains(context.getString(R.string.save_image_name_3)));
        Bitmap image = BitmapFactory.decodeFile(share.getStringExtra(Const.IMAGE_PATH));
        assertNotNull(image);
        // The width comes from the "photosize" preference set in setUp.
        assertEquals(2048, image.getWidth());
        assertMirrored(image, false);
        // The left pane shows the photo itself: red above blue on its left side.
        assertEquals(0, nearest(image.getPixel(image.getWidth() / 16, image.getHeight() / 10)));
        assertEquals(2, nearest(image.getPixel(image.getWidth() / 16, image.getHeight() * 9 / 10)));
    }

    @Test
    public void verticalModeStacksTwoPanesAndSavesThemMirroredTopToBottom() {
        MirrorActivity activity = launch();
        // List index 6 is mode 3: the photo above its top-bottom flip.
        activity.onMirrorSelected(6);
        View frame = activity.findViewById(R.id.mainFrameLayout);
        View top = activity.findViewById(R.id.imageView1);
        View bottom = activity.findViewById(R.id.imageView2);
        // Waits for the relayout after the mode change, until both panes span the frame's full
        // width.
        waitUntil(() -> top.getWidth() == frame.getWidth() && bottom.getWidth() == frame.getWidth());
        // The two panes share the height equally, within one pixel of rounding.
        assertEquals(frame.getHeight() / 2f, top.getHeight(), 1f);
        assertEquals(top.getBottom(), bottom.getTop());

        activity.findViewById(R.id.btnSaveMirror).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Bitmap image = BitmapFactory.decodeFile(shadowOf(activity).getNextStartedActivity().getStringExtra(Const.IMAGE_PATH));
        int w = image.getWidth();
        int h = image.getHeight();
        // The top pane shows red left of green or blue left of yellow (never black), mirrored below.
        for (int y = h / 20; y < h / 2; y += h / 10) {
            // The right sample's index is one above the left sample's: red (0) pairs with green
            // (1) in the upper band, and blue (2) with yellow (3) in the lower band of the top
            // pane.
            assertEquals("y=" + y, nearest(image.getPixel(w / 10, y)) + 1, nearest(image.getPixel(w * 9 / 10, y)));
            // Each row y of the top pane must match row h - 1 - y, which proves the bottom pane is
            // the top-bottom flip.
            assertEquals(nearest(image.getPixel(w / 10, y)), nearest(image.getPixel(w / 10, h - 1 - y)));
            assertEquals(nearest(image.getPixel(w * 9 / 10, y)), nearest(image.getPixel(w * 9 / 10, h - 1 - y)));
        }
    }

    /** Types a text into the open text editor and confirms it. */
    public static void typeText(AppCompatActivity activity, String text) {
        // Waits first for the dialog to be attached and then for its view to exist, since the
        // fragment transaction and the view inflation complete on later looper passes.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("TextEditDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TextEditDialogFragment");
        waitUntil(() -> dialog.getView() != null);
        ((EditText) dialog.getView().findViewById(R.id.add_text_edit_text)).setText(text);
        dialog.getView().findViewById(R.id.add_text_done_tv).performClick();
        // Waits until the dialog is gone, so the sticker has been added before the caller
        // continues.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("TextEditDialogFragment") == null);
    }

    /**
     * A first text through the text tab, then a second through the panel's add-text button, which
     * shows once the text tools are hidden.
     */
    public static void addTwoTexts(AppCompatActivity activity, int textTab, int stickerViewId) {
        ((SmartTabLayout) activity.findViewById(R.id.viewPagerBottomTab)).getTabAt(textTab).performClick();
        typeText(activity, "One");
        View add = activity.findViewById(R.id.btnAddText);
        // While the text tools are open the add button is not shown; ivHide hides them and reveals
        // it.
        assertFalse(add.isShown());
        activity.findViewById(R.id.ivHide).performClick();
        assertTrue(add.isShown());
        add.performClick();
        typeText(activity, "Two");
        assertEquals(2, ((StickerView) activity.findViewById(stickerViewId)).getStickers().size());
    }

    @Test
    public void theTextPanelsAddButtonOpensANewText() {
        addTwoTexts(launch(), 4, R.id.sticker_view);
    }

    @Test
    public void eachMirrorLayoutShowsItsPanesWithTheirFlips() {
        Map<Integer, String> flips = new HashMap<>();
        // Each row is "mode:flips", with one letter per pane in pane order; "6:HOBV" means panes
        // imageView3 to imageView6 show H, O, B and V.
        String[] table = {"1:OH", "2:HO", "3:OV", "4:VO", "9:OO", "10:OO", "11:OB", "12:OB", "17:OV", "18:HB",
                "5:OHVB", "6:HOBV", "7:VBOH", "8:BVHO", "13:HOHO", "14:OHHO", "15:HOOH", "16:OHOH", "19:OHVB", "20:HOBV"};
        for (String row : table) {
            flips.put(Integer.parseInt(row.split(":")[0]), row.split(":")[1]);
        }
        MirrorActivity activity = launch();
        List<Mirror> mirrors = DataBinder.getMirrors();
        // The list index passed to onMirrorSelected differs from a mode's position (index 6 is
        // mode 3), so the expected flips are looked up by getPosition() rather than by index.
        assertEquals(20, mirrors.size());
        int[] twoPanes = {R.id.imageView1, R.id.imageView2};
        int[] fourPanes = {R.id.imageView3, R.id.imageView4, R.id.imageView5, R.id.imageView6};
        for (int i = 0; i < mirrors.size(); i++) {
            Mirror mirror = mirrors.get(i);
            activity.onMirrorSelected(i);
            // Modes with dimen 4 use the four-pane mainLayout1 and hide the two-pane
            // mainFrameLayout; every other mode does the reverse.
            boolean four = mirror.getDimen() == 4;
            assertEquals(four ? View.GONE : View.VISIBLE, activity.findViewById(R.id.mainFrameLayout).getVisibility());
            assertEquals(four ? View.VISIBLE : View.GONE, activity.findViewById(R.id.mainLayout1).getVisibility());
            int[] panes = four ? fourPanes : twoPanes;
            StringBuilder shown = new StringBuilder();
            for (int id : panes) {
                shown.append(orientation(pane(activity, id)));
            }
            assertEquals("mode " + mirror.getPosition(), flips.get(mirror.getPosition()), shown.toString());
            if (!four) {
                // An orientation value of 1 stacks the two panes vertically; any other value
                // places them side by side.
                assertEquals(mirror.getOrientation() == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL,
                        ((LinearLayout) activity.findViewById(R.id.mainFrameLayout)).getOrientation());
            }
            // Modes 17 and above put a foreground on the last pane; lower modes leave it without
            // one.
            boolean shaded = mirror.getPosition() >= 17;
            View shadedPane = activity.findViewById(four ? R.id.imageView6 : R.id.imageView2);
            assertEquals("mode " + mirror.getPosition(), shaded, shadedPane.getForeground() != null);
        }
    }

    @Test
    public void threeDTabShowsTheShapeAndRepeatedChoiceSwapsTheFlippedPane() {
        MirrorActivity activity = launch();
        SmartTabLayout tabs = activity.findViewById(R.id.viewPagerBottomTab);
        tabs.getTabAt(1).performClick();
        waitUntil(() -> pane(activity, R.id.shapeImageView1) != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shapeLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mainFrameLayout).getVisibility());
        ImageView shape = activity.findViewById(R.id.shapeImageView);
        assertEquals(View.VISIBLE, shape.getVisibility());
        // sameAs compares pixel content, so this checks that the first shape drawable is shown,
        // not merely that some drawable is present.
        assertTrue(((BitmapDrawable) shape.getDrawable()).getBitmap().sameAs(
                ((BitmapDrawable) activity.getDrawable(R.drawable.shape1)).getBitmap()));

        RecyclerView list = activity.findViewById(R.id.recyclerViewMirror3D);
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        View second = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.border);
        second.performClick();
        // The second 3D choice uses two shape panes, so the third is hidden; they hold the photo
        // and its left-right flip in either order.
        assertEquals(View.GONE, activity.findViewById(R.id.shapeImageView3).getVisibility());
        char first = orientation(pane(activity, R.id.shapeImageView1));
        char other = orientation(pane(activity, R.id.shapeImageView2));
        assertTrue(first != other && "OH".indexOf(first) >= 0 && "OH".indexOf(other) >= 0);
        // Choosing the same item again swaps which pane holds the flipped copy.
        second.performClick();
        assertEquals(other, orientation(pane(activity, R.id.shapeImageView1)));
        assertEquals(first, orientation(pane(activity, R.id.shapeImageView2)));

        // Effect 12 uses four panes, so the fourth is shown and the layout's weight sum becomes 4.
        activity.onThreeDEffectSelected(12);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shapeImageView4).getVisibility());
        assertEquals(4f, ((LinearLayout) activity.findViewById(R.id.shapeLayout)).getWeightSum(), 0f);
        assertNotNull(pane(activity, R.id.shapeImageView4));
    }

    /** A finger drag on the screen's picture area, starting at a point given as fractions of it. */
    private static void drag(View view, float fx, float fy, float dx, float dy) {
        // All three events share one down time and are 10 ms apart; the start point is scaled from
        // fractions, so 0.25 of an 800-pixel width starts at x = 200 and moves to 230 when dx is
        // 30.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() * fx;
        float y = view.getHeight() * fy;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void movingOnePaneMovesTheOthersMirrored() {
        MirrorActivity activity = launch();
        View capture = activity.findViewById(R.id.captureLayout);
        Bitmap before = draw(capture);
        drag(capture, 0.25f, 0.5f, 30, 0);
        Bitmap after = draw(capture);
        // The drag must change the picture yet leave it left-right symmetric, so the other pane
        // moved as a mirror of the dragged one.
        assertFalse(before.sameAs(after));
        assertMirrored(after, false);

        // The 2x2 kaleidoscope (mode 5): a move in one quarter is mirrored into the other three.
        activity.onMirrorSelected(8);
        // Waits for the four-pane layout so that draw() and the drag act on the new panes.
        waitUntil(() -> activity.findViewById(R.id.imageView6).getWidth() > 0);
        drag(capture, 0.25f, 0.25f, 25, 25);
        assertMirrored(draw(capture), true);
    }
}
