/*
 * Shows a two-dimensional sky chart for the activity's current date and time. The fragment
 * computes Sun, Moon and eight further body positions with the calculator objects, writes the Moon
 * and Sun altitude and azimuth as text, and copies positions, paths and selection limits into
 * SkyView2, which is drawn into a Bitmap shown in ivSky2d. onCreate builds the calculators and
 * reusable output vectors, onCreateView binds and themes the views, and onResume creates
 * fragmentTime and calls updateView. updateView does nothing until onResume has run. Drags pan and
 * tilt the view's angle range and redraw at once.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;

public class Sky2dFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    public View view;
    public CheckBox cbShowPlanetNames;
    public TextView tvMoonAltValue, tvMoonAzValue, tvSunAltValue, tvSunAzValue;
    public TableLayout tlPlanetData;
    public LinearLayout llFrameRise;
    public View vHorizLine2;
    public TextView btMore, btPlanetPath;
    public ImageView ivSky2d;

    /**
     * Host activity, cast in onCreate; its getDateTime supplies the moment shown on resume and
     * after option changes.
     */
    public MoonController main;

    /**
     * Null until onResume, and updateView does nothing while it is null; a new instance is made on
     * every resume.
     */
    public EphemerisState fragmentTime;

    /**
     * Scratch vector shared by every computePlanetPosition and traceRiseSetPath call, so those
     * calls run one after another.
     */
    public Vector3 myVector3Data;
    /**
     * Outputs of the BodyRiseSetCalc calls in updateCalculations; sunMoonTime and startTime then
     * feed angularSeparation, and endTime is reused by every path trace.
     */
    public Vector3 sunMoonTime, startTime, endTime;
    public Vector32 rts;
    /**
     * Filled in place by the calculations and handed to skyV by reference, so the view reads these
     * same objects rather than copies.
     */
    public Vector32 sunPosition, moonPosition;

    /**
     * Filled by interpolateIllumination; its phase becomes skyV.moonPhase.
     */
    public CameraPosition mp;
    public SolarEphemeris solObject;
    public MoonCalculator moonObject;

    public SkyView2 skyV;
    public MercuryCalculator mercObject;
    public VenusCalculator venObject;
    public MarsEphemeris marsObject;
    public JupiterCalculator jupObject;
    public SaturnCalculator satObject;
    public UranusCalculator uraObject;
    public NeptuneCalculator nepObject;
    public PlutoCalculator pluObject;
    public Vector32 mpPosition, venPosition, marsPosition, jupPosition,
            satPosition, uraPosition, nepPosition, pluPosition;

    /**
     * Divisors in the drag arithmetic of onTouch; reset to 1 when the latitude sign changes.
     */
    public float scaleX = 1.0F, scaleY = 1.0F;
    /**
     * isNorth records the latitude sign that the sky view's angle range was last set up for;
     * updateView compares it with the current latitude.
     */
    public boolean isNorth, savedVisibleState;
    /** Set when the sky image was not measured yet; the next layout pass draws it. */
    public boolean needsRedraw;
    /**
     * Request id and Julian day of the last full update, compared by the repeat-request check in
     * updateView.
     */
    public Integer savedRequestId;
    public Double savedJD;

    /**
     * Starts at 0, which the mode check in onTouch skips; inside that check ACTION_DOWN sets 4, a
     * drag sets 2 and lifting a pointer sets 1.
     */
    public int touchMode;
    /**
     * Coordinates of the last event; move deltas are measured from them.
     */
    public float oldX;
    public float oldY;
    public ScaleGestureDetector scaleGestureDetector;
    public GestureDetector gestDetect;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails with ClassCastException unless the host is a MoonController.
        main = (MoonController) getActivity();
        myVector3Data = new Vector3(0);
        solObject = new SolarEphemeris();
        moonObject = new MoonCalculator();
        mercObject = new MercuryCalculator();
        venObject = new VenusCalculator();
        marsObject = new MarsEphemeris();
        jupObject = new JupiterCalculator();
        satObject = new SaturnCalculator();
        uraObject = new UranusCalculator();
        nepObject = new NeptuneCalculator();
        pluObject = new PlutoCalculator();
        sunMoonTime = new Vector3(0);
        startTime = new Vector3(0);
        endTime = new Vector3(0);
        rts = new Vector32();
        sunPosition = new Vector32();
        moonPosition = new Vector32();
        mpPosition = new Vector32();
        venPosition = new Vector32();
        marsPosition = new Vector32();
        jupPosition = new Vector32();
        satPosition = new Vector32();
        uraPosition = new Vector32();
        nepPosition = new Vector32();
        pluPosition = new Vector32();
        mp = new CameraPosition();

        // Taken from the latitude as it stands now; onCreateView reloads settings, and a different
        // sign found later is handled by the hemisphere check in updateView.
        isNorth = MoonTimeUtil.latitude >= 0;

        // Built here so it exists before the first view; onCreateView builds an identical one only
        // when onDestroyView has cleared it.
        skyV = new SkyView2(requireBaseActivity(), null, null, 0, 0, 0, 200,
                null, null, null, null, null, null, null, null, null, false,
                false, getResources().getInteger(R.integer.sky_obj_size_index),
                false, false, false, false, false, false, false, false, false, false);
        savedVisibleState = false;

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main_sky2d, container, false);
        if (skyV == null) {
            skyV = new SkyView2(requireBaseActivity(), null, null, 0, 0, 0, 200,
                    null, null, null, null, null, null, null, null, null, false,
                    false, getResources().getInteger(R.integer.sky_obj_size_index),
                    false, false, false, false, false, false, false, false, false, false);
        }

        tvMoonAltValue = view.findViewById(R.id.tMoonAltValue);
        tvMoonAzValue = view.findViewById(R.id.tMoonAzValue);
        tvSunAltValue = view.findViewById(R.id.tSunAltValue);
        tvSunAzValue = view.findViewById(R.id.tSunAzValue);
        tlPlanetData = view.findViewById(R.id.tlPlanetData);
        llFrameRise = view.findViewById(R.id.llFrameRise);
        btMore = view.findViewById(R.id.btMore);
        btPlanetPath = view.findViewById(R.id.btPlanetPath);
        vHorizLine2 = view.findViewById(R.id.vHorizLine2);
        ivSky2d = view.findViewById(R.id.ivSky2d);

        cbShowPlanetNames = view.findViewById(R.id.cbShowPlanetNames);
        // The checkbox and both buttons all report to onClick, which tells them apart by view id.
        cbShowPlanetNames.setOnClickListener(this);
        btMore.setOnClickListener(this);
        btPlanetPath.setOnClickListener(this);

        llFrameRise.getViewTreeObserver().addOnGlobalLayoutListener(
                new GlobalLayoutSwitchListener(9, this));

        // Touches anywhere on the fragment's view reach onTouch.
        view.setOnTouchListener(this);

        BaseActivity a = requireBaseActivity();
        // Preferences and location settings load before any AppUtils or MoonTimeUtil value below
        // is read; moving these calls later would theme and fill the views from stale values.
        AppUtils.loadPreferences(a);
        MoonTimeUtil.loadSettings(a, true);

        cbShowPlanetNames.setChecked(AppUtils.showPlanetsNames);

        tlPlanetData.setBackgroundResource(AppHelper.themePlanetDataDrawable(AppUtils.backgroundName));

        // Frame color depends on the background theme
        int frameColor;
        switch (AppUtils.backgroundName) {
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5":
            case "evening":
            case "stars":
            case "3d_moon":
                frameColor = -6710887;
                break;
            case "winter":
            case "small_moon":
                frameColor = -9666132;
                break;
            default:
                frameColor = -11184811;
                break;
        }
        llFrameRise.setBackgroundColor(frameColor);

        // The same theme-derived text appearance goes to all four value fields.
        tvMoonAltValue.setTextAppearance(AppHelper.themeTextAppearance(AppUtils.backgroundName));
        tvMoonAzValue.setTextAppearance(AppHelper.themeTextAppearance(AppUtils.backgroundName));
        tvSunAzValue.setTextAppearance(AppHelper.themeTextAppearance(AppUtils.backgroundName));
        tvSunAltValue.setTextAppearance(AppHelper.themeTextAppearance(AppUtils.backgroundName));

        // Starts at the winter and small_moon color so those cases need no assignment; each theme
        // thus gets a line color equal to its frame color.
        int lineColor = -9666132;
        switch (AppUtils.backgroundName) {
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5":
            case "evening":
            case "stars":
            case "3d_moon":
                lineColor = -6710887;
                break;
            case "winter":
            case "small_moon":
                break;
            default:
                lineColor = -11184811;
                break;
        }
        vHorizLine2.setBackgroundColor(lineColor);

        // A negative limit means none is stored yet. The defaults span azimuth 90 to 270 in the
        // north and 270 to 90 in the south and are saved under left_limit and right_limit, so
        // later views skip this block.
        if ((AppUtils.leftLimit < 0) || (AppUtils.rightLimit < 0)) {
            if (MoonTimeUtil.latitude >= 0) {
                AppUtils.leftLimit = 90;
                AppUtils.rightLimit = 270;
            } else {
                AppUtils.leftLimit = 270;
                AppUtils.rightLimit = 90;
            }
            SharedPreferences prefs = DateFormats.getSharedPreferences(requireBaseActivity());
            prefs.edit().putInt("left_limit", AppUtils.leftLimit).apply();
            prefs.edit().putInt("right_limit", AppUtils.rightLimit).apply();
        }

        // onTouch feeds every event to these two detectors before its own handling.
        scaleGestureDetector = new ScaleGestureDetector(requireContext(), new ScaleDispatchListener(2, this));
        gestDetect = new GestureDetector(requireContext(), new GestureDispatcher(3, this));

        return view;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The sky view is created again in onCreateView when the view returns. renderBitmap skips
        // drawing while it is null.
        if (skyV != null) {
            // The renderer is released before the sky view is dropped.
            MoonBitmapRenderer r = skyV.moonRenderer;
            if (r != null) r.release();
            skyV = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A fresh state is made on each resume and then filled from mainTime by updateView.
        fragmentTime = new EphemerisState();
        CalendarTime mainTime = main.getDateTime();
        // timeChanged is false here, so the repeat-request check in updateView cannot return early
        // and the whole sky is rebuilt.
        updateView(mainTime, false);
    }

    /**
     * The first BodyRiseSetCalc call and interpolateIllumination run before the second call and
     * before angularSeparation and computePositionAngle, which read sunMoonTime, startTime and
     * fragmentTime.time. Both exception types propagate to updateView, which catches them, leaving
     * the four text fields unchanged.
     */
    public final void updateCalculations(boolean timeChanged) throws CalcException, CalcException2 {
        BodyRiseSetCalc.computeMoonPosition(solObject, fragmentTime, timeChanged, sunMoonTime,
                endTime, sunPosition);

        moonObject.interpolateIllumination(fragmentTime.time, mp, timeChanged);

        BodyRiseSetCalc.computeSunPosition(moonObject, fragmentTime, startTime, endTime, moonPosition);
        p = moonObject.angularSeparation(sunMoonTime, startTime);
        pa = moonObject.computePositionAngle(fragmentTime.time, startTime);
    }

    /**
     * Set by updateCalculations and handed to the sky view as moonImageSize (p) and
     * moonImageWidth (pa).
     */
    public double p, pa;

    /**
     * Draws skyV into a new bitmap of the given size and shows it. A 1080 by 1080 call allocates
     * 1080 × 1080 × 4 = 4,665,600 bytes for ARGB_8888 on every call, including each drag step.
     */
    public final void renderBitmap(int w, int h) {
        if (w <= 0 || h <= 0) {
            needsRedraw = true;
            return;
        }
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        // After onDestroyView skyV is null, so the bitmap is created but neither drawn nor shown.
        if (skyV != null) {
            skyV.setBounds(0, 0, w, h);
            skyV.draw(canvas);
            ivSky2d.setImageBitmap(bm);
        }
    }

    /**
     * Applies mainTime to fragmentTime and refreshes the Moon and Sun text. Unless the
     * repeat-request check returns, it then recomputes every body, copies positions and settings
     * into skyV, traces the enabled paths and posts a redraw. With timeChanged false it always
     * takes the full path.
     */
    public final void updateView(CalendarTime mainTime, boolean timeChanged) {
        if (fragmentTime != null) {
            fragmentTime.apply(mainTime);


            try {
                updateCalculations(timeChanged);
                // Altitude uses the signed pattern and azimuth the unsigned one; coordFormat 1
                // sets the last flag of both.
                String dmsPattern = AppUtils.getSignedDmsPattern(false, false, AppUtils.coordFormat == 1);
                String dmsPattern2 = AppUtils.getDmsPattern(false, false, AppUtils.coordFormat == 1);

                tvMoonAltValue.setText(AppUtils.formatCoordinateValue(moonPosition.altitude, dmsPattern));
                tvMoonAzValue.setText(AppUtils.formatCoordinateValue(moonPosition.azimuth, dmsPattern2));

                tvSunAltValue.setText(AppUtils.formatCoordinateValue(sunPosition.altitude, dmsPattern));
                tvSunAzValue.setText(AppUtils.formatCoordinateValue(sunPosition.azimuth, dmsPattern2));

                tvSunAltValue.invalidate();
                tvSunAzValue.invalidate();
                tvMoonAltValue.invalidate();
                tvMoonAzValue.invalidate();
            } catch (CalcException | CalcException2 e) {

            }

            // The sky is not redrawn for the same request at nearly the same moment
            if (timeChanged
                && savedJD != null
                && !(Math.abs(savedJD - fragmentTime.julianDay) > MoonTimeUtil.minutesToCenturies(1))
                && savedRequestId != null
                && savedRequestId == mainTime.requestId
            ) {


                // Returning here leaves savedRequestId and savedJD as they were and skips the
                // bodies, paths and redraw. Example: timeChanged true, an equal requestId and a
                // Julian-day change within minutesToCenturies(1) end the update right after the
                // text refresh.
                return;
            }
            // Runs once per change of latitude sign: the scale goes back to 1, and the angle range
            // gets new bounds and a reset before isNorth is updated.
            if (isNorth != (MoonTimeUtil.latitude >= 0)) {
                scaleX = scaleY = 1;
                // This local mp shadows the CameraPosition field. mp.phase further down reads the
                // field again.
                OrbitController mp = skyV.angleRange;
                // OrbitController keeps the azimuth bounds in minTilt/maxTilt and the lowest
                // altitude in minPan.
                mp.minPan = 0f;
                // The southern range 180 to 540 is the northern 0 to 360 shifted by 180.
                if (MoonTimeUtil.latitude >= 0) {
                    mp.minTilt = 0f;
                    mp.maxTilt = 360f;
                } else {
                    mp.minTilt = 180f;
                    mp.maxTilt = 540f;
                }
                mp.reset();
                isNorth = (MoonTimeUtil.latitude >= 0);
            }
            // All eight calls share myVector3Data and fragmentTime; each writes into its own
            // position vector.
            BodyRiseSetCalc.computePlanetPosition(mercObject, fragmentTime, myVector3Data, mpPosition);
            BodyRiseSetCalc.computePlanetPosition(venObject, fragmentTime, myVector3Data, venPosition);
            BodyRiseSetCalc.computePlanetPosition(marsObject, fragmentTime, myVector3Data, marsPosition);
            BodyRiseSetCalc.computePlanetPosition(jupObject, fragmentTime, myVector3Data, jupPosition);
            BodyRiseSetCalc.computePlanetPosition(satObject, fragmentTime, myVector3Data, satPosition);
            BodyRiseSetCalc.computePlanetPosition(uraObject, fragmentTime, myVector3Data, uraPosition);
            BodyRiseSetCalc.computePlanetPosition(nepObject, fragmentTime, myVector3Data, nepPosition);
            BodyRiseSetCalc.computePlanetPosition(pluObject, fragmentTime, myVector3Data, pluPosition);

            // These assign references, so skyV keeps the fragment's vectors and sees their
            // contents on its next draw.
            skyV.moonPos = moonPosition;
            skyV.sunPos = sunPosition;
            skyV.mercuryPos = mpPosition;
            skyV.venusPos = venPosition;
            skyV.marsPos = marsPosition;
            skyV.jupiterPos = jupPosition;
            skyV.saturnPos = satPosition;
            skyV.uranusPos = uraPosition;
            skyV.neptunePos = nepPosition;
            skyV.plutoPos = pluPosition;
            // p and pa come from the last updateCalculations that completed; if it threw this
            // time, the earlier values are passed.
            skyV.moonImageWidth = pa;
            skyV.moonPhase = mp.phase;
            skyV.moonImageSize = p;
            skyV.showNames = AppUtils.showPlanetsNames;
            skyV.showSelection = AppUtils.showSkyLimRectangle;
            skyV.selectionMaxAlt = AppUtils.upperLimit;
            skyV.selectionMinAlt = AppUtils.lowerLimit;
            skyV.selectionMinAz = AppUtils.leftLimit;
            skyV.selectionMaxAz = AppUtils.rightLimit;
            // The options dialog's seek bar shows this value on a 0 to 10 scale.
            skyV.setBaseSize(AppUtils.sky2dPlanetSize);

            // Stored before the paths are traced, even when the calculations above threw.
            savedJD = fragmentTime.julianDay;
            // Each path below follows one pattern: its flag comes from the preference, and it is
            // traced only when shown, so hidden paths are not retraced here.
            skyV.yellowPathVisible = AppUtils.showSunPath2dSky;
            // Every trace shares rts, myVector3Data and endTime, so the traces run one after
            // another.
            if (skyV.yellowPathVisible)
                BodyRiseSetCalc.traceRiseSetPath(mainTime, solObject, skyV.yellowPath,
                        sunPosition, rts, myVector3Data,
                        endTime, fragmentTime);

            skyV.whitePathVisible = AppUtils.showMoonPath2dSky;
            if (skyV.whitePathVisible)
                BodyRiseSetCalc.traceRiseSetPath(mainTime, moonObject, skyV.whitePath,
                        moonPosition, rts, myVector3Data,
                        endTime, fragmentTime);

            skyV.grayPathVisible = AppUtils.showMercuryPath2dSky;
            if (skyV.grayPathVisible)
                BodyRiseSetCalc.traceRiseSetPath(mainTime, mercObject, skyV.grayPath,
                        mpPosition, rts, myVector3Data,
                        endTime, fragmentTime);

            skyV.paleYellowPathVisible = AppUtils.showVenusPath2dSky;
            if (skyV.paleYellowPathVisible)
                BodyRiseSetCalc.traceRiseSetPath(mainTime, venObject, skyV.paleYellowPath,
                        venPosition, rts, myVector3Data,
                        endTime, fragmentTime);

            skyV.slateBluePathVisible = AppUtils.showMarsPath2dSky;
            if (skyV.slateBluePathVisible)
                BodyRiseSetCalc.traceRiseSetPath(mainTime, marsObject, skyV.slateBluePath,
                        marsPosition, rts, myVector3Data,
                        endTime, fragmentTime);

            skyV.pinkPathVisible = AppUtils.showJupiterPath2dSky;
            if (skyV.pinkPathVisible)
                BodyRiseSetCalc.traceRiseSetPath(mainTime, jupObject, skyV.pinkPath,
                        jupPosition, rts, myVector3Data,
                        endTime, fragmentTime);

            skyV.silverPathVisible = AppUtils.showSaturnPath2dSky;
            if (skyV.silverPathVisible)
                BodyRiseSetCalc.traceRiseSetPath(mainTime, satObject, skyV.silverPath,
                        satPosition, rts, myVector3Data,
                        endTime, fragmentTime);

            // nepObject fills darkBluePath and uraObject fills steelBluePath; these two traces run
            // in the reverse order of the position calls above.
            skyV.darkBluePathVisible = AppUtils.showNeptunePath2dSky;
            if (skyV.darkBluePathVisible)
                BodyRiseSetCalc.traceRiseSetPath(mainTime, nepObject, skyV.darkBluePath,
                        nepPosition, rts, myVector3Data,
                        endTime, fragmentTime);

            skyV.steelBluePathVisible = AppUtils.showUranusPath2dSky;
            if (skyV.steelBluePathVisible)
                BodyRiseSetCalc.traceRiseSetPath(mainTime, uraObject, skyV.steelBluePath,
                        uraPosition, rts, myVector3Data,
                        endTime, fragmentTime);

            skyV.beigePathVisible = AppUtils.showPlutoPath2dSky;
            if (skyV.beigePathVisible)
                BodyRiseSetCalc.traceRiseSetPath(mainTime, pluObject, skyV.beigePath,
                        pluPosition, rts, myVector3Data,
                        endTime, fragmentTime);

            // Posted so it runs on the UI thread after pending layout; if the image still has no
            // size, renderBitmap only sets needsRedraw.
            ivSky2d.post(() -> renderBitmap(ivSky2d.getWidth(), ivSky2d.getHeight()));

            // Saved only on a full update, and it is the value the repeat-request check compares
            // against.
            savedRequestId = mainTime.requestId;
        }
    }

    /**
     * Consumes every event after feeding both detectors. Only a move while no scale gesture is in
     * progress and the mode is 4 or 2 pans, tilts and redraws.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        gestDetect.onTouchEvent(event);

        scaleGestureDetector.onTouchEvent(event);

        final float currentX = event.getX();
        final float currentY = event.getY();

        // Events are handled only in the tracked touch modes
        if (touchMode == 1 || touchMode == 2 || touchMode == 4) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {

                    touchMode = 4;

                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    touchMode = 1;
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    touchMode = 1;
                    break;
                }
                case MotionEvent.ACTION_MOVE:

                    if (!scaleGestureDetector.isInProgress()) {
                        if (touchMode == 4 || touchMode == 2) {
                            touchMode = 2;

                            // Example: a 108-pixel drag across a 1080-pixel-wide image with scaleX
                            // 1 gives 108 / 1080 / 1 = 0.1.
                            float deltaX = currentX - oldX;


                            float anglePerDeviceX = deltaX / ivSky2d.getWidth();

                            deltaX = anglePerDeviceX / scaleX;

                            float angularWidth = skyV.skyRect.width();


                            // The width is divided by itself, so for a nonzero width panAmount is
                            // 1 and the pan step is -deltaX, here -0.1.
                            float panAmount = angularWidth / skyV.skyRect.width();


                            float panBy = -deltaX * panAmount;
                            skyV.angleRange.panBy(panBy);


                            float deltaY = currentY - oldY;


                            float anglePerDeviceY = deltaY / ivSky2d.getHeight();

                            deltaY = anglePerDeviceY / scaleY;

                            float angularHeight = skyV.skyRect.height();


                            float tiltAmount = angularHeight / skyV.skyRect.height();


                            float tiltBy = -deltaY * tiltAmount;
                            // tiltBy(-tiltBy) passes deltaY × tiltAmount, so vertical drags move
                            // with the finger while horizontal drags pan against it.
                            skyV.angleRange.tiltBy(-tiltBy);

                            // Redraws synchronously on each qualifying move.
                            renderBitmap(ivSky2d.getWidth(), ivSky2d.getHeight());
                        }
                    }
                    break;
            }
        }

        // Stored after every event, tracked or not, so the next move measures from the latest
        // point.
        oldX = currentX;
        oldY = currentY;

        return true;
    }

    @Override
    public final void onClick(View v) {

        int btn = v.getId();

        // The new flag is saved under show_planets_names and the view rebuilt with timeChanged
        // false.
        if (btn == R.id.cbShowPlanetNames) {
            AppUtils.showPlanetsNames = cbShowPlanetNames.isChecked();
            SharedPreferences prefs = DateFormats.getSharedPreferences(requireBaseActivity());
            prefs.edit().putBoolean("show_planets_names", AppUtils.showPlanetsNames).apply();
            updateView(main.getDateTime(), false);
        } else if (btn == R.id.btMore) {
            BaseActivity a = getBaseActivity();
            Context dContext = AppHelper.applySmallMoonTheme(a, AppUtils.backgroundName);
            AlertDialog.Builder builder = new AlertDialog.Builder(dContext);
            LayoutInflater inflater = requireBaseActivity().getLayoutInflater();
            View dView = inflater.inflate(R.layout.dialog_sky2d_options, null);
            // show() comes first because AlertDialog.getButton returns null until the dialog has
            // been shown.
            AlertDialog dialog = builder
                    .setView(dView)
                    .setPositiveButton(android.R.string.ok, null)
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            EditText etMaxAlt = dView.findViewById(R.id.eMaxAlt);
            EditText etMinAlt = dView.findViewById(R.id.eMinAlt);
            EditText etMinAz = dView.findViewById(R.id.eMinAz);
            EditText etMaxAz = dView.findViewById(R.id.eMaxAz);
            CheckBox cbShowRect = dView.findViewById(R.id.cbShowObserveRect);
            SeekBar sbPlanetsSize = dView.findViewById(R.id.sbPlanetsSize);

            cbShowRect.setChecked(AppUtils.showSkyLimRectangle);
            etMaxAlt.setText(String.valueOf(AppUtils.upperLimit));
            etMinAlt.setText(String.valueOf(AppUtils.lowerLimit));
            etMinAz.setText(String.valueOf(AppUtils.leftLimit));
            etMaxAz.setText(String.valueOf(AppUtils.rightLimit));
            // The limit fields are editable only while the rectangle box is checked;
            // ObserveRectToggle receives the same fields and box.
            etMaxAlt.setEnabled(cbShowRect.isChecked());
            etMinAlt.setEnabled(cbShowRect.isChecked());
            etMinAz.setEnabled(cbShowRect.isChecked());
            etMaxAz.setEnabled(cbShowRect.isChecked());
            sbPlanetsSize.setMax(10);
            sbPlanetsSize.setProgress(AppUtils.sky2dPlanetSize);

            cbShowRect.setOnClickListener(new ObserveRectToggle(etMaxAlt, cbShowRect, etMinAlt, etMinAz, etMaxAz));

            Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            // Replacing the positive button's listener after show() bypasses AlertDialog's
            // automatic dismiss, leaving closing to DialogClickListener2, which receives the
            // dialog.
            button.setOnClickListener(new DialogClickListener2(this, etMaxAlt, a, etMinAlt,
                    etMinAz, etMaxAz, cbShowRect, sbPlanetsSize, dialog));

        } else if (btn == R.id.btPlanetPath) {
            // Indices 0 to 9 follow the fixed order of the preference flags below, which
            // planet_arr must share; an array shorter than 10 throws
            // ArrayIndexOutOfBoundsException.
            String[] currentPlanets = this.getResources().getStringArray(R.array.planet_arr);
            final boolean[] checkedItems = new boolean[currentPlanets.length];
            checkedItems[0] = AppUtils.showMoonPath2dSky;
            checkedItems[1] = AppUtils.showSunPath2dSky;
            checkedItems[2] = AppUtils.showMercuryPath2dSky;
            checkedItems[3] = AppUtils.showVenusPath2dSky;
            checkedItems[4] = AppUtils.showMarsPath2dSky;
            checkedItems[5] = AppUtils.showJupiterPath2dSky;
            checkedItems[6] = AppUtils.showSaturnPath2dSky;
            checkedItems[7] = AppUtils.showUranusPath2dSky;
            checkedItems[8] = AppUtils.showNeptunePath2dSky;
            checkedItems[9] = AppUtils.showPlutoPath2dSky;

            Context dContext = AppHelper.applySmallMoonTheme(getActivity(), AppUtils.backgroundName);

            // The same checkedItems array goes to both MultiChoiceListener and DialogClickHandler.
            AlertDialog.Builder b = new AlertDialog.Builder(dContext)
                    .setTitle(R.string.planet)
                    .setMultiChoiceItems(currentPlanets, checkedItems, new MultiChoiceListener(checkedItems, 0))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogClickHandler(this, 2,
                            checkedItems));

            AlertDialog dialog = b.create();
            dialog.show();
        }

    }

}
