/*
 * Creates ServiceNotch directly and inspects its foreground notification and the overlay view it
 * adds to the window manager; the view's tag names the layout drawn. Rotations are simulated by
 * passing onConfigurationChanged a copy of the current configuration with only the orientation
 * changed. Each test calls the static removeView so that the next check starts with no overlay.
 */
package com.solmemex.util.notch;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.solmemex.util.notch.lib.helper.NotificationHelper;
import com.solmemex.util.notch.lib.service.ServiceNotch;
import com.solmemex.util.notch.lib.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.solmemex.util.notch.AndroidHost.app;
import static com.solmemex.util.notch.AndroidHost.overlays;
import static com.solmemex.util.notch.lib.utility.PreferenceUtility.KEY_NOTCH_STYLE;
import static com.solmemex.util.notch.lib.utility.PreferenceUtility.saveIntInSharedPreferences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceNotchTest {

    @Test
    public void runsInForegroundAndDrawsTheStoredStyleAsTheScreenTurns() {
        saveIntInSharedPreferences(app(), KEY_NOTCH_STYLE, Constants.NOTCH_STYLE_P3_XL);

        ServiceNotch service = Robolectric.buildService(ServiceNotch.class).create().get();

        // Creating the service must put it in the foreground with the service notification on
        // CHANNEL_ID, and that channel must exist in the notification manager.
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(NotificationHelper.NOTIFICATION_ID_SERVICE, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(NotificationHelper.CHANNEL_ID, notification.getChannelId());
        assertNotNull(((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(NotificationHelper.CHANNEL_ID));
        assertEquals(app().getString(R.string.notification_service_title), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app().getString(R.string.notification_service_message), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.icon_service_running, notification.getSmallIcon().getResId());

        DisplayMetrics metrics = app().getResources().getDisplayMetrics();
        // The portrait size comes from screen density: the width is 2 inches times xdpi and the
        // height is 0.24 inch times ydpi. At 160 dpi both ways that gives 320 by 38 pixels, since
        // (int) 38.4 truncates.
        assertOverlay("p3_xl", (int) (2 * metrics.xdpi), (int) (0.24 * metrics.ydpi), Gravity.TOP | Gravity.CENTER);
        service.onConfigurationChanged(turned(Configuration.ORIENTATION_LANDSCAPE));
        // Landscape uses the _l layout, swaps the two lengths and pins the view to the start edge.
        assertOverlay("p3_xl_l", (int) (0.24 * metrics.ydpi), (int) (2 * metrics.xdpi), Gravity.START);
        service.onConfigurationChanged(turned(Configuration.ORIENTATION_PORTRAIT));
        assertOverlay("p3_xl", (int) (2 * metrics.xdpi), (int) (0.24 * metrics.ydpi), Gravity.TOP | Gravity.CENTER);

        // removeView is static and needs no service instance; afterwards no overlay window
        // remains.
        ServiceNotch.removeView();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void eachStyleDrawsItsOwnLayoutsAndAnUnknownOneTheFirst() {
        String[] layouts = {"iphonex", "essential", "infinity_v", "infinity_o", "op_6t", "p3_xl", "zp_5", "black"};
        // Runs one pass past the eight layouts. The extra pass stores 42, an unknown style, and
        // expects the layout at index NOTCH_STYLE_IPHONE.
        for (int style = 0; style <= layouts.length; style++) {
            String layout = style < layouts.length ? layouts[style] : layouts[Constants.NOTCH_STYLE_IPHONE];
            saveIntInSharedPreferences(app(), KEY_NOTCH_STYLE, style < layouts.length ? style : 42);

            ServiceNotch service = Robolectric.buildService(ServiceNotch.class).create().get();
            // get(0) is the new service's overlay only because the previous pass removed its own.
            assertEquals(layout, overlays().get(0).getTag());
            service.onConfigurationChanged(turned(Configuration.ORIENTATION_LANDSCAPE));
            assertEquals(layout + "_l", overlays().get(0).getTag());
            ServiceNotch.removeView();
        }
    }

    private static Configuration turned(int orientation) {
        // Copying the current configuration keeps every other field equal, so only the orientation
        // differs from what the service already has.
        Configuration configuration = new Configuration(app().getResources().getConfiguration());
        configuration.orientation = orientation;
        return configuration;
    }

    /**
     * Asserts exactly one overlay, with the given layout tag, pixel width, pixel height and
     * gravity.
     */
    private static void assertOverlay(String layout, int width, int height, int gravity) {
        List<View> overlays = overlays();
        assertEquals(1, overlays.size());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlays.get(0).getLayoutParams();
        assertEquals(layout, overlays.get(0).getTag());
        assertEquals(width, params.width);
        assertEquals(height, params.height);
        assertEquals(gravity, params.gravity);
    }
}
