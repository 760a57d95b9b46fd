package com.galnotor.watermark.gallery;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

public class PermissionHelper {

    /**
     * Asks for the permission when it is not granted yet, showing the message first when the user
     * has already refused it once.
     */
    public static void requestPermission(Activity activity, String permission, String message) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (activity.shouldShowRequestPermissionRationale(permission)) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
        activity.requestPermissions(new String[]{permission}, 1);
    }
}
