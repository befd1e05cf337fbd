package app.savedstate;

import android.view.View;

import v1.k_2;

public abstract class ViewTreeOwnerKt {
    public static final void setViewTreeSavedStateOwner(View view, SavedStateOwner savedStateOwner) {
        k_2.e(view, "<this>");
        // Stores the owner as a tag on this view. Passing null clears the tag.
        view.setTag(ViewTreeIds.view_tree_saved_state_registry_owner, savedStateOwner);
    }
}
