package pridatix.NFC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.util.Base64;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.robolectric.shadows.ShadowToast;

import Items.InfoItem;
import Items.TagData;
import app.adapter.AppSettings;
import app.adapter.LoginSettings;
import app.common.CertDecoder;
import app.common.WorkerThreadHolder;
import app.database.NfcDatabase;
import app.nfc.model.GroupSettings;
import app.nfc.model.IdItem;
import app.nfc.model.NumericItem;
import nfc.NfcTag;
import pridatix.NFC2.R;

@RunWith(RobolectricTestRunner.class)
public class TagJobsTest {

    MainActivity main;

    @Before
    public void start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("pridatix.NFC2");
        main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    @Test
    public void scanListsTagDataAndFlagsDamage() throws Exception {
        ActivityController<ScanTagActivity> scan = open(main, R.id.bt_scan_tag, ScanTagActivity.class);
        touch(scan, NfcTag.touch(7, tag(7, 0).toBytes()));
        assertEquals("Szelki", row(scan.get(), R.string.str_nazwa_prod).content);
        assertNull(row(scan.get(), R.string.str_powod_kas_napr));
        assertEquals(View.INVISIBLE, scan.get().findViewById(R.id.tv_crc_error).getVisibility());

        byte[] damaged = tag(7, 1).toBytes();
        damaged[40] ^= 1;
        touch(scan, NfcTag.touch(7, damaged));
        assertEquals(View.VISIBLE, scan.get().findViewById(R.id.tv_crc_error).getVisibility());
        assertTrue(row(scan.get(), R.string.str_powod_kas_napr) != null);
        assertNull(row(scan.get(), R.string.str_data_nast_przeg));

        scan.newIntent(NfcTag.foreign(8));
        assertTrue(dialogText().startsWith("Niepoprawny Tag"));
    }

