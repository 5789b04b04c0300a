/*
 * One click handler for the sky options panel, routing on the clicked view's id. Most options are
 * one-element boolean arrays shared with the caller, so flipping element 0 here changes the
 * caller's setting, and the matching checkbox is then set to the new value. The planets-path box
 * either shows the planet picker button and clicks it, or hides it and clears all ten planet
 * flags. The picker builds a multi-choice dialog over a copy of those flags. The azimuth box
 * enables the seek bar and restyles its labels, and the ISS box asks for confirmation when it is
 * turned on.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.dialogs.MainSkyFragment;

public final class MainSkyClickListener implements View.OnClickListener {
    public final MainSkyFragment fragment;
    public final Context context;
    public final CheckBox angleBox;
    public final CheckBox arrowBox;
    public final CheckBox constLinesBox;
    public final CheckBox eclipticBox;
    public final CheckBox equatorBox;
    public final CheckBox earthUmbraBox;
    public final CheckBox atmosphereBox;
    public final CheckBox azBox;
    public final CheckBox issBox;
    public final CheckBox pathLabelBox;
    public final CheckBox planetsPathBox;
    public final SeekBar azSeekBar;
    public final ImageButton selPlanetButton;
    public final TextView azLabel1;
    public final TextView azLabel2;
    public final TextView azLabel3;
    public final TextView azLabel4;
    public final TextView azLabel5;
    /**
     * Each flag array is a single-element box whose element 0 holds the setting; the listener and
     * its creator share the same array object.
     */
    public final boolean[] angleFlags;
    public final boolean[] arrowFlags;
    public final boolean[] constLinesFlags;
    public final boolean[] eclipticFlags;
    public final boolean[] equatorFlags;
    public final boolean[] earthUmbraFlags;
    public final boolean[] atmosphereFlags;
    public final boolean[] issFlags;
    public final boolean[] pathLabelFlags;
    /**
     * planetFlags through planetFlags9 fill positions 0 to 9 of the picker's checked list, in the
     * order of the planet_arr entries.
     */
    public final boolean[] planetFlags;
    public final boolean[] planetFlags1;
    public final boolean[] planetFlags2;
    public final boolean[] planetFlags3;
    public final boolean[] planetFlags4;
    public final boolean[] planetFlags5;
    public final boolean[] planetFlags6;
    public final boolean[] planetFlags7;
    public final boolean[] planetFlags8;
    public final boolean[] planetFlags9;

    public MainSkyClickListener(MainSkyFragment fragment, boolean[] atmosphereFlags, CheckBox atmosphereBox, boolean[] equatorFlags, CheckBox equatorBox, boolean[] eclipticFlags, CheckBox eclipticBox, boolean[] angleFlags, CheckBox angleBox, boolean[] constLinesFlags, CheckBox constLinesBox, boolean[] arrowFlags, CheckBox arrowBox, boolean[] pathLabelFlags, CheckBox pathLabelBox, CheckBox planetsPathBox, ImageButton selPlanetButton, boolean[] planetFlags, boolean[] planetFlags1, boolean[] planetFlags2, boolean[] planetFlags3, boolean[] planetFlags4, boolean[] planetFlags5, boolean[] planetFlags6, boolean[] planetFlags7, boolean[] planetFlags8, boolean[] planetFlags9, Context context, SeekBar azSeekBar, CheckBox azBox, TextView azLabel1, TextView azLabel2, TextView azLabel3, TextView azLabel4, TextView azLabel5, boolean[] issFlags, CheckBox issBox, boolean[] earthUmbraFlags, CheckBox earthUmbraBox) {
        // Only references are stored and no array is copied, so writes here reach the caller's
        // arrays.
        this.fragment = fragment;
        this.atmosphereFlags = atmosphereFlags;
        this.atmosphereBox = atmosphereBox;
        this.equatorFlags = equatorFlags;
        this.equatorBox = equatorBox;
        this.eclipticFlags = eclipticFlags;
        this.eclipticBox = eclipticBox;
        this.angleFlags = angleFlags;
        this.angleBox = angleBox;
        this.constLinesFlags = constLinesFlags;
        this.constLinesBox = constLinesBox;
        this.arrowFlags = arrowFlags;
        this.arrowBox = arrowBox;
        this.pathLabelFlags = pathLabelFlags;
        this.pathLabelBox = pathLabelBox;
        this.planetsPathBox = planetsPathBox;
        this.selPlanetButton = selPlanetButton;
        this.planetFlags = planetFlags;
        this.planetFlags1 = planetFlags1;
        this.planetFlags2 = planetFlags2;
        this.planetFlags3 = planetFlags3;
        this.planetFlags4 = planetFlags4;
        this.planetFlags5 = planetFlags5;
        this.planetFlags6 = planetFlags6;
        this.planetFlags7 = planetFlags7;
        this.planetFlags8 = planetFlags8;
        this.planetFlags9 = planetFlags9;
        this.context = context;
        this.azSeekBar = azSeekBar;
        this.azBox = azBox;
        this.azLabel1 = azLabel1;
        this.azLabel2 = azLabel2;
        this.azLabel3 = azLabel3;
        this.azLabel4 = azLabel4;
        this.azLabel5 = azLabel5;
        this.issFlags = issFlags;
        this.issBox = issBox;
        this.earthUmbraFlags = earthUmbraFlags;
        this.earthUmbraBox = earthUmbraBox;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cbShowAtmosphere) {
            // The ^= true flips the flag and yields the new value: false becomes true. The box is
            // then set from that value, so the view and the flag agree.
            boolean checked = this.atmosphereFlags[0] ^= true;
            this.atmosphereBox.setChecked(checked);
            return;
        }
        if (id == R.id.cbShowEquator) {
            boolean checked = this.equatorFlags[0] ^= true;
            this.equatorBox.setChecked(checked);
            return;
        }
        if (id == R.id.cbShowEcliptic) {
            boolean checked = this.eclipticFlags[0] ^= true;
            this.eclipticBox.setChecked(checked);
            return;
        }
        if (id == R.id.cbShowSunMoonAngles) {
            boolean checked = this.angleFlags[0] ^= true;
            this.angleBox.setChecked(checked);
            return;
        }
        if (id == R.id.cbShowConstLines) {
            boolean checked = this.constLinesFlags[0] ^= true;
            this.constLinesBox.setChecked(checked);
            return;
        }
        if (id == R.id.cbRedArrowPointsSouth) {
            boolean checked = this.arrowFlags[0] ^= true;
            this.arrowBox.setChecked(checked);
            return;
        }
        if (id == R.id.cbShowPathTimeLabels) {
            // Same flip-and-set as the toggles above, done in one expression.
            this.pathLabelBox.setChecked(this.pathLabelFlags[0] ^= true);
            return;
        }
        if (id == R.id.cbShowPlanetsPath) {
            ImageButton planetButton = this.selPlanetButton;
            // A CheckBox has already toggled itself by the time its click listener runs, so this
            // reads the state the user just chose.
            if (this.planetsPathBox.isChecked()) {
                // 0 is View.VISIBLE. performClick runs the button's own click listener, which
                // opens the picker when that listener is this one's ivSelPlanetPath branch.
                planetButton.setVisibility(0);
                planetButton.performClick();
                return;
            }
            // 4 is View.INVISIBLE, which hides the button but keeps its space in the layout.
            planetButton.setVisibility(4);
            this.planetFlags[0] = false;
            this.planetFlags1[0] = false;
            this.planetFlags2[0] = false;
            this.planetFlags3[0] = false;
            this.planetFlags4[0] = false;
            this.planetFlags5[0] = false;
            this.planetFlags6[0] = false;
            this.planetFlags7[0] = false;
            this.planetFlags8[0] = false;
            this.planetFlags9[0] = false;
            // 8 is View.GONE, so the path-label box also gives up its layout space once no planet
            // path can show.
            this.pathLabelBox.setVisibility(8);
            return;
        }
        // The remaining branches take resources, strings and a context from the fragment.
        BaseFragment baseFragment = this.fragment;
        if (id == R.id.ivSelPlanetPath) {
            String[] planetNames = baseFragment.getResources().getStringArray(R.array.planet_arr);
            // The dialog works on this copy, so the shared flags stay unchanged until a button
            // listener writes them. Indexes 0 to 9 are filled, so planet_arr needs at least ten
            // entries or an ArrayIndexOutOfBoundsException follows.
            boolean[] checkedItems = new boolean[planetNames.length];
            checkedItems[0] = this.planetFlags[0];
            checkedItems[1] = this.planetFlags1[0];
            checkedItems[2] = this.planetFlags2[0];
            checkedItems[3] = this.planetFlags3[0];
            checkedItems[4] = this.planetFlags4[0];
            checkedItems[5] = this.planetFlags5[0];
            checkedItems[6] = this.planetFlags6[0];
            checkedItems[7] = this.planetFlags7[0];
            checkedItems[8] = this.planetFlags8[0];
            checkedItems[9] = this.planetFlags9[0];
            // The cancel listener gets the flags, the path box and the button. The OK listener
            // also gets checkedItems, the copy the dialog edits, and the path-label box.
            PlanetPathCancelListener cancelListener = new PlanetPathCancelListener(this.planetFlags, this.planetFlags1, this.planetFlags2, this.planetFlags3, this.planetFlags4, this.planetFlags5, this.planetFlags6, this.planetFlags7, this.planetFlags8, this.planetFlags9, this.planetsPathBox, this.selPlanetButton);
            PlanetPathConfirmListener okListener = new PlanetPathConfirmListener(this.planetFlags, checkedItems, this.planetFlags1, this.planetFlags2, this.planetFlags3, this.planetFlags4, this.planetFlags5, this.planetFlags6, this.planetFlags7, this.planetFlags8, this.planetFlags9, this.planetsPathBox, this.selPlanetButton, this.pathLabelBox);
            new AlertDialog.Builder(this.context).setTitle(R.string.planet)
                    .setNegativeButton(android.R.string.cancel, cancelListener)
                    .setMultiChoiceItems(planetNames, checkedItems, new MultiChoiceListener(checkedItems, 1))
                    .setPositiveButton(android.R.string.ok, okListener).create().show();
            return;
        }
        if (id == R.id.cbAz) {
            // Every azimuth control follows the box's current state: the seek bar is enabled, the
            // first label is shown or hidden, and the other four labels switch between two text
            // colors.
            CompoundButton button = this.azBox;
            boolean checked = button.isChecked();
            this.azSeekBar.setEnabled(checked);
            this.azLabel1.setVisibility(button.isChecked() ? 0 : 4);
            this.azLabel2.setTextColor(button.isChecked() ? -1 : -12303292);
            this.azLabel3.setTextColor(button.isChecked() ? -1 : -12303292);
            this.azLabel4.setTextColor(button.isChecked() ? -1 : -12303292);
            this.azLabel5.setTextColor(button.isChecked() ? -1 : -12303292);
            return;
        }
        if (id == R.id.cbShowISS) {
            boolean[] flags = this.issFlags;
            // The flag flips first and the box follows. The confirmation dialog opens only when
            // the flag is now on; turning it off just returns.
            boolean checked = flags[0] ^= true;
            CompoundButton button = this.issBox;
            button.setChecked(checked);
            if (flags[0]) {
                DialogUtils.showConfirmDialog(baseFragment.requireContext(), baseFragment.getString(R.string.msg_iss_update),
                        baseFragment.getString(R.string.yes), baseFragment.getString(R.string.no), new DialogButtonListener(0),
                        new DialogClickHandler(button, 3, flags));
                return;
            }
        } else if (id == R.id.cbShowEarthUmbras) {
            boolean checked = this.earthUmbraFlags[0] ^= true;
            this.earthUmbraBox.setChecked(checked);
        }
    }
}
