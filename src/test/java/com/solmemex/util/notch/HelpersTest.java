/*
 * Exercises the preference helpers and the package lookup against the application Robolectric
 * provides fresh for each test, so every key starts absent and no package is installed.
 */
package com.solmemex.util.notch;

import android.content.Context;

import com.solmemex.util.notch.lib.utility.PreferenceUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.solmemex.util.notch.AndroidHost.app;
import static com.solmemex.util.notch.AndroidHost.install;
import static com.solmemex.util.notch.lib.utility.Utilities.isPackageExists;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void preferencesReadDefaultsForAbsentKeysAndWhatWasSaved() {
        Context context = app();
        // One-argument readers fall back to their built-in default, and the two-argument ones
        // return the default they are given.
        assertFalse(PreferenceUtility.readBooleanFromSharedPreferences(context, "absent"));
        assertTrue(PreferenceUtility.readBooleanFromSharedPreferences(context, "absent", true));
        assertEquals(0, PreferenceUtility.readLongFromSharedPreferences(context, "absent"));
        assertEquals(7, PreferenceUtility.readLongFromSharedPreferences(context, "absent", 7));
        assertEquals(0, PreferenceUtility.readIntFromSharedPreferences(context, "absent"));
        assertEquals(7, PreferenceUtility.readIntFromSharedPreferences(context, "absent", 7));
        assertEquals("", PreferenceUtility.readStringFromSharedPreferences(context, "absent"));
        assertEquals("none", PreferenceUtility.readStringFromSharedPreferences(context, "absent", "none"));
        assertEquals(0f, PreferenceUtility.readFloatFromSharedPreferences(context, "absent"), 0f);

        // Each saver writes one key under its own type. The reads below expect values that differ
        // from the readers' built-in defaults, so a missed write would show.
        PreferenceUtility.saveBooleanInSharedPreferences(context, "boolean", true);
        PreferenceUtility.saveLongInSharedPreferences(context, "long", 5L);
        PreferenceUtility.saveIntInSharedPreferences(context, "int", 3);
        PreferenceUtility.saveStringInSharedPreferences(context, "string", "saved");
        PreferenceUtility.saveFloatInSharedPreferences(context, "float", 1.5f);
        // The multi-preference boolean reader must see the value written by
        // saveBooleanInSharedPreferences.
        assertTrue(PreferenceUtility.readBooleanFromMultiSharedPreferences(context, "boolean"));
        assertEquals(5L, PreferenceUtility.readLongFromSharedPreferences(context, "long", 0));
        assertEquals(3, PreferenceUtility.readIntFromSharedPreferences(context, "int", 0));
        assertEquals("saved", PreferenceUtility.readStringFromSharedPreferences(context, "string"));
        assertEquals(1.5f, PreferenceUtility.readFloatFromSharedPreferences(context, "float"), 0f);

        PreferenceUtility.removeFromSharedPreferences(context, "boolean");
        // After removal the reader returns the default it is passed.
        assertTrue(PreferenceUtility.readBooleanFromSharedPreferences(context, "boolean", true));
    }

    @Test
    public void isPackageExistsGivesOneEntryOrTheVersionAfterIt() {
        // The lookup returns a one-element list holding 1 for an installed package; passing true
        // appends its versionCode, here giving [1, 3002850].
        install("com.facebook.katana", 3002850);
        assertEquals(Arrays.asList(1), isPackageExists(app(), "com.facebook.katana", false));
        assertEquals(Arrays.asList(1, 3002850), isPackageExists(app(), "com.facebook.katana", true));
    }
}
