/*
 * Computes the Moon's illumination, phase, position angles and libration for the instant held in
 * calendar, plus, on request, the next phase and the day's rise and set texts. update turns the
 * local calendar fields into a UT day number, derives julianDay from it and passes both to the
 * moon and sun calculators. The topocentric right ascension and declination feed the hour angle
 * and parallactic angle. Text is formatted with the given context, and results are written to the
 * public fields only at the end of update.
 */
package unnamed;

import android.content.Context;

import com.selverel.android.moon_phase.R;

import java.util.Calendar;
import java.util.Locale;

public class MoonInfo {

    public double phase;
    public double illumination;
    public double azimuth;
    public double positionAngle;
    public double parallacticAngle;
    /** Optical libration in longitude and latitude, degrees (Meeus ch. 53). */
    public double librationLon;
    public double librationLat;
    public String phaseDescription;
    public String phaseName;
    public String timeText;
    public String riseText;
    public String setText;
    public String percentText;

    /**
     * Holds the instant to describe. The no-argument constructor keeps the current time; the long
     * constructor sets it in epoch milliseconds.
     */
    public final Calendar calendar = Calendar.getInstance();

    public MoonInfo() {
    }

    public MoonInfo(long dt) {
        calendar.setTimeInMillis(dt);
    }

    public RiseSetResult riseSetResult;
    public MoonCalc moonCalc;
    public NearestPhases phaseInfo;
    public double julianDay;

    public void update(Context context, boolean withText) {
        final CoordBuffer bufSun = new CoordBuffer(0);
        final CoordBuffer bufMoon = new CoordBuffer(0);
        final CoordBuffer bufTmp = new CoordBuffer(0);

        riseSetResult = new RiseSetResult();
        moonCalc = new MoonCalc();
        new ConjunctionParams();

        // Settings are loaded first because altFullmoonNames and the 24-hour flag read below come
        // from them.
        AppSettings.loadPreferences(context);

        // The local calendar fields give a local day number, and the zone offset divided by 24 is
        // subtracted from it; an offset of 3, for example, removes 0.125 day.
        double jd = AstroUtils.toMjd(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND))
                - AstroUtils.timeZoneOffset(calendar.getTimeInMillis())  / 24.0d;
        julianDay = MathUtils2.scaleOffset(jd, 51544.5, 36525.0);

        MoonIllumination illumination = moonCalc.calcIllumination(julianDay);
        ConjunctionParams.sunPosition(julianDay, bufSun);

        moonCalc.calcPosition(julianDay, bufMoon);
        computeLibration(julianDay, bufMoon);
        // Latitude and longitude are converted from degrees to radians with pi/180 before the
        // topocentric correction.
        DialogUtils.toTopocentric(bufMoon, bufTmp, AstroUtils.latitude * 0.017453292519943295, AstroUtils.longitude * 0.017453292519943295, bufMoon.distance,
                jd);
        double lst = AstroUtils.hourAngle(AstroUtils.longitude * 0.017453292519943295, jd, bufTmp.ra);

        lst = AstroUtils.normalizeAngle (lst);
        AxisState as = new AxisState(lst, bufTmp.dec);
        Matrix2 mx = new Matrix2 (as);
        // The rotation angle is the colatitude, pi/2 minus the latitude in radians.
        Matrix2 fm = Matrix2.rotate(MathUtils.rotateY(1.5707963267948966 - AstroUtils.latitude * 0.017453292519943295),
                mx);
        fm.normalize();
        double parAngle = AstroUtils.parallacticAngle (lst,
                AstroUtils.latitude * 0.017453292519943295, bufTmp.dec);

        double pAngle = moonCalc.brightLimbAngle(bufSun, bufMoon);

        double paAngle = moonCalc.calcAzimuth(julianDay, bufMoon);

        // The fraction becomes a percent with two decimals before the one-decimal format. For
        // example, 0.98765 gives 9877 / 100 = 98.77, shown as "98.8%".
        double illuminationRounded = Math.round(illumination.fraction * 10000.0) / 100.0;

        String percText = String.format(Locale.getDefault(), "%.1f%%", illuminationRounded);

        // An arrow string is added only for phases strictly between 0 and 0.5 (up) or between 0.5
        // and 1 (down); phases of exactly 0, 0.5 or 1 leave the percentage bare.
        if (illumination.phase < 0.5 && illumination.phase > 0)
            percText = MathUtils2.appendString(context, R.string.up_arrow, new StringBuilder().append(percText).append(" "));
        else if (illumination.phase > 0.5 && illumination.phase < 1)
            percText = MathUtils2.appendString(context, R.string.down_arrow, new StringBuilder().append(percText).append(" "));

