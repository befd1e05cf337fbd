/*
 * TaggedValue whose equality compares labels, and whose label getNumber parses as an integer.
 */
package app.nfc.model;

public class NumericItem extends TaggedValue {

   public NumericItem(int counter, String counterLabel) {
      super(counter, counterLabel);
   }

   public int getNumber() {
      // Throws NumberFormatException when the label is not a valid integer.
      return Integer.parseInt(getLabel());
   }

   @Override
   public boolean equals(Object obj) {
      return obj instanceof NumericItem && getLabel().equals(((NumericItem) obj).getLabel());
   }

   public NumericItem(String counterLabel) {
      // Stores a null value and keeps only the label.
      super(null, counterLabel);
   }
}
