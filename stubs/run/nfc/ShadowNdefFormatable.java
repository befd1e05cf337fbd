// NFC tag stand-in: Robolectric shadow of android.nfc.tech.NdefFormatable formatting the in-memory tag of NfcTag.
package nfc;

import android.nfc.NdefMessage;
import android.nfc.tech.NdefFormatable;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBasicTagTechnology;

/** Connecting and closing are Robolectric's own (ShadowBasicTagTechnology). */
@Implements(NdefFormatable.class)
public class ShadowNdefFormatable extends ShadowBasicTagTechnology {

    @RealObject
    NdefFormatable real;

    /** Formats a blank tag with its first message; a tag already formatted refuses. */
    @Implementation
    protected void format(NdefMessage message) throws IOException {
        if (!isConnected())
            throw new IllegalStateException("Call connect() first!");
        int serial = NfcTag.serialOf(real.getTag());
        if (NfcTag.held.containsKey(serial))
            throw new IOException("Tag already formatted");
        NfcTag.held.put(serial, message);
    }
}
