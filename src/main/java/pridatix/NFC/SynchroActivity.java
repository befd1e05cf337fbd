/*
 * Lets the user choose a period and, in pro modes, a supervised firm, then starts TagSyncTask with
 * those choices and this screen's progress views. onCreate opens the database, then initViews
 * fills both spinners, then setListeners attaches the listeners, which need the spinner fields
 * that initViews sets. Changing either spinner only resets the progress display; a sync runs when
 * the button is pressed, or as a forced update after a login returns RESULT_OK.
 */
package pridatix.NFC;

import app.adapter.DropDownDecorator;
import app.adapter.SpinnerAdapter;
import app.adapter.AppSettings;
import app.adapter.ListSpinnerAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import pridatix.NFC2.R;

import app.database.NfcDatabase;

import app.nfc.model.CodeItem;
import app.nfc.model.TaggedValue;

import java.util.ArrayList;

import app.common.TagSyncTask;
import app.common.MessageDialog;
import app.common.AppUtils;

public class SynchroActivity extends BaseLoginAct
{
	public Spinner			spOkres, spFirmyNadzor;
    public ProgressBar		pb_synchro, pb_conn_synchro;
	/**
	 * Set in onCreate; the spinner loaders pass it as the context for adapters and settings.
	 */
	public Activity			activity;
	public NfcDatabase		dataSource;
	public TextView			tv_synchro_stan;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_synchro);
		activity = this;
		dataSource = new NfcDatabase(this);
		initViews(); // widoki
		setListeners(); // po inicjacji widoków
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == LOGIN_CODE)
		{ // login powrot
			// A successful login reloads the firm spinner and starts a forced sync; any other
			// login result closes the screen.
			if (resultCode == RESULT_OK)
			{ // zalogowales sie - wysylaj Get Dane
				// The login has just stored the firms the spinner offers.
				loadFirmSpinner();
				startSync(this, TagSyncTask.SyncFlag.SYNCH_UPDATE_FORCE);
			}
			else
			{
				finish();
			}

		}

		if (requestCode == 2 && resultCode == RESULT_OK)
		{ // odswiez listy
			loadPeriodSpinner();
			loadFirmSpinner();
		}
	}

	public final void startSync(Activity activity, TagSyncTask.SyncFlag flag)
	{
		// Without a network it shows a message and returns before any settings are changed.
		if (AppUtils.isNetworkAvailable(this) == false)
		{
			MessageDialog.showInfoRes(activity, R.string.msg_udostepnij_internet);
			return;
		}

		// -1 is sent when the firm spinner is not used or offers no firm.
		int selFirmaNadzorId = -1;
		Spinner spFirmyNadzor = findViewById(R.id.sp_firmyNadzor);
		// The firm spinner is read only in pro modes and only when something is selected.
		if (((App.isProActive()) || (App.showPro()) ) && spFirmyNadzor.getSelectedItem() != null)
		{
			selFirmaNadzorId = ((TaggedValue<Integer>) spFirmyNadzor.getSelectedItem()).getValue();

			int prevFirmId = AppSettings.getFirmaNadzorSelId(this);
			// Picking a firm that differs from the saved one clears the tag list focus id; the
			// saved firm id itself is not changed here.
			if (prevFirmId != ((TaggedValue<Integer>) spFirmyNadzor.getSelectedItem()).getValue())
			{ // zmiana firmy nadzorowanej
				AppSettings.clearTagListFocusId(this);
			}
		}

		Spinner spTagsOkres = findViewById(R.id.sp_tagsOkres);
		// The period spinner must have a selection; its code is saved to AppSettings and also
		// passed to the sync.
		CodeItem selectedPeriod = (CodeItem) spTagsOkres.getSelectedItem();
		int tagsOkresLiDni = selectedPeriod.getCode();
		AppSettings.setTagsOkresLiDni(this, tagsOkresLiDni);

		// The progress display is cleared before the task takes over the bar, the indicator and
		// the status text.
		resetSyncUi();
		TagSyncTask.startSync(activity, pb_synchro, pb_conn_synchro, tv_synchro_stan, flag, selFirmaNadzorId, tagsOkresLiDni);
	}

	//SYNCHRO step by step - SYNCHRO step by step
	private static void refreshStatus(SynchroActivity act)
	{
		act.resetSyncUi();
	}

	public final void resetSyncUi()
	{
		pb_conn_synchro.setVisibility(View.INVISIBLE);
		pb_synchro.setProgress(0);
		tv_synchro_stan.setText(R.string.txt_nacisnij_synchro);
	}

	public final android.view.View.OnClickListener syncClickListener = new android.view.View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Activity activity = (Activity) v.getContext();
			startSync(activity, TagSyncTask.SyncFlag.SYNCH_UPDATE);
		}
	};

	//INIT VIEWS

	private void setListeners()
	{
		Button bt_GetDaneSynch = findViewById(R.id.bt_GetDaneSynch);
		bt_GetDaneSynch.setOnClickListener(syncClickListener);
		spFirmyNadzor.setOnItemSelectedListener(firmSelectedListener);
		spOkres.setOnItemSelectedListener(periodSelectedListener);
	}

	public void initViews()
	{

		spOkres = findViewById(R.id.sp_tagsOkres);
		spFirmyNadzor = findViewById(R.id.sp_firmyNadzor);
		pb_synchro = findViewById(R.id.pb_synchro);
		pb_conn_synchro = findViewById(R.id.pb_conn_synchro);
		tv_synchro_stan = findViewById(R.id.tv_synchro_stan);
		//Ask connection
		tv_synchro_stan.setText(R.string.txt_nacisnij_synchro);
		loadPeriodSpinner();
		loadFirmSpinner();
	}

	public void loadFirmSpinner()
	{
		Spinner spFirmyNadzor = findViewById(R.id.sp_firmyNadzor);

		// In pro modes with no stored firms, nothing is changed, so the spinner keeps its
		// visibility from the layout.
		if ((App.isProActive()) || (App.showPro()) )		
			{
			if (dataSource.hasFirms())
			{
				ArrayList<TaggedValue<Integer>> items = dataSource.getFirms();
				DropDownDecorator deco = new FirmColorizer();
				
				ArrayAdapter firmyNadzorAdapter = new SpinnerAdapter(activity, R.layout.simple_spinner_item_left, items, deco);
				spFirmyNadzor.setAdapter(firmyNadzorAdapter);
				
				final int selected = AppSettings.getFirmaNadzorSelId(activity);
				// Finds the saved firm's row by passing a TaggedValue built from its id to
				// getPosition.
				int index = firmyNadzorAdapter.getPosition(new TaggedValue<Integer>(selected));
				spFirmyNadzor.setSelection(index);
				spFirmyNadzor.setVisibility(View.VISIBLE);
			}
		}
		else
		{ // wersja standard
			spFirmyNadzor.setVisibility(View.GONE);
		}
	}

	public void loadPeriodSpinner()
	{
		ArrayList<CodeItem> items = dataSource.getPeriods(activity);
		ArrayAdapter periodsAdapter = new ListSpinnerAdapter(activity, R.layout.simple_spinner_item_left, items);
		spOkres.setAdapter(periodsAdapter);
		// Selects the row whose code equals the period saved in AppSettings.
		int index = periodsAdapter.getPosition(new CodeItem(AppSettings.getTagsOkresLiDni(activity)));
		spOkres.setSelection(index);
		spOkres.setVisibility(View.VISIBLE);
	}

	
	//-----------------------------------
	//- Listener
	//-----------------------------------

	/** Marks the user's own firm in blue in the drop-down list. */
	public static class FirmColorizer implements DropDownDecorator
    {
		@Override
		public void decorate(Context ctx, TextView outView, ArrayList<?>items, int position)
		{
			TaggedValue<Integer> item = (TaggedValue<Integer>)items.get(position);
			Integer firmId = item.getValue();
	    	// Only rows matching the user's firm id get a color set here.
	    	if (firmId == AppSettings.getFirmaId((Activity) ctx))
				outView.setTextColor(Color.BLUE);
	    }
	}
	/**
	 * Selecting a firm or a period only resets the progress display; no sync starts until the
	 * button is pressed.
	 */
	public final AdapterView.OnItemSelectedListener firmSelectedListener = new AdapterView.OnItemSelectedListener()
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			refreshStatus(SynchroActivity.this);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{

		}

	};
	public final AdapterView.OnItemSelectedListener periodSelectedListener = new AdapterView.OnItemSelectedListener()
	{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			refreshStatus(SynchroActivity.this);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
		}
	};


}
