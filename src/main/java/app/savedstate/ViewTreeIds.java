/*
 * Holds the int key under which ViewTreeOwnerKt stores a SavedStateOwner as a view tag.
 */
package app.savedstate;

public abstract class ViewTreeIds {
    public static final int view_tree_saved_state_registry_owner = 0x7f0901f0;
}
