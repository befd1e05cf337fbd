/*
 * Groups a scanned NFC Tag and its access mode, both fixed, with tag data that can be replaced
 * during the session.
 */
package app.nfc.model;

import Items.TagData;

import android.nfc.Tag;

import app.common.NfcTagHandler;

public class TagSession {
   public final Tag tag;
   public final NfcTagHandler.AccessMode accessMode;

   public TagData tagData;

   public TagSession(Tag tag, NfcTagHandler.AccessMode accessMode, TagData tagData) {
      this.tag = tag;
      this.accessMode = accessMode;
      this.tagData = tagData;
   }
}
