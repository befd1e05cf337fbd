/*
 * Handles sign-in. The login button checks for network access and then starts LoginTask with the
 * login and password fields and the progress bar; without a network an info dialog is shown
 * instead. A switch toggles whether the password is masked. completeLogin stores the user id, firm
 * id and certificate in AppSettings and marks the user as logged in through LoginSettings.
 */
package pridatix.NFC;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Switch;

import pridatix.NFC2.R;

import app.adapter.AppSettings;
import app.adapter.LoginSettings;
import app.common.LoginTask;
import app.common.MessageDialog;
import app.common.AppUtils;

//widok logowania
public class LoginActivity extends BaseAct
{
    /**
     * Set to this in onCreate and passed to LoginTask as the activity it works with.
     */
    public Activity activity;              //this activity instance reference
    public ProgressBar progressBar;
    public EditText passwordField;          //password field text edit


    /***************************************************************************/
    /*******************   obsługa zdarzeń  - zaloguj        *******************/

    //przycisk zaloguj
    public final View.OnClickListener loginClickListener = new View.OnClickListener() {
        public void onClick(View v){
            // Network is checked first, so LoginTask starts only when a connection is reported.
            if (!AppUtils.isNetworkAvailable(v.getContext())) {
                MessageDialog.showInfoRes((Activity) v.getContext(), R.string.msg_udostepnij_internet);
            }
            else {
                attemptLogin(LoginActivity.this);
            }
        }
    };

    //widocznosc hasla - switch
    public final CompoundButton.OnCheckedChangeListener showPasswordListener = new  CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // If it is checked then show password else hide password
            passwordField.setTransformationMethod(isChecked ? null : new PasswordTransformationMethod());
        }
    };

    //powiązanie zdarzeń z przyciskami
    private void bindListeners(){
        Button lb = findViewById(R.id.bt_zaloguj);
        lb.setOnClickListener(loginClickListener);
        Switch swsp= findViewById(R.id.sw_show_password);
        swsp.setOnCheckedChangeListener(showPasswordListener);
    }

    /**
     * Static entry point that only forwards to the given activity's doLogin.
     */
    public static void attemptLogin(LoginActivity loginActivity) {
        loginActivity.doLogin();
    }

    //do logowania
    public final void doLogin(){
        EditText loginField = findViewById(R.id.ed_login);
        EditText passwordField = findViewById(R.id.ed_password);
        // Relies on activity and progressBar, which onCreate sets before any button press can
        // arrive.
        LoginTask.startLogin(activity, loginField, passwordField, progressBar);
    }

    //zapamiętanie danych zalogowanego użytkownika
    public void completeLogin(int userId, int firmaId, String cert){
        // All three values are stored before the logged-in flag is set, so the flag turns true
        // only after the user data is in place.
        AppSettings.setUserId(this, userId);
        AppSettings.setFirmaId(this, firmaId);
        AppSettings.setCertyfikat(this, cert);
        LoginSettings.setLoggedIn(this, true);
    }

    /***************************************************************************/
    /*******************   procedury inicjalizacji parametrów widoków  *********/
    public void initViews(){
        passwordField =  findViewById(R.id.ed_password);
        Switch swsp= findViewById(R.id.sw_show_password);
        swsp.setSwitchTextAppearance(this, R.style.swButtons);
        progressBar = findViewById(R.id.pb_conn_login);
    }
    /***************************************************************************/


    /***************************************************************************/
    /*********************   cykl życia activity   ****************************/

    //utworzenie instancji aktywoności
    @Override
    public void onCreate(Bundle savedInstanceState)
    {   super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        activity = this;
        // The switch listener reads passwordField, which initViews assigns right after binding. It
        // is ready before any user input can arrive.
        bindListeners();
        initViews();
    }

    //zniszczenie instancji
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /***************************************************************************/

}
