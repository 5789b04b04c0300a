/*
 * Drives a 3D solar-system view and an info panel for one tapped body, all redrawn for the date
 * the host supplies. onCreate allocates one calculator per body and reusable vectors, and builds
 * the SceneView with a restored or preset rotation; onCreateView binds the widgets and attaches
 * that scene to the layout. refreshScene is the central path: it advances timeState, refreshes the
 * info panel through selectBody, recomputes heliocentric positions and orbit elements unless they
 * can be reused, rescales everything to the zoom factor, places each marker and orbit, and
 * requests a render. selectBody computes topocentric and horizontal coordinates of the sun, moon
 * and planets, then fills the table for the chosen id. The seek bar changes only the zoom factor,
 * and the options dialog edits the display flags.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;

import java.util.Locale;

/**
 * The fragment is its own seek-bar, click and observer listener. All working buffers are public
 * fields allocated once in onCreate and overwritten in place by each update, so a computation that
 * throws leaves the values from the last successful run in place.
 */
public class OrbitsFragment extends BaseFragment
        implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, ObserverSettings {
    /**
     * Cast from the hosting context in onCreate, so that context must implement MoonController or
     * the cast throws ClassCastException; its getDateTime supplies the date for onStart and for
     * zoom changes.
     */
    public MoonController host;
    /**
     * Created in onCreate rather than onCreateView, so the same scene object outlives view
     * recreation and is re-parented into each new layout.
     */
    public SceneView orbitScene;
    public View rootView;
    public SeekBar scaleBar;
    public LinearLayout sceneHolder;
    public RelativeLayout frameLayout;
    public TextView moreButton;
    public TableLayout objectInfoTable;
    public TextView objNameText;
    public TextView altText;
    public TextView azText;
    public TextView riseText;
    public TextView setText;
    public TextView elongText;
    public TextView distanceText;
    public TextView phaseText;
    public TextView magnitudeText;
    public TableRow elongRow;
    public TableRow distanceRow;
    public TableRow phaseRow;
    public TableRow hrRow;
    public TableRow spTypeRow;
    public TableRow magnitudeRow;
    public TableRow nameRow;
    public TextView moreText;
    /**
     * Id of the body shown in the info table, or null when the table is hidden; selectBody sets it
     * and clearSelection clears it. Ids handled are 0 moon, 1 sun, 2, 3 and 5 to 10; any other id
     * makes selectBody return early.
     */
    public Integer selectedObject;

    /**
     * One calculator per body, reused by both the info-panel path (computePosition,
     * fillInterpolated, computeRiseSet) and the scene path (positionAt).
     */
    public MercuryCalculator mercuryCalc;
    public VenusCalculator venusCalc;
    public MarsEphemeris marsCalc;
    public JupiterCalculator jupiterCalc;
    public SaturnCalculator saturnCalc;
    public UranusCalculator uranusCalc;
    public NeptuneCalculator neptuneCalc;
    public PlutoCalculator plutoCalc;
    public SunPlanet earthCalc;
    public MoonCalculator moonCalc;
    public SolarEphemeris sunCalc;

    // Horizontal coordinates of each body
    public Vector32 sunHorizontal;
    public Vector32 moonHorizontal;
    public Vector32 mercuryHorizontal;
    public Vector32 venusHorizontal;
    public Vector32 marsHorizontal;
    public Vector32 jupiterHorizontal;
    public Vector32 saturnHorizontal;
    public Vector32 uranusHorizontal;
    public Vector32 neptuneHorizontal;
    public Vector32 plutoHorizontal;
    /**
     * Copy of the selected body's horizontal vector; its x is shown as altitude and its y as
     * azimuth.
     */
    public Vector32 displayVec;

    /**
     * Filled by the calculators in the update methods; each meanLongitude feeds
     * computeTopocentric, the moon's distanceKm and the others' distanceAu feed the distance row.
     */
    public Vector3 sunPosition;
    public Vector3 moonPosition;
    public Vector3 mercuryPosition;
    public Vector3 venusPosition;
    public Vector3 marsPosition;
    public Vector3 jupiterPosition;
    public Vector3 saturnPosition;
    public Vector3 uranusPosition;
    public Vector3 neptunePosition;
    public Vector3 plutoPosition;
    /**
     * Outputs of computeTopocentric and inputs to toHorizontal; the moon and sun entries also feed
     * the moon's elongation.
     */
    public Vector3 sunTopocentric;
    public Vector3 moonTopocentric;
    public Vector3 mercuryTopocentric;
    public Vector3 venusTopocentric;
    public Vector3 marsTopocentric;
    public Vector3 jupiterTopocentric;
    public Vector3 saturnTopocentric;
    public Vector3 uranusTopocentric;
    public Vector3 neptuneTopocentric;
    public Vector3 plutoTopocentric;

    /**
     * Filled only when the moon is selected; its illumination fraction becomes the phase
     * percentage.
     */
    public CameraPosition moonIllumination;
    /**
     * Single buffer shared by every planet: each fillInterpolated overwrites it, so magnitude,
     * elongation and phase are read only after the selected planet has filled it.
     */
    public AngularValue planetPhenomena;
    /**
     * Rise/set output that persists between calls, which is what lets selectBody skip recomputing
     * it for an unchanged object and day.
     */
    public RiseSetResult viewState;

    // Heliocentric positions used by the 3D scene
    public Vector33 mercuryHelio;
    public Vector33 venusHelio;
    public Vector33 marsHelio;
    public Vector33 jupiterHelio;
    public Vector33 saturnHelio;
    public Vector33 uranusHelio;
    public Vector33 neptuneHelio;
    public Vector33 plutoHelio;
    public Vector33 earthHelio;
    /**
     * Moon vector relative to the earth; its radius is divided by km per AU before drawing, so it
     * is in kilometres.
     */
    public Vector33 moonRelative;

    // Orbital elements used by the 3D scene
    public Vector3 mercuryElements;
    public Vector3 venusElements;
    public Vector3 marsElements;
    public Vector3 jupiterElements;
    public Vector3 saturnElements;
    public Vector3 uranusElements;
    public Vector3 neptuneElements;
    public Vector3 plutoElements;
    public Vector3 earthElements;
    /**
     * Orbit inputs for SceneView: refreshScene writes the planets' entries directly, while
     * moonElements is filled by MoonCalculator.computeMoonPreciseState.
     */
    public Vector3 moonElements;

    /**
     * Zoom multiplier applied to every scene distance; starts at 1.0 and the seek bar maps its
     * range onto about 3.67 to 350.
     */
    public double timeScale;
    /**
     * Guard that lets code move the seek bar without onProgressChanged triggering a refresh.
     */
    public boolean listenToSeekBar = true;
    /**
     * Time of the last heliocentric recomputation; null forces refreshScene to recompute
     * regardless of its flags.
     */
    public Double lastComputedDay;
    /**
     * renderTime for which viewState was last filled; compared in selectBody to reuse rise/set
     * times.
     */
    public Double lastRenderedDay;
    /**
     * Created in onStart; while it is null refreshScene returns immediately.
     */
    public EphemerisState timeState;
    /**
     * Local copies of the saved display preferences, used to prefill the options dialog.
     */
    public boolean showPerihelion = false;
    public boolean showGrid = false;
    public boolean showNames = true;
    public boolean moveMode = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final BaseActivity base = requireBaseActivity();
        // Preferences must be loaded before the AppUtils flags are read to construct the SceneView
        // below.
        AppUtils.loadPreferences(base);
        MoonTimeUtil.loadSettings(base, true);
        // Held for the fragment's lifetime and used whenever a date is needed.
        host = (MoonController) getContext();
        mercuryHelio = new Vector33();
        venusHelio = new Vector33();
        marsHelio = new Vector33();
        jupiterHelio = new Vector33();
        saturnHelio = new Vector33();
        uranusHelio = new Vector33();
        neptuneHelio = new Vector33();
        plutoHelio = new Vector33();
        earthHelio = new Vector33();
        moonRelative = new Vector33();
        mercuryElements = new Vector3(1);
        venusElements = new Vector3(1);
        marsElements = new Vector3(1);
        jupiterElements = new Vector3(1);
        saturnElements = new Vector3(1);
        uranusElements = new Vector3(1);
        neptuneElements = new Vector3(1);
        plutoElements = new Vector3(1);
        earthElements = new Vector3(1);
        moonElements = new Vector3(1);
        mercuryCalc = new MercuryCalculator();
        venusCalc = new VenusCalculator();
        marsCalc = new MarsEphemeris();
        jupiterCalc = new JupiterCalculator();
        saturnCalc = new SaturnCalculator();
        uranusCalc = new UranusCalculator();
        neptuneCalc = new NeptuneCalculator();
        plutoCalc = new PlutoCalculator();
        earthCalc = new SunPlanet();
        moonCalc = new MoonCalculator();
        sunCalc = new SolarEphemeris();
        sunHorizontal = new Vector32();
        moonHorizontal = new Vector32();
        mercuryHorizontal = new Vector32();
        venusHorizontal = new Vector32();
        marsHorizontal = new Vector32();
        jupiterHorizontal = new Vector32();
        saturnHorizontal = new Vector32();
        uranusHorizontal = new Vector32();
        neptuneHorizontal = new Vector32();
        plutoHorizontal = new Vector32();
        sunTopocentric = new Vector3(0);
        moonTopocentric = new Vector3(0);
        mercuryTopocentric = new Vector3(0);
        venusTopocentric = new Vector3(0);
        marsTopocentric = new Vector3(0);
        jupiterTopocentric = new Vector3(0);
        saturnTopocentric = new Vector3(0);
        uranusTopocentric = new Vector3(0);
        neptuneTopocentric = new Vector3(0);
        plutoTopocentric = new Vector3(0);
        sunPosition = new Vector3(0);
        moonPosition = new Vector3(0);
        mercuryPosition = new Vector3(0);
        venusPosition = new Vector3(0);
        marsPosition = new Vector3(0);
        jupiterPosition = new Vector3(0);
        saturnPosition = new Vector3(0);
        uranusPosition = new Vector3(0);
        neptunePosition = new Vector3(0);
        plutoPosition = new Vector3(0);
        moonIllumination = new CameraPosition();
        planetPhenomena = new AngularValue();
        viewState = new RiseSetResult();
        displayVec = new Vector32();
        // Default tilt of -30 around X; overwritten by the angles onSaveInstanceState stored under
        // Rx, Ry and Rz when the fragment is recreated.
        float rotX = -30.0F, rotY = 0.0F, rotZ = 0.0F;
        if (savedInstanceState != null) {
            rotX = savedInstanceState.getFloat("Rx", -30.0F);
            rotY = savedInstanceState.getFloat("Ry", 0.0F);
            rotZ = savedInstanceState.getFloat("Rz", 0.0F);
        }
        // Move mode always starts unrotated, discarding any restored angles.
        if (AppUtils.moveModeOrbits) {
            rotX = 0.0F;
            rotY = 0.0F;
            rotZ = 0.0F;
        }
        orbitScene = new SceneView(this, AppUtils.showPerigAphelOrbits, AppUtils.showGridOrbits, AppUtils.showNamesOrbits, AppUtils.moveModeOrbits, rotX, rotY, rotZ);
    }

    @Override
    public final View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
        rootView = inf.inflate(R.layout.fragment_main_orbits, container, false);
        scaleBar = rootView.findViewById(R.id.sBScale);
        sceneHolder = rootView.findViewById(R.id.glLayout);
        frameLayout = rootView.findViewById(R.id.llFrameRise);
        moreButton = rootView.findViewById(R.id.btMore);
        objectInfoTable = rootView.findViewById(R.id.tlObjectInfo);
        objNameText = rootView.findViewById(R.id.tvObjName);
        altText = rootView.findViewById(R.id.tvAltValue);
        azText = rootView.findViewById(R.id.tvAzValue);
        riseText = rootView.findViewById(R.id.tvRiseValue);
        setText = rootView.findViewById(R.id.tvSetValue);
        elongText = rootView.findViewById(R.id.tvElongValue);
        phaseText = rootView.findViewById(R.id.tvPhaseValue);
        distanceText = rootView.findViewById(R.id.tvDistanceValue);
        magnitudeText = rootView.findViewById(R.id.tvMagnitudeValue);
        TableLayout tableInfo2 = rootView.findViewById(R.id.tlObjectInfo2);
        // The second info table is never used by this view.
        tableInfo2.setVisibility(View.GONE);
        elongRow = rootView.findViewById(R.id.trElong);
        phaseRow = rootView.findViewById(R.id.trPhase);
        distanceRow = rootView.findViewById(R.id.trDistance);
        hrRow = rootView.findViewById(R.id.trHr);
        spTypeRow = rootView.findViewById(R.id.trSpType);
        magnitudeRow = rootView.findViewById(R.id.trMagnitude);
        nameRow = rootView.findViewById(R.id.trName);
        moreText = rootView.findViewById(R.id.tvMore);
        scaleBar.setOnSeekBarChangeListener(this);
        moreButton.setOnClickListener(this);
        objectInfoTable.setOnClickListener(this);
        timeScale = 1.0D;
        // Progress runs 0 to 490, matching the divisor in onProgressChanged.
        scaleBar.setMax(490);
        // The guard keeps this programmatic reset from triggering a refresh, so timeScale stays at
        // 1.0 until the user moves the bar.
        listenToSeekBar = false;
        scaleBar.setProgress(0);
        listenToSeekBar = true;
        // Reloaded so the local flags and the background reflect preferences changed while the
        // view was gone.
        final BaseActivity base = requireBaseActivity();
        AppUtils.loadPreferences(base);
        MoonTimeUtil.loadSettings(base, true);
        showPerihelion = AppUtils.showPerigAphelOrbits;
        showGrid = AppUtils.showGridOrbits;
        showNames = AppUtils.showNamesOrbits;
        moveMode = AppUtils.moveModeOrbits;
        frameLayout.setBackgroundResource(AppHelper.themeDrawable(AppUtils.backgroundName));
        ViewParent parent;
        // An Android view may have only one parent, and adding one that is still attached throws,
        // so the scene is detached from the old layout before being added to the new one.
        if (orbitScene.getParent() != null) {
            parent = orbitScene.getParent();
            ViewGroup group = (ViewGroup) parent;
            if (group.indexOfChild(orbitScene) != -1)
                group.removeView(orbitScene);
        }
        sceneHolder.addView(orbitScene, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // With no selection the info table starts hidden.
        if (selectedObject == null)
            clearSelection();
        return rootView;
    }

    @Override
    public final void onPause() {
        super.onPause();
        orbitScene.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        orbitScene.renderer.resume();
        orbitScene.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putFloat("Rx", orbitScene.getSceneAngleX());
        outState.putFloat("Ry", orbitScene.getSceneAngleY());
        outState.putFloat("Rz", orbitScene.getSceneAngleZ());
    }

    @Override
    public final void onStart() {
        super.onStart();
        timeState = new EphemerisState();
        refreshScene(host.getDateTime(), false, false);
    }

    @Override
    public final void selectAsteroid(AsteroidCalculator calc, boolean trackMode) {
    }

    /**
     * Computes the moon's topocentric and horizontal coordinates.
     */
    public final void updateMoonPosition(double time, double fraction, boolean allowReuse)
            throws CalcException, CalcException2 {
        // Same three-step chain as the sun and planets: body position, then topocentric with
        // latitude and longitude converted to radians (0.0174532… is π/180), then horizontal and
        // its spherical form.
        moonCalc.computeMoonPositionFor(time, moonPosition, allowReuse);
        DialogUtils.computeTopocentric(moonPosition, moonTopocentric, MoonTimeUtil.latitude * 0.017453292519943295,
                MoonTimeUtil.longitude * 0.017453292519943295, moonPosition.meanLongitude, fraction);
        DialogUtils.toHorizontal(moonTopocentric, fraction, MoonTimeUtil.latitude * 0.017453292519943295,
                MoonTimeUtil.longitude * 0.017453292519943295, moonHorizontal);
        DialogUtils.updateSpherical(moonHorizontal);
    }

    @Override
    public final void selectBody(Integer objectId, boolean allowReuse) {
        // Each group is guarded separately so one failure does not block the others; a failed
        // group keeps its previous coordinates.
        try {
            updateSunPosition(timeState.time, timeState.fraction, allowReuse);
        } catch (CalcException | CalcException2 e) {
            // Keep going even if updates fail.
        }
        try {
            updateMoonPosition(timeState.time, timeState.fraction, allowReuse);
        } catch (CalcException | CalcException2 e) {
            // Keep going even if updates fail.
        }
        try {
            updatePlanetPositions(timeState.time, timeState.fraction, allowReuse);
        } catch (CalcException2 | CalcException e) {
            // Keep going even if updates fail.
        }
        // Star-only rows are always hidden here, and magnitude is shown only for planets.
        nameRow.setVisibility(View.VISIBLE);
        spTypeRow.setVisibility(View.GONE);
        hrRow.setVisibility(View.GONE);
        moreText.setVisibility(View.GONE);
        // 0 is the moon, 1 the sun
        if (objectId.intValue() != 1 && objectId.intValue() != 0) {
            magnitudeRow.setVisibility(View.VISIBLE);
        } else {
            magnitudeRow.setVisibility(View.GONE);
        }

        // These defaults are what the sun case leaves behind; the sun's rows are hidden later
        // anyway.
        double elongation = 0.0D;
        double phaseDeg = 0.0D;
        try {
            // Set the pointing vector for this object, then compute rise/set (if needed).
            switch (objectId) {
                // Moon elongation is the separation from the sun converted from radians to degrees
                // (57.29… is 180/π); planets instead take theirs from planetPhenomena further
                // down.
                case 0:
                    displayVec.set(moonHorizontal.x, moonHorizontal.y, moonHorizontal.z);
                    elongation = DialogUtils.angularSeparation(moonTopocentric.eccentricity, moonTopocentric.inclination,
                            sunTopocentric.eccentricity, sunTopocentric.inclination) * 57.29577951308232;
                    moonCalc.interpolateIllumination(timeState.time, moonIllumination, allowReuse);
                    // Rounds to two decimals of a percent: illumination 0.73456 gives 7345.6,
                    // rounds to 7346 and yields 73.46, later printed as 73.5%.
                    phaseDeg = Math.round(moonIllumination.illumination * 10000.0) / 100.0;
                    break;
                case 1:
                    displayVec.set(sunHorizontal.x, sunHorizontal.y, sunHorizontal.z);
                    break;
                case 2:
                    displayVec.set(mercuryHorizontal.x, mercuryHorizontal.y, mercuryHorizontal.z);
                    // Planet cases fill the shared planetPhenomena buffer, which is read after the
                    // switch.
                    mercuryCalc.fillInterpolated(timeState.time, planetPhenomena, allowReuse);
                    break;
                case 3:
                    displayVec.set(venusHorizontal.x, venusHorizontal.y, venusHorizontal.z);
                    venusCalc.fillInterpolated(timeState.time, planetPhenomena, allowReuse);
                    break;
                case 5:
                    displayVec.set(marsHorizontal.x, marsHorizontal.y, marsHorizontal.z);
                    marsCalc.fillInterpolated(timeState.time, planetPhenomena, allowReuse);
                    break;
                case 6:
                    displayVec.set(jupiterHorizontal.x, jupiterHorizontal.y, jupiterHorizontal.z);
                    jupiterCalc.fillInterpolated(timeState.time, planetPhenomena, allowReuse);
                    break;
                case 7:
                    displayVec.set(saturnHorizontal.x, saturnHorizontal.y, saturnHorizontal.z);
                    saturnCalc.fillInterpolated(timeState.time, planetPhenomena, allowReuse);
                    break;
                case 8:
                    displayVec.set(uranusHorizontal.x, uranusHorizontal.y, uranusHorizontal.z);
                    uranusCalc.fillInterpolated(timeState.time, planetPhenomena, allowReuse);
                    break;
                case 9:
                    displayVec.set(neptuneHorizontal.x, neptuneHorizontal.y, neptuneHorizontal.z);
                    neptuneCalc.fillInterpolated(timeState.time, planetPhenomena, allowReuse);
                    break;
                case 10:
                    displayVec.set(plutoHorizontal.x, plutoHorizontal.y, plutoHorizontal.z);
                    plutoCalc.fillInterpolated(timeState.time, planetPhenomena, allowReuse);
                    break;
                // An id not listed, such as 4, returns before the table is touched, leaving the
                // previous selection on screen.
                default:
                    return;
            }
            // Rise/set is skipped only when reuse is allowed, the same object is selected again
            // and its day has not changed; viewState then still holds the earlier result.
            if (allowReuse && selectedObject == objectId &&
                    lastRenderedDay != null && lastRenderedDay == timeState.renderTime) {
                // Reuse the last computed rise/set result.
            } else {
                switch (objectId) {
                    case 0:
                        moonCalc.computeRiseSetTimes(timeState.renderTime,
                                MoonTimeUtil.longitude, MoonTimeUtil.latitude,
                                false, false, false, viewState);
                        break;
                    case 1:
                        sunCalc.computeRiseSet(timeState.renderTime,
                                MoonTimeUtil.longitude, MoonTimeUtil.latitude,
                                false, false, false, false, viewState);
                        break;
                    case 2:
                        mercuryCalc.computeRiseSet(timeState.renderTime,
                                MoonTimeUtil.longitude, MoonTimeUtil.latitude,
                                false, viewState);
                        break;
                    case 3:
                        venusCalc.computeRiseSet(timeState.renderTime,
                                MoonTimeUtil.longitude, MoonTimeUtil.latitude,
                                false, viewState);
                        break;
                    case 5:
                        marsCalc.computeRiseSet(timeState.renderTime,
                                MoonTimeUtil.longitude, MoonTimeUtil.latitude,
                                false, viewState);
                        break;
                    case 6:
                        jupiterCalc.computeRiseSet(timeState.renderTime,
                                MoonTimeUtil.longitude, MoonTimeUtil.latitude,
                                false, viewState);
                        break;
                    case 7:
                        saturnCalc.computeRiseSet(timeState.renderTime,
                                MoonTimeUtil.longitude, MoonTimeUtil.latitude,
                                false, viewState);
                        break;
                    case 8:
                        uranusCalc.computeRiseSet(timeState.renderTime,
                                MoonTimeUtil.longitude, MoonTimeUtil.latitude,
                                false, viewState);
                        break;
                    case 9:
                        neptuneCalc.computeRiseSet(timeState.renderTime,
                                MoonTimeUtil.longitude, MoonTimeUtil.latitude,
                                false, viewState);
                        break;
                    case 10:
                        plutoCalc.computeRiseSet(timeState.renderTime,
                                MoonTimeUtil.longitude, MoonTimeUtil.latitude,
                                false, viewState);
                        break;
                    default:
                        return;
                }
                // Recorded only after a rise/set computation succeeds, so a failed one is retried
                // on the next call.
                lastRenderedDay = timeState.renderTime;
            }
        } catch (CalcException e) {
            // On failure, rise and set are marked absent so the labels show --:--; the other
            // fields are reset to fixed values.
            viewState.hasSet = false;
            viewState.hasRise = false;
            viewState.altitudeOffset = 0.0D;
            viewState.peakAltitude = 25.0D;
            viewState.lowAltitude = 25.0D;
        }
        // Recorded after the computations so the reuse check above compared against the previous
        // selection.
        selectedObject = objectId;
        objectInfoTable.setVisibility(View.VISIBLE);
        objNameText.setText(ViewUtils.getPlanetName(getContext(), objectId.intValue()));
        // Altitude uses the signed pattern and azimuth the unsigned one; coordFormat 1 picks the
        // alternate form passed as the last argument.
        altText.setText(AppUtils.formatCoordinateValue(displayVec.x,
                AppUtils.getSignedDmsPattern(false, true, AppUtils.coordFormat == 1)));
        azText.setText(AppUtils.formatCoordinateValue(displayVec.y,
                AppUtils.getDmsPattern(false, true, AppUtils.coordFormat == 1)));
        // Placeholder for a missing rise or set, as on days when the body does not cross the
        // horizon.
        final String no = "--:--";
        final String riseLabel = viewState.hasRise ?
                AstroUtils.formatHourMinuteAmPm(viewState.riseTime, AppUtils.shouldUse24HourFormat()) : no;
        final String setLabel = viewState.hasSet ?
                AstroUtils.formatHourMinuteAmPm(viewState.setTime, AppUtils.shouldUse24HourFormat()) : no;
        riseText.setText(riseLabel);
        setText.setText(setLabel);
        if (objectId.intValue() != 1 && objectId.intValue() != 0) {
            // Rounds to hundredths and always prints a sign: -2.3456 becomes -234.56, rounds to
            // -235 and shows as -2.35.
            double magnitude = Math.round(planetPhenomena.magnitude * 100.0) / 100.0;
            magnitudeText.setText(String.format(Locale.getDefault(), "%+.2f", magnitude));
        }
        // The moon's distance is in whole kilometres or miles, every other body's in AU.
        distanceRow.setVisibility(View.VISIBLE);
        switch (objectId) {
            case 0:
                if (AppUtils.useMiles) {
                    // 0.621371 converts kilometres to miles: 384400 km shows as 238855 mi.
                    distanceText.setText((int) Math.round(moonPosition.distanceKm * 0.621371) + " " + getString(R.string.mi));
                } else {
                    distanceText.setText((int) Math.round(moonPosition.distanceKm) + " " + getString(R.string.km));
                }
                break;
            case 1:
                // The distanceAu field of each position vector is what gets shown as the AU
                // distance, with six decimals.
                AngleUtil2.setFormattedText(String.format(Locale.getDefault(), "%.6f", sunPosition.distanceAu), " ", getString(R.string.au), distanceText);
                break;
            case 2:
                AngleUtil2.setFormattedText(String.format(Locale.getDefault(), "%.6f", mercuryPosition.distanceAu), " ", getString(R.string.au), distanceText);
                break;
            case 3:
                AngleUtil2.setFormattedText(String.format(Locale.getDefault(), "%.6f", venusPosition.distanceAu), " ", getString(R.string.au), distanceText);
                break;
            case 5:
                AngleUtil2.setFormattedText(String.format(Locale.getDefault(), "%.6f", marsPosition.distanceAu), " ", getString(R.string.au), distanceText);
                break;
            case 6:
                AngleUtil2.setFormattedText(String.format(Locale.getDefault(), "%.6f", jupiterPosition.distanceAu), " ", getString(R.string.au), distanceText);
                break;
            case 7:
                AngleUtil2.setFormattedText(String.format(Locale.getDefault(), "%.6f", saturnPosition.distanceAu), " ", getString(R.string.au), distanceText);
                break;
            case 8:
                AngleUtil2.setFormattedText(String.format(Locale.getDefault(), "%.6f", uranusPosition.distanceAu), " ", getString(R.string.au), distanceText);
                break;
            case 9:
                AngleUtil2.setFormattedText(String.format(Locale.getDefault(), "%.6f", neptunePosition.distanceAu), " ", getString(R.string.au), distanceText);
                break;
            case 10:
                AngleUtil2.setFormattedText(String.format(Locale.getDefault(), "%.6f", plutoPosition.distanceAu), " ", getString(R.string.au), distanceText);
                break;
            default:
                break;
        }
        // The sun has no elongation or phase from itself, so both rows are hidden.
        if (objectId == 1) {
            elongRow.setVisibility(View.GONE);
            phaseRow.setVisibility(View.GONE);
        } else {
            elongRow.setVisibility(View.VISIBLE);
            phaseRow.setVisibility(View.VISIBLE);
            // Planets replace the moon-style defaults with values from planetPhenomena; the moon
            // keeps the ones computed in the first switch.
            if (objectId.intValue() != 0) {
                elongation = planetPhenomena.elongation;
                phaseDeg = Math.round(planetPhenomena.phase * 100.0) / 100.0;
            }
            final String elongFmt = AppUtils.getSignedDmsPattern(false, true, AppUtils.coordFormat == 1);
            elongText.setText(AppUtils.formatCoordinateValue(elongation, elongFmt));
            // Phase has already been rounded to two decimals and is printed with one plus a
            // percent sign.
            phaseText.setText(String.format(Locale.getDefault(), "%.1f%%", phaseDeg));
        }
    }

    /**
     * Computes topocentric and horizontal coordinates of the planets.
     */
    public final void updatePlanetPositions(double time, double fraction, boolean allowReuse)
            throws CalcException, CalcException2 {
        // The planets are done in sequence in one method, so an exception from any of them stops
        // the rest, which keep their previous coordinates.
        mercuryCalc.computePosition(time, mercuryPosition, allowReuse);
        DialogUtils.computeTopocentric(mercuryPosition, mercuryTopocentric, MoonTimeUtil.latitude * 0.017453292519943295,
                MoonTimeUtil.longitude * 0.017453292519943295, mercuryPosition.meanLongitude, fraction);
        DialogUtils.toHorizontal(mercuryTopocentric, fraction, MoonTimeUtil.latitude * 0.017453292519943295,
                MoonTimeUtil.longitude * 0.017453292519943295, mercuryHorizontal);
        DialogUtils.updateSpherical(mercuryHorizontal);
        venusCalc.computePosition(time, venusPosition, allowReuse);
        DialogUtils.computeTopocentric(venusPosition, venusTopocentric, MoonTimeUtil.latitude * 0.017453292519943295,
                MoonTimeUtil.longitude * 0.017453292519943295, venusPosition.meanLongitude, fraction);
        DialogUtils.toHorizontal(venusTopocentric, fraction, MoonTimeUtil.latitude * 0.017453292519943295,
                MoonTimeUtil.longitude * 0.017453292519943295, venusHorizontal);
        DialogUtils.updateSpherical(venusHorizontal);
        marsCalc.computePosition(time, marsPosition, allowReuse);
        DialogUtils.computeTopocentric(marsPosition, marsTopocentric, MoonTimeUtil.latitude * 0.017453292519943295,
                MoonTimeUtil.longitude * 0.017453292519943295, marsPosition.meanLongitude, fraction);
        DialogUtils.toHorizontal(marsTopocentric, fraction, MoonTimeUtil.latitude * 0.017453292519943295,
                MoonTimeUtil.longitude * 0.017453292519943295, marsHorizontal);
        DialogUtils.updateSpherical(marsHorizontal);
        jupiterCalc.computePosition(time, jupiterPosition, allowReuse);
        DialogUtils.computeTopocentric(jupiterPosition, jupiterTopocentric, MoonTimeUtil.latitude * 0.017453292519943295,
                MoonTimeUtil.longitude * 0.017453292519943295, jupiterPosition.meanLongitude, fraction);
        DialogUtils.toHorizontal(jupiterTopocentric, fraction, MoonTimeUtil.latitude * 0.017453292519943295,
                MoonTimeUtil.longitude * 0.017453292519943295, jupiterHorizontal);
        DialogUtils.updateSpherical(jupiterHorizontal);
        saturnCalc.computePosition(time, saturnPosition, allowReuse);
        DialogUtils.computeTopocentric(saturnPosition, saturnTopocentric, MoonTimeUtil.latitude * 0.017453292519943295,
                MoonTimeUtil.longitude * 0.017453292519943295, saturnPosition.meanLongitude, fraction);
        DialogUtils.toHorizontal(saturnTopocentric, fraction, MoonTimeUtil.latitude * 0.017453292519943295,
                MoonTimeUtil.longitude * 0.017453292519943295, saturnHorizontal);
        DialogUtils.updateSpherical(saturnHorizontal);
        uranusCalc.computePosition(time, uranusPosition, allowReuse);
        DialogUtils.computeTopocentric(uranusPosition, uranusTopocentric, MoonTimeUtil.latitude * 0.017453292519943295,
                MoonTimeUtil.longitude * 0.017453292519943295, uranusPosition.meanLongitude, fraction);
        DialogUtils.toHorizontal(uranusTopocentric, fraction, MoonTimeUtil.latitude * 0.017453292519943295,
                MoonTimeUtil.longitude * 0.017453292519943295, uranusHorizontal);
        DialogUtils.updateSpherical(uranusHorizontal);
        neptuneCalc.computePosition(time, neptunePosition, allowReuse);
        DialogUtils.computeTopocentric(neptunePosition, neptuneTopocentric, MoonTimeUtil.latitude * 0.017453292519943295,
                MoonTimeUtil.longitude * 0.017453292519943295, neptunePosition.meanLongitude, fraction);
        DialogUtils.toHorizontal(neptuneTopocentric, fraction, MoonTimeUtil.latitude * 0.017453292519943295,
                MoonTimeUtil.longitude * 0.017453292519943295, neptuneHorizontal);
        DialogUtils.updateSpherical(neptuneHorizontal);
        plutoCalc.computePosition(time, plutoPosition, allowReuse);
        DialogUtils.computeTopocentric(plutoPosition, plutoTopocentric, MoonTimeUtil.latitude * 0.017453292519943295,
                MoonTimeUtil.longitude * 0.017453292519943295, plutoPosition.meanLongitude, fraction);
        DialogUtils.toHorizontal(plutoTopocentric, fraction, MoonTimeUtil.latitude * 0.017453292519943295,
                MoonTimeUtil.longitude * 0.017453292519943295, plutoHorizontal);
        DialogUtils.updateSpherical(plutoHorizontal);
    }

    /**
     * Computes the sun's topocentric and horizontal coordinates.
     */
    public final void updateSunPosition(double time, double fraction, boolean allowReuse)
            throws CalcException, CalcException2 {
        // Uses fillPosition rather than computePosition, then the same topocentric and horizontal
        // chain.
        sunCalc.fillPosition(time, sunPosition, allowReuse);
        DialogUtils.computeTopocentric(sunPosition, sunTopocentric, MoonTimeUtil.latitude * 0.017453292519943295,
                MoonTimeUtil.longitude * 0.017453292519943295, sunPosition.meanLongitude, fraction);
        DialogUtils.toHorizontal(sunTopocentric, fraction, MoonTimeUtil.latitude * 0.017453292519943295,
                MoonTimeUtil.longitude * 0.017453292519943295, sunHorizontal);
        DialogUtils.updateSpherical(sunHorizontal);
    }

    @Override
    public final void clearSelection() {
        objectInfoTable.setVisibility(View.GONE);
        moreText.setVisibility(View.GONE);
        selectedObject = null;
    }

    /**
     * reuseComputedSamples keeps the heliocentric data and only rescales it, as used for zooming;
     * allowReuse lets both the info panel and the scene skip work for an unchanged time.
     */
    public final void refreshScene(CalendarTime selectedTime, boolean reuseComputedSamples, boolean allowReuse) {
        // Nothing is drawn until the scene reports ready and onStart has created timeState.
        if (!orbitScene.ready || timeState == null) {
            return;
        }
        timeState.update(selectedTime);
        // The info table is refreshed first, for the new time, if a body is shown.
        if (objectInfoTable.getVisibility() == View.VISIBLE && selectedObject != null) {
            selectBody(selectedObject, allowReuse);
        }
        // The samples are recomputed when reuse is off, or when nothing has been computed yet even
        // if reuse was requested.
        if (!reuseComputedSamples || lastComputedDay == null) {
            // With allowReuse, a time within one minute of the last computation returns here,
            // skipping placement and the render request too.
            if (allowReuse && lastComputedDay != null &&
                    !(Math.abs(lastComputedDay - timeState.time) > MoonTimeUtil.minutesToCenturies(1.0D))) {
                return;
            }
            double t;
            double t2;
            double t3;
            double meanLongitude;
            double perihelion;

            // Pluto's position follows the date, but its orbit elements are constants.
            plutoHelio = plutoCalc.positionAt(timeState.time);
            plutoHelio.computeSpherical();
            plutoElements.meanAnomaly = 113.76497945D;
            plutoElements.meanLongitude = 224.06891629D;
            plutoElements.perihelionLongitude = 110.30393684D;
            plutoElements.inclination = 17.14001206D;
            plutoElements.eccentricity = 0.2488273D;
            plutoElements.semiMajorAxis = 39.48211675D;

            mercuryHelio = mercuryCalc.positionAt(timeState.time);
            mercuryHelio.computeSpherical();
            t = timeState.time;
            t2 = t * t;
            t3 = t2 * t;
            // Each planet's two angles are cubics in t built with t2 and t3; the names
            // meanLongitude and perihelion are only labels for these two values.
            meanLongitude = 9e-09 * t3 + (0.00029544 * t2 + (1.5564776 * t + 77.456119));
            perihelion = 2.15e-07 * t3 + (0.00017542 * t2 + (1.1861883 * t + 48.330893));
            // meanAnomaly is the difference of two normalized angles, so it can be negative: at t
            // = 0 it is 77.456119 - 48.330893 = 29.125226.
            mercuryElements.meanAnomaly = AstroUtils.normalizeDegrees(meanLongitude) - AstroUtils.normalizeDegrees(perihelion);
            mercuryElements.meanLongitude = AstroUtils.normalizeDegrees(meanLongitude);
            mercuryElements.perihelionLongitude = AstroUtils.normalizeDegrees(perihelion);
            mercuryElements.inclination = AstroUtils.normalizeDegrees(5.6e-08 * t3 + (0.0018215 * t + 7.004986 - 1.81e-05 * t2));
            // At t = 0 this is 0.20563175; the higher-order terms only matter far from t = 0.
            mercuryElements.eccentricity = t * 2.0407e-05 + 0.20563175 - t2 * 2.83e-08 - t3 * 1.8e-10;
            mercuryElements.semiMajorAxis = 0.38709831;

            venusHelio = venusCalc.positionAt(timeState.time);
            venusHelio.computeSpherical();
            t = timeState.time;
            t2 = t * t;
            t3 = t2 * t;
            meanLongitude = 1.4022288 * t + 131.563703 - 0.00107618 * t2 - 5.678e-06 * t3;
            perihelion = 0.00040618 * t2 + (0.9011206 * t + 76.67992) - 9.3e-08 * t3;
            // At t = 0 this gives 131.563703 - 76.67992 = 54.883783.
            venusElements.meanAnomaly = AstroUtils.normalizeDegrees(meanLongitude) - AstroUtils.normalizeDegrees(perihelion);
            venusElements.meanLongitude = AstroUtils.normalizeDegrees(meanLongitude);
            venusElements.perihelionLongitude = AstroUtils.normalizeDegrees(perihelion);
            venusElements.inclination = AstroUtils.normalizeDegrees(0.0010037 * t + 3.394662 - 8.8e-07 * t2 - t3 * 7e-09);
            venusElements.eccentricity = t3 * 4.6e-10 + (t2 * 9.81e-08 + (0.00677192 - t * 4.7765e-05));
            venusElements.semiMajorAxis = 0.72332982;

            earthHelio = earthCalc.positionAt(timeState.time);
            earthHelio.computeSpherical();
            t = timeState.time;
            t2 = t * t;
            t3 = t2 * t;
            // Earth uses a single cubic; its second angle and its inclination are fixed at zero,
            // so meanAnomaly equals the normalized first angle.
            meanLongitude = 0.00045688 * t2 + (1.17195366 * t + 102.937348) - 1.8e-08 * t3;
            earthElements.meanAnomaly = AstroUtils.normalizeDegrees(meanLongitude) - 0.0;
            earthElements.meanLongitude = AstroUtils.normalizeDegrees(meanLongitude);
            earthElements.perihelionLongitude = 0.0;
            earthElements.inclination = 0.0;
            earthElements.eccentricity = t3 * 1.4e-10 + (0.01670863 - t * 4.2037e-05 - t2 * 1.267e-07);
            earthElements.semiMajorAxis = 1.000001018;

            // The moon's vector is relative to the earth and is drawn around the earth's marker
            // further down.
            moonRelative = moonCalc.computeMoonState(timeState.time);
            moonRelative.computeSpherical();
            MoonCalculator.computeMoonPreciseState(timeState.time, moonElements);

            marsHelio = marsCalc.positionAt(timeState.time);
            marsHelio.computeSpherical();
            t = timeState.time;
            t2 = t * t;
            t3 = t2 * t;
            meanLongitude = 5.36e-07 * t3 + (0.00013477 * t2 + (1.8410449 * t + 336.060234));
            perihelion = 2.267e-06 * t3 + (1.557e-05 * t2 + (0.7720959 * t + 49.588093));
            // At t = 0: 336.060234 - 49.588093 = 286.472141.
            marsElements.meanAnomaly = AstroUtils.normalizeDegrees(meanLongitude) - AstroUtils.normalizeDegrees(perihelion);
            marsElements.meanLongitude = AstroUtils.normalizeDegrees(meanLongitude);
            marsElements.perihelionLongitude = AstroUtils.normalizeDegrees(perihelion);
            marsElements.inclination = AstroUtils.normalizeDegrees(1.276e-05 * t2 + (1.849726 - 0.0006011 * t) - 7e-09 * t3);
            marsElements.eccentricity = t * 9.0484e-05 + 0.09340065 - t2 * 8.06e-08 - t3 * 2.5e-10;
            marsElements.semiMajorAxis = 1.523679342;

            jupiterHelio = jupiterCalc.positionAt(timeState.time);
            jupiterHelio.computeSpherical();
            t = timeState.time;
            t2 = t * t;
            t3 = t2 * t;
            meanLongitude = 0.00103042 * t2 + (1.6126352 * t + 14.331207) - 4.464e-06 * t3;
            perihelion = 4.04e-07 * t3 + (0.00040315 * t2 + (1.0209774 * t + 100.464407));
            // At t = 0 the difference is negative: 14.331207 - 100.464407 = -86.1332.
            jupiterElements.meanAnomaly = AstroUtils.normalizeDegrees(meanLongitude) - AstroUtils.normalizeDegrees(perihelion);
            jupiterElements.meanLongitude = AstroUtils.normalizeDegrees(meanLongitude);
            jupiterElements.perihelionLongitude = AstroUtils.normalizeDegrees(perihelion);
            jupiterElements.inclination = AstroUtils.normalizeDegrees(4.66e-06 * t2 + (1.303267 - 0.0054965 * t) - 2e-09 * t3);
            jupiterElements.eccentricity = 0.000163225 * t + 0.04849793 - t2 * 4.714e-07 - t3 * 2.01e-09;
            // From Jupiter outward, the semi-major axis also varies with t.
            jupiterElements.semiMajorAxis = t * 1.913e-07 + 5.202603209;

            saturnHelio = saturnCalc.positionAt(timeState.time);
            saturnHelio.computeSpherical();
            t = timeState.time;
            t2 = t * t;
            t3 = t2 * t;
            meanLongitude = 4.928e-06 * t3 + (0.00083753 * t2 + (1.9637613 * t + 93.057237));
            perihelion = 0.877088 * t + 113.665503 - 0.00012176 * t2 - 2.249e-06 * t3;
            // At t = 0: 93.057237 - 113.665503 = -20.608266.
            saturnElements.meanAnomaly = AstroUtils.normalizeDegrees(meanLongitude) - AstroUtils.normalizeDegrees(perihelion);
            saturnElements.meanLongitude = AstroUtils.normalizeDegrees(meanLongitude);
            saturnElements.perihelionLongitude = AstroUtils.normalizeDegrees(perihelion);
            saturnElements.inclination = AstroUtils.normalizeDegrees(8.7e-08 * t3 + (2.488879 - 0.0037362 * t - 1.519e-05 * t2));
            saturnElements.eccentricity = t3 * 3.4e-09 + (0.05554814 - 0.0003446641 * t - 6.436e-07 * t2);
            saturnElements.semiMajorAxis = t2 * 4e-09 + (9.554909192 - t * 2.139e-06);

            uranusHelio = uranusCalc.positionAt(timeState.time);
            uranusHelio.computeSpherical();
            t = timeState.time;
            t2 = t * t;
            t3 = t2 * t;
            meanLongitude = 4.34e-07 * t3 + (0.00021406 * t2 + (1.486379 * t + 173.005291));
            perihelion = 1.8484e-05 * t3 + (0.00133947 * t2 + (0.5211278 * t + 74.005957));
            // At t = 0: 173.005291 - 74.005957 = 98.999334.
            uranusElements.meanAnomaly = AstroUtils.normalizeDegrees(meanLongitude) - AstroUtils.normalizeDegrees(perihelion);
            uranusElements.meanLongitude = AstroUtils.normalizeDegrees(meanLongitude);
            uranusElements.perihelionLongitude = AstroUtils.normalizeDegrees(perihelion);
            uranusElements.inclination = AstroUtils.normalizeDegrees(3.749e-05 * t2 + (0.0007744 * t + 0.773197) - 9.2e-08 * t3);
            uranusElements.eccentricity = t3 * 2.4e-10 + (7.89e-08 * t2 + (0.04638122 - 2.7293e-05 * t));
            uranusElements.semiMajorAxis = t2 * 9.8e-10 + (19.218446062 - t * 3.72e-08);

            neptuneHelio = neptuneCalc.positionAt(timeState.time);
            neptuneHelio.computeSpherical();
            t = timeState.time;
            t2 = t * t;
            t3 = t2 * t;
            meanLongitude = 2e-08 * t3 + (0.00038434 * t2 + (1.4262957 * t + 48.120276));
            perihelion = 0.00025952 * t2 + (1.1022039 * t + 131.784057) - 6.37e-07 * t3;
            // At t = 0: 48.120276 - 131.784057 = -83.663781.
            neptuneElements.meanAnomaly = AstroUtils.normalizeDegrees(meanLongitude) - AstroUtils.normalizeDegrees(perihelion);
            neptuneElements.meanLongitude = AstroUtils.normalizeDegrees(meanLongitude);
            neptuneElements.perihelionLongitude = AstroUtils.normalizeDegrees(perihelion);
            neptuneElements.inclination = AstroUtils.normalizeDegrees(2.7e-08 * t3 + (1.769953 - 0.0093082 * t - 7.08e-06 * t2));
            neptuneElements.eccentricity = 6.033e-06 * t + 0.00945575 - t3 * 5e-11;
            neptuneElements.semiMajorAxis = t2 * 6.9e-10 + (30.110386869 - t * 1.663e-07);
            // Recorded only after every body has been recomputed; the early return above compares
            // against this time.
            lastComputedDay = timeState.time;
        }
        // Scale so that Pluto's aphelion fits the zoom level
        Vector33 transform = new Vector33();
        // With Pluto's constants this is 1.2488273 × 39.48211675 ≈ 49.306 AU, so at timeScale 1.0
        // the scale is about 0.02028 scene units per AU.
        double outerRadius = (plutoElements.eccentricity + 1.0) * plutoElements.semiMajorAxis;
        double scale = timeScale / outerRadius;
        // The Vector33 fields hold heliocentric distances in AU. Only the distance is rescaled, then
        // cartesian coordinates are rebuilt from it.
        double plutoDistance = plutoHelio.radius * scale * 1.0;
        transform.copyFrom(plutoHelio);
        transform.radius = plutoDistance;
        transform.computeCartesian();
        orbitScene.placeMarkerAndTrack(orbitScene.plutoBody, orbitScene.plutoOrbit, transform, scale, plutoElements);
        // At timeScale 1.0 a planet at 0.39 AU lands about 0.0079 units from the sun.
        double mercuryDistance = mercuryHelio.radius * scale;
        transform.copyFrom(mercuryHelio);
        transform.radius = mercuryDistance;
        transform.computeCartesian();
        orbitScene.placeMarkerAndTrack(orbitScene.mercuryBody, orbitScene.mercuryOrbit, transform, scale, mercuryElements);
        double venusDistance = venusHelio.radius * scale;
        transform.copyFrom(venusHelio);
        transform.radius = venusDistance;
        transform.computeCartesian();
        orbitScene.placeMarkerAndTrack(orbitScene.venusBody, orbitScene.venusOrbit, transform, scale, venusElements);
        // Earth gets its own Vector33 because its cartesian coordinates are needed again after
        // transform is reused for the moon.
        Vector33 earthTransform = new Vector33();
        // At timeScale 1.0 an earth 1 AU out sits about 0.0203 units from the origin.
        double earthDistance = earthHelio.radius * scale;
        earthTransform.copyFrom(earthHelio);
        earthTransform.radius = earthDistance;
        earthTransform.computeCartesian();
        orbitScene.placeMarkerAndTrack(orbitScene.earthBody, orbitScene.earthOrbit, earthTransform, scale, earthElements);

        // The moon's orbit is drawn enlarged around the earth
        double moonScale = scale * 85.0;
        // 1.4959787E08 is km per AU: at timeScale 1.0 a 384400 km distance gives 0.0025696 AU ×
        // 1.7239 ≈ 0.0044 units.
        double moonDistance = moonRelative.radius * moonScale / 1.4959787E08;
        transform.copyFrom(moonRelative);
        transform.radius = moonDistance;
        transform.computeCartesian();
        SceneView scene = orbitScene;
        Vector3 moonEl = moonElements;
        double[] moonXyz = transform.components;
        double[] earthXyz = earthTransform.components;
        // The moon's scaled offset is added to the earth's scaled position.
        scene.moonBody.setPosition((float) (moonXyz[0] + earthXyz[0]), (float) (moonXyz[1] + earthXyz[1]), (float) (moonXyz[2] + earthXyz[2]));
        // Marker size comes from the scene, so it can change with zoom and is reapplied on every
        // refresh.
        float moonSize = scene.scaleFor(scene.moonBody);
        scene.moonBody.scale = moonSize;
        // The moon's orbit is centred on earthTransform and uses the enlarged moonScale, not the
        // planet scale.
        // computeMoonPreciseState leaves a (km) in distance, e in rightAscension, i in declination,
        // the node in longitude and the argument of perigee in latitude.
        scene.moonOrbit.buildOrbit(moonEl.rightAscension, moonEl.distance / 1.4959787E08, moonEl.declination,
                moonEl.longitude, moonEl.latitude, moonScale,
                new Vector3(earthXyz[0], earthXyz[1], earthXyz[2]));
        OrbitPathShape moonOrbit = scene.moonOrbit;
        // The two apsis labels sit at the ends buildOrbit computed, each sized by the scene.
        moonOrbit.startLabel.setPosition((float) moonOrbit.x1, (float) moonOrbit.y1, (float) moonOrbit.z1);
        float periSize = scene.scaleFor(moonOrbit.startLabel);
        moonOrbit.startLabel.scale = periSize;
        // Each bound marker is shifted from its label by offsets derived from the label's size: X
        // and Y are subtracted while Z is added.
        moonOrbit.leftBound.setPosition((float) moonOrbit.x1 - scene.computeOffsetX(periSize),
                (float) moonOrbit.y1 - scene.computeOffsetY(periSize),
                scene.computeOffsetZ(periSize) + (float) moonOrbit.z1);
        moonOrbit.leftBound.scale = periSize;
        moonOrbit.endLabel.setPosition((float) moonOrbit.x2, (float) moonOrbit.y2, (float) moonOrbit.z2);
        float apoSize = scene.scaleFor(moonOrbit.endLabel);
        moonOrbit.endLabel.scale = apoSize;
        moonOrbit.rightBound.setPosition((float) moonOrbit.x2 - scene.computeOffsetX(apoSize),
                (float) moonOrbit.y2 - scene.computeOffsetY(apoSize),
                scene.computeOffsetZ(apoSize) + (float) moonOrbit.z2);
        moonOrbit.rightBound.scale = apoSize;
        // Hide the moon and its orbit when they would overlap the earth
        double moonOffset = transform.radius;
        double minDistance = scene.scaleFor(scene.sunBody) * 0.15000000596046448 / 2.0;
        if (moonOffset <= minDistance) {
            moonOrbit.rightBound.visible = false;
            moonOrbit.leftBound.visible = false;
            scene.moonBody.visible = false;
            moonOrbit.visible = false;
            moonOrbit.startLabel.visible = false;
            moonOrbit.endLabel.visible = false;
        } else {
            // The visible branch marks the moon and its bounds dirty so the scene updates them.
            moonOrbit.visible = true;
            moonOrbit.rightBound.dirty = true;
            boolean showApsides = scene.showApsides;
            // Bound markers need both names and apsides enabled, while the apsis labels need only
            // apsides.
            boolean labelsVisible = moonOrbit.rightBound.visible = scene.showNames & showApsides;
            moonOrbit.leftBound.dirty = true;
            moonOrbit.leftBound.visible = labelsVisible;
            scene.moonBody.dirty = true;
            scene.moonBody.visible = true;
            moonOrbit.startLabel.visible = showApsides;
            moonOrbit.endLabel.visible = showApsides;
        }
        // The outer planets are placed after the moon with the same steps as the inner ones.
        double marsDistance = marsHelio.radius * scale;
        transform.copyFrom(marsHelio);
        transform.radius = marsDistance;
        transform.computeCartesian();
        orbitScene.placeMarkerAndTrack(orbitScene.marsBody, orbitScene.marsOrbit, transform, scale, marsElements);
        double jupiterDistance = jupiterHelio.radius * scale;
        transform.copyFrom(jupiterHelio);
        transform.radius = jupiterDistance;
        transform.computeCartesian();
        orbitScene.placeMarkerAndTrack(orbitScene.jupiterBody, orbitScene.jupiterOrbit, transform, scale, jupiterElements);
        double saturnDistance = saturnHelio.radius * scale;
        transform.copyFrom(saturnHelio);
        transform.radius = saturnDistance;
        transform.computeCartesian();
        orbitScene.placeMarkerAndTrack(orbitScene.saturnBody, orbitScene.saturnOrbit, transform, scale, saturnElements);
        double uranusDistance = uranusHelio.radius * scale;
        transform.copyFrom(uranusHelio);
        transform.radius = uranusDistance;
        transform.computeCartesian();
        orbitScene.placeMarkerAndTrack(orbitScene.uranusBody, orbitScene.uranusOrbit, transform, scale, uranusElements);
        double neptuneDistance = neptuneHelio.radius * scale;
        transform.copyFrom(neptuneHelio);
        transform.radius = neptuneDistance;
        transform.computeCartesian();
        orbitScene.placeMarkerAndTrack(orbitScene.neptuneBody, orbitScene.neptuneOrbit, transform, scale, neptuneElements);
        // The sun stays at the origin
        Vector33 center = new Vector33();
        // The sun is drawn at the coordinates of a new Vector33. Only its marker size is recomputed.
        orbitScene.sunBody.setPosition((float) center.components[0], (float) center.components[1], (float) center.components[2]);
        float sunSize = orbitScene.scaleFor(orbitScene.sunBody);
        orbitScene.sunBody.scale = sunSize;
        // One render request covers all the markers and orbits moved above.
        orbitScene.requestRender();
    }

    @Override
    public final void selectCurve(Integer objectId, boolean allowReuse) {
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btMore) {
            Context context = requireContext();
            String title = getString(R.string.settings);
            Context themedContext = AppHelper.themedContext(context, AppUtils.backgroundName);
            AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);
            Activity activity = getActivity();
            if (activity != null) {
                // Inflated with a null root because the dialog becomes its parent.
                View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_orbits_options, null);
                // Both buttons are registered with null listeners and the positive one is replaced
                // after show, since getButton is non-null only once the dialog is shown.
                AlertDialog dialog = builder.setView(dialogView).setTitle(title).setPositiveButton(android.R.string.ok, null)
                        .setNegativeButton(android.R.string.cancel, null).show();
                // One-element arrays serve as mutable flags that the checkbox listener and the OK
                // listener both receive, seeded from the current settings.
                boolean[] perigAphelFlag = {showPerihelion};
                boolean[] gridFlag = {showGrid};
                boolean[] namesFlag = {showNames};
                boolean[] moveModeFlag = {moveMode};
                CheckBox cbShowPerigAphel = dialogView.findViewById(R.id.cbShowPerigAphel);
                CheckBox cbShowGrid = dialogView.findViewById(R.id.cbShowGrid);
                CheckBox cbShowNames = dialogView.findViewById(R.id.cbShowNames);
                CheckBox cbMoveMode = dialogView.findViewById(R.id.cbMoveMode);
                cbShowPerigAphel.setChecked(perigAphelFlag[0]);
                cbShowGrid.setChecked(gridFlag[0]);
                cbShowNames.setChecked(namesFlag[0]);
                cbMoveMode.setChecked(moveModeFlag[0]);
                // The one listener is attached to all four checkboxes together with their flags.
                CheckListener checkListener = new CheckListener(perigAphelFlag, cbShowPerigAphel, gridFlag, cbShowGrid,
                        namesFlag, cbShowNames, moveModeFlag, cbMoveMode);
                cbShowPerigAphel.setOnClickListener(checkListener);
                cbShowGrid.setOnClickListener(checkListener);
                cbShowNames.setOnClickListener(checkListener);
                cbMoveMode.setOnClickListener(checkListener);
                // Setting the button's own click listener replaces the builder's handler, so the
                // default auto-dismiss no longer runs; the dialog is handed to OkListener along
                // with the flags.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                        new OkListener(this, perigAphelFlag, gridFlag, namesFlag, moveModeFlag, dialog));
            }
        } else if (id == R.id.tlObjectInfo) {
            clearSelection();
        }
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (listenToSeekBar) {
            // Exponential zoom between e^1.3 and 350
            double exp = Math.exp(progress / 490.0 * (Math.log(350.0) - 1.2999999523162842) + 1.2999999523162842);
            // The refresh reuses the computed samples and allowed results, so only scaling,
            // placement and rendering run again.
            if (exp != timeScale) {
                timeScale = exp;
                refreshScene(host.getDateTime(), true, true);
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
    }
}
