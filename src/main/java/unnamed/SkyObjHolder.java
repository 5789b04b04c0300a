package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/** Views of one row of the sky-object list (list_sky_obj). */
public final class SkyObjHolder {
    public TextView name;
    public ImageView image;
}
