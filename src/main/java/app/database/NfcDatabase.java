/*
 * Gives the rest of the app one entry point to its SQLite database for tags, inventories,
 * inventory tags, inspection reviews and firms. The constructor opens or creates the database file
 * and migrates the schema by the version number stored in AppSettings. It then stores version 16
 * and creates the inventory tables. Most methods then check db for null and hand the work to a
 * table helper built for that single call, usually passing the user ID read from AppSettings.
 * Because context is cast to Activity for every settings call, the object must be built with an
 * Activity. syncAll and replaceFirms rebuild whole tables from lists, while closeInventory and
 * deleteInventory combine several table calls.
 */
package app.database;

import Items.TagData;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.adapter.AppSettings;
import app.common.MessageDialog;
import app.nfc.model.CodeItem;
import app.nfc.model.Firm;
import app.nfc.model.GroupSettings;
import app.nfc.model.ProductRecord;
import app.nfc.model.TaggedValue;

import pridatix.NFC.Lib.MyDate;
import pridatix.NFC.SynchroActivity;
import pridatix.NFC2.R;

import db.tables.FirmaTable;
import db.tables.InwentTable;
import db.tables.PrzegTable;
import db.tables.TagsInwentTable;
import db.tables.TagsTable;

import java.util.ArrayList;
import java.util.Collections;

public class NfcDatabase {


	/**
	 * Name of the database file, opened in the app's private storage.
	 */
	public final String dbName = "DbAsspectNFC.db";
	/**
	 * Stays null if opening the database throws. In that case the null checks below make reads
	 * return null, false or -1 and make writes do nothing.
	 */
	public SQLiteDatabase db = null;
	/**
	 * Every use below casts this to Activity, so it must be one.
	 */
	public Context context;
	
	/**
	 * Any exception in opening or migrating is caught and shown in a dialog. The steps after the
	 * failing one are then skipped, including saving version 16.
	 */
	public NfcDatabase(Context context) {

		try {
			
			this.context = context;
			
			// The stored version is read before the database is opened. Version 0 and versions 1
			// to 15 pick the two branches below, and any other value runs neither.
			int nrVer = AppSettings.getNrWersji((Activity)context);	
			db = context.openOrCreateDatabase(dbName, android.content.Context.MODE_PRIVATE, null);

			if (nrVer > 0 && nrVer < 16) {
				
				// Each step tests its own bound rather than chaining with else, so older installs
				// run every later step in order. The step for 12 rebuilds TAGS with every column,
				// so a stored version of 10 runs the steps for 11 and 12 only.
				if(nrVer < 7) {
					// Dodanie kolumn statusowych
					TagsTable.addStatusColumns(db);					
				}
				
								
				if(nrVer < 8) {
					// Dodanie kolumny  GRUPA_ID
					TagsTable.addGrupaIdColumn(db);					
				}

				if(nrVer < 9) {
					// Dodanie kolumny  CZY_PDFCERT
					TagsTable.addCzyPdfCertColumn(db);					
				}			

				if(nrVer < 10) {
					// Dodanie kolumny  NR_KATALOG
					TagsTable.addNrKatalogColumn(db);					
				}	
				
				if(nrVer < 11) {
					// Dodanie kolumny  DATA_CREATE
					TagsTable.addDataCreateColumn(db);	
				}	
				
				if(nrVer < 12) {
					TagsTable.upgrade(context, db); 
				}

				// Only a stored version of exactly 12 adds the first certificate batch here.
				if(nrVer == 12) {
					TagsTable.addCertColumnsBatch1(db);					
				}

				// Traced: a stored 12 runs batch 1, DATA_NA_WLAS and batch 2. A stored 13 runs
				// DATA_NA_WLAS and batch 2. A stored 14 runs batch 2 only, and 15 runs none of
				// these steps.
				if(nrVer >= 12 && nrVer < 14) {
					// dodanie kolumny DATA_NA_WLAS
					TagsTable.addDataNaWlasColumn(db);
				}

				if(nrVer >= 12 && nrVer < 15) {
					TagsTable.addCertColumnsBatch2(db);
				}


				
				// Every stored version from 1 to 15 sets the reset flag, including 15, where no
				// migration step runs.
				AppSettings.setResetDb((Activity)context, true);

			}
			else if(nrVer == 0 && !(context instanceof SynchroActivity)) {
				// hadTagTable records whether a tags table was already there before createTable runs, and
				// only in that case is the user told the database changed.
				boolean hadTagTable = hasTagTable();				
				// The third argument is true here, whereas syncAll passes its parFull value.
				TagsTable.createTable(db, hadTagTable, true);
				if(hadTagTable) {
					MessageDialog.showInfoRes((Activity)context, R.string.msg_zmiana_db);
				}
											
			}

			// Written after either branch or neither, so the next construction skips migration
			// unless something resets the stored number.
			AppSettings.setNrWersji((Activity)context, 16);
			
			// Runs on every construction that gets this far. Each helper is told whether its table
			// already exists: INWENT is checked through hasInventories and the inventory tags
			// table through hasInventoryTable.
			InwentTable.createTable(db, hasInventories(), false);
			TagsInwentTable.createTable(db, hasInventoryTable(), false);
		}
		catch (Exception e ) {
			// Only the exception's message reaches the user. Depending on where the failure
			// happened, db may be null or already open.
			MessageDialog.showErrorText((Activity)context, e.getLocalizedMessage());
		}
	}

