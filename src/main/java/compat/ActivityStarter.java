package compat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts a stack of activities at once.
 */
public abstract class ActivityStarter {
    /**
     * Starts intents as one stack, the last on top, and returns true once they are started.
     */
    public static boolean startActivities(Context context, Intent[] intents, Bundle options) {
        context.startActivities(intents, options);
        return true;
    }
}
