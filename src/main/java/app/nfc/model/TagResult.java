/*
 * Outcome of a tag operation: a fixed status plus optional detail text, where the no-argument
 * constructor means success.
 */
package app.nfc.model;

public class TagResult {
   public enum TagError {
      ERR_OK,
      ERR_EMPTY_TAG,
      ERR_BAD_TAG;

      /**
       * Returns a new array of the three constants in declaration order.
       */
      public static TagError[] allValues() {
         return new TagError[] {
               ERR_OK,
               ERR_EMPTY_TAG,
               ERR_BAD_TAG
         };
      }
   }

   public final TagError status;
   public String detail;

   public TagResult() {
      this.status = TagError.ERR_OK;
   }

   public TagResult(TagError error, String detail) {
      this.status = error;
      this.detail = detail;
   }
}
