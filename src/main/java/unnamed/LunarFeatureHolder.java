package unnamed;

import android.widget.TextView;

/** Views of one row of the lunar-feature list (list_lunar_feature). */
public final class LunarFeatureHolder {
    public TextView type;
    public TextView name;
}
