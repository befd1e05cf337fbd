/*
 * Per-group settings holding a group id and an inspection interval, read from the JSON fields
 * GrupaId and NastPrzeg or set directly.
 */
package app.nfc.model;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupSettings {
   public int groupId;
   public int inspectionMonths;

   public GroupSettings() {
   }

   public int getGroupId() {
      return groupId;
   }

   public int getInspectionMonths() {
      return inspectionMonths;
   }

   public void setGroupId(int groupId) {
      this.groupId = groupId;
   }

   public void setInspectionMonths(int inspectionMonths) {
      this.inspectionMonths = inspectionMonths;
   }

   /**
    * A missing or non-integer key throws JSONException, so no partly filled object is returned.
    */
   public GroupSettings(JSONObject item) throws JSONException {
      this();
      setGroupId(item.getInt("GrupaId"));
      setInspectionMonths(item.getInt("NastPrzeg"));
   }
}
