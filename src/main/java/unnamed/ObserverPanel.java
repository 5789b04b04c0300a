package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The sky model both live wallpapers compute: the observer's moment (ephemeris), the geocentric,
 * apparent (topocentric equatorial) and horizontal places of the Sun, the Moon, the planets and
 * the ISS, the copies of the path/grid settings used for the last draw, and the executor the star
 * updates run on. Horizontal coordinates are in degrees (refraction applied); equatorial ones in
 * radians. Subclasses draw the result.
 */
public abstract class ObserverPanel {

    public Context context;
    // The deep-sky objects placed on the sphere
    public ArrayList<OrbitParams> skyObjects;
    public EphemerisState ephemeris;
    public ExecutorService executor;
    public Thread issThread;
    public Vec3Result vec3Result;
    public Pose pose;

    // Copies of the settings used for the last update
    public boolean showEquator;
    public boolean showEcliptic;
    public boolean showMoonPath;
    public boolean showSunPath;
    public boolean showMercuryPath;
    public boolean showVenusPath;
    public boolean showMarsPath;
    public boolean showJupiterPath;
    public boolean showSaturnPath;
    public boolean showUranusPath;
    public boolean showNeptunePath;
    public boolean showPlutoPath;
    public boolean showPathTimeLabels;
    public boolean showIss;
    public boolean demoMode;

    // Julian centuries of the last full update and of the last moon rebuild (null: never)
    public Double lastPlanetUpdateTime;
    public Double lastMoonUpdateTime;

    public MoonCalculator moonCalc;
    public MercuryCalculator mercuryModel;
    public VenusCalculator venusModel;
    public MarsEphemeris marsModel;
    public JupiterCalculator jupiterModel;
    public SaturnCalculator saturnModel;
    public UranusCalculator uranusModel;
    public NeptuneCalculator neptuneModel;
    public PlutoCalculator plutoModel;

    // Geocentric places
    public final Vector3 sunCoords = new Vector3(), moonCoords = new Vector3(), mercuryCoords = new Vector3(),
            venusCoords = new Vector3(), marsCoords = new Vector3(), jupiterCoords = new Vector3(),
            saturnCoords = new Vector3(), uranusCoords = new Vector3(), neptuneCoords = new Vector3(),
            plutoCoords = new Vector3();
    // Apparent (topocentric equatorial) places
    public final Vector3 sunApparent = new Vector3(), moonApparent = new Vector3(), mercuryApparent = new Vector3(),
            venusApparent = new Vector3(), marsApparent = new Vector3(), jupiterApparent = new Vector3(),
            saturnApparent = new Vector3(), uranusApparent = new Vector3(), neptuneApparent = new Vector3(),
            plutoApparent = new Vector3();
    // Horizontal places; moonHorizontal.angle is the Moon's parallactic angle in degrees
    public final Vector32 sunHorizontal = new Vector32(), moonHorizontal = new Vector32(),
            mercuryHorizontal = new Vector32(), venusHorizontal = new Vector32(), marsHorizontal = new Vector32(),
            jupiterHorizontal = new Vector32(), saturnHorizontal = new Vector32(), uranusHorizontal = new Vector32(),
            neptuneHorizontal = new Vector32(), plutoHorizontal = new Vector32(), issHorizontal = new Vector32();
    // Scratch holders for the other sky objects
    public final Vector3 objectEquatorial = new Vector3();
    public final Vector32 objectHorizontal = new Vector32();

    public Observer issTle;
    public EventFinder issFinder;

    /** Redraws everything for the moment ct; repaintRequested allows skipping when little changed. */
    public abstract void update(CalendarTime ct, boolean repaintRequested);

    /** Places the catalogue stars; runs on the executor. */
    public abstract void updateStars();

    /** Creates the calculators. */
    public void initialize(Context ctx) {
        context = ctx;
        moonCalc = new MoonCalculator();
        mercuryModel = new MercuryCalculator();
        venusModel = new VenusCalculator();
        marsModel = new MarsEphemeris();
        jupiterModel = new JupiterCalculator();
        saturnModel = new SaturnCalculator();
        uranusModel = new UranusCalculator();
        neptuneModel = new NeptuneCalculator();
        plutoModel = new PlutoCalculator();
    }

    /** Creates the executor the star updates are queued on. */
    public void prepare() {
        executor = Executors.newSingleThreadExecutor();
    }

    /** The star update task queued by update (UiTask 29). */
    public void refresh() {
        updateStars();
    }

