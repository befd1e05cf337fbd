/*
 * Sends one tag's ownership data to the server and, on success, clears that tag's local pending
 * state. startSyncAsync runs runSync on a worker thread, which posts the payload from
 * buildSyncPayload and reads the reply with this class's own interruptible readStream.
 * handleSyncResult then runs on the UI thread.
 */
package app.common;

import android.app.Activity;

import app.adapter.AppSettings;
import app.adapter.LoginSettings;
import app.database.NfcDatabase;
import app.nfc.model.ErrorInfo;
import pridatix.NFC.App;
import pridatix.NFC2.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncTask extends WorkerThreadHolder {

    public final Activity activity;
    public final NfcDatabase handler;
    /**
     * Identifies the tag that is read for the payload and cleared after a successful sync.
     */
    public final int itemId;

    public SyncTask(Activity activity, int itemId) {
        this.activity = activity;
        this.handler = new NfcDatabase(activity);
        this.itemId = itemId;
    }

    public static void startSyncAsync(Activity activity, int itemId) {
        workerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                SyncTask syncTask = new SyncTask(activity, itemId);
                ErrorInfo errorInfo = syncTask.runSync();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        syncTask.handleSyncResult(errorInfo);
                    }
                });
            }
        });
        workerThread.start();
    }

    public final JSONObject buildSyncPayload() throws JSONException {
        JSONObject dataToServer = new JSONObject();
        // TagReq is sent only when the tag table exists, while the version number, certificate and
        // language are always included.
        if (handler.hasTagTable()) {
            dataToServer.put("TagReq", handler.getTag(itemId).toJsonOwner());
        }
        dataToServer.put("NrWersji", AppSettings.getNrWersji(activity));
        dataToServer.put("Cert", AppSettings.getCertyfikat(activity));
        // The language comes from the tag language setting only when the app has a custom
        // language; otherwise it comes from the device locale.
        String lang = App.hasCustomLanguage() ? LoginSettings.getTagLanguage(activity) : Locale.getDefault().getLanguage();
        dataToServer.put("Lang", lang);
        return dataToServer;
    }

    /**
     * Reads up to 1000 chars per call and checks for interruption between chunks, so interrupting
     * the worker stops the read with a MessageException. Example: a 2500-char reply arrives as
     * 1000, 1000 and 500 before read returns -1. The stream is closed in every case and the result
     * is trimmed.
     */
    public final String readStream(InputStream inputStream) throws IOException, MessageException {
        Reader reader = new BufferedReader(new InputStreamReader(inputStream));
        char[] buffer = new char[1000];
        StringBuilder builder = new StringBuilder();

        try {
            int charNumber = reader.read(buffer);
            while (charNumber > 0) {
                if (Thread.interrupted()) {
                    throw new MessageException(activity, R.string.exc_blad_synchronizacji);
                }
                String readedPart = String.valueOf(buffer, 0, charNumber);
                builder.append(readedPart);
                for (int i = 0; i < 1000; i++) {
                    buffer[i] = 0;
                }
                charNumber = reader.read(buffer);
            }
        } finally {
            inputStream.close();
        }

        return builder.toString().trim();
    }

    /**
     * Any error, including an interrupted read, gives the same info dialog and leaves the local
     * flags untouched; only success clears them.
     */
    private void handleSyncResult(ErrorInfo errorInfo) {
        if (errorInfo.message == null) {
            ToastUtils.showToast(activity, R.string.msg_dane_zaktualizowane);
            handler.clearTagFlags(itemId);
            handler.clearOwnershipDate(itemId);
        } else {
            MessageDialog.showInfoRes(activity, R.string.msg_dane_zaktualizowane_tylko_tag);
        }
    }

    private ErrorInfo runSync() {
        String response = "";
        try {
            InputStream dataIn = AppUtils.postJson("/PostNaWlasnosc", buildSyncPayload().toString());
            // A null stream leaves the response empty and still counts as success.
            if (dataIn != null) {
                response = readStream(dataIn);
            }
        } catch (MessageException mExc) {
            // The empty message is still non-null, so handleSyncResult treats this as a failure.
            return new ErrorInfo(null, "", mExc);
        } catch (JSONException e) {
            return new ErrorInfo(null, activity.getString(R.string.msg_blad_dekod_danych), e);
        } catch (Exception ex) {
            return new ErrorInfo(null, activity.getString(R.string.msg_server_connection), ex);
        }
        return new ErrorInfo(response);
    }
}
