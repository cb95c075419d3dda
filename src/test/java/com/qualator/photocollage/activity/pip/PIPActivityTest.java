/*
 * Tests drive the picture-in-picture screen against template files written to app storage in the
 * layout the screen scans. setUp draws a 240x160 photo in four 120x80 quadrants, in the same
 * colour order as MirrorActivityTest's QUADRANTS, so nearest() indices also name the quadrants
 * here. template() writes a thumb, a circular shape and, optionally, a magenta frame for one
 * category and name, and each test writes its templates before calling launch. launch starts
 * PIPActivity with the photo and "frame_1" as the current template, then waits until the template
 * adapter exists and captureLayout is laid out. Checks sample layer drawings and the saved image
 * at fractional positions through at().
 */
package com.qualator.photocollage.activity.pip;

import static com.qualator.photocollage.activity.mirror.MirrorActivityTest.nearest;
import static com.qualator.photocollage.activity.mirror.MirrorActivityTest.addTwoTexts;
import static com.qualator.photocollage.activity.mirror.MirrorActivityTest.draw;
import static com.qualator.photocollage.activity.mirror.MirrorActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.app.mylib.util.Const;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.qualator.photocollage.R;
import com.qualator.photocollage.testing.MediaStoreProvider;
import com.qualator.photocollage.activity.ShareActivity;
import com.qualator.photocollage.col.utils.ToolType;
import com.qualator.photocollage.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The PIP screen as MainActivity's PIP callback starts it, over templates written to app storage
 * the way the store and the first launch leave them: Template/&lt;category&gt;/&lt;x&gt;_thumb|_shape|_frame.png.
 */
