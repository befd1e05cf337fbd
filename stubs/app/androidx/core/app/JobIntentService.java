// Stand-in for the outside androidx.core.app JobIntentService: a service whose engine hands out its binder.
package androidx.core.app;

import android.app.Service;
import android.os.IBinder;

public abstract class JobIntentService extends Service {
    /**
     * The service's work engine, which gives the binder clients bind to.
     */
    public interface CompatJobEngine {
        IBinder compatGetBinder();
    }
}
