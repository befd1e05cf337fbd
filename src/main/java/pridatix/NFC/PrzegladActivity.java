/*
 * Records a review of one tagged item, choosing the next inspection month and year, its condition,
 * a reason and the person and department fields, and writes them to a physical tag. The launching
 * intent supplies the tag id and the prefilled values. Months and years start at today plus the
 * tag group's inspection interval. The write button switches to a scan prompt and arms
 * writeRequested; the next tag delivered to onNewIntent then gets a TagData built from the form,
 * which goes to NfcTagHandler. saveTag stores a finished record, returns it to the caller and
 * closes the screen.
 */
package pridatix.NFC;

import Items.TagData;

import app.adapter.SpinnerAdapter;
import app.common.ByteLengthLimitWatcher;
import app.common.AppUtils;
import app.common.MessageDialog;
import app.common.NfcTagHandler;
import app.common.NfcUtils;
import app.common.ToastUtils;
import app.database.NfcDatabase;
import app.nfc.model.GroupSettings;
import app.nfc.model.IdItem;
import app.nfc.model.IntTagItem;
import app.nfc.model.NumericItem;
import app.nfc.model.TaggedValue;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import pridatix.NFC.Lib.MyDate;
import pridatix.NFC2.R;

import java.util.ArrayList;
import java.util.Calendar;

public class PrzegladActivity extends BaseLoginAct {

    /**
     * PRZEG_EDIT shows the form and hides the scan prompt; BEFORE_READ does the opposite while the
     * screen waits for a tag.
     */
    public enum ViewMode {
        PRZEG_EDIT,
        BEFORE_READ
    }

    public EditText firstNameEdit;
    public EditText lastNameEdit;
    public EditText departmentEdit;
    public EditText notesEdit;
    public Spinner monthSpinner;
    public Spinner yearSpinner;
    public Spinner conditionSpinner;
    public Spinner reasonSpinner;
    public Button writeButton;
    public LinearLayout scanLayout;
    public RelativeLayout editLayout;
    public NfcDatabase tagRepository;
    /**
     * Set only by the write button; onNewIntent writes a tag only while it is true.
     */
    public boolean writeRequested;
    /**
     * Number of months added to today to get the proposed next inspection date; loadTagState sets
     * it, and it defaults to 12.
     */
    public int monthOffset;

    /**
     * The default of 12 stays unless three steps all succeed: the tag table exists, the tag from
     * the intent id is found, and its group has review settings. In that case the group's
     * inspection months replace the default.
     */
    public void loadTagState() {

        monthOffset = 12;
        tagRepository = new NfcDatabase(this);

        if (tagRepository.hasTagTable()) {
            Bundle extras = getIntent().getExtras();
            int tagId = extras.getInt("ScanTagId");
            TagData tag = tagRepository.getTag(tagId);
            if (tag != null) {
                GroupSettings groupSettings = tagRepository.getReview(tag.getGroupId());
                if (groupSettings != null) {
                    monthOffset = groupSettings.getInspectionMonths();
                }
            }
        }
    }

    /**
     * When the tag table is missing, an error dialog is shown that finishes the screen, and false
     * tells onCreate to stop setting up. tagRepository is assigned here either way.
     */
    public Boolean checkDataAvailable() {
        tagRepository = new NfcDatabase(this);

        if (!tagRepository.hasTagTable()) {
            MessageDialog.showErrorResFinish(this, R.string.msg_brak_danych_synchronizuj, AppUtils.FinishMode.DO_FINISH);
            return false;
        }
        return true;
    }

    /**
     * A tag with a load error only gets an error message, and the screen stays open. Otherwise the
     * activation date becomes now, the active and pending-update flags are set, and department and
     * remarks are taken from the form before the record is replaced in the database and returned
     * to the caller.
     */
    public void saveTag(TagData tag) {

        if (tag.hasLoadError()) {
            MessageDialog.showErrorText(this, tag.getLoadErrorMessage());
        } else {
            tag.activationDate.copyFrom(new MyDate());
            tag.setIsActive(true);
            tag.setIsPendingUpdate(true);
            tag.setDepartment(departmentEdit.getText().toString());
            tag.setRemarks(notesEdit.getText().toString());

            tagRepository.replaceTag(tag);

            Intent resultIntent = new Intent();
            resultIntent.putExtra("tagData", tag);
            setResult(RESULT_OK, resultIntent);

            // The message depends on the saved status: scrapping and damaged each have their own
            // text, and every other status reports that a new inspection date was saved.
            ToastUtils.showToast(this, tag.getStatus() == TagData.TagState.KASACJA.getCode() ? R.string.ts_wyposazenie_do_kasacji :
                    tag.getStatus() == TagData.TagState.USZKODZONY.getCode() ? R.string.ts_wyposazenie_uszkodzone : R.string.ts_zapisano_nowa_date_przeg);

            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_przeglad);

        // The dialog opened by checkDataAvailable closes the screen, so nothing else needs setting
        // up.
        if (!checkDataAvailable()) {
            return;
        }
        // loadTagState must run before setupMonths and setupYears, which read monthOffset.
        // findViews must run before setupConditions, setupReasons and switchMode, which use the
        // views it looks up.
        loadTagState();
        findViews();
        bindListeners();

        setupMonths(monthOffset);
        setupYears(monthOffset);
        setupConditions();
        setupReasons();

        switchMode(ViewMode.PRZEG_EDIT);
        writeRequested = false;
        nfcAdapter = NfcUtils.getAdapter(this);
    }

