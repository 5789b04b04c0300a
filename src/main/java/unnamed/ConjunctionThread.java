package unnamed;

import android.os.Handler;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Searches a year for the close approaches of each planet pair: the geocentric angular separation
 * is sampled every half day, each local minimum below the chosen limit
 * (AppUtils.maxAngularSeparation degrees) is refined by golden-section search, and the result goes
 * into the month row (EventGroup) of its local date, in time order. Sends message 0 to the handler
 * when done, 1 when stopped or failed. Clearing running stops it.
 */
public class ConjunctionThread extends Thread {
    private static final double STEP = 0.5 / 36525.0;

    public final Handler handler;
    public final ArrayList pairs;
    public final ArrayList dateItems;
    public final double firstJD;
    public final double lastJD;
    public final ConjunctionParams params;
    public final EphemerisCache cache;
    public final AtomicBoolean running = new AtomicBoolean(true);

    private final Vector3 pos1 = new Vector3(0);
    private final Vector3 pos2 = new Vector3(0);

    public ConjunctionThread(Handler handler, ArrayList pairs, ArrayList dateItems, double firstJD, double lastJD,
                             ConjunctionParams params, EphemerisCache cache) {
        this.handler = handler;
        this.pairs = pairs;
        this.dateItems = dateItems;
        this.firstJD = firstJD;
        this.lastJD = lastJD;
        this.params = params;
        this.cache = cache;
    }

    /** Angular separation in degrees of the two bodies at t (Julian centuries). */
    private double separation(PlanetPair pair, double t) throws CalcException, CalcException2 {
        pair.first.computeEclipticPosition(t, pos1);
        pair.second.computeEclipticPosition(t, pos2);
        double cos = Math.sin(pos1.latitude) * Math.sin(pos2.latitude)
                + Math.cos(pos1.latitude) * Math.cos(pos2.latitude) * Math.cos(pos1.longitude - pos2.longitude);
        return Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, cos))));
    }

    @Override
    public void run() {
        int what = 0;
        try {
            double start = AstroUtils.toJulianDate(firstJD);
            double end = AstroUtils.toJulianDate(lastJD);
            double limit = AppUtils.maxAngularSeparation;
            for (Object item : pairs) {
                PlanetPair pair = (PlanetPair) item;
                double t0 = start - STEP;
                double s0 = separation(pair, t0);
                double t1 = start;
                double s1 = separation(pair, t1);
                while (t1 < end) {
                    if (!running.get()) {
                        handler.sendEmptyMessage(1);
                        return;
                    }
                    double t2 = t1 + STEP;
                    double s2 = separation(pair, t2);
                    if (s1 <= s0 && s1 < s2 && s1 < limit + 1.0) {
                        addMinimum(pair, t0, t2, limit);
                    }
                    t0 = t1;
                    s0 = s1;
                    t1 = t2;
                    s1 = s2;
                }
            }
        } catch (CalcException | CalcException2 e) {
            what = 1;
        }
        handler.sendEmptyMessage(what);
    }

    /** Golden-section search for the least separation in [a, b]; kept when under the limit and in the year. */
    private void addMinimum(PlanetPair pair, double a, double b, double limit) throws CalcException, CalcException2 {
        final double g = (Math.sqrt(5.0) - 1.0) / 2.0;
        double c = b - g * (b - a);
        double d = a + g * (b - a);
        double fc = separation(pair, c);
        double fd = separation(pair, d);
        while (b - a > 1.0 / (36525.0 * 1440.0)) {
            if (fc < fd) {
                b = d;
                d = c;
                fd = fc;
                c = b - g * (b - a);
                fc = separation(pair, c);
            } else {
                a = c;
                c = d;
                fc = fd;
                d = a + g * (b - a);
                fd = separation(pair, d);
            }
        }
        double t = (a + b) / 2.0;
        double sep = separation(pair, t);
        if (sep > limit || t < AstroUtils.toJulianDate(firstJD) || t > AstroUtils.toJulianDate(lastJD)) {
            return;
        }
        DateParts date = AstroUtils.dateFromCenturies(t);
        if (date.month < 1 || date.month > dateItems.size()) {
            return;
        }
        EventRecord record = new EventRecord();
        record.time = t;
        record.first = pair.first;
        record.second = pair.second;
        record.separation = sep;
        EventGroup group = (EventGroup) dateItems.get(date.month - 1);
        synchronized (dateItems) {
            int index = 0;
            while (index < group.records.size() && group.records.get(index).time <= t) {
                index++;
            }
            group.records.add(index, record);
        }
    }
}
