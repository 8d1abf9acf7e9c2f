package com.solmemex.util.notch;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.android.vending.billing.InAppBillingService;
import com.solmemex.util.notch.lib.service.ServiceNotch;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Android's part in the tests: starts the app as the launcher does, binds the store's billing
 * service, lists running services and runs the main thread.
 */
final class AndroidHost {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** ActivityMain as the launcher's intent names it, not yet created. */
    @SuppressWarnings("unchecked")
    static ActivityController<ActivityMain> launcher() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        try {
            Class<? extends Activity> activity = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
            return (ActivityController<ActivityMain>) Robolectric.buildActivity(activity, launcher);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static ActivityMain launch() {
        return launcher().setup().get();
    }

    static void bindStore(IBinder store) {
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", InAppBillingService.class.getName()), store);
    }

    static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** Lists ServiceNotch as running, as Android does while it runs. */
    static void setServiceNotchRunning() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app(), ServiceNotch.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    /** Sends a system broadcast to the receivers that the manifest registers. */
    static void broadcast(String action) {
        app().sendBroadcast(new Intent(action));
        idle();
    }

    /** The class of the next service that the app started, or null when it started none; binding billing is passed over. */
    static String nextStartedService() {
        Intent started = shadowOf(app()).getNextStartedService();
        while (started != null && started.getComponent() == null) {
            started = shadowOf(app()).getNextStartedService();
        }
        return started == null ? null : started.getComponent().getClassName();
    }

    /** The overlay windows on the screen. */
    static List<View> overlays() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        List<View> overlays = new ArrayList<>();
        for (View view : windowManager.getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until billing's background work has answered, or five seconds pass. */
    static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            idle();
        }
    }
}
