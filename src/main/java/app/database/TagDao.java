/*
 * Reads and writes rows of the SQLite TAGS table for one user at a time, keyed by the pair
 * USERS_ID and TAGS_ID, and maps each row to and from a TagData object. Queries go through
 * rawQuery with bound arguments and hand each cursor row to readTag, which copies the columns into
 * TagData setters. Writes come in three shapes: full or partial updates built from ContentValues,
 * a delete, and an insert through a prepared statement compiled on first use and kept in
 * insertStatement for later calls. Most update methods write only a chosen subset of columns, so a
 * changed TagData field reaches the table only through a method that writes its column.
 */
package app.database;

import Items.TagData;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

public class TagDao {
    /**
     * Supplied by the caller; every method runs against it, and insertStatement is compiled from
     * it, so the statement belongs to this connection.
     */
    public final SQLiteDatabase database;
    /**
     * Prepared insert built by insertTag; null until the first insert, then reused with fresh
     * bindings on later calls.
     */
    public SQLiteStatement insertStatement;

    /**
     * While this stays true, insertTag skips building and compiling the statement and reuses
     * insertStatement.
     */
    public boolean insertCompiled = false;

    public TagDao(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Looks up a table named TAGS in sqlite_master; table_name stays empty when no row comes back,
     * so the result is true only when a matching row was found.
     */
    public boolean tableExists()
    {
        String table_name = "";
        String lookingFor = "TAGS";
        StringBuilder sb = new StringBuilder("SELECT name FROM sqlite_master WHERE type='table' AND name='");
        sb.append(lookingFor);
        sb.append("'");
        // No bound arguments are needed here because the table name is a fixed literal assembled
        // into the query text.
        Cursor cursor = database.rawQuery(sb.toString(), null);
        if (cursor.moveToFirst())
            table_name = cursor.getString(cursor.getColumnIndex("name"));
        cursor.close();
        if (table_name.equals(""))
            return false;
        else
            return true;
    }

    /**
     * Returns the row for this user and tag, or null when nothing matches, so callers must check
     * for null; if several rows matched, only the first is read.
     */
    public TagData findTag(int users_id, int tags_id) {
        TagData tag = new TagData();
        String[] args = {String.valueOf(users_id), String.valueOf(tags_id)};
        Cursor cursor = database.rawQuery("SELECT * FROM TAGS WHERE USERS_ID = ? and TAGS_ID = ?", args);
        if (cursor.moveToFirst()) {
            readTag(tag, cursor);
        } else {
            // The blank TagData is dropped so that a miss is signalled by null rather than by a
            // default-filled object.
            tag = null;
        }
        if (!cursor.isClosed()) cursor.close();
        return tag;
    }
    /**
     * Returns every tag of the user as TagData, ordered by sortField; an empty sortField selects
     * NR_SERYJNY, and sortField must not be null. With no rows the list is empty rather than null.
     */
    public ArrayList listTags(int users_id, String sortField) {
        ArrayList<TagData> tagList = new ArrayList<TagData>();
        if (sortField.equals("")) sortField = "NR_SERYJNY";
        String[] args = {String.valueOf(users_id)};
        // sortField goes into the query text as the column to order by, while users_id is bound as
        // an argument.
        Cursor cursor = database.rawQuery("SELECT * FROM TAGS WHERE USERS_ID = ? ORDER BY " + sortField, args);
        if (cursor.moveToFirst()) {
            int counter = 1;
            do {
                TagData tag = new TagData();
                // The sequence is set before readTag, which never touches it, so it reflects
                // position in the sorted result: the third row read gets sequence 3.
                tag.setSequence(counter);
                readTag(tag, cursor);
                tagList.add(tag);
                counter++;
            } while (cursor.moveToNext());
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
        return tagList;
    }

    /**
     * Writes every TagData field listed below to the matching row and returns the number of rows
     * changed, which is 0 when no row has this user and tag id. CZY_SCAN and CZY_PDF_CERT are not
     * in the set, so this update leaves them as they were.
     */
    public int updateTag(int users_id, TagData tag) {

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
        // Booleans put into ContentValues are stored by Android's SQLite layer as 1 or 0, which
        // readTag turns back into a boolean by comparing with 1.
        values.put("CZY_AKT", tag.isActive());
        values.put("CZY_NADP", tag.isOverridden());
        values.put("CZY_UPD", tag.isUpdated());
        values.put("CZY_KASACJA", tag.getStatus());
        values.put("GRUPA_ID", tag.getGroupId());
        values.put("NR_KATALOG", tag.getCatalogNumber());
        values.put("DATA_CREATE", tag.getCreateDate());
        values.put("POWOD_KASACJI", tag.getReasonCode());
        values.put("UWAGI", tag.getRemarks());
        values.put("CERT_ID_1", tag.getCertId1());
        values.put("CERT_ID_2", tag.getCertId2());
        values.put("CERT_ID_3", tag.getCertId3());
        values.put("CERT_ID_4", tag.getCertId4());
        values.put("CERT_ID_5", tag.getCertId5());
        values.put("NAZWA_CERT_1", tag.getCertName1());
        values.put("NAZWA_CERT_2", tag.getCertName2());
        values.put("NAZWA_CERT_3", tag.getCertName3());
        values.put("NAZWA_CERT_4", tag.getCertName4());
        values.put("NAZWA_CERT_5", tag.getCertName5());
        values.put("CERT_TYPE_1", tag.getCertType1Name());
        values.put("CERT_TYPE_2", tag.getCertType2Name());
        values.put("CERT_TYPE_3", tag.getCertType3Name());
        values.put("CERT_TYPE_4", tag.getCertType4Name());
        values.put("CERT_TYPE_5", tag.getCertType5Name());
        values.put("DATA_NA_WLAS", tag.getOwnershipDate());

        // The order of these two strings matches the two placeholders in the WHERE clause below.
        String[] args = {String.valueOf(users_id), String.valueOf(tag.getTagId())};

        return database.update("TAGS", values, "USERS_ID = ? and TAGS_ID = ? ", args);
    }

    /**
     * Writes only the activation date, the flags CZY_AKT, CZY_UPD, CZY_NADP and CZY_SCAN, and
     * CZY_KASACJA with POWOD_KASACJI; every other column keeps its stored value.
     */
    public int updateTagFlags(int users_id, TagData tag) {

        ContentValues values = new ContentValues();
        values.put("DATA_AKT", tag.getActivationDate());
        values.put("CZY_AKT", tag.isActive());
        values.put("CZY_UPD", tag.isUpdated());
        values.put("CZY_NADP", tag.isOverridden());
        values.put("CZY_SCAN", tag.isPendingUpdate());
        values.put("CZY_KASACJA", tag.getStatus());
        values.put("POWOD_KASACJI", tag.getReasonCode());
        String[] args = {String.valueOf(users_id), String.valueOf(tag.getTagId())};
        return database.update("TAGS", values, "USERS_ID = ? and TAGS_ID = ? ", args);
    }

    /**
     * Writes the activation and ownership dates, CZY_AKT, CZY_SCAN and the first and last name,
     * leaving status, remarks and the other flags as stored.
     */
    public int updateTagStatus(int users_id, TagData tag) {

        ContentValues values = new ContentValues();
        values.put("DATA_AKT", tag.getActivationDate());
        values.put("DATA_NA_WLAS", tag.getOwnershipDate());
        values.put("CZY_AKT", tag.isActive());
        values.put("CZY_SCAN", tag.isPendingUpdate());
        values.put("IMIE", tag.getFirstName());
        values.put("NAZWISKO", tag.getLastName());
        String[] args = {String.valueOf(users_id), String.valueOf(tag.getTagId())};
        return database.update("TAGS", values, "USERS_ID = ? and TAGS_ID = ? ", args);
    }

    /**
     * Writes the inspection and activation dates, CZY_AKT, CZY_SCAN, status, reason code, name,
     * department and remarks; the ownership date, CZY_NADP and CZY_UPD are not written.
     */
    public int updateTagDetails(int users_id, TagData tag) {

        ContentValues values = new ContentValues();
        values.put("DATA_PRZEG", tag.getInspectionDate());
        values.put("DATA_AKT", tag.getActivationDate());
        values.put("CZY_AKT", tag.isActive());
        values.put("CZY_SCAN", tag.isPendingUpdate());
        values.put("CZY_KASACJA", tag.getStatus());
        values.put("POWOD_KASACJI", tag.getReasonCode());
        values.put("IMIE", tag.getFirstName());
        values.put("NAZWISKO", tag.getLastName());
        values.put("DZIAL", tag.getDepartment());
        values.put("UWAGI", tag.getRemarks());
        String[] args = {String.valueOf(users_id), String.valueOf(tag.getTagId())};
        return database.update("TAGS", values, "USERS_ID = ? and TAGS_ID = ? ", args);
    }

    /**
     * Only getTagId is read from tag; the return value is the number of rows deleted, 0 if none
     * matched.
     */
    public int deleteTag(int users_id, TagData tag) {
        String[] args = {String.valueOf(users_id), String.valueOf(tag.getTagId())};
        return database.delete("TAGS", "USERS_ID = ? and TAGS_ID = ? ", args);
    }

    /**
     * Adds one row built from TagData for this user and returns the rowid that executeInsert
     * reports for it.
     */
    public long insertTag(int users_id, TagData tag) {
        // the insert statement is compiled once and reused
        if (!insertCompiled) {
            // The 40 column names here and the placeholders in the values list must stay in the
            // same order, because each bind index below is the position of its column in this
            // list; a new column added at the end needs one more placeholder and leaves the
            // existing indexes unchanged.
            StringBuilder builder = new StringBuilder("INSERT INTO TAGS (");
            builder.append("   USERS_ID, NR_WERSJI, TAGS_ID, NR_SERYJNY, NAZWA_PROD, WLASCICIEL, DZIAL, IMIE, NAZWISKO, ");
            builder.append("DATA_PROD, DATA_WYD, DATA_PRZEG, DATA_AKT, CZY_AKT, CZY_SCAN, CZY_NADP, CZY_UPD, CZY_KASACJA, ");
            builder.append("GRUPA_ID, CZY_PDF_CERT, NR_KATALOG, DATA_CREATE, POWOD_KASACJI, UWAGI, CERT_ID_1, CERT_ID_2, ");
            builder.append("CERT_ID_3, CERT_ID_4, CERT_ID_5, NAZWA_CERT_1, NAZWA_CERT_2, NAZWA_CERT_3, NAZWA_CERT_4, NAZWA_CERT_5, ");
            builder.append("CERT_TYPE_1, CERT_TYPE_2, CERT_TYPE_3, CERT_TYPE_4, CERT_TYPE_5, DATA_NA_WLAS ) values(");
            builder.append(" ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
            // The SQL is parsed once here; later calls only rebind values and execute.
            insertStatement = database.compileStatement(builder.toString());
            insertCompiled = true;
        }
        // Drops the previous call's values before every slot is bound again for this tag.
        insertStatement.clearBindings();
        // bindings
        insertStatement.bindLong(1, users_id);
        insertStatement.bindLong(2, tag.getVersion());
        insertStatement.bindLong(3, tag.getTagId());
        // bindString does not accept null, so each nullable string is bound with bindNull when
        // absent; the column then holds SQL NULL, which readTag reads back as a null string.
        if (tag.getSerialNumber() == null) insertStatement.bindNull(4);
        else insertStatement.bindString(4, tag.getSerialNumber());
        if (tag.getProductName() == null) insertStatement.bindNull(5);
        else insertStatement.bindString(5, tag.getProductName());
        if (tag.getOwner() == null) insertStatement.bindNull(6);
        else insertStatement.bindString(6, tag.getOwner());
        if (tag.getDepartment() == null) insertStatement.bindNull(7);
        else insertStatement.bindString(7, tag.getDepartment());
        if (tag.getFirstName() == null) insertStatement.bindNull(8);
        else insertStatement.bindString(8, tag.getFirstName());
        if (tag.getLastName() == null) insertStatement.bindNull(9);
        else insertStatement.bindString(9, tag.getLastName());
        if (tag.getProductionDate() == null) insertStatement.bindNull(10);
        else insertStatement.bindString(10, tag.getProductionDate());
        if (tag.getIssueDate() == null) insertStatement.bindNull(11);
        else insertStatement.bindString(11, tag.getIssueDate());
        if (tag.getInspectionDate() == null) insertStatement.bindNull(12);
        else insertStatement.bindString(12, tag.getInspectionDate());
        if (tag.getActivationDate() == null) insertStatement.bindNull(13);
        else insertStatement.bindString(13, tag.getActivationDate());
        // Booleans are bound as 1 or 0 to match the == 1 test in readTag.
        insertStatement.bindLong(14, tag.isActive() ? 1 : 0);
        insertStatement.bindLong(15, tag.isPendingUpdate() ? 1 : 0);
        // Positions 16 and 17 (CZY_NADP, CZY_UPD) are always written as 0 here, whatever the
        // TagData holds. A new row therefore starts with these flags cleared.
        insertStatement.bindLong(16, 0);
        insertStatement.bindLong(17, 0);
        insertStatement.bindLong(18, tag.getStatus());
        insertStatement.bindLong(19, tag.getGroupId());
        // Slot 20 is CZY_PDF_CERT, written as 0 on every insert; no method here reads or updates
        // that column.
        insertStatement.bindLong(20, 0);
        if (tag.getCatalogNumber() == null) insertStatement.bindNull(21);
        else insertStatement.bindString(21, tag.getCatalogNumber());
        if (tag.getCreateDate() == null) insertStatement.bindNull(22);
        else insertStatement.bindString(22, tag.getCreateDate());
        // The reason code and the five cert ids are ints bound directly, so they are never NULL in
        // a new row.
        insertStatement.bindLong(23, tag.getReasonCode());
        if (tag.getRemarks() == null) insertStatement.bindNull(24);
        else insertStatement.bindString(24, tag.getRemarks());
        insertStatement.bindLong(25, tag.getCertId1());
        insertStatement.bindLong(26, tag.getCertId2());
        insertStatement.bindLong(27, tag.getCertId3());
        insertStatement.bindLong(28, tag.getCertId4());
        insertStatement.bindLong(29, tag.getCertId5());
        if (tag.getCertName1() == null) insertStatement.bindNull(30);
        else insertStatement.bindString(30, tag.getCertName1());
        if (tag.getCertName2() == null) insertStatement.bindNull(31);
        else insertStatement.bindString(31, tag.getCertName2());
        if (tag.getCertName3() == null) insertStatement.bindNull(32);
        else insertStatement.bindString(32, tag.getCertName3());
        if (tag.getCertName4() == null) insertStatement.bindNull(33);
        else insertStatement.bindString(33, tag.getCertName4());
        if (tag.getCertName5() == null) insertStatement.bindNull(34);
        else insertStatement.bindString(34, tag.getCertName5());
        if (tag.getCertType1Name() == null) insertStatement.bindNull(35);
        else insertStatement.bindString(35, tag.getCertType1Name());
        if (tag.getCertType2Name() == null) insertStatement.bindNull(36);
        else insertStatement.bindString(36, tag.getCertType2Name());
        if (tag.getCertType3Name() == null) insertStatement.bindNull(37);
        else insertStatement.bindString(37, tag.getCertType3Name());
        if (tag.getCertType4Name() == null) insertStatement.bindNull(38);
        else insertStatement.bindString(38, tag.getCertType4Name());
        if (tag.getCertType5Name() == null) insertStatement.bindNull(39);
        else insertStatement.bindString(39, tag.getCertType5Name());
        if (tag.getOwnershipDate() == null) insertStatement.bindNull(40);
        else insertStatement.bindString(40, tag.getOwnershipDate());

        // Runs the insert with the values bound above; the statement stays compiled for the next
        // call.
        return insertStatement.executeInsert();
    }

    /**
     * Sets DATA_NA_WLAS to the integer 0 for one tag; readTag reads the column with getString, so
     * it comes back as the text "0", not as null.
     */
    public int resetOwnershipDateForTag(int users_id, int tags_id) {
        ContentValues values = new ContentValues();
        values.put("DATA_NA_WLAS", 0);
        String[] args = {String.valueOf(users_id), String.valueOf(tags_id)};
        return database.update("TAGS", values, "USERS_ID = ? and TAGS_ID = ? ", args);
    }

    /**
     * Applies the same reset to every tag of the user and returns how many rows changed.
     */
    public int resetOwnershipDateForUser(int users_id) {
        ContentValues values = new ContentValues();
        values.put("DATA_NA_WLAS", 0);
        String[] args = {String.valueOf(users_id)};
        return database.update("TAGS", values, "USERS_ID = ? ", args);
    }

    /**
     * Sets CZY_SCAN to false on all of the user's rows, so hasScanned reports false afterwards
     * until some row gets CZY_SCAN set to 1 again.
     */
    public int clearScanFlag(int users_id) {
        ContentValues values = new ContentValues();
        values.put("CZY_SCAN", false);
        String[] args = {String.valueOf(users_id)};
        return database.update("TAGS", values, "USERS_ID = ? ", args);
    }

    /**
     * Copies only isPendingUpdate into CZY_SCAN for the one tag.
     */
    public int updateScanFlag(int users_id, TagData tag) {
        ContentValues values = new ContentValues();
        values.put("CZY_SCAN", tag.isPendingUpdate());
        String[] args = {String.valueOf(users_id), String.valueOf(tag.getTagId())};
        return database.update("TAGS", values, "USERS_ID = ? and TAGS_ID = ? ", args);
    }

    /**
     * Sets CZY_AKT true for one tag and leaves every other column alone.
     */
    public int markTagActive(int users_id, int tags_id) {
        ContentValues values = new ContentValues();
        values.put("CZY_AKT", true);
        String[] args = {String.valueOf(users_id), String.valueOf(tags_id)};
        return database.update("TAGS", values, "USERS_ID = ? and TAGS_ID = ? ", args);
    }

    /**
     * Sets CZY_AKT true on every row of the user; returns the number of rows changed.
     */
    public int markUserActive(int users_id) {
        ContentValues values = new ContentValues();
        values.put("CZY_AKT", true);
        String[] args = {String.valueOf(users_id)};
        return database.update("TAGS", values, "USERS_ID = ? ", args);
    }

    /**
     * Clears CZY_AKT, CZY_NADP and CZY_UPD on all of the user's rows; CZY_SCAN is not in the set
     * and keeps its value.
     */
    public int clearAllFlagsForUser(int users_id) {
        ContentValues values = new ContentValues();
        values.put("CZY_AKT", false);
        values.put("CZY_NADP", false);
        values.put("CZY_UPD", false);
        String[] args = {String.valueOf(users_id)};
        return database.update("TAGS", values, "USERS_ID = ? ", args);
    }

    /**
     * Per-tag form of clearAllFlagsForUser, matched on both keys.
     */
    public int clearFlagsForTag(int users_id, int tags_id) {
        ContentValues values = new ContentValues();
        values.put("CZY_AKT", false);
        values.put("CZY_NADP", false);
        values.put("CZY_UPD", false);
        String[] args = {String.valueOf(users_id), String.valueOf(tags_id)};
        return database.update("TAGS", values, "USERS_ID = ? and TAGS_ID = ? ", args);
    }

    /**
     * Clears only CZY_UPD and CZY_NADP for the user, keeping CZY_AKT as stored, unlike
     * clearAllFlagsForUser.
     */
    public int clearUpdateFlags(int users_id) {
        ContentValues values = new ContentValues();
        values.put("CZY_UPD", false);
        values.put("CZY_NADP", false);
        String[] args = {String.valueOf(users_id)};
        return database.update("TAGS", values, "USERS_ID = ? ", args);
    }

    /**
     * True when at least one of the user's rows has CZY_SCAN equal to 1. The query yields the
     * constant 1 for each matching row, so any first row means a match; with no match the cursor
     * is empty and the result stays false.
     */
    public boolean hasScanned(int users_id) {
        boolean hasScanned = false;
        String[] args = {String.valueOf(users_id), String.valueOf(1)};
        Cursor cursor = database.rawQuery("SELECT 1 AS RES from TAGS WHERE USERS_ID = ? and CZY_SCAN = ?", args);
        if (cursor.moveToFirst()) {
            // The selected constant comes back through getString as the text "1", so the equals
            // test holds for whichever row is first.
            hasScanned = cursor.getString(cursor.getColumnIndex("RES")).equals("1");
        }
        if (!cursor.isClosed()) cursor.close();
        return hasScanned;
    }

    /**
     * Copies the cursor's current row into tag; the cursor must already sit on a row, and the
     * query must return every column named below, which SELECT * does. Sequence is not set here
     * and CZY_PDF_CERT is not read.
     */
    public final void readTag(TagData tag, Cursor cursor) {
        tag.setVersion(cursor.getInt(cursor.getColumnIndex("NR_WERSJI")));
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
        // Flags count as true only when the stored value is 1; 0, NULL (read by getInt as 0) or
        // any other number reads as false.
        tag.setIsActive(cursor.getInt(cursor.getColumnIndex("CZY_AKT")) == 1);
        tag.setIsPendingUpdate(cursor.getInt(cursor.getColumnIndex("CZY_SCAN")) == 1);
        tag.setIsOverridden(cursor.getInt(cursor.getColumnIndex("CZY_NADP")) == 1);
        tag.setIsUpdated(cursor.getInt(cursor.getColumnIndex("CZY_UPD")) == 1);
        // Status and reason code are kept as ints, the same form in which insertTag binds them.
        tag.setStatus(cursor.getInt(cursor.getColumnIndex("CZY_KASACJA")));
        tag.setGroupId(cursor.getInt(cursor.getColumnIndex("GRUPA_ID")));
        tag.setCatalogNumber(cursor.getString(cursor.getColumnIndex("NR_KATALOG")));
        tag.setCreateDate(cursor.getString(cursor.getColumnIndex("DATA_CREATE")));
        tag.setReasonCode(cursor.getInt(cursor.getColumnIndex("POWOD_KASACJI")));
        tag.setRemarks(cursor.getString(cursor.getColumnIndex("UWAGI")));
        tag.setCertId1(cursor.getInt(cursor.getColumnIndex("CERT_ID_1")));
        tag.setCertId2(cursor.getInt(cursor.getColumnIndex("CERT_ID_2")));
        tag.setCertId3(cursor.getInt(cursor.getColumnIndex("CERT_ID_3")));
        tag.setCertId4(cursor.getInt(cursor.getColumnIndex("CERT_ID_4")));
        tag.setCertId5(cursor.getInt(cursor.getColumnIndex("CERT_ID_5")));
        tag.setCertName1(cursor.getString(cursor.getColumnIndex("NAZWA_CERT_1")));
        tag.setCertName2(cursor.getString(cursor.getColumnIndex("NAZWA_CERT_2")));
        tag.setCertName3(cursor.getString(cursor.getColumnIndex("NAZWA_CERT_3")));
        tag.setCertName4(cursor.getString(cursor.getColumnIndex("NAZWA_CERT_4")));
        tag.setCertName5(cursor.getString(cursor.getColumnIndex("NAZWA_CERT_5")));
        // Cert types are read through setCertTypeN while updateTag and insertTag write them from
        // getCertTypeNName, so these accessor pairs must refer to the same value for a row to
        // round-trip.
        tag.setCertType1(cursor.getString(cursor.getColumnIndex("CERT_TYPE_1")));
        tag.setCertType2(cursor.getString(cursor.getColumnIndex("CERT_TYPE_2")));
        tag.setCertType3(cursor.getString(cursor.getColumnIndex("CERT_TYPE_3")));
        tag.setCertType4(cursor.getString(cursor.getColumnIndex("CERT_TYPE_4")));
        tag.setCertType5(cursor.getString(cursor.getColumnIndex("CERT_TYPE_5")));
        tag.setOwnershipDate(cursor.getString(cursor.getColumnIndex("DATA_NA_WLAS")));
    }
}
