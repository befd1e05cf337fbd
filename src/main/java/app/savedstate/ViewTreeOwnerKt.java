/*
 * Stores a SavedStateOwner on a view as a keyed tag under ViewTreeIds, so code holding the view
 * can read the owner back by that key. Only the view is null-checked; passing a null owner stores
 * null under the key.
 */
package app.savedstate;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public abstract class ViewTreeOwnerKt {
    public static final void setViewTreeSavedStateOwner(View view, SavedStateOwner savedStateOwner) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        view.setTag(ViewTreeIds.view_tree_saved_state_registry_owner, savedStateOwner);
    }
}
