// NFC tag stand-in: Robolectric shadow of android.nfc.tech.Ndef reading and writing the in-memory tag of NfcTag.
package nfc;

import android.nfc.NdefMessage;
import android.nfc.tech.Ndef;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;

/** Connecting and closing are Robolectric's own (ShadowBasicTagTechnology); reads and writes need a connection. */
@Implements(Ndef.class)
public class ShadowNdef extends ShadowBasicTagTechnology {

    @RealObject
    Ndef real;

    @Implementation
    protected void writeNdefMessage(NdefMessage message) {
        checkConnected();
        NfcTag.held.put(NfcTag.serialOf(real.getTag()), message);
    }

    @Implementation
    protected NdefMessage getNdefMessage() {
        checkConnected();
        return NfcTag.held.get(NfcTag.serialOf(real.getTag()));
    }

    void checkConnected() {
        if (!isConnected())
            throw new IllegalStateException("Call connect() first!");
    }
}
