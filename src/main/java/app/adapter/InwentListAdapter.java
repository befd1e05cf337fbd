/*
 * Renders ProductRecord items as inventory list rows. Each row layout holds two alternative
 * sections: a placeholder that shows only the label, and a detail section with the index, label
 * and formatted created and modified dates; getView makes exactly one of them visible.
 * replaceItems swaps the whole content through ArrayAdapter's clear and addAll.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.nfc.model.ProductRecord;
import pridatix.NFC2.R;

import java.util.ArrayList;

public class InwentListAdapter extends ArrayAdapter
{
	// UI ==========================================================================================
	public final Context context;
	// LIFECYCLE ===================================================================================
// ------------------------------------------------------------------------------------------------
	public InwentListAdapter(Context context, ArrayList items)
	{
		super(context, R.layout.inwent_list_row, items);
		this.context = context;
	}
// PUBLIC METHODS ==============================================================================
// ------------------------------------------------------------------------------------------------
	public void replaceItems(ArrayList items)
	{
		// Clearing first leaves only the new items; a null argument throws in addAll after the old
		// items are already gone.
		super.clear();
		super.addAll(items);
	}
// CONNECTOR ===================================================================================
// ------------------------------------------------------------------------------------------------
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is ignored, so every call inflates a fresh row and no state carries over
		// from a recycled view.
		View rowView = inflater.inflate(R.layout.inwent_list_row, parent, false);

		LinearLayout ll_nowa = rowView.findViewById(R.id.ll_nowa_inwent_list);
		LinearLayout ll_item = rowView.findViewById(R.id.ll_item_inwent_list);

		ProductRecord inw = (ProductRecord) super.getItem(position);

		// a negative index marks the "new" placeholder row
		if (inw.getIndex()<0)
		{
			TextView tv_label = rowView.findViewById(R.id.tv_nowa_inwent_list);
			tv_label.setText(inw.getLabel());
			ll_nowa.setVisibility(View.VISIBLE);
			ll_item.setVisibility(View.GONE);
		}
		else
		{
			TextView tv_nr = rowView.findViewById(R.id.tv_nr_inwent_list);
			TextView tv_desc = rowView.findViewById(R.id.tv_nazwa_inwent_list);
			TextView tv_dtBeg = rowView.findViewById(R.id.tv_data_beg_inwent_list);
			TextView tv_dtEnd = rowView.findViewById(R.id.tv_data_end_inwent_list);

			// The index is shown as plain decimal text, e.g. index 12 displays "12".
			tv_nr.setText( Integer.toString(inw.getIndex()) );
			tv_desc.setText(inw.getLabel());
			tv_dtBeg.setText( inw.getCreatedFormat() );
			tv_dtEnd.setText( inw.getModifiedFormat() );
			// The placeholder section is hidden and the detail section shown, the reverse of the
			// branch above.
			ll_nowa.setVisibility(View.GONE);
			ll_item.setVisibility(View.VISIBLE);
		}

		return rowView;
	}
}
