/*
 * Rebuilds the FIRMY table from scratch each time createTable runs, since it drops any existing
 * table first.
 */
package db.tables;

import android.database.sqlite.SQLiteDatabase;

public abstract class FirmaTable {

    public static void createTable(SQLiteDatabase db) {
        StringBuilder sql;

        // Dropping first stops the plain CREATE from failing when FIRMY already exists.
        dropTable(db);

        sql = new StringBuilder();

        sql.append("CREATE TABLE FIRMY ( ");
        sql.append("FIRMA_ID INTEGER,");
        sql.append("NAZWA TEXT ");
        sql.append(");");

        db.execSQL(sql.toString());
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS FIRMY");
    }
}
