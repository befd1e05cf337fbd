/*
 * Lists the sort fields that FieldType gives for the sort id saved in AppSettings. Tapping a row
 * saves the row's code as the new sort id and closes the screen. onCreate sets the layout before
 * initList, because initList looks up the list view.
 */
package pridatix.NFC;

import app.adapter.AppSettings;
import app.adapter.SortOptionAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import pridatix.NFC2.R;

import app.nfc.model.CodedItem;
import app.nfc.model.FieldType;

import java.util.ArrayList;

public class SortingActivity extends BaseLoginAct
{
 
	public SortOptionAdapter sortAdapter;
	public ListView sortList = null;
	
	public void initList()
	{
		final int sortId = AppSettings.getTagSortId(this);
		final ArrayList<FieldType> sortItems = FieldType.getFieldsSelected(sortId);
		sortAdapter = new SortOptionAdapter(this, sortItems);
		sortList = findViewById(R.id.lv_sort_options);
		sortList.setAdapter(sortAdapter);
		sortList.setOnItemClickListener(itemClickListener);
	}

	//-------------------------ADAPTER: onItemClicked

	/**
	 * Stores the chosen sort option and closes the activity.
	 */
	public final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The row is cast to FieldType and used through CodedItem for its code.
			CodedItem item = (FieldType) parent.getItemAtPosition(position);
			AppSettings.setTagSortId((Activity) view.getContext(), item.code);
			
			// The list is rebuilt from the id just stored, right before finish.
			ArrayList<FieldType>sortItems = FieldType.getFieldsSelected(AppSettings.getTagSortId((Activity) view.getContext()));
			sortAdapter.replaceItems(sortItems);
			finish();
		}
	};
	
	//=MAIN ACTIVITY

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sorting);
		initList();
	}
}
