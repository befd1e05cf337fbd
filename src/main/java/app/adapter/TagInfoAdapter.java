/*
 * Renders InfoItem rows. Every row layout holds a plain-text section, a tag-versus-server diff
 * section and a file section, and getView hides the sections that do not match the item's kind
 * before filling the remaining one.
 */
package app.adapter;

import Items.InfoItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.IconFonts;
import pridatix.NFC2.R;

import java.util.ArrayList;

public class TagInfoAdapter extends ArrayAdapter
{
	public final Context context;

	public TagInfoAdapter(Context context, ArrayList items)
	{
		super(context, R.layout.tag_info_row, items);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is ignored; each call inflates a new row.
		View rowView = inflater.inflate(R.layout.tag_info_row, parent, false);

		LinearLayout llText = rowView.findViewById(R.id.ll_info_text);
		LinearLayout llTextDiff = rowView.findViewById(R.id.ll_info_text_diff);
		LinearLayout llPdf = rowView.findViewById(R.id.ll_info_pdf);

		InfoItem info = (InfoItem)super.getItem(position);

		// The kind checks are separate ifs, but each Kind matches exactly one block; a null kind
		// throws on equals.
		if (info.kind.equals(InfoItem.Kind.TEXT))
		{
			TextView tv_opis = rowView.findViewById(R.id.tv_info_opis);
			TextView tv_dane = rowView.findViewById(R.id.tv_info_dane);

			llPdf.setVisibility(View.GONE);
			llTextDiff.setVisibility(View.GONE);
			tv_opis.setText(info.title);
			tv_dane.setText(info.content);
		}
		if (info.kind.equals(InfoItem.Kind.TEXT_DIFF))
		{
			TextView tv_opis = rowView.findViewById(R.id.tv_info_opis_diff);
			TextView tv_dane = rowView.findViewById(R.id.tv_info_dane_tag);
			TextView tv_daneS = rowView.findViewById(R.id.tv_info_dane_serwer);

			tv_opis.setText(info.title);
			tv_dane.setText(info.content);
			tv_daneS.setText(info.serverContent);
			// Only TEXT_DIFF rows use highlighted; e.g. new InfoItem(t, c, s, false) is TEXT_DIFF
			// with highlighted true, so its title gets col_hlt_opis.
			if (info.highlighted)
				tv_opis.setTextColor(parent.getContext().getResources().getColor(R.color.col_hlt_opis, context.getTheme()));

			llPdf.setVisibility(View.GONE);
			llText.setVisibility(View.GONE);
		}
		// PDF and IMG share the file section and its title; the blocks below then keep only the
		// pdf image for PDF, or only the icon-font text view for IMG.
		if (info.kind.equals(InfoItem.Kind.PDF) || info.kind.equals(InfoItem.Kind.IMG))
		{
			TextView tv_info_opisPdf  = rowView.findViewById(R.id.tv_info_opis_pdf);
			ImageView iv_info_opisPdf = rowView.findViewById(R.id.iv_info_pdf);
			TextView tv_info_opisImg  = rowView.findViewById(R.id.tv_info_img);

			llText.setVisibility(View.GONE);
			llTextDiff.setVisibility(View.GONE);

			tv_info_opisPdf.setText(info.title);

			if (info.kind.equals(InfoItem.Kind.PDF))
			{
				iv_info_opisPdf.setBackgroundResource(R.drawable.pdf);
				tv_info_opisImg.setVisibility(View.GONE);
			}
			if (info.kind.equals(InfoItem.Kind.IMG))
			{
				// The typeface comes from IconFonts; the view's text is whatever the layout
				// defines, since nothing sets it here.
				tv_info_opisImg.setTypeface(IconFonts.getTypeface(context));
				iv_info_opisPdf.setVisibility(View.GONE);
			}
		}

		return rowView;
	}
}
