// Stand-in for the outside androidx.savedstate Recreator: the lifecycle observer made for a saved-state owner.
package androidx.savedstate;

import androidx.lifecycle.LifecycleObserver;

import app.savedstate.SavedStateOwner;

public final class Recreator implements LifecycleObserver {
    public final SavedStateOwner owner;

    public Recreator(SavedStateOwner owner) {
        this.owner = owner;
    }
}