    @Test
    public void inspectionWritesTagAndStoredCopy() throws Exception {
        logIn();
        ActivityController<ScanTagActivity> scan = open(main, R.id.bt_scan_tag, ScanTagActivity.class);
        touch(scan, NfcTag.touch(7, tag(7, 0).toBytes()));
        ActivityController<PrzegladActivity> review = open(scan.get(), R.id.bt_przeglad_dane, PrzegladActivity.class);
        PrzegladActivity p = review.get();
        Calendar due = Calendar.getInstance();
        due.add(Calendar.MONTH, 6);
        assertEquals(due.get(Calendar.MONTH) + 1, ((IdItem) p.monthSpinner.getSelectedItem()).getValue());
        assertEquals(due.get(Calendar.YEAR), ((NumericItem) p.yearSpinner.getSelectedItem()).getNumber());
        p.yearSpinner.setSelection(0);
        p.lastNameEdit.setText("Kowalski");
        p.notesEdit.append("po przegladzie");
        p.writeButton.performClick();
        touch(review, NfcTag.touch(7));

        TagData onTag = new TagData(NfcTag.payload(7));
        assertEquals("Kowalski", onTag.getLastName());
        assertEquals(p.getString(R.string.ts_zapisano_nowa_date_przeg), ShadowToast.getTextOfLatestToast());
        TagData stored = new NfcDatabase(main).getTag(7);
        assertEquals(onTag.getInspectionDate(), stored.getInspectionDate());
        assertEquals("po przegladzie", stored.getRemarks());
        assertTrue(stored.isPendingUpdate());
        assertTrue(p.isFinishing());
        scan.pause();
        shadowOf(scan.get()).receiveResult(review.getIntent(), shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        scan.resume();
        assertEquals("Jan Kowalski", row(scan.get(), R.string.str_uzytkownik).content);
    }

    @Test
    public void inspectionRules() throws Exception {
        logIn();
        ActivityController<ScanTagActivity> scan = open(main, R.id.bt_scan_tag, ScanTagActivity.class);
        touch(scan, NfcTag.touch(7, tag(7, 0).toBytes()));
        ActivityController<PrzegladActivity> review = open(scan.get(), R.id.bt_przeglad_dane, PrzegladActivity.class);
        PrzegladActivity p = review.get();
        p.conditionSpinner.setSelection(1);
        p.reasonSpinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(p.reasonSpinner.isEnabled());
        p.conditionSpinner.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, p.reasonSpinner.getSelectedItemPosition());
        assertTrue(!p.reasonSpinner.isEnabled());

        // a year the tag's one-byte year cannot hold reads back different: the write is refused
        p.yearSpinner.setSelection(9);
        p.writeButton.performClick();
        touch(review, NfcTag.touch(7));
        assertEquals(p.getString(R.string.exc_blad_zapisu_nowej_daty), dialogText());
        assertTrue(!p.isFinishing());

        touch(scan, NfcTag.touch(9, tag(9, 0).toBytes()));
        PrzegladActivity unknown = open(scan.get(), R.id.bt_przeglad_dane, PrzegladActivity.class).get();
        assertEquals(p.getString(R.string.ts_brak_taga_synchr), ShadowToast.getTextOfLatestToast());
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void tagUpdateOpensStoredDataToWriteAll() throws Exception {
        logIn();
        ActivityController<AktTagActivity> akt = open(main, R.id.bt_akt_tag, AktTagActivity.class);
        touch(akt, NfcTag.touch(9, tag(9, 0).toBytes()));
        assertEquals(akt.get().getString(R.string.ts_brak_taga_synchr), ShadowToast.getTextOfLatestToast());
        touch(akt, NfcTag.touch(7, tag(7, 0).toBytes()));
        TagListViewActivity details = open(akt.get(), 0, TagListViewActivity.class).get();
        assertEquals(7, details.tagData.getTagId());
        assertTrue(details.findViewById(R.id.bt_akt_write_all).isShown());
    }

    @Test
    public void writeAllPutsStoredDataOnBlankTag() throws Exception {
        logIn();
        ActivityController<TagListActivity> list = open(main, R.id.bt_lista_tag, TagListActivity.class);
        ListView tags = list.get().findViewById(R.id.lv_tags);
        tags.performItemClick(tags.getAdapter().getView(0, null, tags), 0, 0);
        ActivityController<TagListViewActivity> details = open(list.get(), 0, TagListViewActivity.class);
        details.get().findViewById(R.id.bt_akt_write_all).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dlg_yes).performClick();
        touch(details, NfcTag.blank(70));

        assertEquals("SN-7", new TagData(NfcTag.payload(70)).getSerialNumber());
        TagData stored = new NfcDatabase(main).getTag(7);
        assertTrue(stored.isActive() && stored.isPendingUpdate());
        assertEquals(details.get().getString(R.string.ts_dane_zapisane), ShadowToast.getTextOfLatestToast());
        shadowOf(list.get()).receiveResult(details.getIntent(), shadowOf(details.get()).getResultCode(), shadowOf(details.get()).getResultIntent());
        View row = tags.getAdapter().getView(0, null, tags);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_scan).getVisibility());
    }

    static TagData tag(int id, int status) {
        TagData t = new TagData();
        t.setVersion(16);
        t.setTagId(id);
        t.setStatus(status);
        t.setReasonCode(status == 0 ? 0 : 1);
        t.setSerialNumber("SN-" + id);
        t.setProductName("Szelki");
        t.setOwner("Alfa");
        t.setDepartment("Magazyn");
        t.setFirstName("Jan");
        t.setLastName("Nowak");
        t.setRemarks("");
        t.productionDate.setMonthYear(3, 2020);
        t.issueDate.setDayMonthYear(1, 4, 2020);
        t.inspectionDate.setMonthYear(5, 2027);
        return t;
    }

    void logIn() throws Exception {
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        AppSettings.setCertyfikat(main, new CertDecoder().encryptWithDefaultKey(Base64.encodeToString(now.getBytes(), Base64.DEFAULT)));
        AppSettings.setUserId(main, 1);
        AppSettings.setUserImie(main, "Anna");
        AppSettings.setUserNazwisko(main, "Lis");
        LoginSettings.setLoggedIn(main, true);
        TagData t = tag(7, 0);
        t.setGroupId(3);
        t.setUpdateFlag("TAG_INSERT");
        GroupSettings g = new GroupSettings();
        g.setGroupId(3);
        g.setPrintSetting(6);
        new NfcDatabase(main).syncAll(new ArrayList<>(List.of(t)), new ArrayList<>(List.of(g)), true);
    }

    static <T extends Activity> ActivityController<T> open(Activity from, int button, Class<T> cls) {
        if (button != 0)
            from.findViewById(button).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup();
    }

    static void touch(ActivityController<?> screen, Intent tag) throws InterruptedException {
        screen.newIntent(tag);
        WorkerThreadHolder.workerThread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static InfoItem row(Activity a, int title) {
        ListView list = a.findViewById(R.id.lv_tag_info);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((InfoItem) list.getAdapter().getItem(i)).title.equals(a.getString(title)))
                return (InfoItem) list.getAdapter().getItem(i);
        return null;
    }

    static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_content)).getText().toString();
    }
}
