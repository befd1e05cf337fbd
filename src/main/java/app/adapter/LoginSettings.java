/*
 * Reads and writes the login flag and the chosen tag language as strings in the shared preferences
 * file.
 */
package app.adapter;

import android.app.Activity;

import pridatix.NFC2.R;

import java.util.Locale;

public abstract class LoginSettings extends PrefsHelper
{
	public static boolean isLoggedIn(Activity activity)
	{
		try
		{
			// The flag is stored as "true" or "false"; parseBoolean(null) is false, so an unset
			// flag reads as logged out.
			return Boolean.parseBoolean( PrefsHelper.getString(activity, "pref_login") );
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public static String getTagLanguage(Activity activity)
	{
		String phoneLang = Locale.getDefault().getLanguage();
		// An unset preference defaults to the device language and so returns phoneLang; a stored
		// value is returned only if it matches one of the five language strings, otherwise
		// phoneLang is returned.
		String tagLang = PrefsHelper.getStringOrDefault(activity, "pref_tag_lang", phoneLang);

		if (tagLang.equals(activity.getString(R.string.prf_lng_default)))
			return phoneLang;
		else if (tagLang.equals(activity.getString(R.string.prf_lng_pl))
				|| tagLang.equals(activity.getString(R.string.prf_lng_en))
				|| tagLang.equals(activity.getString(R.string.prf_lng_no))
				|| tagLang.equals(activity.getString(R.string.prf_lng_ru))
				|| tagLang.equals(activity.getString(R.string.prf_lng_uk)))
			return tagLang;
		else
			return phoneLang;
	}

	public static void setLoggedIn(Activity activity, boolean value)
	{
		PrefsHelper.putString(activity, "pref_login", value ? "true" : "false");
	}

	public static void setTagLanguage(Activity activity, String value)
	{
		PrefsHelper.putString(activity, "pref_tag_lang", value);
	}
}
