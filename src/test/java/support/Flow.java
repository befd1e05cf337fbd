package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import Items.InfoItem;
import app.common.WorkerThreadHolder;
import pridatix.NFC.LoginActivity;
import pridatix.NFC.MainActivity;
import pridatix.NFC.PDFActivity;
import pridatix.NFC.SynchroActivity;
import pridatix.NFC2.R;

/** Drives the app as a user does: start, screens started by a screen, login, sync, taps and tags. */
public final class Flow {

    /** The main menu, launched from the manifest's launcher intent. */
    public static ActivityController<MainActivity> startMain() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("pridatix.NFC2");
        return Robolectric.buildActivity(MainActivity.class, launch).setup();
    }

    /** Waits for the background tasks, also those started by what they posted, and runs what they posted. */
    public static void settle() {
        Thread seen;
        do {
            seen = WorkerThreadHolder.workerThread;
            try {
                if (seen != null)
                    seen.join(20000);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (WorkerThreadHolder.workerThread != seen);
    }

    /** The activity the given screen started last, created and resumed. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        if (started == null || !type.getName().equals(started.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + started);
        return Robolectric.buildActivity(type, started).setup();
    }

    /** Types the credentials into the login screen and presses its button. */
    public static void login(LoginActivity screen, String login, String password) {
        ((EditText) screen.findViewById(R.id.ed_login)).setText(login);
        ((EditText) screen.findViewById(R.id.ed_password)).setText(password);
        screen.findViewById(R.id.bt_zaloguj).performClick();
        settle();
    }

    /**
     * From the main menu while logged out: the synchro button opens the sync screen, which opens
     * the login screen; after the login the sync screen runs its forced sync.
     */
    public static SynchroActivity loginAndSync(MainActivity main, String login, String password) {
        main.findViewById(R.id.bt_synchro).performClick();
        SynchroActivity synchro = next(main, SynchroActivity.class).get();
        Intent loginIntent = shadowOf(synchro).peekNextStartedActivityForResult().intent;
        LoginActivity screen = next(synchro, LoginActivity.class).get();
        login(screen, login, password);
        shadowOf(synchro).receiveResult(loginIntent, shadowOf(screen).getResultCode(), null);
        settle();
        return synchro;
    }

    /** Presses the screen's button and lets what it starts finish. */
    public static Activity click(Activity a, int button) {
        click(a.findViewById(button));
        return a;
    }

    public static void click(View v) {
        v.performClick();
        settle();
    }

    /** Delivers a touched tag to the open screen and lets its reading finish. */
    public static void touch(ActivityController<?> screen, Intent tag) {
        screen.newIntent(tag);
        settle();
    }

    /** The row of a tag's data list (lv_tag_info) with this title, or null. */
    public static InfoItem row(Activity a, int title) {
        ListView list = a.findViewById(R.id.lv_tag_info);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((InfoItem) list.getAdapter().getItem(i)).title.equals(a.getString(title)))
                return (InfoItem) list.getAdapter().getItem(i);
        return null;
    }

    /** Taps the certificate row; the address PDFActivity loads, or null when none opens. */
    public static String openCertificate(Activity screen, String name) {
        ListView list = screen.findViewById(R.id.lv_tag_info);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((InfoItem) list.getAdapter().getItem(i)).title.endsWith(name))
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        settle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next == null)
            return null;
        PDFActivity pdf = Robolectric.buildActivity(PDFActivity.class, next).setup().get();
        WebView view = (WebView) ((ViewGroup) pdf.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(view).getLastLoadedUrl();
    }

    /** The message of the app's latest dialog (MessageDialog). */
    public static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dlg_content)).getText().toString();
    }
}
