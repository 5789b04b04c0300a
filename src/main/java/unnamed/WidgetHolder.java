/*
 * Holds an AlarmEvent together with an icon, three text views and a button, with no behaviour of
 * its own.
 */
package unnamed;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public final class WidgetHolder {
    public AlarmEvent item;
    public ImageView icon;
    public TextView title;
    public TextView subtitle;
    public TextView info;
    public ImageButton button;
}
