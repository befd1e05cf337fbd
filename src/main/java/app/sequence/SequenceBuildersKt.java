/*
 * Turns an iterator into a Sequence that can be walked only once. The anonymous sequence returns
 * the same iterator on every call, and constrainOnce wraps it in ConstrainedOnceSequence so a
 * second iterator() call throws instead of handing out an already exhausted iterator.
 */
package app.sequence;

import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.ConstrainedOnceSequence;
import kotlin.sequences.Sequence;

public abstract class SequenceBuildersKt {
    public static Sequence asSequence(Iterator source) {
        Intrinsics.checkNotNullParameter(source, "<this>");
        return constrainOnce(new Sequence() {
            @Override
            public Iterator iterator() {
                return source;
            }
        });
    }

    public static final Sequence constrainOnce(Sequence sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        // Sequences that are already ConstrainedOnceSequence are returned unchanged, so the wrapping
        // is never doubled.
        return sequence instanceof ConstrainedOnceSequence ? sequence : new ConstrainedOnceSequence(sequence);
    }
}
