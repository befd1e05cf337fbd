package app.sequence;

import app.sequence.b_2;
import app.sequence.f_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import u1.l_2;

import v1.k_2;

public abstract class SequenceOperatorsKt extends f_2 {
    /**
     * Nothing runs here. transform is applied only as the result is iterated, once per element on
     * each pass.
     */
    public static b_2 map(b_2 sequence, l_2 transform) {
        k_2.e(sequence, "<this>");
        k_2.e(transform, "transform");
        return new TransformingSequence(sequence, transform);
    }

    /**
     * Drains the whole sequence into destination and returns that same collection. An endless
     * sequence never returns.
     */
    public static final Collection toCollection(b_2 sequence, Collection destination) {
        k_2.e(sequence, "<this>");
        k_2.e(destination, "destination");
        Iterator iterator = sequence.iterator();
        while (iterator.hasNext()) {
            destination.add(iterator.next());
        }
        return destination;
    }

    public static List toList(b_2 sequence) {
        k_2.e(sequence, "<this>");
        return m1.l_2.g(toMutableList(sequence));
    }

    public static final List toMutableList(b_2 sequence) {
        k_2.e(sequence, "<this>");
        return (List) toCollection(sequence, new ArrayList());
    }
}
