/*
 * Keeps inventories in the INWENT table and maps each row to a ProductRecord: INWENT_ID goes to
 * the timestamp field, NAZWA to the label, DATA_BEG and DATA_END to the created and modified
 * dates, and CZY_END to the active flag. insertInventory compiles its INSERT on the first call and
 * reuses it for later calls on the same instance. getInventory and getInventories map rows back,
 * updateInventory rewrites the row found by the record's timestamp, and deleteInventory removes
 * one row by id.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.nfc.model.ProductRecord;

import java.util.ArrayList;

public class InventoryTable {

    public SQLiteStatement insertStatement;
    public final SQLiteDatabase db;
    /**
     * False until insertInventory first compiles insertStatement.
     */
    public boolean insertCompiled;

    public InventoryTable(SQLiteDatabase db) {
	insertCompiled = false;
	this.db = db;
    }
    
    /**
     * Returns how many rows were deleted, which is 0 when no row has that INWENT_ID.
     */
    public int deleteInventory(long parID) {
 	 String strFilter = "INWENT_ID = ? ";
		 
	 String[] selectionArgs = { String.valueOf( parID ) };
	 return db.delete("INWENT", strFilter, selectionArgs);
    }

    /**
     * INWENT_ID is not among the bound columns. The return value is the new row ID, or -1 if the
     * insert fails.
     */
    public long insertInventory(int parUserId, ProductRecord parItem) {
 
	if(insertCompiled == false) { 
	    insertStatement = db
	    .compileStatement("INSERT INTO INWENT ("
		    + "   USERS_ID, NAZWA, DATA_BEG, DATA_END, CZY_END"
		    + " ) values( ?, ?, ?, ?, ? " + ")");
	    insertCompiled = true;
	}

	insertStatement.clearBindings();
	insertStatement.bindLong(1, parUserId);
	insertStatement.bindString(2, parItem.getLabel());
	insertStatement.bindString(3, parItem.getCreatedText());
	// bindString does not accept null, so a missing modified date is bound as SQL NULL instead.
	if(parItem.getModifiedText() == null) {
		insertStatement.bindNull(4);
	}
	else {
		insertStatement.bindString(4, parItem.getModifiedText());
	}
	// The active flag is stored as 1 or 0, the form that getInventory and getInventories test with
	// == 1.
	insertStatement.bindLong(5, parItem.isActive() ? 1 : 0);
	return insertStatement.executeInsert();
    }

    public boolean hasTable() { 
	 String result = "";
	 Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='INWENT'", null);
	  if (cursor.moveToFirst()) {
	      result = cursor.getString(cursor.getColumnIndex("name"));
	  }
	  cursor.close();
	  return !result.equals("");
    }

    /**
     * Returns null when no row has that id. The record's index is not set here.
     */
    public ProductRecord getInventory(long parID) {
    	
		String strFilter = "INWENT_ID = ? ";
		ProductRecord rowInwent = new ProductRecord();
		String[] selectionArgs = { String.valueOf( parID ) };
		
		Cursor cursor = db.rawQuery("SELECT * FROM INWENT WHERE " + strFilter , selectionArgs);
		if (cursor.moveToFirst()) {
			rowInwent.setTimestamp(cursor.getLong(cursor.getColumnIndex("INWENT_ID")));
			rowInwent.setLabel(cursor.getString(cursor.getColumnIndex("NAZWA")));
			rowInwent.setCreatedDate(cursor.getString(cursor.getColumnIndex("DATA_BEG")));
			rowInwent.setModifiedDate(cursor.getString(cursor.getColumnIndex("DATA_END")));
			// Any stored value other than 1 gives false.
			boolean czyEnd = (cursor.getInt(cursor.getColumnIndex("CZY_END")) == 1) ? true : false;
			rowInwent.setActive(czyEnd);
		}
		else {
			rowInwent = null; 
		}
		if(!cursor.isClosed()) {
			cursor.close();
		}
		return rowInwent;		
    }

    /**
     * Returns an empty list when the query yields no rows.
     */
    public ArrayList getInventories(int parUserId) {

	 ArrayList inwntList = new ArrayList();
	 ProductRecord rowInwent;
	 
	 String[] selectionArgs = {String.valueOf(parUserId)};

	Cursor cursor = db.rawQuery("SELECT * FROM INWENT", null);
	if (cursor.moveToFirst()) {
	    // The index is 1-based and follows cursor order, so the first row gets 1 and the third
	    // gets 3. After NfcDatabase.getInventoryList puts its placeholder at position 0, each
	    // record's index equals its list position.
	    int index = 1;
	    do {
		rowInwent = new ProductRecord();
		rowInwent.setIndex(index++);
		rowInwent.setTimestamp(cursor.getLong(cursor.getColumnIndex("INWENT_ID")));
		rowInwent.setLabel(cursor.getString(cursor.getColumnIndex("NAZWA")));
		rowInwent.setCreatedDate(cursor.getString(cursor.getColumnIndex("DATA_BEG")));
		rowInwent.setModifiedDate(cursor.getString(cursor.getColumnIndex("DATA_END")));
		boolean czyEnd = (cursor.getInt(cursor.getColumnIndex("CZY_END")) == 1) ? true : false;
		rowInwent.setActive(czyEnd);
		inwntList.add(rowInwent);
	    } while (cursor.moveToNext());
	}
	if(!cursor.isClosed()) {
	    cursor.close();
	}
	return inwntList;
    }

    /**
     * Finds the row by the record's timestamp used as INWENT_ID and changes only NAZWA, DATA_END
     * and CZY_END, leaving DATA_BEG and USERS_ID as they were. Returns the number of rows updated.
     */
    public int updateInventory(ProductRecord parItem) {

 			
		ContentValues rowInwent = new ContentValues();  
		
		rowInwent.put("NAZWA", parItem.getLabel());
		// A null modified text is stored as NULL.
		rowInwent.put("DATA_END", parItem.getModifiedText());

		boolean czyEnd = parItem.isActive();
		// ContentValues stores a Boolean as 1 or 0, which matches the == 1 test in the readers.
		rowInwent.put("CZY_END", czyEnd);
		

		String strFilter = "INWENT_ID = ? ";
		String[] selectionArgs = {String.valueOf(parItem.getTimestamp())};
		return db.update("INWENT", rowInwent, strFilter, selectionArgs);
    }


}
