/*
 * Checks the server for a newer APK of this app, downloads it into the app's external files
 * directory and hands it to the platform PackageInstaller. startUpdate runs fetchUpdate on a new
 * worker thread and then posts showResult back to the UI thread, so the outcome appears as a
 * toast. fetchUpdate posts the device and build details from buildUpdateRequest and passes the
 * reply's tag to downloadApk. downloadApk streams the file while driving the PrefActivity progress
 * bar, then calls installPackage to create, fill and commit an install session. Any exception
 * along the way becomes an ErrorInfo that carries the server-connection message.
 */
package app.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.provider.Settings;

import pridatix.NFC.PrefActivity;
import pridatix.NFC2.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import app.nfc.model.ErrorInfo;

public class ApkUpdater extends WorkerThreadHolder
{
    public final Activity activity;

    public ApkUpdater(Activity activity) {
        this.activity = activity;
    }

    public static void startUpdate(Activity activity) {
        // The new thread replaces whatever the static workerThread inherited from
        // WorkerThreadHolder held before. The other start methods in this package assign the same
        // field, so only the most recently started task stays reachable through it.
        workerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final ApkUpdater updater = new ApkUpdater(activity);
                final ErrorInfo result = ApkUpdater.runUpdate(updater);

                // showResult touches the UI, so it is posted to the UI thread instead of being
                // called from the worker.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ApkUpdater.deliverUpdate(updater, result);
                    }
                });
            }
        });
        workerThread.start();
    }

    public static ErrorInfo runUpdate(ApkUpdater updater) {
        return updater.fetchUpdate();
    }

    public static void deliverUpdate(ApkUpdater updater, ErrorInfo result) {
        updater.showResult(result);
    }

    public static void writeApkToSession(Activity activity, String fileName,
                                          PackageInstaller.Session session) throws IOException {
        // openWrite with offset 0 and length -1 writes one entry named "package" whose length is
        // not known in advance. Try-with-resources closes both streams even when a read or write
        // fails, and this happens before installPackage abandons the session.
        try (OutputStream packageInSession =
                     session.openWrite("package", 0, -1);
             InputStream fin =
                     new FileInputStream(activity.getExternalFilesDir(null) + "/" + fileName)) {
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 only at end of file, and writing exactly n bytes keeps stale data
            // from an earlier, fuller chunk out of the last one.
            while ((n = fin.read(buffer)) >= 0) {
                packageInSession.write(buffer, 0, n);
            }
        }
    }

    public static void installPackage(Activity activity, String fileName) {
        PackageInstaller.Session session = null;
        try {
            PackageInstaller packageInstaller =
                    activity.getPackageManager().getPackageInstaller();
            PackageInstaller.SessionParams params =
                    new PackageInstaller.SessionParams(
                            PackageInstaller.SessionParams.MODE_FULL_INSTALL);

            // The session id from createSession is needed to open the session, and the session
            // must be fully written before commit.
            int sessionId = packageInstaller.createSession(params);
            session = packageInstaller.openSession(sessionId);
            writeApkToSession(activity, fileName, session);

            // The install status is delivered by launching PrefActivity with this action through
            // the PendingIntent, so that activity receives the result.
            Intent intent = new Intent(activity, PrefActivity.class);
            intent.setAction("com.example.android.apis.content.SESSION_API_PACKAGE_INSTALLED");
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    activity, 0, intent, PendingIntent.FLAG_MUTABLE);
            IntentSender statusReceiver = pendingIntent.getIntentSender();
            // commit starts the install asynchronously; the status arrives later through the
            // intent, not as a return value.
            session.commit(statusReceiver);

        } catch (IOException e) {
            // An IOException leaves a partly written session, so the session is abandoned before
            // the failure is rethrown unchecked. fetchUpdate's catch-all then turns it into an
            // error result.
            if (session != null) {
                session.abandon();
            }
            throw new RuntimeException("Couldn't install package", e);
        } catch (RuntimeException e) {
            if (session != null) {
                session.abandon();
            }
            throw e;
        }
    }

    private ErrorInfo fetchUpdate() {
        try {
            // The request body is buildUpdateRequest's JSON as text, and the reply's tag must be
            // JSON holding the UpdateUrl that downloadApk reads.
            InputStream stream = AppUtils.postJson("/PostUpdateApk", buildUpdateRequest().toString());
            String json = AppUtils.readStream(stream);
            ErrorInfo result = new ErrorInfo(json);
            return downloadApk(result.tag);

        } catch (Exception e) {
            // Every failure, including JSON, download and install errors, is reported with the
            // same msg_server_connection string plus the caught exception.
            return new ErrorInfo(null, activity.getString(R.string.msg_server_connection), e);
        }
    }

    private void showResult(ErrorInfo result) {
            ToastUtils.showToast(activity, result.message);
    }

    public final ErrorInfo downloadApk(String json) throws IOException, JSONException
    {
        JSONObject jsonAll = new JSONObject(json);
        // getString throws JSONException when UpdateUrl is absent, whereas an empty value takes
        // the no-APK branch.
        String urlStr = jsonAll.getString("UpdateUrl");

        if (!urlStr.isEmpty()) {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(30000);
            conn.setInstanceFollowRedirects(false);
            conn.setUseCaches(false);
            conn.connect();

            // The local file name is the text after the last slash, so a URL ending in /app.apk
            // saves app.apk. With no slash, lastIndexOf returns -1 and the whole string is used.
            String fileName = urlStr.substring(urlStr.lastIndexOf('/') + 1);
            // The length the server declares becomes the progress bar's maximum, so progress is
            // counted in bytes.
            int contentLength = conn.getContentLength();
            try (InputStream is = conn.getInputStream();
                 FileOutputStream fos = new FileOutputStream(activity.getExternalFilesDir(null) + "/" + fileName)) {

                ((PrefActivity) activity).progressBar.setMax(contentLength);

                // The copy runs in 4096-byte chunks, and total accumulates the bytes written so
                // far.
                byte data[] = new byte[4096];
                int count;
                int total = 0;
                while ((count = is.read(data)) != -1) {
                    fos.write(data, 0, count);
                    total += count;
                    // ptotal is a per-iteration final copy for the lambda, and each chunk posts
                    // one progress update to the UI thread.
                    final int ptotal = total;
                    activity.runOnUiThread(() -> updateProgress(ptotal));
                }
            } finally {
                // disconnect runs whether the copy succeeds or throws, and the file stream has
                // already been closed by then.
                conn.disconnect();
            }

            // Installation starts only after the whole file is written and closed. The OK message
            // means the session was committed, not that the install finished.
            installPackage(activity, fileName);
            return new ErrorInfo(null, activity.getString(R.string.ts_update_OK), null);
        } else {
            // An empty UpdateUrl produces an informational message instead of an error.
            return new ErrorInfo(null, activity.getString(R.string.ts_update_no_apk), null);
        }
    }

    public final JSONObject buildUpdateRequest() throws JSONException
    {
        String packageName = activity.getPackageName();
        // ANDROID_ID is reduced to a CRC32 int and later sent as 8 hex digits. %08x prints the
        // two's-complement bits, so -1 becomes ffffffff.
        int deviceId = AppUtils.crc32String(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        // This is the hash of the APK file the app is currently installed from.
        String md5 = AppUtils.md5File(activity.getApplicationInfo().sourceDir);
        int versionCode = AppUtils.getVersionCode(activity);
        // The SDK level is sent as text, while VersionCode goes out as a JSON number.
        String versionSDK = Integer.toString(Build.VERSION.SDK_INT);

        JSONObject jsonAll = new JSONObject();
        jsonAll.put("PackageName", packageName);
        jsonAll.put("DeviceId", String.format("%08x", deviceId));
        jsonAll.put("Md5", md5);
        jsonAll.put("VersionCode", versionCode);
        jsonAll.put("VersionSDK", versionSDK);
        return jsonAll;
    }

    /**
     * downloadApk calls this through runOnUiThread. Like the setMax call there, it requires the
     * activity to be a PrefActivity.
     */
    public final void updateProgress(int progress) {
        ((PrefActivity) activity).progressBar.setProgress(progress);
    }
}
