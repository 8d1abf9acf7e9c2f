/*
 * Drives the main screen's switches and rows the way a user taps them. It follows the effects
 * through preferences, the queues of started and stopped services, toasts, logs and the window
 * manager's overlay views. Tests that do not grant overlay permission run with it denied. The main
 * looper is idled after each tap so that posted work, such as starting a service, runs before the
 * assertions.
 */
package com.solmemex.util.notch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solmemex.util.notch.lib.service.ServiceNotch;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import static com.solmemex.util.notch.AndroidHost.app;
import static com.solmemex.util.notch.AndroidHost.broadcast;
import static com.solmemex.util.notch.AndroidHost.idle;
import static com.solmemex.util.notch.AndroidHost.launch;
import static com.solmemex.util.notch.AndroidHost.nextStartedService;
import static com.solmemex.util.notch.AndroidHost.overlays;
import static com.solmemex.util.notch.AndroidHost.setServiceNotchRunning;
import static com.solmemex.util.notch.lib.utility.PreferenceUtility.KEY_ACTIVE;
import static com.solmemex.util.notch.lib.utility.PreferenceUtility.KEY_NOTCH_STYLE;
import static com.solmemex.util.notch.lib.utility.PreferenceUtility.readBooleanFromSharedPreferences;
import static com.solmemex.util.notch.lib.utility.PreferenceUtility.readIntFromSharedPreferences;
import static com.solmemex.util.notch.lib.utility.PreferenceUtility.saveBooleanInSharedPreferences;
import static com.solmemex.util.notch.lib.utility.PreferenceUtility.saveIntInSharedPreferences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest {

    private static final String SERVICE = ServiceNotch.class.getName();

    @Test
    public void activateWithPermissionStoresActiveAndStartsService() {
        ShadowSettings.setCanDrawOverlays(true);
        ActivityMain activity = launch();

        // Checking the switch fires its listener, which stores KEY_ACTIVE and starts ServiceNotch.
        switchOf(activity, R.id.switch_activate_lockscreen).setChecked(true);
        idle();

        assertTrue(readBooleanFromSharedPreferences(app(), KEY_ACTIVE));
        assertEquals(SERVICE, nextStartedService());
    }

    @Test
    public void activateWithoutPermissionTurnsTheSwitchBackOff() {
        SwitchButton activate = switchOf(launch(), R.id.switch_activate_lockscreen);

        activate.setChecked(true);
        idle();

        // No permission was granted in this test, so the listener refuses, shows a toast and
        // unchecks the switch.
        assertEquals("Please grant permission.", ShadowToast.getTextOfLatestToast());
        assertFalse(activate.isChecked());
        // Reading with default true and getting false shows that false was actually stored, not
        // just left absent.
        assertFalse(readBooleanFromSharedPreferences(app(), KEY_ACTIVE, true));
        assertNull(nextStartedService());
    }

    @Test
    public void deactivateStopsServiceRemovesOverlayAndShowsInterstitial() {
        ShadowSettings.setCanDrawOverlays(true);
        saveBooleanInSharedPreferences(app(), KEY_ACTIVE, true);
        ActivityMain activity = launch();
        // The service is created directly, which adds its overlay, and is then listed as running
        // so the activity finds it when the switch turns off.
        Robolectric.buildService(ServiceNotch.class).create();
        setServiceNotchRunning();
        assertEquals(1, overlays().size());

        switchOf(activity, R.id.switch_activate_lockscreen).setChecked(false);
        idle();

        assertFalse(readBooleanFromSharedPreferences(app(), KEY_ACTIVE, true));
        assertEquals(SERVICE, shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertTrue(overlays().isEmpty());
        // The interstitial is checked through the first InterstitialAd log entry: "show " followed
        // by the interstitial ad unit id.
        assertEquals("show " + app().getString(R.string.ad_unit_id_interstitial), ShadowLog.getLogsForTag("InterstitialAd").get(0).msg);
    }

    @Test
    public void autoStartSwitchStoresTheFlagThatBootReads() {
        ShadowSettings.setCanDrawOverlays(true);
        saveBooleanInSharedPreferences(app(), KEY_ACTIVE, true);
        SwitchButton autoStart = switchOf(launch(), R.id.switch_auto_start);
        // Launching with KEY_ACTIVE set may already start the service, so the queue is cleared to
        // leave the boot broadcasts as the only source.
        shadowOf(app()).clearStartedServices();

        autoStart.setChecked(true);
        idle();
        // The switch writes KEY_AUTO_START, which the boot receiver reads: when it is on the
        // service starts, and when it is off nothing starts.
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(SERVICE, nextStartedService());

        autoStart.setChecked(false);
        idle();
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertNull(nextStartedService());
    }

    @Test
    public void permissionRowAsksForTheScreenAndStartsServiceOnReturn() {
        ActivityMain activity = launch();

        activity.findViewById(R.id.wrapper_permission).performClick();
        // The row asks for the system overlay-permission screen for this package with
        // startActivityForResult.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        assertEquals(Uri.parse("package:" + app().getPackageName()), asked.intent.getData());

        ShadowSettings.setCanDrawOverlays(true);
        // The result code is cancelled, yet the service still starts, so the start follows the
        // granted permission and not the code.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertEquals(SERVICE, nextStartedService());

        activity.findViewById(R.id.wrapper_permission).performClick();
        // A second tap, once permission is granted, shows a toast saying so.
        assertEquals("Permission is already granted!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionRowWithoutTheScreenToastsError() {
        ActivityMain activity = launch();
        // With checkActivities on, Robolectric makes starting an unresolvable activity throw, so
        // the row must handle the missing settings screen and show error_overlay.
        shadowOf(app()).checkActivities(true);

        activity.findViewById(R.id.wrapper_permission).performClick();

        assertEquals(app().getString(R.string.error_overlay), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void styleChoiceIsStoredShownAndDrawnByTheRestartedService() {
        ShadowSettings.setCanDrawOverlays(true);
        saveBooleanInSharedPreferences(app(), KEY_ACTIVE, true);
        saveIntInSharedPreferences(app(), KEY_NOTCH_STYLE, 1);
        ActivityMain activity = launch();
        // Launching may start the active service, so the queue is cleared to keep only the restart
        // that the style choice causes.
        shadowOf(app()).clearStartedServices();

        activity.findViewById(R.id.wrapper_style).performClick();
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog offers eight styles and preselects the stored one, index 1.
        assertEquals(8, dialog.getItems().size());
        assertEquals(1, dialog.getSelectedIndex());
        RecyclerView items = dialog.getRecyclerView();
        // Tapping the row at index 3 must store 3, update the style label and restart the service.
        items.getChildAt(3).performClick();
        idle();

        assertEquals(3, readIntFromSharedPreferences(app(), KEY_NOTCH_STYLE));
        assertEquals("INFINITY O", ((TextView) activity.findViewById(R.id.text_notch_style)).getText().toString());
        assertEquals(SERVICE, nextStartedService());
        // A newly created service instance shows the overlay it draws for the stored style 3.
        Robolectric.buildService(ServiceNotch.class).create();
        assertEquals("infinity_o", overlays().get(0).getTag());
    }

    /**
     * Finds a switch by id; the cast fails if that view is not a SwitchButton.
     */
    private static SwitchButton switchOf(ActivityMain activity, int id) {
        return (SwitchButton) activity.findViewById(id);
    }
}
