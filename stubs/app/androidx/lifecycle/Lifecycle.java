// Stand-in for the outside androidx.lifecycle Lifecycle: an owner's current state and its observers.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class Lifecycle {
    public enum State {
        DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED;

        public boolean isAtLeast(State state) {
            return compareTo(state) >= 0;
        }
    }

    public State currentState = State.INITIALIZED;
    public final List<Object> observers = new ArrayList<>();

    public State getCurrentState() {
        return currentState;
    }

    /**
     * Adds an observer of this lifecycle.
     */
    public void a(Object observer) {
        observers.add(observer);
    }
}
