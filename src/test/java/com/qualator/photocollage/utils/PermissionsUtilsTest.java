/*
 * Tests PermissionsUtils against a BaseActivity subclass that records the answer passed to
 * onPermissionResult. Setting Build.VERSION.SDK_INT through reflection lets one run cover two
 * cases. At the runner's default SDK the check passes without asking. On an older SDK, a denied
 * write permission triggers a request whose results reach the activity. The real SDK value is kept
 * in a static field and restored after each test.
 */
package com.qualator.photocollage.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.qualator.photocollage.BaseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The storage check before a save, and the answer handed back to the screen. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsUtilsTest {
    private static final int SDK = Build.VERSION.SDK_INT;

    public static class SavingActivity extends BaseActivity {
        /**
         * Boxed and null until a result arrives, so a missing callback is told apart from false.
         */
        Boolean granted;

        @Override
        public void onPermissionResult(boolean isAllGranted, String permission) {
            granted = isAllGranted;
        }
    }

    @After
    public void restoreSdk() {
        // SDK_INT is process-wide static state, so a leftover fake value would change later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", SDK);
    }

    @Test
    public void mediaStoreSavesNeedNoPermission() {
        SavingActivity activity = Robolectric.buildActivity(SavingActivity.class).setup().get();
        // At the default SDK the check returns true and no permission request is recorded.
        assertTrue(PermissionsUtils.checkPermission(activity));
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void olderSystemsAskWhenDeniedAndHandTheAnswerOn() {
        SavingActivity activity = Robolectric.buildActivity(SavingActivity.class).setup().get();
        // Pretends to run on API 28 so the older write-permission path is taken.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        shadowOf(activity).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // A denied permission makes the check return false and records a request under
        // REQUEST_CODE.
        assertFalse(PermissionsUtils.checkWritePermission(activity));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionsUtils.REQUEST_CODE, request.requestCode);

        // A single DENIED among the results makes the reported answer false; with both granted it
        // becomes true.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(Boolean.FALSE, activity.granted);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Boolean.TRUE, activity.granted);

        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // After the grant, the storage check passes on the same faked SDK.
        assertTrue(PermissionsUtils.checkStoragePermission(activity));
    }
}
