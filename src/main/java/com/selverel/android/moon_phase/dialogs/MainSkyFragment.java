/*
 * Works out where the sun, moon, planets, catalogue stars, the ISS and the Earth's shadow stand in
 * the observer's sky for the host's chosen time. It moves each of them in one of two GLSurfaceView
 * globes, the expanded SolarSystemView or the inset SkyView, and fills the text panels around the
 * globe. refreshSky is the hub. It updates the shared EphemerisState, runs each body through the
 * geocentric, topocentric and horizontal pipeline, and then either rebuilds every marker or, for
 * repeated calls close in time, only turns the view and moves the ISS. Selections enter through
 * selectObject and are dispatched to selectBody, selectCurve or selectAsteroid, which store the
 * choice in lastObject so every refresh can redraw the info table. Display flags mirror static
 * AppUtils settings and are written back to shared preferences on change, and a mode switch sets
 * sphereModeChanging, which makes refreshSky return at once until the view is rebuilt.
 */
package com.selverel.android.moon_phase.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import android.widget.TextView;
import android.widget.Toast;

import com.selverel.android.moon_phase.DaffMoonApp;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.MainSkyActivity;
import com.selverel.android.moon_phase.activities.PlanetInfoActivity;
import com.selverel.android.moon_phase.activities.WallpaperSphereSettingActivity;

import j$.util.DesugarTimeZone;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import unnamed.ActionRunnable2;
import unnamed.MoonController;
import unnamed.AngleUtil;
import unnamed.AngularDistanceDialogFragment;
import unnamed.AngularValue;
import unnamed.AppHelper;
import unnamed.AppUtils;
import unnamed.AppUtilsKt;
import unnamed.AsteroidCalculator;
import unnamed.AtmosphereMesh;
import unnamed.BaseActivity;
import unnamed.BaseFragment;
import unnamed.BitmapUtils;
import unnamed.BodyPath;
import unnamed.CalcException;
import unnamed.CalcException2;
import unnamed.CalendarTime;
import unnamed.DateTimeParts;
import unnamed.ConstantsAndHelpers;
import unnamed.DateFormats;
import unnamed.DeferredAction;
import unnamed.DialogUtils;
import unnamed.DisplayUtils;
import unnamed.BaseExecutor;
import unnamed.EphemerisState;
import unnamed.EventFinder;
import unnamed.GlSurfaceStarter;
import unnamed.CameraPosition;
import unnamed.IntentUtils;
import unnamed.JupiterCalculator;
import unnamed.MainSkyClickListener;
import unnamed.MarsEphemeris;
import unnamed.TaggedHolder;
import unnamed.MercuryCalculator;
import unnamed.MoonCalculator;
import unnamed.MoonTimeUtil;
import unnamed.NeptuneCalculator;
import unnamed.Observer;
import unnamed.ObserverAction;
import unnamed.ObserverSettings;
import unnamed.OrbitParams;
import unnamed.PlutoCalculator;
import unnamed.Point3;
import unnamed.Pose;
import unnamed.SceneRenderer;
import unnamed.RiseSetEvent;
import unnamed.RiseSetResult;
import unnamed.SaturnCalculator;
import unnamed.ObjectSearchDialog;
import unnamed.SeekListener;
import unnamed.ShadowCalc;
import unnamed.ShadowMesh;
import unnamed.SkyGlobeView;
import unnamed.SkyOptionsApplier;
import unnamed.SkyView;
import unnamed.SkyViewModel;
import unnamed.SolarEphemeris;
import unnamed.SolarSystemView;
import unnamed.SunPlanet;
import unnamed.TextConcat;
import unnamed.TextJoin;
import unnamed.TextTexture;
import unnamed.TimeUtil;
import unnamed.Location2;
import unnamed.TouchState;
import unnamed.TypedMessageHandler;
import unnamed.UranusCalculator;
import unnamed.Vec3Result;
import unnamed.Vector3;
import unnamed.Vector32;
import unnamed.Vector33;
import unnamed.VenusCalculator;
import unnamed.ViewUtils;

/**
 * Listens for clicks, touches and sensor events on its own widgets and implements
 * ObserverSettings, whose selectBody, selectCurve, selectAsteroid and clearSelection it overrides.
 * SolarSystemView receives this fragment in its constructor, so it can report selections back.
 */
