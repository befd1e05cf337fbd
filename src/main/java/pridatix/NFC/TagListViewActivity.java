package pridatix.NFC;

import Items.InfoItem;
import Items.TagData;

import app.adapter.AppSettings;
import app.adapter.TagInfoAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pridatix.NFC.Lib.MyDate;
import pridatix.NFC2.R;

import app.database.NfcDatabase;

import java.util.ArrayList;

import app.common.CertificateTask;
import app.common.AppUtils;
import app.common.MessageDialog;
import app.common.NfcTagHandler;
import app.common.NfcUtils;
import app.common.ToastUtils;
import app.common.WorkerThreadHolder;

/**
 * Shows the stored details of one tag. A rewrite happens only after the user confirms "write all"
 * and then scans a tag, which arrives in onNewIntent.
 */
public class TagListViewActivity extends BaseLoginAct {

	public RelativeLayout infoLayout;
	public LinearLayout scanLayout;
	public ListView tagInfoList;
	public TagData tagData;
	public NfcDatabase tagStore;
	public AktTagActivity.WriteMode writeMode;
	
	public final AdapterView.OnItemClickListener itemClickListener = (parent, view, position, id) -> onItemClicked(parent, view, position, id);
	public final View.OnClickListener writeAllClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideProgress();
			MessageDialog.showQuestion((Activity) v.getContext(), R.string.msg_czy_nadpisac_taga, (activity, id) -> onDialogResult(activity, id));
		}
		// Only Yes switches to the scan panel and arms WRITE_ALL. Any other answer leaves the
		// screen and mode unchanged.
		public final void onDialogResult(Activity activity, MessageDialog.ButtonId id) {
			if (id == MessageDialog.ButtonId.DLG_BT_YES) {
				setViewState(ViewState.BEFORE_AKT);
				writeMode = AktTagActivity.WriteMode.WRITE_ALL;
			}
		}
	};
	public enum ViewState {
		VIEW_DATA,
		BEFORE_AKT,
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag_list_view);
		// Order matters: the store must exist before loadTagInfo, and the views must be found
		// before setViewState uses scanLayout and infoLayout.
		initStore();
		bindWriteAllButton();
		initViews();
		updateWriteAllVisibility();
		loadTagInfo();
		setViewState(ViewState.VIEW_DATA);
		// Set last and defaulting to WRITE_NONE, so a tag scanned before confirmation only gets a
		// toast.
		writeMode = AktTagActivity.WriteMode.WRITE_NONE;
		nfcAdapter = NfcUtils.getAdapter(this);
	}
	public void initStore() {
		tagStore = new NfcDatabase(this);
	}
	public void bindWriteAllButton() {
		Button button = (Button) findViewById(R.id.bt_akt_write_all);
		button.setOnClickListener(writeAllClickListener);
	}
	public void initViews() {
		scanLayout = (LinearLayout) findViewById(R.id.ll_scan_tag);
		infoLayout = (RelativeLayout) findViewById(R.id.ll_tag_info);
		tagInfoList = (ListView) findViewById(R.id.lv_tag_info);
		
		TextView scanTxt = (TextView) findViewById(R.id.tv_scan_tag);
		scanTxt.setText(R.string.txt_zapis_danych);
	}
	public void updateWriteAllVisibility() {
		LinearLayout writeAll = (LinearLayout) findViewById(R.id.ll_akt_write_all);
		writeAll.setVisibility(App.hasRightH() || App.hasRightK() || App.hasRightD() || App.hasRightI() || App.hasRightB() || App.hasRightC() || App.hasRightL() ? View.VISIBLE : View.GONE);
	}
	public void loadTagInfo() {
		// The starting intent must carry extras with the int "TagsId". Without extras getExtras()
		// returns null and this throws; a missing key reads as 0.
		int tagId = getIntent().getExtras().getInt("TagsId");
		tagData = tagStore.getTag(tagId);
		ArrayList<InfoItem> infoList = tagData.buildInfoList(this);
		TagInfoAdapter adapter = new TagInfoAdapter(this, infoList);
		tagInfoList = (ListView) findViewById(R.id.lv_tag_info);
		tagInfoList.setAdapter(adapter);
		tagInfoList.setOnItemClickListener(itemClickListener);
	}
	/**
	 * Exactly one of the two panels is visible after either state. Any other value leaves
	 * visibility as it was.
	 */
	public void setViewState(ViewState taState) {
		if (taState == ViewState.VIEW_DATA) {
			scanLayout.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);
		}
		if (taState == ViewState.BEFORE_AKT) {
			scanLayout.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.GONE);
		}
	}
	@Override
	public void onDestroy() {
		// Stops the worker before the activity goes away.
		hideProgress();
		super.onDestroy();
	}
	public final void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
		InfoItem item = (InfoItem) parent.getItemAtPosition(position);
		// Only PDF or IMG items with explicitType open an attachment. Every other tap just clears
		// the progress panel and stops the worker.
		if ((item.kind.equals(InfoItem.Kind.PDF) || item.kind.equals(InfoItem.Kind.IMG)) && item.explicitType) {
			openAttachment(view, item.content, item.kind);
		} else {
			hideProgress();
		}
	}
	public void openAttachment(View view, String content, InfoItem.Kind kind) {
		// Interrupts any previous worker before showing the panel and starting another task.
		hideProgress();
		RelativeLayout progress = (RelativeLayout) findViewById(R.id.rl_progress_tag_info);
		progress.setVisibility(View.VISIBLE);
		Activity activity = (Activity) view.getContext();
		CertificateTask.startAsync(activity, content, kind);
	}
	/**
	 * Hides the panel and also interrupts the worker. Use hideProgressPanel to keep the worker
	 * running.
	 */
	public void hideProgress() {
		RelativeLayout progress = (RelativeLayout) findViewById(R.id.rl_progress_tag_info);
		progress.setVisibility(View.GONE);
		WorkerThreadHolder.interruptWorker();
	}
	// Hides the progress panel without stopping the worker
	public void hideProgressPanel() {
		RelativeLayout progress = (RelativeLayout) findViewById(R.id.rl_progress_tag_info);
		progress.setVisibility(View.GONE);
	}
	@Override
	public void onNewIntent(Intent intent) {
		// Outside write-all mode a scanned tag is not touched; the user is only told to press
		// update first.
		if (writeMode == AktTagActivity.WriteMode.WRITE_ALL) {
			NfcTagHandler.handleDiscovery(this, intent, NfcTagHandler.AccessMode.WRITE_ALL, tagData);
		} else {
			ToastUtils.showToast(this, R.string.ts_nacisnij_aktualizuj_tag);
		}
	}
	public void saveTag(TagData tagData) {
		// On a load error the message is shown and the activity finishes without saving.
		if (tagData.hasLoadError())  {
			MessageDialog.showErrorTextFinish(this, tagData.getLoadErrorMessage(), AppUtils.FinishMode.DO_FINISH);
		} else {
			// Stamps the activation time as now and sets the flags before confirmTag, so the
			// stored row carries them.
			tagData.activationDate.copyFrom(new MyDate());
			tagData.setIsActive(true);
			tagData.setIsUpdated(false);
			tagData.setIsOverridden(true);
			tagData.setIsPendingUpdate(true);
			tagStore.confirmTag(tagData);
			AppSettings.setTagListFocusId(this, tagData.getTagId());
			ToastUtils.showToast(this, R.string.ts_dane_zapisane);
			Intent intent = new Intent();
			intent.putExtra("TagsId", tagData.getTagId());
			// Result code 1 is custom, not RESULT_OK (-1), so the caller must test for 1.
			setResult(1, intent);
			finish();
		}
	}
	
}
