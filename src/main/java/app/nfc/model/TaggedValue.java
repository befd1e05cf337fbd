package app.nfc.model;

public class TaggedValue {
   public final Object value;
   public final String label;

   /**
    * The label becomes the empty string.
    */
   public TaggedValue(Object value) {
      this.value = value;
      this.label = "";
   }

   public Object getValue() {
      return value;
   }

   public String getLabel() {
      return label;
   }

   /**
    * Two items are equal when their values are equal; labels are ignored.
    */
   @Override
   public boolean equals(Object obj) {
      final TaggedValue that = (TaggedValue) obj;
      return that.getValue().equals(getValue());
   }

   public TaggedValue(Object value, String label) {
      this.value = value;
      this.label = label;
   }
}
