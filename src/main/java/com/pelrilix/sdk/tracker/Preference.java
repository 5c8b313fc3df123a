/*
 * Static wrappers over one private SharedPreferences file; each put opens an editor and calls
 * apply, so the value is in memory at once and written to disk in the background, and each get
 * returns the caller's default when the key is absent.
 */
package com.pelrilix.sdk.tracker;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The tracker's cached values, in a SharedPreferences file of their own. Writing a null string
 * removes the key.
 */
public final class Preference
{
	private static final String FILE_NAME = "pelrilix_tracker";

	private Preference()
	{
	}

	private static SharedPreferences prefs(Context context)
	{
		// getSharedPreferences returns the same cached instance for a file name within a process,
		// so calling it on every access does not reload the file.
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void putString(String key, String value, Context context)
	{
		prefs(context).edit().putString(key, value).apply();
	}

	public static String getString(String key, String defValue, Context context)
	{
		return prefs(context).getString(key, defValue);
	}

	public static void putInt(String key, int value, Context context)
	{
		prefs(context).edit().putInt(key, value).apply();
	}

	/**
	 * getInt throws ClassCastException when the key holds another type, for example after putLong
	 * with the same key.
	 */
	public static int getInt(String key, int defValue, Context context)
	{
		return prefs(context).getInt(key, defValue);
	}

	public static void putLong(String key, long value, Context context)
	{
		prefs(context).edit().putLong(key, value).apply();
	}

	public static long getLong(String key, long defValue, Context context)
	{
		return prefs(context).getLong(key, defValue);
	}

	public static void putBoolean(String key, boolean value, Context context)
	{
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static boolean getBoolean(String key, boolean defValue, Context context)
	{
		return prefs(context).getBoolean(key, defValue);
	}
}
