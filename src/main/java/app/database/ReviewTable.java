/*
 * Keeps per-user review settings in the PRZEG table, one row per user and group, each with a
 * NAST_PRZEG value. insertReview compiles its INSERT on the first call and reuses it for later
 * calls on the same instance. deleteReviews clears one user's rows, which NfcDatabase.syncAll runs
 * before inserting the synced list again. getReview reads one user and group back, and hasTable
 * checks sqlite_master.
 */
package app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.nfc.model.GroupSettings;

public class ReviewTable {


	public SQLiteStatement insertStatement;
	public final SQLiteDatabase db;
	/**
	 * False until insertReview first compiles insertStatement.
	 */
	public boolean insertCompiled;
	
	public ReviewTable(SQLiteDatabase db) {
		insertCompiled = false;
		this.db = db;
	}

	/**
	 * Returns the number of rows removed, which is 0 when the user has none.
	 */
	public int deleteReviews(int parUserId) {
 
		 String strFilter = "USERS_ID = ?";
		 String[] selectionArgs = {String.valueOf(parUserId)};
		 return db.delete("PRZEG", strFilter, selectionArgs);
	}

	// Dodanie przegladu do tabeli PRZEG
	public long insertReview(int parUserId, GroupSettings parItem) {

		if(insertCompiled == false) {
			insertStatement = db
					.compileStatement("INSERT INTO PRZEG ("
							+ "   USERS_ID, GRUPA_ID, NAST_PRZEG"
							+ " ) values( ?, ?, ? " + ")");
			insertCompiled = true;
		}

		// Clears bindings left from the previous insert before the three new values are bound.
		insertStatement.clearBindings();
		insertStatement.bindLong(1, parUserId);
		insertStatement.bindLong(2, parItem.getGroupId());
		insertStatement.bindLong(3, parItem.getInspectionMonths());
		// Returns the new row ID, or -1 if the insert fails.
		return insertStatement.executeInsert();
	}

	
	public boolean hasTable() {

		String result = "";
		Cursor cursor = db
				.rawQuery(
						"SELECT name FROM sqlite_master WHERE type='table' AND name='PRZEG'",
						null);
		if (cursor.moveToFirst()) {
			result = cursor.getString(cursor.getColumnIndex("name"));
		}
		cursor.close();
		// True only when sqlite_master listed a table named PRZEG.
		return !result.equals("");
	}
	

	/**
	 * Returns null when no row matches both the user and the group. If several rows match, only
	 * the first is read.
	 */
	public GroupSettings getReview(int parUserId, int parGroupId) {

		
		GroupSettings review = new GroupSettings();    		
		String strFilter = "USERS_ID = ? and GRUPA_ID = ?";	 
		String[] selectionArgs = { String.valueOf( parUserId ), String.valueOf( parGroupId ) };
		Cursor cursor = db.rawQuery("SELECT * FROM PRZEG WHERE " + strFilter, selectionArgs);
		if (cursor.moveToFirst()) {
			review.setGroupId(cursor.getInt(cursor.getColumnIndex("GRUPA_ID")));
			// NAST_PRZEG is carried in the inspectionMonths field, matching what insertReview binds
			// at position 3.
			review.setInspectionMonths(cursor.getInt(cursor.getColumnIndex("NAST_PRZEG")));
		}
		else {
			review = null; 
		}
		if(!cursor.isClosed()) {
			cursor.close();
		}
		return review;
	

	}
	
}
