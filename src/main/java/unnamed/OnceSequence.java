/*
 * Wraps a sequence so that it can be iterated at most once, even from several threads.
 * getAndSet(null) hands the source to exactly one caller.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class OnceSequence implements ItemSequence {

    public final AtomicReference sourceRef;

    public OnceSequence(IteratorIterable sequence) {
        this.sourceRef = new AtomicReference(sequence);
    }

    @Override
    public final Iterator iterator() {
        ItemSequence sequence = (ItemSequence) this.sourceRef.getAndSet(null);
        if (sequence != null) {
            return sequence.iterator();
        }
        // Later calls find null and report through ExpressionLogger.fail. If that call returns,
        // the result is null.
        ExpressionLogger.fail("This sequence can be consumed only once.");
        return null;
    }
}
