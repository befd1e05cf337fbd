package db.tables;

import android.database.sqlite.SQLiteDatabase;

public abstract class InwentTable {
    public static void createTable(SQLiteDatabase db, boolean exists, boolean firstInstall) {
        StringBuilder sql;

        // exists only decides whether to skip: when true and firstInstall is false, nothing
        // is created. When both are false, the plain CREATE throws if INWENT already exists.
        if (firstInstall || !exists) {
            if (firstInstall) {
                dropTable(db);
            }

            sql = new StringBuilder();

            sql.append("CREATE TABLE INWENT ( ");
            sql.append("INWENT_ID INTEGER PRIMARY KEY AUTOINCREMENT,");
            sql.append("USERS_ID TEXT   ,");
            sql.append("NAZWA TEXT   ,");
            sql.append("DATA_BEG TEXT   ,");
            sql.append("DATA_END TEXT   ,");
            sql.append("CZY_END NUMERIC  ");
            sql.append(");");

            db.execSQL(sql.toString());
        }
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS INWENT");
    }
}
