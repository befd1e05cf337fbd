// Stand-in for the outside Kotlin runtime's Sequence: elements given by iterator(), lazily.
package app.sequence;

import java.util.Iterator;

public interface b_2 {
    Iterator iterator();
}
