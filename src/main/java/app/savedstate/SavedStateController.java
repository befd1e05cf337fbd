/*
 * Connects a SavedStateOwner to a new SavedStateRegistry and drives that registry through attach,
 * restore and save. performAttach must run while the owner's lifecycle is still INITIALIZED; it
 * adds a Recreator observer and attaches the registry. performRestore attaches first if needed,
 * then restores only while the lifecycle is below STARTED. saveState writes the registry's state
 * into a given bundle.
 */
package app.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SavedStateController {
    public static final Factory factory = new Factory(null);
    public final SavedStateOwner owner;
    public final SavedStateRegistry registry;
    /**
     * Becomes true once performAttach has run; performRestore checks it so attaching happens only
     * when it has not happened yet.
     */
    public boolean restored;

    public static final class Factory {
        public Factory() {
        }

        public final SavedStateController create(SavedStateOwner savedStateOwner) {
            Intrinsics.checkNotNullParameter(savedStateOwner, "owner");
            return new SavedStateController(savedStateOwner, null);
        }

        /**
         * The marker argument is ignored; this only delegates.
         */
        public Factory(DefaultConstructorMarker marker) {
            this();
        }
    }

    public SavedStateController(SavedStateOwner savedStateOwner) {
        this.owner = savedStateOwner;
        this.registry = new SavedStateRegistry();
    }

    public static final SavedStateController create(SavedStateOwner savedStateOwner) {
        return factory.create(savedStateOwner);
    }

    public final SavedStateRegistry getRegistry() {
        return this.registry;
    }

    public final void performAttach() {
        Lifecycle lifecycle = this.owner.getLifecycle();
        // Any other state, for example CREATED, throws before an observer is added, so the
        // controller stays unattached.
        if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        }
        lifecycle.addObserver(new Recreator(this.owner));
        this.registry.performAttach(lifecycle);
        this.restored = true;
    }

    public final void performRestore(Bundle bundle) {
        if (!this.restored) {
            // If the lifecycle has already left INITIALIZED, this attach throws before the restore
            // check below is reached.
            performAttach();
        }
        Lifecycle lifecycle = this.owner.getLifecycle();
        // DESTROYED, INITIALIZED and CREATED are below STARTED and restore; for example RESUMED
        // reaches the throw instead.
        if (!lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            this.registry.performRestore(bundle);
            return;
        }
        throw new IllegalStateException("performRestore cannot be called when owner is " + lifecycle.getCurrentState());
    }

    public final void saveState(Bundle bundle) {
        // A null bundle throws here before the registry is touched.
        Intrinsics.checkNotNullParameter(bundle, "outBundle");
        this.registry.performSave(bundle);
    }

    public SavedStateController(SavedStateOwner savedStateOwner, DefaultConstructorMarker marker) {
        this(savedStateOwner);
    }
}
