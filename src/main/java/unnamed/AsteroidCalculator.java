package unnamed;

import android.content.Context;
import android.util.Log;

import com.selverel.android.moon_phase.DaffMoonApp;
import com.selverel.android.moon_phase.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A star of the app's catalogue (res/raw/bright_stars.csv, read once by getOrCreateList): its
 * Bright Star Catalogue number (hrNumber, also EventLoader.code), designation (name), proper name,
 * J2000 place and proper motion, magnitude, colour index and spectral type. compute/update give
 * its place of date (rightAscension, declination); the sky screens store its altitude and azimuth
 * (degrees) and scene coordinates on it. Times are Julian centuries from J2000 unless named MJD.
 */
public class AsteroidCalculator extends EventLoader {
    private static final long serialVersionUID = 1L;
    private static final String TAG = "StarCatalog";

    /** Arcseconds in a radian. */
    private static final double ARCSEC = 206264.80624709636;
    /** Solar hours in one turn of the sky (a sidereal day). */
    private static final double SIDEREAL_DAY_HOURS = 23.934469591898;
    /** Altitude of a star's centre at rise and set: refraction at the horizon, 34'. */
    private static final double RISE_ALTITUDE = Math.toRadians(-34.0 / 60.0);
    /** The precession series hold for this many centuries either side of J2000. */
    private static final double VALID_CENTURIES = 50.0;

    private static ArrayList<AsteroidCalculator> catalogue;

    /** Precession angles zeta, z, theta (radians) from J2000 to the epoch preparedTime. */
    private static double preparedTime = Double.NaN;
    private static double zeta;
    private static double zAngle;
    private static double theta;

    public final int hrNumber;
    /**
     * Designation, as the sky panels show it beside properName. It hides EventLoader.name, the name
     * the object search lists show and filter on: the proper name where there is one.
     */
    public final String name;
    /** Proper name, or null for a star that has none. */
    public String properName;
    /** The catalogue record the star was read from; null for an entry built from a number and title. */
    public String[] elements;
    public String spectralType = "";
    /** J2000 right ascension and declination, radians. */
    public float ra;
    public float dec;
    /** Proper motion in right ascension and declination, radians per Julian century. */
    public float pmRa;
    public float pmDec;
    public float magnitude;
    /** B-V colour index. */
    public double colorIndex;

    /** Place of date (radians) after the last compute. */
    public float rightAscension;
    public float declination;
    private double computedTime = Double.NaN;

    /** Horizontal place for the observer, degrees (azimuth from north through east). */
    public float altitude;
    public float azimuth;
    /** Point on the horizon sphere of the sky view, and on the equatorial sphere of the wallpaper. */
    public float posX;
    public float posY;
    public float posZ;
    public float sceneX;
    public float sceneY;
    public float sceneZ;

    public AsteroidCalculator(final int hrNumber, final String name) {
        this(hrNumber, name, name);
    }

    private AsteroidCalculator(final int hrNumber, final String name, final String listName) {
        super(hrNumber, listName);
        this.hrNumber = hrNumber;
        this.name = name;
    }

