/*
 * Checks the database upgrade on start-up. A TAGS table in an older layout holding one tag, and a
 * stored version number, are planted in app storage, and then MainActivity is started. The test
 * compares the TAGS columns with those of a freshly created table, then reads back the tag, the
 * recorded version and the reset flag.
 */
package app.database;

import static org.junit.Assert.*;
import static support.Flow.dialogText;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.TreeSet;

import Items.TagData;
import app.adapter.AppSettings;
import db.tables.TagsTable;
import pridatix.NFC.MainActivity;
import pridatix.NFC2.R;
import support.Flow;

@RunWith(RobolectricTestRunner.class)
public class NfcDatabaseTest {
    // TAGS before version 7, and the columns versions 7 to 11 added
    static final String V6 = "USERS_ID INTEGER, NR_WERSJI INTEGER, TAGS_ID INTEGER, NR_SERYJNY TEXT, NAZWA_PROD TEXT,"
            + " WLASCICIEL TEXT, DZIAL TEXT, IMIE TEXT, NAZWISKO TEXT, DATA_PROD TEXT, DATA_WYD TEXT, DATA_PRZEG TEXT,"
            + " DATA_AKT TEXT, CZY_AKT NUMERIC, CZY_SCAN NUMERIC";
    static final String TO_V11 = ", CZY_NADP NUMERIC, CZY_UPD NUMERIC, CZY_KASACJA NUMERIC, GRUPA_ID NUMERIC,"
            + " CZY_PDF_CERT NUMERIC, NR_KATALOG TEXT, DATA_CREATE TEXT";

    static Set<String> columns(SQLiteDatabase db) {
        Set<String> names = new TreeSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(TAGS)", null)) {
            while (c.moveToNext())
                names.add(c.getString(1));
        }
        return names;
    }

    static Set<String> currentColumns() {
        // An in-memory database built with the current createTable serves as the reference column
        // set.
        SQLiteDatabase mem = SQLiteDatabase.create(null);
        TagsTable.createTable(mem, false, true);
        return columns(mem);
    }

    // an install of the given version: its TAGS table with one tag, then the app started
    static MainActivity startOver(int version, String tagsColumns) {
        Context app = RuntimeEnvironment.getApplication();
        // Uses the same file name the app opens, so the planted table is the one the app finds.
        SQLiteDatabase db = app.openOrCreateDatabase("DbAsspectNFC.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE TAGS (" + tagsColumns + ")");
        db.execSQL("INSERT INTO TAGS (USERS_ID, TAGS_ID, NR_SERYJNY, NAZWA_PROD, WLASCICIEL, DZIAL, IMIE, NAZWISKO, CZY_AKT)"
                + " VALUES (0, 1001, 'SZ-1', 'Kask', 'Budmax', 'BHP', 'Jan', 'Nowak', 1)");
        db.close();
        // NrWersji in PrefPridatix holds the version as text and sets the version the app treats
        // as last run.
        app.getSharedPreferences("PrefPridatix", Context.MODE_PRIVATE).edit().putString("NrWersji", "" + version).commit();
        return Flow.startMain().get();
    }

    @Test
    public void firstOpenCreatesTablesAndRecordsVersion() {
        MainActivity main = Flow.startMain().get();
        NfcDatabase db = new NfcDatabase(main);
        assertEquals(currentColumns(), columns(db.db));
        assertTrue(db.hasInventories() && db.hasInventoryTable());
        // A first open records version 16 and flags no reset.
        assertEquals(16, AppSettings.getNrWersji(main));
        assertFalse(AppSettings.getResetDb(main));
    }

    @Test
    public void version12AddsLaterColumnsKeepingTags() {
        MainActivity main = startOver(12, V6 + TO_V11);
        NfcDatabase db = new NfcDatabase(main);
        assertEquals(currentColumns(), columns(db.db));
        TagData tag = db.getTag(1001);
        assertEquals("SZ-1", tag.getSerialNumber());
        // The planted row's CZY_AKT of 1 reads back as active.
        assertTrue(tag.isActive());
        assertEquals(16, AppSettings.getNrWersji(main));
        // Upgrading from 12 keeps the tag but still flags a reset.
        assertTrue(AppSettings.getResetDb(main));
    }

    @Test
    public void version6RebuildsTagsAndTellsTheUser() {
        MainActivity main = startOver(6, V6);
        NfcDatabase db = new NfcDatabase(main);
        assertEquals(currentColumns(), columns(db.db));
        // From version 6 the table is rebuilt without the planted tag, and the user is shown
        // msg_zmiana_db.
        assertNull(db.getTag(1001));
        assertEquals(main.getString(R.string.msg_zmiana_db),
                dialogText());
        assertEquals(16, AppSettings.getNrWersji(main));
        assertTrue(AppSettings.getResetDb(main));
    }
}
