/*
 * Follows the billing path of ActivityMain against a bound billing service, or none at all.
 * Results are judged by ActivityMain's log entries, the KEY_PREMIUM preference and the ad banner.
 * Billing replies arrive from background work, so each test pumps the main looper with idleUntil
 * until the expected sign appears, then asserts.
 */
package com.solmemex.util.notch;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.android.vending.billing.InAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static com.solmemex.util.notch.AndroidHost.app;
import static com.solmemex.util.notch.AndroidHost.bindStore;
import static com.solmemex.util.notch.AndroidHost.idleUntil;
import static com.solmemex.util.notch.AndroidHost.launch;
import static com.solmemex.util.notch.AndroidHost.setServiceNotchRunning;
import static com.solmemex.util.notch.lib.utility.PreferenceUtility.KEY_PREMIUM;
import static com.solmemex.util.notch.lib.utility.PreferenceUtility.readBooleanFromSharedPreferences;
import static com.solmemex.util.notch.lib.utility.PreferenceUtility.saveBooleanInSharedPreferences;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    @Test
    public void buyPremiumSendsThePurchaseToTheStoreAndLogsItsRefusal() throws Exception {
        final List<String> asked = new ArrayList<>();
        // The anonymous service records each product id it is asked for, then lets the base class
        // answer, which the app logs as a purchase error.
        bindStore(new InAppBillingService() {
            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                asked.add(sku);
                return super.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
            }
        });
        ActivityMain activity = launch();

        activity.findViewById(R.id.wrapper_buy_premium).performClick();
        idleUntil(() -> logged(Log.ERROR, "In-app purchase error"));

        // Exactly one purchase was requested, for the pro product id.
        assertEquals(1, asked.size());
        assertEquals("com.solmemex.util.notch.pro", asked.get(0));
        assertTrue(logged(Log.ERROR, "In-app purchase error"));
    }

    @Test
    public void storeAnswerOverwritesStoredPremiumAndBringsTheAdsBack() throws Exception {
        // Premium is stored as true before launch, so the store's not-purchased answer has to
        // overwrite it and bring the banner back.
        saveBooleanInSharedPreferences(app(), KEY_PREMIUM, true);
        bindStore(new InAppBillingService());
        final View banner = launch().findViewById(R.id.adview_setting_banner);

        idleUntil(() -> banner.getVisibility() == View.VISIBLE);

        assertTrue(logged(Log.INFO, "In-app not purchased"));
        // Default true: getting false here means the answer wrote false rather than just removing
        // the key.
        assertFalse(readBooleanFromSharedPreferences(app(), KEY_PREMIUM, true));
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void premiumStaysWithoutAdsWhenBillingIsUnsupported() throws Exception {
        // No service is bound here, so billing reports unsupported and the stored premium flag is
        // left as it was.
        saveBooleanInSharedPreferences(app(), KEY_PREMIUM, true);
        ActivityMain activity = launch();

        idleUntil(() -> logged(Log.INFO, "In-app purchase not supported"));

        assertTrue(readBooleanFromSharedPreferences(app(), KEY_PREMIUM));
        assertEquals(View.GONE, activity.findViewById(R.id.adview_setting_banner).getVisibility());
        // With the service listed as running, stopping it as a premium user must log no
        // interstitial.
        setServiceNotchRunning();
        activity.stopService();
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
    }

    /**
     * True when any ActivityMain log entry has exactly this level and message.
     */
    private static boolean logged(int type, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ActivityMain")) {
            if (item.type == type && item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }
}
