package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

/** The views of one row of the eclipse list and the times its visibility icon was judged from. */
public final class EclipseViewHolder {
    public LinearLayout cardLayout;
    public TextView dateView;
    public TextView globalNameView;
    public TextView localNameView;
    public ImageView signView;
    public TextView generalNameView;
    public TableRow localRow;
    public TextView globalView;
    public ImageView visibilityView;
    public TextView moreView;
    public ImageView playView;

    public int visibilityState;
    public int globalType;
    public double globalP4T;
    public int localType;
    public double localP1T;
    public double localP4T;
    public double p1Time;
    public double p4Time;
}
