/*
 * Launches the main screen through the launcher intent with the billing service bound, waits until
 * ActivityMain has logged anything, then prints every visible text depth-first and renders the
 * whole window into a PNG.
 */
package com.solmemex.util.notch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, run by the README's start command and not by the tests: Android launches the app, the
 * store's billing stand-in is bound, and the main screen's texts are printed and drawn to
 * target/screen-main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AndroidHost.bindStore(new InAppBillingService());
        View screen = AndroidHost.launch().getWindow().getDecorView();
        // Billing answers from background work, so the main looper is pumped until the first
        // ActivityMain log entry appears or the five-second limit runs out; the screenshot is
        // taken either way.
        AndroidHost.idleUntil(() -> !ShadowLog.getLogsForTag("ActivityMain").isEmpty());
        print(screen);
        // The bitmap takes the decor view's laid-out size, and NATIVE graphics mode is what makes
        // draw() produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or the stream constructor throws.
        File png = new File("target", "screen-main.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth-first; isShown() skips texts hidden by themselves or by any
     * ancestor.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
