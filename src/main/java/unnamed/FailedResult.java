/*
 * Holds the non-null Throwable that made a future fail; the constructor rejects null with
 * NullPointerException.
 */
package unnamed;

import java.util.Objects;

public final class FailedResult {
   public final Throwable cause;

   static {
      FailureCause failure = new FailureCause(0, "Failure occurred while trying to finish a future.");
      new FailedResult(failure);
   }

   public FailedResult(Throwable cause) {
      boolean enabled = FutureBase.enabled;
      Objects.requireNonNull(cause);
      this.cause = cause;
   }
}
