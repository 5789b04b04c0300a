package unnamed;

/**
 * Always passes 5.0 and true to GroundBall. code is fixed at 25544.
 */
public final class DefaultCurve extends GroundBall {
  public final int code;

  public DefaultCurve(double n, float f) {
    super(n, 5.0, true, f);
    code = 25544;
  }
}
