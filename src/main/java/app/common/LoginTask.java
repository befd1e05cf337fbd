/*
 * Logs a user in against the server and stores what the server sends back. startLogin shows the
 * progress bar, then postLogin sends the encrypted credentials built by buildLoginBody on a worker
 * thread. handleLoginResult runs on the UI thread, hides the progress bar, and then shows an
 * error, shows an HTTP error text found in the response, or hands the body to handleLoginResponse.
 * On success that method saves the supervised firms, completes and finishes the login screen, and
 * stores the user's names in settings.
 */
package app.common;

import android.app.Activity;
import android.icu.util.Calendar;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import app.adapter.AppSettings;
import app.database.NfcDatabase;
import app.nfc.model.ErrorInfo;
import app.nfc.model.Firm;
import pridatix.NFC.LoginActivity;
import pridatix.NFC2.R;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends WorkerThreadHolder {
    public final Activity activity;
    public final NfcDatabase handler;
    public final ProgressBar progressBar;

    public LoginTask(Activity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.handler = new NfcDatabase(activity);
    }

    public static void startLogin(Activity activity, EditText login, EditText password, ProgressBar progressBar) {
        // Shown on the UI thread before the worker starts; handleLoginResult hides it again in
        // every outcome.
        progressBar.setVisibility(View.VISIBLE);
        workerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                LoginTask loginTask = new LoginTask(activity, progressBar);
                // The field texts are read on the worker thread, after startLogin has already
                // returned.
                ErrorInfo errorInfo = loginTask.postLogin(login.getText().toString(), password.getText().toString());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginTask.handleLoginResult(errorInfo);
                    }
                });
            }
        });
        workerThread.start();
    }

    /**
     * Values are compared by name() against the server's Resp string, so renaming a constant
     * changes which responses match.
     */
    public enum LoginResult {
        LOGIN_OK,
        LOGIN_ERR,
        VERSION_CODE_ERR;

        public static LoginResult[] allValues() {
            return new LoginResult[]{LOGIN_OK, LOGIN_ERR, VERSION_CODE_ERR};
        }
    }

    /**
     * The outer JSON carries CertParamsEnc, which decrypts to a second JSON holding UserId, Resp
     * and Cert. FirmaId, cFirmyNadzor, UserImie and UserNazwisko are read from the outer object
     * only on LOGIN_OK. Any other Resp, including LOGIN_ERR, shows the bad-login dialog unless it
     * is VERSION_CODE_ERR.
     */
    public final void handleLoginResponse(String response) throws JSONException {
        String cert = "";

        CertDecoder certDecoder = new CertDecoder();
        JSONObject jsonObject = new JSONObject(response);
        String resp = jsonObject.getString("CertParamsEnc");
        resp = certDecoder.decryptWithDefaultKey(resp);
        JSONObject jsonCertParams = new JSONObject(resp);
        int id = jsonCertParams.getInt("UserId");
        resp = jsonCertParams.getString("Resp");
        cert = jsonCertParams.getString("Cert");
        if (resp.equals(LoginResult.LOGIN_OK.name())) {
            int firmaId = jsonObject.getInt("FirmaId");
            JSONArray cFirms = jsonObject.getJSONArray("cFirmyNadzor");
            ArrayList<Firm> firms = new ArrayList<>();
            for (int i = 0; i < cFirms.length(); i++) {
                JSONObject firma = cFirms.getJSONObject(i);
                Firm cFirm = new Firm(firma);
                firms.add(cFirm);
            }
            // Firms are replaced in the database before completeLogin runs and before the screen
            // finishes.
            handler.replaceFirms(firms);

            // If the activity is not a LoginActivity, this cast throws ClassCastException, which
            // handleLoginResult reports with the read-error message.
            LoginActivity loginActivity = (LoginActivity) activity;
            if (loginActivity != null) {
                loginActivity.setResult(Activity.RESULT_OK);
                loginActivity.completeLogin(id, firmaId, cert);
                loginActivity.finish();
            }

            // Zapamiętania imienia i nazwiska w ustawieniach po poprawnym zalogowaniu
            AppSettings.setUserImie(activity, jsonObject.getString("UserImie"));
            AppSettings.setUserNazwisko(activity, jsonObject.getString("UserNazwisko"));

        } else {
            if (resp.equals(LoginResult.VERSION_CODE_ERR.name())) {
                MessageDialog.showInfoRes(activity, R.string.msg_nowa_wersja_programu);
            } else {
                MessageDialog.showErrorRes(activity, R.string.msg_biepoprawny_login_haslo);
            }
        }
    }

    /**
     * The plaintext is a 14-digit yyyyMMddHHmmss timestamp, then the version code padded to 4
     * digits, then the login and password lengths as 2 digits each, then the login and the
     * password. Example: version 7, login "abc" and password "secret1" give timestamp + "0007" +
     * "03" + "07" + "abcsecret1" before encryption.
     */
    public final JSONObject buildLoginBody(String login, String password) throws UnsupportedEncodingException, JSONException {
        Calendar calendar = Calendar.getInstance();
        Date currentTime = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String result = dateFormat.format(currentTime);
        JSONObject jsonObject;
        CertDecoder certDecoder = new CertDecoder();
        String loginData = result + String.format("%04d", AppUtils.getVersionCode(activity));
        loginData += String.format("%02d", login.length());
        loginData += String.format("%02d", password.length());
        loginData += login;
        loginData += password;
        loginData = certDecoder.encryptWithDefaultKey(loginData);
        jsonObject = new JSONObject();
        jsonObject.put("LoginParams", loginData);

        return jsonObject;
    }

    /**
     * JSON errors while building the body get the decoding message; encoding, network and other
     * failures get the server connection message. The response text is read back later from
     * errorInfo.tag.
     */
    public final ErrorInfo postLogin(String login, String password) {
        String response;
        try {
            InputStream dataIn = AppUtils.postJson("/PostLogin", buildLoginBody(login, password).toString());
            response = AppUtils.readStream(dataIn);
        } catch (JSONException e) {
            return new ErrorInfo(null, activity.getString(R.string.msg_blad_dekod_danych), e);
        } catch (Exception ex) {
            return new ErrorInfo(null, activity.getString(R.string.msg_server_connection), ex);
        }
        return new ErrorInfo(response);
    }

    public final void handleLoginResult(ErrorInfo errorInfo) {
        progressBar.setVisibility(View.INVISIBLE);
        if (errorInfo.message != null) {
            MessageDialog.showErrorTextWithException(activity, errorInfo.message, errorInfo.exception);
        } else {
            String response = errorInfo.tag;
            // A body containing "HTTP Error" is shown as text instead of being parsed. Example:
            // "<p>HTTP Error 503. Service unavailable</p>" yields "HTTP Error 503. Service
            // unavailable". If no closing "</p>" follows, the text runs to the end.
            int idx = response.indexOf("HTTP Error");
            if (idx >= 0) {
                int end = response.indexOf("</p>", idx);
                response = response.substring(idx, end < 0 ? response.length() : end);
                MessageDialog.showErrorTextWithException(activity, response, errorInfo.exception);
            } else {
                try {
                    handleLoginResponse(errorInfo.tag);
                } catch (JSONException e1) {
                    MessageDialog.showErrorResWithException(activity, R.string.msg_blad_dekod_danych, e1);
                } catch (Exception ex) {
                    MessageDialog.showErrorResWithException(activity, R.string.msg_blad_odczytu_danych, ex);
                }
            }
        }
    }
}
