package app.sequence;

import app.sequence.a_2;
import app.sequence.b_2;
import app.sequence.d_2;

import java.util.Iterator;

import v1.k_2;

public abstract class SequenceBuildersKt extends d_2 {
    public static b_2 asSequence(Iterator source) {
        k_2.e(source, "<this>");
        // Every iterator() call returns the same source iterator, so elements come out only on the
        // first pass.
        return constrainOnce(new b_2() {
            @Override
            public Iterator iterator() {
                return source;
            }
        });
    }

    public static final b_2 constrainOnce(b_2 sequence) {
        k_2.e(sequence, "<this>");
        // Sequences that are already a_2 are returned unchanged, so the wrapping is never doubled.
        return sequence instanceof a_2 ? sequence : new a_2(sequence);
    }
}
