/*
 * Tests the tag list screen on three synced tags, 1001 to 1003. It covers the stored sort order,
 * row tint, scan marks and focus; the sorting and filtering screens opened from the options menu;
 * the filter panel's text and date fields and how they come back after a restart; clearing marks;
 * and an empty database. Results of started screens are handed back by hand with receiveResult.
 * Flow.settle() runs after each change so background filtering and posted list updates finish
 * before the checks. The last test calls filterForActivity directly on two hand-built tags.
 */
package pridatix.NFC;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import Items.TagData;
import app.adapter.AppSettings;
import app.common.HeightAnimation;
import app.database.NfcDatabase;
import app.nfc.model.SelectableField;
import db.tables.TagsTable;
import pridatix.NFC.Lib.MyDate;
import pridatix.NFC2.R;
import support.Flow;
import support.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class TagListTest extends ServerTest {
    MainActivity main;

    @Before
    public void start() {
        main = Flow.startMain().get();
    }

    TagListActivity open() {
        // A plain performClick with one settle() after the build, so the list's background load
        // finishes before it is used.
        main.findViewById(R.id.bt_lista_tag).performClick();
        TagListActivity list = Flow.next(main, TagListActivity.class).get();
        Flow.settle();
        return list;
    }

    TagListActivity synced() {
        Flow.loginAndSync(main, "jkowalski", "haslo123");
        return open();
    }

    /**
     * Keeps the order, so the asserts check ordering as well as content.
     */
    static List<Integer> ids(List<?> tags) {
        List<Integer> ids = new ArrayList<>();
        for (Object t : tags)
            ids.add(((TagData) t).getTagId());
        return ids;
    }

    static List<Integer> ids(TagListActivity list) {
        List<Object> shown = new ArrayList<>();
        // Reads the adapter rather than the source list, so only rows still shown after filtering
        // count.
        for (int i = 0; i < list.tagAdapter.getCount(); i++)
            shown.add(list.tagAdapter.getItem(i));
        return ids(shown);
    }

    static void menu(TagListActivity list, int id) {
        Menu menu = new RoboMenu(list);
        // The activity inflates its own menu into the RoboMenu; true means the menu would be
        // shown.
        assertTrue(list.onCreateOptionsMenu(menu));
        // Feature id 0 is the options panel, as when a user picks the item.
        list.onMenuItemSelected(0, menu.findItem(id));
        Flow.settle();
    }

    static Intent requested(TagListActivity list, int requestCode) {
        // peek does not consume the intent, so Flow.next can still take it afterwards.
        assertEquals(requestCode, shadowOf(list).peekNextStartedActivityForResult().requestCode);
        return shadowOf(list).peekNextStartedActivityForResult().intent;
    }

    void scan(int tagId) {
        TagData tag = new TagData();
        tag.setTagId(tagId);
        // Only the id and pending flag are set, which is all updateScanFlag needs to mark a tag
        // without touching one.
        tag.setIsPendingUpdate(true);
        new NfcDatabase(main).updateScanFlag(tag);
    }

    View row(TagListActivity list, int position, int id) {
        return list.tagAdapter.getView(position, null, list.tagListView).findViewById(id);
    }

    @Test
    public void listShowsStoredOrderTintMarksAndFocus() {
        Flow.loginAndSync(main, "jkowalski", "haslo123");
        // Sort id 8 gives the order 1001, 1003, 1002; focus 1003 must select position 1.
        AppSettings.setTagSortId(main, 8);
        AppSettings.setTagListFocusId(main, 1003);
        scan(1002);
        TagListActivity list = open();
        assertEquals(asList(1001, 1003, 1002), ids(list));
        assertEquals(list.getColor(R.color.col_sort_green), ((ColorDrawable) row(list, 0, R.id.tr_nr_katalog_tag_list).getBackground()).getColor());
        assertEquals(View.INVISIBLE, row(list, 0, R.id.iv_scan).getVisibility());
        // Position 2 is 1002, the only tag marked here, so only its mark is visible.
        assertEquals(View.VISIBLE, row(list, 2, R.id.iv_scan).getVisibility());
        assertEquals(1, list.tagListView.getSelectedItemPosition());
    }

    /** Picks the sorting screen's option at this position from the list's menu. */
    static void sortBy(TagListActivity list, int at) {
        menu(list, R.id.menu_sorting);
        Intent started = requested(list, 4);
        SortingActivity sorting = Flow.next(list, SortingActivity.class).get();
        ListView options = sorting.sortList;
        options.performItemClick(options.getAdapter().getView(at, null, options), at, at);
        // No data intent comes back; the list takes the choice from AppSettings.
        shadowOf(list).receiveResult(started, shadowOf(sorting).getResultCode(), null);
    }

    @Test
    public void sortingStoresFieldAndReordersList() {
        TagListActivity list = synced();
        // The panel is opened first so it has a measured height before it is closed.
        list.filterToggleIcon.performClick();
        sortBy(list, 3);
        // Menu position 3 stores sort id 2, so positions and stored ids differ.
        assertEquals(2, AppSettings.getTagSortId(list));
        assertEquals(asList(1002, 1001, 1003), ids(list));
        int shown = list.filterPanel.getHeight();
        list.filterToggleIcon.performClick();
        assertTrue(shown > 0);
        // Closing keeps the open height as the HeightAnimation's targetHeight, and the order is
        // unchanged.
        assertEquals(shown, ((HeightAnimation) list.filterPanel.getAnimation()).targetHeight);
        assertEquals(asList(1002, 1001, 1003), ids(list));
        sortBy(list, 9);
        assertEquals(asList(1001, 1002, 1003), ids(list));
        // The sort at position 6 fills the value column with the activation date, or a dash when
        // there is none.
        sortBy(list, 6);
        TagData first = new NfcDatabase(main).getTag(ids(list).get(0));
        assertEquals(first.getActivationDateOrDash(), ((TextView) row(list, 0, R.id.tv_sort_val_tag_list)).getText().toString());
    }

    static void type(TagListActivity list, String text) {
        list.searchTextField.setText(text);
        Flow.settle();
    }

    /** Opens the date picker, picks the date (or clears it, year 0); gives the month it opened on. */
    static int pick(TagListActivity list, int icon, int year, int month, int day) {
        list.findViewById(icon).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        int shown = picker.getDatePicker().getMonth();
        // Year 0 means clear, through the negative button; otherwise the date is set and
        // confirmed. DatePicker months are 0-based, so 11 is December.
        if (year == 0) {
            picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        } else {
            picker.updateDate(year, month, day);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        Flow.settle();
        return shown;
    }

    @Test
    public void filterFieldsChangeWhatTheTextSearches() {
        TagListActivity list = synced();
        list.filterToggleIcon.performClick();
        type(list, "kask");
        assertEquals(asList(1002), ids(list));
        menu(list, R.id.menu_filtering);
        Intent started = requested(list, 10);
        FilteringActivity filtering = Flow.next(list, FilteringActivity.class).get();
        ListView fields = filtering.filterListView;
        ((CompoundButton) fields.getAdapter().getView(0, null, fields)).setChecked(false);
        filtering.findViewById(R.id.bt_filtr_save).performClick();
        shadowOf(list).receiveResult(started, shadowOf(filtering).getResultCode(), null);
        assertEquals(asList(), ids(list));
    }

    @Test
    public void filterPanelNarrowsByTextAndDatesAndRestoresThem() {
        TagListActivity list = synced();
        list.filterToggleIcon.performClick();
        type(list, "kas");
        assertEquals(asList(1002), ids(list));
        // A shorter text widens the match from one tag to all three.
        type(list, "ka");
        assertEquals(asList(1002, 1003, 1001), ids(list));
        // Up to 31 December 2022 keeps only 1003.
        pick(list, R.id.img_filtr_data_do, 2022, 11, 31);
        assertEquals(asList(1003), ids(list));
        pick(list, R.id.img_filtr_data_do, 0, 0, 0);
        assertEquals(asList(1002, 1003, 1001), ids(list));
        // From 1 January 2027 drops 1003; adding up to 30 June 2027 (month 5) then keeps only
        // 1001.
        pick(list, R.id.img_filtr_data_od, 2027, 0, 1);
        assertEquals(asList(1002, 1001), ids(list));
        pick(list, R.id.img_filtr_data_do, 2027, 5, 30);
        assertEquals(asList(1001), ids(list));
        String from = list.dateFromText.getText().toString(), to = list.dateToText.getText().toString();
        // Finishing and reopening restores the text and both dates, and the filter is applied
        // again.
        list.finish();

        TagListActivity again = open();
        assertEquals("ka", again.searchTextField.getText().toString());
        assertEquals(from, again.dateFromText.getText().toString());
        assertEquals(to, again.dateToText.getText().toString());
        again.filterToggleIcon.performClick();
        assertEquals(asList(1001), ids(again));
        // The picker opens on month 0, January, the month of the restored from-date.
        assertEquals(0, pick(again, R.id.img_filtr_data_od, 0, 0, 0));
        assertEquals(asList(1002, 1003, 1001), ids(again));
    }

    static void dialog(int messageId, int buttonId) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Checks the message first, so a wrong dialog fails before its button is pressed.
        assertEquals(d.getContext().getString(messageId), ((TextView) d.findViewById(R.id.tv_dlg_content)).getText().toString());
        d.findViewById(buttonId).performClick();
    }

    @Test
    public void clearMarksAsksAndClearsOrSaysThereAreNone() {
        Flow.loginAndSync(main, "jkowalski", "haslo123");
        scan(1001);
        scan(1003);
        TagListActivity list = open();
        menu(list, R.id.menu_clear_scan);
        dialog(R.string.msg_czy_wyczysc_zaznacz, R.id.bt_dlg_yes);
        for (int i = 0; i < 3; i++)
            assertEquals(View.INVISIBLE, row(list, i, R.id.iv_scan).getVisibility());
        // hasTags() is false once the marks are cleared, while the three rows are still listed.
        assertFalse(new NfcDatabase(main).hasTags());
        menu(list, R.id.menu_clear_scan);
        // With no marks left, a toast appears instead of the confirmation dialog.
        assertEquals(list.getString(R.string.ts_brak_zaznaczen), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutSyncedDataTheScreenSaysSoAndCloses() {
        // Dropping the tags table leaves no synced data; the close button then finishes the
        // screen.
        TagsTable.dropTable(new NfcDatabase(main).db);
        TagListActivity list = open();
        dialog(R.string.msg_brak_danych_synchronizuj, R.id.bt_dlg_close);
        assertTrue(list.isFinishing());
    }

    // filterForActivity's rules on two tags with only an inspection date
    TagListActivity screen = Robolectric.buildActivity(TagListActivity.class).get();
    /**
     * A raw ArrayList as filterForActivity takes it. Tag 1 is due 05/2027 and tag 2 is due
     * 01/2026.
     */
    ArrayList tags = new ArrayList(asList(tag(1, "Kask", "Magazyn", "05/2027"), tag(2, "Szelki", "Montaż", "01/2026")));

    static TagData tag(int id, String name, String department, String inspection) {
        TagData t = new TagData();
        t.setTagId(id);
        t.setProductName(name);
        t.setDepartment(department);
        t.setSerialNumber("S");
        t.setCatalogNumber("K");
        t.setLastName("");
        t.setInspectionDate(inspection);
        // All other dates are empty, so only the inspection date can meet a date bound. Serial "S"
        // and catalog "K" are the same on both tags.
        t.productionDate = t.issueDate = t.activationDate = t.createDate = new MyDate((Date) null);
        return t;
    }

    static MyDate day(String ddMMyyyy) {
        MyDate d = new MyDate((Date) null);
        // null leaves the date empty, which means no bound.
        if (ddMMyyyy != null)
            d.parseDate(ddMMyyyy, MyDate.dateFormat);
        return d;
    }

    /** Checks only the fields with these codes (0, 1, 6, 7, 8 text; 2, 3, 4, 5, 9 dates). */
    void only(Integer... codes) {
        // Starts from the default fields each time, so earlier calls leave nothing checked.
        screen.activeFilters = SelectableField.getDefaultFields();
        for (Object f : screen.activeFilters)
            ((SelectableField) f).checked = asList(codes).contains(((SelectableField) f).code);
    }

    List<Integer> filter(String text, String from, String to) {
        return ids(screen.filterForActivity(tags, text, day(from), day(to)));
    }

    @Test
    public void filterByTextAndDatesNeedsBoth() {
        only(0, 1, 2, 3, 4, 5, 6, 7, 8, 9);
        // "s" matches both tags (serial S, Szelki), and the from-date keeps only tag 1 (05/2027),
        // so both filters apply.
        assertEquals(asList(1), filter("s", "01/01/2027", null));
        // "szel" matches only tag 2, whose 01/2026 is before 2027, so the result is empty.
        assertEquals(asList(), filter("szel", "01/01/2027", null));
        only(0, 1, 6, 7, 8);
        // With only text fields checked the dates are ignored, and "szel" gives tag 2.
        assertEquals(asList(2), filter("szel", "01/01/2027", null));
        only(2, 3, 4, 5, 9);
        // With only date fields checked the text is ignored, and the date alone gives tag 1.
        assertEquals(asList(1), filter("szel", "01/01/2027", null));
    }
}
