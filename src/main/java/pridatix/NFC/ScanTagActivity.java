/*
 * Screen that waits for an NFC tag, shows what was read next to the values stored for the same tag
 * id, and can write the user's name onto a tag as owner data. Tag intents from onCreate and
 * onNewIntent go to NfcTagHandler. onTagRead then receives the read TagData, updates the database,
 * keeps the tag's fields for the review screen, and calls setViewState and showTagInfo. The
 * writeMode field is armed by the ownership button and cleared in onTagRead, and it decides
 * whether the next tag intent is read or written. A result from the review screen is stored in
 * onActivityResult and drawn in onResume.
 */
package pridatix.NFC;

import Items.InfoItem;
import Items.TagData;

import app.adapter.AppSettings;
import app.adapter.TagInfoAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import pridatix.NFC.Lib.MyDate;
import pridatix.NFC2.R;

import app.database.NfcDatabase;

import app.common.AppUtils;
import app.common.CertificateTask;
import app.common.MessageDialog;
import app.common.NfcTagHandler;
import app.common.NfcUtils;
import app.common.SyncTask;
import app.common.WorkerThreadHolder;

import app.nfc.model.TagResult;

import java.util.ArrayList;

public class ScanTagActivity extends BaseAct
{

	/**
	 * Opened in initDataManager, which onCreate calls before any tag is handled, because onTagRead
	 * and showTagInfo both query it.
	 */
	public NfcDatabase				dataManager;
	/**
	 * These view fields are filled by initViews, and setViewState dereferences them, so initViews
	 * must run before the first setViewState.
	 */
	public LinearLayout				ll_ScanTag		= null;
	public RelativeLayout			rl_TagInfo		= null;
	public ListView					lv_TagInfo		= null;
	/**
	 * Set only from the review screen's result in onActivityResult; only the AFTER_PRZEG_NEW state
	 * displays it.
	 */
	public TagData					tagData;
	/**
	 * Copied from the last read tag in onTagRead and sent as extras by reviewClickListener;
	 * cancelState is also overwritten with the status the review screen returns.
	 */
	public int						tagId, cancelState, cancelReason;
	public String					userImie, userNazwisko, userDzial,
			userUwagi;
	/**
	 * Request codes for child screens; this class's onActivityResult acts only on REQUEST_CODE,
	 * and LOGIN_CODE is used only to start the login screen.
	 */
	private final static int		REQUEST_CODE	= 0x0001;
	private final static int		LOGIN_CODE		= 0x0002;
	/**
	 * Raised when the review screen returns RESULT_OK; onResume consumes it once to redraw from
	 * tagData.
	 */
	public boolean					hasParcelables	= false;
	/**
	 * One-shot switch: onTagRead resets it to WRITE_NONE after a write is handled, so each
	 * ownership press covers a single tag.
	 */
	public WriteMode				writeMode		= WriteMode.WRITE_NONE;

	/**
	 * WRITE_NONE makes the next tag intent a read; WRITE_NA_WLASNOSC makes it a write of the
	 * user's first and last name. all() builds a new array on each call.
	 */
	public enum WriteMode
	{
		WRITE_NONE, WRITE_NA_WLASNOSC;
		public static WriteMode [] all ()
		{
			return new WriteMode [] { WRITE_NONE, WRITE_NA_WLASNOSC };
		}
	};

