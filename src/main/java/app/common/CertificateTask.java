/*
 * Fetches a certificate link for a tag from the server and opens it in a PDF viewer screen.
 * startAsync runs fetchCertificate on a new worker thread, which posts the JSON body from
 * buildRequestBody, then hands the resulting ErrorInfo to handleResponse on the UI thread.
 * handleResponse hides whichever progress indicator the calling screen shows, then either reports
 * the error or passes the raw response to openCertificate.
 */
package app.common;

import android.app.Activity;
import android.content.Intent;

import app.nfc.model.ErrorInfo;
import pridatix.NFC.InwentTagActivity;
import pridatix.NFC.PDFActivity;
import pridatix.NFC.ScanTagActivity;
import pridatix.NFC.TagListViewActivity;
import pridatix.NFC2.R;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificateTask extends WorkerThreadHolder {
    public final Activity activity;

    public CertificateTask(Activity activity) {
        this.activity = activity;
    }

    public static void startAsync(final Activity activity, String tagId, Items.InfoItem.Kind kind) {
        // The thread is stored in the inherited static workerThread field, so each later start
        // replaces this reference.
        workerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                CertificateTask certificateTask = new CertificateTask(activity);
                ErrorInfo errorInfo = certificateTask.fetchCertificate(tagId);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        certificateTask.handleResponse(errorInfo, kind);
                    }
                });
            }
        });
        workerThread.start();
    }

    /**
     * Expects a JSON object with a string CertUrl. A missing key throws JSONException, and an
     * empty value shows an info dialog instead of opening the viewer. The certificate kind is
     * passed along as the DataType extra.
     */
    public final void openCertificate(String response, Items.InfoItem.Kind certType) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        String certUrl = jsonObject.getString("CertUrl");
        if (!certUrl.isEmpty()) {
            Intent intent = new Intent(activity, PDFActivity.class);
            intent.putExtra("CertUrl", certUrl);
            intent.putExtra("DataType", certType);
            activity.startActivity(intent);
        } else {
            MessageDialog.showInfoRes(activity, R.string.msg_brak_pliku);
        }
    }

    public final JSONObject buildRequestBody(String tagId) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("CertId", tagId);
        return jsonObject;
    }

    /**
     * A JSONException gets the decoding message. Any other failure, including network errors, gets
     * the server connection message.
     */
    public final ErrorInfo fetchCertificate(String tagId) {
        String response = null;
        try {
            InputStream result = AppUtils.postJson("/PostCertUrl", buildRequestBody(tagId).toString());
            response = AppUtils.readStream(result);
        } catch (JSONException e) {
            return new ErrorInfo(null, activity.getString(R.string.msg_blad_dekod_danych), e);
        } catch (Exception ex) {
            return new ErrorInfo(null, activity.getString(R.string.msg_server_connection), ex);
        }
        return new ErrorInfo(response);
    }

    /**
     * Progress is hidden first so it disappears on both success and failure; an activity of none
     * of the three types is left as it is. A JSONException from openCertificate means the response
     * had no readable CertUrl.
     */
    public final void handleResponse(ErrorInfo errorInfo, Items.InfoItem.Kind certType) {
        if (activity instanceof ScanTagActivity) {
            ((ScanTagActivity) activity).hideTagProgressOnly();
        }
        if (activity instanceof TagListViewActivity) {
            ((TagListViewActivity) activity).hideProgressPanel();
        }
        if (activity instanceof InwentTagActivity) {
            ((InwentTagActivity) activity).hideProgress();
        }

        if (errorInfo.message != null) {
            MessageDialog.showErrorTextWithException(activity, errorInfo.message, errorInfo.exception);
        } else {
            try {
                openCertificate(errorInfo.tag, certType);
            } catch (JSONException e1) {
                MessageDialog.showErrorResWithException(activity, R.string.msg_blad_dekod_danych, e1);
            } catch (Exception ex) {
                MessageDialog.showErrorResWithException(activity, R.string.msg_blad_odczytu_danych, ex);
            }
        }

    }
}