	/**
	 * Returns null when db is null. Otherwise the first entry is a placeholder labelled from
	 * R.string.str_dodaj_nowy, followed by the stored inventories in query order.
	 */
	public ArrayList getInventoryList(Activity activity) {

		if(db == null) {
			return null;
		}

		InventoryTable h = new InventoryTable(db);
		// The user ID is read through the stored context, not through the activity argument, which
		// is used only for the placeholder label.
		ArrayList inventoryList = h.getInventories(AppSettings.getUserId((Activity)context));
		ProductRecord addNewEntry;
		// pozycja dodania nowej inwentaryzacji na poczatku listy
		addNewEntry = new ProductRecord(activity.getString(R.string.str_dodaj_nowy));
		inventoryList.add(0, addNewEntry);
		
		return inventoryList;
	}
	

	/**
	 * Returns null when db is null or when PRZEG has no row for this user and group.
	 */
	public GroupSettings getReview(int parGroupId) {

		if(db == null) { return null; }

		ReviewTable h = new ReviewTable(db);
		return h.getReview(AppSettings.getUserId((Activity)context), parGroupId);
	
	}

	public TagData getTag(int parId) {

		if(db == null) { return null; }

		TagDao h = new TagDao(db);
		return h.findTag(AppSettings.getUserId((Activity)context), parId);
	}

	/**
	 * Unlike getTag, this lookup is keyed by inventory and tag IDs only, with no user ID.
	 */
	public TagData getTagByKey(long parInwentId, int parTagId) {

		if(db == null) { return null; }

		InventoryTagTable h = new InventoryTagTable(db);
		return h.getTagByKey(parInwentId, parTagId);
	}

	/**
	 * Passing "" keeps the order that listTags returns.
	 */
	public ArrayList getTags() {
    	return getSortedTags("");
	}
	
	/**
	 * parOrder must not be null. The five date keys are re-sorted in memory with TagData
	 * comparators after the query; any other value, including "", keeps the order returned by
	 * listTags.
	 */
	public ArrayList getSortedTags(String parOrder) {

		if(db == null) { return null; }

		TagDao h = new TagDao(db);
		ArrayList tagList = h.listTags(AppSettings.getUserId((Activity)context), parOrder);
    	
		
		if(parOrder.equals("DATA_PRZEG")) {
	        Collections.sort(tagList, TagData.byInspectionDate);
		}
		if(parOrder.equals("DATA_PROD")) {
	        Collections.sort(tagList, TagData.byProductionDate);
		}
		if(parOrder.equals("DATA_AKT")) {
	        Collections.sort(tagList, TagData.byActivationDate);
		}
		if(parOrder.equals("DATA_WYD")) {
			Collections.sort(tagList, TagData.byIssueDate);
		}
		if(parOrder.equals("DATA_CREATE")) {
			Collections.sort(tagList, TagData.byCreateDate);
		}
		
		return tagList;
	}

	public ArrayList getTagsForInventory(long parInwentId) {
    	return getSortedTagsForInventory(parInwentId, "");
	}
	
