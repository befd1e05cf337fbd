// Stand-in for the outside androidx.savedstate SavedStateRegistry: keeps the state restored from a Bundle and saves it again.
package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

public class SavedStateRegistry {
    /**
     * Key under which the registry keeps its state inside the owner's Bundle.
     */
    public static final String KEY = "androidx.savedstate.SavedStateRegistry";

    public Lifecycle lifecycle;
    public Bundle restoredState;

    /**
     * Attaches the registry to its owner's lifecycle.
     */
    public void performAttach(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    /**
     * Restores the registry's state from savedState; null or a Bundle without it restores nothing.
     */
    public void performRestore(Bundle savedState) {
        restoredState = savedState == null ? null : savedState.getBundle(KEY);
    }

    /**
     * Saves the registry's state into outBundle.
     */
    public void performSave(Bundle outBundle) {
        if (restoredState != null) {
            outBundle.putBundle(KEY, new Bundle(restoredState));
        }
    }
}
