package app.sequence;

import app.sequence.b_2;

import java.util.Iterator;

import u1.l_2;

import v1.k_2;

/**
 * Lazy mapped view. Each next() applies transformer to the next source element, and results are
 * not cached.
 */
public final class TransformingSequence implements b_2 {
    public final b_2 sequence;
    public final l_2 transformer;

    public TransformingSequence(b_2 sequence, l_2 transformer) {
        k_2.e(sequence, "sequence");
        k_2.e(transformer, "transformer");
        this.sequence = sequence;
        this.transformer = transformer;
    }

    // Accessors used by the iterator below.
    public static final b_2 getSequence(TransformingSequence transformingSequence) {
        return transformingSequence.sequence;
    }

    public static final l_2 getTransformer(TransformingSequence transformingSequence) {
        return transformingSequence.transformer;
    }

    @Override
    public Iterator iterator() {
        return new Iterator() {
            // Each iterator() call starts a new pass over the underlying sequence.
            public final Iterator source = TransformingSequence.getSequence(TransformingSequence.this).iterator();

            @Override
            public boolean hasNext() {
                return source.hasNext();
            }

            @Override
            public Object next() {
                return TransformingSequence.getTransformer(TransformingSequence.this).o(source.next());
            }

            @Override
            public void remove() {
                // Removal is refused even when the source iterator supports it.
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        };
    }
}
