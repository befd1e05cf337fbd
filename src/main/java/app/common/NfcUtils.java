/*
 * Helpers for NFC foreground dispatch: getAdapter returns the device adapter or null when there is
 * none, and the enable and disable methods route tag intents to the given Activity while it is in
 * front. Both dispatch methods do nothing for a null adapter, so getAdapter's result can be passed
 * straight in. Android requires enabling from a resumed Activity and disabling before it pauses.
 */
package app.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.util.Log;

public abstract class NfcUtils {

    public static NfcAdapter getAdapter(Activity activity) {
        NfcAdapter adapter;
        adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter == null) {
            Log.d("NFCLib", "Nfc Adapter init error");
            adapter = null;
        }
        return adapter;
    }

    public static void enableForegroundDispatch(Activity activity, NfcAdapter nfcAdapter) {
        if (nfcAdapter == null)
            return;
        Intent intent = new Intent(activity.getApplicationContext(),
                activity.getClass());
        // SINGLE_TOP makes a scan reach the running instance through onNewIntent; FLAG_MUTABLE
        // lets the system add the tag extras to the PendingIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                activity.getApplicationContext(), 0, intent, PendingIntent.FLAG_MUTABLE);
        // No tech lists are given, so matching rests on the three action filters, and
        // TAG_DISCOVERED takes tags the other two do not catch.
        String[][] techListsArray = new String[0][];
        IntentFilter[] filters = new IntentFilter[]{
                new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED),
                new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED),
                new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED)
        };
        nfcAdapter.enableForegroundDispatch(activity, pendingIntent, filters,
                techListsArray);
    }

    public static void disableForegroundDispatch(Activity activity, NfcAdapter nfcAdapter) {
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(activity);
        }
    }

}