@RunWith(RobolectricTestRunner.class)
public class PIPActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private File templates;
    private String photoPath;

    @Before
    public void setUp() throws IOException {
        // Only the path is set here; folders are created as files are written by template().
        templates = new File(context.getFilesDir(), "Template");
        Bitmap photo = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        for (int i = 0; i < 4; i++) {
            // i % 2 picks the column and i / 2 the row, so i = 3 fills (120,80)-(240,160) with
            // yellow.
            rect(canvas, colors[i], (i % 2) * 120, (i / 2) * 80, (i % 2) * 120 + 120, (i / 2) * 80 + 80);
        }
        photoPath = write(photo, new File(context.getCacheDir(), "photo.png"));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("photosize", "2048").commit();
        MediaStoreProvider.install();
    }

    private static void rect(Canvas canvas, int color, float l, float t, float r, float b) {
        Paint paint = new Paint();
        paint.setColor(color);
        canvas.drawRect(l, t, r, b, paint);
    }

    private static String write(Bitmap bitmap, File file) throws IOException {
        // Creates the category folder on first write; for an existing folder the ignored result is
        // simply false.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** A template: a grey thumb, a centred circle as the shape and a magenta border as the frame. */
    private void template(String category, String name, boolean withFrame) throws IOException {
        File folder = new File(templates, category);
        Bitmap thumb = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        thumb.eraseColor(Color.GRAY);
        write(thumb, new File(folder, name + "_thumb.png"));
        Bitmap shape = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // A radius-60 circle in a 200x200 image spans 0.2 to 0.8 of each side; drawn over a square
        // view, (0.4,0.4) lies about 28 units from the centre and inside, while (0.15,0.15) lies
        // about 99 units away and outside.
        new Canvas(shape).drawCircle(100, 100, 60, paint);
        write(shape, new File(folder, name + "_shape.png"));
        if (withFrame) {
            Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            Paint ring = new Paint();
            ring.setStyle(Paint.Style.STROKE);
            // The stroke is centred on the image edge, so 10 of its 20 pixels show inside,
            // covering the outer 5% of each side; the save test samples x = 0.02 to land on it.
            ring.setStrokeWidth(20);
            ring.setColor(Color.MAGENTA);
            new Canvas(frame).drawRect(0, 0, 200, 200, ring);
            write(frame, new File(folder, name + "_frame.png"));
        }
    }

    private PIPActivity launch() {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photoPath);
        Intent intent = new Intent(context, PIPActivity.class);
        intent.putStringArrayListExtra("KEY_DATA_RESULT", paths);
        intent.putExtra(Constants.fromKey, Constants.mainKey);
        // The name matches the template that the save and quick-tool tests write as PIP/frame_1.
        intent.putExtra("currentPipName", "frame_1");
        PIPActivity activity = Robolectric.buildActivity(PIPActivity.class, intent).setup().get();
        // A non-null templateSubEffectAdapter serves as the sign that the template scan has
        // finished.
        waitUntil(() -> activity.templateSubEffectAdapter != null
                && activity.findViewById(R.id.captureLayout).getWidth() > 0);
        return activity;
    }

    /** The pixel at a point given as fractions of the bitmap's size. */
    private static int at(Bitmap bitmap, double fx, double fy) {
        return bitmap.getPixel((int) (bitmap.getWidth() * fx), (int) (bitmap.getHeight() * fy));
    }

    @Test
    public void templateSavesPhotoInsideShapeUnderFrameAndOpensShare() throws IOException {
        template("PIP", "frame_1", true);
        PIPActivity activity = launch();
        ImageView frame = activity.findViewById(R.id.mainImage);
        waitUntil(() -> frame.getDrawable() != null);
        View capture = activity.findViewById(R.id.captureLayout);
        // The capture area must be square for the fractional sample points to land in the same
        // place on the shape and the frame.
        assertEquals(capture.getWidth(), capture.getHeight());

        Bitmap photoLayer = draw(activity.findViewById(R.id.touchImageView1));
        // Alpha 0 beside the circle and 255 inside it show the photo layer is masked by the shape.
        assertEquals("masked out beside the circle", 0, Color.alpha(at(photoLayer, 0.15, 0.15)));
        assertEquals(255, Color.alpha(at(photoLayer, 0.4, 0.4)));
        Bitmap backLayer = draw(activity.findViewById(R.id.backImage));

        activity.findViewById(R.id.txtSave).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getStringExtra(Const.IMAGE_PATH).contains(context.getString(R.string.save_image_name_5)));

        Bitmap image = BitmapFactory.decodeFile(share.getStringExtra(Const.IMAGE_PATH));
        assertNotNull(image);
        int magenta = at(image, 0.02, 0.5);
        assertTrue("frame on top", Color.red(magenta) > 200 && Color.blue(magenta) > 200 && Color.green(magenta) < 60);
        assertEquals("photo inside the shape", nearest(at(photoLayer, 0.4, 0.4)), nearest(at(image, 0.4, 0.4)));
        assertEquals("photo inside the shape", nearest(at(photoLayer, 0.6, 0.6)), nearest(at(image, 0.6, 0.6)));
        int back = at(backLayer, 0.15, 0.15);
        int outside = at(image, 0.15, 0.15);
        // Outside the shape the saved pixel must stay within 40 of the back layer in red and
        // green, the two channels these checks compare.
        assertTrue("blurred photo outside the shape",
                Math.abs(Color.red(back) - Color.red(outside)) < 40 && Math.abs(Color.green(back) - Color.green(outside)) < 40);
    }

    @Test
    public void templatesAreScannedFromStorageAndOnlyCompleteOnesApply() throws IOException {
        template("Christmas", "a", true);
        template("Christmas", "b", false);
        template("Floral", "c", true);
        template("DownloadZip", "x", true);
        PIPActivity activity = launch();
        // Two categories (Christmas and Floral) and three templates (a, b and c) are expected, so
        // the DownloadZip folder and its template x are not counted.
        assertEquals(2, activity.templateCateAdapter.getItemCount());
        assertEquals(3, activity.templateSubEffectAdapter.getItemCount());

        ((SmartTabLayout) activity.findViewById(R.id.viewPagerBottomTab)).getTabAt(0).performClick();
        RecyclerView list = activity.findViewById(R.id.rvEffect);
        ViewGroup mainFrame = activity.findViewById(R.id.mainFrameLayout);
        // Positions are looked up by thumb path because the order of items in the adapter is not
        // fixed by the test.
        int incomplete = activity.templateSubEffectAdapter.findPositionByThumb(new File(templates, "Christmas/b_thumb.png").getAbsolutePath());
        int complete = activity.templateSubEffectAdapter.findPositionByThumb(new File(templates, "Floral/c_thumb.png").getAbsolutePath());
        waitUntil(() -> list.findViewHolderForAdapterPosition(incomplete) != null && list.findViewHolderForAdapterPosition(complete) != null);

        View before = mainFrame.getChildAt(0);
        list.findViewHolderForAdapterPosition(incomplete).itemView.performClick();
        // Template b has no frame file, and clicking it leaves the same view in the main frame.
        assertSame(before, mainFrame.getChildAt(0));
        // Clears clickLocked before the second click, so that click runs with the flag false
        // whatever state the first click left it in.
        activity.templateSubEffectAdapter.clickLocked = false;
        list.findViewHolderForAdapterPosition(complete).itemView.performClick();
        assertNotSame(before, mainFrame.getChildAt(0));
        assertEquals(complete, activity.templateSubEffectAdapter.selectedPosition);
    }

    @Test
    public void quickToolsFlipAndRotateThePhoto() throws IOException {
        template("PIP", "frame_1", true);
        PIPActivity activity = launch();
        ImageView photo = activity.findViewById(R.id.touchImageView1);
        photo.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.quickLayout).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bottomLt).getVisibility());

        // With the photo selected, the quick tools act on it; a left-right flip brings the green
        // quadrant to the top-left.
        activity.onFuncItemSelected(ToolType.H_FLIP);
        Bitmap flipped = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals("green now top-left", 1, nearest(flipped.getPixel(flipped.getWidth() / 4, flipped.getHeight() / 4)));
        assertEquals("the flip replaces the photo", 1, activity.photoBitmaps.size());

        activity.onFuncItemSelected(ToolType.ROTATE);
        Bitmap rotated = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // A 240x160 photo becomes 160x240 after a quarter turn.
        assertEquals(flipped.getWidth(), rotated.getHeight());
        assertEquals(flipped.getHeight(), rotated.getWidth());
        activity.onFuncItemSelected(ToolType.ROTATE);
        Bitmap turnedTwice = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals("a second tap turns 90 more", flipped.getWidth(), turnedTwice.getWidth());
        // Two quarter turns make a half turn, so the bottom-right corner moves to the top-left
        // whichever way each turn goes; after the flip that corner is blue.
        assertEquals("blue now top-left", 2, nearest(turnedTwice.getPixel(turnedTwice.getWidth() / 4, turnedTwice.getHeight() / 4)));

        activity.onFuncItemSelected(ToolType.Cancel);
        assertEquals(View.GONE, activity.findViewById(R.id.quickLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomLt).getVisibility());
    }

    @Test
    public void theTextPanelsAddButtonOpensANewText() throws IOException {
        template("PIP", "frame_1", true);
        // PIP's text tab is at index 3 and its sticker view is stickerView.
        addTwoTexts(launch(), 3, R.id.stickerView);
    }
}
