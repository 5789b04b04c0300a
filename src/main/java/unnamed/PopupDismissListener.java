package unnamed;

import android.widget.PopupWindow;
import android.widget.TabHost;

import com.selverel.android.moon_phase.activities.PlanetRiseSetActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetDiamActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetDistActivity;

/**
 * Dismissal of a planet popup; kind picks the screen: 0 the angular-diameter chart, 1 the
 * distance chart, 2 the rise/set table. When no planet was chosen the type is still the Moon
 * or the Sun, and that tab is selected again.
 */
public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final Object target;
    public final int kind;

    public PopupDismissListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onDismiss() {
        TabHost tabHost;
        int planetType;
        switch (kind) {
            case 0:
                tabHost = ((PlanetDiamActivity) target).tabHost;
                planetType = ((PlanetDiamActivity) target).planetType;
                break;
            case 1:
                tabHost = ((PlanetDistActivity) target).tabHost;
                planetType = ((PlanetDistActivity) target).planetType;
                break;
            case 2:
                tabHost = ((PlanetRiseSetActivity) target).tabHost;
                planetType = ((PlanetRiseSetActivity) target).planetType;
                break;
            default:
                return;
        }
        if (planetType <= 1)
            tabHost.setCurrentTab(planetType);
    }
}