	/**
	 * parOrder must not be null. Only four date keys are re-sorted here. DATA_CREATE is not one of
	 * them, so that key keeps the order returned by the inventory tag query.
	 */
	public ArrayList getSortedTagsForInventory(long parInwentId, String parOrder) {

		if(db == null) { return null; }

		InventoryTagTable h = new InventoryTagTable(db);
		ArrayList tagList = h.getSortedTagsForInventory(parInwentId, parOrder);
		
		if(parOrder.equals("DATA_PRZEG")) {
	        Collections.sort(tagList, TagData.byInspectionDate);
		}
		if(parOrder.equals("DATA_PROD")) {
	        Collections.sort(tagList, TagData.byProductionDate);
		}
		if(parOrder.equals("DATA_AKT")) {
	        Collections.sort(tagList, TagData.byActivationDate);
		}
		if(parOrder.equals("DATA_WYD")) {
			Collections.sort(tagList, TagData.byIssueDate);
		}

		return tagList;
	}

	/**
	 * Built only from string resources, without the database, as five TaggedValue pairs in the
	 * order pl, en, no, ru, uk.
	 */
	public ArrayList getLanguages(Activity activity) {

		ArrayList langList = new ArrayList();
		langList.add(new TaggedValue(activity.getString(R.string.prf_lng_pl), activity.getString(R.string.lng_pl)));
		langList.add(new TaggedValue(activity.getString(R.string.prf_lng_en), activity.getString(R.string.lng_en)));
		langList.add(new TaggedValue(activity.getString(R.string.prf_lng_no), activity.getString(R.string.lng_no)));
		langList.add(new TaggedValue(activity.getString(R.string.prf_lng_ru), activity.getString(R.string.lng_ru)));
		langList.add(new TaggedValue(activity.getString(R.string.prf_lng_uk), activity.getString(R.string.lng_uk)));
		return langList;
	}

	/**
	 * Built only from string resources, as four CodeItem entries. The first arguments run 0 to 3,
	 * and the second arguments are -1, 30, 7 and 1.
	 */
	public ArrayList getPeriods(Activity activity) {

		ArrayList periodList = new ArrayList();	
		periodList.add(new CodeItem(0, -1, activity.getString(R.string.str_tags_okres_all)));
		periodList.add(new CodeItem(1, 30, activity.getString(R.string.str_tags_okres_30_days)));
		periodList.add(new CodeItem(2, 7, activity.getString(R.string.str_tags_okres_7_days)));
		periodList.add(new CodeItem(3, 1, activity.getString(R.string.str_tags_okres_today)));
		return periodList;
	}
	
	/**
	 * Like the other tag writes below, this works only on the current user's rows through the user
	 * ID from AppSettings.
	 */
	public void markAllTagsActive() {

		if(db == null) { return; }

		TagDao h = new TagDao(db);
		h.markUserActive(AppSettings.getUserId((Activity)context));

	}

	public void markTagActive(int parTagId) {

		if(db == null) { return; }

		TagDao h = new TagDao(db);
		h.markTagActive(AppSettings.getUserId((Activity)context), parTagId);

	}

	public void updateScanFlag(TagData tagData) {

		if(db == null) { return; }

		TagDao h = new TagDao(db);
		h.updateScanFlag(AppSettings.getUserId((Activity)context), tagData);

	}

	public void replaceTag(TagData tagData) {

		if(db == null) { return; }

		TagDao h = new TagDao(db);
		h.updateTagDetails(AppSettings.getUserId((Activity)context), tagData);

	}

	public void closeTag(TagData tagData) {

		if(db == null) { return; }

		TagDao h = new TagDao(db);
		h.updateTagStatus(AppSettings.getUserId((Activity)context), tagData);

	}

	public void confirmTag(TagData tagData) {

		if(db == null) { return; }

		TagDao h = new TagDao(db);
		h.updateTagFlags(AppSettings.getUserId((Activity)context), tagData);

	}

	public void updateTag(TagData tagData) {

		if(db == null) { return; }

		TagDao h = new TagDao(db);
		h.updateTag(AppSettings.getUserId((Activity)context), tagData);

	}
	
	/**
	 * Takes no user ID, unlike insertInventoryTag.
	 */
	public void saveInventoryTag(long parInwentId, TagData tag) {

		if(db == null) { return; }

		InventoryTagTable h = new InventoryTagTable(db);
		h.saveInventoryTag(parInwentId, tag);
		
	}

