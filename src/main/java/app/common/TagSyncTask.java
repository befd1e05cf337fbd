/*
 * Synchronises the locally stored tags and group settings with the server. startSync shows a
 * connecting status and spinner, then on a worker thread builds a request from the local database
 * and stored settings, posts it to /PostTags and reads the reply while updating progress. The
 * result goes to onResult on the UI thread, which either shows the error or calls applyResponse.
 * applyResponse checks the reply's flag, then either opens TagListWrnActivity with the returned
 * tags for review or rewrites the database and the stored sync settings. The SyncFlag given at
 * start is sent as the request's Flag, and the reply's Flag is compared against the same names.
 */
package app.common;

import Items.TagData;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import pridatix.NFC.App;
import pridatix.NFC.TagListWrnActivity;
import pridatix.NFC2.R;

import app.adapter.AppSettings;
import app.adapter.LoginSettings;
import app.database.NfcDatabase;
import app.nfc.model.ErrorInfo;
import app.nfc.model.GroupSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagSyncTask extends WorkerThreadHolder
{
    /**
     * Constants travel as text through name(), so renaming one changes the value sent and the
     * value matched in applyResponse.
     */
    public enum SyncFlag
    {
        SYNCH_UPDATE, SYNCH_UPDATE_FORCE,
        SYNCH_WARNING , SYNCH_CREATE,
        SYNCH_AUTCH_ERROR, SYNCH_SRV_ERROR;

        /**
         * Each call builds a new array with the same constants in declaration order.
         */
        public static SyncFlag[] allFlags()
        {
            return new SyncFlag[] {
                    SYNCH_UPDATE, SYNCH_UPDATE_FORCE,
                    SYNCH_WARNING , SYNCH_CREATE,
                    SYNCH_AUTCH_ERROR, SYNCH_SRV_ERROR };
        }
    }

    public final Activity activity;
    public final ProgressBar progressBar;
    public final ProgressBar spinner;
    public final TextView statusText;
    public final SyncFlag flag;
    public final int firmaId;
    public final int tagDaysLimit;
    public final NfcDatabase tagStore;

    public static void startSync(Activity activity, ProgressBar progressBar, ProgressBar spinner, TextView statusText,
                              SyncFlag flag, int firmaId, int tagDaysLimit) {
        // The status and spinner are set on the calling thread before the worker starts, so
        // startSync must be called from the UI thread.
        statusText.setText(R.string.txt_nawiazanie_polaczenia);
        spinner.setVisibility(View.VISIBLE);
        // The worker is kept in the shared static workerThread. Interrupting it makes readResponse
        // stop between chunks with a MessageException.
        workerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The task, including its NfcDatabase, is created on the worker thread, so
                // buildRequestJson's database reads happen off the UI thread.
                final TagSyncTask task = new TagSyncTask(activity, progressBar, spinner, statusText,
                        flag, firmaId, tagDaysLimit);

                final ErrorInfo result = TagSyncTask.runRequest(task);

                // onResult updates views and may start an activity, so it runs on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TagSyncTask.deliverResult(task, result);
                    }
                });
            }
        });
        workerThread.start();
    }
    public static ErrorInfo runRequest(TagSyncTask task) {
        return task.fetchData();
    }
    public static void deliverResult(TagSyncTask task, ErrorInfo result) {
        task.onResult(result);
    }
    public TagSyncTask(Activity activity, ProgressBar progressBar,
                       ProgressBar pbarSpinner, TextView status,
                       SyncFlag flag, int firmaId, int tagDaysLimit)
    {
        this.activity = activity;
        this.progressBar = progressBar;
        this.spinner = pbarSpinner;
        this.statusText = status;
        this.flag = flag;
        this.firmaId = firmaId;
        this.tagDaysLimit = tagDaysLimit;
        tagStore = new NfcDatabase(activity);
    }
    private ErrorInfo fetchData()
    {
        try {
            // A null stream is treated as empty reply text, which applyResponse later rejects with
            // exc_serwer_niedostepny.
            InputStream stream = AppUtils.postJson("/PostTags", buildRequestJson().toString());
            String json = stream != null ? readResponse(stream) : "";
            return new ErrorInfo(json);

        } catch (MessageException rx) {
            return new ErrorInfo(null, "", rx);
        } catch (JSONException e) {
            return new ErrorInfo(null, activity.getString(R.string.msg_blad_dekod_danych), e);
        } catch (Exception e) {
            return new ErrorInfo(null, activity.getString(R.string.msg_server_connection), e);
        }
    }
    private void onResult(ErrorInfo result) {
        // A non-null message marks a failed request; otherwise result.tag holds the reply text.
        if (result.message != null) {
            showFailure();
            MessageDialog.showErrorTextWithException(activity, result.message, result.exception);
        } else {

            try {
                applyResponse(result.tag);

            } catch (MessageException rx) {
                MessageDialog.showErrorText(activity, rx.getMessage());
                showFailure();
            } catch (JSONException e) {
                MessageDialog.showErrorResWithException(activity, R.string.msg_blad_dekod_danych, e);
                showFailure();
            } catch (Exception e) {
                MessageDialog.showErrorResWithException(activity, R.string.msg_blad_odczytu_danych, e);
                showFailure();
            }
        }
    }

    /**
     * Reads the size by text search, not by JSON parsing. In {"DataSize":123,... the offset of 10
     * skips the 8-letter key, its closing quote and the colon, landing on 1, and the text up to
     * the next comma is "123". Any exception, such as a non-numeric slice, yields 0.
     */
    public final int parseDataSize(String json) {
        try {
            String temp = json.substring(json.indexOf("DataSize") + 10);
            String size = temp.substring(0, temp.indexOf(","));
            return Integer.parseInt(size);
        } catch (Exception e) {
            return 0;
        }
    }

    public final void applyResponse(String json) throws MessageException, JSONException {
        // An empty reply, including the null-stream case from fetchData, is treated as the server
        // being unavailable.
        if (json.length() == 0) {
            throw new MessageException(activity, R.string.exc_serwer_niedostepny);
        }
        JSONObject jsonAll = new JSONObject(json);
        // Every field is read before the flag is checked, so a reply missing any of them fails
        // with JSONException even when it carries an error flag.
        int nrWersjiSrv = jsonAll.getInt("NrWersji");
        long synchronizedAt = jsonAll.getLong("DataSynchMil");
        String flag = jsonAll.getString("Flag");
        String errmsg =  jsonAll.getString("ErrMsg");
        int firmaSelId = jsonAll.getInt("FirmaNadzorId");
        JSONArray tagsJson = jsonAll.getJSONArray("cTag");
        JSONArray settingsJson = jsonAll.getJSONArray("cNastPrzeg");

        // Authorisation and server errors stop here, before any local data changes; the server
        // error passes ErrMsg through as the message text.
        if (flag.equals(SyncFlag.SYNCH_AUTCH_ERROR.name())) {
            throw new MessageException(activity, R.string.exc_blad_autoryzacji);
        }
        if (flag.equals(SyncFlag.SYNCH_SRV_ERROR.name())) {
            throw new MessageException(errmsg);
        }

        // Both lists are fully parsed before anything is written, so a bad entry throws before the
        // database is touched.
        ArrayList<TagData> tagsData = new ArrayList<>();
        for (int d = 0; d < tagsJson.length(); d++) {
            tagsData.add(new TagData(tagsJson.getJSONObject(d)));
        }

        ArrayList<GroupSettings> settingData = new ArrayList<>();
        for (int d = 0; d < settingsJson.length(); d++) {
            settingData.add(new GroupSettings(settingsJson.getJSONObject(d)));
        }

        // On SYNCH_WARNING the tags go to TagListWrnActivity with request code 1, and neither the
        // database nor the stored settings change.
        boolean isWarning = flag.equals(SyncFlag.SYNCH_WARNING.name());
        if (isWarning)
        {
            if (activity != null) {
                Intent intent = new Intent(activity, TagListWrnActivity.class);
                intent.putParcelableArrayListExtra("tagsData", tagsData);
                activity.startActivityForResult(intent, 1);
            }
        } else {
            int nrWersjiApp = AppSettings.getNrWersji(activity);
            // Tables are rebuilt when the server's NrWersji differs from the stored one or the
            // flag is SYNCH_CREATE. For example, stored 3 and server 4 gives true.
            boolean recreateTables = !(nrWersjiSrv == nrWersjiApp)
                                    || flag.equals(SyncFlag.SYNCH_CREATE.name());

            tagStore.syncAll(tagsData, settingData, recreateTables);
            tagStore.clearUpdateFlags();
            // only a sync the server applied clears the sent flags; on a warning the review decides
            tagStore.clearAllTagFlags();
            tagStore.clearOwnershipDates();

            // These run after the database calls, so if any of those throws, DataSynchMil and
            // NrWersji keep their previous values for the next request.
            AppSettings.setDataSynchMil(activity, synchronizedAt);
            AppSettings.setNrWersji(activity, nrWersjiSrv);
            AppSettings.setPhoneLang(activity, Locale.getDefault().getLanguage());
            AppSettings.setCurrentTagLng(activity, LoginSettings.getTagLanguage(activity));
            // Clearing ResetDb means the next buildRequestJson sends "0" unless isSettingsChanged
            // reports a change.
            AppSettings.setResetDb(activity, false);
            AppSettings.setFirmaNadzorSelId(activity, firmaSelId);

            // An empty and a non-empty sync differ only in the status text and toast shown.
            if (tagsData.size() == 0) {
                showEmpty();
            } else {
                showSuccess();
            }
        }
    }

    public final JSONObject buildRequestJson() throws IOException, JSONException
    {
        JSONObject jsonAll = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        ArrayList<Integer> requestList = new ArrayList<>();
        ArrayList<TagData> tagsdata = null;
        String requestLists = "";

        // Without the tag table no tags are listed, and sTagReqC is sent as the empty string.
        if (tagStore.hasTagTable()) {
            tagsdata = tagStore.getTags();
            for (TagData tagData : tagsdata) {
                // Tags that are active, have a CRC error, are overridden or are updated are sent
                // in full; every other tag is sent only by id.
                boolean isToUpdate =
                        tagData.isActive() || tagData.hasCrcError() ||
                                tagData.isOverridden() || tagData.isUpdated();
                if (isToUpdate) {
                    JSONObject tagJson = tagData.toJsonFull();
                    jsonArray.put(tagJson);
                } else {
                    requestList.add(tagData.getTagId());
                }
            }
            // The boxed ids are unboxed into an int array for encodeIntsBase64, keeping the order
            // in which getTags returned them.
            int[] rlist = new int[requestList.size()];
            int i = 0;
            for (int id : requestList) {
                rlist[i++] = id;
            }
            requestLists = AppUtils.encodeIntsBase64(rlist);
        }

        int nrWersjiApp = AppSettings.getNrWersji(activity);
        long dataSynchMil = AppSettings.getDataSynchMil(activity);
        jsonAll.put("NrWersji", nrWersjiApp);
        jsonAll.put("DataSynchMil", dataSynchMil);
        jsonAll.put("Flag", flag.name());
        jsonAll.put("Cert", AppSettings.getCertyfikat(activity));
        jsonAll.put("cTagReq", jsonArray);
        jsonAll.put("sTagReqC", requestLists);
        // Lang is the login tag language when App reports a custom language, and otherwise the
        // device locale's language code.
        jsonAll.put("Lang", App.hasCustomLanguage() ? LoginSettings.getTagLanguage(activity) :
                Locale.getDefault().getLanguage());
        // "1" is sent when settings changed or the stored ResetDb flag is set; applyResponse
        // clears that flag after a non-warning sync.
        jsonAll.put("ResetDb", AppUtils.isSettingsChanged(activity) ||
                AppSettings.getResetDb(activity) ? "1" : "0");
        jsonAll.put("FirmaNadzorSelId", firmaId);
        jsonAll.put("TagsOkresLiDni", tagDaysLimit);

        return jsonAll;
    }
    public final void showEmpty() {
        spinner.setVisibility(View.INVISIBLE);
        statusText.setText(R.string.ts_pobieranie_empty);
        ToastUtils.showToast(activity, R.string.ts_pobieranie_empty);
    }
    /**
     * Unlike the empty and success paths, failure also zeroes the progress bar and shows no toast.
     */
    public final void showFailure() {
        spinner.setVisibility(View.INVISIBLE);
        progressBar.setProgress(0);
        statusText.setText(R.string.txt_pobieranie_nie_powiodlo_sie);
    }
    public final void showSuccess() {
        spinner.setVisibility(View.INVISIBLE);
        statusText.setText(R.string.ts_pobieranie_sukces);
        ToastUtils.showToast(activity, R.string.ts_pobieranie_sukces);
    }
    public final String readResponse(InputStream is)
            throws IOException, MessageException
    {
        // readResponse runs on the worker, so the status change is posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusText.setText(R.string.txt_pobieranie_danych);
            }
        });
        Reader reader = new BufferedReader(new InputStreamReader(is));
        String json = "";
        int chunkSize = 1000;
        char[] buffer = new char[chunkSize];
        int chunk = 0;
        int read;
        try {
            // Each pass reads up to 1000 characters and appends them to json.
            while ((read = reader.read(buffer)) > 0) {
                // Thread.interrupted clears the interrupt flag as it checks it, and an interrupt
                // is only noticed after a read returns.
                if (Thread.interrupted()) {
                    throw new MessageException(activity, R.string.exc_pobieranie_przerwane);
                }
                json += String.valueOf(buffer, 0, read);

                // DataSize is parsed only from the first chunk, so the key must appear in the text
                // of the first read.
                if (chunk == 0) {
                    progressBar.setMax(parseDataSize(json));
                }

                ++chunk;
                // The buffer is cleared after every chunk, although only the first read characters
                // are ever appended.
                for(int i = 0; i < chunkSize; ++i) {
                    buffer[i] = '\0';
                }
                // Progress counts whole chunks, so after 3 reads it is 3000 even if the last read
                // returned fewer characters.
                progressBar.setProgress(chunk*chunkSize);
            }
        } finally {
            // The stream is closed on both normal end and interruption.
            is.close();
        }
        // trim strips surrounding whitespace before applyResponse parses the text.
        return json.trim();
    }
}
