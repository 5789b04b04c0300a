/*
 * A result state that holds the cause it closed with. Two instances are equal when their causes
 * are equal, and a null cause is allowed and hashes to 0.
 */
package unnamed;

public final class ClosedFailure extends ResultState {
  public final Throwable cause;

  public ClosedFailure(Throwable cause) {
    this.cause = cause;
  }

  @Override
  public final boolean equals(Object o) {
    if (o instanceof ClosedFailure) {
      Throwable other = ((ClosedFailure) o).cause;
      if (ViewUtils.objectsEqual(this.cause, other)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
    Throwable cause = this.cause;
    if (cause != null) {
      return cause.hashCode();
    }
    return 0;
  }

  @Override
  public final String toString() {
    return "Closed(" + cause + ")";
  }
}
