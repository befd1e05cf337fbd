/*
 * Creates the PRZEG table holding USERS_ID, GRUPA_ID and NAST_PRZEG, using the same exists and
 * firstInstall flags as the other table classes.
 */
package db.tables;

import android.database.sqlite.SQLiteDatabase;

public abstract class PrzegTable {
    public static void createTable(SQLiteDatabase db, boolean exists, boolean firstInstall) {
        StringBuilder sql;

        if (firstInstall || !exists) {
            if (firstInstall) {
                // A first install drops the old table so the CREATE below can't collide with it.
                dropTable(db);
            }

            sql = new StringBuilder();

            sql.append("CREATE TABLE PRZEG ( ");
            sql.append("USERS_ID INTEGER,");
            sql.append("GRUPA_ID INTEGER,");
            sql.append("NAST_PRZEG INTEGER ");
            sql.append(");");

            db.execSQL(sql.toString());
        }
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS PRZEG");
    }
}
