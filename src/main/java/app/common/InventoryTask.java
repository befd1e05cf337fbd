/*
 * Sends a stored inventory with its tags to the server on a worker thread. startInventory creates
 * the task on that thread, and runInventory posts the payload that buildPayload reads from the
 * local database. Only a failure is reported back, as a toast on the UI thread; a successful
 * response is read but not shown.
 */
package app.common;

import Items.TagData;

import android.app.Activity;
import android.widget.ProgressBar;

import app.database.NfcDatabase;
import app.nfc.model.ErrorInfo;
import app.nfc.model.ProductRecord;
import pridatix.NFC2.R;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventoryTask extends WorkerThreadHolder {
    public final Activity activity;
    public final ProgressBar progressBar;
    public final NfcDatabase handler;
    public final long inventoryId;

    public InventoryTask(Activity activity, ProgressBar progressBar, long inventoryId) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.inventoryId = inventoryId;
        // Opens a database helper for each task. When started through startInventory, it is
        // constructed on the worker thread.
        this.handler = new NfcDatabase(activity);
    }

    public static void startInventory(Activity activity, ProgressBar progressBar, long inventoryId) {
        workerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                InventoryTask inventoryTask = new InventoryTask(activity, progressBar, inventoryId);
                final ErrorInfo errorInfo = inventoryTask.runInventory();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // the screen that sent it has closed, so the error goes out as a toast
                        if (errorInfo.message != null)
                            ToastUtils.showToast(activity, errorInfo.message);
                    }
                });
            }
        });
        workerThread.start();
    }

    /**
     * Name, DataBeg and DataEnd come from the inventory record. Tags holds one JSON object per
     * tag, in the order the database returns them, and is an empty array when the inventory has no
     * tags.
     */
    public final JSONObject buildPayload() throws JSONException {
        ProductRecord productRecord = handler.getInventory(inventoryId);
        ArrayList<TagData> tags = handler.getTagsForInventory(inventoryId);
        JSONObject payload = new JSONObject();
        payload.put("Name", productRecord.getLabel());
        payload.put("DataBeg", productRecord.getCreatedTime());
        payload.put("DataEnd", productRecord.getModifiedTime());

        JSONArray jsonTags = new JSONArray();
        for (TagData tag : tags) {
            JSONObject jsonTag = tag.toJsonProduct();
            jsonTags.put(jsonTag);
        }
        payload.put("Tags", jsonTags);
        return payload;
    }

    /**
     * JSON errors while building the payload get the decoding message, and network or other
     * failures get the server connection message. On success the body is wrapped with no message,
     * so the UI step stays silent.
     */
    public final ErrorInfo runInventory() {
        String result = null;
        try {
            InputStream dataIn = AppUtils.postJson("/PostInwent", buildPayload().toString());
            result = AppUtils.readStream(dataIn);
        } catch (JSONException e) {
            return new ErrorInfo(null, activity.getString(R.string.msg_blad_dekod_danych), e);
        } catch (Exception ex) {
            return new ErrorInfo(null, activity.getString(R.string.msg_server_connection), ex);
        }
        return new ErrorInfo(result);
    }
}
