/*
 * TaggedValue holding an integer id, which inherits equality based on the value alone.
 */
package app.nfc.model;

public class IdItem extends TaggedValue {

   public IdItem(int id) {
      super(id);
   }

   public IdItem(int id, String label) {
      super(id, label);
   }
}