    /** The catalogue, read from the raw resource on the first call; an unreadable one gives an empty list. */
    public static synchronized ArrayList<AsteroidCalculator> getOrCreateList(final Context context) {
        if (catalogue == null) {
            final ArrayList<AsteroidCalculator> list = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getResources().openRawResource(R.raw.bright_stars), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    try {
                        list.add(parse(line.split(";")));
                    } catch (RuntimeException e) {
                        Log.w(TAG, "Bad catalogue line: " + line, e);
                    }
                }
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "Star catalogue not readable", e);
            }
            catalogue = list;
        }
        return catalogue;
    }

    /** One record: hr; designation; proper name; RA h m s; Dec d m s; pm RA cos(Dec), pm Dec (mas/yr); V; B-V; type. */
    static AsteroidCalculator parse(final String[] f) {
        final String properName = f[2].trim().isEmpty() ? null : f[2].trim();
        final AsteroidCalculator star = new AsteroidCalculator(Integer.parseInt(f[0].trim()), f[1].trim(),
                properName != null ? properName : f[1].trim());
        star.properName = properName;
        final double ra = Math.toRadians(sexagesimal(f[3]) * 15.0);
        final double dec = Math.toRadians(sexagesimal(f[4]));
        star.ra = (float) ra;
        star.dec = (float) dec;
        // mas per year to radians per century; the RA motion is given along the great circle.
        final double masPerYear = 100.0 / (ARCSEC * 1000.0);
        star.pmRa = (float) (Double.parseDouble(f[5].trim()) * masPerYear / Math.cos(dec));
        star.pmDec = (float) (Double.parseDouble(f[6].trim()) * masPerYear);
        star.magnitude = Float.parseFloat(f[7].trim());
        star.colorIndex = Double.parseDouble(f[8].trim());
        star.spectralType = f[9].trim();
        star.elements = f;
        star.rightAscension = star.ra;
        star.declination = star.dec;
        return star;
    }

    /** "d m s" (or "h m s") with an optional sign to decimal units. */
    static double sexagesimal(final String text) {
        final String s = text.trim();
        final boolean negative = s.startsWith("-");
        final String[] p = s.replace("+", "").replace("-", "").trim().split("\\s+");
        double value = Double.parseDouble(p[0]);
        if (p.length > 1) {
            value += Double.parseDouble(p[1]) / 60.0;
        }
        if (p.length > 2) {
            value += Double.parseDouble(p[2]) / 3600.0;
        }
        return negative ? -value : value;
    }

    /** The star with Bright Star Catalogue number hr in list, or null. */
    public static AsteroidCalculator find(final int hr, final List<?> list) {
        if (list != null) {
            for (int i = 0, n = list.size(); i < n; i++) {
                final Object o = list.get(i);
                if (o instanceof AsteroidCalculator && ((AsteroidCalculator) o).hrNumber == hr) {
                    return (AsteroidCalculator) o;
                }
            }
        }
        return null;
    }

    public static AsteroidCalculator findByHr(final int hr, final List<?> list) {
        return find(hr, list);
    }

    /** The entry for a body id minus 100 (see BodyRiseSetCalc), or null when list has none. */
    public static AsteroidCalculator create(final int hr, final List<?> list) {
        return find(hr, list);
    }

    /**
     * Works out the precession from J2000 to t (IAU 1976 angles, Lieske 1977). With cached true
     * nothing is done when t is the epoch already prepared.
     */
    public static synchronized void prepare(final double t, final boolean cached) throws CalcException {
        if (Double.isNaN(t) || Math.abs(t) > VALID_CENTURIES) {
            throw new CalcException("Star positions not available for T = " + t);
        }
        if (cached && t == preparedTime) {
            return;
        }
        zeta = (2306.2181 + (0.30188 + 0.017998 * t) * t) * t / ARCSEC;
        zAngle = (2306.2181 + (1.09468 + 0.018203 * t) * t) * t / ARCSEC;
        theta = (2004.3109 - (0.42665 + 0.041833 * t) * t) * t / ARCSEC;
        preparedTime = t;
    }

    public static void initialize(final double t, final boolean cached) throws CalcException {
        prepare(t, cached);
    }

    public static void refresh(final double t, final boolean cached) throws CalcException {
        prepare(t, cached);
    }

    /**
     * Brings every star of the app's catalogue to the moment of state: place of date and altitude
     * and azimuth (degrees, with refraction) for the observer of AstroUtils.
     */
    public static void prepare(final EphemerisState state) {
        try {
            prepare(state.time, true);
        } catch (CalcException e) {
            Log.w(TAG, e.getMessage());
            return;
        }
        final ArrayList<?> list = DaffMoonApp.instance.getEventList();
        final Vector3 place = new Vector3(0);
        final Vector32 horizontal = new Vector32();
        final double lat = Math.toRadians(AstroUtils.latitude);
        final double lon = Math.toRadians(AstroUtils.longitude);
        for (int i = 0, n = list.size(); i < n; i++) {
            final AsteroidCalculator star = (AsteroidCalculator) list.get(i);
            star.compute(state.time, true);
            place.rightAscension = star.rightAscension;
            place.declination = star.declination;
            DialogUtils.toHorizontal(place, state.siderealTime, lat, lon, horizontal);
            DialogUtils.applyRefraction(horizontal);
            star.altitude = (float) horizontal.altitude;
            star.azimuth = (float) horizontal.azimuth;
        }
    }

    /**
     * Place of date at t: J2000 place moved by the proper motion, then precessed (Meeus, Astronomical
     * Algorithms, eq. 21.4). With cached true nothing is done when t is the time of the last call.
     */
    public final synchronized void compute(final double t, final boolean cached) {
        if (cached && t == computedTime) {
            return;
        }
        final double z;
        final double zetaT;
        final double thetaT;
        synchronized (AsteroidCalculator.class) {
            if (t != preparedTime) {
                try {
                    prepare(t, false);
                } catch (CalcException e) {
                    // Outside the series: the J2000 place is kept.
                    rightAscension = ra;
                    declination = dec;
                    computedTime = t;
                    return;
                }
            }
            z = zAngle;
            zetaT = zeta;
            thetaT = theta;
        }
        final double ra0 = ra + pmRa * t;
        final double dec0 = dec + pmDec * t;
        final double cosDec = Math.cos(dec0);
        final double a = cosDec * Math.sin(ra0 + zetaT);
        final double b = Math.cos(thetaT) * cosDec * Math.cos(ra0 + zetaT) - Math.sin(thetaT) * Math.sin(dec0);
        final double c = Math.sin(thetaT) * cosDec * Math.cos(ra0 + zetaT) + Math.cos(thetaT) * Math.sin(dec0);
        rightAscension = (float) AstroUtils.normalizeAngle(Math.atan2(a, b) + z);
        declination = (float) Math.asin(Math.max(-1.0, Math.min(1.0, c)));
        computedTime = t;
    }

    public final void computePosition(final double t, final boolean cached) {
        compute(t, cached);
    }

    public final void update(final double t) {
        compute(t, false);
    }

    /**
     * Rise, set, upper and lower transit in the 24 hours from jdate (MJD, UT) at longitude and
     * latitude (degrees, east and north positive), from the place of date. Hours go into the
     * ...Hour/...Hours fields; the moments into riseTime, setTime, transitTime, lowerTransitTime
     * (centuries) and riseSidereal, setSidereal, transitSidereal (MJD). Transits only with all.
     */
    public final void computeRiseSet(final double jdate, final double longitude, final double latitude,
                                     final boolean all, final RiseSetResult out) {
        compute((jdate + 0.5 - 51544.5) / 36525.0, true);
        final double alpha = rightAscension;
        final double delta = declination;
        final double phi = Math.toRadians(latitude);
        // Local sidereal angle at jdate; hours to an angle alpha - lst ahead, at the sidereal rate.
        final double lst = AstroUtils.greenwichSiderealTime(jdate) + Math.toRadians(longitude);
        final double hoursPerRadian = SIDEREAL_DAY_HOURS / (2.0 * Math.PI);

        final double transitHour = AstroUtils.normalizeAngle(alpha - lst) * hoursPerRadian;
        final double lowerHour = AstroUtils.normalizeAngle(alpha + Math.PI - lst) * hoursPerRadian;
        final double cosH = (Math.sin(RISE_ALTITUDE) - Math.sin(phi) * Math.sin(delta))
                / (Math.cos(phi) * Math.cos(delta));

        out.hasRise = out.hasSet = out.hasRising = out.hasSetting = false;
        out.rises = out.sets = false;
        out.riseHour = out.setHour = out.risingHours = out.settingHours = 0.0;
        if (Math.abs(cosH) < 1.0) {
            final double h0 = Math.acos(cosH);
            out.riseHour = out.risingHours = AstroUtils.normalizeAngle(alpha - h0 - lst) * hoursPerRadian;
            out.setHour = out.settingHours = AstroUtils.normalizeAngle(alpha + h0 - lst) * hoursPerRadian;
            // A 24-hour window holds 24 / 23.93 turns: an event in the last four minutes also comes first.
            out.hasRise = out.hasRising = out.rises = out.riseHour < 24.0;
            out.hasSet = out.hasSetting = out.sets = out.setHour < 24.0;
            out.alwaysUp = false;
            out.aboveHorizon = out.setHour < out.riseHour;
        } else {
            // Circumpolar (cosH <= -1) or never up (cosH >= 1).
            out.alwaysUp = cosH <= -1.0;
            out.aboveHorizon = out.alwaysUp;
        }
        out.resolveRise(jdate);
        out.resolveSet(jdate);
        // riseTime/setTime are hours of the day (the screens format them), riseJd/setJd centuries
        out.riseJd = out.riseCenturies;
        out.riseTime = out.riseHour;
        out.setJd = out.setCenturies;
        out.setTime = out.setHour;
        out.riseSidereal = out.riseJulianDay;
        out.setSidereal = out.setJulianDay;
        if (all) {
            out.transitHour = out.transitHours = transitHour;
            out.lowerTransitHour = out.lowerTransitHours = lowerHour;
            out.resolveTransit(jdate);
            out.transitTime = out.transitJd = out.transitCenturies;
            out.lowerTransitTime = out.lowerTransit = out.lowerTransitCenturies;
            out.transitSidereal = out.transitJulianDay;
            out.transitAltitude = 90.0 - Math.abs(latitude - Math.toDegrees(delta));
            out.lowerTransitAltitude = Math.abs(latitude + Math.toDegrees(delta)) - 90.0;
        }
    }
}
