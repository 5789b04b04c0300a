package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.selverel.android.moon_phase.activities.AstroCalcCondActivity;

/**
 * Body spinner of AstroCalcCondActivity (kind 0): the phase conditions show only for the Moon
 * (position 0), and the sky chart is redrawn for the chosen body.
 */
public final class SpinnerItemListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final AstroCalcCondActivity activity;

    public SpinnerItemListener(int kind, AstroCalcCondActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.moonPhaseLayout.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        activity.updateSkyView();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
