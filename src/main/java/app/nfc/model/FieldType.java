/*
 * Describes the fixed set of ten record fields, each with a numeric code, a storage key and a
 * string resource for its label. getFieldsSelected builds a fresh list in display order and marks
 * as checked at most the one field whose code matches. getAll passes -1, so no field is checked.
 * getKeyByCode searches the list built by getAll.
 */
package app.nfc.model;

import pridatix.NFC2.R;

import java.util.ArrayList;

public class FieldType extends CodedItem {
   public final String key;
   public final int labelRes;
   public final boolean checked;

   public FieldType(int code, String key, int labelRes, boolean checked) {
      super(code);
      this.key = key;
      this.labelRes = labelRes;
      this.checked = checked;
   }

   public static ArrayList getAll() {
      return getFieldsSelected(-1);
   }

   public static ArrayList getFieldsSelected(int code) {
      final ArrayList allFields = new ArrayList();

      // List order, not code order, sets the display order: code 1 comes first, code 0 second and
      // code 8 third.
      allFields.add(new FieldType(1, "NAZWA_PROD", R.string.str_nazwa_prod, code == 1));
      allFields.add(new FieldType(0, "NR_SERYJNY", R.string.str_nr_seryjny, code == 0));
      allFields.add(new FieldType(8, "NR_KATALOG", R.string.str_nr_katalog, code == 8));
      allFields.add(new FieldType(2, "DATA_PRZEG", R.string.str_data_przeg, code == 2));
      allFields.add(new FieldType(3, "DATA_PROD", R.string.str_data_prod, code == 3));
      allFields.add(new FieldType(4, "DATA_WYD", R.string.str_data_wyd_uz, code == 4));
      allFields.add(new FieldType(5, "DATA_AKT", R.string.str_data_zmiany_serw, code == 5));
      allFields.add(new FieldType(6, "NAZWISKO", R.string.str_uzytkownik, code == 6));
      allFields.add(new FieldType(7, "DZIAL", R.string.str_dzial, code == 7));
      allFields.add(new FieldType(9, "DATA_CREATE", R.string.str_data_create, code == 9));

      return allFields;
   }

   public static String getKeyByCode(int code) {
      final ArrayList allValue = getAll();
      for (int i = 0; i < allValue.size(); i++) {
         if (((FieldType) allValue.get(i)).code == code) {
            return ((FieldType) allValue.get(i)).key;
         }
      }
      // An unknown code yields an empty key rather than null.
      return "";
   }
}
