/*
 * Runs synchronisation against the server held by ServerTest. start() logs in and does the first
 * forced sync; inspect() stores a local inspection pending upload; press() runs another sync and
 * waits for it with Flow.settle(). Each test compares the server's tags and applied changes with
 * NfcDatabase afterwards. The conflict test feeds the review screen's result back into the sync
 * screen to see which side wins. The last two tests check request building, answer-size parsing,
 * and the table rebuild after a schema migration.
 */
package pridatix.NFC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Flow.dialogText;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import Items.TagData;
import app.adapter.AppSettings;
import app.common.TagSyncTask;
import app.database.NfcDatabase;
import app.nfc.model.CodeItem;
import app.nfc.model.TaggedValue;
import pridatix.NFC2.R;
import support.Flow;
import support.ServerTest;

/** Jobs 5 and 6: synchronisation and conflict review, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SynchroTest extends ServerTest {
    /**
     * These three are null until start() runs; every test using them calls start() first.
     */
    MainActivity main;
    SynchroActivity sync;
    NfcDatabase db;

    // logged in as jkowalski (firms 1 and 2), first forced sync done
    void start() {
        main = Flow.startMain().get();
        sync = Flow.loginAndSync(main, "jkowalski", "haslo123");
        db = new NfcDatabase(sync);
    }

    void press() {
        sync.findViewById(R.id.bt_GetDaneSynch).performClick();
        // Waits for the background sync task to finish before anything is checked.
        Flow.settle();
    }

    // an inspection stored the way PrzegladActivity.saveTag stores it
    void inspect(int id, String remarks) {
        TagData t = db.getTag(id);
        t.setIsActive(true);
        // Marking the tag active and pending update puts it among the local changes the next sync
        // uploads.
        t.setIsPendingUpdate(true);
        t.setFirstName("Ewa");
        t.setRemarks(remarks);
        db.replaceTag(t);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // the drawable the conflict row's icon was made from
    static int icon(TagListWrnActivity wrn, int at) {
        // A fresh row from the adapter; the icon is identified by the resource id its drawable was
        // created from.
        View row = wrn.tagAdapter.getView(at, null, wrn.tagList);
        return shadowOf(((ImageView) row.findViewById(R.id.iv_scan)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void firstSyncStoresFirmTagsAndMenuShowsFirm() {
        start();
        assertEquals("Dane pobrane", ShadowToast.getTextOfLatestToast());
        assertEquals("Szelki bezpieczeństwa", db.getTag(1001).getProductName());
        assertEquals(2, db.getTag(1003).getStatus());
        assertEquals(1, db.getTag(1003).getReasonCode());
        // Tag 2001 belongs to firm 2 and is not fetched while firm 1 is selected; choosing firm 2
        // in periodAndFirmChoiceStoredAndApplied fetches it and drops 1001.
        assertNull(db.getTag(2001));
        assertEquals(24, db.getReview(2).getInspectionMonths());
        // Returning from the sync screen lets the main menu refresh its firm label.
        shadowOf(main).receiveResult(sync.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals("Firma Budmax Sp. z o.o.", ((TextView) main.findViewById(R.id.tv_firma_nadzor)).getText().toString());
    }

    @Test
    public void laterSyncSendsLocalChangesAndTakesServerOnes() throws Exception {
        start();
        inspect(1001, "Po przeglądzie");
        // 11 characters plus 600 repeats of " a" give 1211 characters, to check that long remarks
        // survive the download.
        String remarks = "Nowa klamra" + " a".repeat(600);
        server.tag(1002).put("Uwagi", remarks);
        server.markChanged(1002);
        // Moving tag 1003 to firm 2 on the server makes the next sync remove it locally.
        server.tag(1003).put("FirmaId", 2);
        server.data.getJSONArray("NastPrzeg").getJSONObject(1).put("NastPrzeg", 6);
        press();
        // Exactly one local change reaches the server, and afterwards the uploaded tag is no
        // longer marked active.
        assertEquals(1, server.applied.size());
        assertEquals("Po przeglądzie", server.tag(1001).getString("Uwagi"));
        assertEquals(remarks, db.getTag(1002).getRemarks());
        assertNull(db.getTag(1003));
        assertFalse(db.getTag(1001).isActive());
        assertEquals(6, db.getReview(2).getInspectionMonths());
    }

    @Test
    public void periodAndFirmChoiceStoredAndApplied() {
        start();
        AppSettings.setTagListFocusId(sync, 1001);
        // Index 1 of the period spinner has code 30, and index 1 of the firm spinner is firm 2.
        sync.spOkres.setSelection(1);
        sync.spFirmyNadzor.setSelection(1);
        press();
        assertNotNull(db.getTag(2001));
        assertNull(db.getTag(1001));
        // A sync resets the stored list focus to -1.
        assertEquals(-1, AppSettings.getTagListFocusId(sync));
        main.findViewById(R.id.bt_synchro).performClick();
        SynchroActivity again = Flow.next(main, SynchroActivity.class).get();
        assertEquals(30, ((CodeItem) again.spOkres.getSelectedItem()).getCode());
        assertEquals(2, (int) ((TaggedValue<Integer>) again.spFirmyNadzor.getSelectedItem()).getValue());
    }

    @Test
    public void userWithoutSupervisedFirmsSyncsOwnFirm() throws Exception {
        // A user with an empty supervised-firm list still gets its own firm's tags.
        server.user("anowak").put("FirmyNadzor", new JSONArray());
        main = Flow.startMain().get();
        assertNotNull(new NfcDatabase(Flow.loginAndSync(main, "anowak", "tajne")).getTag(2001));
    }

    @Test
    public void emptyAndFailedSyncsAreReported() throws Exception {
        start();
        // A second sync with nothing changed only shows the no-new-data toast.
        press();
        assertEquals("Brak nowych danych", ShadowToast.getTextOfLatestToast());
        // Removing firm 2 from the user's access and then choosing it gives the access-denied
        // dialog.
        server.user("jkowalski").put("FirmyNadzor", new JSONArray("[1]"));
        sync.spFirmyNadzor.setSelection(1);
        press();
        assertEquals("Brak dostępu do danych firmy 2", dialogText());
        // Clearing the server's certificates makes the next sync fail authorisation.
        server.certs.clear();
        press();
        assertEquals("Błąd autoryzacji", dialogText());
        shadowOf((ConnectivityManager) sync.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        press();
        assertEquals("Udostępnij połączenie z internetem", dialogText());
    }

    @Test
    public void conflictReviewKeepsVerifiedChangesAndDropsOthers() throws Exception {
        start();
        // All three tags are inspected locally, but the server has changed only 1001 and 1002, so
        // the review lists two tags and 1003 is uploaded without one.
        inspect(1001, "Lokalnie 1");
        inspect(1002, "Lokalnie 2");
        inspect(1003, "Lokalnie 3");
        server.tag(1002).put("Uwagi", "Serwer 2");
        server.markChanged(1001);
        server.markChanged(1002);
        press();
        ShadowActivity.IntentForResult started = shadowOf(sync).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        TagListWrnActivity wrn = Robolectric.buildActivity(TagListWrnActivity.class, started.intent).setup().get();
        assertEquals(2, wrn.tagList.getCount());
        assertEquals(1001, ((TagData) wrn.tagList.getItemAtPosition(1)).getTagId());
        View row = wrn.tagAdapter.getView(1, null, wrn.tagList);
        // The row shows the local first name beside the server's.
        assertEquals("Ewa Jan", text(row, R.id.tv_imie_tag_list) + " " + text(row, R.id.tv_imie_srv_tag_list));
        assertEquals(R.drawable.przeg_err, icon(wrn, 1));
        shadowOf(wrn.tagList).performItemClick(0);
        // Two clicks on row 0 toggle it back to unverified, and one click on row 1 verifies tag
        // 1001, turning its icon to przeg_ok.
        shadowOf(wrn.tagList).performItemClick(0);
        shadowOf(wrn.tagList).performItemClick(1);
        assertTrue(((TagData) wrn.tagList.getItemAtPosition(1)).isVerified());
        assertEquals(R.drawable.przeg_ok, icon(wrn, 1));
        wrn.findViewById(R.id.bt_GetDaneWrn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(wrn).getResultCode());
        shadowOf(sync).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(wrn).getResultIntent());
        Flow.settle();
        // The verified local change to 1001 wins, unverified 1002 keeps the server's remarks
        // locally too, and 1003 is uploaded as it was.
        assertEquals("Lokalnie 1", server.tag(1001).getString("Uwagi"));
        assertEquals("Lokalnie 3", server.tag(1003).getString("Uwagi"));
        assertEquals("Serwer 2", server.tag(1002).getString("Uwagi"));
        assertEquals("Serwer 2", db.getTag(1002).getRemarks());
    }

    // the rules the jobs rest on

    @Test
    public void requestSplitsSentTagsFromRequestedIdsAndAnswerGivesItsSize() throws Exception {
        start();
        inspect(1003, "Przetarcie");
        // Built directly with no progress limits, only to build the request.
        TagSyncTask task = new TagSyncTask(sync, sync.pb_synchro, sync.pb_conn_synchro, sync.tv_synchro_stan,
                TagSyncTask.SyncFlag.SYNCH_UPDATE, -1, -1);
        JSONObject req = task.buildRequestJson();
        JSONArray sent = req.getJSONArray("cTagReq");
        assertEquals(1, sent.length());
        assertEquals("Przetarcie", sent.getJSONObject(0).getString("Uwagi"));
        // sTagReqC decodes to big-endian 4-byte ids of the tags to be fetched, here 1002 and 1001;
        // the locally changed 1003 goes in full into cTagReq instead.
        ByteBuffer ids = ByteBuffer.wrap(Base64.getMimeDecoder().decode(req.getString("sTagReqC")));
        assertEquals(Arrays.asList(1002, 1001), Arrays.asList(ids.getInt(), ids.getInt()));
        assertFalse(ids.hasRemaining());
        // An HTML error page in place of an answer parses to size 0.
        assertEquals(0, task.parseDataSize("<html><p>HTTP Error 503.</p></html>"));
    }

    @Test
    public void migrationMakesNextSyncRebuildTheTable() throws Exception {
        start();
        // Dropping the certificate columns and setting the stored version to 14 makes the next
        // open flag a reset; the cert type then reads "ERR" until a sync rebuilds the table and
        // clears the flag.
        for (String c : "CERT_ID_4 CERT_ID_5 NAZWA_CERT_4 NAZWA_CERT_5 CERT_TYPE_1 CERT_TYPE_2 CERT_TYPE_3 CERT_TYPE_4 CERT_TYPE_5".split(" "))
            db.db.execSQL("ALTER TABLE TAGS DROP COLUMN " + c);
        AppSettings.setNrWersji(sync, 14);
        db = new NfcDatabase(sync);
        assertTrue(AppSettings.getResetDb(sync));
        assertEquals("ERR", db.getTag(1001).getCertType1Name());
        press();
        assertFalse(AppSettings.getResetDb(sync));
        // a fresh connection: this one's cached SELECT * still maps the columns of the dropped table
        assertEquals("PDF", new NfcDatabase(sync).getTag(1001).getCertType1Name());
    }
}