public class MainSkyFragment extends BaseFragment implements View.OnClickListener, SensorEventListener,
        View.OnTouchListener, ObserverSettings {

    /**
     * Multiplying by DEG_TO_RAD converts degrees to radians, and RAD_TO_DEG converts back.
     * MoonTimeUtil.latitude and longitude are held in degrees, so every DialogUtils call below
     * converts them first.
     */
    private static final double DEG_TO_RAD = 0.017453292519943295;
    private static final double RAD_TO_DEG = 57.29577951308232;

    /**
     * Fetched in onCreateView from the activity's ViewModelProvider. The angle-distance choices
     * therefore outlive this fragment's view and are the same instance other code on that activity
     * gets for SkyViewModel.
     */
    public SkyViewModel viewModel;
    /**
     * The host context, cast in onCreate, which throws ClassCastException if the host does not
     * implement MoonController. It supplies the sky time, compass availability, the real-time
     * offset and a one-shot pending selection that refreshSky consumes.
     */
    public MoonController activityCallbacks;
    public View view;
    public TextView moonAltValue, moonAzValue, sunAltValue, sunAzValue;
    public CheckBox showPlanetsCB;
    public CheckBox showStarsCB;
    public CheckBox showGridCB;
    public LinearLayout glLayout;
    public TableLayout planetDataTable;
    public RelativeLayout frameRiseLayout;
    public TextView moreButton;
    public ImageButton fullScreenButton,
            expandedSphereButton,
            setWallpaperButton,
            zoomInButton,
            zoomOutButton,
            angleDistanceButton,
            searchSkyButton;
    public View horizLineView;
    public TableRow planetAltAzSunRow, planetAltAzMoonRow;
    public CheckBox showBelowCB;
    public LinearLayout showBelowLayout;
    public LinearLayout angleDistanceInfoLayout;
    public LinearLayout angleDistanceLayout;
    public TextView altValue1View, azValue1View, altValue2View, azValue2View, objName1View, objName2View,
            angDistView;
    public TableLayout objectInfoTable, objectInfo2Table;
    public TextView objNameView, altValueView, azValueView, riseValueView, setValueView, elongValueView,
            phaseValueView, distanceValueView, hrValueView, spTypeValueView, magnitudeValueView;
    public TableRow elongRow, phaseRow, distanceRow, hrRow, spTypeRow, magnitudeRow, nameRow;
    public TextView whenDay1View, riseValue1View, setValue1View, whenDay2View, riseValue2View, setValue2View,
            whenDay3View, riseValue3View, setValue3View, whenDay4View, riseValue4View, setValue4View,
            whenDay5View, riseValue5View, setValue5View, whenDay6View, riseValue6View, setValue6View;
    public TableRow riseSetRow1, riseSetRow2, riseSetRow3, riseSetRow4, riseSetRow5, riseSetRow6;
    public TextView moreInfoView;
    public TextView dateSkyView, timeSkyView;
    public ProgressBar progressBar;

    /**
     * Each calculator is created once in onCreate and reused on every refresh. selectBody, the
     * receding tests and the rise/set code all read these same instances.
     */
    public SunPlanet sunPlanet;
    public MoonCalculator moonCalculator;
    public SolarEphemeris solarEphemeris;
    public MercuryCalculator mercuryCalculator;
    public VenusCalculator venusCalculator;
    public MarsEphemeris marsEphemeris;
    public JupiterCalculator jupiterCalculator;
    public SaturnCalculator saturnCalculator;
    public UranusCalculator uranusCalculator;
    public NeptuneCalculator neptuneCalculator;
    public PlutoCalculator plutoCalculator;

    /**
     * observer holds the loaded orbit elements and eventFinder propagates them. refreshSky creates
     * both lazily on the first ISS refresh, and pose carries the observer's latitude and longitude
     * into each propagation, with vec3Result as the reused output.
     */
    public EventFinder eventFinder;
    public Observer observer;
    public Vec3Result vec3Result;
    public Pose pose;
    /**
     * Background TLE download started by checkTleFresh. isAlive checks keep a second one from
     * starting, and onDestroy cancels it.
     */
    public Location2 issThread;
    public boolean issEnabled = false;
    /**
     * Julian day of the stored orbit elements. A value below 1.0 means it has not been read yet,
     * which makes checkTleFresh and the search button read it. refreshSky uses the ISS only when
     * the value is above 1.0 and within 7 days of the sky time.
     */
    public double tleEpoch = 0.0;

    /**
     * Initial globe rotation in degrees, chosen in onCreate from the mode, the hemisphere and any
     * saved state, then handed to the view constructor. After that the view holds the live angles,
     * and onSaveInstanceState reads them from the view.
     */
    public float sceneAngleX, sceneAngleY, sceneAngleZ;
    public float sceneScale;
    /**
     * Star catalogue filled in onCreate and shared with the view constructors. updateStarPositions
     * writes altitude and azimuth into each entry in place.
     */
    public ArrayList<OrbitParams> orbitParams;

    /**
     * Horizontal results per body: altitude and azimuth in degrees plus distance. selectedCoords
     * is the scratch copy for whatever is selected, and objectCoords1 and objectCoords2 belong to
     * the angle-distance panel.
     */
    public Vector32 sunCoords, moonCoords, mercuryCoords, venusCoords, marsCoords, jupiterCoords,
            saturnCoords, uranusCoords, neptuneCoords, plutoCoords, starCoords, selectedCoords, issCoords,
            shadowCoords, objectCoords1, objectCoords2;
    /**
     * Geocentric equatorial positions filled by the calculators. Their distance fields feed the
     * distance row and the topocentric correction.
     */
    public Vector3 sunVec, moonVec, mercuryVec, venusVec, marsVec, jupiterVec, saturnVec, uranusVec,
            neptuneVec, plutoVec, shadowVec;
    /**
     * Topocentric right ascension and declination produced from the geocentric vectors. Path
     * drawing and computeObjectCoords read these, and starVec and tmpObjVec are scratch inputs for
     * star conversions.
     */
    public Vector3 sunTopo, moonTopo, mercuryTopo, venusTopo, marsTopo, jupiterTopo, saturnTopo, uranusTopo,
            neptuneTopo, plutoTopo, shadowTopo, objectVec1, objectVec2, starVec, tmpObjVec;
    /**
     * Reused output holders. illumination receives the moon's lit fraction in selectBody,
     * angularValue receives planet magnitude, elongation and phase, and riseSetResult holds rise
     * and set times for whichever body was asked last.
     */
    public ShadowCalc shadowCalc;
    public CameraPosition illumination;
    public AngularValue angularValue;
    public RiseSetResult riseSetResult;

    /**
     * Sky times of the last costly computation of each kind, in the same units as eph.time. When
     * isObject is true, callers skip the work while the time stays inside their cache window. A
     * null value forces the next computation; lastObjectTime instead stores the eph.dayStart of
     * the last rise/set search.
     */
    public Double lastObjectTime, lastSkyTime, lastAutoRotateTime, lastMoonTime, lastSunAngleTime,
            lastEarthShadowTime;
    /**
     * The current selection: an Integer body index from 0 to 10, an Integer satellite number above
     * 10, or an AsteroidCalculator star. refreshSky dispatches on this type to refresh the info
     * table. previousObject lets rotateSceneToTarget tell a new selection from the same one
     * refreshed again.
     */
    public Serializable lastObject;
    public Serializable previousObject;
    /**
     * Position last passed to rotateSceneToTarget. clearSelection nulls both fields, so the next
     * call only records a baseline.
     */
    public Double lastAzimuth, lastAltitude;
    /**
     * Up to six ISS passes found by selectCurve. They are reused while the same satellite and day
     * stay selected.
     */
    public ArrayList<RiseSetEvent> issPasses;
    /**
     * Created in onStart. refreshSky returns immediately while it is null, so calls that arrive
     * before onStart draw nothing.
     */
    public EphemerisState eph;

    /**
     * Local copies of display settings. onCreate loads them from AppUtils and onCreateView loads
     * them again, so a recreated view picks up changes made elsewhere. The checkboxes and the
     * options dialog update both the copy and the AppUtils value.
     */
    public boolean showStars = false;
    public boolean showAtmosphere = true;
    public boolean expandedSphereMode = false;
    public boolean showEquator = false;
    public boolean showEcliptic = false;
    public boolean showMoonPath = false;
    public boolean showSunPath = false;
    public boolean showMercuryPath = false;
    public boolean showVenusPath = false;
    public boolean showMarsPath = false;
    public boolean showSaturnPath = false;
    public boolean showJupiterPath = false;
    public boolean showUranusPath = false;
    public boolean showNeptunePath = false;
    public boolean showPlutoPath = false;
    public boolean showAngles = false;
    public boolean showConstLines = false;
    public boolean redArrowPointsSouth = true;
    public boolean showPathTimeLabels = false;
    public boolean showUmbras = false;

    /**
     * Either a SolarSystemView in expanded mode or a SkyView in inset mode, and much of the code
     * branches on which. A mode switch sets it to null until the posted DeferredAction runs.
     */
    public SkyGlobeView skyGlobeView;
    public Handler handler;
    public SensorManager sensorManager;
    public Sensor accelerometer;
    public Sensor magnetometer;
    /**
     * Number of azimuth samples taken so far. onSensorChanged averages them once 30 have been
     * counted and then stops the sensors.
     */
    public int sensorSamples = 0;
    /**
     * Latest accelerometer and magnetometer readings. They are written inside synchronized(this)
     * and read together by getRotationMatrix.
     */
    public final float[] gravityValues = new float[3];
    public final float[] magneticValues = new float[3];
    /**
     * Sum of unwrapped azimuth samples in radians. After averaging it is overwritten with the
     * result in degrees.
     */
    public float azimuthSum = 0.0F;
    /**
     * Both formatters use GMT, so the millis they receive are printed with no further zone shift.
     * selectCurve adds the zone offset itself before formatting.
     */
    public DateFormat dateFormat;
    public SimpleDateFormat timeFormat;
    /**
     * Set when the mode button is pressed. refreshSky returns while it is true, so nothing draws
     * into the view being torn down.
     */
    public boolean sphereModeChanging;
    /**
     * starsThread is created anew on each full rebuild in expanded mode. joinThreads waits up to 5
     * s for each thread before the next refresh or mode switch.
     */
    public HandlerThread starsThread;
    public HandlerThread secondaryThread;
    /**
     * stopSensors and the averaging path remove this callback from handler, so it cannot fire
     * after sampling has ended.
     */
    public final ActionRunnable2 orientationTimeout = new ActionRunnable2(14, this);
    /**
     * Main-looper handler passed to the TLE download. onDestroyView drops its pending messages.
     */
    public final TypedMessageHandler typedHandler = new TypedMessageHandler(this, Looper.getMainLooper(), 3);

    /**
     * Rotates the sun and Mercury positions by the precession matrix for time and subtracts the
     * sun to get current. The length of current back-dates Mercury by light time. Example: a
     * length of 0.8 gives 0.8 / 173.14 ≈ 0.00462 days, about 6.7 minutes, which is 1.265e-7 after
     * dividing by 36525. Returns true when the back-dated difference is longer than the sun
     * vector, and updatePlanetVisibility passes the flag on to the expanded view.
     */
    public static boolean isMercuryReceding(double time, SunPlanet sunPlanet, MercuryCalculator mercuryCalculator) {
        Vector33 sun = Vector33.transform(DialogUtils.precessionMatrix(time), sunPlanet.position(time));
        Vector33 current = Vector33.difference(Vector33.transform(DialogUtils.precessionMatrix(time),
                mercuryCalculator.position(time)), sun);
        // light travels about 173.14 AU per day; time is in Julian centuries
        double lightTime = time - Math.sqrt(Vector33.dot(current, current)) / 173.14 / 36525.0;
        // Only Mercury is re-evaluated at lightTime; sun is still the vector taken at time.
        Vector33 past = Vector33.difference(Vector33.transform(DialogUtils.precessionMatrix(time),
                mercuryCalculator.position(lightTime)), sun);
        return Math.sqrt(Vector33.dot(past, past)) > Math.sqrt(Vector33.dot(sun, sun));
    }

    /**
     * Same test as isMercuryReceding, using venusCalculator for both the current and the
     * back-dated position.
     */
    public static boolean isVenusReceding(double time, SunPlanet sunPlanet, VenusCalculator venusCalculator) {
        Vector33 sun = Vector33.transform(DialogUtils.precessionMatrix(time), sunPlanet.position(time));
        Vector33 current = Vector33.difference(Vector33.transform(DialogUtils.precessionMatrix(time),
                venusCalculator.position(time)), sun);
        // light travels about 173.14 AU per day; time is in Julian centuries
        double lightTime = time - Math.sqrt(Vector33.dot(current, current)) / 173.14 / 36525.0;
        Vector33 past = Vector33.difference(Vector33.transform(DialogUtils.precessionMatrix(time),
                venusCalculator.position(lightTime)), sun);
        return Math.sqrt(Vector33.dot(past, past)) > Math.sqrt(Vector33.dot(sun, sun));
    }

    /**
     * Builds every calculator and result holder, loads settings and the star catalogue, chooses
     * the initial rotation and scale, and constructs the globe view. No layout exists yet at this
     * point. Because the view is built here rather than in onCreateView, the same instance is
     * reattached whenever the fragment's view is recreated.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This cast and the calculators must exist before onStart, which calls refreshSky through
        // activityCallbacks.
        activityCallbacks = (MoonController) getContext();
        sunPlanet = new SunPlanet();
        moonCalculator = new MoonCalculator();
        solarEphemeris = new SolarEphemeris();
        mercuryCalculator = new MercuryCalculator();
        venusCalculator = new VenusCalculator();
        marsEphemeris = new MarsEphemeris();
        jupiterCalculator = new JupiterCalculator();
        saturnCalculator = new SaturnCalculator();
        uranusCalculator = new UranusCalculator();
        neptuneCalculator = new NeptuneCalculator();
        plutoCalculator = new PlutoCalculator();
        orbitParams = new ArrayList<>();
        sunCoords = new Vector32();
        moonCoords = new Vector32();
        mercuryCoords = new Vector32();
        venusCoords = new Vector32();
        marsCoords = new Vector32();
        jupiterCoords = new Vector32();
        saturnCoords = new Vector32();
        uranusCoords = new Vector32();
        neptuneCoords = new Vector32();
        plutoCoords = new Vector32();
        issCoords = new Vector32();
        objectCoords1 = new Vector32();
        objectCoords2 = new Vector32();
        sunVec = new Vector3(0);
        moonVec = new Vector3(0);
        mercuryVec = new Vector3(0);
        venusVec = new Vector3(0);
        marsVec = new Vector3(0);
        jupiterVec = new Vector3(0);
        saturnVec = new Vector3(0);
        uranusVec = new Vector3(0);
        neptuneVec = new Vector3(0);
        plutoVec = new Vector3(0);
        sunTopo = new Vector3(0);
        moonTopo = new Vector3(0);
        mercuryTopo = new Vector3(0);
        venusTopo = new Vector3(0);
        marsTopo = new Vector3(0);
        jupiterTopo = new Vector3(0);
        saturnTopo = new Vector3(0);
        uranusTopo = new Vector3(0);
        neptuneTopo = new Vector3(0);
        plutoTopo = new Vector3(0);
        objectVec1 = new Vector3(0);
        objectVec2 = new Vector3(0);
        shadowCoords = new Vector32();
        shadowVec = new Vector3(0);
        shadowTopo = new Vector3(0);
        starVec = new Vector3(0);
        starCoords = new Vector32();
        tmpObjVec = new Vector3(0);
        selectedCoords = new Vector32();
        illumination = new CameraPosition();
        angularValue = new AngularValue();
        riseSetResult = new RiseSetResult();
        handler = new Handler();
        vec3Result = new Vec3Result();
        pose = new Pose();
        shadowCalc = new ShadowCalc();

        // Uses the system's locale date pattern; the time zone is forced to GMT for the reason
        // given at the field.
        dateFormat = android.text.format.DateFormat.getDateFormat(getActivity());
        dateFormat.setTimeZone(DesugarTimeZone.getTimeZone("GMT"));

        // Settings must be loaded before the flags below copy them and before
        // MoonTimeUtil.latitude chooses the hemisphere default.
        BaseActivity activity = requireBaseActivity();
        AppUtils.loadPreferences(activity);
        MoonTimeUtil.loadSettings(activity, true);

        // Copies settings into the local flags. onCreateView repeats most of these copies so that
        // a recreated view reflects changes made elsewhere.
        showAtmosphere = AppUtils.showAtmosphere;
        showEcliptic = AppUtils.showECliptic;
        showEquator = AppUtils.showEquator;
        showMoonPath = AppUtils.showMoonPath;
        showSunPath = AppUtils.showSunPath;
        showMercuryPath = AppUtils.showMercuryPath;
        showVenusPath = AppUtils.showVenusPath;
        showMarsPath = AppUtils.showMarsPath;
        showSaturnPath = AppUtils.showSaturnPath;
        showJupiterPath = AppUtils.showJupiterPath;
        showUranusPath = AppUtils.showUranusPath;
        showNeptunePath = AppUtils.showNeptunePath;
        showPlutoPath = AppUtils.showPlutoPath;
        showAngles = AppUtils.showAngles;
        showConstLines = AppUtils.showConstLines;
        redArrowPointsSouth = AppUtils.redArrowPointsSouth;
        showPathTimeLabels = AppUtils.showPathTimeLabelsSkyView;
        showUmbras = AppUtils.showUmbrasSkyView;
        showStars = AppUtils.showStarsSphere;
        issEnabled = AppUtils.showISSSkyView;

        // The catalogue is loaded in both modes, even when stars are hidden. The stars checkbox
        // reloads it only when the list is empty.
        OrbitParams.loadStars(requireContext(), orbitParams);
        expandedSphereMode = AppUtils.expandedSphereModeSkyView;
        // In expanded mode, a chosen initial azimuth sets the Y angle to that azimuth minus 180,
        // so 90 gives -90. Without one, latitude ≥ 0 (equator included) uses defaultOffset and a
        // southern latitude uses offsetAlt180. Inset mode always starts from offsetInset.
        if (expandedSphereMode) {
            if (AppUtils.showInitialAzSkyView) {
                sceneAngleX = SkyGlobeView.defaultOffset[0];
                sceneAngleY = AppUtils.initialAzValueSkyView - 180;
                sceneAngleZ = SkyGlobeView.defaultOffset[2];
            } else if (MoonTimeUtil.latitude >= 0.0) {
                sceneAngleX = SkyGlobeView.defaultOffset[0];
                sceneAngleY = SkyGlobeView.defaultOffset[1];
                sceneAngleZ = SkyGlobeView.defaultOffset[2];
            } else {
                sceneAngleX = SkyGlobeView.offsetAlt180[0];
                sceneAngleY = SkyGlobeView.offsetAlt180[1];
                sceneAngleZ = SkyGlobeView.offsetAlt180[2];
            }
        } else {
            sceneAngleX = SkyGlobeView.offsetInset[0];
            sceneAngleY = SkyGlobeView.offsetInset[1];
            sceneAngleZ = SkyGlobeView.offsetInset[2];
        }
        // After a recreation, the saved angles and mode override the defaults just computed. Each
        // getter falls back to the computed value when its key is missing.
        if (savedInstanceState != null) {
            sceneAngleX = savedInstanceState.getFloat("Rx", sceneAngleX);
            sceneAngleY = savedInstanceState.getFloat("Ry", sceneAngleY);
            sceneAngleZ = savedInstanceState.getFloat("Rz", sceneAngleZ);
            expandedSphereMode = savedInstanceState.getBoolean("expandedSphereMode", expandedSphereMode);
        }

        // Screen size feeds only the scale factor, and using max and min makes the result the same
        // in portrait and landscape.
        int w = BitmapUtils.screenWidth(requireContext());
        int h = BitmapUtils.screenHeight(requireContext());

        // Scale grows with the screen's aspect ratio, and scaleSky adds extra zoom only for ratios
        // below 1.9244444. At 1080×2340 the ratio is 2.1667, giving 2.1667 × 2 × 1.13 ≈ 4.897 with
        // scaleSky 1. At 1200×1920 the ratio is 1.6, giving 3.616, scaleSky = 0.3244 / 4 + 1 ≈
        // 1.081, and a final scale of about 3.909.
        sceneScale = (float) Math.max(w, h) / Math.min(w, h) * 2.0F * 1.13F;
        float scaleSky = Math.max(1.9244444F - (float) Math.max(w, h) / Math.min(w, h), 0.0F) / 4.0F + 1.0F;
        sceneScale *= scaleSky;

        // Only the expanded SolarSystemView receives this fragment. The inset SkyView gets the
        // background name instead, and a name containing "transparent" switches its transparency
        // flag on.
        if (expandedSphereMode) {
            skyGlobeView = new SolarSystemView(requireActivity(), this, AppUtils.showGrid,
                    showAtmosphere, AppUtils.showNamesExpSky, orbitParams,
                    AppUtils.showBelowSkyViewSphere, AppUtils.showConstLines, AppUtils.showISSSkyView,
                    sceneAngleX, sceneAngleY, sceneAngleZ,
                    sceneScale, AppUtils.showPathTimeLabelsSkyView,
                    AppUtils.showUmbrasSkyView, true);
        } else {
            skyGlobeView = new SkyView(requireActivity(), AppUtils.showPlanets,
                    showStars, AppUtils.showISSSkyView, orbitParams,
                    sceneAngleX, sceneAngleY, sceneAngleZ,
                    AppUtils.backgroundName.contains("transparent"), AppUtils.showSphereGrid,
                    true, AppUtils.showPathTimeLabelsSkyView, AppUtils.backgroundName);
        }

        // A new instance starts with no mode switch pending and no download thread.
        sphereModeChanging = false;
        issThread = null;
    }

    /**
     * Inflates the layout, binds the widgets, wires the listeners, obtains the shared view model
     * and attaches the globe view built in onCreate. It also reloads settings and reapplies the
     * flags, so a view recreated after a settings change shows the new values.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main_sky, container, false);

        moonAltValue = view.findViewById(R.id.tMoonAltValue);
        moonAzValue = view.findViewById(R.id.tMoonAzValue);
        sunAltValue = view.findViewById(R.id.tSunAltValue);
        sunAzValue = view.findViewById(R.id.tSunAzValue);
        planetDataTable = view.findViewById(R.id.tlPlanetData);
        frameRiseLayout = view.findViewById(R.id.llFrameRise);
        showPlanetsCB = view.findViewById(R.id.cbShowPlanets);
        showStarsCB = view.findViewById(R.id.cbShowStars);
        showGridCB = view.findViewById(R.id.cbShowGrid);
        showBelowCB = view.findViewById(R.id.cbShowBelow);
        showBelowLayout = view.findViewById(R.id.llShowBelow);
        moreButton = view.findViewById(R.id.btMore);
        horizLineView = view.findViewById(R.id.vHorizLine2);
        expandedSphereButton = view.findViewById(R.id.ibExpandedSphereMode);
        setWallpaperButton = view.findViewById(R.id.ibSetAsWallpaper);
        fullScreenButton = view.findViewById(R.id.ibFullScreenMode);
        zoomInButton = view.findViewById(R.id.ibZoomIn);
        zoomOutButton = view.findViewById(R.id.ibZoomOut);
        angleDistanceButton = view.findViewById(R.id.ibAngleDistance);

        planetAltAzSunRow = view.findViewById(R.id.trPlanetAltAzSun);
        planetAltAzMoonRow = view.findViewById(R.id.trPlanetAltAzMoon);

        angleDistanceInfoLayout = view.findViewById(R.id.llAngleDistanceInfo);
        angleDistanceLayout = view.findViewById(R.id.llAngleDistance);

        altValue1View = view.findViewById(R.id.tvAltValue1);
        azValue1View = view.findViewById(R.id.tvAzValue1);
        altValue2View = view.findViewById(R.id.tvAltValue2);
        azValue2View = view.findViewById(R.id.tvAzValue2);
        objName1View = view.findViewById(R.id.tvObjName1);
        objName2View = view.findViewById(R.id.tvObjName2);
        angDistView = view.findViewById(R.id.tvAngDist);

        objectInfoTable = view.findViewById(R.id.tlObjectInfo);
        objNameView = view.findViewById(R.id.tvObjName);
        altValueView = view.findViewById(R.id.tvAltValue);
        azValueView = view.findViewById(R.id.tvAzValue);
        riseValueView = view.findViewById(R.id.tvRiseValue);
        setValueView = view.findViewById(R.id.tvSetValue);
        elongValueView = view.findViewById(R.id.tvElongValue);
        phaseValueView = view.findViewById(R.id.tvPhaseValue);
        distanceValueView = view.findViewById(R.id.tvDistanceValue);
        hrValueView = view.findViewById(R.id.tvHrValue);
        spTypeValueView = view.findViewById(R.id.tvSpTypeValue);
        magnitudeValueView = view.findViewById(R.id.tvMagnitudeValue);
        elongRow = view.findViewById(R.id.trElong);
        phaseRow = view.findViewById(R.id.trPhase);
        distanceRow = view.findViewById(R.id.trDistance);
        hrRow = view.findViewById(R.id.trHr);
        spTypeRow = view.findViewById(R.id.trSpType);
        magnitudeRow = view.findViewById(R.id.trMagnitude);
        nameRow = view.findViewById(R.id.trName);

        objectInfo2Table = view.findViewById(R.id.tlObjectInfo2);
        whenDay1View = view.findViewById(R.id.tvWhenDay1);
        riseValue1View = view.findViewById(R.id.tvRiseValue1);
        setValue1View = view.findViewById(R.id.tvSetValue1);
        whenDay2View = view.findViewById(R.id.tvWhenDay2);
        riseValue2View = view.findViewById(R.id.tvRiseValue2);
        setValue2View = view.findViewById(R.id.tvSetValue2);
        whenDay3View = view.findViewById(R.id.tvWhenDay3);
        riseValue3View = view.findViewById(R.id.tvRiseValue3);
        setValue3View = view.findViewById(R.id.tvSetValue3);
        whenDay4View = view.findViewById(R.id.tvWhenDay4);
        riseValue4View = view.findViewById(R.id.tvRiseValue4);
        setValue4View = view.findViewById(R.id.tvSetValue4);
        whenDay5View = view.findViewById(R.id.tvWhenDay5);
        riseValue5View = view.findViewById(R.id.tvRiseValue5);
        setValue5View = view.findViewById(R.id.tvSetValue5);
        whenDay6View = view.findViewById(R.id.tvWhenDay6);
        riseValue6View = view.findViewById(R.id.tvRiseValue6);
        setValue6View = view.findViewById(R.id.tvSetValue6);

        riseSetRow1 = view.findViewById(R.id.trRiseSet1);
        riseSetRow2 = view.findViewById(R.id.trRiseSet2);
        riseSetRow3 = view.findViewById(R.id.trRiseSet3);
        riseSetRow4 = view.findViewById(R.id.trRiseSet4);
        riseSetRow5 = view.findViewById(R.id.trRiseSet5);
        riseSetRow6 = view.findViewById(R.id.trRiseSet6);

        moreInfoView = view.findViewById(R.id.tvMore);
        glLayout = view.findViewById(R.id.glLayout);
        dateSkyView = view.findViewById(R.id.tvDateSky);
        timeSkyView = view.findViewById(R.id.tvTimeSky);
        searchSkyButton = view.findViewById(R.id.ibSearchSky);

        progressBar = view.findViewById(R.id.progressBar);

        // Checkboxes, mode buttons and the More button all go to onClick, which dispatches on the
        // view id.
        showPlanetsCB.setOnClickListener(this);
        showStarsCB.setOnClickListener(this);
        showGridCB.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        expandedSphereButton.setOnClickListener(this);
        setWallpaperButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        angleDistanceButton.setOnClickListener(this);
        showBelowCB.setOnClickListener(this);

        // The zoom buttons use touch instead of click, so a press can start a continuous zoom and
        // the release can stop it. The info tables and the angle-distance panel close when tapped.
        zoomInButton.setOnTouchListener(this);
        zoomOutButton.setOnTouchListener(this);
        searchSkyButton.setOnClickListener(this);

        objectInfoTable.setOnClickListener(this);
        objectInfo2Table.setOnClickListener(this);
        angleDistanceLayout.setOnClickListener(this);
        moreInfoView.setOnClickListener(this);

        BaseActivity activity = requireBaseActivity();
        AppUtils.loadPreferences(activity);
        MoonTimeUtil.loadSettings(activity, true);

        // Builds the same key that ViewModelProvider.get(Class) uses by default, so this is the
        // instance any other caller on the activity receives.
        String modelName = SkyViewModel.class.getCanonicalName();
        if (modelName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        viewModel = new ViewModelProvider(requireActivity()).get(
                "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(modelName), SkyViewModel.class);
        MutableLiveData<Boolean> visibleValue = viewModel.visible;
        LifecycleOwner lifecycleOwner = getViewLifecycleOwner();
        // The observation is bound to the view's lifecycle. It ends with onDestroyView, and a
        // recreated view registers again.
        visibleValue.observe(lifecycleOwner, new ObserverAction(16, this));

        // Must come after the findViewById calls, because it writes to planetDataTable,
        // frameRiseLayout, the sun and moon value views and horizLineView.
        applyThemeBackground();

        showAtmosphere = AppUtils.showAtmosphere;
        showStars = AppUtils.showStarsSphere;
        showEcliptic = AppUtils.showECliptic;
        showEquator = AppUtils.showEquator;
        showMoonPath = AppUtils.showMoonPath;
        showSunPath = AppUtils.showSunPath;
        showMercuryPath = AppUtils.showMercuryPath;
        showVenusPath = AppUtils.showVenusPath;
        showMarsPath = AppUtils.showMarsPath;
        showSaturnPath = AppUtils.showSaturnPath;
        showJupiterPath = AppUtils.showJupiterPath;
        showUranusPath = AppUtils.showUranusPath;
        showNeptunePath = AppUtils.showNeptunePath;
        showPlutoPath = AppUtils.showPlutoPath;
        showAngles = AppUtils.showAngles;
        showConstLines = AppUtils.showConstLines;
        issEnabled = AppUtils.showISSSkyView;

        showBelowCB.setChecked(AppUtils.showBelowSkyViewSphere);

        // The expanded mode always draws stars, so its box is forced on. The grid box shows the
        // grid setting of whichever mode is active.
        if (expandedSphereMode) {
            showStarsCB.setChecked(true);
            showGridCB.setChecked(AppUtils.showGrid);
        } else {
            showStarsCB.setChecked(showStars);
            showGridCB.setChecked(AppUtils.showSphereGrid);
        }

        // Sets mode-specific visibility and may clear the selection and hide the angle-distance
        // panel, so it needs viewModel from above.
        applyViewMode(expandedSphereMode);

        // A view kept from an earlier onCreateView can still sit in the old layout. addView throws
        // IllegalStateException for a child that already has a parent, so it is detached first.
        if (skyGlobeView.getParent() != null) {
            ViewGroup parent = (ViewGroup) skyGlobeView.getParent();
            if (parent.indexOfChild(skyGlobeView) != -1)
                parent.removeView(skyGlobeView);
        }

        glLayout.addView(skyGlobeView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Only looks the sensors up, and only when the host reports a compass. stopSensors later
        // unregisters this fragment from them.
        if (activityCallbacks.isCompassAvailable() && getActivity() != null) {
            sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);

            if (sensorManager != null) {
                accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            }
        }
        return view;
    }

    /**
     * Stops a running TLE download so it does not outlive the fragment.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        Thread thread = issThread;
        if (thread != null && thread.isAlive())
            issThread.cancel();
    }

    /**
     * Passing null removes every pending callback and message, so download results that arrive
     * after the view is gone are dropped.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        typedHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops compass sampling, then pauses GL rendering; onResume restarts the renderer and then
     * the surface.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (activityCallbacks.isCompassAvailable()) stopSensors();
        GLSurfaceView glView = skyGlobeView;
        if (glView != null) glView.onPause();
    }

    /**
     * Resumes the renderer before the surface. When the ISS layer is on, it also checks whether
     * the orbit data needs a new download.
     */
    @Override
    public final void onResume() {
        super.onResume();
        skyGlobeView.renderer.resume();
        skyGlobeView.onResume();
        if (issEnabled) checkTleFresh();
    }

    /**
     * Saves the live rotation read from the view rather than the sceneAngle fields, so onCreate
     * restores the globe to wherever the user last turned it.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("expandedSphereMode", expandedSphereMode);
        outState.putFloat("Rx", skyGlobeView.getSceneAngleX());
        outState.putFloat("Ry", skyGlobeView.getSceneAngleY());
        outState.putFloat("Rz", skyGlobeView.getSceneAngleZ());
    }

    /**
     * Runs on every start. It rebuilds the time formatter so a 24-hour setting change applies,
     * creates a fresh EphemerisState, and draws the sky with isObject false, so every cache is
     * bypassed.
     */
    @Override
    public final void onStart() {
        super.onStart();

        // timeFormat is created here rather than in onCreate, so refreshSky only works after
        // onStart, as does the eph check.
        timeFormat = DateFormats.timeFormat(AppUtils.shouldUse24HourFormat());
        timeFormat.setTimeZone(DesugarTimeZone.getTimeZone("GMT"));

        // A new state leaves all cached times in the fragment pointing at the old state's values,
        // but the false flag in the refresh below ignores them.
        eph = new EphemerisState();

        if (issEnabled) checkTleFresh();
        refreshSky(activityCallbacks.getDateTime(), false);
    }

    /**
     * Shows the info table for a catalogue star. It recomputes the star's position, fills name,
     * altitude, azimuth, magnitude, spectral type and catalogue number, and shows rise and set
     * times. Rise and set are recomputed when isObject is false, when another object was selected,
     * or when the day start changed; otherwise the previous riseSetResult is shown again. In
     * expanded mode the scene also turns to follow the star.
     */
    @Override
    public final void selectAsteroid(AsteroidCalculator star, boolean isObject) {
        computeObjectPosition(star, isObject);
        objectInfoTable.setVisibility(View.VISIBLE);
        objectInfo2Table.setVisibility(View.GONE);
        hrRow.setVisibility(View.VISIBLE);
        magnitudeRow.setVisibility(View.VISIBLE);
        spTypeRow.setVisibility(View.VISIBLE);
        ((TableRow) riseValueView.getParent()).setVisibility(View.VISIBLE);
        ((TableRow) setValueView.getParent()).setVisibility(View.VISIBLE);
        moreInfoView.setVisibility(View.VISIBLE);
        int hrNumber = star.hrNumber;
        // The catalogue number is stored on the More link, and onClick adds 100 to it when opening
        // the detail screen.
        moreInfoView.setTag(Integer.valueOf(hrNumber));

        phaseRow.setVisibility(View.GONE);
        distanceRow.setVisibility(View.GONE);
        elongRow.setVisibility(View.GONE);
        String name = star.name;
        // The name row is shown only for a non-empty catalogue name; name must not be null here.
        nameRow.setVisibility(!name.isEmpty() ? View.VISIBLE : View.GONE);

        // The day start is the only time input to the rise/set search, so a new time on the same
        // day reuses the previous result.
        if (!isObject || lastObject != star ||
                lastObjectTime == null || lastObjectTime != eph.dayStart) {
            star.computeRiseSet(eph.dayStart, MoonTimeUtil.longitude, MoonTimeUtil.latitude, false, riseSetResult);
            lastObjectTime = eph.dayStart;
        }
        lastObject = star;
        altValueView.setText(AppUtils.formatCoordinateValue(star.altitude,
                AppUtils.getSignedDmsPattern(false, true, AppUtils.coordFormat == 1)));
        azValueView.setText(AppUtils.formatCoordinateValue(star.azimuth,
                AppUtils.getDmsPattern(false, true, AppUtils.coordFormat == 1)));

        // A star with a proper name shows it first, followed by the catalogue name in parentheses.
        if (star.properName == null)
            objNameView.setText(name);
        else
            objNameView.setText(star.properName + " (" + name + ")");

        // %+.2f always prints a sign and two decimals: -1.46 becomes "-1.46" and 0.5 becomes
        // "+0.50".
        magnitudeValueView.setText(String.format(Locale.getDefault(), "%+.2f", Float.valueOf(star.magnitude)));
        spTypeValueView.setText(star.spectralType);
        hrValueView.setText(String.valueOf(hrNumber));

        // Either time falls back to --:-- when its flag in riseSetResult is false.
        String riseString = riseSetResult.hasRise
                ? DisplayUtils.formatTime(riseSetResult.riseTime, AppUtils.shouldUse24HourFormat()) : "--:--";
        String setString = riseSetResult.hasSet
                ? DisplayUtils.formatTime(riseSetResult.setTime, AppUtils.shouldUse24HourFormat()) : "--:--";

        riseValueView.setText(riseString);
        setValueView.setText(setString);
        // Only the expanded view follows the selected object; the inset view does not move.
        if (!(skyGlobeView instanceof SkyView))
            rotateSceneToTarget(star.azimuth, star.altitude);
    }

    /**
     * Acts only in expanded mode. It tells the view whether to draw below the horizon, refreshes
     * it, rebuilds constellation labels when names are on, and turns the grids off and on again so
     * they are rebuilt, then persists the choice. In inset mode it does nothing, and the
     * preference is not saved.
     */
    public final void setEarthTransparent(boolean isBelow) {
        if (skyGlobeView instanceof SolarSystemView) {
            ((SolarSystemView) skyGlobeView).setEarthTransparent(isBelow);
            ((SolarSystemView) skyGlobeView).refresh();
            skyGlobeView.refresh();
            if (AppUtils.showNamesExpSky) {
                ((SolarSystemView) skyGlobeView).updateConstellationLabels();
            }
            // Toggling the grids off and on only happens when the grid is currently shown, so a
            // hidden grid stays hidden.
            if (showGridCB.isChecked()) {
                ((SolarSystemView) skyGlobeView).setGridsVisible(false);
                ((SolarSystemView) skyGlobeView).setGridsVisible(true);
            }
            skyGlobeView.requestRender();

            // Persisted here so that onCreate and onCreateView show the same below-horizon state
            // next time.
            AppUtils.showBelowSkyViewSphere = isBelow;
            DateFormats.prefs(requireContext()).edit()
                    .putBoolean("showBelowSkyViewSphere", AppUtils.showBelowSkyViewSphere).apply();
        }
    }

    /**
     * Fills the info table for a body index. The switch reads moon values for 0, sun values for 1,
     * and planets for 2, 3 and 5 to 10. Altitude and azimuth come from the coordinates of the last
     * refresh. Magnitude, elongation and phase come from each planet's computeDetails, while the
     * moon's elongation is its separation from the sun and its phase is the lit fraction. A
     * CalcException from any step marks rise and set as missing, and the rest of the table is
     * still filled.
     */
    @Override
    public final void selectBody(Integer planetIndex, boolean isObject) {
        nameRow.setVisibility(View.VISIBLE);
        spTypeRow.setVisibility(View.GONE);
        hrRow.setVisibility(View.GONE);
        moreInfoView.setVisibility(View.GONE);
        // The moon and the sun have no magnitude row.
        if (planetIndex.intValue() != 1 && planetIndex.intValue() != 0)
            magnitudeRow.setVisibility(View.VISIBLE);
        else
            magnitudeRow.setVisibility(View.GONE);
        ((TableRow) riseValueView.getParent()).setVisibility(View.VISIBLE);
        ((TableRow) setValueView.getParent()).setVisibility(View.VISIBLE);

        double elongation = 0.0;
        double phase = 0.0;
        try {
            switch (planetIndex) {
                case 0:
                    // The moon's elongation is its topocentric angular separation from the sun,
                    // converted to degrees.
                    selectedCoords.set(moonCoords.altitude, moonCoords.azimuth, moonCoords.distance);
                    elongation = DialogUtils.separation(moonTopo.rightAscension, moonTopo.declination, sunTopo.rightAscension, sunTopo.declination)
                            * RAD_TO_DEG;
                    moonCalculator.interpolateIllumination(eph.time, illumination, isObject);
                    // Lit fraction × 10000, rounded, then ÷ 100 gives a percentage with two
                    // decimals: 0.73456 → 7345.6 → 7346 → 73.46, shown later as 73.5%.
                    phase = Math.round(illumination.illumination * 10000.0) / 100.0;
                    break;
                case 1:
                    selectedCoords.set(sunCoords.altitude, sunCoords.azimuth, sunCoords.distance);
                    break;
                case 2:
                    selectedCoords.set(mercuryCoords.altitude, mercuryCoords.azimuth, mercuryCoords.distance);
                    mercuryCalculator.computeDetails(eph.time, angularValue, isObject);
                    break;
                case 3:
                    selectedCoords.set(venusCoords.altitude, venusCoords.azimuth, venusCoords.distance);
                    venusCalculator.computeDetails(eph.time, angularValue, isObject);
                    break;
                case 5:
                    selectedCoords.set(marsCoords.altitude, marsCoords.azimuth, marsCoords.distance);
                    marsEphemeris.computeDetails(eph.time, angularValue, isObject);
                    break;
                case 6:
                    selectedCoords.set(jupiterCoords.altitude, jupiterCoords.azimuth, jupiterCoords.distance);
                    jupiterCalculator.computeDetails(eph.time, angularValue, isObject);
                    break;
                case 7:
                    selectedCoords.set(saturnCoords.altitude, saturnCoords.azimuth, saturnCoords.distance);
                    saturnCalculator.computeDetails(eph.time, angularValue, isObject);
                    break;
                case 8:
                    selectedCoords.set(uranusCoords.altitude, uranusCoords.azimuth, uranusCoords.distance);
                    uranusCalculator.computeDetails(eph.time, angularValue, isObject);
                    break;
                case 9:
                    selectedCoords.set(neptuneCoords.altitude, neptuneCoords.azimuth, neptuneCoords.distance);
                    neptuneCalculator.computeDetails(eph.time, angularValue, isObject);
                    break;
                case 10:
                    selectedCoords.set(plutoCoords.altitude, plutoCoords.azimuth, plutoCoords.distance);
                    plutoCalculator.computeDetails(eph.time, angularValue, isObject);
                    break;
                // Any index without a case returns here, after only the row visibilities set above
                // have changed.
                default:
                    return;
            }
            // Rise/set depends only on the day start, so it is recomputed when isObject is false,
            // when a different object was selected, or when the day changed.
            if (!isObject || lastObject != planetIndex ||
                    lastObjectTime == null || lastObjectTime != eph.dayStart) {
                switch (planetIndex) {
                    case 0:
                        moonCalculator.computeRiseSetTimes(eph.dayStart, MoonTimeUtil.longitude, MoonTimeUtil.latitude,
                                false, false, false, riseSetResult);
                        break;
                    case 1:
                        solarEphemeris.computeRiseSet(eph.dayStart, MoonTimeUtil.longitude, MoonTimeUtil.latitude,
                                false, false, false, false, riseSetResult);
                        break;
                    case 2:
                        mercuryCalculator.riseSet(eph.dayStart, MoonTimeUtil.longitude, MoonTimeUtil.latitude,
                                false, riseSetResult);
                        break;
                    case 3:
                        venusCalculator.riseSet(eph.dayStart, MoonTimeUtil.longitude, MoonTimeUtil.latitude,
                                false, riseSetResult);
                        break;
                    case 5:
                        marsEphemeris.riseSet(eph.dayStart, MoonTimeUtil.longitude, MoonTimeUtil.latitude,
                                false, riseSetResult);
                        break;
                    case 6:
                        jupiterCalculator.riseSet(eph.dayStart, MoonTimeUtil.longitude, MoonTimeUtil.latitude,
                                false, riseSetResult);
                        break;
                    case 7:
                        saturnCalculator.riseSet(eph.dayStart, MoonTimeUtil.longitude, MoonTimeUtil.latitude,
                                false, riseSetResult);
                        break;
                    case 8:
                        uranusCalculator.riseSet(eph.dayStart, MoonTimeUtil.longitude, MoonTimeUtil.latitude,
                                false, riseSetResult);
                        break;
                    case 9:
                        neptuneCalculator.riseSet(eph.dayStart, MoonTimeUtil.longitude, MoonTimeUtil.latitude,
                                false, riseSetResult);
                        break;
                    case 10:
                        plutoCalculator.riseSet(eph.dayStart, MoonTimeUtil.longitude, MoonTimeUtil.latitude,
                                false, riseSetResult);
                        break;
                    default:
                        return;
                }
                lastObjectTime = eph.dayStart;
            }
        } catch (CalcException e) {
            riseSetResult.hasSet = false;
            riseSetResult.hasRise = false;
            riseSetResult.transitAltitude = 0.0;
            riseSetResult.transitTime = 25.0;
            riseSetResult.antiTransitTime = 25.0;
        }
        // Recorded even after a failure, so the next refresh still shows this body.
        lastObject = planetIndex;
        objectInfoTable.setVisibility(View.VISIBLE);
        objectInfo2Table.setVisibility(View.GONE);
        objNameView.setText(ViewUtils.getPlanetName(getContext(), planetIndex.intValue()));
        altValueView.setText(AppUtils.formatCoordinateValue(selectedCoords.altitude,
                AppUtils.getSignedDmsPattern(false, true, AppUtils.coordFormat == 1)));
        azValueView.setText(AppUtils.formatCoordinateValue(selectedCoords.azimuth,
                AppUtils.getDmsPattern(false, true, AppUtils.coordFormat == 1)));

        // The rise view gets the formatted riseTime and the set view the formatted setTime; each
        // falls back to --:-- when its flag is false.
        String riseString = "--:--";
        String setString = riseSetResult.hasRise
                ? DisplayUtils.formatTime(riseSetResult.riseTime, AppUtils.shouldUse24HourFormat()) : "--:--";
        if (riseSetResult.hasSet)
            riseString = DisplayUtils.formatTime(riseSetResult.setTime, AppUtils.shouldUse24HourFormat());

        riseValueView.setText(setString);
        setValueView.setText(riseString);

        if (planetIndex.intValue() != 1 && planetIndex.intValue() != 0) {
            // Magnitude is rounded to two decimals before formatting, so 1.237 → 123.7 → 124 →
            // 1.24, shown as "+1.24".
            double magnitude = Math.round(angularValue.magnitude * 100.0) / 100.0;
            magnitudeValueView.setText(String.format(Locale.getDefault(), "%+.2f", Double.valueOf(magnitude)));
        }
        distanceRow.setVisibility(View.VISIBLE);
        switch (planetIndex) {
            case 0:
                // The moon's distance is in whole units, with miles taken as km × 0.621371: 384400
                // km gives about 238855 mi.
                if (AppUtils.useMiles) {
                    distanceValueView.setText((int) Math.round(moonVec.distance * 0.621371) +
                            " " + getString(R.string.mi));
                    break;
                }
                distanceValueView.setText((int) Math.round(moonVec.distance) + " " + getString(R.string.km));
                break;
            case 1:
                // The sun and the planets show their distance in AU with six decimals.
                TextJoin.setText(String.format(Locale.getDefault(), "%.6f", Double.valueOf(sunVec.distanceAu)),
                        " ", getString(R.string.au), distanceValueView);
                break;
            case 2:
                TextJoin.setText(String.format(Locale.getDefault(), "%.6f",
                        Double.valueOf(mercuryVec.distanceAu)), " ", getString(R.string.au), distanceValueView);
                break;
            case 3:
                TextJoin.setText(String.format(Locale.getDefault(), "%.6f",
                        Double.valueOf(venusVec.distanceAu)), " ", getString(R.string.au), distanceValueView);
                break;
            case 5:
                TextJoin.setText(String.format(Locale.getDefault(), "%.6f",
                        Double.valueOf(marsVec.distanceAu)), " ", getString(R.string.au), distanceValueView);
                break;
            case 6:
                TextJoin.setText(String.format(Locale.getDefault(), "%.6f",
                        Double.valueOf(jupiterVec.distanceAu)), " ", getString(R.string.au), distanceValueView);
                break;
            case 7:
                TextJoin.setText(String.format(Locale.getDefault(), "%.6f",
                        Double.valueOf(saturnVec.distanceAu)), " ", getString(R.string.au), distanceValueView);
                break;
            case 8:
                TextJoin.setText(String.format(Locale.getDefault(), "%.6f",
                        Double.valueOf(uranusVec.distanceAu)), " ", getString(R.string.au), distanceValueView);
                break;
            case 9:
                TextJoin.setText(String.format(Locale.getDefault(), "%.6f",
                        Double.valueOf(neptuneVec.distanceAu)), " ", getString(R.string.au), distanceValueView);
                break;
            case 10:
                TextJoin.setText(String.format(Locale.getDefault(), "%.6f",
                        Double.valueOf(plutoVec.distanceAu)), " ", getString(R.string.au), distanceValueView);
                break;
            default:
                break;
        }
        // The sun has no elongation or phase rows. For the moon the values come from the first
        // switch, and for planets from angularValue.
        if (planetIndex.intValue() == 1) {
            elongRow.setVisibility(View.GONE);
            phaseRow.setVisibility(View.GONE);
        } else {
            elongRow.setVisibility(View.VISIBLE);
            phaseRow.setVisibility(View.VISIBLE);
            // Planet phase keeps two decimals before being printed with one decimal and a percent
            // sign.
            if (planetIndex.intValue() != 0) {
                elongation = angularValue.elongation;
                phase = Math.round(angularValue.phase * 100.0) / 100.0;
            }
            String elongationString = AppUtils.formatCoordinateValue(elongation,
                    AppUtils.getSignedDmsPattern(false, true, AppUtils.coordFormat == 1));
            elongValueView.setText(elongationString);
            phaseValueView.setText(String.format(Locale.getDefault(), "%.1f%%", Double.valueOf(phase)));
        }
        // The turn is skipped when the same object was not selected before; see
        // rotateSceneToTarget.
        if (!(skyGlobeView instanceof SkyView)) {
            rotateSceneToTarget(selectedCoords.azimuth, selectedCoords.altitude);
        }
    }

    /**
     * Converts a star's right ascension and declination at eph.time into altitude and azimuth for
     * the observer, and writes both back into the star object. selectAsteroid and
     * computeObjectCoords read them from there. A failing prepare step is only logged, and the
     * position is computed anyway.
     */
    public final void computeObjectPosition(AsteroidCalculator star, boolean isObject) {
        double observerLat = MoonTimeUtil.latitude * DEG_TO_RAD;
        double observerLong = MoonTimeUtil.longitude * DEG_TO_RAD;

        try {
            AsteroidCalculator.prepare(eph.time, isObject);
        } catch (CalcException e) {
            e.printStackTrace();
        }
        // The star's own coordinates are updated before they are copied into the scratch vector.
        star.computePosition(eph.time, true);

        tmpObjVec.rightAscension = star.rightAscension;
        tmpObjVec.declination = star.declination;

        // The sidereal time and the observer's location turn equatorial coordinates into
        // horizontal ones; no topocentric step is applied to stars.
        DialogUtils.equatorialToHorizontal(tmpObjVec, eph.siderealTime, observerLat, observerLong, selectedCoords);
        DialogUtils.normalizeHorizontal(selectedCoords);

        // Stored as floats on the star, while selectedCoords keeps the double values.
        star.altitude = (float) selectedCoords.altitude;
        star.azimuth = (float) selectedCoords.azimuth;
    }

    /**
     * Writes altitude and azimuth into every catalogue entry for eph.time. The expanded view first
     * advances each star with updatePosition and uses its current coordinates, while the inset
     * view uses the stored ra and dec unchanged. A failing prepare step is only logged.
     */
    public final void updateStarPositions() {
        double observerLat = MoonTimeUtil.latitude * DEG_TO_RAD;
        double observerLong = MoonTimeUtil.longitude * DEG_TO_RAD;

        try {
            OrbitParams.prepare(eph.time);
        } catch (CalcException e) {
            e.printStackTrace();
        }
        int size = orbitParams.size();
        for (int i = 0; i < size; i++) {
            OrbitParams star = orbitParams.get(i);
            // The type check happens inside the loop, so every star in the list is treated the
            // same way.
            if (skyGlobeView instanceof SolarSystemView) {
                star.updatePosition(eph.time);
                starVec.rightAscension = star.currentRa;
                starVec.declination = star.currentDec;
            } else {
                starVec.rightAscension = star.ra;
                starVec.declination = star.dec;
            }

            DialogUtils.equatorialToHorizontal(starVec, eph.siderealTime, observerLat, observerLong, starCoords);
            DialogUtils.normalizeHorizontal(starCoords);

            star.altitude = (float) starCoords.altitude;
            star.azimuth = (float) starCoords.azimuth;
        }
    }

    /**
     * Hides both info tables and the More link. In expanded mode it also makes the selection
     * marker fully transparent, resets its offset and clears its cached object. Finally it forgets
     * the selection, so the next rotateSceneToTarget only records a baseline.
     */
    @Override
    public final void clearSelection() {
        objectInfoTable.setVisibility(View.GONE);
        objectInfo2Table.setVisibility(View.GONE);
        moreInfoView.setVisibility(View.GONE);
        SkyGlobeView globe = skyGlobeView;
        // When skyGlobeView is null, as during a mode switch, instanceof fails, the cast yields
        // null and the null check skips the marker.
        if (!(globe instanceof SkyView)) {
            SolarSystemView solarView = (SolarSystemView) globe;
            if (solarView != null) {
                GlSurfaceStarter starter = solarView.issTrail;
                float[] baseColor = starter.baseColor;
                starter.setColor(baseColor[0], baseColor[1], baseColor[2], 0.0F);
                starter.setOffset(0.0F, 0.0F, 0.0F);
                solarView.requestRender();
                starter.cachedState = null;
            }
        }
        // Nulling all four fields means a refresh right afterwards neither refills the info table
        // nor turns the scene.
        lastAzimuth = null;
        lastAltitude = null;
        lastObject = null;
        previousObject = null;
    }

    /**
     * The pipeline shared by the sun, moon and planets. The calculator fills a geocentric vector,
     * toTopocentric shifts it to the observer using the body's distance, topocentricToHorizontal
     * produces altitude and azimuth from the sidereal time, and the result is then normalized.
     * Exceptions propagate, so refreshSky can leave just this body out.
     */
    public final void updateMoonPositions(double time, double siderealTime, boolean isObject)
            throws CalcException, CalcException2 {
        moonCalculator.computeMoonPositionFor(time, moonVec, isObject);
        // Latitude and longitude are converted to radians at every call, because MoonTimeUtil
        // keeps them in degrees.
        DialogUtils.toTopocentric(moonVec, moonTopo, MoonTimeUtil.latitude * DEG_TO_RAD,
                MoonTimeUtil.longitude * DEG_TO_RAD, moonVec.distanceAu, siderealTime);
        DialogUtils.topocentricToHorizontal(moonTopo, siderealTime, MoonTimeUtil.latitude * DEG_TO_RAD,
                MoonTimeUtil.longitude * DEG_TO_RAD, moonCoords);
        DialogUtils.normalizeHorizontal(moonCoords);
    }

    /**
     * Info panel for the ISS: the first table shows only name, altitude and azimuth, and the
     * second lists up to six upcoming passes. The pass search walks forward in 60 s steps and
     * refines each horizon crossing in 5 s steps, so the times are accurate to within 5 s. It
     * stops after six passes or 48 hours from the sky time.
     */
    @Override
    public final void selectCurve(Integer satelliteId, boolean isObject) {
        nameRow.setVisibility(View.VISIBLE);
        spTypeRow.setVisibility(View.GONE);
        hrRow.setVisibility(View.GONE);
        moreInfoView.setVisibility(View.GONE);
        magnitudeRow.setVisibility(View.GONE);
        ((TableRow) riseValueView.getParent()).setVisibility(View.GONE);
        ((TableRow) setValueView.getParent()).setVisibility(View.GONE);
        elongRow.setVisibility(View.GONE);
        phaseRow.setVisibility(View.GONE);
        distanceRow.setVisibility(View.GONE);
        magnitudeRow.setVisibility(View.GONE);

        // The position comes from refreshSky's last ISS propagation; this method does not
        // propagate it again.
        selectedCoords.set(issCoords.altitude, issCoords.azimuth, issCoords.distance);

        // Recomputes under the same rules as selectBody, except that satellite numbers are
        // compared by value.
        if (!isObject || ((Integer) lastObject).intValue() != satelliteId.intValue() ||
                lastObjectTime == null || lastObjectTime != eph.dayStart) {
            long startTime = (long) eph.millis;
            Pose observerPose = pose;
            Observer tle = observer;
            // three quarters of one orbit period, in milliseconds
            long step = (long) (8.64E07 / tle.meanMotion * 0.75);
            // With a mean motion of 15.5 revolutions per day, one period is 86400000 / 15.5 ≈
            // 5574194 ms, so step ≈ 4180645 ms, about 70 minutes. That gap is skipped after each
            // pass, so the next search starts beyond the current one.
            EventFinder finder = new EventFinder(tle);
            Vec3Result result = new Vec3Result();
            ArrayList<RiseSetEvent> events = new ArrayList<>();
            long passesTime = startTime;
            // Each iteration looks for one pass starting at passesTime. A pass is added only when
            // both its rise and its set were found.
            for (int i = 0; i < 6; i++) {
                RiseSetEvent pass = new RiseSetEvent();
                finder.compute(observerPose, passesTime, result);
                // The elevation is read in radians from result; only its sign matters here.
                if (result.elevation > 0.0) {
                    // already above the horizon: search back for the rise, then forward for the set
                    long backTime = passesTime;
                    while (true) {
                        long prevTime = backTime - 60000L;
                        finder.compute(observerPose, prevTime, result);
                        // The 5 s refinement starts at backTime, the last minute mark still above
                        // the horizon, so the rise is the first 5 s sample at or below the
                        // horizon.
                        if (!(result.elevation > 0.0)) {
                            do {
                                backTime -= 5000L;
                                finder.compute(observerPose, backTime, result);
                            } while (result.elevation > 0.0);
                            pass.riseTime = backTime;
                            pass.hasRise = true;
                            // The set is found the same way going forward: minute steps until the
                            // body is no longer above the horizon, then 5 s steps from the last
                            // minute that was still above.
                            while (true) {
                                long nextTime = passesTime + 60000L;
                                finder.compute(observerPose, nextTime, result);
                                if (!(result.elevation > 0.0)) {
                                    do {
                                        passesTime += 5000L;
                                        finder.compute(observerPose, passesTime, result);
                                    } while (result.elevation > 0.0);
                                    pass.setTime = passesTime;
                                    pass.hasSet = true;
                                    events.add(pass);
                                    break;
                                }
                                passesTime = nextTime;
                            }
                            break;
                        }
                        backTime = prevTime;
                    }
                } else {
                    // below the horizon: search forward for the rise and then the set
                    while (true) {
                        long nextTime = passesTime + 60000L;
                        if (nextTime - startTime > 172800000L)
                            break;
                        finder.compute(observerPose, nextTime, result);
                        if (!(result.elevation < 0.0)) {
                            // Starting at passesTime − 5 s and adding 5 s first re-tests
                            // passesTime, the last minute mark below the horizon, then steps on
                            // until the elevation is no longer negative.
                            long riseTime = passesTime - 5000L;
                            do {
                                riseTime += 5000L;
                                finder.compute(observerPose, riseTime, result);
                            } while (result.elevation < 0.0);
                            pass.riseTime = riseTime;
                            pass.hasRise = true;
                            while (true) {
                                long aheadTime = riseTime + 60000L;
                                finder.compute(observerPose, aheadTime, result);
                                if (!(result.elevation > 0.0)) {
                                    // The set refinement restarts from riseTime, which by now is
                                    // the last minute mark still above the horizon.
                                    passesTime = riseTime - 5000L;
                                    do {
                                        passesTime += 5000L;
                                        finder.compute(observerPose, passesTime, result);
                                    } while (result.elevation > 0.0);
                                    pass.setTime = passesTime;
                                    pass.hasSet = true;
                                    events.add(pass);
                                    break;
                                }
                                riseTime = aheadTime;
                            }
                            break;
                        }
                        passesTime = nextTime;
                    }
                }
                // The next search begins one minute plus about three quarters of an orbit after
                // the last set. If that minute already lies beyond 48 hours, the loop ends with
                // fewer than six passes.
                long timeFrom = passesTime + 60000L;
                if (timeFrom - startTime > 172800000L)
                    break;
                passesTime = timeFrom + step;
            }
            // An empty list hides the pass table below.
            issPasses = events;
            lastObjectTime = eph.dayStart;
        }

        lastObject = satelliteId;
        objectInfoTable.setVisibility(View.VISIBLE);
        objNameView.setText(requireContext().getString(R.string.iss_zarya));
        altValueView.setText(AppUtils.formatCoordinateValue(selectedCoords.altitude,
                AppUtils.getSignedDmsPattern(false, true, AppUtils.coordFormat == 1)));
        azValueView.setText(AppUtils.formatCoordinateValue(selectedCoords.azimuth,
                AppUtils.getDmsPattern(false, true, AppUtils.coordFormat == 1)));

        TextView[] riseValues = {riseValue1View, riseValue2View, riseValue3View,
                riseValue4View, riseValue5View, riseValue6View};
        TextView[] setValues = {setValue1View, setValue2View, setValue3View, setValue4View,
                setValue5View, setValue6View};
        TextView[] whenDayValues = {whenDay1View, whenDay2View, whenDay3View, whenDay4View,
                whenDay5View, whenDay6View};
        TableRow[] tableRows = {riseSetRow1, riseSetRow2, riseSetRow3, riseSetRow4,
                riseSetRow5, riseSetRow6};

        // Rows beyond the number of passes, and passes without a rise, are hidden. A pass without
        // a set shows the def_slash_time string.
        if (issPasses != null && !issPasses.isEmpty()) {
            objectInfo2Table.setVisibility(View.VISIBLE);
            SimpleDateFormat passTimeFormat = DateFormats.timeFormat(AppUtils.shouldUse24HourFormat());
            passTimeFormat.setTimeZone(DesugarTimeZone.getTimeZone("GMT"));
            SimpleDateFormat dayFormat = new SimpleDateFormat("d MMM", Locale.getDefault());
            dayFormat.setTimeZone(DesugarTimeZone.getTimeZone("GMT"));
            // tmpTime is loaded with millis plus the offset from MoonTimeUtil.gmtOffsetMillis, so
            // the GMT formatters print local wall-clock time, and the hour read back from it picks
            // the AM/PM suffix.
            CalendarTime tmpTime = new DateTimeParts(java.util.Calendar.getInstance());
            for (int i = 0; i < 6; i++) {
                if (issPasses.size() - 1 >= i) {
                    tableRows[i].setVisibility(View.VISIBLE);
                    RiseSetEvent satPass = issPasses.get(i);
                    if (satPass.hasRise) {
                        long riseTime = satPass.riseTime;
                        // Example: a rise at 12:00 GMT with an offset of +2 hours is printed as
                        // 14:00, with the day taken from the same shifted millis.
                        tmpTime.setMillis(MoonTimeUtil.gmtOffsetMillis(riseTime) + riseTime);
                        TextConcat.setText(whenDayValues[i], dayFormat.format(Long.valueOf(tmpTime.getMillis())), ":");
                        TextConcat.setText(riseValues[i], passTimeFormat.format(Long.valueOf(tmpTime.getMillis())),
                                DisplayUtils.amPmSuffix(tmpTime.hour, AppUtils.shouldUse24HourFormat()));
                        if (satPass.hasSet) {
                            long setTime = satPass.setTime;
                            tmpTime.setMillis(MoonTimeUtil.gmtOffsetMillis(setTime) + setTime);
                            TextConcat.setText(setValues[i], passTimeFormat.format(Long.valueOf(tmpTime.getMillis())),
                                    DisplayUtils.amPmSuffix(tmpTime.hour, AppUtils.shouldUse24HourFormat()));
                        } else {
                            setValues[i].setText(R.string.def_slash_time);
                        }
                    } else {
                        tableRows[i].setVisibility(View.GONE);
                    }
                } else {
                    tableRows[i].setVisibility(View.GONE);
                }
            }
        } else {
            objectInfo2Table.setVisibility(View.GONE);
        }
        if (!(skyGlobeView instanceof SkyView)) {
            rotateSceneToTarget(selectedCoords.azimuth, selectedCoords.altitude);
        }
    }

    /**
     * Runs the pipeline for Mercury, Venus, Mars, Jupiter, Saturn, Uranus, Neptune and Pluto in
     * that order. An exception stops the sequence, so the planets after the failing one keep their
     * previous coordinates.
     */
    public final void updatePlanetPositions(double time, double siderealTime, boolean isObject)
            throws CalcException, CalcException2 {
        mercuryCalculator.computePosition(time, mercuryVec, isObject);
        DialogUtils.toTopocentric(mercuryVec, mercuryTopo, MoonTimeUtil.latitude * DEG_TO_RAD,
                MoonTimeUtil.longitude * DEG_TO_RAD, mercuryVec.distanceAu, siderealTime);
        DialogUtils.topocentricToHorizontal(mercuryTopo, siderealTime, MoonTimeUtil.latitude * DEG_TO_RAD,
                MoonTimeUtil.longitude * DEG_TO_RAD, mercuryCoords);
        DialogUtils.normalizeHorizontal(mercuryCoords);

        venusCalculator.computePosition(time, venusVec, isObject);
        DialogUtils.toTopocentric(venusVec, venusTopo, MoonTimeUtil.latitude * DEG_TO_RAD,
                MoonTimeUtil.longitude * DEG_TO_RAD, venusVec.distanceAu, siderealTime);
        DialogUtils.topocentricToHorizontal(venusTopo, siderealTime, MoonTimeUtil.latitude * DEG_TO_RAD,
                MoonTimeUtil.longitude * DEG_TO_RAD, venusCoords);
        DialogUtils.normalizeHorizontal(venusCoords);

        marsEphemeris.computePosition(time, marsVec, isObject);
        DialogUtils.toTopocentric(marsVec, marsTopo, MoonTimeUtil.latitude * DEG_TO_RAD,
                MoonTimeUtil.longitude * DEG_TO_RAD, marsVec.distanceAu, siderealTime);
        DialogUtils.topocentricToHorizontal(marsTopo, siderealTime, MoonTimeUtil.latitude * DEG_TO_RAD,
                MoonTimeUtil.longitude * DEG_TO_RAD, marsCoords);
        DialogUtils.normalizeHorizontal(marsCoords);

        jupiterCalculator.computePosition(time, jupiterVec, isObject);
        DialogUtils.toTopocentric(jupiterVec, jupiterTopo, MoonTimeUtil.latitude * DEG_TO_RAD,
                MoonTimeUtil.longitude * DEG_TO_RAD, jupiterVec.distanceAu, siderealTime);
        DialogUtils.topocentricToHorizontal(jupiterTopo, siderealTime, MoonTimeUtil.latitude * DEG_TO_RAD,
                MoonTimeUtil.longitude * DEG_TO_RAD, jupiterCoords);
        DialogUtils.normalizeHorizontal(jupiterCoords);

        saturnCalculator.computePosition(time, saturnVec, isObject);
        DialogUtils.toTopocentric(saturnVec, saturnTopo, MoonTimeUtil.latitude * DEG_TO_RAD,
                MoonTimeUtil.longitude * DEG_TO_RAD, saturnVec.distanceAu, siderealTime);
        DialogUtils.topocentricToHorizontal(saturnTopo, siderealTime, MoonTimeUtil.latitude * DEG_TO_RAD,
                MoonTimeUtil.longitude * DEG_TO_RAD, saturnCoords);
        DialogUtils.normalizeHorizontal(saturnCoords);

        uranusCalculator.computePosition(time, uranusVec, isObject);
        DialogUtils.toTopocentric(uranusVec, uranusTopo, MoonTimeUtil.latitude * DEG_TO_RAD,
                MoonTimeUtil.longitude * DEG_TO_RAD, uranusVec.distanceAu, siderealTime);
        DialogUtils.topocentricToHorizontal(uranusTopo, siderealTime, MoonTimeUtil.latitude * DEG_TO_RAD,
                MoonTimeUtil.longitude * DEG_TO_RAD, uranusCoords);
        DialogUtils.normalizeHorizontal(uranusCoords);

        neptuneCalculator.computePosition(time, neptuneVec, isObject);
        DialogUtils.toTopocentric(neptuneVec, neptuneTopo, MoonTimeUtil.latitude * DEG_TO_RAD,
                MoonTimeUtil.longitude * DEG_TO_RAD, neptuneVec.distanceAu, siderealTime);
        DialogUtils.topocentricToHorizontal(neptuneTopo, siderealTime, MoonTimeUtil.latitude * DEG_TO_RAD,
                MoonTimeUtil.longitude * DEG_TO_RAD, neptuneCoords);
        DialogUtils.normalizeHorizontal(neptuneCoords);

        plutoCalculator.computePosition(time, plutoVec, isObject);
        DialogUtils.toTopocentric(plutoVec, plutoTopo, MoonTimeUtil.latitude * DEG_TO_RAD,
                MoonTimeUtil.longitude * DEG_TO_RAD, plutoVec.distanceAu, siderealTime);
        DialogUtils.topocentricToHorizontal(plutoTopo, siderealTime, MoonTimeUtil.latitude * DEG_TO_RAD,
                MoonTimeUtil.longitude * DEG_TO_RAD, plutoCoords);
        DialogUtils.normalizeHorizontal(plutoCoords);
    }

    /**
     * Same pipeline for the sun; sunVec.distance later sets the disc size and sunTopo feeds the
     * sun path.
     */
    public final void updateSunPosition(double time, double siderealTime, boolean isObject)
            throws CalcException, CalcException2 {
        solarEphemeris.fillPosition(time, sunVec, isObject);
        DialogUtils.toTopocentric(sunVec, sunTopo, MoonTimeUtil.latitude * DEG_TO_RAD,
                MoonTimeUtil.longitude * DEG_TO_RAD, sunVec.distanceAu, siderealTime);
        DialogUtils.topocentricToHorizontal(sunTopo, siderealTime, MoonTimeUtil.latitude * DEG_TO_RAD,
                MoonTimeUtil.longitude * DEG_TO_RAD, sunCoords);
        DialogUtils.normalizeHorizontal(sunCoords);
    }

    /**
     * Reads the stored epoch once; a value below 1.0 means it is unread. It starts a background
     * download when that epoch is more than one day from today's Julian day and no download is
     * running. It returns false only when it has just started a download, so a stale epoch with a
     * download already running still returns true.
     */
    public final boolean checkTleFresh() {
        if (tleEpoch < 1.0) {
            try {
                tleEpoch = AppUtilsKt.readTleEpoch(requireContext());
            } catch (Exception ex) {
                // no stored TLE yet; a download is started below
            }
        }
        // If reading failed, tleEpoch stays below 1.0 and is millions of days from today, so a
        // download is always requested.
        if (Math.abs(TimeUtil.julianDay(System.currentTimeMillis()) - tleEpoch) > 1.0) {
            Thread thread = issThread;
            if (thread == null || !thread.isAlive()) {
                issThread = AppUtilsKt.startTleDownload(requireContext(), typedHandler, true, true);
                return false;
            }
        }
        return true;
    }

    /**
     * Central entry for selecting something. It clears the current selection, redraws the sky for
     * the host's time with every cache bypassed, then routes by type. Integers up to 10 are bodies
     * and larger ones are satellite numbers. A String is a constellation name searched in the
     * view's path groups. An AsteroidCalculator is looked up again by catalogue number, so its
     * stored position is current. Other types only clear and refresh.
     */
    public final void selectObject(Object skyObject) {
        clearSelection();
        CalendarTime timeCopy = activityCallbacks.getDateTime();
        refreshSky(timeCopy, false);
        if (skyObject instanceof Integer) {
            Integer planetIndex = (Integer) skyObject;
            if (planetIndex.intValue() <= 10) {
                selectPlanet(planetIndex);
                return;
            }
            selectSatellite(planetIndex);
            return;
        }
        if (skyObject instanceof String) {
            String name = (String) skyObject;
            // A linear, case-insensitive search; idx ends at the first match or -1.
            ArrayList starList = skyGlobeView.pathGroups;
            int idx = 0;
            int starListSize = starList.size();
            while (true) {
                if (idx >= starListSize) {
                    idx = -1;
                    break;
                }
                if (((BodyPath) starList.get(idx)).name.equalsIgnoreCase(name)) {
                    break;
                }
                idx++;
            }
            // no drawn constellation of that name (the flat view builds them only with stars on)
            if (idx < 0)
                return;
            // The constellation's centre is a point on the globe, which the lines below turn into
            // angles.
            BodyPath s = (BodyPath) skyGlobeView.pathGroups.get(idx);
            Point3 v;
            if (s != null) {
                v = s.center;
            } else {
                v = null;
            }
            // The centre's height over the globe radius gives the altitude, and atan2(−x, z) gives
            // the azimuth. A centre at (0, r/2, 0.866r) gives asin(0.5) = 30° and an azimuth of
            // 0°.
            double rx = Math.asin(v.y / skyGlobeView.globeRadius) * RAD_TO_DEG;
            double rz = 0.0;
            double ry = Math.atan2(-v.x, v.z) * RAD_TO_DEG;
            double targetAltitude;
            // In expanded mode the camera goes to the object's own altitude, switching the
            // below-horizon view on first if that altitude is negative. The inset view always
            // targets 10° altitude and shifts the azimuth by −5°. selectPlanet, selectSatellite
            // and the star branch repeat this rule.
            if (skyGlobeView instanceof SolarSystemView) {
                if (rx < 0.0 && !showBelowCB.isChecked()) {
                    showBelowCB.setChecked(true);
                    setEarthTransparent(true);
                }
                targetAltitude = rx;
            } else {
                targetAltitude = 10.0;
                rz = -5.0;
            }
            // This is the same azimuth as ry; the −5° shift for the inset view is added just
            // below.
            double azimuth = Math.atan2(-v.x, v.z) * RAD_TO_DEG;
            if (skyGlobeView instanceof SolarSystemView) {
                ((SolarSystemView) skyGlobeView).goToPosition(AngleUtil.normalize((float) (azimuth + rz)),
                        targetAltitude, false, null);
            } else {
                ((SkyView) skyGlobeView).scheduleRedraw(AngleUtil.normalize((float) (azimuth + rz)), targetAltitude);
            }
            // The marker goes at the constellation's centre on the globe's surface.
            skyGlobeView.issTrail.placeAt((float) ry, (float) rx, skyGlobeView.globeRadius);
            return;
        }
        double rz = 0.0;
        // The star is looked up again by catalogue number, so the passed object only needs to
        // carry that number; nothing happens when it is not in the list.
        if (skyObject instanceof AsteroidCalculator) {
            AsteroidCalculator move = (AsteroidCalculator) skyObject;
            ArrayList asteroidList = DaffMoonApp.instance.getEventList();
            AsteroidCalculator asteroidCalculator = AsteroidCalculator.findByHr(move.hrNumber, asteroidList);
            if (asteroidCalculator != null) {
                double rx = asteroidCalculator.altitude;
                double azRotation = asteroidCalculator.azimuth;
                double ry;
                if (skyGlobeView instanceof SolarSystemView) {
                    if (rx < 0.0 && !showBelowCB.isChecked()) {
                        showBelowCB.setChecked(true);
                        setEarthTransparent(true);
                    }
                    ry = rx;
                } else {
                    ry = 10.0;
                    rz = -5.0;
                }
                double az = asteroidCalculator.azimuth;
                // The expanded view selects the star at once. The inset view stores it on the
                // marker as cachedState before scheduling the redraw.
                if (skyGlobeView instanceof SolarSystemView) {
                    ((SolarSystemView) skyGlobeView).goToPosition(AngleUtil.normalize((float) (az + rz)), ry,
                            true, asteroidCalculator);
                    selectAsteroid(asteroidCalculator, false);
                } else {
                    skyGlobeView.issTrail.cachedState = asteroidCalculator;
                    ((SkyView) skyGlobeView).scheduleRedraw(AngleUtil.normalize((float) (az + rz)), ry);
                }
                skyGlobeView.issTrail.placeAt((float) azRotation, (float) rx, skyGlobeView.globeRadius);
            }
        }
    }

    /**
     * In the inset view with planets hidden, selecting a planet first turns planets on: the
     * setting, the preference, the checkbox and the labels. It then computes their positions, and
     * if that fails it shows an error dialog and selects nothing. The sun and the moon never need
     * this. It then targets the body, and in expanded mode fills the info table through
     * selectBody.
     */
    public final void selectPlanet(int planetIndex) {
        if (skyGlobeView instanceof SkyView && !AppUtils.showPlanets && planetIndex != 0 && planetIndex != 1
                && planetIndex <= 10) {
            AppUtils.showPlanets = true;
            DateFormats.prefs(requireContext()).edit()
                    .putBoolean("show_planets", AppUtils.showPlanets).apply();
            showPlanetsCB.setChecked(true);
            ((SkyView) skyGlobeView).setShowPlanetLabels(true);
            try {
                updatePlanetPositions(eph.time, eph.siderealTime, false);
                updatePlanetVisibility(isMercuryReceding(eph.time, sunPlanet, mercuryCalculator),
                        isVenusReceding(eph.time, sunPlanet, venusCalculator));
                updateViewModeLabels();
            } catch (CalcException2 | CalcException e) {
                DialogUtils.showMessage(getActivity(),
                        getResources().getString(R.string.error),
                        getResources().getString(R.string.msg_err_coord_planets));
                return;
            }
        }
        // Copies the chosen body's coordinates from the last refresh into selectedCoords; it
        // computes nothing new.
        switch (planetIndex) {
            case 0:
                selectedCoords.set(moonCoords.altitude, moonCoords.azimuth, moonCoords.distance);
                break;
            case 1:
                selectedCoords.set(sunCoords.altitude, sunCoords.azimuth, sunCoords.distance);
                break;
            case 2:
                selectedCoords.set(mercuryCoords.altitude, mercuryCoords.azimuth, mercuryCoords.distance);
                break;
            case 3:
                selectedCoords.set(venusCoords.altitude, venusCoords.azimuth, venusCoords.distance);
                break;
            case 5:
                selectedCoords.set(marsCoords.altitude, marsCoords.azimuth, marsCoords.distance);
                break;
            case 6:
                selectedCoords.set(jupiterCoords.altitude, jupiterCoords.azimuth, jupiterCoords.distance);
                break;
            case 7:
                selectedCoords.set(saturnCoords.altitude, saturnCoords.azimuth, saturnCoords.distance);
                break;
            case 8:
                selectedCoords.set(uranusCoords.altitude, uranusCoords.azimuth, uranusCoords.distance);
                break;
            case 9:
                selectedCoords.set(neptuneCoords.altitude, neptuneCoords.azimuth, neptuneCoords.distance);
                break;
            case 10:
                selectedCoords.set(plutoCoords.altitude, plutoCoords.azimuth, plutoCoords.distance);
                break;
            default:
                break;
        }
        // skyRotY is the target altitude and skyRotZ the azimuth shift, following the rule noted
        // in selectObject.
        double skyRotY, skyRotZ;
        if (skyGlobeView instanceof SolarSystemView) {
            skyRotY = selectedCoords.altitude;
            skyRotZ = 0.0;
            if (skyRotY < 0.0 && !showBelowCB.isChecked()) {
                showBelowCB.setChecked(true);
                setEarthTransparent(true);
            }
        } else {
            skyRotY = 10.0;
            skyRotZ = -5.0;
        }
        if (skyGlobeView instanceof SolarSystemView) {
            skyGlobeView.issTrail.placeAt((float) selectedCoords.azimuth, (float) selectedCoords.altitude,
                    1f * skyGlobeView.globeRadius);
            ((SolarSystemView) skyGlobeView).goToPosition(
                    AngleUtil.normalize((float) (selectedCoords.azimuth + skyRotZ)),
                    skyRotY,
                    true,
                    planetIndex);
            selectBody(planetIndex, false);
            return;
        }
        // In inset mode the marker is placed, the index is stored as its cachedState and the
        // redraw is scheduled; the info table is left unfilled here.
        skyGlobeView.issTrail.placeAt((float) selectedCoords.azimuth, (float) selectedCoords.altitude,
                skyGlobeView.globeRadius);
        skyGlobeView.issTrail.cachedState = planetIndex;
        ((SkyView) skyGlobeView).scheduleRedraw(AngleUtil.normalize((float) (selectedCoords.azimuth + skyRotZ)),
                skyRotY);
    }

    /**
     * Handles only the ISS catalogue number. When the view is showing the ISS, its coordinates are
     * targeted like a planet's, and in expanded mode selectCurve fills the panel. When the view is
     * not showing the ISS, a toast reports missing orbit data; any other number does nothing.
     */
    public final void selectSatellite(int satelliteId) {
        // NORAD catalog number of the ISS
        if (satelliteId == 25544) {
            if (skyGlobeView.getShowISS()) {
                selectedCoords.set(issCoords.altitude, issCoords.azimuth, issCoords.distance);
                double skyRotY, skyRotZ;
                if (skyGlobeView instanceof SolarSystemView) {
                    skyRotY = selectedCoords.altitude;
                    skyRotZ = 0.0;
                    if (skyRotY < 0.0 && !showBelowCB.isChecked()) {
                        showBelowCB.setChecked(true);
                        setEarthTransparent(true);
                    }
                } else {
                    skyRotY = 10.0;
                    skyRotZ = -5.0;
                }
                if (skyGlobeView instanceof SolarSystemView) {
                    skyGlobeView.issTrail.placeAt((float) selectedCoords.azimuth,
                            (float) selectedCoords.altitude, 1f * skyGlobeView.globeRadius);
                    ((SolarSystemView) skyGlobeView).goToPosition(
                            AngleUtil.normalize((float) (selectedCoords.azimuth + skyRotZ)),
                            skyRotY,
                            true,
                            satelliteId);
                    selectCurve(satelliteId, false);
                    return;
                }
                skyGlobeView.issTrail.placeAt((float) selectedCoords.azimuth, (float) selectedCoords.altitude,
                        skyGlobeView.globeRadius);
                skyGlobeView.issTrail.cachedState = satelliteId;
                ((SkyView) skyGlobeView).scheduleRedraw(AngleUtil.normalize((float) (selectedCoords.azimuth + skyRotZ)),
                        skyRotY);
                return;
            }
            // getShowISS is false whenever the last refresh could not place the ISS, so this
            // message also covers stale orbit data.
            Toast.makeText(requireContext(), R.string.msg_no_tle_data, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills objectCoords with altitude and azimuth and objectVec with right ascension and
     * declination for the angle-distance panel. Bodies copy the results of the last refresh. A
     * star is looked up by catalogue number and recomputed, with distance 0. An unknown index, a
     * star not in the list, or any other type leaves both outputs unchanged.
     */
    public final void computeObjectCoords(Object skyObject, Vector32 objectCoords, Vector3 objectVec,
                                          boolean isObject) {
        if (skyObject instanceof Integer) {
            switch ((Integer) skyObject) {
                case 0:
                    objectCoords.set(moonCoords.altitude, moonCoords.azimuth, moonCoords.distance);
                    objectVec.copyFrom(moonTopo);
                    return;
                case 1:
                    objectCoords.set(sunCoords.altitude, sunCoords.azimuth, sunCoords.distance);
                    objectVec.copyFrom(sunTopo);
                    return;
                case 2:
                    objectCoords.set(mercuryCoords.altitude, mercuryCoords.azimuth, mercuryCoords.distance);
                    objectVec.copyFrom(mercuryTopo);
                    return;
                case 3:
                    objectCoords.set(venusCoords.altitude, venusCoords.azimuth, venusCoords.distance);
                    objectVec.copyFrom(venusTopo);
                    return;
                case 5:
                    objectCoords.set(marsCoords.altitude, marsCoords.azimuth, marsCoords.distance);
                    objectVec.copyFrom(marsTopo);
                    return;
                case 6:
                    objectCoords.set(jupiterCoords.altitude, jupiterCoords.azimuth, jupiterCoords.distance);
                    objectVec.copyFrom(jupiterTopo);
                    return;
                case 7:
                    objectCoords.set(saturnCoords.altitude, saturnCoords.azimuth, saturnCoords.distance);
                    objectVec.copyFrom(saturnTopo);
                    return;
                case 8:
                    objectCoords.set(uranusCoords.altitude, uranusCoords.azimuth, uranusCoords.distance);
                    objectVec.copyFrom(uranusTopo);
                    return;
                case 9:
                    objectCoords.set(neptuneCoords.altitude, neptuneCoords.azimuth, neptuneCoords.distance);
                    objectVec.copyFrom(neptuneTopo);
                    return;
                case 10:
                    objectCoords.set(plutoCoords.altitude, plutoCoords.azimuth, plutoCoords.distance);
                    objectVec.copyFrom(plutoTopo);
                    return;
                default:
                    break;
            }
        } else if (skyObject instanceof AsteroidCalculator) {
            // The star's current altitude and azimuth are computed on the list's instance, not on
            // the object passed in.
            ArrayList asteroidList = DaffMoonApp.instance.getEventList();
            AsteroidCalculator ee = AsteroidCalculator.findByHr(((AsteroidCalculator) skyObject).hrNumber, asteroidList);
            if (ee != null) {
                computeObjectPosition(ee, isObject);
                objectCoords.set(ee.altitude, ee.azimuth, 0.0);
                objectVec.rightAscension = ee.rightAscension;
                objectVec.declination = ee.declination;
            }
        }
    }

    /**
     * Single dispatcher for every clickable widget, chosen by view id; every branch reads settings
     * and widgets that onCreateView bound.
     */
    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cbShowPlanets) {
            // In expanded mode this box toggles name labels and saves them as show_names_exp_sky.
            // In inset mode it toggles the planets themselves and saves show_planets.
            if (skyGlobeView instanceof SolarSystemView) {
                ((SolarSystemView) skyGlobeView).setShowPlanetLabels(showPlanetsCB.isChecked());
                AppUtils.showNamesExpSky = showPlanetsCB.isChecked();
                DateFormats.prefs(requireContext()).edit()
                        .putBoolean("show_names_exp_sky", AppUtils.showNamesExpSky).apply();
                if (showPlanetsCB.isChecked()) {
                    ((SolarSystemView) skyGlobeView).updatePlanetLabelsSun();
                    ((SolarSystemView) skyGlobeView).updateEclipseLabels();
                    ((SolarSystemView) skyGlobeView).updateConstellationLabels();
                }
            } else {
                ((SkyView) skyGlobeView).setShowPlanetLabels(showPlanetsCB.isChecked());
                // Turning planets on in the inset view recomputes their positions at once. It
                // passes false for both receding flags, which the inset view ignores anyway.
                if (showPlanetsCB.isChecked()) {
                    try {
                        updatePlanetPositions(eph.time, eph.siderealTime, false);
                        updatePlanetVisibility(false, false);
                        updateViewModeLabels();
                    } catch (CalcException2 | CalcException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Hiding planets also turns off each planet's path setting, persists it and
                    // calls onItemSelected with that planet's index.
                    if (showMercuryPath) {
                        showMercuryPath = false;
                        AppUtils.showMercuryPath = false;
                        DateFormats.prefs(requireContext()).edit()
                                .putBoolean("show_mercury_path", showMercuryPath).apply();
                        skyGlobeView.onItemSelected(2);
                    }
                    if (showVenusPath) {
                        showVenusPath = false;
                        AppUtils.showVenusPath = false;
                        DateFormats.prefs(requireContext()).edit()
                                .putBoolean("show_venus_path", showVenusPath).apply();
                        skyGlobeView.onItemSelected(3);
                    }
                    if (showMarsPath) {
                        showMarsPath = false;
                        AppUtils.showMarsPath = false;
                        DateFormats.prefs(requireContext()).edit()
                                .putBoolean("show_mars_path", showMarsPath).apply();
                        skyGlobeView.onItemSelected(5);
                    }
                    if (showJupiterPath) {
                        showJupiterPath = false;
                        AppUtils.showJupiterPath = false;
                        DateFormats.prefs(requireContext()).edit()
                                .putBoolean("show_jupiter_path", showJupiterPath).apply();
                        skyGlobeView.onItemSelected(6);
                    }
                    if (showSaturnPath) {
                        showSaturnPath = false;
                        AppUtils.showSaturnPath = false;
                        DateFormats.prefs(requireContext()).edit()
                                .putBoolean("show_saturn_path", showSaturnPath).apply();
                        skyGlobeView.onItemSelected(7);
                    }
                    if (showUranusPath) {
                        showUranusPath = false;
                        AppUtils.showUranusPath = false;
                        DateFormats.prefs(requireContext()).edit()
                                .putBoolean("show_uranus_path", showUranusPath).apply();
                        skyGlobeView.onItemSelected(8);
                    }
                    if (showNeptunePath) {
                        showNeptunePath = false;
                        AppUtils.showNeptunePath = false;
                        DateFormats.prefs(requireContext()).edit()
                                .putBoolean("show_neptune_path", showNeptunePath).apply();
                        skyGlobeView.onItemSelected(9);
                    }
                    if (showPlutoPath) {
                        showPlutoPath = false;
                        AppUtils.showPlutoPath = false;
                        DateFormats.prefs(requireContext()).edit()
                                .putBoolean("show_pluto_path", showPlutoPath).apply();
                        skyGlobeView.onItemSelected(10);
                    }
                }
                // Saved last, so the preference matches the checkbox after all path flags have
                // been dealt with.
                AppUtils.showPlanets = showPlanetsCB.isChecked();
                DateFormats.prefs(requireContext()).edit()
                        .putBoolean("show_planets", AppUtils.showPlanets).apply();
            }
            skyGlobeView.requestRender();
        } else if (id == R.id.cbShowStars) {
            // Only the inset view has a stars toggle. showStars is flipped from its own value and
            // the checkbox is set to match it, rather than read from the checkbox.
            if (skyGlobeView instanceof SkyView) {
                showStars = !showStars;
                showStarsCB.setChecked(showStars);
                if (showStars) {
                    // The catalogue is reloaded only if empty, and the positions are recomputed
                    // before the view is refreshed and its paths redrawn.
                    if (orbitParams.isEmpty())
                        OrbitParams.loadStars(requireContext(), orbitParams);
                    if (skyGlobeView instanceof SkyView)
                        ((SkyView) skyGlobeView).setShowSunPath(true);
                    updateStarPositions();
                    skyGlobeView.refresh();
                    skyGlobeView.updatePlanetPaths(skyGlobeView.globeRadius);
                } else {
                    if (skyGlobeView instanceof SkyView)
                        ((SkyView) skyGlobeView).setShowSunPath(false);
                }
                AppUtils.showStarsSphere = showStars;
                DateFormats.prefs(requireContext()).edit()
                        .putBoolean("show_stars_sphere", showStars).apply();
            }
            skyGlobeView.requestRender();
        } else if (id == R.id.cbShowBelow) {
            if (skyGlobeView instanceof SolarSystemView) {
                setEarthTransparent(showBelowCB.isChecked());
            }
        } else if (id == R.id.cbShowGrid) {
            showGridCB.setChecked(showGridCB.isChecked());
            if (skyGlobeView instanceof SolarSystemView) {
                ((SolarSystemView) skyGlobeView).setGridsVisible(showGridCB.isChecked());
                AppUtils.showGrid = showGridCB.isChecked();
                DateFormats.prefs(requireContext()).edit()
                        .putBoolean("show_grid", showGridCB.isChecked()).apply();
            } else {
                ((SkyView) skyGlobeView).setShowGrid(showGridCB.isChecked());
                AppUtils.showSphereGrid = showGridCB.isChecked();
                DateFormats.prefs(requireContext()).edit()
                        .putBoolean("show_sphere_grid", showGridCB.isChecked()).apply();
            }
            skyGlobeView.requestRender();
        } else if (id == R.id.btMore) {
            // Builds the display options dialog. It is shown first and then configured, because
            // its widgets and buttons come from the shown dialog. Each current flag is copied into
            // a one-element array that is passed to both MainSkyClickListener and
            // SkyOptionsApplier, so a change recorded by one is seen by the other.
            BaseActivity hostActivity = (BaseActivity) getActivity();
            String title = getString(R.string.display_options);
            Context wrapper = AppHelper.themedContext(hostActivity, AppUtils.backgroundName);
            AlertDialog.Builder dialog = new AlertDialog.Builder(wrapper);
            Activity activity = getActivity();
            if (activity != null) {
                View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_sky_options,
                        null);
                final AlertDialog alertDialog = dialog.setView(dialogView)
                        .setTitle(title).setPositiveButton(android.R.string.ok, null)
                        .setNegativeButton(android.R.string.cancel, null).show();
                // The arrays are created from the fields at the moment the dialog opens, so
                // reopening it starts again from the applied values.
                final boolean[] atmosphereCheckResult = {showAtmosphere};
                final boolean[] eclipticCheckResult = {showEcliptic};
                final boolean[] equatorCheckResult = {showEquator};
                final boolean[] moonPathCheckResult = {showMoonPath};
                final boolean[] sunPathCheckResult = {showSunPath};
                final boolean[] mercPathCheckResult = {showMercuryPath};
                final boolean[] venPathCheckResult = {showVenusPath};
                final boolean[] marsPathCheckResult = {showMarsPath};
                final boolean[] saturnPathCheckResult = {showSaturnPath};
                final boolean[] jupPathCheckResult = {showJupiterPath};
                final boolean[] uranPathCheckResult = {showUranusPath};
                final boolean[] neptPathCheckResult = {showNeptunePath};
                final boolean[] plutoPathCheckResult = {showPlutoPath};
                final boolean[] anglesCheckResult = {showAngles};
                final boolean[] constLinesCheckResult = {showConstLines};
                final boolean[] redArrowPointsSouthResult = {redArrowPointsSouth};
                final boolean[] showPathTimeLabelsResult = {showPathTimeLabels};
                final boolean[] showISSResult = {issEnabled};
                final boolean[] showUmbrasResult = {showUmbras};

                CheckBox atmosphereCheckBox = dialogView.findViewById(R.id.cbShowAtmosphere);
                View atmosphereTR = (TableRow) dialogView.findViewById(R.id.trShowAtmosphere);
                CheckBox showEarthUmbrasCheckBox = dialogView.findViewById(R.id.cbShowEarthUmbras);
                View earthUmbrasTR = (TableRow) dialogView.findViewById(R.id.trEarthUmbras);
                View earthUmbrasDetailTR = (TableRow) dialogView.findViewById(R.id.trEarthUmbrasDetail);
                CheckBox eclipticCheckBox = dialogView.findViewById(R.id.cbShowEcliptic);
                CheckBox equatorCheckBox = dialogView.findViewById(R.id.cbShowEquator);
                CheckBox showSunMoonAnglesCheckbox = dialogView.findViewById(R.id.cbShowSunMoonAngles);
                View showSunMoonAnglesTR = (TableRow) dialogView.findViewById(R.id.trShowSunMoonAngles);
                CheckBox showConstLinesCheckBox = dialogView.findViewById(R.id.cbShowConstLines);
                View constLinesTR = (TableRow) dialogView.findViewById(R.id.trConstLines);
                CheckBox showPlanetsPathsCheckBox = dialogView.findViewById(R.id.cbShowPlanetsPath);
                ImageButton selPlanetPathsBtn = dialogView.findViewById(R.id.ivSelPlanetPath);
                CheckBox showPathTimeLabelsCheckBox = dialogView.findViewById(R.id.cbShowPathTimeLabels);
                CheckBox redArrowPointsSouthCheckBox = dialogView.findViewById(R.id.cbRedArrowPointsSouth);
                CheckBox showAzCheckBox = dialogView.findViewById(R.id.cbAz);
                TextView azSeekBarValue = dialogView.findViewById(R.id.tvAz);
                SeekBar azSeekBar = dialogView.findViewById(R.id.sbAz);
                View initialAzTR = (TableRow) dialogView.findViewById(R.id.trInitialAz);
                TextView nLabel = dialogView.findViewById(R.id.tvNorth);
                TextView sLabel = dialogView.findViewById(R.id.tvSouth);
                TextView eLabel = dialogView.findViewById(R.id.tvEast);
                TextView wLabel = dialogView.findViewById(R.id.tvWest);
                CheckBox showISSCB = dialogView.findViewById(R.id.cbShowISS);

                showAzCheckBox.setChecked(AppUtils.showInitialAzSkyView);

                azSeekBar.setEnabled(AppUtils.showInitialAzSkyView);
                azSeekBar.setProgress(AppUtils.initialAzValueSkyView);

                azSeekBarValue.setVisibility(AppUtils.showInitialAzSkyView ? View.VISIBLE : View.INVISIBLE);
                azSeekBarValue.setText(azSeekBar.getProgress() + "°");

                nLabel.setTextColor(AppUtils.showInitialAzSkyView ? Color.WHITE : Color.DKGRAY);
                sLabel.setTextColor(AppUtils.showInitialAzSkyView ? Color.WHITE : Color.DKGRAY);
                eLabel.setTextColor(AppUtils.showInitialAzSkyView ? Color.WHITE : Color.DKGRAY);
                wLabel.setTextColor(AppUtils.showInitialAzSkyView ? Color.WHITE : Color.DKGRAY);

                // The planet-path box is checked when any body's path setting is on. Otherwise the
                // path picker and the time-label box are hidden.
                if (!(AppUtils.showMoonPath || AppUtils.showSunPath || AppUtils.showMercuryPath
                        || AppUtils.showVenusPath || AppUtils.showMarsPath || AppUtils.showJupiterPath
                        || AppUtils.showSaturnPath || AppUtils.showUranusPath || AppUtils.showNeptunePath
                        || AppUtils.showPlutoPath)) {
                    showPlanetsPathsCheckBox.setChecked(false);
                    selPlanetPathsBtn.setVisibility(View.INVISIBLE);
                    showPathTimeLabelsCheckBox.setVisibility(View.GONE);
                } else {
                    showPlanetsPathsCheckBox.setChecked(true);
                    selPlanetPathsBtn.setVisibility(View.VISIBLE);
                    showPathTimeLabelsCheckBox.setVisibility(View.VISIBLE);
                }
                // The atmosphere, constellation-line, initial-azimuth and umbra rows belong to
                // expanded mode. The sun/moon angles row belongs to inset mode.
                if (!expandedSphereMode) {
                    atmosphereTR.setVisibility(View.GONE);
                    showSunMoonAnglesTR.setVisibility(View.VISIBLE);
                    constLinesTR.setVisibility(View.GONE);
                    initialAzTR.setVisibility(View.GONE);
                    earthUmbrasTR.setVisibility(View.GONE);
                    earthUmbrasDetailTR.setVisibility(View.GONE);
                } else {
                    atmosphereTR.setVisibility(View.VISIBLE);
                    showSunMoonAnglesTR.setVisibility(View.GONE);
                    constLinesTR.setVisibility(View.VISIBLE);
                    initialAzTR.setVisibility(View.VISIBLE);
                    earthUmbrasTR.setVisibility(View.VISIBLE);
                    earthUmbrasDetailTR.setVisibility(View.VISIBLE);
                }

                atmosphereCheckBox.setChecked(atmosphereCheckResult[0]);
                eclipticCheckBox.setChecked(eclipticCheckResult[0]);
                equatorCheckBox.setChecked(equatorCheckResult[0]);
                showSunMoonAnglesCheckbox.setChecked(anglesCheckResult[0]);
                showConstLinesCheckBox.setChecked(constLinesCheckResult[0]);
                redArrowPointsSouthCheckBox.setChecked(redArrowPointsSouthResult[0]);
                showPathTimeLabelsCheckBox.setChecked(showPathTimeLabelsResult[0]);
                showEarthUmbrasCheckBox.setChecked(showUmbrasResult[0]);
                showISSCB.setChecked(showISSResult[0]);

                // One listener serves every checkbox and the path picker in the dialog; it also
                // receives the themed context for the dialogs it opens.
                MainSkyClickListener cl = new MainSkyClickListener(
                        this,
                        atmosphereCheckResult,
                        atmosphereCheckBox,
                        equatorCheckResult,
                        equatorCheckBox,
                        eclipticCheckResult,
                        eclipticCheckBox,
                        anglesCheckResult,
                        showSunMoonAnglesCheckbox,
                        constLinesCheckResult,
                        showConstLinesCheckBox,
                        redArrowPointsSouthResult,
                        redArrowPointsSouthCheckBox,
                        showPathTimeLabelsResult,
                        showPathTimeLabelsCheckBox,
                        showPlanetsPathsCheckBox,
                        selPlanetPathsBtn,
                        moonPathCheckResult,
                        sunPathCheckResult,
                        mercPathCheckResult,
                        venPathCheckResult,
                        marsPathCheckResult,
                        jupPathCheckResult,
                        saturnPathCheckResult,
                        uranPathCheckResult,
                        neptPathCheckResult,
                        plutoPathCheckResult,
                        wrapper,
                        azSeekBar,
                        showAzCheckBox,
                        azSeekBarValue,
                        nLabel,
                        sLabel,
                        eLabel,
                        wLabel,
                        showISSResult,
                        showISSCB,
                        showUmbrasResult,
                        showEarthUmbrasCheckBox);
                atmosphereCheckBox.setOnClickListener(cl);
                equatorCheckBox.setOnClickListener(cl);
                eclipticCheckBox.setOnClickListener(cl);
                showSunMoonAnglesCheckbox.setOnClickListener(cl);
                showConstLinesCheckBox.setOnClickListener(cl);
                redArrowPointsSouthCheckBox.setOnClickListener(cl);
                showPlanetsPathsCheckBox.setOnClickListener(cl);
                selPlanetPathsBtn.setOnClickListener(cl);
                showPathTimeLabelsCheckBox.setOnClickListener(cl);
                showEarthUmbrasCheckBox.setOnClickListener(cl);
                showAzCheckBox.setOnClickListener(cl);
                // The seek bar gets its own listener, which updates the degree label as it moves.
                azSeekBar.setOnSeekBarChangeListener(new SeekListener(this, azSeekBarValue));
                showISSCB.setOnClickListener(cl);

                // getButton returns the button only after show(). Replacing its click listener
                // this way stops OK from dismissing the dialog by itself, and the applier receives
                // alertDialog.
                Button okButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                okButton.setOnClickListener(new SkyOptionsApplier(this,
                        atmosphereCheckResult, showUmbrasResult, anglesCheckResult,
                        equatorCheckResult, redArrowPointsSouthResult, eclipticCheckResult,
                        constLinesCheckResult, sunPathCheckResult, moonPathCheckResult,
                        mercPathCheckResult, venPathCheckResult, marsPathCheckResult,
                        jupPathCheckResult, saturnPathCheckResult, uranPathCheckResult,
                        neptPathCheckResult, plutoPathCheckResult, showPathTimeLabelsResult,
                        showISSResult, showAzCheckBox, azSeekBar, alertDialog));
            }
        } else if (id == R.id.ibSearchSky) {
            // The ISS is offered in search only when it is enabled and the orbit epoch is within 7
            // days of now. An unreadable epoch leaves tleEpoch at 0, far from now, so the ISS is
            // left out.
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null) {
                boolean canUseISS;
                if (AppUtils.showISSSkyView) {
                    if (tleEpoch < 1.0) {
                        try {
                            tleEpoch = AppUtilsKt.readTleEpoch(requireContext());
                        } catch (Exception ex) {
                            // no stored TLE; the ISS stays unavailable for search
                        }
                    }
                    canUseISS = Math.abs(TimeUtil.julianDay(System.currentTimeMillis()) - tleEpoch) < 7.0;
                } else {
                    canUseISS = false;
                }
                ObjectSearchDialog.newInstance(true, canUseISS, true, true).show(activity.fragmentManager(), "search obj");
            }
        } else if (id == R.id.ibFullScreenMode) {
            // Full-screen mode gets the current date and time fields and the real-time offset, so
            // it opens at the same moment.
            CalendarTime timeCopy = activityCallbacks.getDateTime();
            Intent intent = new Intent(getContext(), MainSkyActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            IntentUtils.putDateExtras(intent, timeCopy.year, timeCopy.month,
                    timeCopy.day, timeCopy.hour, timeCopy.minute, timeCopy.second)
                    .putLong("realTimeDiff", activityCallbacks.getRealTimeDiff());

            startActivity(intent, null);
        } else if (id == R.id.ibSetAsWallpaper) {
            startActivity(new Intent(getContext(), WallpaperSphereSettingActivity.class), null);
        } else if (id == R.id.ibAngleDistance || id == R.id.ibAngleDistanceFS) {
            new AngularDistanceDialogFragment().show(requireBaseActivity().fragmentManager(), "AngleDistanceDialog");
        } else if (id == R.id.ibExpandedSphereMode) {
            // Sets sphereModeChanging so refreshSky does nothing, waits for background threads,
            // flips the mode and the controls, then pauses the GL view. It recycles every node
            // bitmap, clears the node list, and detaches and drops the view.
            sphereModeChanging = true;
            joinThreads();
            expandedSphereMode = !expandedSphereMode;
            applyViewMode(expandedSphereMode);
            GLSurfaceView glView = skyGlobeView;
            if (glView != null) {
                glView.onPause();
                // Bitmaps are recycled and set to null before the list is cleared, so no node
                // keeps a recycled bitmap.
                Vector textures = skyGlobeView.renderer.sceneGraph.nodes;
                int size = textures.size();
                for (int i = 0; i < size; i++) {
                    AngleUtil sprite = (AngleUtil) textures.get(i);
                    Bitmap b = sprite.bitmap;
                    if (b != null) {
                        b.recycle();
                        sprite.bitmap = null;
                    }
                }
                textures.clear();
                ViewGroup parent = (ViewGroup) skyGlobeView.getParent();
                if (parent.indexOfChild(skyGlobeView) != -1) {
                    parent.removeView(skyGlobeView);
                }
                skyGlobeView = null;
            }
            // Persisted before the rebuild is posted, so onCreate starts in the new mode if the
            // fragment is recreated.
            AppUtils.expandedSphereModeSkyView = expandedSphereMode;
            DateFormats.prefs(requireContext()).edit()
                    .putBoolean("expandedSphereModeSkyView", expandedSphereMode).apply();

            // One DeferredAction is posted to the main thread: code 0 for the expanded view, 1 for
            // the flat one. It runs after this click handler returns.
            DeferredAction expandedViewAction = new DeferredAction(this, 0);
            DeferredAction flatViewAction = new DeferredAction(this, 1);
            Handler postHandler = new Handler();

            // Only transparent themes change their panel background with the mode, so only they
            // need it reapplied.
            if (AppUtils.backgroundName.contains("transparent"))
                applyThemeBackground();

            if (expandedSphereMode)
                postHandler.post(expandedViewAction);
            else
                postHandler.post(flatViewAction);
        } else if (id == R.id.tlObjectInfo || id == R.id.tlObjectInfo2) {
            clearSelection();
        } else if (id == R.id.llAngleDistance) {
            hideAngleDistance();
        } else if (id == R.id.tvMore) {
            CalendarTime timeCopy = activityCallbacks.getDateTime();

            Intent intent = new Intent(requireContext(), PlanetInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            BaseBundle b = IntentUtils.putDateExtras(intent, timeCopy.year, timeCopy.month,
                    timeCopy.day, timeCopy.hour, timeCopy.minute, timeCopy.second);

            // The detail screen receives the star's catalogue number plus 100: number 1708 is sent
            // as 1808.
            b.putInt("planetType", ((Integer) moreInfoView.getTag()).intValue() + 100);
            b.putLong("realTimeDiff", activityCallbacks.getRealTimeDiff());
            requireContext().startActivity(intent);
        }
    }

    /**
     * Collects 30 orientation readings, averages their azimuth and turns the globe to face where
     * the device points. Each event below the limit stores the new sensor values and, when a
     * rotation matrix can be formed, adds one sample. The first event after 30 samples stops the
     * sensors and applies the result.
     */
    @Override
    public final void onSensorChanged(SensorEvent event) {
        if (sensorSamples >= 30) {
            handler.removeCallbacks(orientationTimeout);
            stopSensors();

            // Dividing the unwrapped sum by the count gives the circular mean in radians. Degrees
            // are then folded into 0–360 by adding 360 and taking the remainder. Samples of 3.1
            // and −3.1 sum to 6.2832 and average to π, giving 180°, where a plain average would
            // give 0°.
            azimuthSum /= (float) sensorSamples;
            float azimuth = ((float) Math.toDegrees(azimuthSum) + 360.0F) % 360.0F;
            azimuthSum = azimuth;
            // The expanded view looks toward that azimuth 5° above the horizon. The inset view is
            // redrawn with the azimuth + 180, folded into 0–360, and 90.
            if (skyGlobeView instanceof SolarSystemView)
                ((SolarSystemView) skyGlobeView).goToPosition((azimuth + 360.0F) % 360.0F,
                        5.0, false, null);
            else
                ((SkyView) skyGlobeView).scheduleRedraw((azimuth + 180.0 + 360.0) % 360.0,
                        90.0);

            // A one-time tip; the flag is saved so the tip never shows again.
            if (AppUtils.firstCompassSkyView) {
                DialogUtils.showMessage(getActivity(), getString(R.string.info),
                        getString(R.string.inf_use_compass));
                AppUtils.firstCompassSkyView = false;
                DateFormats.prefs(requireContext()).edit()
                        .putBoolean("firstCompassSkyView", AppUtils.firstCompassSkyView).apply();
            }
            return;
        }

        // Guards the two reading arrays and the running sum while an event is processed.
        synchronized (this) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // With alpha at 0 each reading replaces the stored value.
                final float alpha = 0;
                gravityValues[0] = alpha * gravityValues[0] + event.values[0];
                gravityValues[1] = alpha * gravityValues[1] + event.values[1];
                gravityValues[2] = alpha * gravityValues[2] + event.values[2];
            }
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                final float alpha = 0;
                magneticValues[0] = alpha * magneticValues[0] + event.values[0];
                magneticValues[1] = alpha * magneticValues[1] + event.values[1];
                magneticValues[2] = alpha * magneticValues[2] + event.values[2];
            }

            float[] rotation = new float[9];
            float[] adjustedRotation = new float[9];
            // getRotationMatrix returns false when no matrix can be formed from the two readings,
            // and such an event adds no sample.
            if (SensorManager.getRotationMatrix(rotation, new float[9],
                    gravityValues, magneticValues)) {
                Activity activity = getActivity();
                if (activity != null) {
                    int rotVal = SensorManager.AXIS_X;
                    int rotVal1 = SensorManager.AXIS_Y;
                    int rot = activity.getWindowManager().getDefaultDisplay().getRotation();
                    // Remaps the device axes for the current display rotation, so the azimuth
                    // refers to the screen's orientation in portrait and landscape alike.
                    switch (rot) {
                        case Surface.ROTATION_0:
                            rotVal = SensorManager.AXIS_X;
                            rotVal1 = SensorManager.AXIS_Y;
                            break;
                        case Surface.ROTATION_90:
                            rotVal = SensorManager.AXIS_Y;
                            rotVal1 = SensorManager.AXIS_MINUS_X;
                            break;
                        case Surface.ROTATION_180:
                            rotVal = SensorManager.AXIS_MINUS_X;
                            rotVal1 = SensorManager.AXIS_MINUS_Y;
                            break;
                        case Surface.ROTATION_270:
                            rotVal = SensorManager.AXIS_MINUS_Y;
                            rotVal1 = SensorManager.AXIS_X;
                            break;
                    }

                    SensorManager.remapCoordinateSystem(rotation,
                            rotVal, rotVal1, adjustedRotation);
                    float[] cameraLookDown = new float[3];
                    Arrays.fill(cameraLookDown, 0);
                    // getOrientation writes the azimuth in radians into element 0, which is the
                    // only element used.
                    SensorManager.getOrientation(adjustedRotation, cameraLookDown);

                    if (sensorSamples == 0) {
                        // atan2(sin, cos) puts the first sample in the range -π to π, and later
                        // samples within π of the running mean, before summing.
                        // The first sample replaces any leftover sum.
                        azimuthSum = (float) Math.atan2(Math.sin(cameraLookDown[0]), Math.cos(cameraLookDown[0]));
                    } else {
                        // Mean plus the wrapped difference shifts each sample by whole turns to
                        // lie within π of the running mean. With mean 3.1 and sample −3.1 it adds
                        // 3.1832.
                        float mean = azimuthSum / (float) sensorSamples;
                        azimuthSum += mean + (float) Math.atan2(Math.sin(cameraLookDown[0] - mean),
                                Math.cos(cameraLookDown[0] - mean));
                    }
                    // Counted only when a matrix and an activity were available, so events without
                    // either do not move toward the 30-sample limit.
                    sensorSamples++;
                }
            }
        }
    }

    /**
     * Only the zoom buttons are registered. In expanded mode a press starts a continuous zoom in
     * or out, and a release interrupts the zoom thread if it is running.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int act = event.getActionMasked();
        if (skyGlobeView instanceof SolarSystemView) {
            switch (act) {
                case MotionEvent.ACTION_UP:
                    // Both buttons stop the same worker thread, so releasing either one ends any
                    // zoom in progress.
                    if (v.getId() == R.id.ibZoomIn || v.getId() == R.id.ibZoomOut) {
                        SolarSystemView ac = (SolarSystemView) skyGlobeView;
                        if (ac.workerThread != null) {
                            if (ac.workerThread.isAlive()) {
                                ac.workerThread.interrupt();

                                break;
                            }
                        }
                    }
                    break;
                // true selects zooming in and false zooming out.
                case MotionEvent.ACTION_DOWN:
                    if (v.getId() == R.id.ibZoomIn) {
                        ((SolarSystemView) skyGlobeView).startSmoothScroll(true);
                    } else if (v.getId() == R.id.ibZoomOut) {
                        ((SolarSystemView) skyGlobeView).startSmoothScroll(false);
                    }
                    break;
            }
        }
        // Returning true consumes every event, so these buttons get no click events, and in inset
        // mode touches have no effect.
        return true;
    }

    /**
     * Hides the angle-distance panel and resets the shared view model. target -1 means
     * neither slot is chosen.
     */
    public final void hideAngleDistance() {
        angleDistanceInfoLayout.setVisibility(View.GONE);
        SkyViewModel model = viewModel;
        model.firstObject.setValue(null);
        model.secondObject.setValue(null);
        model.tmpObject1.setValue(null);
        model.tmpObject2.setValue(null);
        model.target = -1;
        // applyViewMode and refreshSky test this FALSE value before showing the panel again.
        model.visible.setValue(Boolean.FALSE);
    }

    /**
     * Fills the name, altitude and azimuth of both objects and the separation between them. Both
     * objects are computed first into objectCoords1 and 2 and objectVec1 and 2. The separation
     * uses the right ascension and declination in objectVec, converted to degrees and made
     * positive.
     */
    public final void showAngleDistance(Object firstObject, Object secondObject, boolean isObject) {
        angleDistanceInfoLayout.setVisibility(View.VISIBLE);
        computeObjectCoords(firstObject, objectCoords1, objectVec1, isObject);
        computeObjectCoords(secondObject, objectCoords2, objectVec2, isObject);

        if (firstObject instanceof Integer) {
            objName1View.setText(ViewUtils.getPlanetName(getContext(), ((Integer) firstObject).intValue()));
        } else if (firstObject instanceof AsteroidCalculator) {
            AsteroidCalculator ee = (AsteroidCalculator) firstObject;
            if (ee.properName == null)
                objName1View.setText(ee.name);
            else
                objName1View.setText(ee.properName);
        }
        if (secondObject instanceof Integer) {
            objName2View.setText(ViewUtils.getPlanetName(getContext(), ((Integer) secondObject).intValue()));
        } else if (secondObject instanceof AsteroidCalculator) {
            AsteroidCalculator ee = (AsteroidCalculator) secondObject;
            if (ee.properName == null)
                objName2View.setText(ee.name);
            else
                objName2View.setText(ee.properName);
        }
        altValue1View.setText(AppUtils.formatCoordinateValue(objectCoords1.altitude,
                AppUtils.getSignedDmsPattern(false, true, AppUtils.coordFormat == 1)));
        azValue1View.setText(AppUtils.formatCoordinateValue(objectCoords1.azimuth,
                AppUtils.getDmsPattern(false, true, AppUtils.coordFormat == 1)));

        altValue2View.setText(AppUtils.formatCoordinateValue(objectCoords2.altitude,
                AppUtils.getSignedDmsPattern(false, true, AppUtils.coordFormat == 1)));
        azValue2View.setText(AppUtils.formatCoordinateValue(objectCoords2.azimuth,
                AppUtils.getDmsPattern(false, true, AppUtils.coordFormat == 1)));

        // Bodies give topocentric right ascension and declination and stars their computed ones;
        // the separation is the angle between the two directions.
        double angularDistance = Math.abs(DialogUtils.angularDistance(objectVec1.rightAscension, objectVec1.declination,
                objectVec2.rightAscension, objectVec2.declination) * RAD_TO_DEG);
        angDistView.setText(AppUtils.formatCoordinateValue(angularDistance,
                AppUtils.getDmsPattern(false, true, AppUtils.coordFormat == 1)));
    }

    /**
     * Keeps a followed object in view while time moves. The first call for a newly selected object
     * only stores its position, and later calls for the same object rotate the renderer by the
     * change in azimuth and altitude.
     */
    public final void rotateSceneToTarget(double azimuth, double altitude) {
        Serializable current = lastObject;
        // Objects are compared by reference, so a different instance of the same star counts as a
        // new selection.
        if (current != previousObject) {
            previousObject = current;
        } else if (lastAzimuth != null && lastAltitude != null) {
            // An object at or below the horizon switches the below-horizon view on, so the camera
            // can follow it.
            if (altitude <= 0.0 && !showBelowCB.isChecked()) {
                showBelowCB.setChecked(true);
                setEarthTransparent(true);
            }
            double angleDif = azimuth - lastAzimuth;
            double altDif = altitude - lastAltitude;

            SceneRenderer state = skyGlobeView.renderer;
            double newAltAngle = state.pitch - altDif;

            // The turn is applied only when the new pitch is at most 90 or at least 270. Pitch 30
            // with an altitude change of 5 gives 25 and rotates; pitch 100 gives 95 and does not.
            if (newAltAngle >= 270.0 || newAltAngle <= 90.0) {
                state.rotateBy(-altDif, angleDif);
            }
        }
        lastAzimuth = azimuth;
        lastAltitude = altitude;
    }

    /**
     * Shows the controls of the expanded mode (true) or the inset mode (false). Zoom, full screen,
     * below-horizon and angle distance appear only in expanded mode; the stars box and wallpaper
     * only in inset mode. It also clears or hides stale selections and syncs the two checkboxes to
     * the chosen mode's settings.
     */
    public final void applyViewMode(boolean state) {
        if (planetAltAzSunRow != null) {
            planetAltAzSunRow.setVisibility(state ? View.GONE : View.VISIBLE);
            planetAltAzMoonRow.setVisibility(state ? View.GONE : View.VISIBLE);
            horizLineView.setVisibility(state ? View.GONE : View.VISIBLE);
        }
        if (state) {
            zoomInButton.setVisibility(View.VISIBLE);
            zoomOutButton.setVisibility(View.VISIBLE);
            showStarsCB.setVisibility(View.GONE);

            fullScreenButton.setVisibility(View.VISIBLE);
            setWallpaperButton.setVisibility(View.GONE);
            expandedSphereButton.setImageResource(R.drawable.ic_language);
            showBelowLayout.setVisibility(View.VISIBLE);
            angleDistanceButton.setVisibility(View.VISIBLE);
            showPlanetsCB.setText("");
            showPlanetsCB.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_text_format_24, 0);
        } else {
            zoomInButton.setVisibility(View.GONE);
            zoomOutButton.setVisibility(View.GONE);
            showStarsCB.setVisibility(View.VISIBLE);

            fullScreenButton.setVisibility(View.GONE);
            setWallpaperButton.setVisibility(View.VISIBLE);
            expandedSphereButton.setImageResource(R.drawable.ic_panorama);
            showBelowLayout.setVisibility(View.GONE);
            angleDistanceButton.setVisibility(View.GONE);
            showPlanetsCB.setText(R.string.show_planets);
            showPlanetsCB.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // The search button is hidden in both modes here.
        searchSkyButton.setVisibility(View.GONE);

        // A selection survives only when switching to expanded mode with something already
        // selected.
        if (!state || lastObject == null)
            clearSelection();

        // The panel stays only in expanded mode with both objects set and visible not FALSE; a
        // null visible value does not hide it.
        if (!state || Boolean.FALSE.equals(viewModel.visible.getValue())
                || viewModel.firstObject.getValue() == null || viewModel.secondObject.getValue() == null) {
            hideAngleDistance();
        }
        // In expanded mode the planets box controls name labels, so it mirrors that setting.
        if (state) {
            showPlanetsCB.setChecked(AppUtils.showNamesExpSky);
            showStarsCB.setChecked(true);
            return;
        }
        showPlanetsCB.setChecked(AppUtils.showPlanets);
        showStarsCB.setChecked(AppUtils.showStarsSphere);
    }

    /**
     * Panel backgrounds, text styles and the divider colour follow the theme in AppUtils.backgroundName.
     */
    public final void applyThemeBackground() {
        planetDataTable.setBackgroundResource(AppHelper.themePlanetDataDrawable(AppUtils.backgroundName));
        String theme = AppUtils.backgroundName;
        int background;
        switch (theme) {
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5":
                // Transparent themes show the framed background only in expanded mode; in inset
                // mode the resource id 0 removes the background.
                background = expandedSphereMode ? R.drawable.shape_draw_win_sq_stars2 : 0;
                break;
            case "evening":
                background = R.drawable.shape_draw_win_sq_stars2;
                break;
            case "winter":
            case "small_moon":
                background = R.drawable.shape_draw_win_sq_winter2;
                break;
            case "stars":
            case "3d_moon":
                background = R.drawable.shape_draw_win_sq_stars2;
                break;
            default:
                background = R.drawable.shape_draw_win_sq_stars2;
                break;
        }
        frameRiseLayout.setBackgroundResource(background);
        moonAltValue.setTextAppearance(AppHelper.textAppearance(AppUtils.backgroundName));
        moonAzValue.setTextAppearance(AppHelper.textAppearance(AppUtils.backgroundName));
        sunAzValue.setTextAppearance(AppHelper.textAppearance(AppUtils.backgroundName));
        sunAltValue.setTextAppearance(AppHelper.textAppearance(AppUtils.backgroundName));
        String lineTheme = AppUtils.backgroundName;
        // Transparent, evening, stars and 3d_moon keep this default colour; winter and small_moon
        // get one other colour, and every other name a third.
        int lineColor = -6710887;
        switch (lineTheme) {
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5":
            case "evening":
            case "stars":
            case "3d_moon":
                break;
            case "winter":
            case "small_moon":
                lineColor = -9666132;
                break;
            default:
                lineColor = -11184811;
                break;
        }
        horizLineView.setBackgroundColor(lineColor);
    }

    /**
     * Cancels the timeout, unregisters this fragment from all sensors and hides the progress bar.
     * sensorManager must not be null, which onCreateView only arranges when a compass is
     * available; onPause checks the same condition.
     */
    public final void stopSensors() {
        handler.removeCallbacks(orientationTimeout);
        sensorManager.unregisterListener(this);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Brings everything on screen up to timeCopy. It returns early during a mode switch or before
     * onStart. With isObject false it always rebuilds fully and bypasses caches. With isObject
     * true it is skipped while the user touches or the view moves, and within half a minute of the
     * last full rebuild it only turns the expanded view and moves the ISS. The sun, the moon and
     * the planets fail independently. Afterwards it refreshes the info table, the angle-distance
     * panel and any pending selection.
     */
    public final void refreshSky(CalendarTime timeCopy, boolean isObject) {
        // Sun size and moon texture are recomputed at most once per 5 minutes of sky time during
        // repeated refreshes.
        double cacheInterval = MoonTimeUtil.minutesToCenturies(5.0);

        if (sphereModeChanging || eph == null)
            return;
        // Skipped only for isObject refreshes, so the view is not rebuilt under the user's finger
        // or during an animation; explicit refreshes always go through.
        if (isObject && (skyGlobeView.touchActive || skyGlobeView.animating || skyGlobeView.flinging
                || skyGlobeView.getState() != TouchState.NONE))
            return;

        // Star work from the previous refresh must finish before eph changes under it.
        joinThreads();

        // Every later step reads eph.time, eph.siderealTime, eph.millis or eph.dayStart, so these
        // two updates come first.
        eph.update(timeCopy);
        AsteroidCalculator.prepare(eph);

        // Both formatters use GMT, so the date and time fields of timeCopy are printed as they
        // are.
        dateSkyView.setText(dateFormat.format(Long.valueOf(timeCopy.getMillis())));
        TextConcat.setText(timeSkyView, timeFormat.format(Long.valueOf(timeCopy.getMillis())),
                DisplayUtils.amPmSuffix(timeCopy.hour, AppUtils.shouldUse24HourFormat()));

        // needUpdate is used only in the short path; the three fail flags decide what the full
        // rebuild draws.
        boolean needUpdate = false;
        boolean sunUpdateFail = true;
        try {
            updateSunPosition(eph.time, eph.siderealTime, isObject);
            sunAltValue.setText(AppUtils.formatCoordinateValue(sunCoords.altitude,
                    AppUtils.getSignedDmsPattern(false, false, AppUtils.coordFormat == 1)));
            sunAzValue.setText(AppUtils.formatCoordinateValue(sunCoords.azimuth,
                    AppUtils.getDmsPattern(false, false, AppUtils.coordFormat == 1)));
            sunAltValue.invalidate();
            sunAzValue.invalidate();
            sunUpdateFail = false;
        } catch (CalcException | CalcException2 e) {
            // the sun is left out of this refresh
        }

        boolean moonUpdateFail = true;
        try {
            updateMoonPositions(eph.time, eph.siderealTime, isObject);
            moonAltValue.setText(AppUtils.formatCoordinateValue(moonCoords.altitude,
                    AppUtils.getSignedDmsPattern(false, false, AppUtils.coordFormat == 1)));
            moonAzValue.setText(AppUtils.formatCoordinateValue(moonCoords.azimuth,
                    AppUtils.getDmsPattern(false, false, AppUtils.coordFormat == 1)));
            moonAltValue.invalidate();
            moonAzValue.invalidate();
            moonUpdateFail = false;
        } catch (CalcException | CalcException2 e) {
            // the moon is left out of this refresh
        }

        boolean planetUpdateFail;
        // Planets are computed only when shown or in expanded mode. Otherwise planetUpdateFail is
        // false but nothing is drawn, because the drawing test below repeats the same condition.
        if (AppUtils.showPlanets || expandedSphereMode) {
            planetUpdateFail = true;
            try {
                updatePlanetPositions(eph.time, eph.siderealTime, isObject);
                planetUpdateFail = false;
            } catch (CalcException2 | CalcException e) {
                // the planets are left out of this refresh
            }
        } else {
            planetUpdateFail = false;
        }

        // The ISS is drawn only when enabled, when the orbit epoch is set and within 7 days of the
        // sky time, and when its elements load. A failed load leaves observer null, so the next
        // refresh tries again.
        boolean issPassApplicable = false;
        if (issEnabled) {
            long issTime = (long) eph.millis;
            // The window is measured from the sky time, not the clock; a date far from the epoch
            // hides the ISS even with fresh data.
            if (tleEpoch > 1.0 && Math.abs(TimeUtil.julianDay(issTime) - tleEpoch) < 7.0) {
                boolean tleLoaded = true;
                if (observer == null) {
                    try {
                        observer = AppUtilsKt.loadTle(requireContext());
                    } catch (Exception e) {
                        tleLoaded = false;
                    }
                }
                if (tleLoaded) {
                    if (eventFinder == null)
                        eventFinder = new EventFinder(observer);

                    Pose sp = pose;
                    sp.latitude = MoonTimeUtil.latitude;
                    sp.longitude = MoonTimeUtil.longitude;
                    eventFinder.compute(sp, issTime, vec3Result);
                    // The propagator returns radians, converted here to the degrees every other
                    // coordinate uses.
                    issCoords.azimuth = vec3Result.azimuth * RAD_TO_DEG;
                    issCoords.altitude = vec3Result.elevation * RAD_TO_DEG;
                    issPassApplicable = true;
                }
            }
        }

        // The view's ISS layer is turned on or off to match, calling the setter only when the
        // state actually changes.
        if (issPassApplicable) {
            if (!skyGlobeView.getShowISS()) {
                skyGlobeView.setShowISS(true);
            }
        } else if (skyGlobeView.getShowISS()) {
            skyGlobeView.setShowISS(false);
        }

        // Repeated refreshes within half a minute of sky time after a full rebuild take this short
        // path. Markers stay where they are; only the auto-rotation and the ISS move.
        if (isObject && lastSkyTime != null
                && Math.abs(lastSkyTime - eph.time) < MoonTimeUtil.minutesToCenturies(0.5)) {
            if (skyGlobeView instanceof SolarSystemView) {
                // At zoom above 1.3 the view turns on every call; otherwise at most once per 7
                // seconds of sky time, since thres is in seconds and divided by 60 to get minutes.
                float thres = !(skyGlobeView.renderer.scale > 1.3) ? 7.0F : 0.0F;
                if (lastAutoRotateTime == null ||
                        Math.abs(lastAutoRotateTime - eph.time) >= MoonTimeUtil.minutesToCenturies(thres / 60.0)) {
                    // Turns the sky by Earth's rotation since the last full rebuild: elapsed
                    // seconds × 360 / 86400, so 120 s gives 0.5°. Pitch is set to the latitude and
                    // tilted is set; the full rebuild clears tilted and zeroes yaw and pitch.
                    float skyRotY = MoonTimeUtil.centuriesToMillis(eph.time - lastSkyTime) / 1000L * 360.0F / 86400.0F;
                    SceneRenderer state = skyGlobeView.renderer;
                    float latitude = (float) MoonTimeUtil.latitude;
                    state.tilted = true;
                    state.pitch = AngleUtil.normalize(latitude);
                    state.yaw = AngleUtil.normalize(skyRotY);
                    lastAutoRotateTime = eph.time;
                    needUpdate = true;
                }
            }
            if (issPassApplicable) {
                skyGlobeView.moveIss((float) issCoords.azimuth, (float) issCoords.altitude);
                needUpdate = true;
            }
            if (needUpdate)
                skyGlobeView.requestRender();
        } else {
            // The full rebuild records its sky time, which anchors both the short-path window and
            // the auto-rotation angle.
            lastSkyTime = eph.time;
            SceneRenderer state = skyGlobeView.renderer;
            state.tilted = false;
            state.yaw = 0.0F;
            state.pitch = 0.0F;
            skyGlobeView.clearPathCircle();
            if (showEquator)
                skyGlobeView.setSceneScale(MoonTimeUtil.latitude);
            if (!sunUpdateFail) {
                if (skyGlobeView instanceof SolarSystemView) {
                    SolarSystemView solarView = (SolarSystemView) skyGlobeView;
                    // The sun's disc size is refreshed when caches are bypassed or after more than
                    // 5 minutes of sky time.
                    if (!isObject || lastSunAngleTime == null
                            || Math.abs(lastSunAngleTime - eph.time) > cacheInterval) {
                        solarView.updateSunSize(SolarEphemeris.angularRadius(sunVec.distance) * RAD_TO_DEG);
                        lastSunAngleTime = eph.time;
                    }
                    solarView.moveSun((float) sunCoords.azimuth, (float) sunCoords.altitude);
                } else {
                    ((SkyView) skyGlobeView).moveSun((float) sunCoords.azimuth, (float) sunCoords.altitude);
                }

                if (skyGlobeView instanceof SolarSystemView) {
                    // The atmosphere is tinted by the sun's altitude only in expanded mode and
                    // only when shown; dirty marks it for rebuilding.
                    if (showAtmosphere) {
                        SolarSystemView solarView = (SolarSystemView) skyGlobeView;
                        AtmosphereMesh atmosphere = solarView.atmosphere;
                        if (atmosphere != null) {
                            atmosphere.setSunAltitude(sunCoords.altitude);
                            solarView.atmosphere.dirty = true;
                        }
                        ((SolarSystemView) skyGlobeView).updateAtmosphere();
                    }
                } else {
                    ((SkyView) skyGlobeView).removeSunPointers();
                    if (showAngles) {
                        ((SkyView) skyGlobeView).updateSunPointers((float) sunCoords.azimuth, (float) sunCoords.altitude);
                    }
                }

                // onItemSelected is called with the sun's index before the sun's path point is
                // set.
                skyGlobeView.onItemSelected(1);
                if (showSunPath) {
                    skyGlobeView.setPlanetPosition(sunTopo.rightAscension, sunTopo.declination, eph.siderealTime, 1);
                }
            }
            // Only reached on a full rebuild, so the selected-object marker is cleared once per
            // rebuild.
            skyGlobeView.clearSelectedMarker();
            // 1.5707963267948966 is π/2. The local angle in degrees plus 180, the latitude and the
            // mean obliquity go to setSceneAngles.
            if (showEcliptic) {
                double obliquity = MoonTimeUtil.meanObliquity(eph.time);
                double siderealAngle = MoonTimeUtil.computeLocalAngle(MoonTimeUtil.longitude * DEG_TO_RAD,
                        eph.siderealTime, 1.5707963267948966);
                skyGlobeView.setSceneAngles(MoonTimeUtil.latitude, obliquity, siderealAngle * RAD_TO_DEG + 180.0);
            }

            if (!moonUpdateFail) {
                if (skyGlobeView instanceof SolarSystemView) {
                    SolarSystemView solarView = (SolarSystemView) skyGlobeView;
                    // The moon texture follows the same 5-minute rule. Diameter, phase, sun–moon
                    // separation and position angle feed updateMoonTexture. A phase from 0.45 up
                    // to but not including 0.55 marks the moon as almost full, and the shadow code
                    // below reads that flag.
                    if (!isObject || lastMoonTime == null || Math.abs(lastMoonTime - eph.time) > cacheInterval) {
                        double moonDiameter = MoonCalculator.computeMoonDiameter(moonVec.distance,
                                moonCoords.altitude * DEG_TO_RAD) * RAD_TO_DEG;
                        CameraPosition moonIllumination = moonCalculator.computeIllumination(eph.time);
                        double positionAngle = MoonCalculator.angularSeparation(sunVec, moonVec);
                        double shading = MoonCalculator.computePositionAngle(eph.time, moonVec);
                        solarView.updateMoonTexture(moonDiameter, moonIllumination.phase, shading, positionAngle,
                                moonCoords.distance, (float) moonCoords.altitude);
                        double phaseAge = moonIllumination.phase;
                        solarView.setIsAlmostFullMoon(phaseAge >= 0.45 && phaseAge < 0.55);
                        lastMoonTime = eph.time;
                    }
                    solarView.moveMoon((float) moonCoords.azimuth, (float) moonCoords.altitude);
                } else {
                    ((SkyView) skyGlobeView).moveMoon((float) moonCoords.azimuth, (float) moonCoords.altitude);
                }

                if (skyGlobeView instanceof SkyView) {
                    ((SkyView) skyGlobeView).removePointers();
                    if (showAngles)
                        ((SkyView) skyGlobeView).updateAzimuthPointer((float) moonCoords.azimuth,
                                (float) moonCoords.altitude);
                }
                skyGlobeView.onItemSelected(0);
                if (showMoonPath)
                    skyGlobeView.setPlanetPosition(moonTopo.rightAscension, moonTopo.declination, eph.siderealTime, 0);
            }
            // The Earth's shadow is drawn only in expanded mode with umbras on. It is recomputed
            // when caches are bypassed or after more than 10 seconds (1/6 minute) of sky time, and
            // placed again on every refresh.
            if (AppUtils.showUmbrasSkyView) {
                if (skyGlobeView instanceof SolarSystemView) {
                    SolarSystemView solarView = (SolarSystemView) skyGlobeView;
                    float shadowBlur = solarView.strokeWidth;
                    // shadowBlur is the view's stroke width, passed to each new ShadowMesh.
                    if (!isObject || lastEarthShadowTime == null
                            || Math.abs(lastEarthShadowTime - eph.time) > MoonTimeUtil.minutesToCenturies(0.16666666666666666)) {
                        double t = eph.time;
                        double siderealTime = eph.siderealTime;
                        // The moon's geocentric state is rotated by nutation times precession for
                        // t, and the sun's for sunTime, so both share one frame.
                        ShadowCalc shadow = shadowCalc;
                        // After computeSpherical the vector holds longitude, latitude and distance
                        // (radius), as the reads further down rely on.
                        shadow.moonVector = Vector33.transform(TaggedHolder.multiply(BaseExecutor.nutationMatrix(t),
                                DialogUtils.precessionMatrix(t)), moonCalculator.computeMoonState(t));
                        // After this call the shadow distance used below is the moon's distance
                        // from Earth, taken from radius.
                        shadow.moonVector.computeSpherical();
                        // the sun position is taken at the light-time corrected moment
                        double sunTime = t - 1.5818693436763253e-07;
                        // The sun vector is scaled by 1.4959787E08, the same factor that converts
                        // distance to distanceAu below. Its unit direction is then negated to
                        // point away from the sun, and the shadow centre lies along it at the
                        // moon's distance.
                        Vector33 sun = Vector33.multiply(1.4959787E08, Vector33.transform(TaggedHolder.multiply(
                                BaseExecutor.nutationMatrix(sunTime), DialogUtils.precessionMatrix(sunTime)),
                                solarEphemeris.positionAt(sunTime)));
                        double sunDistance = Math.sqrt(Vector33.dot(sun, sun));
                        Vector33 antiSun = Vector33.multiply(-1.0, Vector33.divide(sunDistance, sun));
                        shadow.shadowVector = Vector33.multiply(shadow.moonVector.radius, antiSun);
                        double moonDistance = shadow.moonVector.radius;
                        // Shadow widths at the moon's distance are umbra = earthPart − sunPart and
                        // penumbra = earthPart + sunPart. Both depend on the ratio moonDistance /
                        // sunDistance.
                        double earthPart = (moonDistance / sunDistance + 1.01) * 12756.274;
                        double sunPart = moonDistance * 1.392E06 / sunDistance;
                        shadow.umbraSize = earthPart - sunPart;
                        shadow.penumbraSize = sunPart + earthPart;
                        shadowCalc.shadowVector.computeSpherical();
                        Vector33 shadowDirection = shadowCalc.shadowVector;
                        shadowVec.rightAscension = shadowDirection.longitude;
                        shadowVec.declination = shadowDirection.latitude;
                        shadowVec.distance = shadowDirection.radius;
                        // distanceAu is what toTopocentric uses for the observer's offset, as for
                        // every other body.
                        shadowVec.distanceAu = shadowVec.distance / 1.4959787E08;
                        double distanceAu = shadowVec.distanceAu;
                        DialogUtils.toTopocentric(shadowVec, shadowTopo, MoonTimeUtil.latitude * DEG_TO_RAD,
                                MoonTimeUtil.longitude * DEG_TO_RAD, distanceAu, siderealTime);
                        DialogUtils.topocentricToHorizontal(shadowTopo, siderealTime,
                                MoonTimeUtil.latitude * DEG_TO_RAD, MoonTimeUtil.longitude * DEG_TO_RAD, shadowCoords);
                        DialogUtils.normalizeHorizontal(shadowCoords);
                        // Apparent diameter is 2·asin(width / 2 / distance) in degrees: a width of
                        // 9200 at a distance of 384400 gives about 1.37°.
                        double umbraAngle = Math.asin(shadowCalc.umbraSize / 2.0 / shadowVec.distance) * 2.0 * RAD_TO_DEG;
                        double heightTerm = Math.sin(shadowCoords.altitude * DEG_TO_RAD) * 6378.137;
                        double shadowDistance = shadowVec.distance;
                        // The diameter is then scaled by 1 + sin(altitude)·6378.137 / distance, so
                        // it grows slightly as the shadow rises above the horizon.
                        double umbraDiam = (heightTerm / shadowDistance + 1.0) * umbraAngle;
                        double penumbraAngle = Math.asin(shadowCalc.penumbraSize / 2.0 / shadowDistance) * 2.0 * RAD_TO_DEG;
                        double penumbraDiam = (Math.sin(shadowCoords.altitude * DEG_TO_RAD) * 6378.137
                                / shadowVec.distance + 1.0) * penumbraAngle;
                        SceneRenderer scene = solarView.renderer;
                        float[] labelColor = solarView.eclipseColor;
                        Context viewContext = solarView.context;
                        float degreeScale = solarView.angularScale;
                        // The umbra mesh is replaced rather than resized: it is removed, rebuilt
                        // with the new radius and inserted back at the same index in the
                        // renderer's node list. Nothing happens when the mesh is not in the
                        // renderer.
                        int umbraIdx = scene.indexOfNode(solarView.umbraMesh);
                        if (umbraIdx >= 0) {
                            solarView.renderer.removeNode(solarView.umbraMesh);
                            TextTexture texture = solarView.umbraMesh.label;
                            double radius = umbraDiam / 2.0 * degreeScale;
                            double zoomedRadius = solarView.renderer.scale * radius;
                            double size = solarView.innerRadiusRatio;
                            boolean enlarged;
                            // When the zoomed radius is smaller than innerRadiusRatio, that ratio
                            // is used as the size and fixedSize records the substitution.
                            if (zoomedRadius < size) {
                                enlarged = true;
                            } else {
                                size = radius;
                                enlarged = false;
                            }
                            ShadowMesh mesh = new ShadowMesh(size, shadowBlur, viewContext.getString(R.string.earth_umbra));
                            solarView.umbraMesh = mesh;
                            // Except near full moon, both mesh and label are fully transparent.
                            // The shadow then stays in the scene but cannot be seen.
                            if (solarView.almostFullMoon) {
                                mesh.setColor(solarView.umbraColor);
                                if (solarView.showPlanetLabels) {
                                    texture.setColor(labelColor);
                                } else {
                                    texture.setColor(0.0F, 0.0F, 0.0F, 0.0F);
                                }
                            } else {
                                mesh.setColor(0.0F, 0.0F, 0.0F, 0.0F);
                                texture.setColor(0.0F, 0.0F, 0.0F, 0.0F);
                            }
                            ShadowMesh umbra = solarView.umbraMesh;
                            umbra.fixedSize = enlarged;
                            umbra.needsUpdate = false;
                            umbra.apparentSize = umbraDiam;
                            umbra.label = texture;
                            umbra.needsUpdate = false;
                            // The new mesh keeps the old label texture, so the label colour set
                            // above applies to it.
                            solarView.renderer.insertAt(umbraIdx, umbra);
                        }
                        // The penumbra follows the same replace-and-reinsert steps, with
                        // outerRadiusRatio as its minimum size.
                        int penumbraIdx = solarView.renderer.indexOfNode(solarView.penumbraMesh);
                        if (penumbraIdx >= 0) {
                            solarView.renderer.removeNode(solarView.penumbraMesh);
                            TextTexture texture = solarView.penumbraMesh.label;
                            double radius = penumbraDiam / 2.0 * degreeScale;
                            double zoomedRadius = solarView.renderer.scale * radius;
                            double size = solarView.outerRadiusRatio;
                            boolean enlarged;
                            if (zoomedRadius < size) {
                                enlarged = true;
                            } else {
                                size = radius;
                                enlarged = false;
                            }
                            ShadowMesh mesh = new ShadowMesh(size, shadowBlur,
                                    viewContext.getString(R.string.earth_penumbra));
                            solarView.penumbraMesh = mesh;
                            if (solarView.almostFullMoon) {
                                mesh.setColor(solarView.penumbraColor);
                                if (solarView.showPlanetLabels) {
                                    texture.setColor(labelColor);
                                } else {
                                    texture.setColor(0.0F, 0.0F, 0.0F, 0.0F);
                                }
                            } else {
                                mesh.setColor(0.0F, 0.0F, 0.0F, 0.0F);
                                texture.setColor(0.0F, 0.0F, 0.0F, 0.0F);
                            }
                            ShadowMesh penumbra = solarView.penumbraMesh;
                            penumbra.fixedSize = enlarged;
                            penumbra.needsUpdate = false;
                            penumbra.apparentSize = penumbraDiam;
                            penumbra.label = texture;
                            penumbra.needsUpdate = false;
                            solarView.renderer.insertAt(penumbraIdx, penumbra);
                        }
                        lastEarthShadowTime = eph.time;
                    }
                    // Placed on every full rebuild, including those that reuse the cached meshes.
                    float shadowAz = (float) shadowCoords.azimuth;
                    float shadowAlt = (float) shadowCoords.altitude;
                    solarView.umbraMesh.placeAtAzAlt(shadowAz, shadowAlt, solarView.globeRadius);
                    solarView.penumbraMesh.placeAtAzAlt(shadowAz, shadowAlt, solarView.globeRadius);

                    // Eclipse labels are rebuilt again further down whenever names are on.
                    if (AppUtils.showNamesExpSky) {
                        ((SolarSystemView) skyGlobeView).updateEclipseLabels();
                    }
                }
            }
            // Planet markers move only when their positions were computed in this refresh without
            // failing.
            if (!planetUpdateFail && (AppUtils.showPlanets || expandedSphereMode)) {
                updatePlanetVisibility(isMercuryReceding(eph.time, sunPlanet, mercuryCalculator),
                        isVenusReceding(eph.time, sunPlanet, venusCalculator));
                updateViewModeLabels();
            }

            // Planet and eclipse labels are rebuilt after every marker has moved.
            if (skyGlobeView instanceof SolarSystemView && AppUtils.showNamesExpSky) {
                ((SolarSystemView) skyGlobeView).updatePlanetLabelsSun();
                ((SolarSystemView) skyGlobeView).updateEclipseLabels();
            }

            if (issPassApplicable) {
                skyGlobeView.moveIss((float) issCoords.azimuth, (float) issCoords.altitude);
            }

            // Expanded mode recomputes every star on each full rebuild and starts a new
            // HandlerThread that runs a DeferredAction with code 2. The next refresh or mode
            // switch waits for it in joinThreads.
            if (skyGlobeView instanceof SolarSystemView) {
                updateStarPositions();
                skyGlobeView.refresh();
                if (AppUtils.showNamesExpSky)
                    ((SolarSystemView) skyGlobeView).updateConstellationLabels();

                // Each full rebuild replaces the starsThread reference, so joinThreads only waits
                // for the latest thread.
                starsThread = new HandlerThread("loadStars Thread");
                starsThread.start();

                new Handler(starsThread.getLooper()).post(new DeferredAction(this, 2));
            } else if (showStars) {
                updateStarPositions();
                skyGlobeView.refresh();
                skyGlobeView.updatePlanetPaths(skyGlobeView.globeRadius);
            }
            // Only the inset view requests a render at the end of a full rebuild.
            if (skyGlobeView instanceof SkyView)
                skyGlobeView.requestRender();
        }

        // Reapplies the selected object so the info table follows the new time; numbers up to 10
        // are bodies, larger ones satellites.
        if (objectInfoTable.getVisibility() == View.VISIBLE) {
            Serializable selected = lastObject;
            if (selected instanceof Integer) {
                int planetIndex = (Integer) selected;
                if (planetIndex <= 10)
                    selectBody((Integer) lastObject, isObject);
                else
                    selectCurve((Integer) lastObject, isObject);
            } else if (selected instanceof AsteroidCalculator) {
                selectAsteroid((AsteroidCalculator) selected, isObject);
            }
        }
        // The angle-distance panel is recomputed only while it is showing, marked visible and both
        // objects are set.
        if (angleDistanceInfoLayout.getVisibility() == View.VISIBLE
                && Boolean.TRUE.equals(viewModel.visible.getValue())
                && viewModel.firstObject.getValue() != null
                && viewModel.secondObject.getValue() != null) {
            showAngleDistance(viewModel.firstObject.getValue(), viewModel.secondObject.getValue(), isObject);
        }

        // A selection queued by the host is used once. It is cleared before use, star work is
        // awaited in expanded mode, the below-horizon view is switched on there, and selectObject
        // is called. selectObject calls refreshSky again, but the payload is already cleared, so
        // that nested call does not select again.
        Object object = activityCallbacks.getPendingPayload();
        if (object != null) {
            activityCallbacks.clearPendingPayload();
            if (skyGlobeView instanceof SolarSystemView)
                joinThreads();
            // In expanded mode the below-horizon view is switched on before selecting, so an
            // object under the horizon is visible.
            if (!(skyGlobeView instanceof SkyView) && !showBelowCB.isChecked()) {
                showBelowCB.setChecked(true);
                setEarthTransparent(showBelowCB.isChecked());
            }
            selectObject(object);
        }
    }

    /**
     * For each planet from Mercury to Pluto, using indices 2, 3 and 5 to 10, it calls
     * onItemSelected. When that planet's path is on, it also passes the topocentric position and
     * sidereal time to setPlanetPosition. It relies on the vectors from the latest
     * updatePlanetPositions.
     */
    public final void updateViewModeLabels() {
        skyGlobeView.onItemSelected(2);
        if (showMercuryPath) {
            skyGlobeView.setPlanetPosition(mercuryTopo.rightAscension, mercuryTopo.declination, eph.siderealTime, 2);
        }

        skyGlobeView.onItemSelected(3);
        if (showVenusPath) {
            skyGlobeView.setPlanetPosition(venusTopo.rightAscension, venusTopo.declination, eph.siderealTime, 3);
        }

        skyGlobeView.onItemSelected(5);
        if (showMarsPath) {
            skyGlobeView.setPlanetPosition(marsTopo.rightAscension, marsTopo.declination, eph.siderealTime, 5);
        }

        skyGlobeView.onItemSelected(6);
        if (showJupiterPath) {
            skyGlobeView.setPlanetPosition(jupiterTopo.rightAscension, jupiterTopo.declination, eph.siderealTime, 6);
        }

        skyGlobeView.onItemSelected(7);
        if (showSaturnPath) {
            skyGlobeView.setPlanetPosition(saturnTopo.rightAscension, saturnTopo.declination, eph.siderealTime, 7);
        }

        skyGlobeView.onItemSelected(8);
        if (showUranusPath) {
            skyGlobeView.setPlanetPosition(uranusTopo.rightAscension, uranusTopo.declination, eph.siderealTime, 8);
        }

        skyGlobeView.onItemSelected(9);
        if (showNeptunePath) {
            skyGlobeView.setPlanetPosition(neptuneTopo.rightAscension, neptuneTopo.declination, eph.siderealTime, 9);
        }

        skyGlobeView.onItemSelected(10);
        if (showPlutoPath) {
            skyGlobeView.setPlanetPosition(plutoTopo.rightAscension, plutoTopo.declination, eph.siderealTime, 10);
        }
    }

    /**
     * Moves every planet marker to its latest horizontal position. In expanded mode Mercury and
     * Venus also receive the receding flags; the inset view takes no flags.
     */
    public final void updatePlanetVisibility(boolean mercuryReceding, boolean venusReceding) {
        if (skyGlobeView instanceof SolarSystemView) {
            ((SolarSystemView) skyGlobeView).updatePlanetLabels((float)
                    mercuryCoords.azimuth, (float) mercuryCoords.altitude, mercuryReceding);
            ((SolarSystemView) skyGlobeView).updateVenusVisibility((float)
                    venusCoords.azimuth, (float) venusCoords.altitude, venusReceding);
        } else {
            skyGlobeView.moveMercury((float)
                    mercuryCoords.azimuth, (float) mercuryCoords.altitude);
            skyGlobeView.moveVenus((float)
                    venusCoords.azimuth, (float) venusCoords.altitude);
        }
        skyGlobeView.moveMars((float) marsCoords.azimuth,
                (float) marsCoords.altitude);
        skyGlobeView.moveJupiter((float) jupiterCoords.azimuth,
                (float) jupiterCoords.altitude);
        skyGlobeView.moveSaturn((float) saturnCoords.azimuth,
                (float) saturnCoords.altitude);
        skyGlobeView.moveUranus((float) uranusCoords.azimuth,
                (float) uranusCoords.altitude);
        skyGlobeView.moveNeptune((float) neptuneCoords.azimuth,
                (float) neptuneCoords.altitude);
        skyGlobeView.movePluto((float) plutoCoords.azimuth,
                (float) plutoCoords.altitude);
    }

    /**
     * Waits up to 5 seconds for each background thread. An interrupt abandons that wait and moves
     * on, and a thread that never started or has already finished returns at once.
     */
    public final void joinThreads() {
        try {
            Thread thread = starsThread;
            if (thread != null) {
                thread.join(5000L);
            }
        } catch (InterruptedException e) {
        }
        try {
            Thread thread = secondaryThread;
            if (thread != null) {
                thread.join(5000L);
            }
        } catch (InterruptedException e) {
        }
    }

    /**
     * Accuracy changes are ignored; SensorEventListener requires the method.
     */
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
