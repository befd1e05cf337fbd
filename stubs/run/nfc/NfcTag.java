// NFC tag stand-in: tags held in memory by serial, and the discovered-tag intent Android delivers when one is touched.
package nfc;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public final class NfcTag {

    /** The NDEF message each formatted tag holds; a blank tag has no entry. */
    static final Map<Integer, NdefMessage> held = new HashMap<>();

    /** Puts a well-known text record with this payload on the tag and touches it. */
    public static Intent touch(int serial, byte[] payload) {
        held.put(serial, textMessage(payload));
        return touch(serial);
    }

    /** Touches the tag as it now is: NDEF when it holds a message, NDEF-formatable when blank. */
    public static Intent touch(int serial) {
        NdefMessage message = held.get(serial);
        if (message == null)
            return discovered(serial, TagTechnology.NDEF_FORMATABLE, new Bundle());
        Bundle extras = new Bundle();
        extras.putParcelable(Ndef.EXTRA_NDEF_MSG, message);
        extras.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 868);
        extras.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        extras.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        return discovered(serial, TagTechnology.NDEF, extras);
    }

    /** Touches a blank tag, one that can only be formatted. */
    public static Intent blank(int serial) {
        held.remove(serial);
        return touch(serial);
    }

    /** Touches a tag of a technology the app does not handle (NfcA only). */
    public static Intent foreign(int serial) {
        return discovered(serial, TagTechnology.NFC_A, new Bundle());
    }

    /** The payload of the tag's first record, or null when it holds none. */
    public static byte[] payload(int serial) {
        NdefMessage message = held.get(serial);
        return message == null ? null : message.getRecords()[0].getPayload();
    }

    static NdefMessage textMessage(byte[] payload) {
        return new NdefMessage(new NdefRecord[] {new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payload)});
    }

    static int serialOf(Tag tag) {
        return ByteBuffer.wrap(tag.getId()).getInt();
    }

    static Intent discovered(int serial, int tech, Bundle extras) {
        Tag tag = Tag.createMockTag(ByteBuffer.allocate(4).putInt(serial).array(), new int[] {tech}, new Bundle[] {extras}, 0);
        String action = tech == TagTechnology.NDEF ? NfcAdapter.ACTION_NDEF_DISCOVERED : NfcAdapter.ACTION_TECH_DISCOVERED;
        return new Intent(action).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }
}
