/*
 * TaggedValue whose equality and hash use only the label, so items with different integer tags but
 * equal labels match.
 */
package app.nfc.model;

public class IntTagItem extends TaggedValue {

   public IntTagItem(int tag, String label) {
      super(tag, label);
   }

   @Override
   public boolean equals(Object obj) {
      return obj instanceof IntTagItem && getLabel().equals(((IntTagItem)obj).getLabel());
   }

   @Override
   public int hashCode() {
      return getLabel().hashCode();
   }
}
