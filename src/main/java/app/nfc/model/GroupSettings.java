package app.nfc.model;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupSettings {
   public int groupId;
   public int printSetting;

   public GroupSettings() {
   }

   public int getGroupId() {
      return groupId;
   }

   public int getPrintSetting() {
      return printSetting;
   }

   public void setGroupId(int groupId) {
      this.groupId = groupId;
   }

   public void setPrintSetting(int printSetting) {
      this.printSetting = printSetting;
   }

   /**
    * Reads GrupaId and NastPrzeg as ints; a missing or non-numeric key throws JSONException.
    */
   public GroupSettings(JSONObject item) throws JSONException {
      this();
      setGroupId(item.getInt("GrupaId"));
      setPrintSetting(item.getInt("NastPrzeg"));
   }
}
