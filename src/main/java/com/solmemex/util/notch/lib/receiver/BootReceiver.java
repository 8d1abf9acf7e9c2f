/*
 * Restarts the notch overlay service after the device boots, if auto-start is enabled, or after
 * this app is updated. On either path the service starts only when the notch is marked active.
 * Inactive means nothing happens. If overlay drawing is not granted, or if startService throws, a
 * long toast reports the error instead.
 */
package com.solmemex.util.notch.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.solmemex.util.notch.R;
import com.solmemex.util.notch.lib.helper.PermissionHelper;
import com.solmemex.util.notch.lib.service.ServiceNotch;
import com.solmemex.util.notch.lib.utility.PreferenceUtility;

public class BootReceiver extends BroadcastReceiver {

    private final String TAG = "BootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A boot with auto-start off falls through to the package-replaced test, which fails, so
        // nothing happens. The package-replaced path ignores the auto-start setting.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) && PreferenceUtility.readBooleanFromSharedPreferences(context, PreferenceUtility.KEY_AUTO_START, false)) {
            Log.i(TAG, "Receiver ACTION_BOOT_COMPLETED fired");
            startService(context);
        } else if (intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
            Log.i(TAG, "Receiver ACTION_MY_PACKAGE_REPLACED fired");
            startService(context);
        }
    }

    private void startService(Context context) {
        if (PreferenceUtility.readBooleanFromSharedPreferences(context, PreferenceUtility.KEY_ACTIVE, false)) {
            if (PermissionHelper.isOverlayDrawGranted(context)) {
                // Any exception from starting the service is turned into the same toast shown when
                // the overlay grant is missing.
                try {
                    context.startService(new Intent(context, ServiceNotch.class));
                } catch (Exception e) {
                    Toast.makeText(context, context.getString(R.string.error_start_service), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(context, context.getString(R.string.error_start_service), Toast.LENGTH_LONG).show();
            }
        }
    }
}
