/*
 * Lists the tags passed in the "tagsData" extra and lets the user toggle each one's verified flag
 * by tapping it. The flag changes only the objects in memory. Pressing confirm writes every row to
 * NfcDatabase, then returns RESULT_OK and finishes. Leaving without confirming writes nothing.
 */
package pridatix.NFC;

import Items.TagData;

import app.adapter.TagListAdapter2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import pridatix.NFC2.R;

import app.database.NfcDatabase;

import java.util.ArrayList;

public class TagListWrnActivity extends Activity {

	public TagListAdapter2 tagAdapter;
	public ListView tagList;
	public NfcDatabase tagStore;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag_list_wrn);

		initList();
		bindConfirmButton();
	}

	public void initList() {
		tagStore = new NfcDatabase(this);
		// The adapter holds these same objects, so toggling a row changes the list that the
		// confirm loop later reads.
		ArrayList<TagData> list =  getIntent().getExtras().getParcelableArrayList("tagsData");
		tagAdapter = new TagListAdapter2(this, list);
		tagList = findViewById(R.id.lv_tag_wrn);
		tagList.setAdapter(tagAdapter);
		tagList.setOnItemClickListener(itemClickListener);
	}

	public final void bindConfirmButton() {
		Button confirmButton = findViewById(R.id.bt_GetDaneWrn);
		confirmButton.setOnClickListener(confirmClickListener);
	}
	public final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TagData tag = (TagData) parent.getItemAtPosition(position);
			// The flag only changes in memory; notifyDataSetChanged redraws the row to show the
			// new state.
			tag.setIsVerified(!tag.isVerified());
			tagAdapter.notifyDataSetChanged();

		}
	};
	public final View.OnClickListener confirmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every row is processed: unverified tags go to clearTagFlags, verified ones to
			// markTagActive, both by tag id.
			for (int i = 0; i < tagAdapter.getCount(); i ++) {
				if (!((TagData) tagAdapter.getItem(i)).isVerified()) {
					tagStore.clearTagFlags(((TagData) tagAdapter.getItem(i)).getTagId());
				} else {
					tagStore.markTagActive(((TagData) tagAdapter.getItem(i)).getTagId());
				}
			}
			Intent intent = new Intent();
			// This extra is a fixed key-value pair that carries no tag data.
			intent.putExtra("valueName", "valueData");
			setResult(RESULT_OK, intent);
			TagListWrnActivity.this.finish();
		}
	};
}
