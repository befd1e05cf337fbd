/*
 * Lazily applies a function to each element of another sequence. Every iterator() call opens a new
 * iterator on the wrapped sequence and returns an iterator that calls the transformer only as
 * next() is called. Nothing is cached, so each pass runs the function again on every element
 * taken, and removal is refused.
 */
package app.sequence;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

public final class TransformingSequence implements Sequence {
    public final Sequence sequence;
    public final Function1 transformer;

    public TransformingSequence(Sequence sequence, Function1 transformer) {
        Intrinsics.checkNotNullParameter(sequence, "sequence");
        Intrinsics.checkNotNullParameter(transformer, "transformer");
        this.sequence = sequence;
        this.transformer = transformer;
    }

    // Accessors used by the iterator below.
    public static final Sequence getSequence(TransformingSequence transformingSequence) {
        return transformingSequence.sequence;
    }

    public static final Function1 getTransformer(TransformingSequence transformingSequence) {
        return transformingSequence.transformer;
    }

    @Override
    public Iterator iterator() {
        return new Iterator() {
            // The source iterator is opened once per iterator() call, so two iterators over this
            // sequence advance independently whenever the wrapped sequence allows more than one
            // pass.
            public final Iterator source = TransformingSequence.getSequence(TransformingSequence.this).iterator();

            @Override
            public boolean hasNext() {
                return source.hasNext();
            }

            @Override
            public Object next() {
                // Transforming in next() rather than hasNext() keeps calls equal to elements
                // taken; taking two of five elements calls the function twice, and hasNext never
                // calls it.
                return TransformingSequence.getTransformer(TransformingSequence.this).invoke(source.next());
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        };
    }
}
