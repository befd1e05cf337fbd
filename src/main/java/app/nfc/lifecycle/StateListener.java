package app.nfc.lifecycle;

import callback.Callback;

/**
 * Start and stop callbacks, each given the owner whose state changed.
 */
public interface StateListener {
   void onStart(Callback owner);

   void onStop(Callback owner);
}
