package app.common;

/**
 * Holds the last range (a DateDifference) given to add(), so a caller can read it back with get().
 */
public class RangeTracker {
    public Object range;

    public void add(Object range) {
        this.range = range;
    }

    public Object get() {
        return range;
    }
}
