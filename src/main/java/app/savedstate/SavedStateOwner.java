/*
 * Describes a lifecycle owner that also exposes a SavedStateRegistry, the owner type
 * SavedStateController attaches to.
 */
package app.savedstate;

import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

public interface SavedStateOwner extends LifecycleOwner {
    SavedStateRegistry getSavedStateRegistry();
}
