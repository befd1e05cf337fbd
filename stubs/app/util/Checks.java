// Stand-in for the outside util Checks: argument checks.
package util;

public abstract class Checks {
    /**
     * Returns value, or throws NullPointerException when it is null.
     */
    public static <T> T requireNonNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
