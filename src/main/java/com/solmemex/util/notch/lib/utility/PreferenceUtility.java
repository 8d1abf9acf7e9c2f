package com.solmemex.util.notch.lib.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This is the static class whose all the methods and variable are
 * static. it helps to store, read different type of value in the
 * shared preference.
 *
 */
public class PreferenceUtility {

	/**
	 * The constant defines the string that is used by the methods of this class
	 * for Log information and Exceptions.
	 */
	private static final String TAG = "PreferenceUtility";

	/**
	 * The constant defines the string that is used by the shared preference name.
	 */
	private static final String KEY_SHARED_PREFERENCES = "COM_TFYS_UTIL_NOTCH.PREF";

	/**
	 * These strings are the stored key names; renaming one leaves the old value behind, and reads
	 * fall back to their defaults.
	 */
	public static final String KEY_FIRST_TIME = "COM_TFYS_UTIL_NOTCH.PREF.KEY.firsttime";
	public static final String KEY_PREMIUM = "COM_TFYS_UTIL_NOTCH.PREF.premium";
	public static final String KEY_ACTIVE = "COM_TFYS_UTIL_NOTCH.PREF.active";
	public static final String KEY_AUTO_START = "COM_TFYS_UTIL_NOTCH.PREF.autostart";
	public static final String KEY_NOTCH_STYLE = "COM_TFYS_UTIL_NOTCH.PREF.notchstyle";

	/**
	 * Saves the Boolean value in shared preference.
	 * @param context {@link Context} instance used to get instance of SharedPreferences and
	 *        SharedPreferences.Editor.
	 * @param key value of this parameter is a constant which is a key defined in shared preference.
	 * @param value value of the key which need to be stored in shared preference.
	 */
	public static void saveBooleanInSharedPreferences(final Context context, final String key, final boolean value)
	{
		// Every method opens the same file, COM_TFYS_UTIL_NOTCH.PREF; a value must be read with
		// the getter of the type it was saved with, or a ClassCastException is thrown.
		SharedPreferences sharedPreferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		// commit() writes to disk synchronously, so the value is on disk when this returns, at the
		// cost of blocking the calling thread; every save and remove here works the same way.
		editor.commit();
	}

