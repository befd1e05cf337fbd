/*
 * Checked exception whose message is given as text or resolved from a string resource through the
 * supplied Context.
 */
package app.common;

import android.content.Context;

public class MessageException extends Exception {

    public MessageException(Context context, int msgId) {
        super(context.getString(msgId));
    }

    public MessageException(String message) {
        super(message);
    }

}
