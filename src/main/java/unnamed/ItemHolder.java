/*
 * A plain holder for one row's text views, icon, container and the AppProcess shown in it, with no
 * behaviour of its own.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ItemHolder {
    public TextView titleView;
    public TextView subtitleView;
    public TextView detailView;
    public TextView valueView;
    public ImageView iconView;
    public AppProcess details;
    public LinearLayout container;
}
