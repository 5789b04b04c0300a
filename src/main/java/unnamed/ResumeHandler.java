/*
 * Holds one of three callbacks, chosen by kind, each returning the unit result. Kind 0 cancels a
 * handler with the cause, kind 1 clears the field behind STATE_UPDATER and then calls
 * release(null), and any other kind releases a permit pool.
 */
package unnamed;

public final class ResumeHandler implements TriFunction {
  public final int kind;
  public final Object target;

  /**
   * Always sets kind 1, and the token is not stored.
   */
  public ResumeHandler(CoroutineState target, ResumeToken token) {
    kind = 1;
    this.target = target;
  }

  @Override
  public final Object invoke(Object first, Object second, Object third) {
    int kindValue = kind;
    UnitResult unit = UnitResult.UNIT;
    Object target = this.target;
    switch (kindValue) {
      case 0:
        {
          // Each cast throws ClassCastException when its argument has a different type, so callers
          // must pass the types that the kind expects.
          CancelHandler handler = (CancelHandler) target;
          Throwable cause = (Throwable) first;
          Transform transform = (Transform) third;
          handler.cancel(cause);
          return unit;
        }
      case 1:
        {
          CoroutineState coroutineState = (CoroutineState) target;
          Throwable cause = (Throwable) first;
          UnitResult result = (UnitResult) second;
          Transform transform = (Transform) third;
          CoroutineState.STATE_UPDATER.set(coroutineState, null);
          coroutineState.release(null);
          return unit;
        }
      default:
        {
          PermitPool owner = (PermitPool) target;
          Throwable cause = (Throwable) first;
          UnitResult result = (UnitResult) second;
          Transform transform = (Transform) third;
          owner.release();
          return unit;
        }
    }
  }

  public ResumeHandler(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }
}
