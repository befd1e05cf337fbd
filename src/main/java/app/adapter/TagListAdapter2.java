/*
 * Builds one list row per TagData record. Each row gets the tag id, three product fields and four
 * pairs of values, each pair read from a plain getter and its Server counterpart, written into
 * text views. A status icon is set from isVerified. A new row is inflated on every call, and each
 * element of the adapter's list must be a TagData or the cast throws ClassCastException.
 */
package app.adapter;

import Items.TagData;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import pridatix.NFC2.R;

import java.util.ArrayList;

public class TagListAdapter2 extends ArrayAdapter {

    public final Context context;

    public TagListAdapter2(Context context, ArrayList values) {
        super(context, R.layout.tag_list_wrn_row, values);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not reused, so all twelve lookups below must find their ids in
        // tag_list_wrn_row or the matching setText call throws NullPointerException.
        View rowView = inflater.inflate(R.layout.tag_list_wrn_row, parent, false);
        TextView nrTagLv = rowView.findViewById(R.id.tv_nr_tag_list);
        TextView nazwaProdLv = rowView.findViewById(R.id.tv_nazwa_prod_tag_list);
        TextView nrSerTagLv = rowView.findViewById(R.id.tv_nr_seryjny_tag_list);
        TextView nrKatTagLv = rowView.findViewById(R.id.tv_nr_katalog_tag_list);
        TextView dateLokalPrzeg = rowView.findViewById(R.id.tv_date_przeg_tag_list);
        TextView dateSrvPrzeg = rowView.findViewById(R.id.tv_date_przeg_srv_tag_list);
        TextView dateLokalAkt = rowView.findViewById(R.id.tv_date_akt_tag_list);
        TextView dateSrvAkt = rowView.findViewById(R.id.tv_date_akt_srv_tag_list);
        TextView imieLokalPrzeg = rowView.findViewById(R.id.tv_imie_tag_list);
        TextView imieSrvPrzeg = rowView.findViewById(R.id.tv_imie_srv_tag_list);
        TextView nazwiskoLokalPrzeg = rowView.findViewById(R.id.tv_nazwisko_tag_list);
        TextView nazwiskoSrvPrzeg = rowView.findViewById(R.id.tv_nazwisko_srv_tag_list);

        ImageView przegOk = rowView.findViewById(R.id.iv_scan);
        TagData value = (TagData) super.getItem(position);
        // The tag id is an int and is turned into text first, because setText(int) would treat it
        // as a string resource id and look up a resource instead.
        nrTagLv.setText(Integer.toString(value.getTagId()));
        nazwaProdLv.setText(value.getProductNameOrDash());
        nrSerTagLv.setText(value.getSerialNumberOrDash());
        nrKatTagLv.setText(value.getCatalogNumberOrDash());
        // From here on each plain getter feeds a Lokal view and its Server counterpart feeds the
        // matching Srv view, so both values of a pair appear in the same row.
        dateLokalPrzeg.setText(value.getInspectionDateOrDash());
        dateSrvPrzeg.setText(value.getInspectionServerDateOrDash());
        dateLokalAkt.setText(value.getActivationDateOrDash());
        dateSrvAkt.setText(value.getActivationServerDateOrDash());
        imieLokalPrzeg.setText(value.getFirstNameOrDash());
        imieSrvPrzeg.setText(value.getFirstNameServerOrDash());
        nazwiskoLokalPrzeg.setText(value.getLastNameOrDash());
        nazwiskoSrvPrzeg.setText(value.getLastNameServerOrDash());

        // The row icon shows przeg_ok when the local change is kept (verified) and przeg_err otherwise.
        przegOk.setImageResource(value.isVerified() ? R.drawable.przeg_ok : R.drawable.przeg_err);

        return rowView;
    }
}
