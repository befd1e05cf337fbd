package pridatix.NFC;

import Items.TagData;

import app.adapter.TagListAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import pridatix.NFC.Lib.MyDate;
import pridatix.NFC2.R;

import app.database.NfcDatabase;

import app.nfc.model.TagResult;

import java.util.ArrayList;
import java.util.Arrays;

import app.common.MessageDialog;
import app.common.ToastUtils;
import app.common.NfcUtils;
import app.common.NfcTagHandler;

//widok listy odczytanych tag-ów i podglądu wybranego tag-a
public class InwentTagListActivity extends BaseAct
{
    public long inwentId;                                  //id wczytywanej listy
    public TagListAdapter tagAdapter;      //source for items in list view
    public NfcDatabase inwentDb;


    //wejście do podglądu wybranego tag-a
    public final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView av, View v, int position, long id) {
            TagData td = (TagData) av.getItemAtPosition(position);
            Intent intent = new Intent(v.getContext(), InwentTagActivity.class);
            intent.putExtra("InwentId", inwentId);
            intent.putExtra("TagId", td.getTagId());
            // Request code 9 is checked in onActivityResult, where only result 2 (tag deleted)
            // reloads the list.
            startActivityForResult(intent, 9);
        }
    };

    //przycisk zakończ inwentaryzację
    public final View.OnClickListener endClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // RESULT_OK is what makes InwentActivity close the inventory. Leaving with back
            // returns no OK, and the inventory stays open.
            setResult(RESULT_OK,null);      //zwrot do listy inwentaryzacji
            finish();
        }
    };

    /***************************************************************************/
    /****************   procedury inicjalizacji widoków       ******************/
    //sprawdzenie czy duplikat
    public void markDuplicates(ArrayList<TagData> tags)
    {
        // Each tag is looked up by its tag id alone. Not found means not certified. Found means
        // certified, and it is inspectable (coloured as differing) when the comparator reports the
        // stored and listed tag different. This is one query per tag.
        int size = tags.size();
        for (int i = 0; i < size; ++i){
            TagData duplikat = inwentDb.getTag(tags.get(i).getTagId());
            if (duplikat == null)
                tags.get(i).setIsCertified(false);
            else
            {
                tags.get(i).setIsCertified(true);
                TagData.TagComparator comparator = new TagData.TagComparator();
                tags.get(i).setIsInspectable( comparator.compare(duplikat,tags.get(i)) != 0 );
            }
        }
    }

    //wczytanie potrzebnych zasobów
    public void loadTags() {
        //obsługa bazy danych
        inwentDb = new NfcDatabase(this);
        inwentId = this.getIntent().getExtras().getLong("InwentId");
        ArrayList<TagData> td = inwentDb.getTagsForInventory(inwentId);
        // The flags are set before the adapter is built, so the first render shows them. saveTag
        // and onActivityResult mark the rows they add or reread the same way.
        markDuplicates(td);
        tagAdapter = new TagListAdapter(this, td);
        ListView ltv = findViewById(R.id.lv_inwent_tags) ;
        ltv.setAdapter(tagAdapter);
        ltv.setOnItemClickListener(itemClickListener);
    }

    //zapis zeskanowanej karty
    public void saveTag(TagData td)
    {
        // A tag read with a load error is only reported; nothing is stored.
        if (td.hasLoadError()) {
            MessageDialog.showErrorText(this, td.getLoadErrorMessage());
        }
        else
        {
            // The duplicate check is limited to this inventory, keyed by inventory id and tag id.
            TagData duplikat = inwentDb.getTagByKey(inwentId, td.getTagId());
            int rid = 0;
            TagData.TagComparator comparator = new TagData.TagComparator();
            if(duplikat != null) {                                      //status komunikatu
                // An identical card writes nothing and only shows a toast.
                if (comparator.compare(duplikat, td) == 0)  // identyczna karta
                    rid = R.string.ts_inwent_tag_exists;
                else
                {
                    // A changed card gets a fresh change time, replaces the stored row, and the
                    // whole list is reread from the database.
                    td.setLastChangeTime(new MyDate().getMillis());                  // aktualizacja
                    inwentDb.saveInventoryTag(inwentId, td);
                    ArrayList<TagData> dt = inwentDb.getTagsForInventory(inwentId);
                    markDuplicates(dt);
                    tagAdapter.replaceItems(dt);
                    rid = R.string.ts_inwent_tag_update;
                }
            }
            else
            {
                // A new card is stored and appended to the adapter without rereading the list.
                td.setLastChangeTime(new MyDate().getMillis());
                inwentDb.insertInventoryTag(inwentId, td);
                markDuplicates(new ArrayList<TagData>(Arrays.asList(td)));
                tagAdapter.addTag(td);
                rid = R.string.ts_inwent_tag_append;
            }
            // Every branch above sets rid, so the toast never uses the initial 0.
            ToastUtils.showToast(this, rid);
        }
    }

    //powiązanie przycisku zakończ
    public void bindEndButton() {
        Button bt = findViewById(R.id.bt_inwent_end);
        bt.setOnClickListener(endClickListener);
    }

    /***************************************************************************/

    //powrót z edycji inwentaryzacji
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9)
            if (resultCode == 2)
            {
                ArrayList<TagData> dt = inwentDb.getTagsForInventory(inwentId);
                markDuplicates(dt);
                tagAdapter.replaceItems(dt);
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
        setContentView(R.layout.activity_inwent_tag_list);
        loadTags();
        bindEndButton();
        nfcAdapter = NfcUtils.getAdapter(this);
    }

    //zdarzenie wykrycia Intent-u NFC
    @Override
    public void onNewIntent(Intent intent)
    {   //obsługa zeskanowanej karty
        // The scan is handled read-only. Only a failed status is reported here; this method does
        // not save the tag.
        TagResult tr = NfcTagHandler.handleDiscovery(this, intent, NfcTagHandler.AccessMode.READ_ONLY, null);
        if (tr.status != TagResult.TagError.ERR_OK)
            MessageDialog.showErrorText(this, tr.detail);
    }

    /***************************************************************************/
}
