/*
 * Shows one inventory document, either a new one or an existing one to continue, chosen by the
 * InwentId extra: a negative id means new. The start button creates the record from the typed name
 * when needed and opens the tag list for that id with request code 8. When the tag list returns,
 * the inventory is closed if it reported RESULT_OK, and the views are refreshed. Send and delete
 * both ask for confirmation first. Result codes 2 (deleted) and 3 (back from the tag list) make
 * the calling inventory list reload.
 */
package pridatix.NFC;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import pridatix.NFC2.R;

import app.database.NfcDatabase;

import app.nfc.model.ProductRecord;

import app.common.InventoryTask;
import app.common.MessageDialog;
import app.common.AppUtils;

// widok rozpoczęcia/kontynuacji inwentaryzacji
public class InwentActivity extends BaseLoginAct
{
    /**
     * Negative for a document not yet stored. The first start replaces it with the id from
     * insertInventory, so later starts reuse that record instead of inserting again.
     */
    public long inwentId;                                  //id wczytywanej listy
    public NfcDatabase inwentDb;                           //baza inwentaryzacji


    //wejście do listy odczytanych tag-ów
    public final View.OnClickListener startClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The record is inserted only on first start, not when the screen opens, so leaving
            // without starting stores nothing. The typed name becomes its label.
            if (inwentId < 0) { //jesli nowa inwentaryzacja
                final EditText et = findViewById(R.id.ed_inwent_name);
                inwentId = inwentDb.insertInventory(new ProductRecord(et.getText().toString()));
            }
            Intent intent = new Intent(v.getContext(), InwentTagListActivity.class);
            intent.putExtra("InwentId", inwentId);
            // Request code 8 is the one onActivityResult checks for.
            startActivityForResult(intent, 8);
        }
    };



    //przycisk wyślij - wysłanie inwentaryzacji
    public final View.OnClickListener sendClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            MessageDialog.showQuestion((Activity) v.getContext(), R.string.msg_czy_send_inwent,
                    new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(Activity activity, MessageDialog.ButtonId buttonId) {
                            if (buttonId == MessageDialog.ButtonId.DLG_BT_YES)
                            {
                                // The send task gets this inventory id, and the screen closes at
                                // once without waiting for the task and without setting a result
                                // here.
                                InventoryTask.startInventory(activity, null, inwentId);
                                finish();
                            }
                        }
                    });
        }
    };

    //przycisk usuń - usuniecie inwentaryzacji
    public final View.OnClickListener deleteClickListener = new View.OnClickListener() {
        public void onClick(View v)
        {
            MessageDialog.showQuestion((Activity) v.getContext(), R.string.msg_czy_usunac_inwent,
                new MessageDialog.ButtonClickListener(){
                    @Override
                    public void onButtonClick(Activity activity, MessageDialog.ButtonId buttonId) {
                        if (buttonId == MessageDialog.ButtonId.DLG_BT_YES)
                        {
                            // Result code 2 tells the inventory list to reread its documents after
                            // the deletion.
                            inwentDb.deleteInventory(inwentId);
                            setResult(2);
                            finish();
                        }
                    }}
            );
        }
    };

    /***************************************************************************/
    /****************   procedury inicjalizacji widoków       ******************/

    //wczytanie potrzebnych zasobów
    public Boolean loadInwent() {
        //obsługa bazy danych
        inwentDb = new NfcDatabase(this);
        // Without the tag table nothing here can work. An error dialog that finishes the activity
        // is shown, and false stops onCreate before it binds the buttons.
        if (!inwentDb.hasTagTable())
        {
            MessageDialog.showErrorResFinish(this, R.string.msg_brak_danych_synchronizuj, AppUtils.FinishMode.DO_FINISH);
            return false;
        }
        // The caller must supply InwentId. A negative value selects the new-document layout in
        // updateViews.
        inwentId = this.getIntent().getExtras().getLong("InwentId");
        updateViews();
        return true;
    }

    //aktualizacja widoków
    public void updateViews()
    {
        LinearLayout nv = findViewById(R.id.ll_inwent_new);
        LinearLayout ev = findViewById(R.id.ll_inwent_edit);
        Button wb = findViewById(R.id.bt_inwent_start);

        // New document: the name entry is shown and delete and send are set to GONE, since nothing
        // is stored yet to delete or send. The soft keyboard is forced open for typing the name.
        if (inwentId < 0)
        {   nv.setVisibility(View.VISIBLE);
            ev.setVisibility(View.INVISIBLE);
            Button db = findViewById(R.id.bt_inwent_delete);
            Button sb = findViewById(R.id.bt_inwent_send);
            wb.setText(R.string.bt_inwent_beg_text);
            db.setVisibility(View.GONE);
            sb.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        else
        {   nv.setVisibility(View.INVISIBLE);
            ev.setVisibility(View.VISIBLE);
            findViewById(R.id.bt_inwent_delete).setVisibility(View.VISIBLE);
            findViewById(R.id.bt_inwent_send).setVisibility(View.VISIBLE);
            // Existing document: its label and its created and modified times are read from the
            // database on every call, so they reflect changes made in the tag list.
            ProductRecord r = inwentDb.getInventory(inwentId);
            TextView ntv = findViewById(R.id.tv_inwent_name);
            TextView dtv = findViewById(R.id.tv_inwent_data_beg);
            TextView dte = findViewById(R.id.tv_inwent_data_end);
            ntv.setText(r.getLabel());
            dtv.setText(r.getCreatedFormat());
            dte.setText(r.getModifiedFormat());
            wb.setText(R.string.bt_inwent_cont_text);            }
    }

    //powiązanie zdarzeń z przyciskami
    public void bindButtons(){
        Button start = findViewById(R.id.bt_inwent_start);
        start.setOnClickListener(startClickListener);
        Button send = findViewById(R.id.bt_inwent_send);
        send.setOnClickListener(sendClickListener);
        Button delete = findViewById(R.id.bt_inwent_delete);
        delete.setOnClickListener(deleteClickListener);
    }
    /***************************************************************************/

    //powrót z listy i edycji tag-iów
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every return from the tag list sets result 3 so the inventory list reloads. Only
        // RESULT_OK, which the tag list's end button sends, closes the inventory.
        if (requestCode == 8)
        {
            if (resultCode == RESULT_OK) {
                inwentDb.closeInventory(inwentId);
            }
            setResult(3);
            updateViews();
        }
    }

    /***************************************************************************/
    /****************   cykl życia aktywności         **************************/
    /***************************************************************************/

    //tworzenie instancji aktywności
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inwent);
        if (!loadInwent())
            return;
        // Buttons are bound only after a successful load; on failure the activity is already
        // finishing.
        bindButtons();
    }

    /***************************************************************************/
}
