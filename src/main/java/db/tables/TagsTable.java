/*
 * Manages the TAGS table: createTable builds the full current column set, while the add...Column
 * methods extend an older table one ALTER at a time. upgrade asks whether TAGS already exists,
 * then drops and recreates it and, if it did exist, shows the user a message through the passed
 * Activity. Callers must pick one route per database: the ALTER methods fail on a table created by
 * createTable, because every column they add is already in its CREATE statement.
 */
package db.tables;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.common.MessageDialog;
import app.database.TagDao;

import pridatix.NFC2.R;

public abstract class TagsTable {

    public static boolean isUpgradeNeeded(SQLiteDatabase db) {
        // A null database counts as no upgrade; otherwise the answer is whatever TagDao reports
        // about the table existing.
        if (db == null) return false;
        else return new TagDao(db).tableExists();
    }

    public static void addNrKatalogColumn(SQLiteDatabase db) {
        // DEFAULT NULL leaves every existing row with no value in the new column.
        db.execSQL("ALTER TABLE TAGS ADD COLUMN NR_KATALOG TEXT DEFAULT NULL");
    }
    public static void addDataCreateColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE TAGS ADD COLUMN DATA_CREATE TEXT DEFAULT NULL");
    }

    public static void upgrade(Context context, SQLiteDatabase db) {
        boolean migrate = isUpgradeNeeded(db);

        // firstInstall is passed as true, so the table is dropped and recreated whether or not it
        // existed; migrate only controls the message below, and old TAGS rows do not survive.
        createTable(db, migrate, true);

        if (migrate) {
            // The cast requires context to be an Activity; any other Context throws
            // ClassCastException.
            MessageDialog.showInfoRes((Activity) context, R.string.msg_zmiana_db);
        }
    }

    /**
     * Each execSQL runs on its own, so a failure partway leaves the earlier columns added unless
     * the caller holds a transaction; POWOD_KASACJI starts at 0 on existing rows.
     */
    public static void addCertColumnsBatch1(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE TAGS ADD COLUMN POWOD_KASACJI NUMERIC DEFAULT 0");
        db.execSQL("ALTER TABLE TAGS ADD COLUMN UWAGI TEXT");
        db.execSQL("ALTER TABLE TAGS ADD COLUMN CERT_ID_1 TEXT");
        db.execSQL("ALTER TABLE TAGS ADD COLUMN CERT_ID_2 TEXT");
        db.execSQL("ALTER TABLE TAGS ADD COLUMN CERT_ID_3 TEXT");
        db.execSQL("ALTER TABLE TAGS ADD COLUMN NAZWA_CERT_1 TEXT");
        db.execSQL("ALTER TABLE TAGS ADD COLUMN NAZWA_CERT_2 TEXT");
        db.execSQL("ALTER TABLE TAGS ADD COLUMN NAZWA_CERT_3 TEXT");
    }
    public static void addDataNaWlasColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE TAGS ADD COLUMN DATA_NA_WLAS TEXT DEFAULT NULL");
    }

    /**
     * Running this twice fails on the first duplicate column, so it must run at most once per
     * database.
     */
    public static void addCertColumnsBatch2(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE TAGS ADD COLUMN CERT_ID_4 TEXT"); // dodatkowe cert
        db.execSQL("ALTER TABLE TAGS ADD COLUMN CERT_ID_5 TEXT"); // dodatkowe cert
        db.execSQL("ALTER TABLE TAGS ADD COLUMN NAZWA_CERT_4 TEXT"); // dodatkowe cert
        db.execSQL("ALTER TABLE TAGS ADD COLUMN NAZWA_CERT_5 TEXT"); // dodatkowe cert
        db.execSQL("ALTER TABLE TAGS ADD COLUMN CERT_TYPE_1 TEXT");
        db.execSQL("ALTER TABLE TAGS ADD COLUMN CERT_TYPE_2 TEXT");
        db.execSQL("ALTER TABLE TAGS ADD COLUMN CERT_TYPE_3 TEXT");
        db.execSQL("ALTER TABLE TAGS ADD COLUMN CERT_TYPE_4 TEXT");
        db.execSQL("ALTER TABLE TAGS ADD COLUMN CERT_TYPE_5 TEXT");
    }

    public static void addStatusColumns(SQLiteDatabase db) {
        // DEFAULT 0 gives every existing row 0 in these flags instead of NULL.
        db.execSQL("ALTER TABLE TAGS ADD COLUMN CZY_NADP NUMERIC DEFAULT 0");
        db.execSQL("ALTER TABLE TAGS ADD COLUMN CZY_UPD NUMERIC DEFAULT 0");
        db.execSQL("ALTER TABLE TAGS ADD COLUMN CZY_KASACJA NUMERIC DEFAULT 0");
    }

    public static void addGrupaIdColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE TAGS ADD COLUMN GRUPA_ID NUMERIC DEFAULT 0");
    }
    public static void addCzyPdfCertColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE TAGS ADD COLUMN CZY_PDF_CERT NUMERIC DEFAULT 0");
    }

    /**
     * With firstInstall true the old TAGS is dropped and the full schema created; with both flags
     * false the table is created without a drop.
     */
    public static void createTable(SQLiteDatabase db, boolean exists, boolean firstInstall) {
        StringBuilder sql;

        // exists true with firstInstall false skips creation entirely; it never adds IF NOT
        // EXISTS to the SQL.
        if (firstInstall || !exists) {
            if (firstInstall) {
                dropTable(db);
            }

            sql = new StringBuilder();

            // Columns here carry no DEFAULT clauses, so rows inserted without a value hold NULL,
            // unlike the 0 the ALTER methods give older rows.
            sql.append("CREATE TABLE TAGS ( ");
            sql.append("USERS_ID INTEGER,");
            sql.append("NR_WERSJI INTEGER,");
            sql.append("TAGS_ID INTEGER,");
            sql.append("NR_SERYJNY TEXT   ,");
            sql.append("NAZWA_PROD TEXT   ,");
            sql.append("WLASCICIEL TEXT   ,");
            sql.append("DZIAL TEXT   ,");
            sql.append("IMIE TEXT   ,");
            sql.append("NAZWISKO TEXT   ,");
            sql.append("DATA_PROD TEXT   ,");
            sql.append("DATA_WYD TEXT   ,");
            sql.append("DATA_PRZEG TEXT   ,");
            sql.append("DATA_AKT TEXT   ,");
            sql.append("CZY_AKT NUMERIC,");
            sql.append("CZY_SCAN NUMERIC,");
            sql.append("CZY_NADP NUMERIC,");
            sql.append("CZY_UPD NUMERIC,");
            sql.append("CZY_KASACJA NUMERIC,");
            sql.append("GRUPA_ID NUMERIC,");
            sql.append("CZY_PDF_CERT NUMERIC,");
            sql.append("NR_KATALOG TEXT   ,");
            sql.append("DATA_CREATE TEXT   ,");
            sql.append("POWOD_KASACJI NUMERIC,");
            sql.append("UWAGI TEXT   ,");
            sql.append("CERT_ID_1 INTEGER,");
            sql.append("CERT_ID_2 INTEGER,");
            sql.append("CERT_ID_3 INTEGER,");
            sql.append("CERT_ID_4 INTEGER,");
            sql.append("CERT_ID_5 INTEGER,");
            sql.append("NAZWA_CERT_1 TEXT   ,");
            sql.append("NAZWA_CERT_2 TEXT   ,");
            sql.append("NAZWA_CERT_3 TEXT   ,");
            sql.append("NAZWA_CERT_4 TEXT   ,");
            sql.append("NAZWA_CERT_5 TEXT   ,");
            sql.append("CERT_TYPE_1 TEXT   ,");
            sql.append("CERT_TYPE_2 TEXT   ,");
            sql.append("CERT_TYPE_3 TEXT   ,");
            sql.append("CERT_TYPE_4 TEXT   ,");
            sql.append("CERT_TYPE_5 TEXT   ,");
            sql.append("DATA_NA_WLAS TEXT     ");
            sql.append(");");


            db.execSQL(sql.toString());
        }
    }

    public static void dropTable(SQLiteDatabase db) {
        // IF EXISTS makes this a no-op when TAGS is absent, so createTable can call it on a new
        // database.
        db.execSQL("DROP TABLE IF EXISTS TAGS");
    }
}
