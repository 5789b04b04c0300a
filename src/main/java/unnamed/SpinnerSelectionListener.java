/*
 * Reacts to spinner selections for two owners chosen by type: 0 drives the astro condition screen,
 * any other value re-shows the selection in a popup's list. On the condition screen each selection
 * sets the visibility of option panels, resets the sky chart and may apply a new planet condition.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.selverel.android.moon_phase.activities.AstroCalcCondActivity;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int type;
    public final Object owner;

    public SpinnerSelectionListener(int type, Object owner) {
        this.type = type;
        this.owner = owner;
    }

    private void ignoreSelection(AdapterView parent) {
        // no-op
    }

    private void ignoreDeselection(AdapterView parent) {
        // no-op
    }

    // ---------- onItemSelected dispatch ----------

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        switch (type) {
            case 0: {
                AstroCalcCondActivity act = (AstroCalcCondActivity) owner;
                // True only for position 1, which hides sunIsDownLayout; every other position
                // shows it.
                if (position >= 1 && position <= 1) {
                    act.sunIsDownLayout.setVisibility(View.GONE);
                } else {
                    act.sunIsDownLayout.setVisibility(View.VISIBLE);
                }
                // INVISIBLE keeps moonPhaseLayout's space in the layout, so hiding it does not
                // shift the views around it.
                act.moonPhaseLayout.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
                // The Moon body is detached and labels and paths are turned off on every
                // selection, before any condition is applied.
                act.skyChartView.renderer.detach(act.skyChartView.moonBody);
                act.skyChartView.setShowLabels(false);
                act.skyChartView.setShowPlanetPaths(false);
                // The condition is set and a render requested only when both the altitude and
                // azimuth boxes are checked, using the current seek bar positions.
                if (act.altCheckBox.isChecked() && act.azCheckBox.isChecked()) {
                    act.setPlanetCondition(position, act.altSeekBar.getProgress(), act.azSeekBar.getProgress());
                    act.skyChartView.requestRender();
                }
                break;
            }
            default: {
                // -1 is AdapterView's invalid position; then the popup list is left alone.
                if (position != -1) {
                    PopupMenuHelper popup = (PopupMenuHelper) owner;
                    if (popup.popupListView != null) {
                        popup.popupListView.setListSelectionHidden(false);
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
        switch (type) {
        }
    }
}
