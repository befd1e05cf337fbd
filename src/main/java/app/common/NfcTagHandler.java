/*
 * Turns an NFC discovery intent into a read or a write of a tag whose single NDEF text record
 * holds a TagData serialization. It then hands the outcome to the screen that owns the handler.
 * handleDiscovery checks the intent and the tag's technologies, then runs readTagData on a worker
 * thread. readTagData picks a path by AccessMode: it merges session fields into the data read from
 * the tag and writes them back through writeNdef or formatAndWrite. Failures become a TagData
 * carrying an exception instead of being thrown, and deliverToActivity passes the result to the
 * activity on the UI thread.
 */
package app.common;

import Items.TagData;

import android.app.Activity;
import android.content.Intent;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;

import pridatix.NFC.AktTagActivity;
import pridatix.NFC.InwentTagListActivity;
import pridatix.NFC.PrzegladActivity;
import pridatix.NFC.ScanTagActivity;
import pridatix.NFC.TagListViewActivity;
import pridatix.NFC2.R;

import app.nfc.model.TagResult;
import app.nfc.model.TagSession;

import java.io.IOException;
import java.util.Arrays;

public class NfcTagHandler extends WorkerThreadHolder {

	/**
	 * Serves both as the source of localized error strings and as the delivery target; the deliver
	 * methods cast it to a concrete screen type.
	 */
	public final Activity activity;
	
	public NfcTagHandler(Activity activity) {
		this.activity = activity;
	}

	/**
	 * readTagData uses this to decide which fields, if any, are written back to the tag; WRITE_ALL
	 * is the only mode that can proceed on a tag that is formatable but has no NDEF support yet.
	 */
	public enum AccessMode {
		READ_ONLY,
		WRITE_PRZEGLAD,
		WRITE_USER,
		WRITE_ALL,
		WRITE_NA_WLASNOSC;

		/**
		 * Builds a new array on each call, so callers may change it.
		 */
		public static AccessMode[] allValues() {
			return new AccessMode[] { READ_ONLY, WRITE_PRZEGLAD, WRITE_USER, WRITE_ALL, WRITE_NA_WLASNOSC };
		}
	}
	
	public static TagResult handleDiscovery(Activity activity, Intent intent, AccessMode mode, TagData resultTagData)
	{
		String action = intent.getAction();
		// An intent with any other action returns an empty TagResult without touching the tag.
		if(!NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) && !NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
				&& !NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
			return new TagResult();
		}

		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		TagSession session = new TagSession(tag, mode, resultTagData);
		String[] techList = tag.getTechList();

