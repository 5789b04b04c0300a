package unnamed;

import android.os.Handler;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The condition search of AstroCalcCondActivity. Between tStart and tEnd (Julian centuries of
 * dynamical time from J2000) it finds the moments when the body (planet code as
 * DateUtils.getPlanetCode gives it: 0 Moon, 1 Sun, 2.. planets) reaches the azimuth limit, or,
 * without an azimuth, rises through the altitude limit; a moment counts when the other conditions
 * hold too: altitude at least the limit, the Sun below sunDownAlt (degrees), the Moon at least
 * illuminationPrc percent lit. The moments (centuries) go into results; at the end handler gets
 * what 0 (done), 1 (a position could not be computed) or 3 (a crossing did not converge).
 * Clearing running stops the search without a message.
 */
public final class SearchThread extends Thread {
    /** Coarse step: ten minutes, in centuries. */
    public static final double STEP = 10.0 / 1440.0 / 36525.0;
    public static final int MAX_RESULTS = 500;

    public final AtomicBoolean running = new AtomicBoolean(true);
    public final int planet;
    public final boolean sunDown;
    public final double sunDownAlt;
    public final ArrayList results;
    public final Handler handler;
    public final double tStart;
    public final double tEnd;
    public final Double altitudeLimit;
    public final Double azimuthLimit;
    public final boolean risingOnly;
    public final double latitude;
    public final double longitude;
    public final boolean phaseCondition;
    public final int illuminationPrc;

    private final Object body;
    private final ConjunctionParams sun = new ConjunctionParams();
    private final Vector3 position = new Vector3();
    private final Vector3 sunPosition = new Vector3();
    private final Vector3 topocentric = new Vector3();
    private final Vector32 horizontal = new Vector32();

    public SearchThread(int planet, boolean sunDown, double sunDownAlt, ArrayList results, Handler handler,
                        double tStart, double tEnd, Double altitudeLimit, Double azimuthLimit, boolean risingOnly,
                        double latitude, double longitude, boolean phaseCondition, int illuminationPrc) {
        this.planet = planet;
        this.sunDown = sunDown;
        this.sunDownAlt = sunDownAlt;
        this.results = results;
        this.handler = handler;
        this.tStart = tStart;
        this.tEnd = tEnd;
        this.altitudeLimit = altitudeLimit;
        this.azimuthLimit = azimuthLimit;
        this.risingOnly = risingOnly;
        this.latitude = latitude;
        this.longitude = longitude;
        this.phaseCondition = phaseCondition;
        this.illuminationPrc = illuminationPrc;
        switch (planet) {
            case 0: body = new MoonCalc(); break;
            case 1: body = sun; break;
            case 2: body = new MercuryBody(); break;
            case 3: body = new VenusBody(); break;
            case 5: body = new MarsBody(); break;
            case 6: body = new JupiterBody(); break;
            case 7: body = new SaturnBody(); break;
            case 8: body = new UranusBody(); break;
            case 9: body = new NeptuneBody(); break;
            default: body = new PlutoBody(); break;
        }
    }

    /** Equatorial position of the body at t into out. */
    private void positionAt(double t, Vector3 out) throws CalcException, CalcException2 {
        if (body instanceof MoonCalc) {
            ((MoonCalc) body).computePosition(t, out);
        } else if (body instanceof ConjunctionParams) {
            ((ConjunctionParams) body).computePosition(t, out, false);
        } else {
            ((Planet) body).computePosition(t, out);
        }
    }

    /**
     * Horizontal position (degrees, the altitude with the refraction) of the equatorial position pos
     * at t, seen from the observer's place (with the parallax) as the result list shows it; without
     * refracted only the altitude, in degrees, before the refraction (the Sun's against sunDownAlt).
     */
    private Vector32 horizontalOf(Vector3 pos, double t, boolean refracted) {
        double mjd = AstroUtils.toUniversalTime(AstroUtils.centuriesToMjd(t));
        DialogUtils.transform(pos, topocentric, Math.toRadians(latitude), Math.toRadians(longitude), pos.distance, mjd);
        DialogUtils.toHorizontal(topocentric, mjd, Math.toRadians(latitude), Math.toRadians(longitude), horizontal);
        if (refracted) {
            DialogUtils.normalizeAxes(horizontal);
        } else {
            horizontal.altitude = Math.toDegrees(horizontal.altitude);
        }
        return horizontal;
    }

    /** The searched quantity in degrees: azimuth minus its limit in (-180, 180], or altitude minus its limit. */
    private double valueAt(double t) throws CalcException, CalcException2 {
        positionAt(t, position);
        Vector32 h = horizontalOf(position, t, true);
        if (azimuthLimit != null) {
            double d = h.azimuth - azimuthLimit;
            d = ((d % 360.0) + 540.0) % 360.0 - 180.0;
            return d;
        }
        return h.altitude - (altitudeLimit == null ? 0.0 : altitudeLimit);
    }

    /** Whether the other conditions hold at t. */
    private boolean conditionsHold(double t) throws CalcException, CalcException2 {
        positionAt(t, position);
        double altitude = horizontalOf(position, t, true).altitude;
        if (azimuthLimit != null && altitudeLimit != null && altitude < altitudeLimit) {
            return false;
        }
        if (sunDown || phaseCondition) {
            sun.computePosition(t, sunPosition);
        }
        if (sunDown && horizontalOf(sunPosition, t, false).altitude >= sunDownAlt) {
            return false;
        }
        if (phaseCondition) {
            double cosElongation = Math.sin(position.declination) * Math.sin(sunPosition.declination)
                    + Math.cos(position.declination) * Math.cos(sunPosition.declination)
                    * Math.cos(position.rightAscension - sunPosition.rightAscension);
            double lit = (1.0 - cosElongation) / 2.0 * 100.0;
            return lit >= illuminationPrc;
        }
        return true;
    }

    @Override
    public void run() {
        int what = 0;
        try {
            double t0 = tStart;
            double v0 = valueAt(t0);
            while (running.get() && t0 < tEnd && results.size() < MAX_RESULTS) {
                double t1 = Math.min(t0 + STEP, tEnd);
                double v1 = valueAt(t1);
                // an upward crossing of zero; a jump of the azimuth difference across +-180 is not one
                if (v0 < 0 && v1 >= 0 && v1 - v0 < 90.0) {
                    double a = t0, b = t1, va = v0;
                    int i = 0;
                    // bisection to about a second
                    while (b - a > 1.0 / 86400.0 / 36525.0) {
                        if (++i > 60) {
                            throw new IllegalStateException("no convergence");
                        }
                        double m = (a + b) / 2;
                        double vm = valueAt(m);
                        if ((vm < 0) == (va < 0)) {
                            a = m;
                            va = vm;
                        } else {
                            b = m;
                        }
                    }
                    if (conditionsHold(b)) {
                        results.add(b);
                    }
                }
                t0 = t1;
                v0 = v1;
            }
        } catch (CalcException | CalcException2 e) {
            what = 1;
        } catch (IllegalStateException e) {
            what = 3;
        }
        if (running.get()) {
            handler.sendEmptyMessage(what);
        }
    }
}
