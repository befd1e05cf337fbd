/*
 * Spinner adapter for TaggedValue items. The closed spinner shows each label in the
 * simple_spinner_dropdown_item layout, while drop-down rows inflate the resource given to the
 * constructor, pass through the optional decorator, wrap their text and take their height from
 * dropDownHeight. getItem and getCount are answered from the items field.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.nfc.model.TaggedValue;
import pridatix.NFC2.R;

import java.util.ArrayList;

public class SpinnerAdapter<T extends TaggedValue> extends ArrayAdapter<T>
{
	// UI ==========================================================================================
	public final Context context;
	public final int resourceId;
	public final ArrayList items;
	public final DropDownDecorator decorator;
	/**
	 * Applied as the height of every drop-down row; it wraps the row's content unless a caller sets
	 * it before the drop-down opens.
	 */
	public int dropDownHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	// LIFECYCLE ===================================================================================
// ------------------------------------------------------------------------------------------------
	public SpinnerAdapter(Context context, int resource, ArrayList items, DropDownDecorator decorator)
	{
		super(context, resource, items);

		this.context = context;
		this.items = items;
		this.resourceId = resource;
		setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		this.decorator = decorator;
	}
// PUBLIC METHODS ==============================================================================
	@Override
	public T getItem(int pos)
	{
		// The cast to T is unchecked, so an element of another type fails only where the caller
		// uses it as T.
		return (T)items.get(pos);
	}
	@Override
	public int getCount()
	{
		return items.size();
	}
	// CONNECTOR ===================================================================================
// ------------------------------------------------------------------------------------------------
	@Override
	public View getDropDownView(final int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(resourceId, parent, false);

		// The constructor's resource must contain a TextView with id sp_item, otherwise txt is
		// null and setText throws.
		final TextView txt = rowView.findViewById(R.id.sp_item);
		txt.setText(((TaggedValue)items.get(position)).getLabel());

		if (decorator!=null)
			decorator.decorate(context, txt, items, position);

		// Posted to the view's queue, so multi-line mode is applied after this method and the
		// decorator have finished.
		txt.post(new Runnable()
		{
			@Override
			public void run() {
				txt.setSingleLine(false);
			}
		});
	// ---------------------------------------
		ViewGroup.LayoutParams params = rowView.getLayoutParams();
		// Inflating with a parent gave the row layout params from that parent, so params is
		// non-null here.
		params.height = dropDownHeight;
		rowView.setLayoutParams(params);
	// ---------------------------------------

		return rowView;
	}
// ------------------------------------------------------------------------------------------------
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// getView ignores resourceId and always uses this layout and its sp_dropdown_item text
		// view.
		View rowView = inflater.inflate(R.layout.simple_spinner_dropdown_item, parent, false);

		TextView txt = rowView.findViewById(R.id.sp_dropdown_item);
		txt.setText(((TaggedValue)items.get(position)).getLabel());

		return rowView;
	}
}
