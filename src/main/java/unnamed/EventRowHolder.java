package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/** Views of one event row of MoonListAdapter (layout event_item). */
public final class EventRowHolder {
    public ImageView iv;
    public TextView tvEvent;
    public TextView tvTimeLeft;
}
