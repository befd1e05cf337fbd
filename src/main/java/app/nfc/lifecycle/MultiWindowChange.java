/*
 * Immutable value holding whether multi-window mode is active, plus an optional new Configuration.
 */
package app.nfc.lifecycle;

import android.content.res.Configuration;

public final class MultiWindowChange {
   public final boolean inMultiWindowMode;
   public final Configuration newConfig;

   /**
    * Leaves newConfig null, so readers of that field must handle the case where no configuration
    * was given.
    */
   public MultiWindowChange(boolean inMultiMode) {
      inMultiWindowMode = inMultiMode;
      newConfig = null;
   }

   public boolean isInMultiWindowMode() {
      return inMultiWindowMode;
   }

   public MultiWindowChange(boolean inMultiMode, Configuration config) {
      inMultiWindowMode = inMultiMode;
      newConfig = config;
   }
}
