/*
 * Lists the stored inventory documents from NfcDatabase and opens the tapped one in
 * InwentActivity, passing its timestamp as InwentId. When that screen returns result 2 (deleted)
 * or 3 (back from tagging), the list is reread from the database and handed to the adapter; any
 * other result leaves the list as it is. If the tag table is missing, an error dialog finishes the
 * screen and no list is built.
 */
package pridatix.NFC;

import app.adapter.InwentListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import pridatix.NFC2.R;

import app.database.NfcDatabase;

import app.nfc.model.ProductRecord;

import java.util.ArrayList;

import app.common.MessageDialog;
import app.common.AppUtils;

//widok listy dokumentów inwentaryzacji
public class InwentListActivity extends BaseLoginAct
{
    /**
     * Stays null when the tag table is missing, because loadList then skips building it.
     */
    public InwentListAdapter inwentListAdapter;      //source for items in list view
    public NfcDatabase inwentListDb;
    public ListView inwentListView;


    /***************************************************************************/
    /****************   procedury inicjalizacji widoków       ******************/
    public void loadList() {
        //obsługa bazy danych
        inwentListDb = new NfcDatabase(this);
        // Without the tag table there is nothing to list, so the screen only shows the error and
        // finishes.
        if (!inwentListDb.hasTagTable())
            MessageDialog.showErrorResFinish(this, R.string.msg_brak_danych_synchronizuj, AppUtils.FinishMode.DO_FINISH);
        else {
            ArrayList<ProductRecord> inwl;
            inwl = inwentListDb.getInventoryList(this);
            inwentListAdapter = new InwentListAdapter(this, inwl);
            inwentListView = findViewById(R.id.lv_inwent) ;
            inwentListView.setAdapter(inwentListAdapter);
            inwentListView.setOnItemClickListener(itemClickListener);
        }
    }
    /***************************************************************************/

    //powrót z edycji inwentaryzacji
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only returns from InwentActivity (request 3) are handled, and only when a document was
        // deleted or tagged.
        if (requestCode == 3)
            if (resultCode == 2 || resultCode == 3)
                inwentListAdapter.replaceItems(inwentListDb.getInventoryList(this));
    }


    /***************************************************************************/
    /*******************   obsługa zdarzeń - lista inwentaryzacji   ************/
    /*******************   wejście do listy tag-ów pojedynczej inwentaryzacji **/

    //wybranie inwentaryzacji
    public final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView av, View v, int position, long id) {
            ProductRecord pr = (ProductRecord) av.getItemAtPosition(position);
            Intent intent = new Intent(v.getContext(), InwentActivity.class);
            // The record's timestamp serves as the inventory id that InwentActivity reads back
            // from this extra.
            intent.putExtra("InwentId", pr.getTimestamp());
            startActivityForResult(intent, 3);
        }
    };


    /***************************************************************************/
    /****************   cykl życia aktywności         **************************/
    /***************************************************************************/

    //tworzenie instancji aktywności
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inwent_list);
        loadList();
    }

    /***************************************************************************/
}
