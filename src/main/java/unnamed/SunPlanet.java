/*
 * Models the Sun as body kind 4. Its position is the negated solar ephemeris vector. getBody
 * builds an orbit state from a time-linear mean anomaly and rotates it into the output frame.
 */
package unnamed;

public class SunPlanet extends AbstractBodyModel {
  public SunPlanet() {
    kind = 4;
  }

  @Override
  public final Vector33 positionAt(double julianDate) {
    return Vector33.negate(new SolarEphemeris().positionAt(julianDate));
  }

  @Override
  public final double getScale() {
    // A fixed scale value for this body, independent of time.
    return 365.256363004;
  }

  @Override
  public final void fillBase(double julianDate, AngularValue data) {
  }

  @Override
  public final OrbitState getBody(double julianDate) throws CalcException {
    // The mean anomaly in degrees grows linearly with time and is multiplied by π/180 to give
    // radians.
    double meanAnomaly = ((julianDate - 0.0) * 35999.372 + 357.5256)
            * 0.017453292519943295;
    // The orbit state is computed with the fixed parameters 1.0 and 0.016709.
    OrbitState state = AppUtils.computeOrbitState(meanAnomaly, 1.0, 0.016709);
    TaggedHolder rotation = AppUtils.rotationInverse(
            MathUtils.evaluateAngle(julianDate, 1.397, 174.876, 0.017453292519943295), 0.0, -1.2555200507146411);
    // The same rotation is applied to both position and velocity so that they stay in one frame.
    state.position = Vector33.transform(rotation, (Vector33) state.position);
    state.velocity = Vector33.transform(rotation, (Vector33) state.velocity);
    return state;
  }
}
