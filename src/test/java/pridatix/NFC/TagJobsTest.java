/*
 * Runs the tag jobs of MainActivity end to end under Robolectric. A test logs in and syncs through
 * Flow, which fills the local NfcDatabase from the server's data. It then opens a screen, delivers
 * tag intents built by NfcTag, and checks the rows, dialogs and toasts, the bytes left on the tag
 * and what the server received. The main activity is built before each test and the server is
 * started by ServerTest. The helpers at the end build tag payloads from stored rows, so a test
 * syncs before it uses them.
 */
package pridatix.NFC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Flow.click;
import static support.Flow.dialogText;
import static support.Flow.openCertificate;
import static support.Flow.row;
import static support.Flow.touch;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.net.URLEncoder;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import Items.InfoItem;
import Items.TagData;
import app.database.NfcDatabase;
import app.nfc.model.IdItem;
import app.nfc.model.NumericItem;
import nfc.NfcTag;
import pridatix.NFC2.R;
import server.ApiServer;
import support.Flow;
import support.ServerTest;

/** The tag jobs from the main menu, with the tag stand-in (nfc.NfcTag) and the company server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TagJobsTest extends ServerTest {

    /**
     * The freshly launched main menu: every screen here is reached through its buttons, and
     * stored() uses it as the database context.
     */
    MainActivity main;

    @Before
    public void start() {
        // setup() creates, starts and resumes the activity, so its buttons can be clicked at once.
        main = Flow.startMain().get();
    }

    /** Stores the tags of jkowalski's firm: 1001 working with a PDF and an image certificate, 1002 with a certificate without a file. */
    void sync() {
        Flow.loginAndSync(main, "jkowalski", "haslo123");
    }

    @Test
    public void scanListsTagAgainstLastSync() {
        sync();
        // The tag payload starts as the stored copy, so changing one field makes exactly that row
        // differ from the last sync.
        TagData held = stored(1001);
        held.setLastName("Nowak");
        ActivityController<ScanTagActivity> scan = scan(NfcTag.touch(1, held.toBytes()));
        InfoItem user = row(scan.get(), R.string.str_uzytkownik);
        assertEquals("Jan Nowak", user.content);
        // content holds the value read from the tag and serverContent the stored one, and the
        // mismatch sets TEXT_DIFF.
        assertEquals("Jan Kowalski", user.serverContent);
        assertEquals(InfoItem.Kind.TEXT_DIFF, user.kind);
        // The product name was left unchanged, so its row stays plain TEXT.
        assertEquals(InfoItem.Kind.TEXT, row(scan.get(), R.string.str_nazwa_prod).kind);
        // With this stored tag the reason row is absent and the next-inspection row is present;
        // the damaged tag below shows the opposite.
        assertNull(row(scan.get(), R.string.str_powod_kas_napr));
        assertNotNull(row(scan.get(), R.string.str_data_nast_przeg));
        // The checksum is intact, so the error label stays INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, scan.get().findViewById(R.id.tv_crc_error).getVisibility());
        // Reading a known tag marks its stored row as pending, which the tag list later shows as a
        // scan mark.
        assertTrue(stored(1001).isPendingUpdate());
    }

    @Test
    public void scanRowRulesDamageAndForeignTag() {
        sync();
        byte[] damaged = unknown(2).toBytes();
        // Flipping the lowest bit of byte 60 after encoding breaks the checksum, yet the rows are
        // still built from the bytes.
        damaged[60] ^= 1;
        ActivityController<ScanTagActivity> scan = scan(NfcTag.touch(9, damaged));
        assertNotNull(row(scan.get(), R.string.str_powod_kas_napr));
        assertNull(row(scan.get(), R.string.str_data_nast_przeg));
        assertEquals(View.VISIBLE, scan.get().findViewById(R.id.tv_crc_error).getVisibility());
        // The foreign tag goes to the same open screen; the rejection dialog is read right away
        // without settle().
        scan.newIntent(NfcTag.foreign(8));
        assertTrue(dialogText().startsWith("Niepoprawny Tag"));
    }

    @Test
    public void certificateRowsOpenTheServersFile() throws Exception {
        sync();
        // A file name with a query string checks that the whole address is URL-encoded once it is
        // wrapped in the viewer link.
        server.data.getJSONArray("Certs").getJSONObject(0).put("Plik", "atest.pdf?wersja=2&jezyk=pl");
        ActivityController<ScanTagActivity> scan = scan(NfcTag.touch(1, stored(1001).toBytes()));
        String files = server.url + "/files/";
        // PDF files load through the docs.google.com viewer with the file URL encoded as UTF-8, so
        // "?" becomes "%3F", "&" becomes "%26" and "/" becomes "%2F".
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(files + "atest.pdf?wersja=2&jezyk=pl", "UTF-8"),
                openCertificate(scan.get(), "Atest szelek"));
        // An image is loaded from its plain file address, without the viewer.
        assertEquals(files + "etykieta.png", openCertificate(scan.get(), "Zdjęcie etykiety"));
        // Touching another tag on the same screen replaces the rows with those of 1002.
        touch(scan, NfcTag.touch(2, stored(1002).toBytes()));
        // A certificate without a file starts no activity and shows the message dialog instead.
        assertNull(openCertificate(scan.get(), "Deklaracja zgodności"));
        assertEquals(main.getString(R.string.msg_brak_pliku), dialogText());
    }

    @Test
    public void ownershipPutsUserOnTagAndServer() throws Exception {
        // Settings are read when the screen resumes, so after changing them the test runs
        // pause().resume() before checking the button again.
        App.settings.put(R.bool.scan_only_mode, true);
        ActivityController<ScanTagActivity> scan = Flow.next(click(main, R.id.bt_scan_tag), ScanTagActivity.class);
        assertEquals(View.GONE, scan.get().findViewById(R.id.bt_na_wlasnosc).getVisibility());
        App.settings.put(R.bool.scan_only_mode, false);
        App.settings.put(R.bool.user_mode, true);
        scan.pause().resume();
        assertEquals(View.VISIBLE, scan.get().findViewById(R.id.bt_na_wlasnosc).getVisibility());
        // While logged out the ownership button opens the login screen, so the sync that follows
        // also logs in.
        Flow.next(click(scan.get(), R.id.bt_na_wlasnosc), LoginActivity.class);
        sync();
        // A plain read first, without arming, so a known tag is already on the screen.
        touch(scan, NfcTag.touch(3, stored(1003).toBytes()));
        // Cut to whole seconds so the check holds even if the sent times lose their milliseconds;
        // for example 12345678901234 becomes 12345678901000.
        long before = System.currentTimeMillis() / 1000 * 1000;
        // arm() presses the ownership button; the next touch writes the logged-in user to tag 2
        // and sends the record.
        touch(arm(scan), NfcTag.touch(2, stored(1002).toBytes()));
        // payload(2) returns the bytes now on tag 2, that is, what the app wrote.
        assertEquals("Jan Kowalski", new TagData(NfcTag.payload(2)).getFullName());
        assertEquals(InfoItem.Kind.TEXT, row(scan.get(), R.string.str_nazwa_prod).kind);
        JSONObject sent = server.ownership.get(0);
        assertEquals(1002, sent.getInt("TagId"));
        assertTrue(sent.getLong("DateNaWlasMil") >= before && sent.getLong("DateAktMil") >= before);
        assertEquals("Kowalski", server.tag(1002).getString("Nazwisko"));
        assertEquals(main.getString(R.string.msg_dane_zaktualizowane), ShadowToast.getTextOfLatestToast());
        // The stored copy takes the same activation time as the server record, yet is not active
        // afterwards.
        assertEquals(sent.getLong("DateAktMil"), stored(1002).getActivationMillis());
        assertFalse(stored(1002).isActive());

        // With the server down, only the tag is written and the dialog says so.
        server.stop();
        touch(arm(scan), NfcTag.touch(1, stored(1001).toBytes()));
        assertEquals(main.getString(R.string.msg_dane_zaktualizowane_tylko_tag), dialogText());
        // The new instance is assigned to the field, so the @After in ServerTest stops this one.
        server = ApiServer.start();
        // touch(1) without bytes presents what the offline write left on tag 1; the app then asks
        // for a manual sync instead of sending.
        touch(arm(scan), NfcTag.touch(1));
        assertEquals(main.getString(R.string.msg_reczna_sych_niezb), dialogText());
        // Clears the earlier dialogs so the next dialogText() reads a dialog shown by this touch,
        // even though both have the same text.
        ShadowDialog.reset();
        touch(arm(scan), NfcTag.touch(3, unknown(0).toBytes()));
        assertEquals(main.getString(R.string.msg_reczna_sych_niezb), dialogText());
        // The restarted server got no ownership record from either of the last two attempts.
        assertTrue(server.ownership.isEmpty());
    }

    @Test
    public void inspectionWritesTagAndStoredCopy() {
        sync();
        ActivityController<ScanTagActivity> scan = scan(NfcTag.touch(1, stored(1001).toBytes()));
        ActivityController<PrzegladActivity> review = Flow.next(click(scan.get(), R.id.bt_przeglad_dane), PrzegladActivity.class);
        PrzegladActivity p = review.get();
        Calendar due = Calendar.getInstance();
        // The inspection screen preselects a date twelve months ahead. Spinner months are 1-based
        // and Calendar's are 0-based, hence the +1: in March, MONTH is 2 and the value is 3.
        due.add(Calendar.MONTH, 12);
        assertEquals(due.get(Calendar.MONTH) + 1, ((IdItem) p.monthSpinner.getSelectedItem()).getValue());
        assertEquals(due.get(Calendar.YEAR), ((NumericItem) p.yearSpinner.getSelectedItem()).getNumber());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, p.yearSpinner.getAdapter().getDropDownView(0, null, p.yearSpinner).getLayoutParams().height);
        // Position 9 must give the current year plus 9, which the check below expects, so position
        // 0 is the current year.
        p.yearSpinner.setSelection(9);
        p.lastNameEdit.setText("Lis");
        // append keeps the remarks already stored, which must be "Bez uwag" for the check below to
        // hold.
        p.notesEdit.append(", sprawdzone");
        click(p, R.id.bt_przeglad_write);
        // After the write button, the touch on the review screen writes tag 1.
        touch(review, NfcTag.touch(1));

        TagData held = new TagData(NfcTag.payload(1)), kept = stored(1001);
        assertEquals("Jan Lis", held.getFullName());
        assertTrue(held.getInspectionDate().endsWith("/" + (Calendar.getInstance().get(Calendar.YEAR) + 9)));
        assertEquals(held.getInspectionDate(), kept.getInspectionDate());
        assertEquals("Bez uwag, sprawdzone", kept.getRemarks());
        assertTrue(kept.isPendingUpdate());
        assertEquals(p.getString(R.string.ts_zapisano_nowa_date_przeg), ShadowToast.getTextOfLatestToast());
        // The screen finishes after saving. Its result is handed to the scan controller by hand
        // between pause and resume, and the scan screen then shows the new last name.
        assertTrue(p.isFinishing());
        scan.pause();
        shadowOf(scan.get()).receiveResult(review.getIntent(), shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        scan.resume();
        assertEquals("Jan Lis", row(scan.get(), R.string.str_uzytkownik).content);
    }

    @Test
    public void inspectionRules() {
        sync();
        ActivityController<ScanTagActivity> scan = scan(NfcTag.touch(1, stored(1001).toBytes()));
        ActivityController<PrzegladActivity> review = Flow.next(click(scan.get(), R.id.bt_przeglad_dane), PrzegladActivity.class);
        PrzegladActivity p = review.get();
        // A non-zero condition enables the reason spinner, and settle() lets the posted selection
        // callbacks run.
        p.conditionSpinner.setSelection(1);
        p.reasonSpinner.setSelection(2);
        Flow.settle();
        assertTrue(p.reasonSpinner.isEnabled());
        p.conditionSpinner.setSelection(0);
        Flow.settle();
        // Going back to condition 0 resets the reason to position 0 and disables it.
        assertEquals(0, p.reasonSpinner.getSelectedItemPosition());
        assertFalse(p.reasonSpinner.isEnabled());

        // Tag 9 is not in the database, so the inspection screen shows a toast and finishes at
        // once.
        touch(scan, NfcTag.touch(9, unknown(0).toBytes()));
        PrzegladActivity unknown = Flow.next(click(scan.get(), R.id.bt_przeglad_dane), PrzegladActivity.class).get();
        assertEquals(p.getString(R.string.ts_brak_taga_synchr), ShadowToast.getTextOfLatestToast());
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void writeAllPutsStoredDataOnBlankTag() {
        sync();
        ActivityController<TagListActivity> list = Flow.next(click(main, R.id.bt_lista_tag), TagListActivity.class);
        ListView tags = list.get().findViewById(R.id.lv_tags);
        int at = 0;
        // The position of tag 1001 depends on the stored sort order, so it is searched for rather
        // than assumed.
        while (((TagData) tags.getAdapter().getItem(at)).getTagId() != 1001)
            at++;
        // performItemClick needs a row view; a fresh one from the adapter is enough.
        tags.performItemClick(tags.getAdapter().getView(at, null, tags), at, at);
        ActivityController<TagListViewActivity> details = Flow.next(list.get(), TagListViewActivity.class);
        click(details.get(), R.id.bt_akt_write_all);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dlg_yes));
        // The write-all job puts the stored data, serial number included, on the empty tag 70.
        touch(details, NfcTag.blank(70));

        assertEquals("SZ-2024-0117", new TagData(NfcTag.payload(70)).getSerialNumber());
        assertTrue(stored(1001).isActive() && stored(1001).isPendingUpdate());
        assertEquals(main.getString(R.string.ts_dane_zapisane), ShadowToast.getTextOfLatestToast());
        // Handing back the details result makes the list refresh, and row 1001 shows its scan
        // mark.
        shadowOf(list.get()).receiveResult(details.getIntent(), shadowOf(details.get()).getResultCode(), shadowOf(details.get()).getResultIntent());
        assertEquals(View.VISIBLE, tags.getAdapter().getView(at, null, tags).findViewById(R.id.iv_scan).getVisibility());
    }

    @Test
    public void tagUpdateOffersStoredDataToWriteAll() {
        sync();
        ActivityController<AktTagActivity> akt = Flow.next(click(main, R.id.bt_akt_tag), AktTagActivity.class);
        // An unknown tag only gives a toast; the screen stays, so the known tag can be touched
        // next.
        touch(akt, NfcTag.touch(9, unknown(0).toBytes()));
        assertEquals(main.getString(R.string.ts_brak_taga_synchr), ShadowToast.getTextOfLatestToast());
        touch(akt, NfcTag.touch(1, stored(1001).toBytes()));
        TagListViewActivity details = Flow.next(akt.get(), TagListViewActivity.class).get();
        assertEquals("SZ-2024-0117", row(details, R.string.str_nr_seryjny).content);
        // isShown() also needs every ancestor visible, so it checks that the button can really be
        // seen.
        assertTrue(details.findViewById(R.id.bt_akt_write_all).isShown());
    }

    /** A tag the last sync did not store, in the given state. */
    TagData unknown(int status) {
        // Copies stored tag 1001, so a sync must have run. Id 9 is one the sync never stored, and
        // status and reason code get the same number.
        TagData t = stored(1001);
        t.setTagId(9);
        t.setStatus(status);
        t.setReasonCode(status);
        return t;
    }

    TagData stored(int id) {
        // A new database helper on each call reads the current rows, including what the screens
        // wrote.
        return new NfcDatabase(main).getTag(id);
    }

    ActivityController<ScanTagActivity> scan(Intent tag) {
        // Each call opens a new scan screen from the main menu.
        ActivityController<ScanTagActivity> scan = Flow.next(click(main, R.id.bt_scan_tag), ScanTagActivity.class);
        touch(scan, tag);
        return scan;
    }

    static ActivityController<ScanTagActivity> arm(ActivityController<ScanTagActivity> scan) {
        // Returns the same controller so the call can nest inside touch().
        click(scan.get(), R.id.bt_na_wlasnosc);
        return scan;
    }
}
