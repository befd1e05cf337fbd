/*
 * Shows SelectableField items as rows of switches and keeps each field's checked flag in step with
 * its switch. restoreChecked loads the flags from preferences under each field's key, defaulting
 * to true, and saveChecked writes them back, so toggles persist only once saveChecked runs.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Switch;

import app.nfc.model.SelectableField;
import pridatix.NFC2.R;

import java.util.ArrayList;

public class FilterAdapter extends ArrayAdapter
{
	public final Context context;
	public final ArrayList items;

	public FilterAdapter(Context context, ArrayList items)
	{
		super(context, R.layout.tag_filtr_row, items);
		this.items = items;
		this.context = context;
	}

	public static ArrayList restoreChecked(Context context, ArrayList fields)
	{
		for (SelectableField desc : (ArrayList<SelectableField>)fields)
		{
			try
			{
				// The Activity cast sits inside the try, so a non-Activity context leaves that
				// field's flag unchanged instead of failing.
				desc.checked = PrefsHelper.getBoolean((Activity) context, desc.key, true);
			} catch (Exception e) { }
		}
		return fields;
	}

	public static void saveChecked(Context context, ArrayList fields)
	{
		for (SelectableField desc : (ArrayList<SelectableField>)fields)
		{
			// Here the cast is outside any try, so a non-Activity context throws
			// ClassCastException.
			PrefsHelper.putBoolean((Activity) context, desc.key, desc.checked);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.tag_filtr_row, parent, false);

		SelectableField field = (SelectableField)super.getItem(position);

		Switch sw = rowView.findViewById(R.id.sw_filtr_sel);
		// The tag carries the field's key object so checkListener can find the field again.
		sw.setTag(field.key);
		sw.setText(field.labelRes);
		sw.setChecked(field.checked);
		sw.setOnCheckedChangeListener(checkListener);

		return rowView;
	}

	public final CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
		{
			Object key = compoundButton.getTag();
			// Keys are compared by reference, which matches because the tag is the same object set
			// from field.key in getView.
			for (SelectableField desc : (ArrayList<SelectableField>)items)
				if (desc.key == key)
					desc.checked = checked;
		}
	};
}
