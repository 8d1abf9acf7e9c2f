/*
 * Launches ActivityMain step by step from the launcher intent and checks its state right after
 * creation and again once it is visible: the stored style's name, the application singleton, and
 * which rows show.
 */
package com.solmemex.util.notch;

import android.view.View;
import android.widget.TextView;

import com.solmemex.util.notch.lib.utility.PreferenceUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.solmemex.util.notch.AndroidHost.app;
import static com.solmemex.util.notch.AndroidHost.launcher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsSettingsWithStoredStyleAndLoadsAds() {
        PreferenceUtility.saveIntInSharedPreferences(app(), PreferenceUtility.KEY_NOTCH_STYLE, 5);

        // Only create() has run here, so the banner is checked before start and resume; it is
        // expected to be gone at this point and visible after visible().
        ActivityController<ActivityMain> launched = launcher().create();
        ActivityMain activity = launched.get();
        View banner = activity.findViewById(R.id.adview_setting_banner);
        assertEquals(View.GONE, banner.getVisibility());
        launched.start().resume().visible();

        assertSame(app(), MainApplication.getInstance());
        // Style 5 was stored before launch, so the style row must show that style's name, read
        // back from preferences.
        assertEquals("P3 XL", ((TextView) activity.findViewById(R.id.text_notch_style)).getText().toString());
        int[] shown = {R.id.switch_activate_lockscreen, R.id.switch_auto_start, R.id.wrapper_permission, R.id.wrapper_style,
                R.id.wrapper_buy_premium, R.id.wrapper_rate_app, R.id.wrapper_like_us, R.id.wrapper_other_apps,
                R.id.wrapper_privacy_policy, R.id.wrapper_email_us, R.id.wrapper_exit, R.id.adview_setting_banner};
        for (int id : shown) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }
}
