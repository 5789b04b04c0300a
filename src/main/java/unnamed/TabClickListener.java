package unnamed;

import android.view.View;

import com.selverel.android.moon_phase.activities.LunarDaysActivity;

/** A tab of LunarDaysActivity (0 by date, 1 by lunar day): a click selects it. */
public final class TabClickListener implements View.OnClickListener {
    public final LunarDaysActivity activity;
    public final int tab;

    public TabClickListener(LunarDaysActivity activity, int tab) {
        this.activity = activity;
        this.tab = tab;
    }

    @Override
    public void onClick(View v) {
        activity.selectTab(tab);
    }
}