    /** Apparent and horizontal place of the geocentric position geo for the observer. */
    private static void toObserver(Vector3 geo, Vector3 apparent, Vector32 horizontal, double siderealTime) {
        double lat = MoonTimeUtil.latitude * 0.017453292519943295;
        double lon = MoonTimeUtil.longitude * 0.017453292519943295;
        DialogUtils.toTopocentric(geo, apparent, lat, lon, geo.distanceAu, siderealTime);
        DialogUtils.topocentricToHorizontal(apparent, siderealTime, lat, lon, horizontal);
        DialogUtils.normalizeHorizontal(horizontal);
    }

    /** Sun at t (Julian centuries) seen at the moment siderealTime (MJD, UT). */
    public void calcSun(double t, double siderealTime, boolean interpolated) throws CalcException, CalcException2 {
        SolarEphemeris.fillSunPosition(t, sunCoords);
        // Earth-Sun distance from the mean anomaly (AU)
        double m = (357.5291 + 35999.0503 * t) * 0.017453292519943295;
        double r = 1.000140 - 0.016708 * Math.cos(m) - 0.000141 * Math.cos(2.0 * m);
        sunCoords.distanceAu = r;
        sunCoords.distanceKm = sunCoords.distance = r * 1.4959787E08;
        toObserver(sunCoords, sunApparent, sunHorizontal, siderealTime);
    }

    /** Moon at t; also its parallactic angle in moonHorizontal.angle. */
    public void calcMoon(double t, double siderealTime, boolean interpolated) throws CalcException, CalcException2 {
        MoonCalculator.computeMoonPosition(t, moonCoords);
        double km = MoonCalculator.computeLunarDistance(t);
        moonCoords.distanceKm = moonCoords.distance = km;
        moonCoords.distanceAu = km / 1.4959787E08;
        toObserver(moonCoords, moonApparent, moonHorizontal, siderealTime);
        moonHorizontal.distance = km;
        double lat = MoonTimeUtil.latitude * 0.017453292519943295;
        double hourAngle = AstroUtils.greenwichSiderealTime(siderealTime)
                + MoonTimeUtil.longitude * 0.017453292519943295 - moonApparent.rightAscension;
        moonHorizontal.angle = Math.atan2(Math.sin(hourAngle),
                Math.tan(lat) * Math.cos(moonApparent.declination)
                        - Math.sin(moonApparent.declination) * Math.cos(hourAngle)) * 57.29577951308232;
    }

    /** The eight planets at t; one failing leaves the later ones at their old places. */
    public void calcPlanets(double t, double siderealTime, boolean interpolated) throws CalcException, CalcException2 {
        mercuryModel.fillPositionCached(t, mercuryCoords, interpolated);
        toObserver(mercuryCoords, mercuryApparent, mercuryHorizontal, siderealTime);
        venusModel.fillPositionCached(t, venusCoords, interpolated);
        toObserver(venusCoords, venusApparent, venusHorizontal, siderealTime);
        marsModel.fillPositionCached(t, marsCoords, interpolated);
        toObserver(marsCoords, marsApparent, marsHorizontal, siderealTime);
        jupiterModel.fillPositionCached(t, jupiterCoords, interpolated);
        toObserver(jupiterCoords, jupiterApparent, jupiterHorizontal, siderealTime);
        saturnModel.fillPositionCached(t, saturnCoords, interpolated);
        toObserver(saturnCoords, saturnApparent, saturnHorizontal, siderealTime);
        uranusModel.fillPositionCached(t, uranusCoords, interpolated);
        toObserver(uranusCoords, uranusApparent, uranusHorizontal, siderealTime);
        neptuneModel.fillPositionCached(t, neptuneCoords, interpolated);
        toObserver(neptuneCoords, neptuneApparent, neptuneHorizontal, siderealTime);
        plutoModel.fillPositionCached(t, plutoCoords, interpolated);
        toObserver(plutoCoords, plutoApparent, plutoHorizontal, siderealTime);
    }

    /**
     * ISS place at the instant millis into issHorizontal (degrees) from the stored TLE. False when
     * no TLE can be read, its epoch is 7 days or more from millis, or the ISS is below the horizon.
     */
    public boolean calcIssPosition(double millis) {
        if (issTle == null) {
            try {
                issTle = AppUtilsKt.loadTle(context);
            } catch (Exception e) {
                return false;
            }
            if (issTle == null) return false;
            issFinder = new EventFinder(issTle);
        }
        if (Math.abs(TimeUtil.julianDay((long) millis) - issTle.epoch) >= 7.0) return false;
        pose.latitude = MoonTimeUtil.latitude;
        pose.longitude = MoonTimeUtil.longitude;
        issFinder.compute(pose, (long) millis, vec3Result);
        issHorizontal.azimuth = vec3Result.azimuth * 57.29577951308232;
        issHorizontal.altitude = vec3Result.elevation * 57.29577951308232;
        return issHorizontal.altitude >= 0.0;
    }
}
