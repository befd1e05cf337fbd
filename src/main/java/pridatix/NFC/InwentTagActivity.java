/*
 * Shows the details of one tag stored in an inventory, found by the InwentId and TagId extras. The
 * tag is read from NfcDatabase, turned into a list of info rows, and shown through TagInfoAdapter.
 * Tapping an explicitly typed PDF or image row shows a progress overlay and starts CertificateTask
 * for that row's content. Tapping any other row hides the overlay and interrupts the worker. The
 * delete button, after confirmation, removes the tag from the inventory and returns result 2 so
 * the tag list reloads.
 */
package pridatix.NFC;

import Items.TagData;
import Items.InfoItem;

import app.adapter.TagInfoAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import pridatix.NFC2.R;

import java.util.ArrayList;

import app.database.NfcDatabase;

import app.common.CertificateTask;
import app.common.MessageDialog;
import app.common.WorkerThreadHolder;

public class InwentTagActivity extends  Activity
{
    /**
     * Read from the extras in loadTagInfo. Together with tagId it is the key used both to read and
     * to delete the tag.
     */
    public long inwentId;                                  //id wczytywanej listy
    public int tagId;                                      //tagId aktualnie edytowanego tagu
    public TagData tagData;
    public NfcDatabase inwentDb;                           //baza inwentaryzacji
    public ListView tagListView;                           //lista zawartosci kart


    //wybranie składnika karty
    public final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView av, View v, int position, long id) {
            InfoItem ii = (InfoItem) av.getItemAtPosition(position);
            // Both the kind and the explicitType flag must match. A PDF or IMG row without
            // explicitType is handled like any other row.
            if ((ii.kind.equals(InfoItem.Kind.PDF) || ii.kind.equals(InfoItem.Kind.IMG)) && ii.explicitType)
                startPostCertUrl(v, ii);
            else
                hideProgressAndReset();
        }
    };

    // widok certyfikatu PDF
    public void startPostCertUrl(View view, InfoItem ii) {
        // A worker started by an earlier tap is interrupted, and its overlay hidden, before the
        // new task starts.
        hideProgressAndReset();
        RelativeLayout progressLayout = findViewById(R.id.rl_progress_tag_info);
        progressLayout.setVisibility(View.VISIBLE);
        // The tapped row's certificate, as on the scan and details screens.
        CertificateTask.startAsync((Activity) view.getContext(), ii.content, ii.kind);
    }


    /***************************************************************************/
    /******************   obsługa zdarzeń - usuń       *************************/

    public final View.OnClickListener deleteClickListener = new View.OnClickListener() {
        public void onClick(View v)
        {
            MessageDialog.showQuestion((Activity) v.getContext(), R.string.msg_czy_usunac_inwent_tag,
                    new MessageDialog.ButtonClickListener(){
                        @Override
                        public void onButtonClick(Activity activity, MessageDialog.ButtonId buttonId) {
                            if (buttonId == MessageDialog.ButtonId.DLG_BT_YES)
                            {
                                // Result 2 is the code the tag list checks for before rereading
                                // its tags.
                                inwentDb.deleteInventoryTags(inwentId, tagId);
                                setResult(2);
                                finish();
                            }
                        }}
            );
        }
    };

    /**
     * Unlike hideProgress, this also interrupts the worker held by WorkerThreadHolder.
     */
    public void hideProgressAndReset() {
        RelativeLayout progressLayout = findViewById(R.id.rl_progress_tag_info);
        progressLayout.setVisibility(View.GONE);
        WorkerThreadHolder.interruptWorker();
    }

    /**
     * Hides the overlay only and leaves any running worker alone.
     */
    public void hideProgress() {
        RelativeLayout progressLayout = findViewById(R.id.rl_progress_tag_info);
        progressLayout.setVisibility(View.GONE);
    }

    public void initDb() {
        inwentDb = new NfcDatabase(this);
    }

    public void initViews() {
        tagListView = findViewById(R.id.lv_tag_info);
    }

    /**
     * Queries inwentDb, so initDb must run first. The intent must carry both ids.
     */
    public void loadTagInfo() {
        inwentId = this.getIntent().getExtras().getLong("InwentId");
        tagId = this.getIntent().getExtras().getInt("TagId");
        tagData = inwentDb.getTagByKey(inwentId, tagId);
        ArrayList<InfoItem> tagInfo = tagData.buildInfoList(this);
        TagInfoAdapter tagInfoAdapter = new TagInfoAdapter(this, tagInfo);
        tagListView = findViewById(R.id.lv_tag_info) ;
        tagListView.setAdapter(tagInfoAdapter);
        tagListView.setOnItemClickListener(itemClickListener);
    }

    public void bindDeleteButton() {
        Button delete = findViewById(R.id.bt_inwent_tag_delete);
        delete.setOnClickListener(deleteClickListener);
    }

    /***************************************************************************/
    /****************   cykl życia aktywności         **************************/
    /***************************************************************************/

    //tworzenie instancji aktywności
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inwent_tag);
        // initDb has to come before loadTagInfo, which reads the tag from the database.
        initDb();
        bindDeleteButton();
        initViews();
        loadTagInfo();
    }


    /***************************************************************************/
}