	/**
	 * BEFORE_READ shows the scan prompt, AFTER_READ shows the info panel, and AFTER_PRZEG_NEW
	 * shows the panel and rebuilds the list from tagData.
	 */
	public enum ViewState
	{
		BEFORE_READ, AFTER_READ, AFTER_PRZEG_NEW;
		public static ViewState [] all ()
		{
			return new ViewState [] { BEFORE_READ, AFTER_READ, AFTER_PRZEG_NEW };
		}
	};

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_tag);
		initDataManager();
		// Buttons are bound before the first view state is set; their listeners are field
		// initializers, so they already exist here.
		bindButtons();
		initViews();
		// Needs the view fields that initViews has just set.
		setViewState(ViewState.BEFORE_READ);
		writeMode = WriteMode.WRITE_NONE;
		nfcAdapter = NfcUtils.getAdapter(this);
		// The intent that launched the screen is always handled read-only, so a tag that starts
		// the activity is displayed and not written.
		NfcTagHandler.handleDiscovery(this, getIntent(), NfcTagHandler.AccessMode.READ_ONLY, null);
	}

	@Override
	public void onNewIntent (Intent intent)
	{
		// In write mode the handler writes td to the tag instead of reading it.
		if (writeMode == WriteMode.WRITE_NA_WLASNOSC)
		{
			// owner data to be written on the tag
			TagData td = new TagData();
			// Only the user's first and last name are set on the data to write.
			td.setFirstName(AppSettings.getUserImie(this));
			td.setLastName(AppSettings.getUserNazwisko(this));
			NfcTagHandler.handleDiscovery(this, intent, NfcTagHandler.AccessMode.WRITE_NA_WLASNOSC, td);
		}
		else
		{
			TagResult result = NfcTagHandler.handleDiscovery(this, intent, NfcTagHandler.AccessMode.READ_ONLY, null);
			// Any status other than ERR_OK shows the handler's detail text as an error dialog.
			if (result.status != TagResult.TagError.ERR_OK)
			{
				MessageDialog.showErrorText(this, result.detail);
			}
		}
	}

	@Override
	public void onResume ()
	{
		super.onResume();

		//if we have returned from a child Activity
		if (hasParcelables)
		{
			// Cleared here so that a later resume without a new review result does not redraw the
			// list again.
			hasParcelables = false;
			setViewState(ViewState.AFTER_PRZEG_NEW);
		}
		// Runs on every resume, so the button row follows App's mode each time the screen is shown
		// again.
		renewButtons();
	}

	// ----------------//BUTTONS - UI/LOGIC MUTUAL CALL clicks
	// ----------------//BUTTONS - UI/LOGIC MUTUAL CALL clicks
	// ----------------//BUTTONS - UI/LOGIC MUTUAL CALL clicks

	public final View.OnClickListener	ownershipClickListener	= new View.OnClickListener()
																{
																	@Override
																	public void onClick (View v)
																	{
																		// The button's context is cast to Activity, so the
																		// listener relies on the view being hosted directly
																		// by an Activity.
																		final Activity a = (Activity) v.getContext();
																		if (isLoggedIn())
																		{
																			String userName = AppSettings.getUserImie(a);
																			String userSurname = AppSettings.getUserNazwisko(a);
																			// The first name must be non-null and non-empty, but
																			// the surname is only checked for null, so an empty
																			// surname passes.
																			if (userName == null || userName.isEmpty() || userSurname == null)
																			{
																				MessageDialog.showErrorText(a, a.getString(R.string.msg_brak_danych_user));
																				return;
																			}
																			// Returns to the scan prompt so that the user can
																			// touch the tag that is to be written.
																			setViewState(ViewState.BEFORE_READ);
																			writeMode = WriteMode.WRITE_NA_WLASNOSC;
																		}
																		else
																		{
																			startActivityForResult(new Intent(a, LoginActivity.class), LOGIN_CODE);
																		}
																	}
																};

	public final View.OnClickListener	nextClickListener				= new View.OnClickListener()
																		{
																			@Override
																			public void onClick (View v)
																			{
																				// Only changes the view; writeMode and the kept tag
																				// fields stay as they are.
																				setViewState(ViewState.BEFORE_READ);
																			}
																		};

	public final View.OnClickListener	reviewClickListener				= new View.OnClickListener()
																		{
																			@Override
																			public void onClick (View v)
																			{
																				// The extras carry the fields that onTagRead saved
																				// from the last read tag. With no tag read yet, they
																				// are the fields' defaults.
																				Intent i = new Intent(v.getContext(), PrzegladActivity.class);
																				i.putExtra("ScanTagId", tagId);
																				i.putExtra("StanKasacji", cancelState);
																				i.putExtra("PowodKasacji", cancelReason);
																				i.putExtra("Imie", userImie);
																				i.putExtra("Nazwisko", userNazwisko);
																				i.putExtra("Dzial", userDzial);
																				i.putExtra("Uwagi", userUwagi);
																				startActivityForResult(i, REQUEST_CODE);
																				// The info panel stays visible behind the review
																				// screen; the redraw with its result happens in
																				// onResume.
																				setViewState(ViewState.AFTER_READ);
																			}
																		};

	//-------------------------ADAPTER: onInfoItemClicked
	//-------------------------ADAPTER: onInfoItemClicked
	//-------------------------ADAPTER: onInfoItemClicked

	/**
	 * Opens the certificate file of a PDF or image item, otherwise hides the progress.
	 */
	public final AdapterView.OnItemClickListener	itemClickListener	= new AdapterView.OnItemClickListener()
																		{
																			@Override
																			public void onItemClick (AdapterView<?> parent, View v, int position, long id)
																			{
																				InfoItem item = (InfoItem) parent.getItemAtPosition(position);
																				// Only PDF or IMG rows with explicitType set open a
																				// file; item.content holds the certificate id as a
																				// decimal string, built by showTagInfo. Tapping any
																				// other row hides the progress panel and interrupts
																				// the worker.
																				if ((item.kind.equals(InfoItem.Kind.PDF) || item.kind.equals(InfoItem.Kind.IMG))
																						&& item.explicitType == true)
																				{
																					//pokaz
																					openTagFile(v, item.content, item.kind);
																				}
																				else
																				{
																					//ukryj
																					hideTagProgress();
																				}
																			}
																		};

	//-------------------------CREATE INFO LIST
	//-------------------------CREATE INFO LIST
	//-------------------------CREATE INFO LIST
	//-------------------------CREATE INFO LIST

	public void initDataManager ()
	{
		dataManager = new NfcDatabase(this);
	}

	/**
	 * Called when an NFC tag has been read.
	 */
	public void onTagRead (final TagData td)
	{
		// On a load error it returns before any database or view change and leaves writeMode as it
		// was, so in write mode the next tag intent is again a write.
		if (td.hasLoadError())
		{
			MessageDialog.showErrorText(this, td.getLoadErrorMessage());
			return;
		}
		
		//changing Own Tag status
		if (writeMode == WriteMode.WRITE_NA_WLASNOSC)
		{
			// ----- data to store depend on WriteMode
			TagData storedTag = dataManager.getTag(td.getTagId());
			// Whether the stored tag was already active decides the follow-up: an already active
			// tag, or one with no stored row, only shows the manual sync message, otherwise a sync
			// for this tag starts at once.
			boolean manualSyncNeeded =  storedTag == null || storedTag.isActive();

			// The activation and ownership dates get the same instant.
			final MyDate now = new MyDate();
			td.activationDate.copyFrom(now);
			td.ownershipDate.copyFrom(now);
			td.setIsActive(true);
			td.setIsPendingUpdate(true);
			// Stores td with the active and pending-update flags just set; the stored row was read
			// beforehand, so manualSyncNeeded reflects the state before this write.
			dataManager.closeTag(td);

			writeMode = WriteMode.WRITE_NONE;
			
			if (manualSyncNeeded) 
				 
				MessageDialog.showInfoText(this, getString( R.string.msg_reczna_sych_niezb));
			else
				SyncTask.startSyncAsync(this, td.getTagId());

		}
		else
		{
			// Every read tag is marked pending update; updateScanFlag runs only when the tag table
			// exists.
			td.setIsPendingUpdate(true);
			if (dataManager.hasTagTable()) dataManager.updateScanFlag(td);
			// for later 
			tagId = td.getTagId();
			// These copies are what reviewClickListener later passes to the review screen.
			cancelState = td.getStatus();
			cancelReason = td.getReasonCode();
			userImie = td.getFirstName();
			userNazwisko = td.getLastName();
			userDzial = td.getDepartment();
			userUwagi = td.getRemarks();
			// The stored row's certificate ids, names and types replace those in td; with no
			// stored row, td keeps whatever it carries.
			TagData tOld = dataManager.getTag(tagId);
			if (tOld != null)
			{
				td.setCertId1(tOld.getCertId1()); // certyfikaty
				td.setCertId2(tOld.getCertId2()); // certyfikaty
				td.setCertId3(tOld.getCertId3()); // certyfikaty
				td.setCertId4(tOld.getCertId4()); // certyfikaty				
				td.setCertId5(tOld.getCertId5()); // certyfikaty		
				td.setCertName1(tOld.getCertName1()); // certyfikaty
				td.setCertName2(tOld.getCertName2()); // certyfikaty
				td.setCertName3(tOld.getCertName3()); // certyfikaty
				td.setCertName4(tOld.getCertName4()); // certyfikaty				
				td.setCertName5(tOld.getCertName5()); // certyfikaty				
				td.setCertType1(tOld.getCertType1Name()); // certyfikaty
				td.setCertType2(tOld.getCertType2Name()); // certyfikaty
				td.setCertType3(tOld.getCertType3Name()); // certyfikaty
				td.setCertType4(tOld.getCertType4Name()); // certyfikaty				
				td.setCertType5(tOld.getCertType5Name()); // certyfikaty				
		    }		
		}

		// Both branches end here: the info panel is shown and the list is built from td.
		setViewState(ViewState.AFTER_READ);
		showTagInfo(td);
	}

	/**
	 * hideTagProgress first hides the panel and interrupts any running worker. The panel is then
	 * shown again and CertificateTask starts with the id string from the tapped row.
	 */
	public void openTagFile (View view, String idPdf, InfoItem.Kind kind)
	{
		hideTagProgress();
		RelativeLayout pb_tagProgress = findViewById(R.id.rl_progress_tag_info);
		pb_tagProgress.setVisibility(View.VISIBLE);
		Activity a = (Activity) view.getContext();
		CertificateTask.startAsync(a, idPdf, kind);
	}

	/**
	 * Create Scan new Layout
	 */
	public void initViews ()
	{
		//Main inner views
		ll_ScanTag = findViewById(R.id.ll_scan_tag);
		rl_TagInfo = findViewById(R.id.rl_tag_info);
		lv_TagInfo = findViewById(R.id.lv_tag_info);

		//Ask Tag touch
		TextView tv = findViewById(R.id.tv_scan_tag);
		tv.setText(R.string.txt_odczyt_danych);

	}

	/**
	 * Does nothing when the view's params do not support margins. setMargins takes pixels.
	 * renewButtons calls this after giving the buttons fresh TableLayout.LayoutParams, which are
	 * margin params with zero margins.
	 */
	public final void setViewMargins (View v, int left, int top, int right, int bottom)
	{
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
		{
			((ViewGroup.MarginLayoutParams) v.getLayoutParams()).setMargins(left, top, right, bottom);
			v.requestLayout();
		}
	}
	/**
	 * The first matching mode wins, checked in this order: scan-only, user or owner, ProActive,
	 * and otherwise the default. Only the default shows all three buttons, so it shrinks them; for
	 * example, it sets weight 33 and 16sp, while the other modes set weight 50 and 20sp.
	 */
	public void renewButtons ()
	{
		int layout_width = LinearLayout.LayoutParams.WRAP_CONTENT;
		int layout_height = LinearLayout.LayoutParams.WRAP_CONTENT;
		
		final Button naWlasnosc = findViewById(R.id.bt_na_wlasnosc);
		final Button przegladDane = findViewById(R.id.bt_przeglad_dane);
		final Button dalej = findViewById(R.id.bt_scan_next);

		final RelativeLayout layoutLeft = findViewById(R.id.rl_scan_bt_left);
		final RelativeLayout layoutRight = findViewById(R.id.rl_scan_bt_right);
		
		boolean mainBig = true;
		// ---- layouts
		if (App.isScanOnlyMode())
		{
			// only the "next" button, framed by the side layouts
			naWlasnosc.setVisibility(View.GONE);
			przegladDane.setVisibility(View.GONE);
			
			// The side layouts get width 0 and weight 25 in scan-only mode. Every other mode gives
			// them weight 0.
			layoutLeft.setLayoutParams(new LinearLayout.LayoutParams(0, layout_height, 25.0f));
			layoutRight.setLayoutParams(new LinearLayout.LayoutParams(0, layout_height, 25.0f));
		}
		else if (App.isUserMode() || App.isOwnerMode() )
		{
			przegladDane.setVisibility(View.GONE);
			naWlasnosc.setVisibility(View.VISIBLE);

			layoutLeft.setLayoutParams(new LinearLayout.LayoutParams(0, layout_height, 0.0f));
			layoutRight.setLayoutParams(new LinearLayout.LayoutParams(0, layout_height, 0.0f));
		}
		else if (App.isProActive())
		{
			naWlasnosc.setVisibility(View.GONE);
			przegladDane.setVisibility(View.VISIBLE);
			
			layoutLeft.setLayoutParams(new LinearLayout.LayoutParams(0, layout_height, 0.0f));
			
			layoutRight.setLayoutParams(new LinearLayout.LayoutParams(0, layout_height, 0.0f));
		}
		else
		{
			przegladDane.setVisibility(View.VISIBLE);
			naWlasnosc.setVisibility(View.VISIBLE);
			
			layoutLeft.setLayoutParams(new LinearLayout.LayoutParams(0, layout_height, 0.0f));
			
			layoutRight.setLayoutParams(new LinearLayout.LayoutParams(0, layout_height, 0.0f));
			
			// three buttons share the row - smaller ones
			mainBig = false;
		}

		// Hidden buttons also get new params; only visible ones affect the row.
		naWlasnosc.setLayoutParams(new TableLayout.LayoutParams(layout_width, layout_height, mainBig ? 50.0f : 33.0f));
		przegladDane.setLayoutParams(new TableLayout.LayoutParams(layout_width, layout_height, mainBig ? 50.0f : 33.0f));
		dalej.setLayoutParams(new TableLayout.LayoutParams(layout_width, layout_height, mainBig ? 50.0f : 33.0f));
	
		int fontSize = mainBig ? 20 : 16; 
		naWlasnosc.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		przegladDane.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		dalej.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

		// A plain value of 10, passed as pixels, so the margin is not scaled by screen density.
		final int margin = 10; 
		setViewMargins(naWlasnosc, margin, margin, margin, margin);
		setViewMargins(przegladDane, margin, margin, margin, margin);
		setViewMargins(dalej, margin, margin, margin, margin);

}
	public void bindButtons ()
	{
		//na wlasnosc, dalej, przeglad
		Button btNaWlasnosc = findViewById(R.id.bt_na_wlasnosc);
		Button btScanNext = findViewById(R.id.bt_scan_next);
		Button btPrzegladDane = findViewById(R.id.bt_przeglad_dane);
		
		// The three fields were created at construction, before onCreate, so they are non-null
		// here.
		btNaWlasnosc.setOnClickListener(ownershipClickListener);
		btScanNext.setOnClickListener(nextClickListener);
		btPrzegladDane.setOnClickListener(reviewClickListener);
	}

	/**
	 * Unlike hideTagProgressOnly, this also interrupts the worker held by WorkerThreadHolder.
	 */
	public void hideTagProgress ()
	{
		RelativeLayout pb_tagProgress = findViewById(R.id.rl_progress_tag_info);
		pb_tagProgress.setVisibility(View.GONE);
		WorkerThreadHolder.interruptWorker();

	}

	public void hideTagProgressOnly ()
	{
		RelativeLayout pb_tagProgress = findViewById(R.id.rl_progress_tag_info);
		pb_tagProgress.setVisibility(View.GONE);
	}
	
	//= INFOLIST: CREATION AND BINDING TO LISTVIEW

	public void showTagInfo (TagData td)
	{
		//certyfikaty podlaczone do przegladu
		TagData tOld = dataManager.getTag(td.getTagId());
		// The stored row with the shown tag's id supplies the certificates and previous values.
		if (tOld != null)
		{
			td.setCertId1(tOld.getCertId1()); // certyfikaty
			td.setCertId2(tOld.getCertId2()); // certyfikaty
			td.setCertId3(tOld.getCertId3()); // certyfikaty
			td.setCertId4(tOld.getCertId4()); // certyfikaty				
			td.setCertId5(tOld.getCertId5()); // certyfikaty		
			td.setCertName1(tOld.getCertName1()); // certyfikaty
			td.setCertName2(tOld.getCertName2()); // certyfikaty
			td.setCertName3(tOld.getCertName3()); // certyfikaty
			td.setCertName4(tOld.getCertName4()); // certyfikaty				
			td.setCertName5(tOld.getCertName5()); // certyfikaty				
			td.setCertType1(tOld.getCertType1Name()); // certyfikaty
			td.setCertType2(tOld.getCertType2Name()); // certyfikaty
			td.setCertType3(tOld.getCertType3Name()); // certyfikaty
			td.setCertType4(tOld.getCertType4Name()); // certyfikaty				
			td.setCertType5(tOld.getCertType5Name()); // certyfikaty				
	    }

		//lista do adaptera - details
		final ArrayList<InfoItem> itemList = new ArrayList<InfoItem>();

		//przedrostek opisu certyfikatu
		final String BASE_DESC = getString(R.string.str_pdf_certyfikat) + " - ";

		// With no stored row, every flag stays true and every previous value stays empty, so all
		// rows are shown as unchanged.
		boolean statusCur = true, reasonCur = true;
		boolean productNameCur = true, serialCur = true, productDateCur = true, issueDateCur = true;
		boolean inspectionDateCur = true, departmentCur = true, fullNameCur = true, ownerCur = true;
		boolean remarksCur = true;
		String statusPrev = "", reasonPrev = "", productNamePrev = "",
				serialPrev = "";
		String productDatePrev = "", issueDatePrev = "", inspectionDatePrev = "";
		String departmentPrev = "", fullNamePrev = "", ownerPrev = "";
		String remarksPrev = "";

		// porownuj do poprzednich
		if (tOld != null)
		{
			// Status and reason are compared as numbers. The other fields go through
			// AppUtils.equalsTrimmed, and the dates are compared in their OrDash text forms.
			statusCur = td.getStatus() == tOld.getStatus();
			reasonCur = td.getReasonCode() == tOld.getReasonCode();

			productNameCur = AppUtils.equalsTrimmed(td.getProductName(), tOld.getProductName());
			serialCur = AppUtils.equalsTrimmed(td.getSerialNumber(), tOld.getSerialNumber());
			productDateCur = AppUtils.equalsTrimmed(td.getProductionDateOrDash(), tOld.getProductionDateOrDash());
			issueDateCur = AppUtils.equalsTrimmed(td.getIssueDateOrDash(), tOld.getIssueDateOrDash());
			inspectionDateCur = AppUtils.equalsTrimmed(td.getInspectionDateOrDash(), tOld.getInspectionDateOrDash());

			departmentCur = AppUtils.equalsTrimmed(td.getDepartment(), tOld.getDepartment());
			fullNameCur = AppUtils.equalsTrimmed(td.getFullName(), tOld.getFullName());
			ownerCur = AppUtils.equalsTrimmed(td.getOwner(), tOld.getOwner());
			remarksCur = AppUtils.equalsTrimmed(td.getRemarks(), tOld.getRemarks());

			//poprzednie
			statusPrev = tOld.getStatusText(this);
			reasonPrev = tOld.getReasonText(this);

			productNamePrev = tOld.getProductNameOrDash();
			// The previous serial and full name are taken raw, while most other previous values
			// use the OrDash forms.
			serialPrev = tOld.getSerialNumber();
			productDatePrev = tOld.getProductionDateOrDash();
			issueDatePrev = tOld.getIssueDateOrDash();
			inspectionDatePrev = tOld.getInspectionDateOrDash();

			departmentPrev = tOld.getDepartmentOrDash();
			fullNamePrev = tOld.getFullName();
			ownerPrev = tOld.getOwnerOrDash();
			remarksPrev = tOld.getRemarksOrDash();
		}

		// Compose InfoListItems and add them to List
		InfoItem ii;

		// status/reason
		String s = getString(R.string.str_stan);
		ii = new InfoItem(s, td.getStatusText(this), statusPrev, statusCur);
		itemList.add(ii);

		s = getString(R.string.str_powod_kas_napr);
		// An unchanged reason is listed only when the status is not OK. A changed reason is always
		// listed with its previous text; for example, a changed reason under an OK status still
		// gets a row.
		if (reasonCur)
		{
			if (!td.isStatusOk())
				itemList.add(new InfoItem(s, td.getReasonText(this)));
		}
		else
		{
			itemList.add(new InfoItem(s, td.getReasonText(this), reasonPrev, false));
		}

		// Reszta
		s = getString(R.string.str_nazwa_prod);
		itemList.add(new InfoItem(s, td.getProductNameOrDash(), productNamePrev, productNameCur));

		s = getString(R.string.str_nr_seryjny);
		itemList.add(new InfoItem(s, td.getSerialNumberOrDash(), serialPrev, serialCur));

		s = getString(R.string.str_data_prod);
		itemList.add(new InfoItem(s, td.getProductionDateOrDash(), productDatePrev, productDateCur));

		s = getString(R.string.str_data_wyd_uz);
		itemList.add(new InfoItem(s, td.getIssueDateOrDash(), issueDatePrev, issueDateCur));

		s = getString(R.string.str_data_nast_przeg);
		// The mirror of the reason rule: an unchanged inspection date is listed only when the
		// status is OK, and a changed date is always listed.
		if (inspectionDateCur)
		{
			if (td.isStatusOk())
			itemList.add(new InfoItem(s, td.getInspectionDateOrDash()));
		}
		else
		{
			itemList.add(new InfoItem(s, td.getInspectionDateOrDash(), inspectionDatePrev, false));
		}

		// Certyfikaty
		
		if (td.hasCertId1())
		{
			s = BASE_DESC + td.getCertName1(); 
			itemList.add(new InfoItem(s, Integer.toString(td.getCertId1()), TagData.toPreviewKind(td.getCertType1()))); // dodaj do listy
		}
		if (td.hasCertId2())
		{
			s = BASE_DESC + td.getCertName2(); 
			itemList.add(new InfoItem(s, Integer.toString(td.getCertId2()), TagData.toPreviewKind(td.getCertType2()))); // dodaj do listy
		}
		if (td.hasCertId3())
		{
			s = BASE_DESC + td.getCertName3(); 
			itemList.add(new InfoItem(s, Integer.toString(td.getCertId3()), TagData.toPreviewKind(td.getCertType3()))); // dodaj do listy
		}
		if (td.hasCertId4())
		{
			s = BASE_DESC + td.getCertName4(); 
			itemList.add(new InfoItem(s, Integer.toString(td.getCertId4()), TagData.toPreviewKind(td.getCertType4()))); // dodaj do listy
		}
		if (td.hasCertId5())
		{
			s = BASE_DESC + td.getCertName5(); 
			itemList.add(new InfoItem(s, Integer.toString(td.getCertId5()), TagData.toPreviewKind(td.getCertType5()))); // dodaj do listy
		}
				

		// Reszta
		s = getString(R.string.str_dzial);
		itemList.add(new InfoItem(s, td.getDepartmentOrDash(), departmentPrev, departmentCur));

		s = getString(R.string.str_uzytkownik);
		itemList.add(new InfoItem(s, td.getFullName(), fullNamePrev, fullNameCur));

		s = getString(R.string.str_wlasciciel);
		itemList.add(new InfoItem(s, td.getOwnerOrDash(), ownerPrev, ownerCur));

		s = getString(R.string.str_uwagi);
		itemList.add(new InfoItem(s, td.getRemarks(), remarksPrev, remarksCur));

		//lista do wyswietlenia szczegółow
		TagInfoAdapter adt = new TagInfoAdapter(this, itemList);
		// The list view is looked up again, so this method also works when initViews has not set
		// the field.
		lv_TagInfo = findViewById(R.id.lv_tag_info);
		lv_TagInfo.setAdapter(adt);
		lv_TagInfo.setOnItemClickListener(itemClickListener);

		// komunikat czy błąd
		TextView crc = findViewById(R.id.tv_crc_error);
		// INVISIBLE keeps the message's space in the layout, whereas GONE would let the list move
		// up.
		if (td.hasCrcError())
		{
			crc.setVisibility(View.VISIBLE);

			String crcError = "Uwaga! Wykryto b\u0142\u0105d sumy kontrolnej. Dane na Tagu mog\u0142y ulec uszkodzeniu lub zosta\u0142y zmienione.";
			crc.setText(crcError);
		}
		else
		{
			crc.setVisibility(View.INVISIBLE);
		}
	}

	public void setViewState (ViewState vs)
	{
		// The checks are independent ifs, and each state sets both panels explicitly.
		if (vs == ViewState.BEFORE_READ)
		{
			ll_ScanTag.setVisibility(View.VISIBLE);
			rl_TagInfo.setVisibility(View.GONE);
		}
		if (vs == ViewState.AFTER_READ)
		{
			ll_ScanTag.setVisibility(View.GONE);
			rl_TagInfo.setVisibility(View.VISIBLE);
		}
		if (vs == ViewState.AFTER_PRZEG_NEW)
		{
			ll_ScanTag.setVisibility(View.GONE);
			rl_TagInfo.setVisibility(View.VISIBLE);
			// hasParcelables is cleared here as well, so this state does not repeat on the next
			// resume.
			hasParcelables = false;
			// Rebuilds the list from the reviewed data against the stored row; tagData is set only
			// by onActivityResult.
			showTagInfo(tagData);
		}
	}

	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		//from Review Activity
		if (requestCode == REQUEST_CODE)
		{
			if (resultCode == RESULT_OK)
			{
				hasParcelables = true;
				tagData = data.getParcelableExtra("tagData");
				// Only the status is taken back into the kept fields; the other fields sent to
				// review keep the values from the read.
				cancelState = tagData.getStatus();
			}
		}
	}
}