    /**
     * The list holds twelve months with ids 1 to 12, in calendar order, so position 0 is January
     * and position 11 is December.
     */
    public void setupMonths(int monthsAdvance) {

        monthSpinner = findViewById(R.id.sp_month);

        ArrayList<IdItem> months = new ArrayList<>();

        months.add(new IdItem(1, getString(R.string.str_styczen)));
        months.add(new IdItem(2, getString(R.string.str_luty)));
        months.add(new IdItem(3, getString(R.string.str_marzec)));
        months.add(new IdItem(4, getString(R.string.str_kwiecien)));
        months.add(new IdItem(5, getString(R.string.str_maj)));
        months.add(new IdItem(6, getString(R.string.str_czerwiec)));
        months.add(new IdItem(7, getString(R.string.str_lipiec)));
        months.add(new IdItem(8, getString(R.string.str_sierpien)));
        months.add(new IdItem(9, getString(R.string.str_wrzesien)));
        months.add(new IdItem(10, getString(R.string.str_pazdziernik)));
        months.add(new IdItem(11, getString(R.string.str_listopad)));
        months.add(new IdItem(12, getString(R.string.str_grudzien)));

        SpinnerAdapter<IdItem> monthsAdapter = new SpinnerAdapter<IdItem>(this, R.layout.simple_spinner_item_center, months, null);
        monthSpinner.setAdapter(monthsAdapter);

        // find the month after the given advance
        Calendar calendar = Calendar.getInstance();

        // Adding months lets Calendar carry into the next year, which setupYears handles
        // separately.
        calendar.add(Calendar.MONTH, monthsAdvance);
        int targetMonth = calendar.get(Calendar.MONTH);

        // Calendar.MONTH counts from 0 while the ids start at 1, and the index found is shifted by
        // one to give the spinner position.
        monthSpinner.setSelection(months.indexOf(new IdItem(targetMonth)) + 1);

    }

    public void setupYears(int monthAdvance) {

        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);

        yearSpinner = findViewById(R.id.sp_year);
        ArrayList<NumericItem> years = new ArrayList<>();

        // Ten entries, from the current year up to nine years ahead; the number part is the offset
        // ix, and the text is the year.
        for (int ix = 0; ix < 10; ix++) {
            years.add(new NumericItem(ix, Integer.toString(currentYear + ix)));
        }
        SpinnerAdapter<NumericItem> yearsAdapter = new SpinnerAdapter<NumericItem>(this, R.layout.simple_spinner_item_center, years, null);

        yearSpinner.setAdapter(yearsAdapter);

        calendar.add(Calendar.MONTH, monthAdvance);

