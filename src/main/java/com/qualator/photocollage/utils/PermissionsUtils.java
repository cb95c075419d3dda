package com.qualator.photocollage.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Storage permission check before saving. From Android 10 on, saving goes through MediaStore and
 * needs no permission. Before that, a missing permission is requested and the check answers false;
 * the answer arrives in the activity's onRequestPermissionsResult with REQUEST_CODE.
 */
public final class PermissionsUtils {
    public static final int REQUEST_CODE = 1001;
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private PermissionsUtils() {
    }

    public static boolean checkPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
        return false;
    }

    public static boolean checkWritePermission(Activity activity) {
        return checkPermission(activity);
    }

    public static boolean checkStoragePermission(Activity activity) {
        return checkPermission(activity);
    }
}
