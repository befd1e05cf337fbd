/*
 * Renders TagData rows for tag lists. Each row shows a sequence number, product name, serial and
 * catalog numbers and inspection date, colours the cell or extra row for the field chosen by the
 * stored sort id, frames the focused tag, tints the name on the inventory list, and shows an
 * inspection icon for tags pending update. Sort and focus ids are read from AppSettings on every
 * getView, so the context must be an Activity.
 */
package app.adapter;

import Items.TagData;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.nfc.model.FieldType;
import pridatix.NFC.InwentTagListActivity;
import pridatix.NFC2.R;

import java.util.ArrayList;

public class TagListAdapter extends ArrayAdapter
{
	// UI ==========================================================================================
	public final Context context;
	// LIFECYCLE ===================================================================================
// ------------------------------------------------------------------------------------------------
	public TagListAdapter(Context context, ArrayList items)
	{
		super(context, R.layout.tag_list_row, items);
		this.context = context;
	}
// PUBLIC METHODS ==============================================================================
// ------------------------------------------------------------------------------------------------
	public void addTag(TagData data)
	{
		// Numbered before adding, so an empty adapter gives the first tag 1 and one holding three
		// gives the next tag 4; replaceItems keeps whatever sequences the items already carry.
		data.setSequence( super.getCount()+1 );
		super.addAll(data);
	}
// ------------------------------------------------------------------------------------------------
	public void replaceItems(ArrayList items)
	{
		super.clear();
		super.addAll(items);
	}
// CONNECTOR ===================================================================================
// ------------------------------------------------------------------------------------------------
	public final void bindSortRow(View rowView, TextView opis, TextView val, TableRow row, int labelId, String value)
	{
		// Fills the extra sort row's label and value and shows it; getView hides that row first,
		// so it stays visible only when a sort key matches.
		opis.setText(labelId);
		val.setText(value);
		row.setVisibility(View.VISIBLE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is ignored, so each row starts from the layout's defaults.
		View rowView = inflater.inflate(R.layout.tag_list_row, parent, false);

		TableLayout tl = rowView.findViewById(R.id.tl_tag_list);
		TextView tv_nr = rowView.findViewById(R.id.tv_nr_tag_list);
		TextView tv_desc = rowView.findViewById(R.id.tv_nazwa_prod_tag_list);
		TextView tv_nr_ser = rowView.findViewById(R.id.tv_nr_seryjny_tag_list);
		TableRow tr_nr_ser = rowView.findViewById(R.id.tr_nr_seryjny_tag_list);
		TextView tv_nr_inw = rowView.findViewById(R.id.tv_nr_katalog_tag_list);
		TableRow tr_nr_inw = rowView.findViewById(R.id.tr_nr_katalog_tag_list);
		TextView tv_przeg = rowView.findViewById(R.id.tv_date_przeg_tag_list);
		TableRow tr_przeg = rowView.findViewById(R.id.tr_date_przeg_tag_list);
		ImageView iv_scan = rowView.findViewById(R.id.iv_scan);
		TextView tv_opis = rowView.findViewById(R.id.tv_sort_opis_tag_list);
		TextView tv_value = rowView.findViewById(R.id.tv_sort_val_tag_list);
		TableRow tr_sort = rowView.findViewById(R.id.tr_sort_tag_list);

		TagData data = (TagData)super.getItem(position);
		tv_nr.setText( Integer.toString(data.getSequence()) );
		tv_desc.setText( data.getProductNameOrDash() );
		tv_nr_ser.setText( data.getSerialNumberOrDash() );
		tv_nr_inw.setText( data.getCatalogNumberOrDash());
		tv_przeg.setText( data.getInspectionDateOrDash() );

		// The stored sort id is mapped to a key string through FieldType; with no sort id saved
		// for the current user, getTagSortId passes 0.
		String sortBy = FieldType.getKeyByCode(AppSettings.getTagSortId((Activity)context));
		int colSort = parent.getContext().getResources().getColor(R.color.col_sort_green, context.getTheme());
		int colTransparent = parent.getContext().getResources().getColor(R.color.col_transparent, context.getTheme());

		// All four highlightable cells start transparent; since sortBy equals at most one key, at
		// most one of them gets colSort below.
		tv_desc.setBackgroundColor(colTransparent);
		tr_nr_ser.setBackgroundColor(colTransparent);
		tr_nr_inw.setBackgroundColor(colTransparent);
		tr_przeg.setBackgroundColor(colTransparent);

		// With no focus id stored the value is -1, matched only by a tag whose id is -1.
		if (AppSettings.getTagListFocusId((Activity)context) == data.getTagId())
			tl.setBackgroundResource(R.drawable.tag_row_focus);
		else
			tl.setBackgroundResource(R.drawable.tag_row_normal);

		// These four keys highlight a cell the row already shows.
		if (sortBy.equals("NAZWA_PROD")) tv_desc.setBackgroundColor(colSort);
		if (sortBy.equals("NR_SERYJNY")) tr_nr_ser.setBackgroundColor(colSort);
		if (sortBy.equals("NR_KATALOG")) tr_nr_inw.setBackgroundColor(colSort);
		if (sortBy.equals("DATA_PRZEG")) tr_przeg.setBackgroundColor(colSort);
		// The extra sort row is coloured ahead of time and hidden; it reappears only through
		// bindSortRow.
		tv_opis.setBackgroundColor(colSort);
		tr_sort.setBackgroundColor(colSort);
		tr_sort.setVisibility(View.GONE);
		// These six keys name fields the row does not otherwise show, so one is copied into the
		// extra row, e.g. sortBy "DZIAL" shows the str_dzial label with getDepartment().
		if (sortBy.equals("DATA_PROD")) bindSortRow(rowView, tv_opis, tv_value, tr_sort, R.string.str_data_prod, data.getProductionDateOrDash());
		if (sortBy.equals("DATA_WYD")) bindSortRow(rowView, tv_opis, tv_value, tr_sort, R.string.str_data_wyd_uz, data.getIssueDateOrDash());
		if (sortBy.equals("DATA_AKT")) bindSortRow(rowView, tv_opis, tv_value, tr_sort, R.string.str_data_zmiany_serw, data.getActivationDateOrDash());
		if (sortBy.equals("NAZWISKO")) bindSortRow(rowView, tv_opis, tv_value, tr_sort, R.string.str_uzytkownik, data.getLastName());
		if (sortBy.equals("DZIAL")) bindSortRow(rowView, tv_opis, tv_value, tr_sort, R.string.str_dzial, data.getDepartment());
		if (sortBy.equals("DATA_CREATE")) bindSortRow(rowView, tv_opis, tv_value, tr_sort, R.string.str_data_create, data.getCreateDateOrDash());
		// inventory list: colour the name by inventory state
		if (context instanceof InwentTagListActivity)
		{
			if (!data.isCertified())
				tv_desc.setTextColor(parent.getContext().getResources().getColor(R.color.col_text_inw_brak, context.getTheme()));
			// This check runs second, so a tag that is both uncertified and inspectable ends up in
			// col_text_inw_diff.
			if (data.isInspectable())
				tv_desc.setTextColor(parent.getContext().getResources().getColor(R.color.col_text_inw_diff, context.getTheme()));
		}
		// The icon shows only for tags pending update; otherwise it is made INVISIBLE rather than
		// GONE, which keeps its space so rows line up.
		if (data.isPendingUpdate())
		{
			iv_scan.setVisibility(View.VISIBLE);
			int imgId;
			// DATE_OK and DATE_BAD get their own images; every other status shows przeg_empty.
			switch (data.getDateStatus())
			{
				case DATE_OK:	imgId = R.drawable.przeg_ok; break;
				case DATE_BAD:	imgId = R.drawable.przeg_err; break;
				default:	imgId = R.drawable.przeg_empty;
			}
			iv_scan.setImageResource(imgId);
		}
		else
			iv_scan.setVisibility(View.INVISIBLE);

		return rowView;
	}
}
