/*
 * Creates TAGS_INWENT, which stores tag rows tied to an INWENT_ID; its columns repeat a subset of
 * the TAGS columns, such as serial number, owner and dates, plus that inventory key. createTable
 * decides from two flags whether to drop and recreate, create fresh, or do nothing.
 */
package db.tables;

import android.database.sqlite.SQLiteDatabase;

public abstract class TagsInwentTable {
    public static void createTable(SQLiteDatabase db, boolean exists, boolean firstInstall) {
        StringBuilder sql;

        // Same flag rules as the other tables: firstInstall drops and recreates, and exists
        // alone skips creation.
        if (firstInstall || !exists) {
            if (firstInstall) {
                dropTable(db);
            }

            sql = new StringBuilder();

            // No primary key or constraint is declared, so duplicate USERS_ID, INWENT_ID and
            // TAGS_ID combinations are accepted.
            sql.append("CREATE TABLE TAGS_INWENT ( ");
            sql.append("USERS_ID INTEGER,");
            sql.append("INWENT_ID INTEGER,");
            sql.append("TAGS_ID INTEGER,");
            sql.append("NR_WERSJI INTEGER,");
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
            sql.append("STAN_KASACJI NUMERIC,");
            sql.append("DATA_INWENT TEXT   ,");
            sql.append("DATA_CREATE TEXT   ,");
            sql.append("POWOD_KASACJI NUMERIC,");
            sql.append("UWAGI TEXT     ");
            sql.append(");");

            db.execSQL(sql.toString());
        }
    }

    /**
     * IF EXISTS lets this run on a database that never had the table.
     */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS TAGS_INWENT");
    }
}
