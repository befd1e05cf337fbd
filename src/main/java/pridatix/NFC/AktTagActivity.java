package pridatix.NFC;

import Items.TagData;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import pridatix.NFC2.R;

import app.database.NfcDatabase;

import app.common.MessageDialog;
import app.common.NfcTagHandler;
import app.common.NfcUtils;
import app.common.ToastUtils;

import app.nfc.model.TagResult;

/**
 * Asks for a tag and opens its stored data in TagListViewActivity, whose "write all" writes that
 * data back onto the tag.
 */
public class AktTagActivity extends BaseAct
{

	public NfcDatabase	dataManager;

	public enum WriteMode
	{
		WRITE_NONE, WRITE_ALL;
	};

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_akt_tag);
		dataManager = new NfcDatabase(this);
		TextView tv = findViewById(R.id.tv_scan_tag);
		tv.setText(R.string.txt_odczyt_danych);
		nfcAdapter = NfcUtils.getAdapter(this);
	}

	@Override
	public void onNewIntent (Intent intent)
	{
		TagResult result = NfcTagHandler.handleDiscovery(this, intent, NfcTagHandler.AccessMode.READ_ONLY, null);
		if (result.status != TagResult.TagError.ERR_OK)
		{
			MessageDialog.showErrorText(this, result.detail);
		}
	}

	/**
	 * Called when an NFC tag has been read.
	 */
	public void handleTagData (TagData td)
	{
		if (td.hasLoadError())
		{
			MessageDialog.showErrorText(this, td.getLoadErrorMessage());
		}
		else if (dataManager.getTag(td.getTagId()) == null)
		{
			// Only a synchronised tag has stored data to write back.
			ToastUtils.showToast(this, R.string.ts_brak_taga_synchr);
		}
		else
		{
			Intent intent = new Intent(this, TagListViewActivity.class);
			intent.putExtra("TagsId", td.getTagId());
			startActivity(intent);
		}
	}
}
