/*
 * Shows a dialog of 46 checkboxes that choose which astronomical events to display, seeded from
 * static flags in AppUtils. A boolean fragment argument, read in onCreate before onCreateDialog
 * runs, picks between two flag sets: the plain ones in summary mode and the Events-suffixed ones
 * otherwise. The same choice yields a suffix that is passed, with this fragment, to the
 * DialogClickHandler on the OK button. Select-all and deselect-all controls route through onClick
 * to a single method that sets every box at once.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;

/**
 * Acts as the click listener for its own four select controls.
 */
public class SummaryEventsDialog extends AppDialogFragment implements View.OnClickListener{
    /**
     * Select-all and deselect-all each appear twice, as an image button and as a text label, and
     * onClick maps both members of a pair to the same action. Removing a control from the layout
     * also requires removing its lookup and listener lines, or setOnClickListener throws
     * NullPointerException.
     */
    public TextView selectAllText, deselectAllText;
    public ImageButton selectAllButton, deselectAllButton;

    /**
     * The rise/set and upper-transit rows each hold ten boxes, Sun through Pluto, and all stay
     * null until onCreateDialog binds them. Each box mirrors one preference flag, chosen by
     * summaryEventsMode.
     */
    public CheckBox riseSetSunBox, riseSetMoonBox, riseSetMercuryBox, riseSetVenusBox, riseSetMarsBox, riseSetJupiterBox, riseSetSaturnBox,
            riseSetUranusBox, riseSetNeptuneBox, riseSetPlutoBox;
    public CheckBox upperTransSunBox, upperTransMoonBox, upperTransMercuryBox, upperTransVenusBox, upperTransMarsBox, upperTransJupiterBox,
            upperTransSaturnBox, upperTransUranusBox, upperTransNeptuneBox, upperTransPlutoBox;
    /**
     * Sun-only and Moon-only event groups, of four and five boxes, with no per-planet counterpart.
     */
    public CheckBox eclipsesSunBox, twilightSunBox, goldBlueHoursSunBox, equinoxSolsticesSunBox;
    public CheckBox eclipsesMoonBox, phasesMoonBox, perigeeApogeeMoonBox, nodesMoonBox, maxMinDecMoonBox;
    /**
     * The conf row lists Earth among the planets and omits Sun and Moon, while the conj row omits
     * Earth as well, so the two rows do not line up box for box.
     */
    public CheckBox confMercuryBox, confEarthBox, confVenusBox, confMarsBox, confJupiterBox, confSaturnBox,
            confUranusBox, confNeptuneBox, confPlutoBox;
    public CheckBox conjMercuryBox, conjVenusBox, conjMarsBox, conjJupiterBox, conjSaturnBox,
            conjUranusBox, conjNeptuneBox, conjPlutoBox;

    /**
     * True selects summary mode. It is read once from the fragment arguments and decides both
     * which flags seed the boxes and which suffix reaches the OK handler.
     */
    public boolean summaryEventsMode;

