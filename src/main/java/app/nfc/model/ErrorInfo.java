/*
 * Holds an error's fixed tag together with a mutable message and exception, both null unless set.
 */
package app.nfc.model;

public class ErrorInfo {
   public final String tag;
   public String message;
   public Exception exception;

   public ErrorInfo(String tag) {
      this.tag = tag;
   }

   public ErrorInfo(String tag, String message, Exception exception) {
      this(tag);
      this.message = message;
      this.exception = exception;
   }
}
