/*
 * Tests the preferences screen opened from the main menu and the settings rules behind it. These
 * cover the supervised-firm label, the login switch, the tag language and its restart notice, the
 * full-resync flag, and the download and install of an update. openPref() and text() are shared
 * helpers. App.settings replaces resource booleans to switch app variants. The language rules are
 * checked directly on a bare Activity with no screen flow.
 */
package pridatix.NFC;

import static org.junit.Assert.*;
import static support.Flow.dialogText;

import android.app.Activity;
import android.content.pm.PackageInstaller;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import app.adapter.AppSettings;
import app.adapter.LoginSettings;
import app.common.AppUtils;
import app.common.TagSyncTask;
import app.nfc.model.TaggedValue;
import pridatix.NFC2.R;
import support.Flow;
import support.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerTest {

    static PrefActivity openPref(MainActivity main) {
        main.findViewById(R.id.bt_pref_tag).performClick();
        return Flow.next(main, PrefActivity.class).get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void mainMenuShowsSupervisedFirmOnlyWhenStored() {
        MainActivity main = Flow.startMain().get();
        // Before any sync no firm is stored, so the label is gone.
        assertEquals(View.GONE, main.findViewById(R.id.tv_firma_nadzor).getVisibility());
        Flow.loginAndSync(main, "jkowalski", "haslo123");
        MainActivity again = Flow.startMain().get();
        assertEquals("Firma Budmax Sp. z o.o.", text(again, R.id.tv_firma_nadzor));
        assertTrue(again.findViewById(R.id.tv_firma_nadzor).isShown());
        // With both the firm and supervisor variants off, the label stays hidden even though a
        // firm is stored.
        App.settings.put(R.bool.firm_version, false);
        App.settings.put(R.bool.supervisor_version, false);
        assertEquals(View.GONE, Flow.startMain().get().findViewById(R.id.tv_firma_nadzor).getVisibility());
    }

    @Test
    public void settingsStoreLoginLanguageAndFullResync() throws Exception {
        MainActivity main = Flow.startMain().get();
        Flow.loginAndSync(main, "jkowalski", "haslo123");
        PrefActivity pref = openPref(main);
        Switch login = pref.findViewById(R.id.sw_pref_login);
        assertTrue(login.isChecked());
        login.performClick();
        assertFalse(LoginSettings.isLoggedIn(pref));

        Spinner lang = pref.findViewById(R.id.sp_tag_lang);
        // The spinner starts on the phone's language.
        assertEquals(Locale.getDefault().getLanguage(), ((TaggedValue) lang.getSelectedItem()).getValue());
        // Selecting index 0 chooses "pl", and settle lets the selection listener store it.
        lang.setSelection(0);
        Flow.settle();
        assertEquals("pl", LoginSettings.getTagLanguage(pref));
        MainActivity again = Flow.startMain().get();
        // The next main-menu start shows the language-changed notice.
        assertEquals(pref.getString(R.string.msg_zmiana_lang),
                dialogText());
        pref = openPref(again);
        assertEquals("pl", ((TaggedValue) ((Spinner) pref.findViewById(R.id.sp_tag_lang)).getSelectedItem()).getValue());

        pref.findViewById(R.id.bt_SetFullSynch).performClick();
        assertEquals(pref.getString(R.string.ts_full_synch), ShadowToast.getTextOfLatestToast());
        // the next sync sends every stored tag and asks for all changes since 1900
        JSONObject next = new TagSyncTask(pref, null, null, null, TagSyncTask.SyncFlag.SYNCH_UPDATE, -1, -1).buildRequestJson();
        assertEquals(3, next.getJSONArray("cTagReq").length());
        assertTrue(next.getLong("DataSynchMil") < 0);
    }

    @Test
    public void updateCheckDownloadAndInstall() throws Exception {
        PrefActivity pref = openPref(Flow.startMain().get());
        pref.findViewById(R.id.bt_update_check).performClick();
        Flow.settle();
        assertEquals("ASSpect 2.2.17", text(pref, R.id.tv_update_version));

        // a phone has its id; Robolectric's has none
        Settings.Secure.putString(pref.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        pref.findViewById(R.id.bt_update_start).performClick();
        Flow.settle();
        assertEquals(pref.getString(R.string.ts_update_OK), ShadowToast.getTextOfLatestToast());
        ProgressBar bar = pref.findViewById(R.id.pb_update);
        // After the download finishes, the bar's maximum and progress both read 22, and one
        // install session has been created.
        assertEquals(22, bar.getMax());
        assertEquals(22, bar.getProgress());
        PackageInstaller installer = pref.getPackageManager().getPackageInstaller();
        assertEquals(1, installer.getAllSessions().size());

        // With the server's VersionCodeNew set to 16, starting the update reports that there is no
        // apk.
        server.data.getJSONObject("App").put("VersionCodeNew", 16);
        pref.findViewById(R.id.bt_update_start).performClick();
        Flow.settle();
        assertEquals(pref.getString(R.string.ts_update_no_apk), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsChangedWhenPhoneOrTagLanguageDiffersFromLastSync() {
        Activity a = Robolectric.buildActivity(Activity.class).get();
        assertFalse(AppUtils.isSettingsChanged(a)); // never synchronised
        AppSettings.setPhoneLang(a, "en");
        AppSettings.setCurrentTagLng(a, "en");
        // Phone and tag language both match the stored values. A different tag language, or a
        // different default locale, then counts as changed.
        assertFalse(AppUtils.isSettingsChanged(a));
        LoginSettings.setTagLanguage(a, "ru");
        assertTrue(AppUtils.isSettingsChanged(a));
        LoginSettings.setTagLanguage(a, "en");
        Locale.setDefault(new Locale("pl"));
        assertTrue(AppUtils.isSettingsChanged(a));
    }

    @Test
    public void tagLanguageFallsBackToPhoneLanguage() {
        Activity a = Robolectric.buildActivity(Activity.class).get();
        Locale.setDefault(new Locale("pl"));
        assertEquals("pl", LoginSettings.getTagLanguage(a)); // none stored
        // "default" is treated like no choice, so the phone language is returned.
        LoginSettings.setTagLanguage(a, "default");
        assertEquals("pl", LoginSettings.getTagLanguage(a));
        LoginSettings.setTagLanguage(a, "uk");
        assertEquals("uk", LoginSettings.getTagLanguage(a));
    }
}
