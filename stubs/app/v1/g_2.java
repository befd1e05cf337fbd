// Stand-in for the outside Kotlin runtime's constructor marker: a type only, passed as null.
package v1;

public final class g_2 {
    private g_2() {
    }
}