		String ndef = Ndef.class.getName();
		String ndefFormatable = NdefFormatable.class.getName();
		// The first tech entry that is Ndef or NdefFormatable starts one worker thread and returns
		// an empty result at once; the real outcome arrives later through deliverToActivity.
		for(String tech : techList) {
			if(ndef.equals(tech) || ndefFormatable.equals(tech)) {
				// tag I/O runs off the UI thread, the result is delivered back on it
				workerThread = new Thread(new Runnable() {

					@Override
					public void run() {
						// A fresh handler for each run ties both the tag work and the later
						// delivery to the activity passed in.
						NfcTagHandler tagHandler = new NfcTagHandler (activity);
						final TagData result = tagHandler.readTagData(session);
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								tagHandler.deliverToActivity(result);
							}
							
						});
					}
				});
				// workerThread is assigned inside a static method, so it is a static field of
				// WorkerThreadHolder, and each matching discovery replaces the reference.
				workerThread.start();
				return new TagResult();
			}
		}
		
		// Reached only when no tech matches; the message lists every tech the tag reported, one
		// per line.
		StringBuilder builder = new StringBuilder();
		for(String tech : techList) {
			builder.append("\n");
			builder.append(tech);
		}
		return new TagResult(TagResult.TagError.ERR_BAD_TAG, "Niepoprawny Tag\nOdczytany format Taga: " + builder);
	}


	/**
	 * The write methods here put the TagData.toBytes output into the text record as the raw
	 * payload, so the payload goes straight back into TagData without any header decoding.
	 */
	public final TagData toTagData(NdefRecord record) {
		byte[] payload = payloadOf(record);
		return new TagData(payload);
	}

	public final byte[] payloadOf(NdefRecord record) {
		return record.getPayload();
	}
	
	/**
	 * The cast matches the instanceof check that deliverToActivity makes before calling each
	 * deliver method.
	 */
	public final void deliverToPrzeglad(final TagData resultTagData)
	{
		((PrzegladActivity) activity).saveTag(resultTagData);
	}	
	public final void deliverToAktTag(final TagData resultTagData)
	{
		((AktTagActivity) activity).handleTagData(resultTagData);
	}	
	
	public final void deliverToTagListView(final TagData resultTagData)
	{
		((TagListViewActivity) activity).saveTag(resultTagData);
	}
	
	public final void deliverToScanTag(final TagData resultTagData)
	{
		((ScanTagActivity) activity).onTagRead(resultTagData);
	}

	public final void deliverToInwentTagList(final TagData resultTagData)
	{
		((InwentTagListActivity) activity).saveTag(resultTagData);
	}

	public byte[] formatAndWrite(Tag tag, byte[] data) throws IOException {
		byte[] payload = data;
		NdefRecord recordNFC = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payload);
		NdefMessage message = new NdefMessage(new NdefRecord[] {recordNFC});

		NdefFormatable format = NdefFormatable.get(tag);

		// retry formatting up to 100 times
		int infelicity = 0;
		// Each failed format closes the connection before retrying; after 100 failures the loop
		// ends and the IOException below is thrown.
		while(infelicity<100) {
			format.connect();
			try {
				format.format(message);
			}
			catch (Exception e) {
				format.close();
				infelicity++;			
				continue;}

			format.close();
			break;
		}
		if(infelicity == 100) throw new IOException(activity.getString(R.string.exc_blad_zapisu_taga));

		// Returns the input bytes without reading the tag back, unlike writeNdef.
		return payload;

	}

	public byte[] writeNdef(Tag tag, byte[] data) throws FormatException, IOException {
		byte[] payload = data;
		NdefRecord recordNFC = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payload);
		NdefMessage message = new NdefMessage(new NdefRecord[] {recordNFC});

		Ndef ndef = Ndef.get(tag);

		// retry writing up to 10 times
		int infelicity = 0;
		// Each failed write closes the connection before retrying; after 10 failures the
		// IOException below is thrown.
		while(infelicity<10) {
			ndef.connect();
			try {
				ndef.writeNdefMessage(message);
			}
			catch (Exception e) {
				ndef.close();
				infelicity++;			
				continue;}

			ndef.close();
			break;
		}
		if(infelicity == 10) throw new IOException(activity.getString(R.string.exc_blad_zapisu_taga));

		// read back what was written
		ndef.connect();
		NdefMessage ndefMessage;
		try {
			// Reads the written message back over a new connection, so the caller gets what the
			// tag now holds; a read error closes the connection and is rethrown.
			ndefMessage = ndef.getNdefMessage();
		} catch (IOException | FormatException e) {
			ndef.close();
			throw e;
		}

		// null means no message, no records or a null first record; writeAllData passes it on and
		// readTagData turns it into an error message.
		if(ndefMessage==null) {ndef.close(); return null;};
		NdefRecord[] records = ndefMessage.getRecords();
		if(records.length>0) {
			NdefRecord rec = records[0];
			if(rec !=null) {
				payload = rec.getPayload();
				ndef.close();
				return payload;
			}
		}
		ndef.close(); return null;

	}

	public TagData readTagData(TagSession session)
	{
		// Ndef.get and NdefFormatable.get return null when the tag lacks that technology, and the
		// checks below branch on that.
		Ndef ndefTag = Ndef.get(session.tag);
		NdefFormatable formatableTag = NdefFormatable.get(session.tag);
		if ((ndefTag == null) && (formatableTag == null)) {
			return new TagData(new MessageException(activity, R.string.exc_NDEF_problem));
		}
		// A formatable tag without NDEF holds no data to read or merge, so only WRITE_ALL may go
		// on.
		if ((ndefTag == null) && (formatableTag != null) && session.accessMode != AccessMode.WRITE_ALL) {
			return new TagData(new MessageException(activity,R.string.exc_brak_danych_na_tagu));
		}


		// WRITE_ALL writes session.tagData as it is, without reading the tag first.
		if (session.accessMode == AccessMode.WRITE_ALL) {
			try {
				TagData result = writeAllData(session);
				if(result == null) return  new TagData(new MessageException(activity,R.string.exc_check_dane_na_tagu));
				else return result;
			} catch (IOException e) {
				// An IOException with a message, such as the one thrown when the write retries run
				// out, keeps that message; one without a message gets a generic connection error.
				if ( e.getLocalizedMessage() !=null && !e.getLocalizedMessage().equals("")) return new TagData( e);
				else return new TagData(new MessageException(activity,R.string.exc_blad_polaczenia_z_tagiem));
			} catch (Exception e) {
				return new TagData(e);
			}
		}

		// Uses the message cached at discovery, so no connection is needed. ndefTag cannot be null
		// here, because every case with a null ndefTag has already returned above.
		NdefMessage ndefMessage = ndefTag.getCachedNdefMessage();

		if(ndefMessage == null) {
			return new TagData(new MessageException(activity, R.string.exc_brak_danych_na_tagu));
		}

		NdefRecord[] records = ndefMessage.getRecords();
		// Only a well-known text first record is accepted; any other record falls through to the
		// no-data message at the end.
		if(records != null && records[0].getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(records[0].getType(), NdefRecord.RTD_TEXT)) {
			try {
				TagData result = toTagData(records[0]);
				// Each write mode merges session fields into the data just read, writes it back
				// and returns the version read back from the tag.
				if(session.accessMode == AccessMode.READ_ONLY) {
					return result;
				} else if (session.accessMode == AccessMode.WRITE_PRZEGLAD) {
					result = writeInspectionData(result, session);
					return result;
				} else if (session.accessMode == AccessMode.WRITE_USER) {
					result = writeUserData(result, session);
					return result;
				} else if (session.accessMode == AccessMode.WRITE_NA_WLASNOSC) {
					result = writeOwnedData(result, session);
					return result;
				}
			} catch (Exception e) {
				return new TagData(e);
			}
		}


		// Reached only when the first record is not a text record, since every AccessMode value
		// returns earlier for text records.
		return new TagData(new MessageException(activity,R.string.exc_brak_danych_na_tagu));
	}

	/**
	 * Fields not set here, such as the tag id, owner and issue date, keep the values read from the
	 * tag.
	 */
	public final TagData writeInspectionData(TagData result, TagSession session) throws FormatException, IOException {
		result.inspectionDate.setDate(session.tagData.inspectionDate.getDate());
		result.setStatus(session.tagData.getStatus());
		result.setReasonCode(session.tagData.getReasonCode());
		result.setFirstName(session.tagData.getFirstName());
		result.setLastName(session.tagData.getLastName());
		result.setDepartment(session.tagData.getDepartment());
		result.setRemarks(session.tagData.getRemarks());
		byte[] payload = writeNdef(session.tag, result.toBytes());
		// Only month and year are compared, so a read-back date in the same month and year passes
		// even if the day differs.
		TagData result2 = new TagData(payload);
		// the inspection date read back must match the one written
		if (!result2.inspectionDate.getMonthYearString().equals(session.tagData.inspectionDate.getMonthYearString()))
			return new TagData(new MessageException(activity,R.string.exc_blad_zapisu_nowej_daty));
		else
			return result2;

	}

	public final TagData writeUserData(TagData result, TagSession session) throws FormatException, IOException {
		// A tag that already has an activation date must carry the session's tag id, or nothing is
		// written; a tag without one accepts any id.
		if ((result.activationDate.getDate()!=null) && (result.getTagId()!=session.tagData.getTagId()))
			return new TagData(new MessageException(activity,R.string.msg_niepop_id_taga));
		// Copies owner, personal, date and status fields; the tag id and activation date stay as
		// read.
		result.setOwner(session.tagData.getOwner());
		result.setDepartment(session.tagData.getDepartment());
		result.setFirstName(session.tagData.getFirstName());
		result.setLastName(session.tagData.getLastName());
		result.issueDate.setDate(session.tagData.issueDate.getDate());
		result.inspectionDate.setDate(session.tagData.inspectionDate.getDate());
		result.setStatus(session.tagData.getStatus());
		result.setReasonCode(session.tagData.getReasonCode());
		result.setRemarks(session.tagData.getRemarks());
		byte[] payload = writeNdef(session.tag, result.toBytes());
		TagData result2 = new TagData(payload);
		return result2;

	}

	public final TagData writeOwnedData(TagData result, TagSession session) throws FormatException, IOException {
		// Only first and last name change; every other field is written back as read.
		result.setFirstName(session.tagData.getFirstName());
		result.setLastName(session.tagData.getLastName());
		byte[] payload = writeNdef(session.tag, result.toBytes());
		TagData result2 = new TagData(payload);
		return result2;

	}

	public final TagData writeAllData(TagSession session) throws FormatException, IOException {
		byte[] payload;
		Ndef ndef = Ndef.get(session.tag);
		// Uses Ndef when the tag already supports it; otherwise it formats the tag with the data
		// as its first message.
		if (ndef != null)
			payload = writeNdef(session.tag, session.tagData.toBytes());
		else payload = formatAndWrite(session.tag, session.tagData.toBytes());
		if (payload == null) return null;
		TagData result2 = new TagData(payload);
		return result2;

	}


	/**
	 * Runs on the UI thread through runOnUiThread. The checks are separate ifs, so an activity
	 * that is an instance of several of the listed types gets the result once per type, and an
	 * activity of none of them gets nothing.
	 */
	public void deliverToActivity(final TagData resultTagData)
	{
		if(activity instanceof ScanTagActivity) {
			deliverToScanTag(resultTagData);
		}
		if(activity instanceof PrzegladActivity) {
			deliverToPrzeglad(resultTagData);
		}
		if(activity instanceof AktTagActivity) {
			deliverToAktTag(resultTagData);
		}
		if(activity instanceof TagListViewActivity) {
			deliverToTagListView(resultTagData);
		}
		if(activity instanceof InwentTagListActivity) {
			deliverToInwentTagList(resultTagData);
		}
	}
}
