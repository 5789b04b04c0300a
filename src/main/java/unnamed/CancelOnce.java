/*
 * Cancellation node that passes the first onCancel cause to its handler; a compare-and-set on the
 * volatile flag makes later or concurrent calls do nothing.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class CancelOnce extends CancellationNode {

  /**
   * The updater finds the field by its exact name through reflection, so renaming the field breaks
   * class initialization.
   */
  public static final AtomicIntegerFieldUpdater<CancelOnce> invokedUpdater =
      AtomicIntegerFieldUpdater.newUpdater(CancelOnce.class, "_invoked$volatile");

  public final CancelHandler handler;

  // Updated through invokedUpdater so that the handler runs only once
  private volatile int _invoked$volatile = 0;

  public CancelOnce(CancelHandler handler) {
    this.handler = handler;
  }

  @Override
  public final void onCancel(Throwable cause) {
    if (CancelOnce.invokedUpdater.compareAndSet(this, 0, 1)) handler.handle(cause);
  }

  @Override
  public final boolean isCancellable() {
    return true;
  }
}