	// Oznaczenie inwentaryzacji jako zakonczonej
	public void closeInventory(long parInwentId) {

		if(db == null) { return; }

		InventoryTable h = new InventoryTable(db);
		// getInventory returns null when no row has parInwentId, so the id must name a stored
		// inventory before this method is called.
		ProductRecord inwent = h.getInventory(parInwentId);
		MyDate dataAkt = new MyDate();
		// The date and the finished flag are set here. updateInventory then rewrites NAZWA,
		// DATA_END and CZY_END from the record.
		inwent.copyModifiedDate(dataAkt);
		// The record's active field holds CZY_END, so true here is stored as 1 and marks the
		// inventory finished.
		inwent.setActive(true);
		h.updateInventory(inwent);
	}


	public void clearAllTagFlags() {

		if(db == null) { return; }

		TagDao h = new TagDao(db);
		h.clearAllFlagsForUser(AppSettings.getUserId((Activity)context));

	}
	
	public void clearTagFlags(int parTagId) {

		if(db == null) { return; }

		TagDao h = new TagDao(db);
		h.clearFlagsForTag(AppSettings.getUserId((Activity)context), parTagId);

	}

	// Wyczyszczenie statusu odczytu znacznikow
	public void resetTags() {

		if(db == null) { return; }

		TagDao h = new TagDao(db);
		h.clearScanFlag(AppSettings.getUserId((Activity)context));
		
	}
	
	public void clearOwnershipDates() {

		if(db == null) { return; }

		TagDao h = new TagDao(db);
		h.resetOwnershipDateForUser(AppSettings.getUserId((Activity)context));
	
	}
	
	public void clearOwnershipDate(int parTagId) {

		if(db == null) { return; }

		TagDao h = new TagDao(db);
		h.resetOwnershipDateForTag(AppSettings.getUserId((Activity)context), parTagId);
	
	}
	
	public void clearUpdateFlags() {

		if(db == null) { return; }

		TagDao h = new TagDao(db);
		h.clearUpdateFlags(AppSettings.getUserId((Activity)context));
	}

	// Skasowanie inwentaryzacji wraz z jej znacznikami
	public void deleteInventory(long parInwentId) {

		if(db == null) { return; }

		InventoryTagTable h = new InventoryTagTable(db);
		h.deleteAllForInventory(parInwentId);
		InventoryTable hi = new InventoryTable(db);
		hi.deleteInventory(parInwentId);
	}
	// usuwanie wymaganych przegladow
	public void deleteReviews() {

		if(db == null) { return; }

		ReviewTable h = new ReviewTable(db);
		h.deleteReviews(AppSettings.getUserId((Activity)context));
	}
	
	public void deleteTag(TagData parTag) {

		if(db == null) { return; }

		TagDao h = new TagDao(db);
		h.deleteTag(AppSettings.getUserId((Activity)context), parTag);
	}
	
	// Usuniecie znacznikow danej inwentaryzacji
	public void deleteInventoryTags(long parInwentId, int parTagId) {

		if(db == null) { return; }

		InventoryTagTable h = new InventoryTagTable(db);
		h.deleteInventoryTags(parInwentId, parTagId);
	
	}

	// Czy w db sa odczytane znaczniki
	public boolean hasTags() {

		if(db == null) { return false; }

		TagDao h = new TagDao(db);
		return h.hasScanned(AppSettings.getUserId((Activity)context));

	}

	// czy w db istnieje tabela firm
	public boolean hasFirms() {

		// Answers whether the FIRMY table exists, not whether it holds any rows.
		if(db == null) { return false; }

		CompanyTable h = new CompanyTable(db);
		return h.hasTable();
	}

	public boolean hasInventories() {

		if(db == null) { return false; }

		InventoryTable h = new InventoryTable(db);
		return h.hasTable();
	}



	public boolean hasReviews() {

		if(db == null) { return false; }

		ReviewTable h = new ReviewTable(db);
		return h.hasTable();
	}

	// Czy istnieje tabela znacznikow w db
	public boolean hasTagTable() {

		if(db == null) { return false; }

		TagDao h = new TagDao(db);
		return h.tableExists();
	}

	// Czy istnieje tabela znacznikow inwentaryzacji w db
	public boolean hasInventoryTable() {

		if(db == null) { return false; }

		InventoryTagTable h = new InventoryTagTable(db);
		return h.hasTable();
	}

