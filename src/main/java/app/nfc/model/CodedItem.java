/*
 * Base type holding the immutable integer code shared by field descriptors.
 */
package app.nfc.model;

public abstract class CodedItem {
   public final int code;

   public CodedItem(int code) {
      this.code = code;
   }
}
