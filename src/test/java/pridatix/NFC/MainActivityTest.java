/*
 * Starts MainActivity from the package's launcher intent and checks that all six menu buttons are
 * shown and that the version label reads "ASSpect 2.1.16".
 */
package pridatix.NFC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pridatix.NFC2.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherShowsMenuAndVersion() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("pridatix.NFC2");
        MainActivity main = (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // The six menu buttons that must be visible once the launcher starts the activity.
        int[] buttons = {R.id.bt_scan_tag, R.id.bt_synchro, R.id.bt_akt_tag, R.id.bt_lista_tag, R.id.bt_inwent_tag, R.id.bt_pref_tag};
        for (int id : buttons)
            assertTrue(((Button) main.findViewById(id)).isShown());
        assertEquals("ASSpect 2.1.16", ((TextView) main.findViewById(R.id.tv_version)).getText().toString());
    }
}
