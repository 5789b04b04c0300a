/*
 * Builds and fills a detail panel for one sky body chosen by mode. The constructor looks up every
 * row and caption in the given view and hides the rows that do not apply to the mode. It then
 * applies theme text styles and grey colors for past events, and attaches MoonMenuClickListener
 * handlers tagged 0 to 7. clearValues resets the main value views to dashes, and populate reads
 * one BodyRiseSetCalc and writes formatted coordinates, times and mode-specific data into the same
 * views. The mode, the dateFormat pattern and the styles are fixed at construction, while populate
 * reads the AppUtils settings again on each call.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;

import j$.util.DesugarTimeZone;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Binds one information panel view to a body chosen by mode. It shows or hides rows for that body,
 * styles them from AppUtils.backgroundName, and fills them from a BodyRiseSetCalc in populate.
 */
public final class MoonInfoPanel {
    /**
     * Source of every localized string and string array that populate and the eclipse-type helpers
     * look up.
     */
    public final Context context;
    /**
     * All view fields are looked up once in the constructor from the same view and kept for
     * populate, clearValues and the formatRow helpers.
     */
    public final TextView prevEclipseCaption1;
    public final TextView prevEclipseCaption2;
    public final TextView prevApogPerigName;
    public final TextView prevPhaseValue;
    public final TextView prevEclipseValue;
    public final TextView prevEclipseName;
    public final TextView nextEclipseName;
    public final TextView prevLunarNodeName;
    public final TextView nextLunarNodeName;
    public final TextView prevLunarNodeCaption;
    public final TextView moonPrevPhaseCaption;
    public final TextView prevLunarNodeValue;
    public final TextView nextLunarNodeValue;
    public final TextView prevApogPerigValue;
    public final TextView nextApogPerigValue;
    public final TextView upperTransitCaption;
    public final TextView prevSupermoonCaption;
    public final TextView altCaption;
    public final TextView azCaption;
    public final TextView riseCaption;
    public final TextView setCaption;
    public final TextView nextPhaseValue;
    public final TextView nextEclipseValue;
    public final TextView diamValue;
    public final TextView moonFracValue;
    public final TextView dayLength;
    public final TextView lowerTransitCaption;
    public final TextView prevPhaseName;
    public final TextView nextPhaseName;
    public final TextView nextSupermoonValue;
    public final TextView prevSupermoonValue;
    public final TextView magnitudeValue;
    public final TextView zodiacValue;
    public final TextView elongValue;
    /**
     * Used only for the previous and next Moon phase dates in populate; every other date in
     * populate goes through DateParts.format or a format call on the time object with
     * AngleUtil.dateTimePattern.
     */
    public final SimpleDateFormat dateFormat;
    /**
     * Fixed at construction. It decides both which rows the constructor hides and which branches
     * of populate write data, so one panel cannot be switched to another body after it is built.
     */
    public final int mode;
    public final TextView starSpecTypeValue;
    public final TextView distanceValue;
    public final TextView decValue;
    public final TextView lonValue;
    public final TextView setValue;
    public final TextView nextSunEventCaption;
    public final TextView nightLength;
    public final TextView previousSunEventCaption;
    public final TextView upperTransitValue;
    public final TextView previousSunEventValue;
    public final TextView nextSunEventValue;
    public final TextView lowerTransitValue;
    public final TextView phaseValue;
    public final TextView planetPhase;
    public final TextView phaseAngleValue;
    public final TextView upperTransitAltValue;
    public final TextView lowerTransitAltValue;
    public final TextView azValue;
    public final TextView raValue;
    public final TextView moonAgeValue;
    public final TextView illuminationCaption;
    public final TextView moonAgeText;
    public final TextView riseAzCaptionPref;
    public final TextView riseAzCaptionPost;
    public final TextView riseAzValue;
    public final TextView zodiacCaption;
    public final TextView distanceCaption;
    public final TextView decCaption;
    public final TextView raCaption;
    public final TextView lonCaption;
    public final TextView latCaption;
    public final TextView starSpecTypeCaption;
    public final TextView altValue;
    public final TextView latValue;
    public final TextView setAzCaptionPref;
    public final TextView setAzCaptionPost;
    public final TextView setAzValue;
    public final TextView upperTransitAltCaptionPref;
    public final TextView upperTransitAltCaptionPost;
    public final TextView lowerTransitAltCaptionPref;
    public final TextView lowerTransitAltCaptionPost;
    public final TextView upperTransitAltCaption;
    public final TextView lowerTransitAltCaption;
    public final TextView riseAzCaption;
    public final TextView setAzCaption;
    public final TextView azDirection;
    public final TextView magnCaption;
    public final TextView diamCaption;
    public final TextView elongCaption;
    public final TextView dayLengthCaption;
    public final TextView nightLengthCaption;
    public final TextView phaseAngCaption;
    public final TextView riseValue;

