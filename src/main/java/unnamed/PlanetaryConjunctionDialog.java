/*
 * A dialog fragment that shows details of a close approach between two bodies. onCreate reads the
 * event time, separation and two body numbers from the arguments and builds one rise/set
 * calculator per body. onCreateDialog dismisses the dialog when data is missing. onCreateView
 * loads the event time into a shared EphemerisState, runs both calculators and fills the text
 * views. onClick either adds a calendar event or hands the date back to the host activity and
 * finishes it.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;

import java.util.Calendar;
import java.util.Locale;

public class PlanetaryConjunctionDialog extends AppDialogFragment implements View.OnClickListener {

    public TextView dateText;
    public TextView planet1Name;
    public TextView planet2Name;
    public TextView angularSeparation;
    public TextView angularSeparationCaption;
    public TextView apparentMagnitude1;
    public TextView apparentMagnitude2;
    public TextView apparentDiameter1;
    public TextView apparentDiameter2;
    public TextView phase1;
    public TextView phase2;
    public TextView altitude1;
    public TextView altitude2;
    public TextView azimuth1;
    public TextView azimuth2;
    public TextView rise1;
    public TextView rise2;
    public TextView set1;
    public TextView set2;
    public TextView upperTransit1;
    public TextView upperTransit2;
    public TextView addToCalButton;
    public TextView jumpToDateButton;
    public LinearLayout planetInfoLayout;

    /**
     * Both bodies are null unless the arguments were present; they stay null if create yields
     * null.
     */
    public AbstractBodyModel planet1, planet2;
    public EphemerisState calcState;
    public BodyRiseSetCalc planet1Calc, planet2Calc;
    /**
     * The event time, which is fed to toLocalDateParts and to centuriesToMjd; -1.0 when the
     * argument is absent.
     */
    public double appulseTime;
    /**
     * The angular separation in radians; -1.0 when absent, which makes onCreateDialog dismiss the
     * dialog.
     */
    public double appulseSeparation;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        calcState = new EphemerisState();

        Bundle aBundle = getArguments();
        if (aBundle != null) {
            // The -1.0 defaults mark missing values; the separation is checked in onCreateDialog.
            appulseTime = aBundle.getDouble("appulseT", -1.0);
            appulseSeparation = aBundle.getDouble("appulseSepAngle", -1.0);
            // Any body that comes back null is caught by the null checks in onCreateDialog and
            // onCreateView.
            planet1 = AbstractBodyModel.create(aBundle.getInt("planet1Num", -1));
            planet2 = AbstractBodyModel.create(aBundle.getInt("planet2Num", -1));
        }
        // style 1: dialog without a title
        setStyle(1, R.style.TranspDialogTheme);
        // A calculator is built only for a body that exists, keyed by its kind. onCreateView must
        // not reach the calculations without both.
        planet1Calc = planet1 == null ? null : new BodyRiseSetCalc(planet1.kind);
        planet2Calc = planet2 == null ? null : new BodyRiseSetCalc(planet2.kind);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        // Inflates before the null check, so a valid view is returned even on the early exit.
        View v = inflater.inflate(R.layout.dialog_planetary_conj_info, container, false);
        // Without both bodies onCreateDialog has already dismissed the dialog.
        if (planet1 == null || planet2 == null)
            return v;
        dateText = v.findViewById(R.id.tvDateText);
        planet1Name = v.findViewById(R.id.tvPlanet1);
        planet2Name = v.findViewById(R.id.tvPlanet2);
        angularSeparation = v.findViewById(R.id.tvAngularSeparation);
        angularSeparationCaption = v.findViewById(R.id.tvAngularSeparationCaption);
        apparentMagnitude1 = v.findViewById(R.id.tvApparMagnitude1);
        apparentMagnitude2 = v.findViewById(R.id.tvApparMagnitude2);
        apparentDiameter1 = v.findViewById(R.id.tvApparDiameter1);
        apparentDiameter2 = v.findViewById(R.id.tvApparDiameter2);
        phase1 = v.findViewById(R.id.tvPhase1);
        phase2 = v.findViewById(R.id.tvPhase2);
        altitude1 = v.findViewById(R.id.tvAlt1);
        altitude2 = v.findViewById(R.id.tvAlt2);
        azimuth1 = v.findViewById(R.id.tvAz1);
        azimuth2 = v.findViewById(R.id.tvAz2);
        rise1 = v.findViewById(R.id.tvRise1);
        rise2 = v.findViewById(R.id.tvRise2);
        set1 = v.findViewById(R.id.tvSet1);
        set2 = v.findViewById(R.id.tvSet2);
        upperTransit1 = v.findViewById(R.id.tvUppTransit1);
        upperTransit2 = v.findViewById(R.id.tvUppTransit2);
        addToCalButton = v.findViewById(R.id.tvAddToCal);
        jumpToDateButton = v.findViewById(R.id.tvJumpToDate);
        planetInfoLayout = v.findViewById(R.id.loPlanetInfo);

        int infoBackground;
        // Picks the panel color from the theme background name. The five transparent themes get a
        // slightly see-through dark gray (alpha 0xEE), winter gets a blue, and all others an
        // opaque dark gray.
        switch (AppUtils.backgroundName) {
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5":
                infoBackground = 0xEE222222;
                break;
            case "winter":
                infoBackground = 0xFF2B4166;
                break;
            default:
                infoBackground = 0xFF282828;
                break;
        }
        planetInfoLayout.setBackgroundColor(infoBackground);
        // Runs after the solid color is set, so this helper receives the panel with that color
        // already applied.
        AppHelper.setSmallMoonBackground(planetInfoLayout, AppUtils.backgroundName);
        dateText.setBackgroundColor(AppHelper.themeLinkColor(AppUtils.backgroundName));
        DateParts date = MoonTimeUtil.toLocalDateParts(appulseTime);
        // The 12-hour pattern uses h, and amPmSuffix adds the marker from the hour. For example,
        // 15:30 with the 24-hour setting off shows as 3:30 plus the suffix.
        dateText.setText(date.format(AppUtils.shouldUse24HourFormat() ?
                "d MMMM yyyy  HH:mm" : "d MMMM yyyy  h:mm") + DisplayUtils.amPmSuffix(date.hour, AppUtils.shouldUse24HourFormat()));
        planet1Name.setText(ViewUtils.getPlanetName(getContext(), planet1.kind));
        planet2Name.setText(ViewUtils.getPlanetName(getContext(), planet2.kind));
        // Appends a colon to whatever caption text the layout provides.
        angularSeparationCaption.setText(String.format("%s:", angularSeparationCaption.getText()));
        // Converts radians to degrees before formatting. Example: 0.01 rad times 180/π is about
        // 0.573°, which is shown as degrees and arc minutes.
        angularSeparation.setText(AppUtils.formatCoordinateValue(appulseSeparation * (180.0 / Math.PI),
                "D°MM'"));

        // Writes the time fields under the state's lock so they change together. The calculators
        // below read the state after the lock is released.
        synchronized (calcState) {
            calcState.time = appulseTime;
            // Terrestrial time is derived from the same time value through its MJD equivalent.
            calcState.terrestrialTime = MoonTimeUtil.toTerrestrialTime(MoonTimeUtil.centuriesToMjd(calcState.time));
            DateParts dp = MoonTimeUtil.toLocalDateParts(appulseTime);
            // Calendar months are zero-based, hence month - 1. Seconds are rounded to whole
            // seconds.
            calcState.calendar.set(dp.year, dp.month - 1, dp.day, dp.hour, dp.minute, (int) Math.round(dp.second));
            // Clearing milliseconds keeps timeInMillis independent of whatever the calendar
            // previously held.
            calcState.calendar.set(Calendar.MILLISECOND, 0);
            calcState.timeInMillis = calcState.calendar.getTimeInMillis();

            // Reuses the calendar at local midnight of the event day to find the zone offset on
            // that day.
            calcState.calendar.set(dp.year, dp.month - 1, dp.day, 0, 0, 0);
            calcState.calendar.set(Calendar.MILLISECOND, 0);
            // Subtracts the GMT offset in days from the day's date value. For example, an offset
            // of +3 hours subtracts 3/24 = 0.125 day.
            calcState.dayStartJulianDay = MoonTimeUtil.normalizedModifiedJulianDate(dp.year, dp.month, dp.day) - MoonTimeUtil.gmtOffsetHours(calcState.calendar.getTimeInMillis()) / 24.0;
            // Marks the state as refreshed after all time fields are consistent.
            calcState.updated = true;
        }

        try {
            // If either calculation throws, the catch leaves every remaining view with its layout
            // text, and the listeners are still attached.
            planet1Calc.calculate(calcState, false);
            planet2Calc.calculate(calcState, false);

            double mag1, mag2;
            // Rounds to two decimals before formatting; for example, 1.2345 becomes 1.23 and is
            // shown as +1.23 mag with an explicit sign.
            mag1 = Math.round((planet1Calc.rangeResult.magnitude * 100.0))/100.0;
            mag2 = Math.round((planet2Calc.rangeResult.magnitude * 100.0))/100.0;
            apparentMagnitude1.setText(String.format(Locale.getDefault(), "%+.2f mag", mag1));
            apparentMagnitude2.setText(String.format(Locale.getDefault(), "%+.2f mag", mag2));
            double appDiam1, appDiam2;
            appDiam1 = Math.round((planet1Calc.rangeResult.diameter * 100.0))/100.0;
            appDiam2 = Math.round((planet2Calc.rangeResult.diameter * 100.0))/100.0;
            apparentDiameter1.setText(String.format(Locale.getDefault(), "%.2f\"", appDiam1));
            apparentDiameter2.setText(String.format(Locale.getDefault(), "%.2f\"", appDiam2));
            double tmp1, tmp2;
            tmp1 = Math.round((planet1Calc.rangeResult.phase * 100.0)) / 100.0;
            tmp2 = Math.round((planet2Calc.rangeResult.phase * 100.0)) / 100.0;
            phase1.setText(String.format(Locale.getDefault(), "%.2f%%", tmp1));
            phase2.setText(String.format(Locale.getDefault(), "%.2f%%", tmp2));

            // Altitude uses the signed pattern, since it can be below the horizon. Azimuth uses
            // the unsigned one. coordFormat 1 selects the alternate form of both.
            altitude1.setText(AppUtils.formatCoordinateValue(planet1Calc.coordinates.altitude,
                    AppUtils.getSignedDmsPattern(true, true, AppUtils.coordFormat == 1)));
            altitude2.setText(AppUtils.formatCoordinateValue(planet2Calc.coordinates.altitude,
                    AppUtils.getSignedDmsPattern(true, true, AppUtils.coordFormat == 1)));
            azimuth1.setText(AppUtils.formatCoordinateValue(planet1Calc.coordinates.azimuth,
                    AppUtils.getDmsPattern(true, true, AppUtils.coordFormat == 1)));
            azimuth2.setText(AppUtils.formatCoordinateValue(planet2Calc.coordinates.azimuth,
                    AppUtils.getDmsPattern(true, true, AppUtils.coordFormat == 1)));

            String raStr1, setStr1, tranStr1, raStr2, setStr2, tranStr2;
            // Rise and set times are shown only when their valid flags are set; otherwise the view
            // shows "--:--".
            raStr1 = (planet1Calc.riseSetResult.riseValid)
                    ? DisplayUtils.formatHourMinuteAmPm(planet1Calc.riseSetResult.riseTime, AppUtils.shouldUse24HourFormat())
                    : "--:--";
            setStr1 = (planet1Calc.riseSetResult.setValid)
                    ? DisplayUtils.formatHourMinuteAmPm(planet1Calc.riseSetResult.setTime, AppUtils.shouldUse24HourFormat())
                    : "--:--";
            double uppTr1 = planet1Calc.riseSetResult.transitTime;
            // The transit has no valid flag, so it is shown only when its hour value lies in [0,
            // 24).
            tranStr1 = (uppTr1 >= 0.0 && uppTr1 < 24.0)
                    ? DisplayUtils.formatHourMinuteAmPm(uppTr1, AppUtils.shouldUse24HourFormat())
                    : "--:--";
            rise1.setText(raStr1);
            set1.setText(setStr1);
            upperTransit1.setText(tranStr1);
            raStr2 = (planet2Calc.riseSetResult.riseValid)
                    ? DisplayUtils.formatHourMinuteAmPm(planet2Calc.riseSetResult.riseTime, AppUtils.shouldUse24HourFormat())
                    : "--:--";
            setStr2 = (planet2Calc.riseSetResult.setValid)
                    ? DisplayUtils.formatHourMinuteAmPm(planet2Calc.riseSetResult.setTime, AppUtils.shouldUse24HourFormat())
                    : "--:--";
            double uppTr2 = planet2Calc.riseSetResult.transitTime;
            tranStr2 = (uppTr2 >= 0.0 && uppTr2 < 24.0)
                    ? DisplayUtils.formatHourMinuteAmPm(uppTr2, AppUtils.shouldUse24HourFormat())
                    : "--:--";
            rise2.setText(raStr2);
            set2.setText(setStr2);
            upperTransit2.setText(tranStr2);
        } catch (CalcException | CalcException2 ignored) {
        }

        // Listeners are attached only on the full path, since the early return leaves these fields
        // unset.
        addToCalButton.setOnClickListener(this);
        jumpToDateButton.setOnClickListener(this);

        return v;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Dismisses right away when a body is missing or the separation is negative, but still
        // returns the created dialog to the framework.
        if (planet1 == null || planet2 == null || appulseSeparation < 0.0)
            dismissInternal(false, false);

        return dialog;
    }

    @Override
    public final void onClick(View v) {
        // The calendar path passes the month as given by DateParts. The jump path below subtracts
        // 1 for its zero-based extra.
        if (v.getId() == R.id.tvAddToCal) {
            DateParts dp = MoonTimeUtil.toLocalDateParts(appulseTime);
            // The event title is built from the names already shown in the view, joined by
            // localized words.
            MoonUtils.insertCalendarEvent(requireContext(), dp.year, dp.month, dp.day, dp.hour, dp.minute,
                    (int) Math.round(dp.second), getResources().getString(R.string.conjunction)
                            + ": " + planet1Name.getText() + " "
                            + getResources().getString(R.string.and)
                            + " " + planet2Name.getText());
        } else if (v.getId() == R.id.tvJumpToDate) {
            DateParts dp = MoonTimeUtil.toLocalDateParts(appulseTime);
            // Writes the date into the activity's own launch intent, then returns that intent as
            // an OK result before finishing, so the caller receives the chosen date.
            ApplicationUtils.putDateTimeExtra(requireActivity().getIntent(), dp.year,
                    dp.month - 1, dp.day, dp.hour, dp.minute, (int) Math.round(dp.second));
            requireActivity().setResult(Activity.RESULT_OK, requireActivity().getIntent());
            requireActivity().finish();
        }
    }
}
