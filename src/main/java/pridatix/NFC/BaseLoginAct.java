package pridatix.NFC;

import android.content.Intent;
import android.os.Bundle;

import app.common.AppUtils;
import app.common.RangeTracker;
import app.common.ToastUtils;
import app.nfc.model.DateDifference;

/**
 * Base of the screens behind login: each checks the session when created.
 */
public class BaseLoginAct extends BaseAct
{
	/**
	 * Request code of the login screen; SynchroActivity.onActivityResult takes it as the login return.
	 */
	public final static int	LOGIN_CODE	= 1;
	/**
	 * Set while the login screen opened by checkLogin has not returned, so a second check does not
	 * open it again.
	 */
	public boolean			loginOpen	= false;

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		checkLogin();
	}

	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == LOGIN_CODE)
			loginOpen = false;
	}

	/**
	 * Logged out or with a certificate over 8 days old the login screen opens and the result is
	 * false; in the last day of the certificate the time left is shown.
	 */
	public boolean checkLogin ()
	{
		RangeTracker rt = new RangeTracker();
		AppUtils.CertStatus status = isLoggedIn() ? AppUtils.checkCertificate(this, rt) : AppUtils.CertStatus.CERT_ERROR;
		if (status == AppUtils.CertStatus.CERT_ERROR)
		{
			if (!loginOpen)
			{
				loginOpen = true;
				startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_CODE);
			}
			return false;
		}
		if (status == AppUtils.CertStatus.CERT_WARNING)
		{
			DateDifference left = (DateDifference) rt.get();
			int hours = (int) left.inHours();
			ToastUtils.showToast(this, hours < 1 ? AppUtils.certExpiryMinutesText(this, (int) left.inMinutes())
					: AppUtils.certExpiryHoursText(this, hours));
		}
		return true;
	}
}
