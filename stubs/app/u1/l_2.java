// Stand-in for the outside Kotlin runtime's one-argument function type.
package u1;

public interface l_2 {
    /**
     * Applies the function to x.
     */
    Object o(Object x);
}
