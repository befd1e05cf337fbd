/*
 * Lists the same ten fields and keys as FieldType as a selectable set, all checked by default. The
 * checked flag is mutable so callers can toggle entries.
 */
package app.nfc.model;

import pridatix.NFC2.R;

import java.util.ArrayList;

public class SelectableField extends CodedItem {
   public final String key;
   public final int labelRes;
   public boolean checked;

   public SelectableField(int code, String key, int labelRes, boolean checked) {
      super(code);
      this.key = key;
      this.labelRes = labelRes;
      this.checked = checked;
   }

   /**
    * Builds new objects on every call, so toggling entries in one list never affects the defaults
    * returned later.
    */
   public static ArrayList getDefaultFields() {
      final ArrayList allFields = new ArrayList();

      // The order here sets the list order and matches FieldType: code 1 first, then 0, 8, 2
      // through 7, and finally 9.
      allFields.add(new SelectableField(1, "NAZWA_PROD", R.string.str_nazwa_prod, true));
      allFields.add(new SelectableField(0, "NR_SERYJNY", R.string.str_nr_seryjny, true));
      allFields.add(new SelectableField(8, "NR_KATALOG", R.string.str_nr_katalog, true));
      allFields.add(new SelectableField(2, "DATA_PRZEG", R.string.str_data_przeg, true));
      allFields.add(new SelectableField(3, "DATA_PROD", R.string.str_data_prod, true));
      allFields.add(new SelectableField(4, "DATA_WYD", R.string.str_data_wyd_uz, true));
      allFields.add(new SelectableField(5, "DATA_AKT", R.string.str_data_zmiany_serw, true));
      allFields.add(new SelectableField(6, "NAZWISKO", R.string.str_uzytkownik, true));
      allFields.add(new SelectableField(7, "DZIAL", R.string.str_dzial, true));
      allFields.add(new SelectableField(9, "DATA_CREATE", R.string.str_data_create, true));

      return allFields;
   }
}
