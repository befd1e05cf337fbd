// Stand-in for the outside Kotlin runtime's intrinsics: the parameter null check.
package v1;

public abstract class k_2 {
    /**
     * Throws NullPointerException naming the parameter when value is null.
     */
    public static void e(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter " + name + " must not be null");
        }
    }
}
