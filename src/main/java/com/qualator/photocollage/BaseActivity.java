package com.qualator.photocollage;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.qualator.photocollage.utils.PermissionsUtils;

/**
 * Base screen that hands the answer to a PermissionsUtils request on to onPermissionResult.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PermissionsUtils.REQUEST_CODE) {
            return;
        }
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            allGranted &= result == PackageManager.PERMISSION_GRANTED;
        }
        onPermissionResult(allGranted, permissions.length > 0 ? permissions[0] : null);
    }

    /** Called with the answer to a storage permission request made by PermissionsUtils. */
    public void onPermissionResult(boolean isAllGranted, String permission) {
    }
}
