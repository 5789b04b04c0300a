package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.PlanetInfoActivity;

import java.util.Locale;

/**
 * The Moon tab of the default themes (tab 0 of MoonPhase, layout fragment_main_moon_sun): phase,
 * lit fraction, age, altitude and azimuth, zodiac sign, distance, and the rise/set curve of the
 * selected day. MoonPhase refreshes it through refresh(localTime, noEclipseRefresh).
 */
public class MoonFragment extends MoonSunBaseFragment {
    /** Mean synodic month in days. */
    public static final double SYNODIC_MONTH = 29.530588853;

    /** Image of the Moon chosen in the settings; MoonPhase renews it when the image setting changes. */
    public MoonImageRenderer moonRenderer;
    public MoonCalc moonCalc;
    public final Vector3 moonGeocentric = new Vector3(0);
    public final Vector3 moonTopocentric = new Vector3(0);
    public final Vector3 sunGeocentric = new Vector3(0);
    /** The rise/set curve's image (curveView); drawMoonIcon draws curveData into it. */
    public ImageView curveImage;
    /** Set when the curve could not be drawn because curveImage was not measured yet. */
    public boolean curveDirty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        moonCalc = new MoonCalc();
        curveData = new DialDrawable2(requireContext(), R.drawable.full_moon_trans1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        curveImage = curveView;
        // The themed Moon tabs (NatureMoonFragment, MoonGlFragment) add their own views, data and
        // listeners through these hooks.
        setupViews(rootView);
        initData();
        bindListeners();
        refreshText();
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutSwitchListener(7, this));
        return view;
    }

    /** Finds the theme's own views in the inflated layout. */
    public void setupViews(View rootView) {
    }

    /** Creates the theme's drawing data (image renderers and the like). */
    public void initData() {
    }

    /** Sets the theme's own listeners. */
    public void bindListeners() {
    }

    /** Sets the theme's touch handling and texts once the views exist. */
    public void refreshText() {
    }

    /** Runs after each layout pass; sizes theme views and draws a curve left undrawn (curveDirty). */
    public void refreshMoonIcon() {
        if (curveDirty && curveImage != null && curveImage.getWidth() > 0 && curveImage.getHeight() > 0) {
            curveDirty = false;
            drawMoonIcon(curveImage.getWidth(), curveImage.getHeight());
        }
    }

    /** Redraws the labels and the Moon's image. */
    public void invalidateLabels() {
        if (rootView != null) rootView.invalidate();
    }

    /** Draws the rise/set curve (curveData) into curveImage at the given size in pixels. */
    public void drawMoonIcon(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        curveData.setBounds(0, 0, width, height);
        curveData.draw(new Canvas(bitmap));
        curveImage.setImageBitmap(bitmap);
    }

    /**
     * Shows the Moon's image: brightLimb is the position angle of the bright limb and axis that of
     * the Moon's axis (degrees from north through east), phase 0 new .. 0.5 full, parallactic the
     * parallactic angle in degrees (the turn of the sky's north from the zenith direction).
     */
    public void showRiseSetTimes(double brightLimb, double axis, double phase, double parallactic) {
        // Turned as MoonBitmapRenderer turns its picture: the lit side to the bright limb on a north-up picture, then
        // by the parallactic angle.
        moonImage.setImageBitmap(MoonBitmapRenderer.rotate(
                (int) Math.round((phase < 0.5 ? 270 : 90) - brightLimb + parallactic), drawPhase(256, phase)));
    }

    /** Called by MoonPhase whenever the selected moment changes. */
    public final void refresh(CalendarTime localTime, boolean sameDay) {
        updateDisplay(localTime, sameDay);
    }

    @Override
    public void updateDisplay(CalendarTime localTime, boolean sameDay) {
        if (!isAdded() || rootView == null || localTime == null) {
            return;
        }
        if (!sameDay) {
            applyTextAppearance();
        }
        geoValue.setText(AstroUtils.getLocationName(requireContext()));

        double mjd = localTime.getJulianDay() - 2400000.5;
        double t = AstroUtils.toCenturies(mjd);

        MoonIllumination illumination = moonCalc.calcIllumination(t);
        double phase = illumination.phase;
        phaseText.setText(getResources().getStringArray(R.array.moon_phase_names)[MoonCalc.getPhaseType(phase) & 7]);
        fractionText.setText(String.format(Locale.getDefault(), "%.1f%%", illumination.fraction * 100.0));
        moonAgeValue.setText(String.format(Locale.getDefault(), "%.1f", phase * SYNODIC_MONTH));

        moonCalc.calcPosition(t, moonGeocentric);
        double lat = Math.toRadians(AstroUtils.latitude);
        double lon = Math.toRadians(AstroUtils.longitude);
        // Altitude and azimuth are topocentric, as on the details screen: the Moon's parallax is up to a degree.
        DialogUtils.toTopocentric(moonGeocentric, moonTopocentric, lat, lon, moonGeocentric.distanceAu, mjd);
        double hourAngle = AstroUtils.localHourAngle(lon, mjd, moonTopocentric.rightAscension);
        double altitude = AstroUtils.altitude(hourAngle, lat, moonTopocentric.declination);
        // Azimuth from the north, eastwards.
        double azimuth = Math.atan2(Math.sin(hourAngle),
                Math.cos(hourAngle) * Math.sin(lat) - Math.tan(moonTopocentric.declination) * Math.cos(lat)) + Math.PI;
        double altDeg = Math.toDegrees(altitude);

        planetModel.calcPosition(t, sunGeocentric);
        // The north ecliptic pole (RA 18h, Dec 90 - obliquity) stands in for the Moon's axis, whose
        // 1.5 degrees of tilt against the ecliptic is left out.
        Vector3 eclipticPole = new Vector3(0);
        eclipticPole.rightAscension = 1.5 * Math.PI;
        eclipticPole.declination = Math.toRadians(90.0 - 23.4393);
        double parallactic = Math.toDegrees(Math.atan2(Math.sin(hourAngle),
                Math.tan(lat) * Math.cos(moonTopocentric.declination) - Math.sin(moonTopocentric.declination) * Math.cos(hourAngle)));
        showRiseSetTimes(MoonCalc.brightLimbAngle(sunGeocentric, moonGeocentric),
                MoonCalc.brightLimbAngle(eclipticPole, moonGeocentric), phase, parallactic);
        double azDeg = AstroUtils.normalizeDegrees(Math.toDegrees(azimuth));
        altitudeValue.setText(AppSettings.formatCoordinateValue(altDeg,
                AppSettings.getSignedDmsPattern(false, false, AppSettings.coordFormat == 1)));
        azimuthValue.setText(AppSettings.formatCoordinateValue(azDeg,
                AppSettings.getDmsPattern(false, false, AppSettings.coordFormat == 1)));

        // The Moon counts as up when its upper limb (about 0.83 degrees of semi-diameter and
        // refraction allowance) is above the horizon.
        boolean visible = altDeg >= -0.8333333333333334;
        visibilityIcon.setImageResource(visible ? R.drawable.ic_visibility_green : R.drawable.ic_action_action_visibility_off);
        visibilityIcon.setTag(visible ? 1 : 0);

        zodiacValue.setText(getResources().getStringArray(R.array.zodiac_arr)[
                (int) (AstroUtils.normalizeDegrees(Math.toDegrees(moonGeocentric.longitude)) / 30.0) % 12]);
        double km = moonGeocentric.distanceKm;
        distanceValue.setText(AppSettings.useMiles
                ? String.format(Locale.getDefault(), "%,d %s", Math.round(km * 0.621371), getString(R.string.mi))
                : String.format(Locale.getDefault(), "%,d %s", Math.round(km), getString(R.string.km)));

        try {
            riseSetResult.transitTime = 25.0;
            // The searches run from the local day's start; updateRiseSetEvents reads lastTimeState.
            lastTimeState.update(localTime);
            moonCalc.calcRiseSet(lastTimeState.mjd, AstroUtils.longitude, AstroUtils.latitude, true, false, false, riseSetResult);
            double transit = riseSetResult.transitTime;
            transitValue.setText(transit >= 0.0 && transit < 24.0
                    ? AngleUtils.formatHours(transit, AppSettings.shouldUse24HourFormat())
                    : getString(R.string.def_slash_time));
            updateRiseSetEvents(moonCalc, localTime,
                    localTime.hour + localTime.minute / 60.0 + localTime.second / 3600.0, visible);
        } catch (Exception e) {
            transitValue.setText(getString(R.string.def_slash_time));
        }
        updateLayoutForOrientation();
        if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            showPlanetInfo(localTime, sameDay, 0);
        } else {
            removePlanetInfoFragment(0);
        }
    }

    /** Hours of the day (e.g. 18.5) as 18:30, or 6:30 PM on the 12-hour clock. */
    public static String formatHours(double hours, boolean use24h) {
        int minutes = (int) Math.round(hours * 60.0) % 1440;
        int h = minutes / 60;
        int m = minutes % 60;
        if (use24h) {
            return String.format(Locale.getDefault(), "%d:%02d", h, m);
        }
        return String.format(Locale.getDefault(), "%d:%02d %s", h % 12 == 0 ? 12 : h % 12, m, h < 12 ? "AM" : "PM");
    }

    /**
     * The lit part of the disc for a phase (0 new, 0.5 full): a half disc on the lit side and an
     * ellipse along the terminator, whose half-width is |cos(2 pi phase)| of the radius.
     */
    public static Bitmap drawPhase(int size, double phase) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float r = size / 2.0f;
        Paint dark = new Paint(Paint.ANTI_ALIAS_FLAG);
        dark.setColor(0xFF2B2B2B);
        canvas.drawCircle(r, r, r, dark);
        Paint lit = new Paint(Paint.ANTI_ALIAS_FLAG);
        lit.setColor(0xFFEDEDE6);
        double angle = phase * 2.0 * Math.PI;
        float halfWidth = (float) (Math.abs(Math.cos(angle)) * r);
        boolean waxing = phase < 0.5;
        RectF disc = new RectF(0, 0, size, size);
        RectF terminator = new RectF(r - halfWidth, 0, r + halfWidth, size);
        Path path = new Path();
        // Lit limb: the right half while waxing, the left half while waning (northern view).
        path.arcTo(disc, -90, waxing ? 180 : -180);
        // Back along the terminator: bulging into the lit half for a crescent, into the dark half
        // for a gibbous Moon.
        boolean crescent = Math.cos(angle) > 0;
        path.arcTo(terminator, 90, (waxing == crescent) ? -180 : 180);
        path.close();
        canvas.drawPath(path, lit);
        return bitmap;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.ibInfo || id == R.id.imMoon) {
            CalendarTime dateTime = moonController.getDateTime();
            Intent intent = new Intent(requireActivity(), PlanetInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // PlanetInfoActivity reads the date, body and shift from the "bundle" extra.
            Bundle extras = IntentUtils.putDateExtras(intent, dateTime.year, dateTime.month, dateTime.day,
                    dateTime.hour, dateTime.minute, dateTime.second);
            extras.putInt("planetType", 0);
            extras.putLong("realTimeDiff", moonController.getRealTimeDiff());
            startActivity(intent);
        } else if (id == R.id.ivVisibility) {
            Object tag = visibilityIcon.getTag();
            Toast.makeText(requireContext(), getString(tag != null && (Integer) tag == 1
                    ? R.string.msg_moon_above_horizon : R.string.msg_moon_under_horizon), Toast.LENGTH_LONG).show();
        } else if (id == R.id.ibFindOnSphere) {
            moonController.findOnSphere(0);
        }
    }
}
