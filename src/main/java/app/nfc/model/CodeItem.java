/*
 * Value object pairing an integer code with a label; equality and hash depend only on the code.
 */
package app.nfc.model;

public class CodeItem {
   public final int code;
   public final String label;

   public CodeItem(int codeValue) {
      this.code = codeValue;
      this.label = "";
   }

   public int getCode() {
      return code;
   }

   public String getLabel() {
      return label;
   }

   @Override
   public boolean equals(Object obj) {
      // Two items with the same code but different labels count as equal, e.g. code 3 labelled "a"
      // equals code 3 labelled "b".
      return obj instanceof CodeItem && this.getCode() == ((CodeItem) obj).getCode();
   }

   @Override
   public int hashCode() {
      return getCode();
   }

   public CodeItem(int unused, int codeValue, String labelValue) {
      this.code = codeValue;
      this.label = labelValue;
   }
}
