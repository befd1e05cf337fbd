/*
 * Asks the server at /PostUpdateUrl which app version it offers, sending this build's version name
 * and code. startFetch runs the request on a worker thread kept in the static workerThread and
 * posts the result to the UI thread. There onUrlFetched either shows the error dialog or reads
 * UpdateUrl, VersionNameNew and VersionCodeNew and passes them to PrefActivity.showServerVersion.
 * When the activity is not a PrefActivity, the reply is parsed but nothing is shown.
 */
package app.common;

import android.app.Activity;

import pridatix.NFC.PrefActivity;
import pridatix.NFC2.R;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import app.nfc.model.ErrorInfo;

public class UpdateUrlFetcher extends WorkerThreadHolder
{
    public final Activity activity;

    public UpdateUrlFetcher(Activity activity) {
        this.activity = activity;
    }
    public static void startFetch(Activity activity) {
        // The thread replaces any earlier value of workerThread, the same static field the other
        // tasks in this package assign.
        workerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final UpdateUrlFetcher fetcher = new UpdateUrlFetcher(activity);
                final ErrorInfo result = UpdateUrlFetcher.runFetch(fetcher);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UpdateUrlFetcher.deliverFetch(fetcher, result);
                    }
                });
            }
        });
        workerThread.start();
    }
    public static ErrorInfo runFetch(UpdateUrlFetcher fetcher) {
        return fetcher.fetchUrl();
    }
    public static void deliverFetch(UpdateUrlFetcher fetcher, ErrorInfo result) {
        fetcher.onUrlFetched(result);
    }
    private ErrorInfo fetchUrl() {
        try {
            InputStream stream = AppUtils.postJson("/PostUpdateUrl", buildVersionRequest().toString());
            String json = AppUtils.readStream(stream);
            return new ErrorInfo(json);

        } catch (Exception e) {
            return new ErrorInfo(null, activity.getString(R.string.msg_server_connection), e);
        }
    }
    private void onUrlFetched(ErrorInfo result) {
        // A non-null message marks a failed request; otherwise result.tag holds the reply text.
        if (result.message != null) {
            MessageDialog.showErrorTextWithException(activity, result.message, result.exception);
        } else {
            try {
                applyUrlResponse(result.tag);
            } catch (Exception e) {
                MessageDialog.showErrorResWithException(activity, R.string.msg_blad_dekod_danych, e);
            }
        }
    }
    public final void applyUrlResponse(String json) throws JSONException {
        JSONObject jsonAll = new JSONObject(json);
        String url = jsonAll.getString("UpdateUrl");
        String versionName = jsonAll.getString("VersionNameNew");
        int versionCode = jsonAll.getInt("VersionCodeNew");

        // The type check lets the fetcher run from any activity without a ClassCastException.
        if (activity instanceof PrefActivity) {
            ((PrefActivity) activity).showServerVersion(url, versionName, versionCode);
        }
    }

    public final JSONObject buildVersionRequest() throws JSONException
    {
        String versionName = AppUtils.getVersionName(activity);
        int versionCode = AppUtils.getVersionCode(activity);
        JSONObject jsonAll = new JSONObject();
        jsonAll.put("VersionName", versionName);
        jsonAll.put("VersionCode", versionCode);
        return jsonAll;
    }
}
