/*
 * Exposes the binder of a JobIntentService compat engine through a static helper that delegates to
 * compatGetBinder.
 */
package app.nfc.lifecycle;

import android.os.IBinder;

import androidx.core.app.JobIntentService;

public abstract class BinderHelper {

   public static IBinder unwrapBinder(JobIntentService.CompatJobEngine binderSource) {
      return binderSource.compatGetBinder();
   }
}
