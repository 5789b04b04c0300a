/*
 * Continuation that stores the resumed result, marks the label and re-enters
 * DialogUtils.resumeBody with itself.
 */
package unnamed;

import java.io.Serializable;
import java.util.Iterator;

public final class SuspendContinuation extends BaseContinuation {
  public Object result;
  public Iterator iterator;
  public Serializable input;
  public int label;

  @Override
  public final Object invokeSuspend(final Object result) {
    this.result = result;
    // -Integer.MIN_VALUE overflows back to Integer.MIN_VALUE, so this sets only the sign bit.
    this.label |= -Integer.MIN_VALUE;
    return DialogUtils.resumeBody(null, null, this);
  }
  public SuspendContinuation(final PlanetSink sink) {
    super(sink);
  }
}
