/*
 * Reads and writes the per-inventory copies of tags in TAGS_INWENT, one row per inventory and tag.
 * Lookups fill a TagData from a row with readTag, and the single-tag lookup then copies
 * certificate ids, names and types from the user's stored tag found through TagDao, because this
 * table has no certificate columns. Writes go through toValues, which turns lastChangeTime into
 * the DATA_INWENT text that readTag parses back into millis. Each method that opens a cursor
 * closes it before returning.
 */
package app.database;

import Items.TagData;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import pridatix.NFC.Lib.MyDate;

import java.util.ArrayList;

/**
 * Data access for the TAGS_INWENT table. Single rows are addressed by INWENT_ID together with
 * TAGS_ID. A tag read from here carries its scan time (DATA_INWENT) in lastChangeTime.
 */
public class InventoryTagTable {
    /**
     * The open database used by every query and write; this class neither opens nor closes it.
     */
    public final SQLiteDatabase database;

    public InventoryTagTable(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Looks in sqlite_master for a table named TAGS_INWENT and returns true when the query yields
     * a row.
     */
    public boolean hasTable() {
        String[] args = {"TAGS_INWENT"};
        Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name = ?", args);
        boolean exists = cursor.moveToFirst();
        if (!cursor.isClosed()) cursor.close();
        return exists;
    }

    /**
     * Returns null when the inventory holds no row for this tag.
     */
    public TagData getTagByKey(long inwent_id, int tags_id) {
        // Filled and returned only when a row matches; it is replaced by null otherwise.
        TagData tag = new TagData();
        String[] args = {String.valueOf(inwent_id), String.valueOf(tags_id)};
        Cursor cursor = database.rawQuery("SELECT * FROM TAGS_INWENT WHERE INWENT_ID = ? and TAGS_ID = ?", args);
        // Only the first row is read, since INWENT_ID and TAGS_ID together address a single row.
        if (cursor.moveToFirst()) {
            readTag(tag, cursor);
            // The row's own USERS_ID decides whose stored tag supplies the certificates.
            readCertificates(tag, cursor.getInt(cursor.getColumnIndex("USERS_ID")));
        } else {
            tag = null;
        }
        if (!cursor.isClosed()) cursor.close();
        return tag;
    }

    /**
     * Returns the inventory's tags numbered 1, 2, ... in sorted order, as TagDao.listTags does. An
     * empty sortField falls back to NR_SERYJNY.
     */
    public ArrayList getSortedTagsForInventory(long inwent_id, String sortField) {
        ArrayList<TagData> tagList = new ArrayList<TagData>();
        if (sortField.equals("")) sortField = "NR_SERYJNY";
        String[] args = {String.valueOf(inwent_id)};
        // sortField goes into the SQL text as a column name, while the inventory id is bound as a
        // parameter.
        Cursor cursor = database.rawQuery("SELECT * FROM TAGS_INWENT WHERE INWENT_ID = ? ORDER BY " + sortField, args);
        if (cursor.moveToFirst()) {
            // Numbers follow cursor order, so the first row in sort order gets 1 and the third
            // gets 3.
            int counter = 1;
            do {
                TagData tag = new TagData();
                tag.setSequence(counter);
                readTag(tag, cursor);
                tagList.add(tag);
                counter++;
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) cursor.close();
        return tagList;
    }

    /**
     * The table keeps no certificates: they are the ones of the user's stored copy of the tag.
     */
    public final void readCertificates(TagData tag, int users_id) {
        // Looks up by the given user and the tag id already read from the row; with no stored
        // copy, the tag's certificate fields keep whatever they held.
        TagData stored = new TagDao(database).findTag(users_id, tag.getTagId());
        if (stored == null) return;
        tag.setCertId1(stored.getCertId1());
        tag.setCertId2(stored.getCertId2());
        tag.setCertId3(stored.getCertId3());
        tag.setCertId4(stored.getCertId4());
        tag.setCertId5(stored.getCertId5());
        tag.setCertName1(stored.getCertName1());
        tag.setCertName2(stored.getCertName2());
        tag.setCertName3(stored.getCertName3());
        tag.setCertName4(stored.getCertName4());
        tag.setCertName5(stored.getCertName5());
        // Type names read from the stored tag go into setCertTypeN.
        tag.setCertType1(stored.getCertType1Name());
        tag.setCertType2(stored.getCertType2Name());
        tag.setCertType3(stored.getCertType3Name());
        tag.setCertType4(stored.getCertType4Name());
        tag.setCertType5(stored.getCertType5Name());
    }

    /**
     * Overwrites the stored row of this tag in this inventory.
     */
    public int saveInventoryTag(long inwent_id, TagData tag) {
        // Matches the inventory and the tag's own id and returns how many rows changed, 0 when no
        // row matches; no row is inserted in that case.
        String[] args = {String.valueOf(inwent_id), String.valueOf(tag.getTagId())};
        return database.update("TAGS_INWENT", toValues(tag), "INWENT_ID = ? and TAGS_ID = ? ", args);
    }

    /**
     * Adds the key columns USERS_ID, INWENT_ID and TAGS_ID to the data columns;
     * SQLiteDatabase.insert returns the new row id, or -1 on failure.
     */
    public long insertInventoryTag(int users_id, long inwent_id, TagData tag) {
        ContentValues values = toValues(tag);
        values.put("USERS_ID", users_id);
        values.put("INWENT_ID", inwent_id);
        values.put("TAGS_ID", tag.getTagId());
        return database.insert("TAGS_INWENT", null, values);
    }

    /**
     * Deletes every tag row of the inventory and returns the number removed.
     */
    public int deleteAllForInventory(long inwent_id) {
        String[] args = {String.valueOf(inwent_id)};
        return database.delete("TAGS_INWENT", "INWENT_ID = ? ", args);
    }

    public int deleteInventoryTags(long inwent_id, int tags_id) {
        String[] args = {String.valueOf(inwent_id), String.valueOf(tags_id)};
        return database.delete("TAGS_INWENT", "INWENT_ID = ? and TAGS_ID = ? ", args);
    }

    /**
     * The tag's data columns. DATA_INWENT is the scan time the caller puts in lastChangeTime
     * before saving.
     */
    public final ContentValues toValues(TagData tag) {
        ContentValues values = new ContentValues();
        values.put("NR_WERSJI", tag.getVersion());
        values.put("NR_SERYJNY", tag.getSerialNumber());
        values.put("NAZWA_PROD", tag.getProductName());
        values.put("WLASCICIEL", tag.getOwner());
        values.put("DZIAL", tag.getDepartment());
        values.put("IMIE", tag.getFirstName());
        values.put("NAZWISKO", tag.getLastName());
        values.put("DATA_PROD", tag.getProductionDate());
        values.put("DATA_WYD", tag.getIssueDate());
        values.put("DATA_PRZEG", tag.getInspectionDate());
        values.put("DATA_AKT", tag.getActivationDate());
        values.put("STAN_KASACJI", tag.getStatus());
        // Millis from lastChangeTime are stored as MyDate's date-time text with seconds, the
        // format readTag parses with dateTimeSecFormat, so a save and re-read keep the time to the
        // second.
        values.put("DATA_INWENT", new MyDate(tag.getLastChangeTime()).getDateTimeSecString());
        values.put("DATA_CREATE", tag.getCreateDate());
        values.put("POWOD_KASACJI", tag.getReasonCode());
        values.put("UWAGI", tag.getRemarks());
        return values;
    }

    /**
     * TagDao.readTag needs TAGS columns this table lacks, so the columns are read here.
     */
    public final void readTag(TagData tag, Cursor cursor) {
        // Turns the stored DATA_INWENT text back into millis, the inverse of the conversion in
        // toValues.
        MyDate scanned = new MyDate();
        scanned.parseDate(cursor.getString(cursor.getColumnIndex("DATA_INWENT")), MyDate.dateTimeSecFormat);
        tag.setLastChangeTime(scanned.getMillis());
        tag.setVersion(cursor.getInt(cursor.getColumnIndex("NR_WERSJI")));
        // tagId is set from TAGS_ID, and getTagByKey then uses it for the certificate lookup.
        tag.setTagId(cursor.getInt(cursor.getColumnIndex("TAGS_ID")));
        tag.setSerialNumber(cursor.getString(cursor.getColumnIndex("NR_SERYJNY")));
        tag.setProductName(cursor.getString(cursor.getColumnIndex("NAZWA_PROD")));
        tag.setOwner(cursor.getString(cursor.getColumnIndex("WLASCICIEL")));
        tag.setDepartment(cursor.getString(cursor.getColumnIndex("DZIAL")));
        tag.setFirstName(cursor.getString(cursor.getColumnIndex("IMIE")));
        tag.setLastName(cursor.getString(cursor.getColumnIndex("NAZWISKO")));
        tag.setProductionDate(cursor.getString(cursor.getColumnIndex("DATA_PROD")));
        tag.setIssueDate(cursor.getString(cursor.getColumnIndex("DATA_WYD")));
        tag.setInspectionDate(cursor.getString(cursor.getColumnIndex("DATA_PRZEG")));
        tag.setActivationDate(cursor.getString(cursor.getColumnIndex("DATA_AKT")));
        tag.setStatus(cursor.getInt(cursor.getColumnIndex("STAN_KASACJI")));
        tag.setCreateDate(cursor.getString(cursor.getColumnIndex("DATA_CREATE")));
        tag.setReasonCode(cursor.getInt(cursor.getColumnIndex("POWOD_KASACJI")));
        tag.setRemarks(cursor.getString(cursor.getColumnIndex("UWAGI")));
    }
}