	public static boolean readBooleanFromSharedPreferences(final Context context, final String key)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);

		// A missing key reads as false, so an unset flag and a saved false look the same.
		return sharedPreferences.getBoolean(key, false);
	}

	public static boolean readBooleanFromMultiSharedPreferences(final Context context, final String key)
	{
		// MODE_MULTI_PROCESS makes the platform reload the file from disk when it has changed, so
		// values written by another process are seen; MODE_PRIVATE readers keep their cached copy
		// once loaded.
		SharedPreferences sharedPreferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_MULTI_PROCESS);

		return sharedPreferences.getBoolean(key, false);
	}

	/**
	 * defaultValue is used only when the key is absent; a saved false still reads false.
	 */
	public static boolean readBooleanFromSharedPreferences(final Context context, final String key, final boolean defaultValue)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);

		return sharedPreferences.getBoolean(key, defaultValue);
	}


	/**
	 * Saves the Long value in shared preference.
	 * @param context {@link Context} instance used to get instance of SharedPreferences and
	 *        SharedPreferences.Editor.
	 * @param key value of this parameter is a constant which is a key defined in shared preference.
	 * @param value value of the key which need to be stored in shared preference.
	 */
	public static void saveLongInSharedPreferences(final Context context, final String key, final long value)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static long readLongFromSharedPreferences(final Context context, final String key)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);

		// A missing key reads as 0; use the overload with a default to tell an absent key from a
		// saved 0.
		return sharedPreferences.getLong(key, 0);
	}

	public static long readLongFromSharedPreferences(final Context context, final String key, final long defaultValue)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);

		return sharedPreferences.getLong(key, defaultValue);
	}

	/**
	 * Removes the values from shared preference.
	 * @param context {@link Context} instance used to get instance of SharedPreferences and
	 *        SharedPreferences.Editor.
	 * @param key value of this parameter is a constant which is a key defined in shared preference.
	 */
	public static void removeFromSharedPreferences(final Context context, final String key)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Removing a key that is absent does nothing; afterwards every read of it returns its
		// default.
		editor.remove(key);
		editor.commit();
	}

	/**
	 * Saves the Integer value in shared preference.
	 * @param context {@link Context} instance used to get instance of SharedPreferences and
	 *        SharedPreferences.Editor.
	 * @param key value of this parameter is a constant which is a key defined in shared preference.
	 * @param value value of the key which need to be stored in shared preference.
	 */
	public static void saveIntInSharedPreferences(Context context, String key, int value)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.commit();
	}

    /**
     * Reads the Integer value from shared preference associated with the key passed as parameter.
     * @param context {@link Context} instance used to get instance of SharedPreferences and
     *        SharedPreferences.Editor.
     * @param key value of this parameter is a constant which is a key defined in shared preference.
     * @return int Returns associated value to key from shared preference.
     */
    public static int readIntFromSharedPreferences(Context context, String key)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);

        return sharedPreferences.getInt(key, 0);
    }

    /**
     * Reads the Integer value from shared preference associated with the key passed as parameter.
     * @param context {@link Context} instance used to get instance of SharedPreferences and
     *        SharedPreferences.Editor.
     * @param key value of this parameter is a constant which is a key defined in shared preference.
     * @return int Returns associated value to key from shared preference.
     */
    public static int readIntFromSharedPreferences(Context context, String key, int defaultValue)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);

        return sharedPreferences.getInt(key, defaultValue);
    }

	/**
	 * Saves the String value in shared preference.
	 * @param context {@link Context} instance used to get instance of SharedPreferences and
	 *        SharedPreferences.Editor.
	 * @param key value of this parameter is a constant which is a key defined in shared preference.
	 * @param value value of the key which need to be stored in shared preference.
	 */
	public static void saveStringInSharedPreferences(Context context, String key, String value)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// A null value is treated as a remove, so a later read returns the default rather than
		// null.
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Reads the String value from shared preference associated with the key passed as parameter.
	 * @param context {@link Context} instance used to get instance of SharedPreferences and
	 *        SharedPreferences.Editor.
	 * @param key value of this parameter is a constant which is a key defined in shared preference.
	 * @return String Returns associated value to key from shared preference.
	 */
	public static String readStringFromSharedPreferences(Context context, String key)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);

		// A missing key reads as an empty string, never null.
		return sharedPreferences.getString(key, "");
	}

    /**
     * Reads the String value from shared preference associated with the key passed as parameter.
     * @param context {@link Context} instance used to get instance of SharedPreferences and
     *        SharedPreferences.Editor.
     * @param key value of this parameter is a constant which is a key defined in shared preference.
     * @return String Returns associated value to key from shared preference.
     */
    public static String readStringFromSharedPreferences(Context context, String key, String defaultValue)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);

        // defaultValue is returned unchanged when the key is missing, so passing null can yield
        // null.
        return sharedPreferences.getString(key, defaultValue);
    }

	/**
	 * Saves the Float value in shared preference.
	 * @param context {@link Context} instance used to get instance of SharedPreferences and
	 *        SharedPreferences.Editor.
	 * @param key value of this parameter is a constant which is a key defined in shared preference.
	 * @param value value of the key which need to be stored in shared preference.
	 */
	public static void saveFloatInSharedPreferences(Context context, String key, float value)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putFloat(key, value);
		editor.commit();
	}

	/**
	 * Reads the Float value from shared preference associated with the key passed as parameter.
	 * @param context {@link Context} instance used to get instance of SharedPreferences and
	 *        SharedPreferences.Editor.
	 * @param key value of this parameter is a constant which is a key defined in shared preference.
	 * @return float Returns associated value to key from shared preference.
	 */
	public static float readFloatFromSharedPreferences(Context context, String key)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences(KEY_SHARED_PREFERENCES, Context.MODE_PRIVATE);

		// A missing key reads as 0.0f.
		return sharedPreferences.getFloat(key, 0.00f);
	}
}
