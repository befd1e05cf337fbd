/*
 * Typed static accessors over PrefsHelper keys holding session, filter, sync and list-view state.
 * Setters turn numbers, booleans and dates into decimal or true/false text, and the matching
 * getters parse that text back. The TagSortId and DataSynchMil keys carry the current UserId as a
 * suffix, so their values are kept per user and depend on UserId having been stored first.
 */
package app.adapter;

import android.app.Activity;

import pridatix.NFC.Lib.MyDate;

import java.util.Date;

/**
 * Every value, numeric or not, is stored as a string, so getters parse it. A missing key makes
 * getString return null, and parseInt/parseLong throw, which is caught and mapped to the default.
 */
public abstract class AppSettings extends PrefsHelper
{
	/**
	 * Returns -1 rather than 0 when nothing is stored; TagListAdapter compares this value with
	 * each row's tag id to pick the focused row.
	 */
	public static int getTagListFocusId(Activity activity)
	{
		try
		{
			return Integer.parseInt( PrefsHelper.getString(activity,"TagListFocusId") );
		}
		catch (Exception e)
		{
			return -1;
		}
	}

	public static int getTagSortId(Activity activity)
	{
		try
		{
			// The key is built from the current user id, e.g. user 7 reads "TagSortId7"; with no
			// UserId stored getUserId gives 0 and the key becomes "TagSortId0".
			return Integer.parseInt( PrefsHelper.getString(activity,"TagSortId"+AppSettings.getUserId(activity)) );
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	public static int getTagsOkresLiDni(Activity activity)
	{
		try
		{
			return Integer.parseInt( PrefsHelper.getString(activity,"TagsOkresLiDni") );
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	public static int getUserId(Activity activity)
	{
		try
		{
			return Integer.parseInt( PrefsHelper.getString(activity,"UserId") );
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	public static String getUserImie(Activity activity)
	{
		try
		{
			// No parsing happens here, so a missing key returns null straight from getString
			// rather than through the catch.
			return PrefsHelper.getString(activity,"UserImie");
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static String getUserNazwisko(Activity activity)
	{
		try
		{
			return PrefsHelper.getString(activity,"UserNazwisko");
		}
		catch (Exception e)
		{
			return null;
		}
	}
	public static void setCertyfikat(Activity activity, String certyfikat)
	{
		PrefsHelper.putString(activity,"Certyfikat",certyfikat);
	}
	public static void setCurrentTagLng(Activity activity, String lng)
	{
		PrefsHelper.putString(activity,"CurrentTagLng",lng);
	}
	public static void setDataLastCertWrn(Activity activity, MyDate currentTime)
	{
		// Stored as the decimal text of currentTime.getMillis(), the form getDataLastCertWrn
		// parses back; a null argument throws NullPointerException before anything is written.
		PrefsHelper.putString(activity,"DataLastCertWrn",""+currentTime.getMillis());
	}
	public static void setDataSynchMil(Activity activity, long dataSynchMil)
	{
		// The suffix is read at call time, so a sync time saved for user 7 goes to "DataSynchMil7"
		// and is not seen once UserId holds another value.
		PrefsHelper.putString(activity,"DataSynchMil"+AppSettings.getUserId(activity),""+dataSynchMil);
	}
	public static void setFiltrDataDo(Activity activity, MyDate dateTo)
	{
		PrefsHelper.putString(activity,"FiltrDataDo",""+dateTo.getMillis());
	}
	public static void setFiltrDataOd(Activity activity, MyDate dateFrom)
	{
		PrefsHelper.putString(activity,"FiltrDataOd",""+dateFrom.getMillis());
	}
	public static void setFiltrText(Activity activity, String filtrText)
	{
		// Concatenating with "" stores a null argument as the text "null", which getFiltrText then
		// returns as is.
		PrefsHelper.putString(activity,"FiltrText",""+filtrText);
	}
	public static void setFirmaId(Activity activity, int firmaId)
	{
		PrefsHelper.putString(activity,"FirmaId",""+firmaId);
	}
	public static void setFirmaNadzorSelId(Activity activity, int firmaNadzorId)
	{
		PrefsHelper.putString(activity,"FirmaNadzorSelId",""+firmaNadzorId);
	}
	public static void setLastUserId(Activity activity, int lastuserid)
	{
		PrefsHelper.putString(activity,"LastUserId",""+lastuserid);
	}
	public static void setNrWersji(Activity activity, int nrwersji)
	{
		PrefsHelper.putString(activity,"NrWersji",""+nrwersji);
	}
	public static void setPhoneLang(Activity activity, String phonelang)
	{
		PrefsHelper.putString(activity,"PhoneLang",phonelang);
	}
	public static void setResetDb(Activity activity, boolean reset)
	{
		// Written as "true" or "false" so that Boolean.parseBoolean in getResetDb reads it back.
		PrefsHelper.putString(activity,"ResetDb",(reset?"true":"false"));
	}
	public static void setTagListFocusId(Activity activity, int id)
	{
		PrefsHelper.putString(activity,"TagListFocusId",""+id);
	}
	public static void setTagSortId(Activity activity, int id)
	{
		// getUserId is consulted here too, so calling this before setUserId files the sort id
		// under suffix 0.
		PrefsHelper.putString(activity,"TagSortId"+AppSettings.getUserId(activity),""+id);
	}
	public static void setTagsOkresLiDni(Activity activity, int tagsokreslidni)
	{
		PrefsHelper.putString(activity,"TagsOkresLiDni",""+tagsokreslidni);
	}
	public static void setUserId(Activity activity, int userId)
	{
		PrefsHelper.putString(activity,"UserId",""+userId);
	}
	public static void setUserImie(Activity activity, String userImie)
	{
		// As in setFiltrText, a null name is stored as the text "null".
		PrefsHelper.putString(activity,"UserImie",""+userImie);
	}
	public static void setUserNazwisko(Activity activity, String userNazwisko)
	{
		PrefsHelper.putString(activity,"UserNazwisko",""+userNazwisko);
	}
	public static void clearCertyfikat(Activity activity)
	{
		PrefsHelper.remove(activity,"Certyfikat");
	}
	public static void clearFiltrDataDo(Activity activity)
	{
		PrefsHelper.remove(activity,"FiltrDataDo");
	}
	public static void clearFiltrDataOd(Activity activity)
	{
		PrefsHelper.remove(activity,"FiltrDataOd");
	}
	public static void clearFirmaId(Activity activity)
	{
		PrefsHelper.remove(activity,"FirmaId");
	}
	public static void clearFirmaNadzorSelId(Activity activity)
	{
		PrefsHelper.remove(activity,"FirmaNadzorSelId");
	}
	public static void clearTagListFocusId(Activity activity)
	{
		PrefsHelper.remove(activity,"TagListFocusId");
	}
	public static void clearUserId(Activity activity)
	{
		// Later per-user lookups then use suffix 0; values already saved under the old user's
		// suffix stay in the file.
		PrefsHelper.remove(activity,"UserId");
	}
	public static String getCertyfikat(Activity activity)
	{
		// There is no try block here; a missing key simply gives null.
		return PrefsHelper.getString(activity,"Certyfikat");
	}
	public static String getCurrentTagLng(Activity activity)
	{
		return PrefsHelper.getString(activity,"CurrentTagLng");
	}
	public static MyDate getDataLastCertWrn(Activity activity)
	{
		try
		{
			return new MyDate(Long.parseLong(PrefsHelper.getString(activity, "DataLastCertWrn")));
		}
		catch (Exception e)
		{
			// The cast selects MyDate's Date constructor; this path is taken for a missing key,
			// since parseLong(null) throws NumberFormatException, or for non-numeric text.
			return new MyDate((Date)null);
		}
	}
	public static long getDataSynchMil(Activity activity)
	{
		try
		{
			return Long.parseLong( PrefsHelper.getString(activity,"DataSynchMil"+AppSettings.getUserId(activity)) );
		}
		catch (Exception e)
		{
			// 0 means no sync time is stored under the current user's key.
			return 0l;
		}
	}
	public static MyDate getFiltrDataDo(Activity activity)
	{
		try
		{
			return new MyDate(Long.parseLong(PrefsHelper.getString(activity, "FiltrDataDo")));
		}
		catch (Exception e)
		{
			return new MyDate((Date)null);
		}
	}
	public static MyDate getFiltrDataOd(Activity activity)
	{
		try
		{
			return new MyDate(Long.parseLong(PrefsHelper.getString(activity,"FiltrDataOd")));
		}
		catch (Exception e)
		{
			return new MyDate((Date)null);
		}
	}
	public static String getFiltrText(Activity activity)
	{
		try
		{
			// A missing key yields null here, not "zz"; the fallback applies only when the lookup
			// itself throws.
			return (PrefsHelper.getString(activity, "FiltrText"));
		}
		catch (Exception e)
		{
			return "zz";
		}
	}
	public static int getFirmaId(Activity activity)
	{
		try
		{
			return Integer.parseInt( PrefsHelper.getString(activity,"FirmaId") );
		}
		catch (Exception e)
		{
			return 0;
		}
	}
	public static int getFirmaNadzorSelId(Activity activity)
	{
		try
		{
			return Integer.parseInt( PrefsHelper.getString(activity,"FirmaNadzorSelId") );
		}
		catch (Exception e)
		{
			// An unset or non-numeric selection falls back to the stored FirmaId, and with neither
			// key set the result is 0.
			return getFirmaId(activity);
		}
	}
	public static int getLastUserId(Activity activity)
	{
		try
		{
			return Integer.parseInt( PrefsHelper.getString(activity,"LastUserId") );
		}
		catch (Exception e)
		{
			return 0;
		}
	}
	public static int getNrWersji(Activity activity)
	{
		try
		{
			return Integer.parseInt( PrefsHelper.getString(activity,"NrWersji") );
		}
		catch (Exception e)
		{
			return 0;
		}
	}
	public static String getPhoneLang(Activity activity)
	{
		try
		{
			return PrefsHelper.getString(activity,"PhoneLang");
		}
		catch (Exception e)
		{
			return null;
		}
	}
	public static boolean getResetDb(Activity activity)
	{
		try
		{
			// parseBoolean(null) is false, so a missing key also returns false without reaching
			// the catch.
			return Boolean.parseBoolean(PrefsHelper.getString(activity, "ResetDb"));
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