	//==========================================================================================================
	//
	// ASORT FIRM/DOSTAWCOW/WYKONAWCOW
	//
	//==========================================================================================================

	// usuniecie i utworzenie nowej tabeli firm
	public void replaceFirms(ArrayList parList) {

		FirmaTable.createTable(db);
		Firm dataItem;
		for(int i = 0; i < parList.size(); i++) {
			dataItem = (Firm)parList.get(i);
			insertFirm(dataItem);
		}
	}

	// odtworzenie tabel znacznikow i przegladow z danych synchronizacji
	public void syncAll(ArrayList parTagList, ArrayList parReviewList, boolean parFull) {

		// hasTagTable is evaluated before createTable runs, so it reports the state before this
		// sync.
		TagsTable.createTable(db, hasTagTable(), parFull);

		TagData dataItem;
		for(int i = 0; i < parTagList.size(); i++) {
			dataItem = (TagData)parTagList.get(i);

			// dodanie do tabeli znacznikow
			if(dataItem.getUpdateFlag() == TagData.SyncAction.TAG_INSERT) {
				addTag(dataItem);
			}

			// aktualizacja tabeli znacznikow
			if(dataItem.getUpdateFlag() == TagData.SyncAction.TAG_UPDATE) {
				updateTag(dataItem);
			}

			// usuniecie ze znacznikow
			if(dataItem.getUpdateFlag() == TagData.SyncAction.TAG_DELETE) {
				deleteTag(dataItem);
			}
		}

		PrzegTable.createTable(db, hasReviews(), parFull);
		deleteReviews();
		GroupSettings reviewItem;
		for(int i = 0; i < parReviewList.size(); i++) {
			reviewItem = (GroupSettings)parReviewList.get(i);
			insertReview(reviewItem);

		}

	}

	public void insertFirm(Firm dataItem) {

		if(db == null) { return; }

		CompanyTable h = new CompanyTable(db);
		h.insertFirm(dataItem);
	}

	public long insertInventory(ProductRecord parItem) {

		// Returns -1 when db is null, the same value a failed executeInsert returns.
		if(db == null) { return -1L; }

		InventoryTable h = new InventoryTable(db);
		return h.insertInventory(AppSettings.getUserId((Activity)context), parItem);
	}


	public void insertReview(GroupSettings parItem) {

		if(db == null) { return; }

		ReviewTable h = new ReviewTable(db);
		h.insertReview(AppSettings.getUserId((Activity)context), parItem);
	}

	public void addTag(TagData parTag) {

		if(db == null) { return; }

		TagDao h = new TagDao(db);
		h.insertTag(AppSettings.getUserId((Activity)context), parTag);
	}

	public void insertInventoryTag(long parInwentId, TagData parTag) {

		if(db == null) { return; }

		InventoryTagTable h = new InventoryTagTable(db);
		// Passes the user ID, unlike saveInventoryTag.
		h.insertInventoryTag(AppSettings.getUserId((Activity)context), parInwentId, parTag);
	}

	public String getFirmName(int parFirmId) {

		// FIRMY is first created by a login, so before one there is no name.
		if(db == null || !hasFirms()) { return null; }

		CompanyTable h = new CompanyTable(db);
		return h.getFirmName(parFirmId);
	}

	public ArrayList getFirms() {

		// Does not check hasFirms, so FIRMY must already exist.
		if(db == null) { return null; }

		CompanyTable h = new CompanyTable(db);

		ArrayList tabList = h.getFirms();
		Firm mojeDane;
		TaggedValue daneDropDown;
		// Przepisanie firm na elementy listy rozwijanej
		ArrayList tabDrop = new ArrayList();
		for(int i = 0; i < tabList.size(); i++) {
			mojeDane = (Firm)tabList.get(i);
			// Each firm becomes a TaggedValue of its id and name for a drop-down list, keeping the
			// NAZWA order from getFirms.
			daneDropDown = new TaggedValue(mojeDane.getFirmId(), mojeDane.getName());
			tabDrop.add(daneDropDown);
		}

		return tabDrop;
	}
	
	public ProductRecord getInventory(long parInwentId) {

		// Returns null when db is null or when no row has that id.
		if(db == null) { return null; }

		InventoryTable hi = new InventoryTable(db);

		return hi.getInventory(parInwentId);

	}

}
