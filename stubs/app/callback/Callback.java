// Stand-in for the outside callback Callback: the owner handed to lifecycle and state listeners.
package callback;

public interface Callback {
}
