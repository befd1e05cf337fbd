/*
 * Shows a long toast centered on screen, from text or a string resource; a null context makes both
 * overloads do nothing.
 */
package app.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public abstract class ToastUtils {

    public static void showToast(Context context, String msgText) {
        if (context == null)
            return;
        Toast toast = Toast.makeText(context, msgText, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToast(Context context, int msgId) {
       // The resource is resolved only for a non-null context; a null one passes through to the
       // early return above.
       showToast(context, context == null ? null : context.getString(msgId));
    }
}
