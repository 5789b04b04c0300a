/*
 * Handles clicks from every sky-options control in one listener, choosing the branch by view id.
 * Most branches flip a flag held in a one-element array shared with the creator, then set the
 * checkbox to match. The planet-path branches show or hide the selector button, and one of them
 * opens a multi-choice dialog whose confirm and cancel listeners get the ten planet flag arrays.
 * The azimuth branch enables or disables its slider and labels, and turning the ISS option on asks
 * for confirmation.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.dialogs.MainSkyFragment;

public final class SkyOptionsClickListener implements View.OnClickListener {

    public final MainSkyFragment fragment;
    public final Context context;

    /**
     * Each flag is a boolean[] whose element 0 is the value, so writes here are seen by whoever
     * holds the same array.
     */
    public final boolean[] atmosphereFlags;
    public final CheckBox atmosphereCheck;
    public final boolean[] equatorFlags;
    public final CheckBox equatorCheck;
    public final boolean[] eclipticFlags;
    public final CheckBox eclipticCheck;
    public final boolean[] sunMoonAnglesFlags;
    public final CheckBox sunMoonAnglesCheck;
    public final boolean[] constLinesFlags;
    public final CheckBox constLinesCheck;
    public final boolean[] southArrowFlags;
    public final CheckBox southArrowCheck;
    public final boolean[] pathTimeLabelsFlags;
    public final CheckBox pathTimeLabelsCheck;
    public final CheckBox planetsPathCheck;
    public final ImageButton planetsPathButton;
    /**
     * Ten per-planet flags matched by position to rows 0–9 of the planet dialog.
     */
    public final boolean[] planetPath0Flags;
    public final boolean[] planetPath1Flags;
    public final boolean[] planetPath2Flags;
    public final boolean[] planetPath3Flags;
    public final boolean[] planetPath4Flags;
    public final boolean[] planetPath5Flags;
    public final boolean[] planetPath6Flags;
    public final boolean[] planetPath7Flags;
    public final boolean[] planetPath8Flags;
    public final boolean[] planetPath9Flags;
    public final TextView azimuthView0;
    public final TextView azimuthView1;
    public final TextView azimuthView2;
    public final TextView azimuthView3;
    public final TextView azimuthView4;
    public final SeekBar azimuthSeekBar;
    public final CheckBox azimuthCheck;
    public final boolean[] issFlags;
    public final CheckBox issCheck;
    public final boolean[] umbraFlags;
    public final CheckBox umbraCheck;

    public SkyOptionsClickListener(MainSkyFragment fragment, boolean[] atmosphereFlags,
                            CheckBox atmosphereCheck, boolean[] equatorFlags, CheckBox equatorCheck,
                            boolean[] eclipticFlags, CheckBox eclipticCheck, boolean[] sunMoonAnglesFlags,
                            CheckBox sunMoonAnglesCheck, boolean[] constLinesFlags, CheckBox constLinesCheck,
                            boolean[] southArrowFlags, CheckBox southArrowCheck,
                            boolean[] pathTimeLabelsFlags, CheckBox pathTimeLabelsCheck,
                            CheckBox planetsPathCheck, ImageButton planetsPathBtn,
                            boolean[] planetPath0Flags, boolean[] planetPath1Flags, boolean[] planetPath2Flags,
                            boolean[] planetPath3Flags, boolean[] planetPath4Flags, boolean[] planetPath5Flags,
                            boolean[] planetPath6Flags, boolean[] planetPath7Flags, boolean[] planetPath8Flags,
                            boolean[] planetPath9Flags, Context context, SeekBar azSeekBar, CheckBox azCheck,
                            TextView azView0, TextView azView1, TextView azView2,
                            TextView azView3, TextView azView4, boolean[] issFlags, CheckBox issCheck,
                            boolean[] umbraFlags, CheckBox umbraCheck)
    {
        this.fragment = fragment;
        this.atmosphereFlags = atmosphereFlags;
        this.atmosphereCheck = atmosphereCheck;
        this.equatorFlags = equatorFlags;
        this.equatorCheck = equatorCheck;
        this.eclipticFlags = eclipticFlags;
        this.eclipticCheck = eclipticCheck;
        this.sunMoonAnglesFlags = sunMoonAnglesFlags;
        this.sunMoonAnglesCheck = sunMoonAnglesCheck;
        this.constLinesFlags = constLinesFlags;
        this.constLinesCheck = constLinesCheck;
        this.southArrowFlags = southArrowFlags;
        this.southArrowCheck = southArrowCheck;
        this.pathTimeLabelsFlags = pathTimeLabelsFlags;
        this.pathTimeLabelsCheck = pathTimeLabelsCheck;
        this.planetsPathCheck = planetsPathCheck;
        this.planetsPathButton = planetsPathBtn;
        this.planetPath0Flags = planetPath0Flags;
        this.planetPath1Flags = planetPath1Flags;
        this.planetPath2Flags = planetPath2Flags;
        this.planetPath3Flags = planetPath3Flags;
        this.planetPath4Flags = planetPath4Flags;
        this.planetPath5Flags = planetPath5Flags;
        this.planetPath6Flags = planetPath6Flags;
        this.planetPath7Flags = planetPath7Flags;
        this.planetPath8Flags = planetPath8Flags;
        this.planetPath9Flags = planetPath9Flags;
        this.context = context;
        this.azimuthSeekBar = azSeekBar;
        this.azimuthCheck = azCheck;
        this.azimuthView0 = azView0;
        this.azimuthView1 = azView1;
        this.azimuthView2 = azView2;
        this.azimuthView3 = azView3;
        this.azimuthView4 = azView4;
        this.issFlags = issFlags;
        this.issCheck = issCheck;
        this.umbraFlags = umbraFlags;
        this.umbraCheck = umbraCheck;
    }

    /**
     * Only the ids tested below are handled; clicks from any other view do nothing.
     */
    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cbShowAtmosphere) {
            // The flag is flipped and then pushed onto the checkbox, so the flag, not the
            // checkbox's own toggle, decides the final state. Example: flag false, click makes it
            // true and the box shows checked.
            atmosphereFlags[0] = !atmosphereFlags[0];
            atmosphereCheck.setChecked(atmosphereFlags[0]);
        } else if (id == R.id.cbShowEquator) {
            equatorFlags[0] = !equatorFlags[0];
            equatorCheck.setChecked(equatorFlags[0]);
        } else if (id == R.id.cbShowEcliptic) {
            eclipticFlags[0] = !eclipticFlags[0];
            eclipticCheck.setChecked(eclipticFlags[0]);
        } else if (id == R.id.cbShowSunMoonAngles) {
            sunMoonAnglesFlags[0] = !sunMoonAnglesFlags[0];
            sunMoonAnglesCheck.setChecked(sunMoonAnglesFlags[0]);
        } else if (id == R.id.cbShowConstLines) {
            constLinesFlags[0] = !constLinesFlags[0];
            constLinesCheck.setChecked(constLinesFlags[0]);
        } else if (id == R.id.cbRedArrowPointsSouth) {
            southArrowFlags[0] = !southArrowFlags[0];
            southArrowCheck.setChecked(southArrowFlags[0]);
        } else if (id == R.id.cbShowPathTimeLabels) {
            pathTimeLabelsFlags[0] = !pathTimeLabelsFlags[0];
            pathTimeLabelsCheck.setChecked(pathTimeLabelsFlags[0]);
        } else if (id == R.id.cbShowPlanetsPath) {
            // Unlike the simple toggles, this branch reads the checkbox's current state. Checking
            // shows the selector button, and performClick fires that button's click handler as if
            // the user had tapped it.
            if (planetsPathCheck.isChecked()) {
                planetsPathButton.setVisibility(View.VISIBLE);
                planetsPathButton.performClick();
            } else {
                // Unchecking hides the button (INVISIBLE keeps its space) and clears all ten
                // planet flags. The time-label checkbox is removed from layout with GONE, but
                // pathTimeLabelsFlags is left unchanged.
                planetsPathButton.setVisibility(View.INVISIBLE);
                planetPath0Flags[0] = false;
                planetPath1Flags[0] = false;
                planetPath2Flags[0] = false;
                planetPath3Flags[0] = false;
                planetPath4Flags[0] = false;
                planetPath5Flags[0] = false;
                planetPath6Flags[0] = false;
                planetPath7Flags[0] = false;
                planetPath8Flags[0] = false;
                planetPath9Flags[0] = false;
                pathTimeLabelsCheck.setVisibility(View.GONE);
            }
        } else if (id == R.id.ivSelPlanetPath) {
            String[] planets = fragment.getResources().getStringArray(R.array.planet_arr);
            // Indices 0–9 are written directly, so planet_arr must have at least ten entries or
            // this throws ArrayIndexOutOfBoundsException.
            boolean[] checkedItems = new boolean[planets.length];
            checkedItems[0] = planetPath0Flags[0];
            checkedItems[1] = planetPath1Flags[0];
            checkedItems[2] = planetPath2Flags[0];
            checkedItems[3] = planetPath3Flags[0];
            checkedItems[4] = planetPath4Flags[0];
            checkedItems[5] = planetPath5Flags[0];
            checkedItems[6] = planetPath6Flags[0];
            checkedItems[7] = planetPath7Flags[0];
            checkedItems[8] = planetPath8Flags[0];
            checkedItems[9] = planetPath9Flags[0];
            // Row ticks change only the checkedItems copy. The planet flags change only through
            // the confirm and cancel listeners, which receive the flag arrays, the copy and the
            // related controls.
            new AlertDialog.Builder(context)
                    .setTitle(R.string.planet)
                    .setNegativeButton(android.R.string.cancel,
                            new PlanetPathCancelListener(
                                    planetPath0Flags, planetPath1Flags, planetPath2Flags, planetPath3Flags, planetPath4Flags, planetPath5Flags,
                                    planetPath6Flags, planetPath7Flags, planetPath8Flags, planetPath9Flags,
                                    planetsPathCheck, planetsPathButton))
                    .setMultiChoiceItems(planets, checkedItems, new MultiChoiceListener(checkedItems, 1))
                    .setPositiveButton(android.R.string.ok, new PlanetPathConfirmListener(
                            planetPath0Flags, checkedItems, planetPath1Flags, planetPath2Flags, planetPath3Flags,
                            planetPath4Flags, planetPath5Flags, planetPath6Flags, planetPath7Flags, planetPath8Flags,
                            planetPath9Flags, planetsPathCheck, planetsPathButton, pathTimeLabelsCheck))
                    .create()
                    .show();
        } else if (id == R.id.cbAz) {
            // Reads the checkbox's state directly and keeps no flag. Unchecked disables the
            // slider, hides azimuthView0 while keeping its space, and dims the other four labels
            // to dark gray.
            azimuthSeekBar.setEnabled(azimuthCheck.isChecked());
            azimuthView0.setVisibility(azimuthCheck.isChecked() ? View.VISIBLE : View.INVISIBLE);
            azimuthView1.setTextColor(azimuthCheck.isChecked() ? Color.WHITE : Color.DKGRAY);
            azimuthView2.setTextColor(azimuthCheck.isChecked() ? Color.WHITE : Color.DKGRAY);
            azimuthView3.setTextColor(azimuthCheck.isChecked() ? Color.WHITE : Color.DKGRAY);
            azimuthView4.setTextColor(azimuthCheck.isChecked() ? Color.WHITE : Color.DKGRAY);
        } else if (id == R.id.cbShowISS) {
            issFlags[0] = !issFlags[0];
            issCheck.setChecked(issFlags[0]);
            // The confirmation dialog appears only when the flag turns on. Its handler gets the
            // ISS checkbox and the same flag array, so it can change both.
            if (issFlags[0]) {
                DialogUtils.showConfirmDialog(
                        fragment.requireContext(), fragment.getString(R.string.msg_iss_update),
                        fragment.getString(R.string.yes), fragment.getString(R.string.no),
                        new DialogButtonListener(0),
                        new DialogClickHandler(issCheck, 3, issFlags));
            }
        } else if (id == R.id.cbShowEarthUmbras) {
            // Same flip-then-sync pattern as the other simple toggles: the flag decides and the
            // checkbox follows.
            umbraFlags[0] = !umbraFlags[0];
            umbraCheck.setChecked(umbraFlags[0]);
        }
    }

}// End SkyOptionsClickListener class
