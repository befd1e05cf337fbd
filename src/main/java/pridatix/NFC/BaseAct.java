package pridatix.NFC;

import android.app.Activity;
import android.nfc.NfcAdapter;

import app.adapter.AppSettings;
import app.adapter.LoginSettings;
import app.common.NfcUtils;

/**
 * Base of the app's screens: NFC foreground dispatch while resumed, so a tag touched while a
 * screen is open reaches its onNewIntent, and the session's stored data.
 */
public class BaseAct extends Activity
{
	public NfcAdapter nfcAdapter;

	@Override
	public void onResume ()
	{
		super.onResume();
		NfcUtils.enableForegroundDispatch(this, nfcAdapter);
	}

	@Override
	public void onPause ()
	{
		NfcUtils.disableForegroundDispatch(this, nfcAdapter);
		super.onPause();
	}

	public boolean isLoggedIn ()
	{
		return LoginSettings.isLoggedIn(this);
	}

	public boolean hasLocalData ()
	{
		return AppSettings.getCertyfikat(this) != null || AppSettings.getUserId(this) != 0;
	}

	public void clearLocalData ()
	{
		AppSettings.clearCertyfikat(this);
		AppSettings.clearUserId(this);
		AppSettings.clearFirmaId(this);
		AppSettings.clearFirmaNadzorSelId(this);
	}
}
