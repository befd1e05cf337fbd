/*
 * Drives the inventory screens under Robolectric, starting from the main menu. A test first logs
 * in and syncs with sync(), then reaches the inventory list with open(). It picks a row with
 * pick() to get an InwentActivity and starts scanning with begin() to get an
 * InwentTagListActivity. Simulated NFC intents reach the scan screen through touch or assertToast.
 * Each finished child screen's result is handed up with back() before its parent's widgets are
 * checked. Widget contents are compared with a fresh NfcDatabase from db(), and the list field,
 * set only by open(), is shared by pick() and the list assertions.
 */
package pridatix.NFC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Flow.click;
import static support.Flow.dialogText;
import static support.Flow.openCertificate;
import static support.Flow.row;
import static support.Flow.touch;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import Items.TagData;
import app.database.NfcDatabase;
import app.nfc.model.ProductRecord;
import db.tables.TagsTable;
import nfc.NfcTag;
import pridatix.NFC2.R;
import support.Flow;
import support.ServerTest;

/** The inventory jobs from the main menu's inventory button, with the tag and company server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class InventoryTest extends ServerTest {

    /**
     * Set by start() before every test, so helpers can read strings and colours and build
     * databases from it.
     */
    MainActivity main;
    /**
     * Stays null until open() runs, so pick() and any list check must come after open().
     */
    ActivityController<InwentListActivity> list;

    @Before
    public void start() {
        main = Flow.startMain().get();
    }

    @Test
    public void newInventoryIsStoredAndListed() {
        // The test withoutSyncedDataTheListCloses shows that the list closes at once when the tags
        // table is missing, so each list test syncs first.
        sync();
        ListView rows = open().findViewById(R.id.lv_inwent);
        // Row 0 is the add-new entry, so stored inventories start at row 1 and pick(0) creates a
        // new inventory.
        assertEquals(main.getString(R.string.str_dodaj_nowy), text(view(rows, 0), R.id.tv_nowa_inwent_list));
        ActivityController<InwentActivity> inv = pick(0);
        ((EditText) inv.get().findViewById(R.id.ed_inwent_name)).setText("Magazyn A");
        ActivityController<InwentTagListActivity> tags = begin(inv);
        // Starting the scan stores the inventory under the typed name, found again by the id the
        // tag list screen holds.
        ProductRecord kept = db().getInventory(tags.get().inwentId);
        assertEquals("Magazyn A", kept.getLabel());
        // The parent refreshes its name label and shows the send and delete buttons only after
        // this result reaches it.
        back(inv.get(), tags);
        assertEquals("Magazyn A", text(inv.get().getWindow().getDecorView(), R.id.tv_inwent_name));
        assertEquals(View.VISIBLE, inv.get().findViewById(R.id.bt_inwent_send).getVisibility());
        assertEquals(View.VISIBLE, inv.get().findViewById(R.id.bt_inwent_delete).getVisibility());
        back(list.get(), inv);
        View first = view(rows, 1);
        // The first stored inventory sits at row 1 with number "1", and its end date stays empty
        // until the inventory is ended.
        assertEquals("1", text(first, R.id.tv_nr_inwent_list));
        assertEquals(kept.getCreatedFormat(), text(first, R.id.tv_data_beg_inwent_list));
        assertEquals("", text(first, R.id.tv_data_end_inwent_list));
    }

    @Test
    public void scanAppendsReportsUpdatesAndEnds() {
        sync();
        open();
        ActivityController<InwentActivity> inv = pick(0);
        ActivityController<InwentTagListActivity> scan = begin(inv);
        TagData known = stored(1001), unknown = stored(1002);
        // Giving the copy tag id 9 makes a tag that does not match the synced entry, so its row is
        // marked "brak".
        unknown.setTagId(9);
        assertToast(R.string.ts_inwent_tag_append, scan, NfcTag.touch(1, known.toBytes()));
        // A second touch of tag 1 finds it already in this inventory and adds nothing.
        assertToast(R.string.ts_inwent_tag_exists, scan, NfcTag.touch(1));
        assertToast(R.string.ts_inwent_tag_append, scan, NfcTag.touch(2, unknown.toBytes()));
        assertEquals("brak", mark(scan.get(), 9));
        assertEquals("", mark(scan.get(), 1001));
        // Changing a field and scanning again replaces the stored copy and marks the row "diff",
        // while the unknown tag keeps its mark.
        known.setLastName("Nowak");
        assertToast(R.string.ts_inwent_tag_update, scan, NfcTag.touch(1, known.toBytes()));
        assertEquals("Nowak", db().getTagByKey(scan.get().inwentId, 1001).getLastName());
        assertEquals("diff", mark(scan.get(), 1001));
        assertEquals("brak", mark(scan.get(), 9));

        // Ending stores a modified time, which the list then shows as row 1's end date, while the
        // test expects the inventory to stay active.
        click(scan.get(), R.id.bt_inwent_end);
        back(inv.get(), scan);
        back(list.get(), inv);
        String end = db().getInventory(scan.get().inwentId).getModifiedFormat();
        assertNotNull(end);
        assertTrue(db().getInventory(scan.get().inwentId).isActive());
        assertEquals(end, text(view(list.get().findViewById(R.id.lv_inwent), 1), R.id.tv_data_end_inwent_list));
    }

    @Test
    public void inventoryTagShowsDataAndLeavesOtherInventories() {
        sync();
        // A second inventory holding the same tag 1001 checks that deleting it here leaves the
        // other inventory's copy in place.
        long other = db().insertInventory(new ProductRecord("B"));
        db().insertInventoryTag(other, stored(1001));
        open();
        ActivityController<InwentTagListActivity> tags = begin(pick(0));
        touch(tags, NfcTag.touch(1, stored(1001).toBytes()));
        touch(tags, NfcTag.touch(2, stored(1002).toBytes()));
        ListView rows = tags.get().findViewById(R.id.lv_inwent_tags);
        // Row 0 holds tag 1001, the first one scanned; after its deletion only tag 1002 remains,
        // so the count is 1.
        rows.performItemClick(view(rows, 0), 0, 0);
        ActivityController<InwentTagActivity> tag = Flow.next(tags.get(), InwentTagActivity.class);
        assertEquals("SZ-2024-0117", row(tag.get(), R.string.str_nr_seryjny).content);
        // The certificate link is the server's url followed by the file path.
        assertEquals(server.url + "/files/etykieta.png", openCertificate(tag.get(), "Zdjęcie etykiety"));
        click(tag.get(), R.id.bt_inwent_tag_delete);
        yes(R.string.msg_czy_usunac_inwent_tag);
        back(tags.get(), tag);
        assertEquals(1, rows.getCount());
        assertEquals("", mark(tags.get(), 1002));
        assertNull(db().getTagByKey(tags.get().inwentId, 1001));
        assertNotNull(db().getTagByKey(other, 1001));
    }

    @Test
    public void sendAndDeleteAskFirst() throws Exception {
        sync();
        // Inserted straight into the database, this inventory appears at row 1 once the list
        // opens.
        long id = db().insertInventory(new ProductRecord("Magazyn A"));
        db().insertInventoryTag(id, stored(1001));
        open();
        ActivityController<InwentActivity> inv = pick(1);
        click(inv.get(), R.id.bt_inwent_send);
        yes(R.string.msg_czy_send_inwent);
        // Lets the background send finish before the server's received inventories are read.
        Flow.settle();
        JSONObject sent = server.inventories.get(0);
        assertEquals("Magazyn A", sent.getString("Name"));
        assertEquals(db().getInventory(id).getCreatedTime(), sent.getLong("DataBeg"));
        assertEquals(1001, sent.getJSONArray("Tags").getJSONObject(0).getInt("TagId"));
        // A successful send closes the inventory screen.
        assertTrue(inv.get().isFinishing());
        // With the server stopped, the same send only shows the connection-error toast.
        server.stop();
        inv = pick(1);
        click(inv.get(), R.id.bt_inwent_send);
        yes(R.string.msg_czy_send_inwent);
        assertEquals(main.getString(R.string.msg_server_connection), ShadowToast.getTextOfLatestToast());

        inv = pick(1);
        click(inv.get(), R.id.bt_inwent_delete);
        yes(R.string.msg_czy_usunac_inwent);
        back(list.get(), inv);
        // After the delete, only the add-new row is left, and the inventory's tags are gone from
        // the database as well.
        assertEquals(1, ((ListView) list.get().findViewById(R.id.lv_inwent)).getCount());
        assertNull(db().getInventory(id));
        assertTrue(db().getTagsForInventory(id).isEmpty());
    }

    @Test
    public void withoutSyncedDataTheListCloses() {
        // Dropping the tags table leaves the app with no synced data, so the list shows its notice
        // and the close button finishes it.
        TagsTable.dropTable(db().db);
        InwentListActivity screen = open();
        assertEquals(main.getString(R.string.msg_brak_danych_synchronizuj), dialogText());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dlg_close));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tagDiffScreenShowsItsLayout() {
        // The diff screen is built on its own; its content root must be a LinearLayout.
        Activity diff = Robolectric.buildActivity(InwentTagDiffActivity.class).setup().get();
        assertTrue(((ViewGroup) diff.findViewById(android.R.id.content)).getChildAt(0) instanceof LinearLayout);
    }

    @Test
    public void tagComparatorMatchesTrimmedTagFieldsOnly() {
        sync();
        // Both copies come from tag 1001. Changing the tag id and the remarks, and padding the
        // last name with spaces, still compares as 0; only the status change gives 1.
        TagData a = stored(1001), b = stored(1001);
        TagData.TagComparator same = new TagData.TagComparator();
        b.setTagId(9);
        b.setRemarks("inne");
        b.setLastName(" Kowalski ");
        assertEquals(0, same.compare(a, b));
        b.setStatus(a.getStatus() + 1);
        assertEquals(1, same.compare(a, b));
    }

    void sync() {
        // Logs in and syncs so that the tags and firms the inventory screens need are stored.
        Flow.loginAndSync(main, "jkowalski", "haslo123");
    }

    InwentListActivity open() {
        click(main, R.id.bt_inwent_tag);
        // The list screen is kept in the field for pick() and for later result hand-back.
        list = Flow.next(main, InwentListActivity.class);
        return list.get();
    }

    /** Taps the inventory list's row: the inventory screen it opens. */
    ActivityController<InwentActivity> pick(int at) {
        ListView rows = list.get().findViewById(R.id.lv_inwent);
        // Position and id are both given as the row index.
        rows.performItemClick(view(rows, at), at, at);
        return Flow.next(list.get(), InwentActivity.class);
    }

    static ActivityController<InwentTagListActivity> begin(ActivityController<InwentActivity> inv) {
        click(inv.get(), R.id.bt_inwent_start);
        return Flow.next(inv.get(), InwentTagListActivity.class);
    }

    /** Hands the finished screen's result back to the screen that started it. */
    static void back(Activity parent, ActivityController<?> child) {
        Activity c = child.get();
        // The child's starting intent, result code and result intent go to the parent, as Android
        // would deliver them when the child finishes.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
    }

    void yes(int question) {
        // Checks that the open dialog asks the expected question before pressing its yes button.
        assertEquals(main.getString(question), dialogText());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_dlg_yes));
    }

    void assertToast(int text, ActivityController<?> screen, android.content.Intent tag) {
        touch(screen, tag);
        assertEquals(main.getString(text), ShadowToast.getTextOfLatestToast());
    }

    /** How the tag's row name is coloured: "brak" (unknown here), "diff" (differs from the stored copy) or "". */
    String mark(InwentTagListActivity screen, int tagId) {
        ListView rows = screen.findViewById(R.id.lv_inwent_tags);
        int at = 0;
        // Scans the adapter's items by tag id to find the row position.
        while (((TagData) rows.getAdapter().getItem(at)).getTagId() != tagId)
            at++;
        int colour = ((TextView) view(rows, at).findViewById(R.id.tv_nazwa_prod_tag_list)).getCurrentTextColor();
        // The row's name colour is compared with the two inventory colours; any other colour
        // counts as unmarked.
        return colour == main.getColor(R.color.col_text_inw_brak) ? "brak" : colour == main.getColor(R.color.col_text_inw_diff) ? "diff" : "";
    }

    static View view(ListView rows, int at) {
        // Builds a fresh row without a recycled view, so it shows the adapter's current data.
        return rows.getAdapter().getView(at, null, rows);
    }

    static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    NfcDatabase db() {
        // A new NfcDatabase on each call reads whatever the screens have written so far.
        return new NfcDatabase(main);
    }

    TagData stored(int id) {
        return db().getTag(id);
    }
}
