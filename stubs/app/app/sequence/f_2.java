// Stand-in for the outside Kotlin runtime's base of the sequence operator functions.
package app.sequence;

public abstract class f_2 {
}
