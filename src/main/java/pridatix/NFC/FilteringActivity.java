/*
 * Lets the user pick filter fields. The default selectable fields are loaded, their saved checked
 * state is restored, and they are shown in a list through FilterAdapter. The save button writes
 * the adapter's items back through FilterAdapter.saveChecked and closes the screen, so a selection
 * is stored only when saved.
 */
package pridatix.NFC;

import app.adapter.FilterAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import pridatix.NFC2.R;

import app.nfc.model.SelectableField;

import java.util.ArrayList;

//widok ekranu filtrowania identyfikacji certyfikowanego
public class FilteringActivity extends BaseLoginAct
{
    /**
     * Set in setupViews and read later by the save listener, so setupViews must run before the
     * button can be pressed.
     */
    public Context context;                         //kontekst aktywnosci
    public ListView filterListView;                //lista opcji filtracji
    public FilterAdapter filterAdapter;            //zarządca listy opcji filtracji

    /***************************************************************************/
    /****************   procedury inicjalizacji widoków       ******************/
    /***************************************************************************/

    //inicjalizacja widoków
    public void setupViews()
    {
        context = this;
        ArrayList<SelectableField> fields = SelectableField.getDefaultFields();
        // The defaults are built first and then passed through restoreChecked, and the adapter
        // gets the list it returns, so the first render already shows the restored selection.
        fields = FilterAdapter.restoreChecked(context, fields);
        filterAdapter = new FilterAdapter(this, fields);
        filterListView = findViewById(R.id.lv_filtr_options);
        filterListView.setAdapter(filterAdapter);
        Button saveButton = findViewById(R.id.bt_filtr_save);
        saveButton.setOnClickListener(saveClickListener);
    }

    /***************************************************************************/
    /****************   cykl życia aktywności         **************************/
    /***************************************************************************/

    //tworzenie instancji aktywności
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtering);
        // setupViews looks views up by id, so it must follow setContentView.
        setupViews();
    }

    /***************************************************************************/
    /******************   obsługa zdarzeń - zapisz     *************************/
    /***************************************************************************/

    //przycisk zapisz - zatwierdz wybrane opcje
    public final View.OnClickListener saveClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Saves filterAdapter.items, the list the screen shows. Leaving by back instead skips
            // this call, so the previously stored state stays in place.
            FilterAdapter.saveChecked(context,filterAdapter.items);     //zapis ustawień listy wybranych opcji
            finish();
        }
    };

    /***************************************************************************/
}