    /**
     * requireArguments throws IllegalStateException when no arguments bundle was set, so a caller
     * must always supply one, even to get the false default.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key yields false, which selects the Events-suffixed flags and the "Events"
        // suffix.
        summaryEventsMode = requireArguments().getBoolean("summaryEventsMode", false);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The theme wrapper is built from the current background setting, and the AlertDialog
        // below is built on it so the dialog takes that theme.
        ContextThemeWrapper wrapper = AppHelper.createDialogThemeContext(getContext(), AppUtils.backgroundName);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent because the AlertDialog attaches it through setView. Every
        // findViewById below needs its id in this layout; otherwise the field stays null and the
        // later setChecked call throws NullPointerException.
        View v = inflater.inflate(R.layout.dialog_summary_events_conf, null);

        // Lookups follow the field declarations. A new box needs a field, a lookup here, an
        // initial state below and a line in setAllChecked, or select-all will skip it.
        riseSetSunBox = v.findViewById(R.id.cbRiseSetSun);
        riseSetMoonBox = v.findViewById(R.id.cbRiseSetMoon);
        riseSetMercuryBox = v.findViewById(R.id.cbRiseSetMercury);
        riseSetVenusBox = v.findViewById(R.id.cbRiseSetVenus);
        riseSetMarsBox = v.findViewById(R.id.cbRiseSetMars);
        riseSetJupiterBox = v.findViewById(R.id.cbRiseSetJupiter);
        riseSetSaturnBox = v.findViewById(R.id.cbRiseSetSaturn);
        riseSetUranusBox = v.findViewById(R.id.cbRiseSetUranus);
        riseSetNeptuneBox = v.findViewById(R.id.cbRiseSetNeptune);
        riseSetPlutoBox = v.findViewById(R.id.cbRiseSetPluto);
        upperTransSunBox = v.findViewById(R.id.cbUpperTransSun);
        upperTransMoonBox = v.findViewById(R.id.cbUpperTransMoon);
        upperTransMercuryBox = v.findViewById(R.id.cbUpperTransMercury);
        upperTransVenusBox = v.findViewById(R.id.cbUpperTransVenus);
        upperTransMarsBox =v.findViewById(R.id.cbUpperTransMars);
        upperTransJupiterBox = v.findViewById(R.id.cbUpperTransJupiter);
        upperTransSaturnBox = v.findViewById(R.id.cbUpperTransSaturn);
        upperTransUranusBox = v.findViewById(R.id.cbUpperTransUranus);
        upperTransNeptuneBox = v.findViewById(R.id.cbUpperTransNeptune);
        upperTransPlutoBox = v.findViewById(R.id.cbUpperTransPluto);
        eclipsesSunBox = v.findViewById(R.id.cbEclipsesSun);
        twilightSunBox = v.findViewById(R.id.cbTwilightSun);
        goldBlueHoursSunBox = v.findViewById(R.id.cbGoldBlueHoursSun);
        equinoxSolsticesSunBox = v.findViewById(R.id.cbEquinoxSolsticesSun);
        eclipsesMoonBox = v.findViewById(R.id.cbEclipsesMoon);
        phasesMoonBox = v.findViewById(R.id.cbPhasesMoon);
        perigeeApogeeMoonBox = v.findViewById(R.id.cbPerigeeApogeeMoon);
        nodesMoonBox = v.findViewById(R.id.cbNodesMoon);
        maxMinDecMoonBox = v.findViewById(R.id.cbMaxMinDecMoon);
        confMercuryBox = v.findViewById(R.id.cbConfMercury);
        confEarthBox = v.findViewById(R.id.cbConfEarth);
        confVenusBox = v.findViewById(R.id.cbConfVenus);
        confMarsBox = v.findViewById(R.id.cbConfMars);
        confJupiterBox = v.findViewById(R.id.cbConfJupiter);
        confSaturnBox = v.findViewById(R.id.cbConfSaturn);
        confUranusBox = v.findViewById(R.id.cbConfUranus);
        confNeptuneBox = v.findViewById(R.id.cbConfNeptune);
        confPlutoBox = v.findViewById(R.id.cbConfPluto);
        conjMercuryBox = v.findViewById(R.id.cbConjMercury);
        conjVenusBox = v.findViewById(R.id.cbConjVenus);
        conjMarsBox = v.findViewById(R.id.cbConjMars);
        conjJupiterBox = v.findViewById(R.id.cbConjJupiter);
        conjSaturnBox = v.findViewById(R.id.cbConjSaturn);
        conjUranusBox = v.findViewById(R.id.cbConjUranus);
        conjNeptuneBox = v.findViewById(R.id.cbConjNeptune);
        conjPlutoBox = v.findViewById(R.id.cbConjPluto);

        // Select controls, bound like the boxes and from the same layout.
        selectAllButton = v.findViewById(R.id.ibSelectAll);
        deselectAllButton = v.findViewById(R.id.ibDeselectAll);
        selectAllText = v.findViewById(R.id.tvSelectAll);
        deselectAllText = v.findViewById(R.id.tvDeselectAll);
        // All four controls share this fragment as their listener; onClick tells them apart by
        // view id.
        selectAllButton.setOnClickListener(this);
        deselectAllButton.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        deselectAllText.setOnClickListener(this);

        // Placed before the setChecked calls, which read the static AppUtils flags this call loads
        // from the given context.
        AppUtils.loadPreferences(requireContext());

        // Each box takes the plain flag in summary mode and the Events-suffixed flag otherwise;
        // with summaryEventsMode false, riseSetSunBox shows showRiseSetSunEvents.
        riseSetSunBox.setChecked(summaryEventsMode ? AppUtils.showRiseSetSun : AppUtils.showRiseSetSunEvents);
        riseSetMoonBox.setChecked(summaryEventsMode ? AppUtils.showRiseSetMoon : AppUtils.showRiseSetMoonEvents);
        riseSetMercuryBox.setChecked(summaryEventsMode ? AppUtils.showRiseSetMercury : AppUtils.showRiseSetMercuryEvents);
        riseSetVenusBox.setChecked(summaryEventsMode ? AppUtils.showRiseSetVenus : AppUtils.showRiseSetVenusEvents);
        riseSetMarsBox.setChecked(summaryEventsMode ? AppUtils.showRiseSetMars : AppUtils.showRiseSetMarsEvents);
        riseSetJupiterBox.setChecked(summaryEventsMode ? AppUtils.showRiseSetJupiter : AppUtils.showRiseSetJupiterEvents);
        riseSetSaturnBox.setChecked(summaryEventsMode ? AppUtils.showRiseSetSaturn : AppUtils.showRiseSetSaturnEvents);
        riseSetUranusBox.setChecked(summaryEventsMode ? AppUtils.showRiseSetUranus : AppUtils.showRiseSetUranusEvents);
        riseSetNeptuneBox.setChecked(summaryEventsMode ? AppUtils.showRiseSetNeptune : AppUtils.showRiseSetNeptuneEvents);
        riseSetPlutoBox.setChecked(summaryEventsMode ? AppUtils.showRiseSetPluto : AppUtils.showRiseSetPlutoEvents);

        upperTransSunBox.setChecked(summaryEventsMode ? AppUtils.showUpperTransSun : AppUtils.showUpperTransSunEvents);
        upperTransMoonBox.setChecked(summaryEventsMode ? AppUtils.showUpperTransMoon : AppUtils.showUpperTransMoonEvents);
        upperTransMercuryBox.setChecked(summaryEventsMode ? AppUtils.showUpperTransMercury : AppUtils.showUpperTransMercuryEvents);
        upperTransVenusBox.setChecked(summaryEventsMode ? AppUtils.showUpperTransVenus : AppUtils.showUpperTransVenusEvents);
        upperTransMarsBox.setChecked(summaryEventsMode ? AppUtils.showUpperTransMars : AppUtils.showUpperTransMarsEvents);
        upperTransJupiterBox.setChecked(summaryEventsMode ? AppUtils.showUpperTransJupiter : AppUtils.showUpperTransJupiterEvents);
        upperTransSaturnBox.setChecked(summaryEventsMode ? AppUtils.showUpperTransSaturn : AppUtils.showUpperTransSaturnEvents);
        upperTransUranusBox.setChecked(summaryEventsMode ? AppUtils.showUpperTransUranus : AppUtils.showUpperTransUranusEvents);
        upperTransNeptuneBox.setChecked(summaryEventsMode ? AppUtils.showUpperTransNeptune : AppUtils.showUpperTransNeptuneEvents);
        upperTransPlutoBox.setChecked(summaryEventsMode ? AppUtils.showUpperTransPluto : AppUtils.showUpperTransPlutoEvents);

        // The Sun and Moon groups switch the same way, so each event type needs both a plain flag
        // and an Events flag in AppUtils.
        eclipsesSunBox.setChecked(summaryEventsMode ? AppUtils.showEclipsesSun : AppUtils.showEclipsesSunEvents);
        twilightSunBox.setChecked(summaryEventsMode ? AppUtils.showTwilightSun : AppUtils.showTwilightSunEvents);
        goldBlueHoursSunBox.setChecked(summaryEventsMode ? AppUtils.showGoldBlueHoursSun : AppUtils.showGoldBlueHoursSunEvents);
        equinoxSolsticesSunBox.setChecked(summaryEventsMode ? AppUtils.showEquinoxSolsticesSun : AppUtils.showEquinoxSolsticesSunEvents);

        eclipsesMoonBox.setChecked(summaryEventsMode ? AppUtils.showEclipsesMoon : AppUtils.showEclipsesMoonEvents);
        phasesMoonBox.setChecked(summaryEventsMode ? AppUtils.showPhasesMoon : AppUtils.showPhasesMoonEvents);
        perigeeApogeeMoonBox.setChecked(summaryEventsMode ? AppUtils.showPerigeeApogeeMoon : AppUtils.showPerigeeApogeeMoonEvents);
        nodesMoonBox.setChecked(summaryEventsMode ? AppUtils.showNodesMoon : AppUtils.showNodesMoonEvents);
        maxMinDecMoonBox.setChecked(summaryEventsMode ? AppUtils.showMaxMinDecMoon : AppUtils.showMaxMinDecMoonEvents);

        confMercuryBox.setChecked(summaryEventsMode ? AppUtils.showConfMercury : AppUtils.showConfMercuryEvents);
        confEarthBox.setChecked(summaryEventsMode ? AppUtils.showConfEarth : AppUtils.showConfEarthEvents);
        confVenusBox.setChecked(summaryEventsMode ? AppUtils.showConfVenus : AppUtils.showConfVenusEvents);
        confMarsBox.setChecked(summaryEventsMode ? AppUtils.showConfMars : AppUtils.showConfMarsEvents);
        confJupiterBox.setChecked(summaryEventsMode ? AppUtils.showConfJupiter : AppUtils.showConfJupiterEvents);
        confSaturnBox.setChecked(summaryEventsMode ? AppUtils.showConfSaturn : AppUtils.showConfSaturnEvents);
        confUranusBox.setChecked(summaryEventsMode ? AppUtils.showConfUranus : AppUtils.showConfUranusEvents);
        confNeptuneBox.setChecked(summaryEventsMode ? AppUtils.showConfNeptune : AppUtils.showConfNeptuneEvents);
        confPlutoBox.setChecked(summaryEventsMode ? AppUtils.showConfPluto : AppUtils.showConfPlutoEvents);

        conjMercuryBox.setChecked(summaryEventsMode ? AppUtils.showConjMercury : AppUtils.showConjMercuryEvents);
        conjVenusBox.setChecked(summaryEventsMode ? AppUtils.showConjVenus : AppUtils.showConjVenusEvents);
        conjMarsBox.setChecked(summaryEventsMode ? AppUtils.showConjMars : AppUtils.showConjMarsEvents);
        conjJupiterBox.setChecked(summaryEventsMode ? AppUtils.showConjJupiter : AppUtils.showConjJupiterEvents);
        conjSaturnBox.setChecked(summaryEventsMode ? AppUtils.showConjSaturn : AppUtils.showConjSaturnEvents);
        conjUranusBox.setChecked(summaryEventsMode ? AppUtils.showConjUranus : AppUtils.showConjUranusEvents);
        conjNeptuneBox.setChecked(summaryEventsMode ? AppUtils.showConjNeptune : AppUtils.showConjNeptuneEvents);
        conjPlutoBox.setChecked(summaryEventsMode ? AppUtils.showConjPluto : AppUtils.showConjPlutoEvents);

        // Suffix handed to the OK handler; summary mode passes an empty one
        String eventsMode = summaryEventsMode ? "" : "Events";

        // The OK button hands this fragment, the constant 1 and the suffix to DialogClickHandler,
        // which can read the boxes through the public fields. Cancel has a null listener, so it
        // only dismisses the dialog.
        return new AlertDialog.Builder(wrapper)
                .setView(v)
                .setTitle(getString(R.string.show_events))
                .setPositiveButton(android.R.string.ok, new DialogClickHandler(this, 1, eventsMode))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Sets all 46 event boxes to the same state and stores nothing. It uses fields bound in
     * onCreateDialog, so a call before that method has run throws NullPointerException.
     */
    public final void setAllChecked(boolean checked) {
        riseSetSunBox.setChecked(checked);
        riseSetMoonBox.setChecked(checked);
        riseSetMercuryBox.setChecked(checked);
        riseSetVenusBox.setChecked(checked);;
        riseSetMarsBox.setChecked(checked);
        riseSetJupiterBox.setChecked(checked);
        riseSetSaturnBox.setChecked(checked);;
        riseSetUranusBox.setChecked(checked);
        riseSetNeptuneBox.setChecked(checked);
        riseSetPlutoBox.setChecked(checked);;
        upperTransSunBox.setChecked(checked);
        upperTransMoonBox.setChecked(checked);
        upperTransMercuryBox.setChecked(checked);
        upperTransVenusBox.setChecked(checked);
        upperTransMarsBox.setChecked(checked);
        upperTransJupiterBox.setChecked(checked);
        upperTransSaturnBox.setChecked(checked);
        upperTransUranusBox.setChecked(checked);
        upperTransNeptuneBox.setChecked(checked);
        upperTransPlutoBox.setChecked(checked);
        eclipsesSunBox.setChecked(checked);
        twilightSunBox.setChecked(checked);
        goldBlueHoursSunBox.setChecked(checked);
        equinoxSolsticesSunBox.setChecked(checked);
        eclipsesMoonBox.setChecked(checked);
        phasesMoonBox.setChecked(checked);
        perigeeApogeeMoonBox.setChecked(checked);
        nodesMoonBox.setChecked(checked);
        maxMinDecMoonBox.setChecked(checked);
        confMercuryBox.setChecked(checked);
        confEarthBox.setChecked(checked);
        confVenusBox.setChecked(checked);
        confMarsBox.setChecked(checked);
        confJupiterBox.setChecked(checked);
        confSaturnBox.setChecked(checked);
        confUranusBox.setChecked(checked);
        confNeptuneBox.setChecked(checked);
        confPlutoBox.setChecked(checked);
        conjMercuryBox.setChecked(checked);
        conjVenusBox.setChecked(checked);
        conjMarsBox.setChecked(checked);
        conjJupiterBox.setChecked(checked);
        conjSaturnBox.setChecked(checked);
        conjUranusBox.setChecked(checked);
        conjNeptuneBox.setChecked(checked);
        conjPlutoBox.setChecked(checked);
    }

    /**
     * Only the four select controls are registered with this listener, so any other view id
     * matches no case and nothing happens.
     */
    @Override
    public final void onClick(View v) {
        // Resource ids used as case labels must be compile-time constants, which holds for ids
        // generated in an application module.
        switch (v.getId()) {
            case R.id.ibSelectAll:
            case R.id.tvSelectAll:
                setAllChecked(true);
                break;
            case R.id.ibDeselectAll:
            case R.id.tvDeselectAll:
                setAllChecked(false);
                break;
        }
    }
}
