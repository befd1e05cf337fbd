/*
 * Null-safe emptiness check that returns true for null or zero-length sequences.
 */
package text;

public abstract class StringUtils {

    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }
}
