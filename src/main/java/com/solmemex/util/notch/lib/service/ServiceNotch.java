/*
 * Draws a fake notch as an overlay window and redraws it when the screen orientation changes.
 * onCreate goes foreground on Oreo and later using NotificationHelper's notification, stores the
 * WindowManager, reads the saved style and adds the portrait view. onConfigurationChanged removes
 * the current view and adds the view for the new orientation. The window manager and view are
 * static, so the static removeView can take down the last added overlay from outside the service.
 * The overlay's size comes from the display's physical dpi: 2 by 0.24 inches in portrait, swapped
 * in landscape.
 */
package com.solmemex.util.notch.lib.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.solmemex.util.notch.R;
import com.solmemex.util.notch.lib.helper.NotificationHelper;
import com.solmemex.util.notch.lib.utility.Constants;
import com.solmemex.util.notch.lib.utility.PreferenceUtility;
import com.solmemex.util.notch.lib.utility.Utilities;

public class ServiceNotch extends Service {

    public static final String CHANNEL_ID = "inotchx_app_channel_01";

    /**
     * Static so that the static removeView can reach them. Both refer to the most recently added
     * overlay.
     */
    static WindowManager windowManager;
    static View view;

    /**
     * Sizes in inches, multiplied by dots per inch to get pixels. For example, xdpi 400 gives a
     * width of 2 × 400 = 800 px, and ydpi 400 gives a height of (int) (0.24 × 400) = 96 px.
     */
    final double widthScale = 2, heightScale = 0.24;

    private int notchStyle;


    @Override
    public void onCreate() {
        super.onCreate();

        if (Utilities.checkIsOreo()) {
            // From Oreo, a service running in the background must go foreground with a
            // notification to keep running.
            super.startForeground(NotificationHelper.NOTIFICATION_ID_SERVICE, getNotification());
        }

        //Initialize Window Manager
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // Defaults to 0 when no style is saved. getView sends any value it does not match to the
        // iPhone-style layouts.
        this.notchStyle = PreferenceUtility.readIntFromSharedPreferences(getApplicationContext(), PreferenceUtility.KEY_NOTCH_STYLE, 0);

        drawPortrait();
    }

    public void drawPortrait() {

        // Overwrites the static reference, so callers remove the previous overlay first, as
        // onConfigurationChanged does.
        view = getView(Configuration.ORIENTATION_PORTRAIT);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                (int) (widthScale * getXPPI()),
                (int) (heightScale * getYPPI()),
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);

        // CENTER combined with TOP centers the window horizontally at the top edge.
        params.gravity = Gravity.TOP | Gravity.CENTER;

        windowManager.addView(view, params);
    }

    public void drawLandscape() {

        view = getView(Configuration.ORIENTATION_LANDSCAPE);

        // Width and height are swapped from portrait, so the notch becomes a tall narrow strip.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                (int) (heightScale * getYPPI()),
                (int) (widthScale * getXPPI()),
                Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.START;

        windowManager.addView(view, params);
    }


    /**
     * The guard skips removal when onCreate has not run or no view has been added yet.
     */
    public static void removeView() {
        if (view != null && windowManager != null) {
            windowManager.removeView(view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Orientation values other than landscape and portrait leave the current overlay in place.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            removeView();
            drawLandscape();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            removeView();
            drawPortrait();
        }
    }

    private View getView(int orientation) {
        // Each style has a portrait layout and a matching landscape layout whose name ends in
        // "_l".
        switch (this.notchStyle) {
            case Constants.NOTCH_STYLE_ESSENTIAL:
                return (orientation == Configuration.ORIENTATION_PORTRAIT) ? View.inflate(getApplicationContext(), R.layout.layout_notch_essential, null) : View.inflate(getApplicationContext(), R.layout.layout_notch_essential_l, null);

            case Constants.NOTCH_STYLE_INFINITY_V:
                return (orientation == Configuration.ORIENTATION_PORTRAIT) ? View.inflate(getApplicationContext(), R.layout.layout_notch_infinity_v, null) : View.inflate(getApplicationContext(), R.layout.layout_notch_infinity_v_l, null);
            case Constants.NOTCH_STYLE_INFINITY_O:
                return (orientation == Configuration.ORIENTATION_PORTRAIT) ? View.inflate(getApplicationContext(), R.layout.layout_notch_infinity_o, null) : View.inflate(getApplicationContext(), R.layout.layout_notch_infinity_o_l, null);
            case Constants.NOTCH_STYLE_6T:
                return (orientation == Configuration.ORIENTATION_PORTRAIT) ? View.inflate(getApplicationContext(), R.layout.layout_notch_op_6t, null) : View.inflate(getApplicationContext(), R.layout.layout_notch_op_6t_l, null);
            case Constants.NOTCH_STYLE_P3_XL:
                return (orientation == Configuration.ORIENTATION_PORTRAIT) ? View.inflate(getApplicationContext(), R.layout.layout_notch_p3_xl, null) : View.inflate(getApplicationContext(), R.layout.layout_notch_p3_xl_l, null);
            case Constants.NOTCH_STYLE_ZP_5:
                return (orientation == Configuration.ORIENTATION_PORTRAIT) ? View.inflate(getApplicationContext(), R.layout.layout_notch_zp_5, null) : View.inflate(getApplicationContext(), R.layout.layout_notch_zp_5_l, null);
            case Constants.NOTCH_STYLE_BLACK:
                return (orientation == Configuration.ORIENTATION_PORTRAIT) ? View.inflate(getApplicationContext(), R.layout.layout_notch_black, null) : View.inflate(getApplicationContext(), R.layout.layout_notch_black_l, null);

            case Constants.NOTCH_STYLE_IPHONE:
            default:
                return (orientation == Configuration.ORIENTATION_PORTRAIT) ? View.inflate(getApplicationContext(), R.layout.layout_notch_iphonex, null) : View.inflate(getApplicationContext(), R.layout.layout_notch_iphonex_l, null);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Reads windowManager, so it is valid only after onCreate has assigned it. xdpi is the
     * display's physical pixels per inch along the x axis.
     */
    public float getXPPI() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.xdpi;
    }

    /**
     * Same as getXPPI but returns ydpi, the physical pixels per inch along the y axis.
     */
    public float getYPPI() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics.ydpi;
    }

    private Notification getNotification() {
        return new NotificationHelper(this).createNotificationServiceForeground();
    }
}
