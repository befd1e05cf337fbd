/*
 * Renders FieldType sort options as rows, each with a text label and an image switched between
 * rb_on and rb_off by the option's checked flag. replaceItems swaps the whole content through
 * ArrayAdapter's clear and addAll.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import pridatix.NFC2.R;

import app.nfc.model.FieldType;

import java.util.ArrayList;

public class SortOptionAdapter extends ArrayAdapter {

    public final Context context;

    public SortOptionAdapter(Context context, ArrayList values) {
        super(context, R.layout.tag_sort_row, values);
        this.context = context;
    }

    /**
     * Clearing first makes the new list replace the old one instead of being appended; an empty
     * list leaves no rows.
     */
    public void replaceItems(ArrayList items) {
        super.clear();
        super.addAll(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.tag_sort_row, parent, false);
        TextView optionLbl = rowView.findViewById(R.id.tv_sort_option);
        ImageView optionRb = rowView.findViewById(R.id.iv_scan);

        FieldType value = (FieldType) super.getItem(position);
        // labelRes is a string resource id, resolved against the context for each row as it is
        // drawn.
        optionLbl.setText(context.getString(value.labelRes));
        optionRb.setImageResource(value.checked ? R.drawable.rb_on : R.drawable.rb_off);

        return rowView;
    }
}
