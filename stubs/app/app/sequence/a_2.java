// Stand-in for the outside Kotlin runtime's once-only sequence: the wrapped sequence may be iterated a single time.
package app.sequence;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class a_2 implements b_2 {
    public final AtomicReference<b_2> sequence;

    public a_2(b_2 sequence) {
        this.sequence = new AtomicReference<>(sequence);
    }

    @Override
    public Iterator iterator() {
        b_2 source = sequence.getAndSet(null);
        if (source == null) {
            throw new IllegalStateException("This sequence may be iterated only once");
        }
        return source.iterator();
    }
}