        // The same month advance picks the year: advancing 12 months in year Y selects Y+1, which
        // is position 1.
        yearSpinner.setSelection(yearsAdapter.getPosition(new NumericItem(Integer.toString(calendar.get(Calendar.YEAR)))));

    }

    public void setupConditions() {
        ArrayList<IntTagItem> conditions = new ArrayList<>();

        // Three conditions in this order: working, damaged, scrapped.
        conditions.add(new IntTagItem(TagData.TagState.SPRAWNY.getCode(), TagData.stateText(TagData.TagState.SPRAWNY, this)));
        conditions.add(new IntTagItem(TagData.TagState.USZKODZONY.getCode(), TagData.stateText(TagData.TagState.USZKODZONY, this)));
        conditions.add(new IntTagItem(TagData.TagState.KASACJA.getCode(), TagData.stateText(TagData.TagState.KASACJA, this)));

        ArrayAdapter adapter = new SpinnerAdapter<IntTagItem>(this, R.layout.simple_spinner_item_center, conditions, null);

        conditionSpinner.setAdapter(adapter);

        Bundle extras = getIntent().getExtras();

        // Bundle.getInt gives 0 when the key is absent.
        int state = extras.getInt("StanKasacji");

        int position = adapter.getPosition(new TaggedValue(state));
        conditionSpinner.setSelection(position);
    }

    public void setupReasons() {
        ArrayList<IntTagItem> reasons = new ArrayList<>();

        reasons.add(new IntTagItem(TagData.ReasonCode.NONE.getCode(), TagData.reasonText(TagData.ReasonCode.NONE, this)));
        reasons.add(new IntTagItem(TagData.ReasonCode.USZKODZENIE.getCode(), TagData.reasonText(TagData.ReasonCode.USZKODZENIE, this)));
        reasons.add(new IntTagItem(TagData.ReasonCode.ZADZIALANIE.getCode(), TagData.reasonText(TagData.ReasonCode.ZADZIALANIE, this)));
        reasons.add(new IntTagItem(TagData.ReasonCode.PRZEKROCZENIE.getCode(), TagData.reasonText(TagData.ReasonCode.PRZEKROCZENIE, this)));
        reasons.add(new IntTagItem(TagData.ReasonCode.IDENTYFIKACJA.getCode(), TagData.reasonText(TagData.ReasonCode.IDENTYFIKACJA, this)));
        reasons.add(new IntTagItem(TagData.ReasonCode.INNE.getCode(), TagData.reasonText(TagData.ReasonCode.INNE, this)));

        ArrayAdapter<IntTagItem> adapter = new SpinnerAdapter<IntTagItem>(this, R.layout.simple_spinner_item_center, reasons, null);

        reasonSpinner.setAdapter(adapter);

        Bundle extras = getIntent().getExtras();
        int preset = extras.getInt("PowodKasacji");
        // An item reported as working always starts with the NONE reason, whatever reason was
        // passed in.
        if (extras.getInt("StanKasacji") == TagData.TagState.SPRAWNY.getCode()) {
            preset = TagData.ReasonCode.NONE.getCode();
        }

        // The reason code is passed directly as the spinner position.
        reasonSpinner.setSelection(preset);
    }

    public void findViews() {

        scanLayout = findViewById(R.id.ll_scan_tag);
        editLayout = findViewById(R.id.rl_przeglad);
        conditionSpinner = findViewById(R.id.sp_stan_kasacji);
        reasonSpinner = findViewById(R.id.sp_powod_kasacji);
        writeButton = findViewById(R.id.bt_przeglad_write);
        firstNameEdit = findViewById(R.id.ed_imie);
        lastNameEdit = findViewById(R.id.ed_nazwisko);
        departmentEdit = findViewById(R.id.ed_dzial);
        notesEdit = findViewById(R.id.ed_uwagi);

        TextView textView = findViewById(R.id.tv_scan_tag);
        textView.setText(R.string.txt_zapis_danych);

        // The form is prefilled from the intent extras the caller supplied.
        firstNameEdit.setText( getIntent().getExtras().getString("Imie"));
        lastNameEdit.setText(  getIntent().getExtras().getString("Nazwisko"));
        departmentEdit.setText(getIntent().getExtras().getString("Dzial"));
        notesEdit.setText(     getIntent().getExtras().getString("Uwagi"));

        firstNameEdit.clearFocus();

        // Each field gets its own length limit: 20 for first and last name, 50 for department, 150
        // for notes.
        firstNameEdit.addTextChangedListener(new ByteLengthLimitWatcher(firstNameEdit, 20));
        lastNameEdit.addTextChangedListener(new ByteLengthLimitWatcher(lastNameEdit, 20));
        departmentEdit.addTextChangedListener(new ByteLengthLimitWatcher(departmentEdit, 50));
        notesEdit.addTextChangedListener(new ByteLengthLimitWatcher(notesEdit, 150));


    }

    public void bindListeners() {

        writeButton.setOnClickListener(writeClickListener);

        conditionSpinner.setOnItemSelectedListener(conditionSelectedListener);
    }


    /**
     * Working unlocks the month and year spinners, resets the reason to NONE and locks it. Any
     * other condition locks and greys the date spinners and unlocks the reason. Colours are set on
     * the currently selected item views.
     */
    public void updateConditionColors(int condition) {

        Resources resources = getResources();

        if (condition == TagData.TagState.SPRAWNY.getCode()) {
            ((TextView) conditionSpinner.getSelectedView()).setTextColor(resources.getColor(R.color.col_text_info, getTheme()));
            ((TextView) monthSpinner.getSelectedView()).setTextColor(resources.getColor(R.color.col_dane, getTheme()));
            ((TextView) yearSpinner.getSelectedView()).setTextColor(    resources.getColor(R.color.col_dane, getTheme()));
            monthSpinner.setEnabled(true);
            yearSpinner.setEnabled(true);
            reasonSpinner.setSelection(TagData.ReasonCode.NONE.getCode());
            reasonSpinner.setEnabled(false);
        } else
        {
            ((TextView) conditionSpinner.getSelectedView()).setTextColor(resources.getColor(R.color.col_text_err, getTheme()));
            ((TextView) monthSpinner.getSelectedView()).setTextColor(resources.getColor(R.color.col_disabled, getTheme()));
            ((TextView) yearSpinner.getSelectedView()).setTextColor(resources.getColor(R.color.col_disabled, getTheme()));
            reasonSpinner.setEnabled(true);
            monthSpinner.setEnabled(false);
            yearSpinner.setEnabled(false);
        }
    }

    public final AdapterView.OnItemSelectedListener conditionSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
            // The selected position is passed as the condition value that updateConditionColors
            // compares against the working code.
            updateConditionColors(pos);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    /**
     * An insertion longer than four characters is replaced by dest; shorter insertions pass
     * through unchanged.
     */
    public final InputFilter yearFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            int len = source.length();

            return len > 4 ? dest : source;
        }
    };

    /**
     * The form is not written yet; the scan prompt is shown and the next tag discovered by
     * onNewIntent performs the write.
     */
    public final View.OnClickListener writeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchMode(ViewMode.BEFORE_READ);
            writeRequested = true;
        }
    };

    /**
     * Any other mode value leaves both layouts as they are.
     */
    public void switchMode(ViewMode mode) {
        if (mode == ViewMode.PRZEG_EDIT) {
            scanLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
        }

        if (mode == ViewMode.BEFORE_READ) {
            scanLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Each new tag intent reads the current form values, so changes made before scanning are
        // included.
        if (writeRequested) {
            IdItem month = (IdItem) monthSpinner.getSelectedItem();
            NumericItem year = (NumericItem) yearSpinner.getSelectedItem();
            IntTagItem condition = (IntTagItem) conditionSpinner.getSelectedItem();
            IntTagItem reason = (IntTagItem) reasonSpinner.getSelectedItem();

            TagData tagData = new TagData();

            // The month comes from the IdItem value (1 to 12) and the year from the NumericItem
            // number.
            tagData.inspectionDate.setMonthYear((Integer) month.getValue(), year.getNumber());

            tagData.setStatus((Integer) condition.getValue());
            tagData.setReasonCode((Integer) reason.getValue());

            tagData.setFirstName(firstNameEdit.getText().toString());
            tagData.setLastName(lastNameEdit.getText().toString());
            tagData.setDepartment(departmentEdit.getText().toString());
            tagData.setRemarks(notesEdit.getText().toString());

            // WRITE_PRZEGLAD tells NfcTagHandler to write the review data to the discovered tag.
            NfcTagHandler.handleDiscovery(this, intent, NfcTagHandler.AccessMode.WRITE_PRZEGLAD, tagData);
        } else {
            // A tag scanned before the write button was pressed only shows a hint to press it
            // first.
            ToastUtils.showToast(this, R.string.ts_nowa_data_przycisk_akt);
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // Runs on every resume, so permissions and the tag's presence are checked again after each
        // return to the screen.
        if (checkLogin()) {
            // Access needs at least one of five roles: inspector, service, admin, manager or
            // editor. Without any of them, a dialog finishes the screen.
            if (!App.hasInspectorRole() && !App.hasServiceRole() && !App.hasAdminRole() && !App.hasManagerRole()
                    && !App.hasEditorRole()) {
                MessageDialog.showErrorResFinish(this, R.string.msg_brak_uprawnien, AppUtils.FinishMode.DO_FINISH);
            }

            Bundle extras = getIntent().getExtras();
            int tagId = extras.getInt("ScanTagId");

            // tagRepository was already assigned in onCreate by checkDataAvailable.
            if (tagRepository.hasTagTable()) {
                TagData tagData = tagRepository.getTag(tagId);
                if (tagData != null) {
                    // Tags in the BHP group are refused when the app restricts BHP access.
                    if (tagData.getGroupId() == TagData.GroupType.GR_BHP.getCode() && App.isBhpRestricted()) {
                        MessageDialog.showErrorResFinish(this, R.string.msg_brak_uprawnien, AppUtils.FinishMode.DO_FINISH);
                    }

                } else {
                    // An unknown tag id, or a missing tag table, closes the screen with a message
                    // asking for synchronization.
                    ToastUtils.showToast(this, R.string.ts_brak_taga_synchr);
                    finish();
                }
            } else {
                ToastUtils.showToast(this, R.string.ts_brak_taga_synchr);
                finish();
            }

        }
    }




}
