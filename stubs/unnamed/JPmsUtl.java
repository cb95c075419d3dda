/*
 * Stand-in for the maker's permission helper unnamed.JPmsUtl (not served). checkSd answers
 * whether the storage permission the app needs is held (read from Android 10 on, write before);
 * when it is not, it explains and asks for it. top explains why the permissions are asked for.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class JPmsUtl {
    /** Request code of checkSd's own request, apart from the codes the screens handle. */
    public static final int REQUEST_CODE = 0x5d;

    public static boolean checkSd(Activity activity) {
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        String[] permissions = {permission};
        top(activity, permissions);
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
        return false;
    }

    public static void top(Activity activity, String[] permissions) {
        Toast.makeText(activity, "Storage access is needed to pick your photos and save your works.",
                Toast.LENGTH_LONG).show();
    }
}
