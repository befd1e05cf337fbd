package app.nfc.lifecycle;

import callback.Callback;

/**
 * Create and destroy callbacks, each given the owner that changed.
 */
public interface LifecycleListener {
   void onCreate(Callback owner);
   void onDestroy(Callback owner);
}
