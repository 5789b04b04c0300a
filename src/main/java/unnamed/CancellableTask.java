/*
 * A task result that can be cancelled with an exception and reports whether it has completed.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public interface CancellableTask extends Result {
    void cancelWith(CancellationException cancellationException);

    boolean isCompleted();
}
