/*
 * Checks when the boot receiver starts ServiceNotch. Each test broadcasts a system action, then
 * reads the queue of started services. nextStartedService consumes one entry, so every assertion
 * sees only what the last broadcast caused.
 */
package com.solmemex.util.notch;

import android.content.Intent;

import com.solmemex.util.notch.lib.service.ServiceNotch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import static com.solmemex.util.notch.AndroidHost.app;
import static com.solmemex.util.notch.AndroidHost.broadcast;
import static com.solmemex.util.notch.AndroidHost.nextStartedService;
import static com.solmemex.util.notch.lib.utility.PreferenceUtility.KEY_ACTIVE;
import static com.solmemex.util.notch.lib.utility.PreferenceUtility.KEY_AUTO_START;
import static com.solmemex.util.notch.lib.utility.PreferenceUtility.saveBooleanInSharedPreferences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

    private static final String SERVICE = ServiceNotch.class.getName();

    /**
     * Every test begins with overlay permission granted and the overlay marked active; a test
     * undoes one of these to see the receiver refuse.
     */
    @Before
    public void activeWithPermission() {
        ShadowSettings.setCanDrawOverlays(true);
        saveBooleanInSharedPreferences(app(), KEY_ACTIVE, true);
    }

    @Test
    public void bootStartsTheActiveServiceOnlyWithAutoStart() {
        // Without KEY_AUTO_START stored, boot completion starts nothing even though the overlay is
        // active.
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertNull(nextStartedService());

        saveBooleanInSharedPreferences(app(), KEY_AUTO_START, true);
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(SERVICE, nextStartedService());
    }

    @Test
    public void packageReplacedStartsTheActiveServiceWithoutAutoStart() {
        // A package update restarts the active service even though KEY_AUTO_START was never saved.
        broadcast(Intent.ACTION_MY_PACKAGE_REPLACED);
        assertEquals(SERVICE, nextStartedService());
    }

    @Test
    public void withoutPermissionToastsErrorAndWhenInactiveDoesNothing() {
        // With permission revoked, the receiver shows error_start_service instead of starting,
        // even though KEY_ACTIVE is still true.
        ShadowSettings.setCanDrawOverlays(false);
        broadcast(Intent.ACTION_MY_PACKAGE_REPLACED);
        assertNull(nextStartedService());
        assertEquals(app().getString(R.string.error_start_service), ShadowToast.getTextOfLatestToast());

        ShadowSettings.setCanDrawOverlays(true);
        // Restoring permission but storing KEY_ACTIVE as false leaves the receiver silent.
        saveBooleanInSharedPreferences(app(), KEY_ACTIVE, false);
        broadcast(Intent.ACTION_MY_PACKAGE_REPLACED);
        assertNull(nextStartedService());
    }
}
