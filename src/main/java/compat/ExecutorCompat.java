package compat;

import android.os.Handler;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * Helpers for creating {@link java.util.concurrent.Executor} instances.
 */
public abstract class ExecutorCompat {
    /**
     * Creates an {@link Executor} that uses a {@link Handler} to execute submitted {@link Runnable}
     * instances.
     *
     * @param handler Handler used to execute submitted {@link Runnable}
     * @return An {@link Executor} using the passed in handler.
     */
    public static Executor fromHandler(Handler handler) {
        return new HandlerExecutor(handler);
    }

    public static class HandlerExecutor implements Executor {
        public final Handler handler;

        public HandlerExecutor(Handler handler) {
            this.handler = Objects.requireNonNull(handler);
        }

        @Override
        public void execute(Runnable command) {
            if (!handler.post(Objects.requireNonNull(command))) {
                throw new RejectedExecutionException(handler + " is shutting down");
            }
        }
    }
}
