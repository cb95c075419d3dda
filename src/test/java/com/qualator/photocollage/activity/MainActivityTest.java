/*
 * Checks the home screen's tiles, navigation drawer, back-key handling and storage-permission
 * flow. home() starts the screen in the state the share screen reopens it in, optionally with read
 * permission already granted. For picker tiles, pick() discards the recorded picker start, passes
 * fake picked photos to the picker's static result listener, and returns the next screen the home
 * screen starts. Tests read started screens one at a time with getNextStartedActivity, so each
 * check consumes the start it expects.
 */
package com.qualator.photocollage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import android.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.brilezo.lib.ui.AppAdsActivity;
import com.dorderix.supads.activity.AboutActivity;
import com.google.android.material.navigation.NavigationView;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.qualator.photocollage.R;
import com.qualator.photocollage.activity.editor.EditorActivity;
import com.qualator.photocollage.activity.filmstrip.Film_Strip_Activity;
import com.qualator.photocollage.activity.mirror.MirrorActivity;
import com.qualator.photocollage.activity.moment.GalleryAlbumActivity;
import com.qualator.photocollage.activity.pip.PIPActivity;
import com.qualator.photocollage.activity.store.activity.Pattern_Sticker_Spiral_Template_DownloadActivity;
import com.qualator.photocollage.activity.store.activity.StoreActivity;
import com.qualator.photocollage.col.PhotoCollageActivity;
import com.qualator.photocollage.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Home as the share screen reopens it: no interstitial is loaded, so tiles open the picker at once. */
    static MainActivity home(boolean permitted) {
        // Without this grant the screen takes the permission-request path, which
        // spiralWaitsForTheStoragePermission relies on.
        if (permitted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra(Constants.adsLoadInterstitialKey, true);
        // visible() attaches the screen's window as a shown screen has, on top of create, start
        // and resume from setup().
        return Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
    }

    /**
     * Builds count fake 100 x 100 JPEG entries with paths /sdcard/p0.jpg, /sdcard/p1.jpg and so
     * on. For count 3 the paths run p0 to p2, so the first pick is always p0.
     */
    static List<LocalMedia> picked(int count) {
        List<LocalMedia> result = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            LocalMedia media = new LocalMedia();
            media.setPath("/sdcard/p" + i + ".jpg");
            media.setRealPath("/sdcard/p" + i + ".jpg");
            media.setMimeType("image/jpeg");
            media.setWidth(100);
            media.setHeight(100);
            result.add(media);
        }
        return result;
    }

    /** The picker ignores a second start within 800 ms of real time. */
    Intent pick(MainActivity activity, int count) throws InterruptedException {
        // The tile's first start is the picker itself, so it is taken off the queue before the
        // result is delivered.
        shadowOf(activity).getNextStartedActivity(); // the picker
        // Calls the picker's static listener directly, as a finished pick would, so no picker
        // screen needs to run.
        PictureSelectionConfig.listener.onResult(picked(count));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachTileStartsItsScreenWithThePickedPhotos() throws InterruptedException {
        MainActivity activity = home(true);

        activity.btnCollage(null);
        Intent collage = pick(activity, 3);
        assertEquals(PhotoCollageActivity.class.getName(), collage.getComponent().getClassName());
        assertEquals(Constants.mainKey, collage.getStringExtra(Constants.fromKey));
        // All three picked paths arrive in the KEY_DATA_RESULT list.
        assertEquals(3, collage.getStringArrayListExtra("KEY_DATA_RESULT").size());

        // 850 ms clears the picker's 800 ms window of real time, so the next tile's picker start
        // is not ignored. A looper idle would not help, because the window is measured in real
        // time.
        Thread.sleep(850);
        activity.btnEdit(null);
        Intent editor = pick(activity, 1);
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        // The editor gets its one photo through the static Constants.savedPath, not through an
        // extra.
        assertEquals("/sdcard/p0.jpg", Constants.savedPath);

        Thread.sleep(850);
        activity.btnFilmStrip(null);
        Intent film = pick(activity, 2);
        assertEquals(Film_Strip_Activity.class.getName(), film.getComponent().getClassName());
        assertEquals(2, film.getStringArrayListExtra("KEY_DATA_RESULT").size());

        Thread.sleep(850);
        activity.btnMirror(null);
        assertEquals(MirrorActivity.class.getName(), pick(activity, 1).getComponent().getClassName());

        Thread.sleep(850);
        activity.btnPIPClick(null);
        Intent pip = pick(activity, 1);
        assertEquals(PIPActivity.class.getName(), pip.getComponent().getClassName());
        assertEquals(1, pip.getStringArrayListExtra("KEY_DATA_RESULT").size());

        // Spiral starts the download screen directly without the picker, so no sleep is needed
        // before it.
        activity.btnSpiral(null);
        Intent spiral = shadowOf(activity).getNextStartedActivity();
        assertEquals(Pattern_Sticker_Spiral_Template_DownloadActivity.class.getName(), spiral.getComponent().getClassName());
        assertEquals(Constants.spiralKey, spiral.getStringExtra(Constants.resNameKey));
    }

    @Test
    public void drawerItemsStartTheirScreens() {
        MainActivity activity = home(true);
        NavigationView navigation = activity.findViewById(R.id.navigation_view);
        int[] items = {R.id.menu_gallery, R.id.menu_setting, R.id.menu_more, R.id.menu_store, R.id.menu_about, R.id.menu_feedback};
        Class<?>[] screens = {GalleryAlbumActivity.class, SettingActivity.class, AppAdsActivity.class, StoreActivity.class, AboutActivity.class, FeedbackActivity.class};
        // items and screens are parallel arrays: the menu item at index i must start the screen at
        // index i.
        for (int i = 0; i < items.length; i++) {
            activity.navigationListener.onNavigationItemSelected(navigation.getMenu().findItem(items[i]));
            // Runs 200 ms of looper time before checking, so a start that is posted later still
            // gets recorded.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        activity.navigationListener.onNavigationItemSelected(navigation.getMenu().findItem(R.id.menu_rate_us));
        // Rate us opens the store page for this package through a market URI.
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        activity.navigationListener.onNavigationItemSelected(navigation.getMenu().findItem(R.id.menu_share));
        // Share goes through a chooser, and the send intent is its EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
    }

    @Test
    public void backClosesTheDrawerThenNeedsASecondPress() {
        MainActivity activity = home(true);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // false opens the drawer at once, without an animation, so it starts fully open.
        drawer.openDrawer(GravityCompat.START, false);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // 60 frames of 16 ms, about 960 ms, with computeScroll called on each, let the close
        // animation reach its end before the drawer state is read.
        for (int i = 0; i < 60; i++) { // the drawer settles as frames are drawn
            drawer.computeScroll();
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        // With the drawer open, back only closes it: no exit toast, and the screen stays.
        assertNull(ShadowToast.getLatestToast());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // The first back with the drawer closed only shows the exit toast.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.exit_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The next back shows a confirm dialog, and the screen finishes only after its positive
        // button.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void spiralWaitsForTheStoragePermission() {
        MainActivity activity = home(false);
        activity.btnSpiral(null);
        // Requesting a permission is recorded as a started activity with this action, so the
        // request shows up here.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        String[] read = {Manifest.permission.READ_EXTERNAL_STORAGE};

        // A denial must start nothing, and the queue is checked empty right after.
        activity.onRequestPermissionsResult(activity.readRequestCode, read, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Granting against the same readRequestCode carries on with the spiral action that was
        // waiting.
        activity.onRequestPermissionsResult(activity.readRequestCode, read, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Pattern_Sticker_Spiral_Template_DownloadActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
