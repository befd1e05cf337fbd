/*
 * Thin static layer over one SharedPreferences file that the settings classes and FilterAdapter
 * use for every read and write.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

/**
 * All values live in the one private preferences file "PrefPridatix". A null activity makes every
 * call a no-op or return null/false.
 */
public abstract class PrefsHelper
{
	public static void remove(Activity activity, String key)
	{
		if (activity == null)
			return;

		SharedPreferences prefs = activity.getSharedPreferences("PrefPridatix", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.remove(key);
		// commit writes to storage before returning; its success result is not checked.
		editor.commit();
	}

	public static String getString(Activity activity, String key)
	{
		if (activity == null)
			return null;

		return activity.getSharedPreferences("PrefPridatix", Context.MODE_PRIVATE).getString(key, null);
	}

	public static String getStringOrDefault(Activity activity, String key, String defValue)
	{
		// Unlike getString, an absent key yields defValue rather than null.
		if (activity == null)
			return null;

		return activity.getSharedPreferences("PrefPridatix", Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static boolean getBoolean(Activity activity, String key, boolean defValue)
	{
		// A null activity gives false even when defValue is true, so restoreChecked then unchecks
		// every field.
		if (activity == null)
			return false;

		SharedPreferences prefs = activity.getSharedPreferences("PrefPridatix", Context.MODE_PRIVATE);

		return prefs.getBoolean(key, defValue);
	}

	public static void putString(Activity activity, String key, String value)
	{
		if (activity == null)
			return;

		SharedPreferences prefs = activity.getSharedPreferences("PrefPridatix", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		// Passing a null value to SharedPreferences.Editor.putString removes the key, so e.g.
		// setPhoneLang(activity, null) behaves like remove.
		editor.putString(key, value);
		editor.commit();
	}

	public static void putBoolean(Activity activity, String key, boolean value)
	{
		if (activity == null)
			return;

		SharedPreferences prefs = activity.getSharedPreferences("PrefPridatix", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		// Stored as a real boolean, unlike the string-encoded AppSettings values, so it must be
		// read back through getBoolean.
		editor.commit();
	}
}
