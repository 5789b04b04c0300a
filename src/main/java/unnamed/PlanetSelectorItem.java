package unnamed;

import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One row of a PlanetSelectorPopup: the id reported on selection, a left icon (0 for none) and a
 * title. Rows with children open and close them instead of reporting.
 */
public class PlanetSelectorItem {
    public final int id;
    public final int iconResId;
    public final String title;
    public final ArrayList<PlanetSelectorItem> children = new ArrayList<>();
    public boolean hidden;
    public View view;
    public ImageView expandIcon;

    public PlanetSelectorItem(int id, int iconResId, String title) {
        this.id = id;
        this.iconResId = iconResId;
        this.title = title;
    }

    public PlanetSelectorItem addChild(PlanetSelectorItem child) {
        child.hidden = true;
        children.add(child);
        return this;
    }
}
