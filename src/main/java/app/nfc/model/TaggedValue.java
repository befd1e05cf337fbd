/*
 * Generic value with a display label, where equality and hash depend only on the value, never on
 * the label.
 */
package app.nfc.model;

public class TaggedValue<T> {
   public final T value;
   public final String label;

   public TaggedValue(T value) {
      this.value = value;
      this.label = "";
   }

   public T getValue() {
      return value;
   }

   public String getLabel() {
      return label;
   }

   @Override
   public boolean equals(Object obj) {
      // Any subclass that does not override equals matches another TaggedValue with an equal
      // value; for example, an IdItem holding 5 equals a plain TaggedValue holding 5.
      if (!(obj instanceof TaggedValue))
         return false;
      final TaggedValue that = (TaggedValue) obj;
      return that.getValue().equals(getValue());
   }

   @Override
   public int hashCode() {
      return getValue().hashCode();
   }

   public TaggedValue(T value, String label) {
      this.value = value;
      this.label = label;
   }
}
