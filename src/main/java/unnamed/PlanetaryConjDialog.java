/*
 * Shows details of a two-planet conjunction passed in the fragment arguments: the appulse time as
 * a day number, the separation angle in radians and the two planet numbers. onCreate builds a
 * PlanetCalc for each planet. onCreateView fills an EphemerisState for the appulse time, runs both
 * calculators on it and writes magnitude, diameter, phase, altitude, azimuth, rise, set and
 * transit into paired text views. onCreateDialog dismisses the dialog when a planet or the
 * separation is missing. The two action views either add a calendar event or return the date to
 * the hosting activity and finish it.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;

import java.util.Locale;

public class PlanetaryConjDialog extends AppDialogFragment implements View.OnClickListener {

    public TextView tvPlanet2;
    public TextView tvAngularSeparation;
    public TextView tvAngularSeparationCaption;
    public TextView tvPlanet1;
    public TextView tvApparMagnitude1;
    public TextView tvApparMagnitude2;
    public TextView tvApparDiameter1;
    public TextView tvApparDiameter2;
    public TextView tvPhase1;
    public TextView tvPhase2;
    public TextView tvAlt1;
    public TextView tvAlt2;
    public TextView tvAz1;
    public TextView tvAz2;
    public TextView tvRise1;
    public TextView tvRise2;
    public TextView tvSet1;
    public TextView tvSet2;
    public TextView tvUppTransit1;
    public TextView tvUppTransit2;
    public TextView tvAddToCal;
    public TextView tvJumpToDate;
    public Planet planet1;
    public Planet planet2;
    public TextView tvDateText;
    /**
     * Appulse time as a day number; AstroUtils.toDateInfo turns it into date parts for the
     * display, the holder and both actions.
     */
    public double appulseJD;
    /**
     * Separation in radians; -1 marks a missing argument and leads to dismissal.
     */
    public double sep_angle;
    public LinearLayout loPlanetInfo;

    public EphemerisState timeHolder;
    public PlanetCalc planet1Calc;
    public PlanetCalc planet2Calc;

    @Override
    public final void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // A fresh EphemerisState per dialog; only onCreateView fills it, under its own lock.
        timeHolder = new EphemerisState();
        Bundle bundle = getArguments();
        if( bundle != null ) {
            // Missing keys default to -1, and onCreateDialog dismisses the dialog when the angle
            // is negative or a planet is null.
            appulseJD = bundle.getDouble( "appulseT", -1 );
            sep_angle = bundle.getDouble( "appulseSepAngle", -1 );
            int pNum1 = bundle.getInt( "planet1Num", -1 );
            int pNum2 = bundle.getInt( "planet2Num", -1 );
            planet1 = Planet.fromNumber( pNum1 );
            planet2 = Planet.fromNumber( pNum2 );
        }

        // style 1: dialog without a title
        setStyle( 1, R.style.TranspDialogTheme );
        // Each planet gets its own calculator, keyed by its number, which onCreateView runs
        // against the shared timeHolder.
        planet1Calc = new PlanetCalc( planet1.number );
        planet2Calc = new PlanetCalc( planet2.number );
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.dialog_planetary_conj_info, container,false);

        // Views are looked up by id in the inflated layout; in each pair below, suffix 1 is
        // planet1 and suffix 2 is planet2.
        tvDateText = v.findViewById(R.id.tvDateText);
        tvPlanet1 = v.findViewById(R.id.tvPlanet1);
        tvPlanet2 = v.findViewById(R.id.tvPlanet2);
        tvAngularSeparation = v.findViewById(R.id.tvAngularSeparation);
        tvAngularSeparationCaption = v.findViewById(R.id.tvAngularSeparationCaption);
        tvApparMagnitude1 = v.findViewById(R.id.tvApparMagnitude1);
        tvApparMagnitude2 = v.findViewById(R.id.tvApparMagnitude2);
        tvApparDiameter1 = v.findViewById(R.id.tvApparDiameter1);
        tvApparDiameter2 = v.findViewById(R.id.tvApparDiameter2);
        tvPhase1 = v.findViewById( R.id.tvPhase1 );
        tvPhase2 = v.findViewById( R.id.tvPhase2 );
        tvAlt1 = v.findViewById(R.id.tvAlt1);
        tvAlt2 = v.findViewById(R.id.tvAlt2);
        tvAz1 = v.findViewById(R.id.tvAz1);
        tvAz2 = v.findViewById(R.id.tvAz2);
        tvRise1 = v.findViewById(R.id.tvRise1);
        tvRise2 = v.findViewById(R.id.tvRise2);
        tvSet1 = v.findViewById(R.id.tvSet1);
        tvSet2 = v.findViewById(R.id.tvSet2);
        tvUppTransit1 = v.findViewById(R.id.tvUppTransit1);
        tvUppTransit2 = v.findViewById(R.id.tvUppTransit2);
        tvAddToCal = v.findViewById(R.id.tvAddToCal);
        tvJumpToDate = v.findViewById(R.id.tvJumpToDate);

        int transparent;
        loPlanetInfo = v.findViewById(R.id.loPlanetInfo);
        // The panel background depends on the theme: one color for winter, another for the five
        // transparent themes and a default for the rest.
        switch (AppSettings.backgroundName) {
            case "winter":
                transparent = -13942426;
                break;
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5":
                transparent = -299752926;
                break;
            default:
                transparent = -14145496;
        }
        loPlanetInfo.setBackgroundColor(transparent);

        ThemeUtils.applyTheme(loPlanetInfo,
                AppSettings.backgroundName);

        // The date header takes the header color of the current background theme.
        tvDateText.setBackgroundColor(ThemeUtils.getHeaderColor(AppSettings.backgroundName));
        DateParts dateInfo = AstroUtils.toDateInfo(appulseJD);

        // Two spaces separate date and time. In 12-hour mode the hour uses h, and amPmSuffix
        // appends the marker for dateInfo.hour.
        String pattern = "d MMMM yyyy  ";
        if( AppSettings.shouldUse24HourFormat() )
            pattern += "HH:mm";
        else
            pattern += "h:mm";

        tvDateText.setText(dateInfo.format(
                pattern) + AngleUtils.amPmSuffix(dateInfo.hour, AppSettings.shouldUse24HourFormat()));

        tvPlanet1.setText(DateUtils.getPlanetName(getActivity(), planet1.number));
        tvPlanet2.setText(DateUtils.getPlanetName(getActivity(), planet2.number));
        // The caption's layout text gets a trailing colon.
        tvAngularSeparationCaption.setText(String.format("%s:", tvAngularSeparationCaption.getText()));
        // Radians become degrees through multiplication by 180/pi before degree-minute formatting.
        tvAngularSeparation.setText(AppSettings.formatCoordinateValue(sep_angle * 57.29577951308232, "D\u00b0MM'"));

        EphemerisState holder = timeHolder;
        double jd = appulseJD;
        // The holder is filled under its lock so calculate sees a consistent set of values. updated
        // is set last.
        synchronized (holder) {
            // BodyRiseSetCalc takes the Earth's rotation from siderealTime (the same UT MJD).
            holder.julianDay = holder.siderealTime = jd;
            // The time field is the day number after AstroUtils.addDeltaT, converted by
            // toCenturies; julianDay and siderealTime keep the uncorrected value.
            holder.time = AstroUtils.toCenturies(AstroUtils.addDeltaT(jd));
            DateParts date = AstroUtils.toDateInfo(jd);
            // Seconds are rounded and milliseconds (field 14, Calendar.MILLISECOND) are zeroed, so
            // millis falls on a whole second.
            // A fresh holder has no calendar yet.
            holder.calendar = java.util.Calendar.getInstance();
            holder.calendar.set(date.year, date.month - 1, date.day, date.hour, date.minute, (int) Math.round(date.second));
            holder.calendar.set(14, 0);
            holder.millis = holder.calendar.getTimeInMillis();
            // The calendar is then reset to local midnight so dayStart can subtract that day's
            // zone offset, divided by 24, from the date's day number.
            holder.calendar.set(date.year, date.month - 1, date.day, 0, 0, 0);
            holder.calendar.set(14, 0);
            holder.dayStart = AstroUtils.dateToMjd(date.year, date.month, date.day)
                    - AstroUtils.timeZoneOffset(holder.calendar.getTimeInMillis()) / 24.0;
            holder.updated = true;
        }
        // If either calculation throws CalcException or CalcException2, none of these views is
        // filled and they keep their layout text; the click listeners below are still attached.
        try {
            planet1Calc.calculate( timeHolder, false);
            planet2Calc.calculate( timeHolder, false);
            // Values are rounded to hundredths with Math.round, which rounds halves upward: for
            // example, -2.345 gives -234.5, then -234, shown as "-2.34 mag". The %+ flag always
            // prints the sign.
            double mag = Math.round( planet1Calc.appearance.magnitude * 100.0 ) / 100.0;
            double mag2 = Math.round( planet2Calc.appearance.magnitude * 100.0 ) / 100.0;
            tvApparMagnitude1.setText( String.format( Locale.getDefault(), "%+.2f mag", mag ) );
            tvApparMagnitude2.setText( String.format( Locale.getDefault(), "%+.2f mag", mag2 ) );
            double angSize = Math.round( planet1Calc.appearance.diameter * 100.0 ) / 100.0;
            double angSize2 = Math.round( planet2Calc.appearance.diameter * 100.0 ) / 100.0;
            tvApparDiameter1.setText( String.format( Locale.getDefault(), "%.2f\"", angSize ) );
            tvApparDiameter2.setText( String.format( Locale.getDefault(), "%.2f\"", angSize2 ) );
            angSize = Math.round( planet1Calc.appearance.phase * 100.0 ) / 100.0;
            angSize2 = Math.round( planet2Calc.appearance.phase * 100.0 ) / 100.0;
            // The phase value is shown as given, with a percent sign and no scaling.
            tvPhase1.setText( String.format( Locale.getDefault(), "%.2f%%", angSize ) );
            tvPhase2.setText( String.format( Locale.getDefault(), "%.2f%%", angSize2 ) );
            // Altitude uses the signed pattern and azimuth the unsigned one; coordFormat 1 sets
            // the third pattern flag.
            tvAlt1.setText( AppSettings.formatCoordinateValue(
                    planet1Calc.horizontal.altitude,
                    AppSettings.getSignedDmsPattern(true, true, AppSettings.coordFormat == 1)) );
            tvAlt2.setText( AppSettings.formatCoordinateValue(
                    planet2Calc.horizontal.altitude,
                    AppSettings.getSignedDmsPattern(true, true, AppSettings.coordFormat == 1)) );
            tvAz1.setText( AppSettings.formatCoordinateValue(
                    planet1Calc.horizontal.azimuth,
                    AppSettings.getDmsPattern(true, true, AppSettings.coordFormat == 1)) );
            tvAz2.setText( AppSettings.formatCoordinateValue(
                    planet2Calc.horizontal.azimuth,
                    AppSettings.getDmsPattern(true, true, AppSettings.coordFormat == 1)) );
            // Each time starts as "--:--" and is replaced only when the rise or set flag is set,
            // or when the transit hour lies in [0, 24).
            String strTime = "--:--";
            if( planet1Calc.riseSet.hasRise )
                strTime = AngleUtils.formatTime(planet1Calc.riseSet.rise,
                        AppSettings.shouldUse24HourFormat() );
            tvRise1.setText( strTime );
            strTime = "--:--";
            if( planet1Calc.riseSet.hasSet )
                strTime = AngleUtils.formatTime(planet1Calc.riseSet.set,
                        AppSettings.shouldUse24HourFormat() );
            tvSet1.setText( strTime );
            strTime = "--:--";
            if( planet1Calc.riseSet.transit >= 0 && planet1Calc.riseSet.transit < 24 )
                strTime = AngleUtils.formatTime(planet1Calc.riseSet.transit,
                        AppSettings.shouldUse24HourFormat() );
            tvUppTransit1.setText( strTime );
            strTime = "--:--";
            if( planet2Calc.riseSet.hasRise )
                strTime = AngleUtils.formatTime(planet2Calc.riseSet.rise,
                        AppSettings.shouldUse24HourFormat() );
            tvRise2.setText( strTime );
            strTime = "--:--";
            if( planet2Calc.riseSet.hasSet )
                strTime = AngleUtils.formatTime(planet2Calc.riseSet.set,
                        AppSettings.shouldUse24HourFormat() );
            tvSet2.setText( strTime );
            strTime = "--:--";
            if( planet2Calc.riseSet.transit >= 0 && planet2Calc.riseSet.transit < 24 )
                strTime = AngleUtils.formatTime(planet2Calc.riseSet.transit,
                        AppSettings.shouldUse24HourFormat() );
            tvUppTransit2.setText( strTime );
        } catch (CalcException ignored ) {

        } catch( CalcException2 ignored ) {
        }

        // Both action views share this fragment's onClick, which tells them apart by view id.
        tvAddToCal.setOnClickListener(this);
        tvJumpToDate.setOnClickListener(this);
        return v;
    }

    @Override
    public final Dialog onCreateDialog( Bundle savedInstanceState ) {
        Dialog dialog = super.onCreateDialog( savedInstanceState );
        // Arguments are checked once the dialog is built; a null planet or a negative separation,
        // including the -1 default, dismisses it.
        if( planet1 == null || planet2 == null || sep_angle < 0 )
            dismissDialog( false, false );

        return dialog;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.tvAddToCal) {
            DateParts lastDate = AstroUtils.toDateInfo(appulseJD);

            // The event uses the 1-based month from DateParts and rounded seconds, and its title
            // joins the conjunction label and both displayed planet names.
            MoonUtils.insertCalendarEvent (requireContext(), lastDate.year,
                    lastDate.month,
                    lastDate.day,
                    lastDate.hour, lastDate.minute, (int) Math.round(lastDate.second),
                    getResources ().getString (R.string.conjunction) + ": " + tvPlanet1.getText () + " " + getResources ().getString (R.string.and) + " " + tvPlanet2.getText ());
        } else if (v.getId() == R.id.tvJumpToDate) {
            DateParts lastDate = AstroUtils.toDateInfo(appulseJD);

            Intent intent = requireActivity().getIntent();

            // The date is written into the activity's own intent with the month shifted down by
            // one. That intent is returned as RESULT_OK before the activity finishes.
            IntentUtils.putDateTime (intent, lastDate.year, lastDate.month -1, lastDate.day,
                    lastDate.hour, lastDate.minute, (int) Math.round(lastDate.second) );

            requireActivity().setResult(Activity.RESULT_OK, requireActivity().getIntent());
            requireActivity().finish();
        }
    }
}