    // mode: 0 = Moon, 1 = Sun, 2..10 = planets, above 100 = stars
    public MoonInfoPanel(int mode, View view, Context context_) {
        context = context_;
        this.mode = mode;
        // The 24- or 12-hour pattern is fixed when the panel is built. The amPmSuffix and
        // dateTimePattern calls in populate read AppUtils.shouldUse24HourFormat() again on every
        // call.
        SimpleDateFormat tempDtf;
        if (AppUtils.shouldUse24HourFormat())
            tempDtf = new SimpleDateFormat("d MMM yyyy  HH:mm:ss", Locale.getDefault());
        else
            tempDtf = new SimpleDateFormat("d MMM yyyy  h:mm:ss", Locale.getDefault());
        // The 12-hour pattern has no am/pm marker, so populate appends AngleUtil.amPmSuffix after
        // each formatted date.
        dateFormat = tempDtf;

        // Each lookup binds a field to its view in the passed layout. A missing id leaves the
        // field null, and the styling calls further down would then throw, so the layout must
        // contain every id fetched here.
        altValue = view.findViewById(R.id.tvAltValue);
        azValue = view.findViewById(R.id.tvAzValue);
        azDirection = view.findViewById(R.id.tvAzDirection);
        diamValue = view.findViewById(R.id.tvDiamValue);
        riseValue = view.findViewById(R.id.tvRiseValue);
        setValue = view.findViewById(R.id.tvSetValue);
        upperTransitValue = view.findViewById(R.id.tvUpperTransitValue);
        lowerTransitValue = view.findViewById(R.id.tvLowerTransitValue);
        riseAzValue = view.findViewById(R.id.tvRiseAzValue);
        setAzValue = view.findViewById(R.id.tvSetAzValue);
        upperTransitAltValue = view.findViewById(R.id.tvUpperTransitAltValue);
        lowerTransitAltValue = view.findViewById(R.id.tvLowerTransitAltValue);
        phaseValue = view.findViewById(R.id.tvPhaseValue);
        dayLength = view.findViewById(R.id.tvDayLength);
        nightLength = view.findViewById(R.id.tvNightLength);
        phaseAngleValue = view.findViewById(R.id.tvPhaseAngleValue);
        magnitudeValue = view.findViewById(R.id.tvMagnitudeValue);
        elongValue = view.findViewById(R.id.tvElongValue);
        zodiacValue = view.findViewById(R.id.tvZodiacValue);
        distanceValue = view.findViewById(R.id.tvDistanceValue);
        raValue = view.findViewById(R.id.tvRAValue);
        decValue = view.findViewById(R.id.tvDecValue);
        lonValue = view.findViewById(R.id.tvLonValue);
        latValue = view.findViewById(R.id.tvLatValue);
        moonFracValue = view.findViewById(R.id.tvMoonFracValue);
        moonAgeValue = view.findViewById(R.id.tvMoonAgeValue);
        prevPhaseValue = view.findViewById(R.id.tvPrevPhaseValue);
        nextPhaseValue = view.findViewById(R.id.tvNextPhaseValue);
        previousSunEventValue = view.findViewById(R.id.tvPreviousSunEventValue);
        nextSunEventValue = view.findViewById(R.id.tvNextSunEventValue);
        starSpecTypeValue = view.findViewById(R.id.tvStarSpecTypeValue);

        // Eclipse, apogee/perigee, lunar node and supermoon views are written only in the mode 0
        // branch of populate; mode 1 reuses the two eclipse name and value pairs for solar
        // eclipses.
        prevEclipseValue = view.findViewById(R.id.tvPrevEclipseValue);
        nextEclipseValue = view.findViewById(R.id.tvNextEclipseValue);
        prevEclipseName = view.findViewById(R.id.tvPrevEclipseName);
        nextEclipseName = view.findViewById(R.id.tvNextEclipseName);
        prevApogPerigValue = view.findViewById(R.id.tvPrevApogPerigValue);
        nextApogPerigValue = view.findViewById(R.id.tvNextApogPerigValue);
        prevLunarNodeValue = view.findViewById(R.id.tvPrevLunarNodeValue);
        nextLunarNodeValue = view.findViewById(R.id.tvNextLunarNodeValue);
        prevLunarNodeName = view.findViewById(R.id.tvPrevLunarNodeName);
        nextLunarNodeName = view.findViewById(R.id.tvNextLunarNodeName);
        prevSupermoonValue = view.findViewById(R.id.tvPrevSupermoonValue);
        nextSupermoonValue = view.findViewById(R.id.tvNextSupermoonValue);

        // Several captions are split into a main part plus Pref and Post parts, and all three
        // parts get the same themeValue style further down.
        previousSunEventCaption = view.findViewById(R.id.tvPreviousSunEventCaption);
        nextSunEventCaption = view.findViewById(R.id.tvNextSunEventCaption);
        riseAzCaption = view.findViewById(R.id.tvRiseAzCaption);
        riseAzCaptionPref = view.findViewById(R.id.tvRiseAzCaptionPref);
        riseAzCaptionPost = view.findViewById(R.id.tvRiseAzCaptionPost);
        setAzCaption = view.findViewById(R.id.tvSetAzCaption);
        setAzCaptionPref = view.findViewById(R.id.tvSetAzCaptionPref);
        setAzCaptionPost = view.findViewById(R.id.tvSetAzCaptionPost);
        upperTransitAltCaption = view.findViewById(R.id.tvUpperTransitAltCaption);
        upperTransitAltCaptionPref = view.findViewById(R.id.tvUpperTransitAltCaptionPref);
        upperTransitAltCaptionPost = view.findViewById(R.id.tvUpperTransitAltCaptionPost);
        lowerTransitAltCaption = view.findViewById(R.id.tvLowerTransitAltCaption);
        lowerTransitAltCaptionPref = view.findViewById(R.id.tvLowerTransitAltCaptionPref);
        lowerTransitAltCaptionPost = view.findViewById(R.id.tvLowerTransitAltCaptionPost);
        prevLunarNodeCaption = view.findViewById(R.id.tvPrevLunarNodeCaption);
        TextView nextLunarNodeCaption = view.findViewById(R.id.tvNextLunarNodeCaption);
        moonPrevPhaseCaption = view.findViewById(R.id.tvMoonPrevPhaseCaption);
        prevSupermoonCaption = view.findViewById(R.id.tvPrevSupermoonCaption);
        prevEclipseCaption1 = view.findViewById(R.id.tvPrevEclipseCaption1);
        prevEclipseCaption2 = view.findViewById(R.id.tvPrevEclipseCaption2);
        prevApogPerigName = view.findViewById(R.id.tvPrevApogPerigName);

        // These caption views are kept in fields so their visibility and text can be read later,
        // as formatRow and its variants do.
        altCaption = view.findViewById(R.id.tAltCaption);
        azCaption = view.findViewById(R.id.tAzCaption);
        riseCaption = view.findViewById(R.id.tRiseCaption);
        setCaption = view.findViewById(R.id.tSetCaption);
        dayLengthCaption = view.findViewById(R.id.tDayLengthCaption);
        nightLengthCaption = view.findViewById(R.id.tNightLengthCaption);
        upperTransitCaption = view.findViewById(R.id.tUpperTransitCaption);
        lowerTransitCaption = view.findViewById(R.id.tLowerTransitCaption);
        prevPhaseName = view.findViewById(R.id.tPrevPhaseName);
        nextPhaseName = view.findViewById(R.id.tNextPhaseName);
        illuminationCaption = view.findViewById(R.id.tIlluminationCaption);
        moonAgeText = view.findViewById(R.id.tMoonAgeText);
        zodiacCaption = view.findViewById(R.id.tZodiacCaption);
        distanceCaption = view.findViewById(R.id.tDistanceCaption);
        raCaption = view.findViewById(R.id.tRACaption);
        decCaption = view.findViewById(R.id.tDecCaption);
        lonCaption = view.findViewById(R.id.tLonCaption);
        latCaption = view.findViewById(R.id.tLatCaption);
        diamCaption = view.findViewById(R.id.tDiamCaption);
        magnCaption = view.findViewById(R.id.tMagnCaption);
        elongCaption = view.findViewById(R.id.tElongCaption);
        phaseAngCaption = view.findViewById(R.id.tPhaseAngCaption);
        planetPhase = view.findViewById(R.id.tPlanetPhase);
        starSpecTypeCaption = view.findViewById(R.id.tvStarSpecTypeCaption);

        // Visibility is set only here. Modes up to 100 keep the rise/set layout and hide the
        // star-only rows, while the else branch for stars hides a much longer list of rows.
        if (mode <= 100) {
            view.findViewById(R.id.trStarSpecType).setVisibility(View.GONE);
            view.findViewById(R.id.tvStarSpecTypeCaption).setVisibility(View.GONE);
            view.findViewById(R.id.trOtherStarsHeader).setVisibility(View.GONE);
            // The Moon and the Sun both lose the magnitude, planet phase angle and planet phase
            // rows. The Sun alone, mode 1, also loses elongation and the phases header.
            if (mode == 1 || mode == 0) {
                view.findViewById(R.id.trMagnitude).setVisibility(View.GONE);
                view.findViewById(R.id.tMagnCaption).setVisibility(View.GONE);
                view.findViewById(R.id.trPlanetPhaseAngle).setVisibility(View.GONE);
                view.findViewById(R.id.tPhaseAngCaption).setVisibility(View.GONE);
                view.findViewById(R.id.trPhase).setVisibility(View.GONE);
                view.findViewById(R.id.tPlanetPhase).setVisibility(View.GONE);
                if (mode == 1) {
                    view.findViewById(R.id.trElong).setVisibility(View.GONE);
                    view.findViewById(R.id.tElongCaption).setVisibility(View.GONE);
                    view.findViewById(R.id.trPhasesHeader).setVisibility(View.GONE);
                }
            } else {
                // Planets, meaning any mode up to 100 other than 0 and 1, lose the eclipse header
                // and all four eclipse rows, because only modes 0 and 1 write eclipse data in
                // populate.
                view.findViewById(R.id.trEclipsesHeader).setVisibility(View.GONE);
                view.findViewById(R.id.trPrevEclipse1).setVisibility(View.GONE);
                view.findViewById(R.id.trPrevEclipse2).setVisibility(View.GONE);
                view.findViewById(R.id.trNextEclipse1).setVisibility(View.GONE);
                view.findViewById(R.id.trNextEclipse2).setVisibility(View.GONE);
            }
            // Every body except the Sun hides the equinox/solstice rows. The two duration captions
            // are retitled with the visible and invisible strings, so the same dayLength and
            // nightLength fields carry different captions per body.
            if (mode != 1) {
                view.findViewById(R.id.trPreviousSunEvent).setVisibility(View.GONE);
                view.findViewById(R.id.tvPreviousSunEventCaption).setVisibility(View.GONE);
                view.findViewById(R.id.trNextSunEvent).setVisibility(View.GONE);
                view.findViewById(R.id.tvNextSunEventCaption).setVisibility(View.GONE);
                view.findViewById(R.id.trEquinoxHeader).setVisibility(View.GONE);
                ((TextView) view.findViewById(R.id.tDayLengthCaption)).setText(R.string.visible);
                ((TextView) view.findViewById(R.id.tNightLengthCaption)).setText(R.string.invisible);
            }

            // All Moon-only rows are hidden for every mode other than 0: phases, illumination,
            // age, apogee/perigee, lunar nodes and supermoons.
            if (mode != 0) {
                view.findViewById(R.id.trMoonPrevPhase1).setVisibility(View.GONE);
                view.findViewById(R.id.trMoonPrevPhase2).setVisibility(View.GONE);
                view.findViewById(R.id.tPrevPhaseName).setVisibility(View.GONE);
                view.findViewById(R.id.trMoonNextPhase1).setVisibility(View.GONE);
                view.findViewById(R.id.trMoonNextPhase2).setVisibility(View.GONE);
                view.findViewById(R.id.tNextPhaseName).setVisibility(View.GONE);
                view.findViewById(R.id.trMoonIllumination).setVisibility(View.GONE);
                view.findViewById(R.id.tIlluminationCaption).setVisibility(View.GONE);
                view.findViewById(R.id.trMoonAge).setVisibility(View.GONE);
                view.findViewById(R.id.tMoonAgeText).setVisibility(View.GONE);
                view.findViewById(R.id.trPrevApoPerigEvent).setVisibility(View.GONE);
                view.findViewById(R.id.trNextApoPerigEvent).setVisibility(View.GONE);
                view.findViewById(R.id.trLunarNodesHeader).setVisibility(View.GONE);
                view.findViewById(R.id.trPrevLunarNode1).setVisibility(View.GONE);
                view.findViewById(R.id.trNextLunarNode1).setVisibility(View.GONE);
                view.findViewById(R.id.trPrevLunarNode1).setVisibility(View.GONE);
                view.findViewById(R.id.trPrevLunarNode2).setVisibility(View.GONE);
                view.findViewById(R.id.trNextLunarNode1).setVisibility(View.GONE);
                view.findViewById(R.id.trNextLunarNode2).setVisibility(View.GONE);
                view.findViewById(R.id.trSupermoonsHeader).setVisibility(View.GONE);
                view.findViewById(R.id.trPrevSupermoon).setVisibility(View.GONE);
                view.findViewById(R.id.trNextSupermoon).setVisibility(View.GONE);
            }
        } else {
            // Stars keep coordinates, the rise/set/transit rows, magnitude and the spectral type
            // row. Phase, elongation, Sun events, distance, diameter, zodiac, day and night length
            // and every Moon row are hidden.
            view.findViewById(R.id.trPlanetPhaseAngle).setVisibility(View.GONE);
            view.findViewById(R.id.tPhaseAngCaption).setVisibility(View.GONE);
            view.findViewById(R.id.trPhase).setVisibility(View.GONE);
            view.findViewById(R.id.tPlanetPhase).setVisibility(View.GONE);
            view.findViewById(R.id.trElong).setVisibility(View.GONE);
            view.findViewById(R.id.tElongCaption).setVisibility(View.GONE);
            view.findViewById(R.id.trNextSunEvent).setVisibility(View.GONE);
            view.findViewById(R.id.tvNextSunEventCaption).setVisibility(View.GONE);
            view.findViewById(R.id.trPreviousSunEvent).setVisibility(View.GONE);
            view.findViewById(R.id.tvPreviousSunEventCaption).setVisibility(View.GONE);
            view.findViewById(R.id.trDistanceHeader).setVisibility(View.GONE);
            view.findViewById(R.id.trOtherHeader).setVisibility(View.GONE);
            view.findViewById(R.id.trEmptyBeforeOther).setVisibility(View.GONE);
            view.findViewById(R.id.trEmptyBeforeDayLen).setVisibility(View.GONE);
            view.findViewById(R.id.trDayLen).setVisibility(View.GONE);
            view.findViewById(R.id.tDayLengthCaption).setVisibility(View.GONE);
            view.findViewById(R.id.trNightLen).setVisibility(View.GONE);
            view.findViewById(R.id.tNightLengthCaption).setVisibility(View.GONE);
            view.findViewById(R.id.trEquinoxHeader).setVisibility(View.GONE);
            view.findViewById(R.id.trPhasesHeader).setVisibility(View.GONE);
            view.findViewById(R.id.trMoonPrevPhase1).setVisibility(View.GONE);
            view.findViewById(R.id.trMoonPrevPhase2).setVisibility(View.GONE);
            view.findViewById(R.id.tPrevPhaseName).setVisibility(View.GONE);
            view.findViewById(R.id.trMoonNextPhase1).setVisibility(View.GONE);
            view.findViewById(R.id.trMoonNextPhase2).setVisibility(View.GONE);
            view.findViewById(R.id.tNextPhaseName).setVisibility(View.GONE);
            view.findViewById(R.id.trMoonIllumination).setVisibility(View.GONE);
            view.findViewById(R.id.tIlluminationCaption).setVisibility(View.GONE);
            view.findViewById(R.id.trMoonAge).setVisibility(View.GONE);
            view.findViewById(R.id.tMoonAgeText).setVisibility(View.GONE);
            view.findViewById(R.id.trDiam).setVisibility(View.GONE);
            view.findViewById(R.id.tDiamCaption).setVisibility(View.GONE);
            view.findViewById(R.id.trZodiac).setVisibility(View.GONE);
            view.findViewById(R.id.tZodiacCaption).setVisibility(View.GONE);
            view.findViewById(R.id.trDistance).setVisibility(View.GONE);
            view.findViewById(R.id.tDistanceCaption).setVisibility(View.GONE);
            view.findViewById(R.id.trEclipsesHeader).setVisibility(View.GONE);
            view.findViewById(R.id.trPrevEclipse1).setVisibility(View.GONE);
            view.findViewById(R.id.trPrevEclipse2).setVisibility(View.GONE);
            view.findViewById(R.id.trNextEclipse1).setVisibility(View.GONE);
            view.findViewById(R.id.trNextEclipse2).setVisibility(View.GONE);
            view.findViewById(R.id.trPrevApoPerigEvent).setVisibility(View.GONE);
            view.findViewById(R.id.trNextApoPerigEvent).setVisibility(View.GONE);
            view.findViewById(R.id.trLunarNodesHeader).setVisibility(View.GONE);
            view.findViewById(R.id.trPrevLunarNode1).setVisibility(View.GONE);
            view.findViewById(R.id.trNextLunarNode1).setVisibility(View.GONE);
            view.findViewById(R.id.trPrevLunarNode1).setVisibility(View.GONE);
            view.findViewById(R.id.trPrevLunarNode2).setVisibility(View.GONE);
            view.findViewById(R.id.trNextLunarNode1).setVisibility(View.GONE);
            view.findViewById(R.id.trNextLunarNode2).setVisibility(View.GONE);
            view.findViewById(R.id.trSupermoonsHeader).setVisibility(View.GONE);
            view.findViewById(R.id.trPrevSupermoon).setVisibility(View.GONE);
            view.findViewById(R.id.trNextSupermoon).setVisibility(View.GONE);
        }

        // Theme styles are read from AppUtils.backgroundName at build time only.
        altValue.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        // All main value views share AppHelper.themeValue, while the previous and next event
        // values below use themeValueWinterStyle instead.
        azValue.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        azDirection.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        riseValue.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        setValue.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        upperTransitValue.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        lowerTransitValue.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        moonFracValue.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        moonAgeValue.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        zodiacValue.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        distanceValue.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        raValue.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        decValue.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        lonValue.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        latValue.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        diamValue.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        elongValue.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        magnitudeValue.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        phaseAngleValue.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        phaseValue.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        riseAzValue.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        setAzValue.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        upperTransitAltValue.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        lowerTransitAltValue.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));

        // Past events are shown in grey (0xFFBBBBBB)
        prevPhaseValue.setTextAppearance(AppHelper.themeValueWinterStyle(AppUtils.backgroundName));
        // setTextColor comes after setTextAppearance so the grey replaces any color the style
        // sets; swapping the two calls would let the style's color win.
        prevPhaseValue.setTextColor(-4473925);
        moonPrevPhaseCaption.setTextColor(-4473925);
        // Next-event values keep the style's own color, which is what sets them apart from the
        // grey past-event values.
        nextPhaseValue.setTextAppearance(AppHelper.themeValueWinterStyle(AppUtils.backgroundName));
        prevEclipseValue.setTextAppearance(AppHelper.themeValueWinterStyle(AppUtils.backgroundName));
        prevEclipseValue.setTextColor(-4473925);
        prevEclipseCaption1.setTextColor(-4473925);
        prevEclipseCaption2.setTextColor(-4473925);
        nextEclipseValue.setTextAppearance(AppHelper.themeValueWinterStyle(AppUtils.backgroundName));
        // Event names use the plain themeValue style, not the winter style of their value views,
        // and only the previous names are turned grey.
        nextPhaseName.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        prevPhaseName.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        prevPhaseName.setTextColor(-4473925);
        prevEclipseName.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        prevEclipseName.setTextColor(-4473925);
        nextEclipseName.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        prevLunarNodeName.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        prevLunarNodeName.setTextColor(-4473925);
        prevLunarNodeCaption.setTextColor(-4473925);
        nextLunarNodeName.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        prevLunarNodeValue.setTextAppearance(AppHelper.themeValueWinterStyle(AppUtils.backgroundName));
        prevLunarNodeValue.setTextColor(-4473925);
        nextLunarNodeValue.setTextAppearance(AppHelper.themeValueWinterStyle(AppUtils.backgroundName));
        prevApogPerigValue.setTextAppearance(AppHelper.themeValueWinterStyle(AppUtils.backgroundName));
        prevApogPerigValue.setTextColor(-4473925);
        prevApogPerigName.setTextColor(-4473925);
        nextApogPerigValue.setTextAppearance(AppHelper.themeValueWinterStyle(AppUtils.backgroundName));
        prevSupermoonValue.setTextAppearance(AppHelper.themeValueWinterStyle(AppUtils.backgroundName));
        prevSupermoonValue.setTextColor(-4473925);
        prevSupermoonCaption.setTextColor(-4473925);
        nextSupermoonValue.setTextAppearance(AppHelper.themeValueWinterStyle(AppUtils.backgroundName));
        // Day and night length share the main value style, while the Sun event values below follow
        // the same grey-for-past rule as the Moon events.
        dayLength.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        nightLength.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        previousSunEventValue.setTextAppearance(AppHelper.themeValueWinterStyle(AppUtils.backgroundName));
        previousSunEventValue.setTextColor(-4473925);
        previousSunEventCaption.setTextColor(-4473925);
        nextSunEventValue.setTextAppearance(AppHelper.themeValueWinterStyle(AppUtils.backgroundName));

        // Every caption part around the rise azimuth, set azimuth and transit altitude rows gets
        // the same style, so the split caption reads as one piece.
        riseAzCaption.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        riseAzCaptionPref.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        riseAzCaptionPost.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        setAzCaption.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        setAzCaptionPref.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        setAzCaptionPost.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        upperTransitAltCaption.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        upperTransitAltCaptionPref.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        upperTransitAltCaptionPost.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        lowerTransitAltCaption.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        lowerTransitAltCaptionPref.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));
        lowerTransitAltCaptionPost.setTextAppearance(AppHelper.themeValue(AppUtils.backgroundName));

        // The selected background is applied to every section header regardless of mode, including
        // headers that were hidden above.
        AppHelper.setSelectedBackground(view.findViewById(R.id.trRiseSetHeader), AppUtils.backgroundName);
        AppHelper.setSelectedBackground(view.findViewById(R.id.trPhasesHeader), AppUtils.backgroundName);
        AppHelper.setSelectedBackground(view.findViewById(R.id.trEquinoxHeader), AppUtils.backgroundName);
        AppHelper.setSelectedBackground(view.findViewById(R.id.trSupermoonsHeader), AppUtils.backgroundName);
        AppHelper.setSelectedBackground(view.findViewById(R.id.trEclipsesHeader), AppUtils.backgroundName);
        AppHelper.setSelectedBackground(view.findViewById(R.id.trLunarNodesHeader), AppUtils.backgroundName);
        AppHelper.setSelectedBackground(view.findViewById(R.id.trCoordinates), AppUtils.backgroundName);
        AppHelper.setSelectedBackground(view.findViewById(R.id.trOtherStarsHeader), AppUtils.backgroundName);
        AppHelper.setSelectedBackground(view.findViewById(R.id.trDistanceHeader), AppUtils.backgroundName);
        AppHelper.setSelectedBackground(view.findViewById(R.id.trOtherHeader), AppUtils.backgroundName);

        // Each group of rows shares one MoonMenuClickListener built with this panel and its own
        // number from 0 to 7. Here 0 goes to the four Moon phase rows.
        MoonMenuClickListener rowListener = new MoonMenuClickListener(this, 0);
        view.findViewById(R.id.trMoonPrevPhase1).setOnClickListener(rowListener);
        view.findViewById(R.id.trMoonPrevPhase2).setOnClickListener(rowListener);
        view.findViewById(R.id.trMoonNextPhase1).setOnClickListener(rowListener);
        view.findViewById(R.id.trMoonNextPhase2).setOnClickListener(rowListener);
        // Rise, set and transit rows get listener 1 only when mode is 100 or less, so for stars
        // these rows have no click handler.
        if (mode <= 100) {
            rowListener = new MoonMenuClickListener(this, 1);
            view.findViewById(R.id.trRise).setOnClickListener(rowListener);
            view.findViewById(R.id.trSet).setOnClickListener(rowListener);
            view.findViewById(R.id.trUpperTransit).setOnClickListener(rowListener);
            view.findViewById(R.id.trLowerTransit).setOnClickListener(rowListener);
        }
        // Groups 2 to 7 are attached for every mode, even when their rows were hidden above; a row
        // set to GONE takes no clicks, so its handler is never reached.
        rowListener = new MoonMenuClickListener(this, 2);
        view.findViewById(R.id.trPreviousSunEvent).setOnClickListener(rowListener);
        view.findViewById(R.id.trNextSunEvent).setOnClickListener(rowListener);
        rowListener = new MoonMenuClickListener(this, 3);
        view.findViewById(R.id.trPrevSupermoon).setOnClickListener(rowListener);
        view.findViewById(R.id.trNextSupermoon).setOnClickListener(rowListener);
        rowListener = new MoonMenuClickListener(this, 4);
        view.findViewById(R.id.trPrevEclipse1).setOnClickListener(rowListener);
        view.findViewById(R.id.trPrevEclipse2).setOnClickListener(rowListener);
        view.findViewById(R.id.trNextEclipse1).setOnClickListener(rowListener);
        view.findViewById(R.id.trNextEclipse2).setOnClickListener(rowListener);
        rowListener = new MoonMenuClickListener(this, 5);
        view.findViewById(R.id.trPrevLunarNode1).setOnClickListener(rowListener);
        view.findViewById(R.id.trPrevLunarNode2).setOnClickListener(rowListener);
        view.findViewById(R.id.trNextLunarNode1).setOnClickListener(rowListener);
        view.findViewById(R.id.trNextLunarNode2).setOnClickListener(rowListener);
        rowListener = new MoonMenuClickListener(this, 6);
        view.findViewById(R.id.trPrevApoPerigEvent).setOnClickListener(rowListener);
        view.findViewById(R.id.trNextApoPerigEvent).setOnClickListener(rowListener);
        rowListener = new MoonMenuClickListener(this, 7);
        // The zodiac row is the only row in group 7.
        view.findViewById(R.id.trZodiac).setOnClickListener(rowListener);
    }

    /**
     * Returns a newline, the caption text, two tabs and the value text, or an empty string when
     * the caption is not VISIBLE. INVISIBLE and GONE both count as hidden, so rows hidden by mode
     * drop out when results are joined. Example: caption Alt with value +12° 30' gives a newline,
     * Alt, two tabs and +12° 30'.
     */
    public static String formatRow(TextView caption, TextView value) {
        if (caption.getVisibility() == View.VISIBLE)
            return "\n" + caption.getText().toString() + "\t\t" + value.getText().toString();
        else return "";
    }

    /**
     * Like formatRow, but joins five views: value_single, a space, value_date directly followed by
     * date, a space, then value_time directly followed by time. Only the caption decides
     * visibility; the value views are read even if they are hidden.
     */
    public static String formatRowWide(TextView caption, TextView value_single,
                                TextView value_date, TextView date,
                                TextView value_time, TextView time) {
        if (caption.getVisibility() == View.VISIBLE)
            return "\n" + caption.getText().toString() + "\t\t" + value_single.getText().toString() + " " +
                value_date.getText().toString() + date.getText().toString() + " " +
                value_time.getText().toString() + time.getText().toString();
        else return "";
    }

    /**
     * Same joining as formatRowWide, but the caller's label string replaces the caption text; the
     * caption view only decides whether anything is emitted.
     */
    public static String formatRowLabeled(TextView caption, TextView value_single,
                                TextView value_date, TextView date,
                                TextView value_time, TextView time, String label) {
        if (caption.getVisibility() == View.VISIBLE)
            return "\n" + label + "\t\t" + value_single.getText().toString() + " " + value_date.getText().toString() +
                date.getText().toString() +  " " + value_time.getText().toString() +
                time.getText().toString();
        else return "";
    }

    /**
     * Maps lunar codes 1 to 4 to the no, penumbral, partial and total eclipse strings; any other
     * code gives an empty string. populate handles code 1 inline, so it calls this only for other
     * codes.
     */
    public final String getLunarEclipseType(int eclipse_type) {
        if (eclipse_type == 1)
            return context.getString(R.string.no_eclipse);
        if (eclipse_type == 2)
            return context.getString(R.string.penumbral_eclipse);
        if (eclipse_type == 3)
            return context.getString(R.string.partial_eclipse);
        if (eclipse_type == 4)
            return context.getString(R.string.total_eclipse);
        return "";
    }

    /**
     * Solar codes differ from the lunar ones: 1 is no eclipse, 2 partial, 3 and 5 annular, 4 and 6
     * total, and anything else empty. In populate, codes 3 and 4 also get the non_central note, so
     * 3 shows as annular plus the note and 4 as total plus the note.
     */
    public final String getSolarEclipseType(int eclipse_type) {
        if (eclipse_type == 1)
            return context.getString(R.string.no_eclipse);
        if (eclipse_type == 2) {
            return context.getString(R.string.partial_eclipse);
        } else if (eclipse_type == 6 || eclipse_type == 4) {
            return context.getString(R.string.total_eclipse);
        } else if (eclipse_type == 5 || eclipse_type == 3) {
            return context.getString(R.string.annular_eclipse);
        } else
            return "";
    }

    /**
     * Resets the main value views to dashes. The eclipse, apogee/perigee, lunar node, supermoon
     * and spectral type views are not touched, so they keep their last text until populate writes
     * them again.
     */
    public final void clearValues() {
        altValue.setText("--");
        azValue.setText("--");
        azDirection.setText("--");
        diamValue.setText("--");
        riseValue.setText("--");
        setValue.setText("--");
        upperTransitValue.setText("--");
        lowerTransitValue.setText("--");
        riseAzValue.setText("--");
        setAzValue.setText("--");
        upperTransitAltValue.setText("--");
        lowerTransitAltValue.setText("--");
        phaseValue.setText("--");
        dayLength.setText("--");
        nightLength.setText("--");
        phaseAngleValue.setText("--");
        magnitudeValue.setText("--");
        elongValue.setText("--");
        zodiacValue.setText("--");
        distanceValue.setText("--");
        raValue.setText("--");
        decValue.setText("--");
        lonValue.setText("--");
        latValue.setText("--");
        moonFracValue.setText("--");
        moonAgeValue.setText("--");
        prevPhaseValue.setText("--");
        nextPhaseValue.setText("--");
        previousSunEventValue.setText("--");
        nextSunEventValue.setText("--");
    }

    /**
     * Works in a fixed order: alt/az and compass point for every mode, then the Moon (0) or Sun
     * (1) block, then rise, set and transit values. Next come magnitude and spectral type for
     * stars, or planet data, elongation and zodiac for the rest, and last the equatorial and
     * ecliptic coordinates. c is used only for the sidereal zodiac date; every other time comes
     * from bodyData.
     */
    public final void populate(CalendarTime c, BodyRiseSetCalc bodyData) {
        // Local aliases for the parts of bodyData that populate reads. coords gives alt/az,
        // extraState gives the Moon's illumination and phase, rangeResult the magnitude, phase,
        // phase angle and diameter, riseSetResult the daily events, and position the distance and
        // sky coordinates.
        Vector32 coords = bodyData.coordinates;
        CalendarTime sunRiseDate = bodyData.sunStartDate;
        CalendarTime sunSetDate = bodyData.sunEndDate;
        CameraPosition illumination = bodyData.extraState;
        AngularValue rangeResult = bodyData.rangeResult;
        RiseSetResult riseSetResult = bodyData.riseSetResult;
        Vector3 position = bodyData.position;
        // Altitude uses the signed pattern because it can be below the horizon; the last flag
        // switches the pattern when AppUtils.coordFormat is 1.
        String tempStr = AppUtils.formatCoordinateValue(coords.altitude,
                AppUtils.getSignedDmsPattern(false, true, AppUtils.coordFormat == 1));

        altValue.setText(tempStr);
        // Azimuth uses the unsigned pattern since it is a bearing, not a value with a sign.
        tempStr = AppUtils.formatCoordinateValue(coords.azimuth, AppUtils.getDmsPattern(false, true, AppUtils.coordFormat == 1));
        azValue.setText(tempStr);
        // Compass point of the azimuth, in 45-degree sectors
        double azimuth = (coords.azimuth % 360.0 + 360.0) % 360.0;
        String direction;
        // Each sector is centred on its point, so north covers 337.5 through 0 up to 22.5.
        // Example: an azimuth of -30 becomes (-30 % 360 + 360) % 360 = 330, which is at least
        // 292.5 and below 337.5, giving north-west.
        if (azimuth < 22.5 || azimuth >= 337.5)
            direction = context.getString(R.string.north_short3);
        else if (azimuth < 67.5)
            direction = context.getString(R.string.north_east_short);
        else if (azimuth < 112.5)
            direction = context.getString(R.string.east_short3);
        else if (azimuth < 157.5)
            direction = context.getString(R.string.south_east_short);
        else if (azimuth < 202.5)
            direction = context.getString(R.string.south_short3);
        else if (azimuth < 247.5)
            direction = context.getString(R.string.south_west_short);
        else if (azimuth < 292.5)
            direction = context.getString(R.string.west_short3);
        else
            direction = context.getString(R.string.north_west_short);
        // The compass point is shown in parentheses after the numeric azimuth.
        tempStr = "(" + direction + ")";
        azDirection.setText(tempStr);
        double value;
        String tempString;

        switch (mode) {
            case 0: {
                // The value is rounded to hundredths before %.2f, so 31.4567 becomes 31.46 and is
                // shown with a single quote as 31.46'.
                tempStr = String.format(Locale.getDefault(), "%.2f'", Math.round(bodyData.angularSeparation * 100.0) / 100.0);
                diamValue.setText(tempStr);
                // illumination is scaled to a percentage with two decimals, then printed with one.
                // Example: 0.98765 × 10000 = 9876.5, rounded to 9877, divided by 100 gives 98.77,
                // shown as 98.8%.
                value = Math.round(illumination.illumination * 10000.0) / 100.0;
                tempStr = String.format(Locale.getDefault(), "%.1f%%", value);
                // phase exactly 0, 0.5 or 1 fails both strict tests below and leaves the
                // percentage without an arrow.
                moonFracValue.setText(tempStr);
                // Arrow shows whether the Moon is waxing or waning
                if (illumination.phase < 0.5 && illumination.phase > 0.0)
                    AngleUtil2.appendArrow(moonFracValue.getText().toString(), " ",
                        context.getString(R.string.up_arrow), moonFracValue);
                else if (illumination.phase > 0.5 && illumination.phase < 1.0)
                    AngleUtil2.appendArrow(moonFracValue.getText().toString(), " ",
                        context.getString(R.string.down_arrow), moonFracValue);
                // Moon age is bodyData.dayNumber passed to AngleUtil.formatDuration with the flag
                // false.
                tempString = AngleUtil.formatDuration(context, bodyData.dayNumber, false);
                moonAgeValue.setText(tempString);
                // Distance is rounded to whole units. %,d adds grouping and its commas are then
                // turned into spaces: 384400 km gives 384,400, then 384 400 km. In miles, 384400 ×
                // 0.621371 ≈ 238855.01 rounds to 238 855 mi. Only commas are replaced, so a locale
                // whose grouping character is not a comma keeps its own.
                if (AppUtils.useMiles) {
                    distanceValue.setText(String.format(Locale.getDefault(), "%,d %s",
                        (int) Math.round(position.distanceKm * 0.621371), context.getString(R.string.mi)).replace(',', ' '));
                } else {
                    distanceValue.setText(String.format(Locale.getDefault(), "%,d %s",
                        (int) Math.round(position.distanceKm), context.getString(R.string.km)).replace(',', ' '));
                }
                // The next phase name comes from the phases_short array indexed by
                // sunRiseSetData.nextType, so nextType must be a valid index into that array. The
                // relative text measures from timeInput.time to sunRiseSetData.nextTime.
                tempString = AngleUtil.formatTimeUntil(context, bodyData.timeInput.time, bodyData.sunRiseSetData.nextTime);
                String moonPhase = context.getResources().getStringArray(R.array.phases_short)[bodyData.sunRiseSetData.nextType];
                nextPhaseName.setText(moonPhase);
                // The date text comes from the millis of sunSetDate, while the am/pm suffix comes
                // from its hour field.
                tempStr = dateFormat.format(new Date(sunSetDate.toMillis()));
                tempStr += AngleUtil.amPmSuffix(sunSetDate.hour, AppUtils.shouldUse24HourFormat());
                // The relative time goes on a second line in parentheses; every event value
                // written in this method uses this two-line layout.
                tempStr += "\n(" + tempString + ")";
                nextPhaseValue.setText(tempStr);
                // The previous phase mirrors the next one using prevTime, prevType and
                // sunRiseDate, with time-since text instead of time-until.
                tempString = AngleUtil.formatTimeSince(context, bodyData.timeInput.time, bodyData.sunRiseSetData.prevTime);
                String moonPrevPhase = context.getResources().getStringArray(R.array.phases_short)[bodyData.sunRiseSetData.prevType];
                prevPhaseName.setText(moonPrevPhase);
                tempStr = dateFormat.format(new Date(sunRiseDate.toMillis()));
                tempStr += AngleUtil.amPmSuffix(sunRiseDate.hour, AppUtils.shouldUse24HourFormat());
                tempStr += "\n(" + tempString + ")";
                prevPhaseValue.setText(tempStr);
                // Type 1 means no eclipse: only the name is shown, and the value is made INVISIBLE
                // so its space stays reserved. Any other type makes it VISIBLE again.
                if (bodyData.dawn.eclipseType == 1) {
                    prevEclipseName.setText(R.string.no_eclipse);
                    prevEclipseValue.setVisibility(View.INVISIBLE);
                } else {
                    // dawn.MaxT feeds both formatTimeSince and AstroUtils.dateFromCenturies, so
                    // the printed date and the relative text describe the same instant.
                    prevEclipseName.setText(getLunarEclipseType(bodyData.dawn.eclipseType));
                    prevEclipseValue.setVisibility(View.VISIBLE);
                    tempString = AngleUtil.formatTimeSince(context, bodyData.timeInput.time, bodyData.dawn.MaxT);
                    DateParts cd = AstroUtils.dateFromCenturies(bodyData.dawn.MaxT);
                    tempStr = cd.format(AngleUtil.dateTimePattern(AppUtils.shouldUse24HourFormat()));
                    tempStr += AngleUtil.amPmSuffix(cd.hour, AppUtils.shouldUse24HourFormat());
                    tempStr += "\n(" + tempString + ")";
                    prevEclipseValue.setText(tempStr);
                }
                // The next eclipse mirrors the previous one using dusk and time-until text.
                if (bodyData.dusk.eclipseType == 1) {
                    nextEclipseName.setText(context.getString(R.string.no_eclipse));
                    nextEclipseValue.setVisibility(View.INVISIBLE);
                } else {
                    nextEclipseName.setText(getLunarEclipseType(bodyData.dusk.eclipseType));
                    nextEclipseValue.setVisibility(View.VISIBLE);
                    tempString = AngleUtil.formatTimeUntil(context, bodyData.timeInput.time, bodyData.dusk.MaxT);
                    DateParts cd = AstroUtils.dateFromCenturies(bodyData.dusk.MaxT);
                    tempStr = cd.format(AngleUtil.dateTimePattern(AppUtils.shouldUse24HourFormat()));
                    tempStr += AngleUtil.amPmSuffix(cd.hour, AppUtils.shouldUse24HourFormat());
                    tempStr += "\n(" + tempString + ")";
                    nextEclipseValue.setText(tempStr);
                }
                // Apogee/perigee values: the previous one uses noonTime with time-since text and
                // the next one uses transitTime with time-until text. Only the two values are
                // written here; no event name is set for these rows.
                tempString = AngleUtil.formatTimeSince(context, bodyData.timeInput.time, bodyData.noonTime);
                DateParts cd = AstroUtils.dateFromCenturies(bodyData.noonTime);
                tempStr = cd.format(AngleUtil.dateTimePattern(AppUtils.shouldUse24HourFormat()));
                tempStr += AngleUtil.amPmSuffix(cd.hour, AppUtils.shouldUse24HourFormat());
                tempStr += "\n(" + tempString + ")";
                prevApogPerigValue.setText(tempStr);
                tempString = AngleUtil.formatTimeUntil(context, bodyData.timeInput.time, bodyData.transitTime);
                cd = AstroUtils.dateFromCenturies(bodyData.transitTime);
                tempStr = cd.format(AngleUtil.dateTimePattern(AppUtils.shouldUse24HourFormat()));
                tempStr += AngleUtil.amPmSuffix(cd.hour, AppUtils.shouldUse24HourFormat());
                tempStr += "\n(" + tempString + ")";
                nextApogPerigValue.setText(tempStr);
                // Node kind 0 takes the asc_node string and any other kind takes des_node.
                tempStr = bodyData.riseCrossing.kind == 0 ? context.getString(R.string.asc_node) :
                        context.getString(R.string.des_node);
                prevLunarNodeName.setText(tempStr);
                tempString = AngleUtil.formatTimeSince(context, bodyData.timeInput.time, bodyData.riseCrossing.time);
                cd = AstroUtils.dateFromCenturies(bodyData.riseCrossing.time);
                tempStr = cd.format(AngleUtil.dateTimePattern(AppUtils.shouldUse24HourFormat()));
                tempStr += AngleUtil.amPmSuffix(cd.hour, AppUtils.shouldUse24HourFormat());
                tempStr += "\n(" + tempString + ")";
                prevLunarNodeValue.setText(tempStr);
                tempStr = bodyData.setCrossing.kind == 0 ? context.getString(R.string.asc_node) :
                        context.getString(R.string.des_node);
                nextLunarNodeName.setText(tempStr);
                tempString = AngleUtil.formatTimeUntil(context, bodyData.timeInput.time, bodyData.setCrossing.time);
                cd = AstroUtils.dateFromCenturies(bodyData.setCrossing.time);
                tempStr = cd.format(AngleUtil.dateTimePattern(AppUtils.shouldUse24HourFormat()));
                tempStr += AngleUtil.amPmSuffix(cd.hour, AppUtils.shouldUse24HourFormat());
                tempStr += "\n(" + tempString + ")";
                nextLunarNodeValue.setText(tempStr);
                // Supermoon values are first set to --:-- so a null event time leaves a
                // placeholder instead of the text from the previous call.
                prevSupermoonValue.setText("--:--");
                if (bodyData.prevEventTime != null) {
                    tempString = AngleUtil.formatTimeSince(context, bodyData.timeInput.time, bodyData.prevEventTime);
                    DateParts sc = AstroUtils.dateFromCenturies(bodyData.prevEventTime);
                    tempStr = sc.format(AngleUtil.dateTimePattern(AppUtils.shouldUse24HourFormat()));
                    tempStr += AngleUtil.amPmSuffix(sc.hour, AppUtils.shouldUse24HourFormat());
                    tempStr += "\n(" + tempString + ")";
                    prevSupermoonValue.setText(tempStr);
                }
                nextSupermoonValue.setText("--:--");
                if (bodyData.nextEventTime != null) {
                    tempString = AngleUtil.formatTimeUntil(context, bodyData.timeInput.time, bodyData.nextEventTime);
                    DateParts sc = AstroUtils.dateFromCenturies(bodyData.nextEventTime);
                    tempStr = sc.format(AngleUtil.dateTimePattern(AppUtils.shouldUse24HourFormat()));
                    tempStr += AngleUtil.amPmSuffix(sc.hour, AppUtils.shouldUse24HourFormat());
                    tempStr += "\n(" + tempString + ")";
                    nextSupermoonValue.setText(tempStr);
                }
                break;
            }
            case 1: {
                tempStr = String.format(Locale.getDefault(), "%.2f'", Math.round(bodyData.angularSeparation * 100.0) / 100.0);
                diamValue.setText(tempStr);
                tempString = "(";
                // The Sun's km or mile distance is truncated by the int cast rather than rounded
                // as in the Moon branch; 149597870.7 km becomes 149 597 870 km. It sits in
                // parentheses on a second line under the AU value printed with six decimals.
                tempString += String.format(Locale.getDefault(), "%,d",
                        (int) (AppUtils.useMiles ? position.distanceKm * 0.621371 : position.distanceKm))
                        .replace(',', ' ');
                tempString += " " + (AppUtils.useMiles ? context.getString(R.string.mi) :
                        context.getString(R.string.km));
                tempString += ")";
                distanceValue.setText(String.format(Locale.getDefault(), "%.6f", position.distanceAu) +
                        " " + context.getString(R.string.au) + "\n" + tempString);
                // moonRiseNode.type 1 to 4 picks the march equinox, June solstice, September
                // equinox or December solstice caption; any other type leaves the caption as it
                // was.
                switch (bodyData.moonRiseNode.type) {
                    case 1: previousSunEventCaption.setText(context.getString(R.string.march_equinox_n)); break;
                    case 2: previousSunEventCaption.setText(context.getString(R.string.june_solstice_n)); break;
                    case 3: previousSunEventCaption.setText(context.getString(R.string.september_equinox_n)); break;
                    case 4: previousSunEventCaption.setText(context.getString(R.string.december_solstice_n)); break;
                }
                // The relative text uses moonRiseNode.time while the printed date comes from
                // moonRiseTime, so the two must describe the same event for the row to agree with
                // itself.
                tempString = AngleUtil.formatTimeSince(context, bodyData.timeInput.time, bodyData.moonRiseNode.time);
                tempStr = bodyData.moonRiseTime.format(AngleUtil.dateTimePattern(AppUtils.shouldUse24HourFormat()));
                tempStr += AngleUtil.amPmSuffix(bodyData.moonRiseTime.hour, AppUtils.shouldUse24HourFormat());
                tempStr += "\n(" + tempString + ")";
                previousSunEventValue.setText(tempStr);
                // The next Sun event repeats the same type-to-caption choice and pairing with
                // moonSetNode and moonSetTime, using time-until text.
                switch (bodyData.moonSetNode.type) {
                    case 1: nextSunEventCaption.setText(context.getString(R.string.march_equinox_n)); break;
                    case 2: nextSunEventCaption.setText(context.getString(R.string.june_solstice_n)); break;
                    case 3: nextSunEventCaption.setText(context.getString(R.string.september_equinox_n)); break;
                    case 4: nextSunEventCaption.setText(context.getString(R.string.december_solstice_n)); break;
                }
                tempString = AngleUtil.formatTimeUntil(context, bodyData.timeInput.time, bodyData.moonSetNode.time);
                tempStr = bodyData.moonSetTime.format(AngleUtil.dateTimePattern(AppUtils.shouldUse24HourFormat()));
                tempStr += AngleUtil.amPmSuffix(bodyData.moonSetTime.hour, AppUtils.shouldUse24HourFormat());
                tempStr += "\n(" + tempString + ")";
                nextSunEventValue.setText(tempStr);
                // In mode 1 the eclipse rows show solar eclipses from moonRise and moonSet, named
                // through getSolarEclipseType; type 1 hides the value as in the Moon branch.
                if (bodyData.moonRise.type == 1) {
                    prevEclipseName.setText(context.getString(R.string.no_eclipse));
                    prevEclipseValue.setVisibility(View.INVISIBLE);
                } else {
                    tempString = "";
                    // Types 3 and 4 add the non_central string on a new line through
                    // setTextWithDescription; other types pass an empty description.
                    if (bodyData.moonRise.type == 4 || bodyData.moonRise.type == 3)
                        tempString = context.getString(R.string.non_central);
                    TextViewHelper.setTextWithDescription(prevEclipseName, getSolarEclipseType(
                        bodyData.moonRise.type), tempString.isEmpty() ? "" : "\n".concat(tempString));
                    prevEclipseValue.setVisibility(View.VISIBLE);
                    tempString = AngleUtil.formatTimeSince(context, bodyData.timeInput.time, bodyData.moonRise.time);
                    DateParts sc = AstroUtils.dateFromCenturies(bodyData.moonRise.time);
                    tempStr = sc.format(AngleUtil.dateTimePattern(AppUtils.shouldUse24HourFormat()));
                    tempStr += AngleUtil.amPmSuffix(sc.hour, AppUtils.shouldUse24HourFormat());
                    tempStr += "\n(" + tempString + ")";
                    prevEclipseValue.setText(tempStr);
                }
                if (bodyData.moonSet.type == 1) {
                    nextEclipseName.setText(context.getString(R.string.no_eclipse));
                    nextEclipseValue.setVisibility(View.INVISIBLE);
                } else {
                    tempString = "";
                    if (bodyData.moonSet.type == 4 || bodyData.moonSet.type == 3)
                        tempString = context.getString(R.string.non_central);
                    TextViewHelper.setTextWithDescription(nextEclipseName, getSolarEclipseType(
                        bodyData.moonSet.type), tempString.isEmpty() ? "" : "\n".concat(tempString));
                    nextEclipseValue.setVisibility(View.VISIBLE);
                    tempString = AngleUtil.formatTimeUntil(context, bodyData.timeInput.time, bodyData.moonSet.time);
                    DateParts cd = AstroUtils.dateFromCenturies(bodyData.moonSet.time);
                    tempStr = cd.format(AngleUtil.dateTimePattern(AppUtils.shouldUse24HourFormat()));
                    tempStr += AngleUtil.amPmSuffix(cd.hour, AppUtils.shouldUse24HourFormat());
                    tempStr += "\n(" + tempString + ")";
                    nextEclipseValue.setText(tempStr);
                }
                break;
            }
        }

        // Any negative dayLength makes both day and night show --:--; nightLength is formatted
        // only when dayLength is zero or more and is never checked on its own.
        if (riseSetResult.dayLength >= 0.0) {
            dayLength.setText(AngleUtil.formatHoursMinutesSeconds(context, riseSetResult.dayLength));
            nightLength.setText(AngleUtil.formatHoursMinutesSeconds(context, riseSetResult.nightLength));
        } else {
            dayLength.setText("--:--");
            nightLength.setText("--:--");
        }

        // Times start at --:-- and angles at --, so a missing rise, set or transit leaves its own
        // pair at the placeholder. Despite its name, emptyStr ends up holding the lower transit
        // altitude.
        String emptyStr = "--", tempStr1 = "--:--", tempStr2 = "--:--", tempStr3 = "--:--",
            tempStr4 = "--:--", tempStr5 = "--", tempStr6 = "--", tempStr7 = "--";
        // Rise time and rise azimuth are formatted only when hasRise is set; the azimuth pattern
        // is called with true, false here, unlike the false, true used for the live azimuth.
        if (riseSetResult.hasRise) {
            tempStr1 = AngleUtil.formatHourMinuteAmPm(riseSetResult.riseTime, AppUtils.shouldUse24HourFormat());
            tempStr5 = AppUtils.formatCoordinateValue(riseSetResult.riseAzimuth,
                AppUtils.getDmsPattern(true, false, AppUtils.coordFormat == 1));
        }
        // Set time and azimuth follow the same rule under hasSet.
        if (riseSetResult.hasSet) {
            tempStr2 = AngleUtil.formatHourMinuteAmPm(riseSetResult.setTime, AppUtils.shouldUse24HourFormat());
            tempStr6 = AppUtils.formatCoordinateValue(riseSetResult.setAzimuth,
                AppUtils.getDmsPattern(true, false, AppUtils.coordFormat == 1));
        }
        // A transit counts only when its hour lies in [0, 24): 23.99 is shown, while 24.0 or -1
        // leaves --:-- and --. The altitude uses the signed pattern, since it can be negative.
        if (riseSetResult.transitHour >= 0.0 && riseSetResult.transitHour < 24.0) {
            tempStr3 = AngleUtil.formatHourMinuteAmPm(riseSetResult.transitHour, AppUtils.shouldUse24HourFormat());
            tempStr7 = AppUtils.formatCoordinateValue(riseSetResult.transitAltitude,
                AppUtils.getSignedDmsPattern(true, false, AppUtils.coordFormat == 1));
        }
        // The second transit fills the lower transit time and altitude under the same range test.
        if (riseSetResult.secondTransitHour >= 0.0 && riseSetResult.secondTransitHour < 24.0) {
            tempStr4 = AngleUtil.formatHourMinuteAmPm(riseSetResult.secondTransitHour, AppUtils.shouldUse24HourFormat());
            emptyStr = AppUtils.formatCoordinateValue(riseSetResult.secondTransitAltitude,
                AppUtils.getSignedDmsPattern(true, false, AppUtils.coordFormat == 1));
        }
        // All eight results are written together, in the order times, then rise and set azimuths,
        // then transit altitudes, so a value skipped above shows its placeholder.
        riseValue.setText(tempStr1);
        setValue.setText(tempStr2);
        upperTransitValue.setText(tempStr3);
        lowerTransitValue.setText(tempStr4);
        riseAzValue.setText(tempStr5);
        setAzValue.setText(tempStr6);
        upperTransitAltValue.setText(tempStr7);
        lowerTransitAltValue.setText(emptyStr);
        // Stars show magnitude with a forced sign: -1.456 × 100 = -145.6 rounds to -146, giving
        // -1.46 mag, and 0.5 shows as +0.50 mag. The spectral type comes straight from
        // bodyData.starEntry.
        if (mode > 100) {
            value = Math.round(rangeResult.magnitude * 100.0) / 100.0;
            magnitudeValue.setText(String.format(Locale.getDefault(), "%+.2f mag", value));
            starSpecTypeValue.setText(bodyData.starEntry.spectralType);
        } else {
            // For planets, rangeResult.phase is rounded to hundredths and printed with a percent
            // sign: 87.456 gives 8745.6, rounded to 8746, shown as 87.46%.
            if (mode >= 2 && mode <= 10) {
                value = Math.round(rangeResult.phase * 100.0) / 100.0;
                tempStr = String.format(Locale.getDefault(), "%.2f%%", value);
                phaseValue.setText(tempStr);
                // The phase angle pattern is picked directly from two literals by coordFormat, not
                // through getDmsPattern.
                tempStr = AppUtils.formatCoordinateValue(rangeResult.phaseAngle,
                    AppUtils.coordFormat == 1 ? "D.DDD°" : "D° MM' SS\"");
                phaseAngleValue.setText(tempStr);
                value = Math.round(rangeResult.magnitude * 100.0) / 100.0;
                magnitudeValue.setText(String.format(Locale.getDefault(), "%+.2f mag", value));
                // The planet diameter is printed with a double quote, whereas modes 0 and 1 write
                // it with a single quote in the switch above.
                value = Math.round(rangeResult.diameter * 100.0) / 100.0;
                diamValue.setText(String.format(Locale.getDefault(), "%.2f\"", value));
                tempString = "(";
                // Here the cast is to long and the value is truncated, then commas become spaces
                // as in the other distance strings.
                tempString += String.format(Locale.getDefault(), "%,d",
                        (long) (AppUtils.useMiles ?
                        position.distanceKm * 0.621371 : position.distanceKm))
                        .replace(',', ' ');
                tempString += " " + (AppUtils.useMiles ? context.getString(R.string.mi) :
                        context.getString(R.string.km));
                tempString += ")";
                distanceValue.setText(String.format(Locale.getDefault(), "%.6f", position.distanceAu) +
                        " " + context.getString(R.string.au) + "\n" + tempString);
            }
            // Elongation is written for the Moon and planets: bodyData.azimuth above 0 gets the
            // east label, and 0 or below gets the west label.
            if (mode != 1 && mode < 100) {
                tempStr = AppUtils.formatCoordinateValue(bodyData.azimuth,
                    AppUtils.getSignedDmsPattern(false, true, AppUtils.coordFormat == 1));
                if (bodyData.azimuth > 0.0) {
                    tempStr += " (" + context.getString(R.string.east_full) + ")";
                } else {
                    tempStr += " (" + context.getString(R.string.west_full) + ")";
                }
                elongValue.setText(tempStr);
            }
            // The zodiac is written for every mode up to 100, including the Sun. The sidereal
            // variant also receives the date from c, with c.month + 1 passed as the month.
            if (AppUtils.siderealZodiac) {
                // 57.29577951308232 is 180/π, so longitude goes from radians to degrees before the
                // zodiac helpers see it.
                value = position.longitude * 57.29577951308232;
                zodiacValue.setText(DialogUtils.formatSiderealZodiac(context, value, c.year, c.month + 1, c.day));
            } else {
                zodiacValue.setText(DialogUtils.formatZodiac(context, position.longitude * 57.29577951308232));
            }
        }

        // Radians are converted to degrees (and to hours for right ascension)
        tempStr = AppUtils.formatCoordinateValue(position.rightAscension * 57.29577951308232 / 15.0,
            "D" + context.getString(R.string.hour_short) + " MM' SS\"");
        // Example: a right ascension of π/2 radians gives 90°, and 90 / 15 = 6, shown as 6, the
        // hour string, then 00' 00".
        raValue.setText(tempStr);
        // The declination pattern always forces a sign and ignores AppUtils.coordFormat, unlike
        // longitude and latitude below.
        tempStr = AppUtils.formatCoordinateValue(position.declination * 57.29577951308232,
            "+D° MM' SS\"");
        decValue.setText(tempStr);
        // Longitude and latitude follow AppUtils.coordFormat through the signed pattern.
        tempStr = AppUtils.formatCoordinateValue(position.longitude * 57.29577951308232,
            AppUtils.getSignedDmsPattern(false, true, AppUtils.coordFormat == 1));
        lonValue.setText(tempStr);
        // Latitude uses the same conversion and signed pattern as longitude; -0.1 rad is about
        // -5.7296° and keeps its minus sign.
        value = position.latitude * 57.29577951308232;
        tempStr = AppUtils.formatCoordinateValue(value,
                AppUtils.getSignedDmsPattern(false, true, AppUtils.coordFormat == 1));
        latValue.setText(tempStr);
    }
}
