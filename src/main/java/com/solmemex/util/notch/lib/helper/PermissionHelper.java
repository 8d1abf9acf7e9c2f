/*
 * Static checks for a runtime permission, overlay drawing, system settings write access and
 * notification listener access. The first three report granted on any version below Marshmallow
 * (API 23), where these were install-time grants. The listener check has no version branch.
 */
package com.solmemex.util.notch.lib.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

public class PermissionHelper {

    /**
     * Same value as Settings.ACTION_MANAGE_OVERLAY_PERMISSION, the settings screen where overlay
     * drawing is granted.
     */
    public static final String PERMISSION_OVERLAY_MANIFEST = "android.settings.action.MANAGE_OVERLAY_PERMISSION";

    public static final int PERMISSION_OVERLAY_CODE = 99;

    public static boolean isPermissionGrantedFor(Context context, String permission) {
        if (checkIsMarshmallow()) {
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }

        return true;
    }

    public static boolean isOverlayDrawGranted(Context context) {
        if (checkIsMarshmallow()) {
            return Settings.canDrawOverlays(context);
        }

        return true;
    }

    public static boolean isWriteSettingsGranted(Context context) {
        if (checkIsMarshmallow()) {
            if (Settings.System.canWrite(context)) {
                return true;
            }

            return false;
        }

        return true;
    }

    /**
     * Returns true only when this app's own package is among the enabled notification listener
     * packages. An empty set returns false.
     */
    public static boolean isNotificationPermissionGranted(Context context) {
        for (String packageName : NotificationManagerCompat.getEnabledListenerPackages(context)) {
            if (packageName.equals(context.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    private static boolean checkIsMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
