/*
 * Runs the settings screen, where each control writes straight to stored preferences or starts a
 * background job. onCreate opens the tag database first, because the language spinner is filled
 * from it. It then restores the saved login state and tag language into the views, and only after
 * that attaches listeners, so restoring a value does not write it back. Further buttons reset the
 * synchronization baseline, check the server for a newer version and start an update.
 */
package pridatix.NFC;

import app.adapter.AppSettings;
import app.adapter.LoginSettings;
import app.adapter.SpinnerAdapter;
import app.common.ApkUpdater;
import app.common.ToastUtils;
import app.common.UpdateUrlFetcher;
import app.database.NfcDatabase;
import app.nfc.model.TaggedValue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import pridatix.NFC.Lib.MyDate;
import pridatix.NFC2.R;

public class PrefActivity extends BaseAct {

	/**
	 * Holds this activity so the anonymous listeners below can hand it to LoginSettings as their
	 * context.
	 */
	public Activity activity;
	public Switch loginSwitch;
	public Spinner langSpinner;

	public NfcDatabase tagRepository;
	public ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pref);

		activity = this;

		// Must exist before initViews, since setupLangSpinner reads the language list from it.
		tagRepository = new NfcDatabase(this);

		initViews();
		// Binding after initViews means the setChecked call in setupLoginSwitch runs with no
		// listener attached, so opening the screen does not call LoginSettings.setLoggedIn.
		bindListeners();
	}

	public void initViews() {
		loginSwitch = findViewById(R.id.sw_pref_login);
		langSpinner = findViewById(R.id.sp_tag_lang);
		progressBar = findViewById(R.id.pb_update);
		setupLoginSwitch();
		setupLangSpinner();
	}

	private void bindListeners() {
		loginSwitch.setOnCheckedChangeListener(loginCheckListener);
		langSpinner.setOnItemSelectedListener(langSelectedListener);

		Button button = findViewById(R.id.bt_SetFullSynch);
		button.setOnClickListener(fullSynchListener);
		findViewById(R.id.bt_update_check).setOnClickListener(updateListener);
		findViewById(R.id.bt_update_start).setOnClickListener(startUpdateListener);
	}

	public final View.OnClickListener fullSynchListener = v -> onFullSynchClick(v);

	private void onFullSynchClick(View v) {
		runFullSynch();
		// The toast is shown only after runFullSynch has returned, so it follows the reset of the
		// date and of the tag flags.
		ToastUtils.showToast(v.getContext(), R.string.ts_full_synch);
	}

	public final CompoundButton.OnCheckedChangeListener loginCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean on) {
			// Every toggle is saved at once, with no confirmation step.
			LoginSettings.setLoggedIn(activity, on);
		}
	};

	public final AdapterView.OnItemSelectedListener langSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			TaggedValue tl = (TaggedValue) parent.getItemAtPosition(position);
			// Only the value half of the selected pair is stored, cast to String, and it becomes
			// the tag language setting.
			LoginSettings.setTagLanguage(activity, (String) tl.getValue());
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	};

	// Resets the last synch date so the next synchronization downloads everything
	public void runFullSynch() {

		MyDate startDate = new MyDate();
		// Arguments are day, month and year, so the baseline becomes 1 January 1900.
		startDate.setDayMonthYear(1, 1, 1900);
		AppSettings.setDataSynchMil(activity, startDate.getMillis());
		// Every stored tag is marked active (CZY_AKT), so each waits for the next synchronization.
		tagRepository.markAllTagsActive();
	}

	public void setupLoginSwitch() {
		loginSwitch.setSwitchTextAppearance(activity, R.style.swButtons);
		loginSwitch.setChecked(LoginSettings.isLoggedIn(this));
	}

	public void setupLangSpinner() {

		Spinner spinner = findViewById(R.id.sp_tag_lang);

		// When tag languages are off, the whole row containing the spinner is hidden, not just the
		// spinner.
		if (App.isTagLanguageEnabled()) {

			SpinnerAdapter<TaggedValue> langAdapter = new SpinnerAdapter<>(this, R.layout.simple_spinner_item_left, tagRepository.getLanguages(activity), null);

			spinner.setAdapter(langAdapter);

			// The saved language is wrapped in a TaggedValue with no second part, so the adapter
			// can look up the position of the matching entry.
			spinner.setSelection(langAdapter.getPosition(new TaggedValue(LoginSettings.getTagLanguage(this), null)));

		} else {
			LinearLayout layout = findViewById(R.id.ll_pref_tag_lang);
			layout.setVisibility(View.GONE);
		}
	}

	// Shows the newest version found on the server
	public void showServerVersion(String url, String versionName, int versionCode) {
		TextView version = findViewById(R.id.tv_update_version);
		// The text is a fixed prefix, then versionName, a dot and versionCode; versionName "2.3"
		// with versionCode 41 gives "2.3.41" after the prefix. The url argument is not used here.
		version.setText("ASSpect " + versionName + "." + versionCode);
	}

	public final View.OnClickListener updateListener = v -> onUpdateClick(v);

	private void onUpdateClick(View v) {
		UpdateUrlFetcher.startFetch(this);
	}

	public final View.OnClickListener startUpdateListener = v -> onStartUpdateClick(v);

	private static void onStartUpdateClick(View v) {
		// The view belongs to this screen, so its context is the activity; this lets the handler
		// be static and still pass an Activity to ApkUpdater.
		ApkUpdater.startUpdate((Activity) v.getContext());
		ToastUtils.showToast(v.getContext(), R.string.ts_update_start);
	}


}
