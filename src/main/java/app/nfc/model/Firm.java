/*
 * Company record with an id and a name, filled either through setters or from a JSON object.
 */
package app.nfc.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Firm {
   public int firmId;
   public String name;

   public Firm() {
   }

   public int getFirmId() {
      return firmId;
   }

   public String getName() {
      return name;
   }

   public void setFirmId(int firmId) {
      this.firmId = firmId;
   }

   public void setName(String name) {
      this.name = name;
   }

   /**
    * Throws JSONException if FirmaId or Nazwa is absent or cannot be converted to the expected
    * type.
    */
   public Firm(JSONObject obj) throws JSONException {
      this();
      setFirmId(obj.getInt("FirmaId"));
      setName(obj.getString("Nazwa"));
   }
}
