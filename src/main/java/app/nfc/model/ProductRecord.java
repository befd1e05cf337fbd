/*
 * Mutable product record holding a timestamp, a label, an active flag, an index and two MyDate
 * values for creation and modification time. The date setters either parse text in
 * MyDate.dateTimeSecFormat or copy another MyDate into the existing object. The getters expose
 * each date as text through getDateTimeSecString or getDateTimeString, or as millis.
 */
package app.nfc.model;

import pridatix.NFC.Lib.MyDate;

public class ProductRecord {
   public long timestamp;
   public String label;
   public boolean active;
   public int index;

   /**
    * Both dates are final and updated in place, so the setters change these objects rather than
    * replace them.
    */
   public final MyDate createdDate = new MyDate();
   public final MyDate modifiedDate = new MyDate((MyDate) null);

   public ProductRecord() {
   }

   public boolean isActive() {
      return active;
   }

   public String getCreatedText() {
      return createdDate.getDateTimeSecString();
   }

   public long getCreatedTime() {
      return createdDate.getMillis();
   }

   public String getCreatedFormat() {
      return createdDate.getDateTimeString();
   }

   public String getModifiedText() {
      return modifiedDate.getDateTimeSecString();
   }

   public long getModifiedTime() {
      return modifiedDate.getMillis();
   }

   public String getModifiedFormat() {
      return modifiedDate.getDateTimeString();
   }

   public long getTimestamp() {
      return timestamp;
   }

   public String getLabel() {
      return label;
   }

   public int getIndex() {
      return index;
   }

   public void setActive(boolean active) {
      this.active = active;
   }

   public void setCreatedDate(String dateText) {
      createdDate.parseDate(dateText, MyDate.dateTimeSecFormat);
   }

   public void copyModifiedDate(MyDate modifiedDate) {
      this.modifiedDate.copyFrom(modifiedDate);
   }

   public void setModifiedDate(String dateText) {
      this.modifiedDate.parseDate(dateText, MyDate.dateTimeSecFormat);
   }

   public void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   public void setIndex(int index) {
      this.index = index;
   }

   /**
    * A record created from a label alone starts with index and timestamp set to -1.
    */
   public ProductRecord(String productLabel) {
      this();
      setIndex(-1);
      setTimestamp(-1);
      setLabel(productLabel);
   }
}
