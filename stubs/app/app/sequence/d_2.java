// Stand-in for the outside Kotlin runtime's base of the sequence builder functions.
package app.sequence;

public abstract class d_2 {
}
