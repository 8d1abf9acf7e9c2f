/*
 * Taps each informational row of the main screen and checks the intent it starts. opened reads the
 * address that a view intent carries, and emailIn unpacks the email chooser. The back button's
 * two-press exit is timed in real time.
 */
package com.solmemex.util.notch;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.solmemex.util.notch.AndroidHost.app;
import static com.solmemex.util.notch.AndroidHost.install;
import static com.solmemex.util.notch.AndroidHost.launch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RowsTest {

    @Test
    public void rateOtherAppsAndPrivacyRowsOpenTheirAddresses() {
        ActivityMain activity = launch();

        // The rate row appends this package's name to app_market_uri.
        assertEquals(app().getString(R.string.app_market_uri) + app().getPackageName(), opened(activity, R.id.wrapper_rate_app));
        assertEquals(app().getString(R.string.view_other_apps_uri), opened(activity, R.id.wrapper_other_apps));
        assertEquals(app().getString(R.string.view_privacy_policy_url), opened(activity, R.id.wrapper_privacy_policy));
    }

    @Test
    public void likeUsOpensTheFormThatTheInstalledFacebookAppReads() {
        ActivityMain activity = launch();
        String url = app().getString(R.string.join_facebook_url);

        // Before the package is installed, the row opens join_facebook_url itself.
        assertEquals(url, opened(activity, R.id.wrapper_like_us));
        // Version 3002849 gets join_facebook_uri, while 3002850 gets join_facebook_uri_new
        // followed by the web address, so the switch between the two forms lies between those
        // versions.
        install("com.facebook.katana", 3002849);
        assertEquals(app().getString(R.string.join_facebook_uri), opened(activity, R.id.wrapper_like_us));
        install("com.facebook.katana", 3002850);
        assertEquals(app().getString(R.string.join_facebook_uri_new) + url, opened(activity, R.id.wrapper_like_us));
    }

    @Test
    public void emailUsOpensAChooserForAnEmailToTheDeveloper() {
        ActivityMain activity = launch();

        activity.findViewById(R.id.wrapper_email_us).performClick();

        // The row starts a chooser rather than the email itself; emailIn checks the address before
        // the subject is read.
        Intent email = emailIn(shadowOf(activity).getNextStartedActivity());
        assertEquals(app().getString(R.string.app_name), email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void exitRowFinishes() {
        ActivityMain activity = launch();

        activity.findViewById(R.id.wrapper_exit).performClick();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesOnlyOnASecondPressWithinTwoSeconds() throws InterruptedException {
        ActivityMain activity = launch();

        // The first press shows app_exit_click and opens the two-second window.
        activity.onBackPressed();
        assertEquals(app().getString(R.string.app_exit_click), ShadowToast.getTextOfLatestToast());
        // Sleeping 2001 ms lets the window lapse, so the next press counts as a first press again:
        // another toast, two in all, and no finish.
        Thread.sleep(2001);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());

        // This press comes within two seconds of the previous one, so the activity finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The email inside a chooser titled app_complete_action, checked to be addressed to dev_email. */
    static Intent emailIn(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app().getString(R.string.app_complete_action), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The email travels inside the chooser as its EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // The message/rfc822 type limits the chooser to apps that handle email.
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[]{app().getString(R.string.dev_email)}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        return email;
    }

    /**
     * Requires ACTION_VIEW and returns the data string. If the row started nothing, the null
     * intent makes the test fail.
     */
    private static String opened(ActivityMain activity, int row) {
        activity.findViewById(row).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }
}