        String rise = context.getString (R.string.def_slash_time);
        String set = context.getString (R.string.def_slash_time);
        String phaseDescr = "";
        String time = "";
        String phaseName = "";

        // Without text, phaseInfo is not refreshed, rise and set keep the def_slash_time
        // placeholder, and the name, description and time texts stay empty.
        if (withText) {

            phaseInfo = MoonUtils.findNearestEvents(moonCalc, julianDay);

            // Phase index 2 is the full moon
            if (phaseInfo.nextType == 2
                    && AppSettings.altFullmoonNames) {
                if (moonCalc.isBlueMoon(phaseInfo.nextTime))
                    phaseName = context.getString (R.string.blue_moon);
                else {
                    DateParts dt = AstroUtils.toDateInfo(phaseInfo.nextTime);
                    phaseName = MoonUtils.getAlternativeFullMoonName(context, dt.month);
                }

            } else
                phaseName = context.getResources().getStringArray(R.array.phases)[
                        phaseInfo.nextType];

            phaseDescr = phaseName + ":  "
                    + AngleUtils.formatTimeSpan(context, julianDay, phaseInfo.nextTime);
            time = AngleUtils.formatTimeSpan(context, julianDay,
                    phaseInfo.nextTime);

            long beginningOfDayTZ = AppSettings.toMillis(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE), 0, 0, 0);

            double beginningOfDayMJD = AstroUtils.dateToMjd(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DATE));
            // Rise and set are searched from a start derived from local midnight, taken both as a
            // day number and as zone-aware milliseconds. A time is printed only when riseFound or
            // setFound is set.
            double time1m = MathUtils2.localMjd(24.0d, beginningOfDayMJD,
                    beginningOfDayTZ);

            moonCalc.riseSet(time1m, AstroUtils.longitude,
                    AstroUtils.latitude, false, false, false,
                    riseSetResult);
            if (riseSetResult.riseFound)
                rise = AngleUtils.formatShortTime(riseSetResult.rise,
                        AppSettings.shouldUse24HourFormat());
            if (riseSetResult.setFound)
                set = AngleUtils.formatShortTime(riseSetResult.set,
                        AppSettings.shouldUse24HourFormat());
        }

        // update field values
        phase = illumination.phase;
        this.illumination = illumination.fraction;
        this.azimuth = paAngle;
        positionAngle = pAngle;
        parallacticAngle = parAngle;
        phaseDescription = phaseDescr;
        this.phaseName = phaseName;
        timeText = time;
        riseText = rise;
        setText = set;
        percentText = percText;
    }

    /**
     * Optical libration (Meeus, Astronomical Algorithms ch. 53) from the geocentric apparent
     * ecliptic longitude and latitude of the Moon (radians); t is in Julian centuries from J2000.
     */
    private void computeLibration(double t, Vector3 moon) {
        double t2 = t * t, t3 = t2 * t, t4 = t3 * t;
        double rad = Math.PI / 180.0;
        // Mean longitude of the ascending node and argument of latitude, degrees.
        double node = 125.0445479 - 1934.1362891 * t + 0.0020754 * t2 + t3 / 467441.0 - t4 / 60616000.0;
        double argLat = 93.2720950 + 483202.0175233 * t - 0.0036539 * t2 - t3 / 3526000.0 + t4 / 863310000.0;
        // Inclination of the mean lunar equator to the ecliptic.
        double inc = 1.54242 * rad;
        // W = lambda - delta psi - node; the apparent longitude holds the nutation.
        double w = moon.longitude - MoonTimeUtil.computeNutation(t).longitude - node * rad;
        double beta = moon.latitude;
        double a = Math.atan2(Math.sin(w) * Math.cos(beta) * Math.cos(inc) - Math.sin(beta) * Math.sin(inc),
                Math.cos(w) * Math.cos(beta));
        // Java's % keeps the sign, so the result lies in (-360, 360) and is then folded into
        // [-180, 180]; for example, 350 becomes -10 and -200 becomes 160.
        double lon = (a / rad - argLat) % 360.0;
        if (lon > 180.0) lon -= 360.0;
        else if (lon < -180.0) lon += 360.0;
        librationLon = lon;
        // Libration in latitude is the arcsine of the same rotation's out-of-plane term, converted
        // back to degrees.
        librationLat = Math.asin(-Math.sin(w) * Math.cos(beta) * Math.sin(inc) - Math.sin(beta) * Math.cos(inc)) / rad;
    }
}
