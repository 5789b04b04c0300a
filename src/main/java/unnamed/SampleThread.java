/*
 * Searches a time span on a background thread for successive events of one body, chosen by
 * modelType, by repeatedly asking that body's model for the next event between the current time
 * and endValue. Each event can be filtered by topocentric altitude against maxAngle and by
 * illumination percentage, and accepted times are appended to the caller-supplied results list.
 * The outcome goes out only as Handler empty messages: 0 on completion, 4 when no model matches
 * the type, and 1, 3 or 5 for the three caught exception types. Times are in centuries, since the
 * one-hour step is converted by hoursToCenturies.
 */
package unnamed;

import android.os.Handler;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SampleThread extends Thread {
    /**
     * Shared with the creator; accepted event times are appended here as boxed Doubles from the
     * worker thread while run holds this object's lock.
     */
    public final ArrayList results;
    public final Handler handler;
    public final Double lowerLimit;
    public final Double upperLimit;
    public final double startValue;
    public final double endValue;
    public final boolean hasFlag;
    public final double latitude;
    public final double longitude;
    public final int modelType;
    public final boolean useCollector;
    public final double maxAngle;
    public final int targetPercent;
    public final boolean checkThreshold;

    /**
     * Set true when run starts and read after the loop, so clearing it from another thread stops
     * completion message 0 from being sent.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);

    public SampleThread(int modelType, boolean useCollector, double maxAngle, ArrayList results, TypedMessageHandler handler,
                        double startValue, double endValue, Double lowerLimit, Double upperLimit, boolean hasFlag,
                        double latitude, double longitude, boolean checkThreshold, int targetPercent) {
        this.results = results;
        this.handler = handler;
        this.lowerLimit = lowerLimit;
        this.upperLimit = upperLimit;
        this.startValue = startValue;
        this.endValue = endValue;
        this.hasFlag = hasFlag;
        this.latitude = latitude;
        this.longitude = longitude;
        this.modelType = modelType;
        this.useCollector = useCollector;
        this.maxAngle = maxAngle;
        this.targetPercent = targetPercent;
        this.checkThreshold = checkThreshold;
    }

    /**
     * Fills illumResult from the lunar model at the given time and accepts when the percentage,
     * capped at 100, lies within half a point of displayPercent, with the window clamped to
     * 0..100. Example: displayPercent 50 gives 49.5..50.5, so a fraction of 0.503 (50.3) passes
     * and 0.507 (50.7) fails; displayPercent 100 gives 99.5..100.
     */
    public static boolean matchesPercent(double anchorInput, MoonCalculator calc, CameraPosition illumResult, int displayPercent) {
        calc.fillIllumination(anchorInput, illumResult);
        float highLimit = Math.min((float) displayPercent + 0.5f, 100.0f);
        float lowLimit = Math.max((float) displayPercent - 0.5f, 0.0f);
        float percentVal = (float) Math.min(illumResult.fraction * 100.0, 100.0);
        return highLimit >= percentVal && lowLimit <= percentVal;
    }

    /**
     * Converts the time to terrestrial time via MJD and fills position from the static
     * SolarEphemeris routine, so the ephemeris argument is only null-checked. Observer latitude
     * and longitude go from degrees to radians for the topocentric reduction, and the event is
     * accepted when the resulting altitude, back in degrees, is below maxAngle.
     */
    public final boolean checkAngle(double time, Vector3 position, Vector32 topocentric, SolarEphemeris ephemeris) {
        double terrestrialTime = MoonTimeUtil.toTerrestrialTime(MoonTimeUtil.centuriesToMjd(time));
        ephemeris.getClass();
        SolarEphemeris.fillPosition(time, position);
        DialogUtils.computeTopocentric(position, terrestrialTime, this.latitude * 0.017453292519943295D, this.longitude * 0.017453292519943295D, topocentric);
        return topocentric.altitude * 57.29577951308232D < this.maxAngle;
    }

    @Override
    public final void run() {
        // Holding this object's monitor for the whole search makes any other code that
        // synchronizes on this thread wait until the results are complete.
        synchronized (this) {
            super.run();
            this.running.set(true);

            try {
                double current = this.startValue;
                SolarEphemeris sunModel = null;
                MoonCalculator moonModel = null;
                AbstractBodyModel bodyModel = null;
                CameraPosition illumination = null;
                SolarEphemeris angleEphemeris;
                Vector3 position;
                Vector32 topocentric;
                // Altitude-filter scratch objects are allocated once and reused for every event,
                // and only when that filter is on.
                if (this.useCollector) {
                    angleEphemeris = new SolarEphemeris();
                    position = new Vector3(0);
                    topocentric = new Vector32();
                } else {
                    angleEphemeris = null;
                    position = null;
                    topocentric = null;
                }

                if (this.checkThreshold) {
                    illumination = new CameraPosition();
                }

                // Type 1 selects the solar model, 0 the lunar model and 2 to 10 the planet
                // calculators; 4 has no case and falls to default, so it, negative values and
                // values above 10 all leave every model null.
                int type = this.modelType;
                if (type == 1) {
                    sunModel = new SolarEphemeris();
                } else if (type == 0) {
                    moonModel = new MoonCalculator();
                } else if (type > 1 && type <= 10) {
                    switch (type) {
                        case 2:
                            bodyModel = new MercuryCalculator();
                            break;
                        case 3:
                            bodyModel = new VenusCalculator();
                            break;
                        case 5:
                            bodyModel = new MarsEphemeris();
                            break;
                        case 6:
                            bodyModel = new JupiterCalculator();
                            break;
                        case 7:
                            bodyModel = new SaturnCalculator();
                            break;
                        case 8:
                            bodyModel = new UranusCalculator();
                            break;
                        case 9:
                            bodyModel = new NeptuneCalculator();
                            break;
                        case 10:
                            bodyModel = new PlutoCalculator();
                            break;
                        default:
                            break;
                    }
                }

                // No model for the requested body type
                if (sunModel == null && moonModel == null && bodyModel == null) {
                    this.handler.sendEmptyMessage(4);
                    return;
                }

                // Each pass asks for the first event between current and end; the loop stops when
                // current reaches end or the model finds none.
                while (true) {
                    double end = this.endValue;
                    if (!(current < end)) {
                        break;
                    }

                    Double event;
                    if (this.modelType == 1) {
                        event = sunModel.findEvent(current, end, this.lowerLimit, this.upperLimit, this.hasFlag, this.longitude, this.latitude);
                    } else if (this.modelType == 0) {
                        event = moonModel.computeRiseOrSetNear(current, end, this.lowerLimit, this.upperLimit, this.hasFlag, this.latitude, this.longitude);
                    } else {
                        event = bodyModel.findEvent(current, end, this.lowerLimit, this.upperLimit, this.hasFlag, this.latitude, this.longitude);
                    }

                    if (event == null) {
                        break;
                    }

                    // The filters run in order, altitude first, and the illumination check is
                    // skipped once the altitude check rejects the event.
                    boolean accepted = true;
                    if (this.useCollector) {
                        accepted = this.checkAngle(event, position, topocentric, angleEphemeris);
                    }

                    if (accepted && this.checkThreshold) {
                        accepted = matchesPercent(event, moonModel, illumination, this.targetPercent);
                    }

                    if (accepted) {
                        this.results.add(event);
                    }

                    // Continue searching one hour after the found event
                    current = event + MoonTimeUtil.hoursToCenturies(1.0D);
                }

                // When running was cleared from outside, no message is sent, but events already
                // added stay in the list.
                if (this.running.get()) {
                    this.handler.sendEmptyMessage(0);
                }
            } catch (CalcException2 e) {
                this.handler.sendEmptyMessage(1);
            } catch (CalcException e) {
                this.handler.sendEmptyMessage(3);
            } catch (AppException e) {
                this.handler.sendEmptyMessage(5);
            }
        }
    }
}
