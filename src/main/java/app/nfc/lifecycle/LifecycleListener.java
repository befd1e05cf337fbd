/*
 * Callback contract for creation and destruction events, each receiving the LifecycleOwner
 * involved.
 */
package app.nfc.lifecycle;

import androidx.lifecycle.LifecycleOwner;

public interface LifecycleListener {
   void onCreate(LifecycleOwner owner);
   void onDestroy(LifecycleOwner owner);
}
