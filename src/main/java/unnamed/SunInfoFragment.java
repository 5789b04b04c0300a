/*
 * Sun tab of the shared moon/sun base fragment. Each updateDisplay computes the sun's position for
 * the given local time and converts it to topocentric and horizontal coordinates for the observer
 * at AstroUtils latitude and longitude. It then fills the phase, altitude, azimuth, visibility,
 * rise/set, day-length, zodiac and distance views. Rise and set work is cached, with
 * savedLongitude holding the last mjd and savedLatitude the last time, and twilight events come
 * from a background EventCalculator that gets handler and the twilightEvents list.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.PlanetInfoActivity;
import com.selverel.android.moon_phase.activities.SolarTwilightRectActivity;

import java.util.ArrayList;

public class SunInfoFragment
extends MoonSunBaseFragment {
    public TextView moonAgeCaptionView;
    public DialDrawable sunCalc;
    public EventCalculator twilightThread;
    public ArrayList twilightEvents;
    /**
     * Built with the main looper and handed to each EventCalculator started in updateDisplay.
     */
    public final TypedMessageHandler handler = new TypedMessageHandler(this, Looper.getMainLooper(), 9);

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        this.curveData = new DialDrawable2(this.requireContext(), R.drawable.ic_sun);
        this.sunCalc = new DialDrawable(this.requireContext());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A new list each time the view is created; the twilight calculator receives this same
        // list.
        this.twilightEvents = new ArrayList<>();
        this.findViews();
        super.updateLayoutForOrientation();
        View frag = this.fractionText;
        if (frag != null) {
            frag.setVisibility(View.GONE);
        }
        return this.rootView;
    }

    @Override
    public final void findViews() {
        super.findViews();
        this.moonAgeCaptionView = (TextView) this.rootView.findViewById(R.id.tMoonAgeCaption);
        this.moonImage.setImageResource(R.drawable.default_sun_tw);
    }

    @Override
    public final void updateDisplay(CalendarTime localDateTime, boolean nearPlanet) {
        // Text styling is reapplied only when nearPlanet is false.
        if (!nearPlanet) {
            this.applyTextAppearance();
        }
        EphemerisState timeState = this.lastTimeState;
        // Nothing is shown until the base class has set lastTimeState.
        if (timeState == null) {
            return;
        }
        timeState.update(localDateTime);
        geoValue.setText(AstroUtils.formatDate(this.requireContext(), lastTimeState.zoneOffset));
        if (AppSettings.sunTabShowSunImage) {
            moonImage.setImageResource(R.drawable.sun7);
        }
        try {
            // If the sun position cannot be computed, every later view keeps its previous value.
            planetModel.computePosition(lastTimeState.time, sunPositionA, nearPlanet);
        } catch (CalcException | CalcException2 e) {
            return;
        }
        CoordBuffer sunPosition = sunPositionA;
        // Observer latitude and longitude are stored in degrees and converted to radians for the
        // topocentric and horizontal transforms.
        DialogUtils.toTopocentric(sunPosition, sunPositionB, AstroUtils.latitude * 0.017453292519943295, AstroUtils.longitude * 0.017453292519943295, sunPosition.distance, lastTimeState.siderealTime);
        DialogUtils.toHorizontal(sunPositionB, lastTimeState.siderealTime, AstroUtils.latitude * 0.017453292519943295, AstroUtils.longitude * 0.017453292519943295, sunAxisA);
        TextView phaseLabel = this.phaseText;
        Context context = this.requireActivity();
        Vector32 sunHorizontal = sunAxisA;
        double altitude = sunHorizontal.altitude;
        double azimuth = sunHorizontal.azimuth;
        // The day-part name is chosen from altitude and azimuth before toDegrees converts them on
        // the next line.
        phaseLabel.setText(PhaseNames.dayPartName(context, ConjunctionParams.dayPart(altitude, azimuth)));
        DialogUtils.toDegrees(sunAxisA);
        altitudeValue.setText(AppSettings.formatCoordinateValue(sunAxisA.altitude, AppSettings.getSignedDmsPattern(false, false, AppSettings.coordFormat == 1)));
        azimuthValue.setText(AppSettings.formatCoordinateValue(sunAxisA.azimuth, AppSettings.getDmsPattern(false, false, AppSettings.coordFormat == 1)));
        // The visibility icon uses a second position from ConjunctionParams.computeTruePosition,
        // which goes straight to horizontal coordinates without the topocentric step; its altitude
        // also feeds isVisibleAt below.
        ConjunctionParams.computeTruePosition(lastTimeState.time, moonPositionB);
        DialogUtils.toHorizontal(moonPositionB, lastTimeState.siderealTime, AstroUtils.latitude * 0.017453292519943295, AstroUtils.longitude * 0.017453292519943295, moonAxisB);
        DialogUtils.toDegrees(moonAxisB);
        double sunAltitude = moonAxisB.altitude;
        ImageView imageView = visibilityIcon;
        // refraction and solar semi-diameter below the horizon
        if (sunAltitude < -0.8333333333333334) {
            imageView.setImageDrawable(this.requireContext().getDrawable(R.drawable.ic_action_action_visibility_off));
            // The tag 0 or 1 records which icon is showing, so onClick can pick the matching
            // toast.
            visibilityIcon.setTag(Integer.valueOf(0));
        } else {
            imageView.setImageDrawable(this.requireContext().getDrawable(R.drawable.ic_visibility_green));
            visibilityIcon.setTag(Integer.valueOf(1));
        }
        Double lastDate;
        // Rise and set data are recomputed when nearPlanet is false, when nothing is cached yet,
        // when the cached mjd differs, or when the time has moved past the toTimeUnits threshold
        // from the cached time.
        if (!nearPlanet || (lastDate = savedLongitude) == null || lastDate.doubleValue() != lastTimeState.mjd
                || Math.abs(savedLatitude.doubleValue() - lastTimeState.time) > AstroUtils.toTimeUnits(0.4166666666666667)) {
            // Local clock time as fractional hours; 18:30:00 gives 18.5.
            double hours = localDateTime.hour + localDateTime.minute / 60.0 + localDateTime.second / 3600.0;
            try {
                planetModel.computeRiseSet(lastTimeState.mjd,
                        AstroUtils.longitude,
                        AstroUtils.latitude,
                        true,
                        false,
                        false,
                        true,
                        riseSetResult);
            } catch (CalcException e) {
                // On failure the result is marked as neither rising nor setting, and 25 is stored
                // as an out-of-range time. The cache is stamped, so the same moment is not
                // recomputed when nearPlanet is true, and the views below are left unchanged.
                riseSetResult.rises = false;
                riseSetResult.sets = false;
                riseSetResult.transitTime = 25.0;
                riseSetResult.setTime = 25.0;
                riseSetResult.dayLength = 0.0;
                savedLatitude = lastTimeState.time;
                savedLongitude = lastTimeState.mjd;
                return;
            }
            String noTime = this.getString(R.string.def_slash_time);
            double transitTime = riseSetResult.transitTime;
            // Only a transit time from 0 up to but not including 24 is formatted; any other value
            // shows the placeholder string.
            String transitText = transitTime >= 0.0 && transitTime < 24.0 ? AngleUtils.formatHours(transitTime, AppSettings.shouldUse24HourFormat()) : noTime;
            transitValue.setText(transitText);
            this.moonAgeCaptionView.setText(this.getString(R.string.day_len2));
            double dayLength = riseSetResult.dayLength;
            TextView dayLengthView = this.moonAgeValue;
            // A negative day length shows dashes instead of a duration.
            if (dayLength >= 0.0) {
                dayLengthView.setText(AngleUtils.formatDuration(this.requireContext(), riseSetResult.dayLength, true, false));
            } else {
                dayLengthView.setText("--:--");
            }
            boolean isDay = MoonSunBaseFragment.isVisibleAt(riseSetResult, hours, moonAxisB.altitude);
            try {
                // Failures in the rise/set event update are swallowed, so the twilight and cache
                // steps below still run.
                this.updateRiseSetEvents(planetModel, localDateTime, hours, isDay);
            } catch (CalcException e) {
            }
            // Twilight events are computed only when the sun image is not shown, and a new
            // calculator starts only while twilightThread is null.
            if (!AppSettings.sunTabShowSunImage) {
                double startCenturies = MathUtils2.offsetScale(lastTimeState.mjd, 51544.5, 36525.0);
                CalendarTime nextDate = new CalendarTime(localDateTime);
                nextDate.advance(1);
                long millis = AppSettings.toMillis(nextDate.year, nextDate.month, nextDate.day, nextDate.hour, nextDate.minute, nextDate.second);
                // The end of the span is taken from a copy of localDateTime moved on by
                // advance(1), with month passed as month + 1, as in the sidereal zodiac call
                // below.
                double endCenturies = MathUtils2.offsetScale(MathUtils2.combineTime(24.0, AstroUtils.dayNumber(nextDate.year, nextDate.month + 1, nextDate.day), millis), 51544.5, 36525.0);
                if (this.twilightThread == null) {
                    this.twilightEvents.clear();
                    this.twilightThread = new EventCalculator(this.handler, this.twilightEvents, lastTimeState.mjd, startCenturies, endCenturies, localDateTime.year, this.planetModel);
                    this.twilightThread.start();
                }
            }
            // Cache stamps matching the comparison above: savedLatitude takes the time and
            // savedLongitude the mjd.
            this.savedLatitude = lastTimeState.time;
            this.savedLongitude = lastTimeState.mjd;
        }
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE; there the planet info panel is
        // shown and the zodiac and distance views are skipped.
        if (this.getResources().getConfiguration().orientation == 2) {
            this.showPlanetInfo(localDateTime, nearPlanet, 1);
            return;
        }
        this.removePlanetInfoFragment(1);
        TextView textView = this.zodiacValue;
        CoordBuffer zodiacPosition = sunPositionA;
        // Both zodiac helpers take the ecliptic longitude in degrees, converted here from radians;
        // sidereal mode also needs the calendar date.
        if (AppSettings.siderealZodiac) {
            textView.setText(
                    DialogUtils.formatSiderealZodiac(
                            this.requireContext(),
                            zodiacPosition.longitude * 57.29577951308232,
                            localDateTime.year,
                            localDateTime.month + 1,
                            localDateTime.day));
        } else {
            textView.setText(DialogUtils.formatZodiac(this.requireContext(), zodiacPosition.longitude * 57.29577951308232));
        }
        // String.format without a locale uses the default one, so the decimal separator follows
        // the device setting.
        String distanceText = String.format("%.4f", Double.valueOf(sunPositionA.distanceAu));
        AngleUtil2.setJoinedText(distanceText, " ", this.getString(R.string.au), this.distanceValue);
        this.phaseText.invalidate();
    }

    @Override
    public final void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Opens the planet info screen for planetType 1 through menuState.infoLauncher, passing
        // the controller's date, time and realTimeDiff.
        if (id == R.id.ibInfo) {
            CalendarTime dateTime = moonController.getDateTime();
            Intent intent = new Intent(this.requireActivity(), PlanetInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            BaseBundle extras = IntentUtils.putDateTime(intent, dateTime.year, dateTime.month, dateTime.day, dateTime.hour, dateTime.minute, dateTime.second);
            extras.putInt("planetType", 1);
            extras.putLong("realTimeDiff", moonController.getRealTimeDiff());
            moonPhaseHost.menuState.infoLauncher.launch(intent);
            return;
        }
        // The twilight button and the sun image both fall through to the twilight screen at the
        // end of the method; any other id is handled or ignored inside this block.
        if (id != R.id.ibTwilight && id != R.id.imMoon) {
            if (id == R.id.ivVisibility) {
                // The tag is set only in updateDisplay, so it may still be null here.
                if (visibilityIcon.getTag() == null) {
                    return;
                }
                if (((Integer) visibilityIcon.getTag()).intValue() == 0) {
                    // Duration 1 is Toast.LENGTH_LONG.
                    Toast.makeText(this.requireContext(), getString(R.string.msg_sun_under_horizon), 1).show();
                    return;
                }
                Toast.makeText(this.requireContext(), getString(R.string.msg_sun_above_horizon), 1).show();
                return;
            }
            if (id == R.id.ibFindOnSphere) {
                moonController.findOnSphere(1);
            }
            return;
        }
        // Unlike the info screen, the twilight screen is started directly with startActivity and
        // no result launcher.
        CalendarTime dateTime = moonController.getDateTime();
        Intent intent = new Intent(this.requireActivity(), SolarTwilightRectActivity.class);
        Bundle extras = IntentUtils.putDateTime(intent, dateTime.year, dateTime.month, dateTime.day, dateTime.hour, dateTime.minute, dateTime.second);
        extras.putLong("realTimeDiff", moonController.getRealTimeDiff());
        intent.putExtras(extras);
        startActivity(intent);
    }
}
