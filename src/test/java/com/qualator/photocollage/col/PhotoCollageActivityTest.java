package com.qualator.photocollage.col;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.mylib.util.Const;
import com.qualator.photocollage.R;
import com.qualator.photocollage.activity.ShareActivity;
import com.qualator.photocollage.col.photocollage.PhotoCollageLayout;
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
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    private final Context context = RuntimeEnvironment.getApplication();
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

    /** Runs the main looper, giving Picasso's and the save task's threads real time too. */
    static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            SystemClock.sleep(20);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    private PhotoCollageActivity launch() {
        Intent intent = new Intent(context, PhotoCollageActivity.class);
        intent.putExtra(Constants.fromKey, Constants.mainKey);
        intent.putStringArrayListExtra("KEY_DATA_RESULT", paths);
        PhotoCollageActivity activity = Robolectric.buildActivity(PhotoCollageActivity.class, intent).setup().visible().get();
        PhotoCollageView view = activity.findViewById(R.id.puzzle_view);
        waitUntil(() -> view.getPhotoCollagePieces().size() == 3 && view.getWidth() > 0);
        return activity;
    }

    /** The colour of a piece, read from its drawable. */
    private static int nearestPhoto(int pixel) {
        for (int i = 0; i < COLORS.length; i++) {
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

        activity.onEditingToolSelected(ToolType.LAYOUT);
        RecyclerView layouts = activity.findViewById(R.id.puzzleList);
        waitUntil(() -> layouts.getChildCount() > 2);
        layouts.getChildAt(2).performClick();
        assertNotSame(first, view.getPhotoCollageLayout());
        assertEquals(3, view.getPhotoCollagePieces().size());
        activity.findViewById(R.id.imgSaveLayout).performClick();

        activity.onEditingToolSelected(ToolType.TEXT);
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("TextEditDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TextEditDialogFragment");
        waitUntil(() -> dialog.getView() != null);
        ((EditText) dialog.getView().findViewById(R.id.add_text_edit_text)).setText("Hello");
        dialog.getView().findViewById(R.id.add_text_done_tv).performClick();
        StickerView stickers = activity.findViewById(R.id.stickerView);
        waitUntil(() -> !stickers.getStickers().isEmpty());
        assertTrue(stickers.getStickers().get(0) instanceof TextSticker);
        activity.findViewById(R.id.imgSaveText).performClick();

        activity.findViewById(R.id.save).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra(Const.KEY_IMAGE_PATH));
        assertTrue(saved.getPath(), saved.isFile());
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(saved)) {
            assertEquals(2, in.read(head));
        }
        assertEquals((byte) 0xFF, head[0]);
        assertEquals((byte) 0xD8, head[1]);
        java.nio.file.Files.copy(saved.toPath(), new File("/tmp/engine/saved.jpg").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        assertNotNull(jpeg);
        boolean[] seen = new boolean[3];
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                int photo = nearestPhoto(jpeg.getPixel(jpeg.getWidth() * (2 * x + 1) / 40, jpeg.getHeight() * (2 * y + 1) / 40));
                if (photo >= 0) {
                    seen[photo] = true;
                }
            }
        }
        assertTrue(seen[0] && seen[1] && seen[2]);
    }
}
