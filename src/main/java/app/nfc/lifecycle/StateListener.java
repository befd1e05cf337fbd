/*
 * Callback contract for start and stop events, each receiving the LifecycleOwner involved.
 */
package app.nfc.lifecycle;

import androidx.lifecycle.LifecycleOwner;

public interface StateListener {
   void onStart(LifecycleOwner owner);

   void onStop(LifecycleOwner owner);
}
