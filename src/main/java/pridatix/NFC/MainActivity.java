/*
 * Main menu. Each button opens another screen: synchronisation, the tag list and AktTag are
 * started for a result with codes 5, 6 and 7, while scanning, the inventory list and settings are
 * started plainly. After any of those three return, the supervising firm line is recomputed. On
 * creation the screen may show a language-change notice, hides the server warning, and shows the
 * firm and the version. On destroy, local data is cleared when the user is no longer logged in.
 */
package pridatix.NFC;

import app.adapter.AppSettings;
import app.adapter.LoginSettings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import pridatix.NFC2.R;

import app.database.NfcDatabase;

import app.common.MessageDialog;
import app.common.AppUtils;

//widok menu głownego
public class MainActivity extends BaseAct
{
    /***************************************************************************/
    /****************   procedury inicjalizacji widoków       ******************/
    private void startScanTag(View v){
        Intent intent = new Intent(v.getContext(), ScanTagActivity.class);
        startActivity(intent);
    }

    //powiązanie zdarzeń z przyciskami
    public void bindButtons(){
        Button scanb = findViewById(R.id.bt_scan_tag) ;
        Button snchb = findViewById(R.id.bt_synchro);
        Button akb = findViewById(R.id.bt_akt_tag) ;
        Button listb = findViewById(R.id.bt_lista_tag) ;
        Button invnb = findViewById(R.id.bt_inwent_tag) ;
        Button prefb = findViewById(R.id.bt_pref_tag);
        scanb.setOnClickListener(scanClickListener);
        snchb.setOnClickListener(synchroClickListener);
        akb.setOnClickListener(aktTagClickListener);
        listb.setOnClickListener(tagListClickListener);
        invnb.setOnClickListener(inwentClickListener);
        prefb.setOnClickListener(prefClickListener);
    }

    // wypisanie nazwy firmy nadzoru
    public void updateSupervisorInfo() {
        NfcDatabase firmDb = new NfcDatabase(this);
        TextView tvFn = findViewById(R.id.tv_firma_nadzor);
        // The firm line is shown only in the firm or supervisor build and only when a name is
        // found for the selected firm id. Every other case hides it.
        if (App.isFirmVersion() ||App.isSupervisorVersion()) {
            String fn = firmDb.getFirmName(AppSettings.getFirmaNadzorSelId(this));
            if (fn != null) {
                tvFn.setVisibility(View.VISIBLE);
                tvFn.setText(getString(R.string.str_firma) + ' ' + fn);
                // Return skips the hide below, which covers all other cases.
                return;
            }
        }
        tvFn.setVisibility(View.GONE);
    }

    public void hideServerWarning() {
        TextView http_srv = findViewById(R.id.tv_http_srv_wrn);
        http_srv.setVisibility(View.GONE);
    }

    // wyświetla numer wersji
    public void showVersion() {
        TextView tv = findViewById(R.id.tv_version);
        // Version name and code are joined by a dot; for example, name 1.2 and code 7 give ASSpect
        // 1.2.7.
        tv.setText("ASSpect "+AppUtils.getVersionName(this)+"."+AppUtils.getVersionCode(this));
    }

    /***************************************************************************/
    /******************   obsługa zdarzeń - menu główne    *******************/

    //przyciski menu głównego
    public final View.OnClickListener scanClickListener = new View.OnClickListener() {
        public void onClick(View v){
            startScanTag(v);
        }};

    public final View.OnClickListener synchroClickListener = new View.OnClickListener() {
        public void onClick(View v){
            startSynchro(v);
        }};

    public final View.OnClickListener tagListClickListener = new View.OnClickListener() {
        public void onClick(View v){
            startTagList(v);
        }};

    public final View.OnClickListener aktTagClickListener = new View.OnClickListener() {
        public void onClick(View v){
            startAktTag(v);
        }};

    public final View.OnClickListener inwentClickListener = new View.OnClickListener() {
        public void onClick(View v){
            startInwentList(v);
        }};

    public final View.OnClickListener prefClickListener = new View.OnClickListener() {
        public void onClick(View v){
            startPref(v);
        }};

    //przejscie do okna synchronizacji
    public final void startSynchro(View v){
        Intent intent = new Intent(v.getContext(), SynchroActivity.class);
        // Codes 5, 6 and 7 are the ones onActivityResult reacts to.
        startActivityForResult(intent, 5);
    }

    //akcja przejcia do wykazu identyfikacji stwierdzonych
    public final void startTagList(View v){
        Intent intent = new Intent(v.getContext(), TagListActivity.class);
        startActivityForResult(intent, 6);
    }

    //przejście do okna AktTag
    public final void startAktTag(View v){
        Intent intent = new Intent(v.getContext(), AktTagActivity.class);
        startActivityForResult(intent, 7);
    }

    //przejście do listy inwentaryzacji
    public final void startInwentList(View v){
        Intent intent = new Intent(v.getContext(), InwentListActivity.class);
        // Started without a result, so returning from the inventory list does not refresh the firm
        // line.
        startActivity(intent);
    }

    //start Settings activity
    public final void startPref(View v){
        Intent intent = new Intent(v.getContext(), PrefActivity.class);
        startActivity(intent);
    }



    //powrót z synchronizacji, wykazu identyfikacji stwierdzonych i AktTag
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored. Any return from these three screens recomputes the firm
        // line.
        if(requestCode == 5 || requestCode == 6 || requestCode == 7)
            updateSupervisorInfo();
    }

    /***************************************************************************/
    /****************   cykl życia aktywności         **************************/
    /***************************************************************************/
    //tworzenie instancji aktywności
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The notice appears only when the language is not fixed and the settings are reported as
        // changed.
        if (!App.isLanguageFixed() && AppUtils.isSettingsChanged(this)) {
            MessageDialog.showInfoRes(this, R.string.msg_zmiana_lang);
        }
        bindButtons();
        hideServerWarning();
        updateSupervisorInfo();
        showVersion();
    }

    //niszczenie aktywnosci
    @Override
    public void onDestroy()
    {
        // Local data is cleared only when the user is logged out and there is data to clear;
        // super.onDestroy runs last.
        if (!LoginSettings.isLoggedIn(this))
        {
            if (hasLocalData())
               super.clearLocalData();
        }
        super.onDestroy();
    }

    /***************************************************************************/
}
