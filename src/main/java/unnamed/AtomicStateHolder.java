/*
 * Holds a lock plus volatile initializer and state slots. The first constructor fills all three
 * and registers an ErrorReporter on the provider; the second sets only the lock.
 */
package unnamed;

import java.util.ArrayList;

public final class AtomicStateHolder {
  public final Object lock;
  public volatile Object initializers;
  public volatile Object state;

  public AtomicStateHolder(LazyProvider initialState) {
    InitialValue initialValue = new InitialValue(14);
    StateMarker stateMarker = new StateMarker(2);
    this.initializers = initialValue;
    this.lock = new ArrayList<>();
    this.state = stateMarker;
    initialState.addInitializer(new ErrorReporter(this));
  }

  public AtomicStateHolder(LockHolder otherLock) {
    this.lock = otherLock;
  }
}
