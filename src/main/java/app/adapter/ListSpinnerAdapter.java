/*
 * Adapts a list of CodeItem objects for a spinner. The closed spinner shows each item's label in
 * the simple_spinner_dropdown_item layout. The open list shows the label in the layout passed to
 * the constructor. Each row's id is the item's code, and count, lookup and id are all read from
 * the same list given to the constructor.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import pridatix.NFC2.R;

import app.nfc.model.CodeItem;

import java.util.ArrayList;

public class ListSpinnerAdapter extends ArrayAdapter {

    public final Context context;

    public final int layoutResId;
    public final ArrayList items;

    public ListSpinnerAdapter(Context context, int layoutResourceId,
                              ArrayList objects) {
        super(context, layoutResourceId, objects);

        this.context = context;
        // Only the list reference is stored, so getCount, getItem and getItemId follow later
        // changes made by the caller; every element must be a CodeItem or the casts below throw
        // ClassCastException.
        this.items = objects;
        this.layoutResId = layoutResourceId;
        this.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public CodeItem getItem(int position) {
        return (CodeItem) items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's code rather than its position, so reading the spinner's selected
        // item id yields the code directly; items with equal codes share an id.
        return ((CodeItem) items.get(position)).getCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated on every call and convertView is not used, so the label must have
        // id sp_dropdown_item in that layout.
        View sp = inflater.inflate(R.layout.simple_spinner_dropdown_item, parent, false);

        TextView label = sp.findViewById(R.id.sp_dropdown_item);
        label.setText(((CodeItem) items.get(position)).getLabel());

        return sp;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The open list uses the constructor's layout, whose label must carry id sp_item, unlike
        // the closed view above.
        View row = inflater.inflate(layoutResId, parent, false);

        TextView label = row.findViewById(R.id.sp_item);
        label.setText(((CodeItem) items.get(position)).getLabel());

        return row;
    }
}
