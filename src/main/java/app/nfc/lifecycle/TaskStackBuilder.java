/*
 * Builds an ordered list of intents that forms a synthetic back stack, then launches the list as a
 * new task. Callers add intents directly or through addParentStack. addParentStack resolves an
 * activity's parent intent, and addParentStacks then walks that parent's own ancestors, inserting
 * each one ahead of it so the list runs from the root down. startActivitiesWithOptions turns the
 * list into an array and flags the first entry to start a fresh task on top of home. When
 * ActivityStarter reports failure, it launches only the last intent instead. At least one intent
 * must be added before starting.
 */
package app.nfc.lifecycle;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import compat.ActivityStarter;

import java.util.ArrayList;
import java.util.Iterator;

public final class TaskStackBuilder implements Iterable {
   public final ArrayList intents = new ArrayList();
   public final Context context;

   public TaskStackBuilder(Context context) {
      this.context = context;
   }

   public static TaskStackBuilder create(Context context) {
      return new TaskStackBuilder(context);
   }

   public TaskStackBuilder addIntent(Intent intent) {
      this.intents.add(intent);
      return this;
   }

   /**
    * Tries the activity's own ParentActivity hook first, then ParentIntentResolver; when neither
    * yields an intent, the stack is left unchanged.
    */
   public TaskStackBuilder addParentStack(Activity activity) {
      Intent parentIntent = null;
      if (activity instanceof ParentActivity) {
         parentIntent = ((ParentActivity) activity).getParentActivityIntent();
      }

      if (parentIntent == null) {
         parentIntent = ParentIntentResolver.fromActivity(activity);
      }

      if (parentIntent != null) {
         ComponentName component = parentIntent.getComponent();
         ComponentName target = component;
         // A parent intent without an explicit component is resolved through the package manager,
         // so that its ancestors can still be looked up.
         if (component == null) {
            target = parentIntent.resolveActivity(this.context.getPackageManager());
         }

         this.addParentStacks(target);
         this.addIntent(parentIntent);
      }

      return this;
   }

   public TaskStackBuilder addParentStacks(ComponentName name) {
      // Every ancestor is inserted at this same fixed index, so each higher parent lands before
      // the one found just before it. For example, with list [x], grandparent G and root R, the
      // walk gives [x, G], then [x, R, G], and addParentStack then appends the parent to give [x,
      // R, G, P].
      int insertAt = this.intents.size();
      Context currentContext = this.context;
      ComponentName current = name;

      // walk up the parent chain, inserting each parent before the ones already added
      while (true) {
         Intent parent;
         try {
            parent = ParentIntentResolver.fromComponent(currentContext, current);
         } catch (PackageManager.NameNotFoundException e) {
            Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
            // A component that cannot be found is reported as an invalid argument rather than
            // quietly ending the chain.
            throw new IllegalArgumentException(e);
         }

         // A null result means the current component declares no parent, which ends the walk.
         if (parent == null) {
            break;
         }

         this.intents.add(insertAt, parent);
         currentContext = this.context;
         current = parent.getComponent();
      }

      return this;
   }

   public void startActivities() {
      this.startActivitiesWithOptions(null);
   }

   public void startActivitiesWithOptions(Bundle options) {
      if (this.intents.isEmpty()) {
         throw new IllegalStateException("No intents added to TaskStackBuilder; cannot startActivities");
      } else {
         Intent[] stack = (Intent[]) this.intents.toArray(new Intent[0]);
         // Copies the first intent before adding flags, so the intent stored in the list stays
         // unchanged.
         stack[0] = new Intent(stack[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
               | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
         // If the batch launch fails, only the topmost intent is started, in a new task.
         if (!ActivityStarter.startActivities(this.context, stack, options)) {
            Intent top = new Intent(stack[stack.length - 1]);
            top.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(top);
         }

      }
   }

   @Override
   public Iterator iterator() {
      return this.intents.iterator();
   }

   public interface ParentActivity {
      Intent getParentActivityIntent();
   }
}
