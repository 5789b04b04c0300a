/*
 * GroundBall with fixed arguments 5.0 and true, plus a constant code.
 */
package unnamed;

public final class DefaultCurve extends GroundBall {
  public final int code;

  public DefaultCurve(double radius, float lineWidth) {
    super(radius, 5.0, true, lineWidth);
    code = 25544;
  }
}
