package app.nfc.lifecycle;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

/**
 * Builds the intent of the parent activity the manifest names for an activity: its
 * android:parentActivityName, or else its PARENT_ACTIVITY meta-data entry.
 */
public abstract class ParentIntentResolver {
   public static final String PARENT_ACTIVITY = "android.support.PARENT_ACTIVITY";

   /**
    * Null when the activity names no parent.
    */
   public static Intent fromActivity(Activity activity) {
      try {
         return fromComponent(activity, activity.getComponentName());
      } catch (PackageManager.NameNotFoundException e) {
         throw new IllegalArgumentException(e);
      }
   }

   /**
    * Null when the component names no parent; NameNotFoundException when the manifest does not
    * hold the component.
    */
   public static Intent fromComponent(Context context, ComponentName component)
         throws PackageManager.NameNotFoundException {
      ActivityInfo info = context.getPackageManager().getActivityInfo(component, PackageManager.GET_META_DATA);
      String parentName = info.parentActivityName;
      if (parentName == null && info.metaData != null) {
         parentName = info.metaData.getString(PARENT_ACTIVITY);
      }
      if (parentName == null) {
         return null;
      }
      return new Intent().setComponent(new ComponentName(component.getPackageName(), parentName));
   }
}
