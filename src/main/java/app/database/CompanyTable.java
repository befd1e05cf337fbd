/*
 * Stores firms in the FIRMY table, each a FIRMA_ID with a NAZWA name, using a database handle
 * given by the caller. insertFirm compiles its INSERT on the first call and reuses it for later
 * calls on the same instance. getFirmName and getFirms read rows back, and hasTable lets a caller
 * test for the table first, as NfcDatabase.getFirmName does.
 */
package app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.nfc.model.Firm;

import java.util.ArrayList;

public class CompanyTable {


	public SQLiteStatement insertStatement;
	public final SQLiteDatabase db;
	/**
	 * False until insertFirm first compiles insertStatement.
	 */
	public boolean insertCompiled;

	
	public CompanyTable(SQLiteDatabase db) {
		insertCompiled = false;
		this.db = db;
	}
	
	// Dodanie firmy do tabeli FIRMY
	public long insertFirm(Firm parItem) {

		if(insertCompiled == false) {
			insertStatement = db
					.compileStatement("INSERT INTO FIRMY ("
							+ "   FIRMA_ID, NAZWA"
							+ " ) values( ?, ? " + ")");
			insertCompiled = true;
		}

		// A reused statement keeps its bindings, so the ones from the previous insert are cleared
		// before the two new values are bound.
		insertStatement.clearBindings();
		insertStatement.bindLong(1, parItem.getFirmId());
		insertStatement.bindString(2, parItem.getName());
		// Returns the new row ID, or -1 if the insert fails.
		return insertStatement.executeInsert();
	}

	public boolean hasTable() {

		String result = "";
		Cursor cursor = db
				.rawQuery(
						"SELECT name FROM sqlite_master WHERE type='table' AND name='FIRMY'",
						null);
		if (cursor.moveToFirst()) {
			result = cursor.getString(cursor.getColumnIndex("name"));
		}
		cursor.close();
		// True only when sqlite_master listed a table named FIRMY.
		return !result.equals("");
	}

	/**
	 * Returns null when no row has that FIRMA_ID. If several rows match, the first row's name is
	 * returned.
	 */
	public String getFirmName(int parFirmId) {

		String name = null;
		String strWhere = "FIRMA_ID = ? ";
		String[] selectionArgs = {String.valueOf(parFirmId)};

		Cursor cursor = db.rawQuery("SELECT NAZWA FROM FIRMY WHERE " + strWhere, selectionArgs);
		if (cursor.moveToFirst()) {
			name = cursor.getString(cursor.getColumnIndex("NAZWA"));
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return name;
	}

	/**
	 * Returns Firm objects in NAZWA order, and an empty list when the table has no rows.
	 */
	public ArrayList getFirms() {

		Firm tableItem;
		ArrayList tabFirmyValues = new ArrayList ();
		Cursor cursor = db.rawQuery("SELECT * FROM FIRMY ORDER BY NAZWA", null);
		if (cursor.moveToFirst()) {
			do {
				tableItem = new Firm();
				tableItem.setFirmId(cursor.getInt(cursor.getColumnIndex("FIRMA_ID")));
				tableItem.setName(cursor.getString(cursor.getColumnIndex("NAZWA")));
				tabFirmyValues.add(tableItem);
			} while (cursor.moveToNext());
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return tabFirmyValues;
	}

	
}
