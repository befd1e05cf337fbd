/*
 * Tests logging in, the session check made when the sync screen opens, the clearing of the session
 * when the main menu is left, and the login error messages. openSynchro() clicks the synchro
 * button and returns the LoginActivity that the sync screen starts, or null when the session
 * passes. cert() builds a certificate issued a chosen time ago, so expiry warnings can be checked
 * at set ages. After each flow the results are read from AppSettings, LoginSettings and
 * NfcDatabase.
 */
package pridatix.NFC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Flow.dialogText;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.adapter.AppSettings;
import app.adapter.LoginSettings;
import app.common.AppUtils;
import app.common.CertDecoder;
import app.common.WorkerThreadHolder;
import app.database.NfcDatabase;
import pridatix.NFC2.R;
import support.Flow;
import support.ServerTest;

/** Jobs 2-4: log in, session check, leaving while logged out; then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class LoginSessionTest extends ServerTest {
    /**
     * Millisecond spans used to age certificates.
     */
    static final long MIN = 60_000L, HOUR = 60 * MIN, DAY = 24 * HOUR;

    /** Main menu's synchro button: the sync screen, then the login screen it opens (request code 1), or null. */
    static LoginActivity openSynchro(MainActivity main) {
        main.findViewById(R.id.bt_synchro).performClick();
        SynchroActivity sync = Flow.next(main, SynchroActivity.class).get();
        // No started activity means the stored session was accepted and no login was asked for.
        if (shadowOf(sync).peekNextStartedActivity() == null)
            return null;
        assertEquals(BaseLoginAct.LOGIN_CODE, shadowOf(sync).peekNextStartedActivityForResult().requestCode);
        return Flow.next(sync, LoginActivity.class).get();
    }

    /** A certificate of the stand-in's layout issued ageMillis ago. */
    static String cert(long ageMillis) throws Exception {
        // 116 bytes of spaces, whose first 14 hold the issue time as yyyyMMddHHmmss, are
        // Base64-encoded and then encrypted with CertDecoder's default key.
        byte[] b = new byte[116];
        Arrays.fill(b, (byte) ' ');
        // The issue time is formatted in the default time zone, from the current clock less the
        // requested age.
        String t = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() - ageMillis));
        System.arraycopy(t.getBytes(), 0, b, 0, 14);
        return new CertDecoder().encryptWithDefaultKey(Base64.getEncoder().encodeToString(b));
    }

    @Test
    public void logInStoresTheSession() throws Exception {
        MainActivity main = Flow.startMain().get();
        LoginActivity login = openSynchro(main);
        Flow.login(login, "jkowalski", "haslo123");
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(101, AppSettings.getUserId(main));
        assertEquals(1, AppSettings.getFirmaId(main));
        assertEquals("jkowalski", server.certs.get(AppSettings.getCertyfikat(main)).getString("Login"));
        assertEquals("Jan Kowalski", AppSettings.getUserImie(main) + " " + AppSettings.getUserNazwisko(main));
        NfcDatabase db = new NfcDatabase(main);
        assertEquals("Budmax Sp. z o.o.", db.getFirmName(1));
        assertEquals("Elektro-Serwis S.A.", db.getFirmName(2));
        assertTrue(LoginSettings.isLoggedIn(main));
    }

    @Test
    public void sessionCheckOpensLoginOrWarns() throws Exception {
        MainActivity main = Flow.startMain().get();
        Flow.login(openSynchro(main), "jkowalski", "haslo123");
        assertNull(openSynchro(main));
        assertNull(ShadowToast.getTextOfLatestToast());

        // An age of 7 days 11 h 30 min warns of 12 hours left. An age of 8 days less 30 min warns
        // of 29 minutes, since a little time passes before the check. At 8 days plus an hour the
        // login screen opens, so the expiry falls near 8 days after issue.
        AppSettings.setCertyfikat(main, cert(7 * DAY + 11 * HOUR + 30 * MIN));
        assertNull(openSynchro(main));
        assertEquals(AppUtils.certExpiryHoursText(main, 12), ShadowToast.getTextOfLatestToast());
        AppSettings.setCertyfikat(main, cert(8 * DAY - 30 * MIN));
        assertNull(openSynchro(main));
        assertEquals(AppUtils.certExpiryMinutesText(main, 29), ShadowToast.getTextOfLatestToast());
        AppSettings.setCertyfikat(main, cert(8 * DAY + HOUR));
        assertTrue(openSynchro(main) != null);
    }

    @Test
    public void leavingMainClearsSessionOnlyWhenLoggedOut() {
        ActivityController<MainActivity> menu = Flow.startMain();
        Flow.login(openSynchro(menu.get()), "jkowalski", "haslo123");
        // Destroying the menu while still logged in keeps the stored user.
        menu.pause().stop().destroy();
        assertEquals(101, AppSettings.getUserId(menu.get()));

        menu = Flow.startMain();
        MainActivity main = menu.get();
        main.findViewById(R.id.bt_pref_tag).performClick();
        // Turning the login switch off, then destroying the menu, clears the certificate, the user
        // id and the selected supervised firm.
        Flow.next(main, PrefActivity.class).get().findViewById(R.id.sw_pref_login).performClick();
        assertFalse(LoginSettings.isLoggedIn(main));
        menu.pause().stop().destroy();
        assertNull(AppSettings.getCertyfikat(main));
        assertEquals(0, AppSettings.getUserId(main));
        assertEquals(0, AppSettings.getFirmaNadzorSelId(main));
    }

    @Test
    public void certOwnerNamesHolderAndType() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Flow.login(login, "mzielinska", "kask2026");
        String owner = AppUtils.getCertOwner(login);
        // The owner text holds the holder's name up to a double space and ends with the type
        // marker " *D*".
        assertEquals("Maria Zielińska", owner.substring(0, owner.indexOf("  ")));
        assertTrue(owner.endsWith(" *D*"));
    }

    @Test
    public void loginErrorsShowTheirMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Flow.login(login, "jkowalski", "zle");
        assertEquals(login.getString(R.string.msg_biepoprawny_login_haslo), dialogText());
        // Clears the shown dialogs so that dialogText() reads the next one.
        ShadowDialog.reset();
        Flow.login(login, "", "");
        assertEquals(login.getString(R.string.msg_biepoprawny_login_haslo), dialogText());
        // A minimum version code one above the app's own makes the login ask for a newer program.
        server.data.put("MinVersionCode", AppUtils.getVersionCode(login) + 1);
        Flow.login(login, "jkowalski", "haslo123");
        assertEquals(login.getString(R.string.msg_nowa_wersja_programu), dialogText());
        // With the server down, its error text is shown as the dialog, and the user is neither
        // logged in nor sent back.
        server.down = true;
        Flow.login(login, "jkowalski", "haslo123");
        assertEquals("HTTP Error 503. The service is unavailable.", dialogText());
        assertFalse(LoginSettings.isLoggedIn(login) || login.isFinishing());
        server.downPage = "HTTP Error 503. The service is unavailable.";
        Flow.login(login, "jkowalski", "haslo123");
        assertEquals(server.downPage, dialogText());

        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network the internet message is shown and no new worker thread is
        // started.
        shadowOf(cm).setDefaultNetworkActive(false);
        Thread before = WorkerThreadHolder.workerThread;
        Flow.login(login, "jkowalski", "haslo123");
        assertEquals(login.getString(R.string.msg_udostepnij_internet), dialogText());
        assertSame(before, WorkerThreadHolder.workerThread);
    }
}
