/*
 * Shows a help dialog with a horizontally scrollable world map and an eclipse path. onCreate reads
 * the maximum image height from the arguments before any view exists. onCreateView inflates the
 * layout and picks a background from the stored background name. It then records the map's pixel
 * size without decoding the image, builds the path drawable with fixed arguments, and queues two
 * EclipseMapScroller tasks that run after the view has been returned.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selverel.android.moon_phase.R;

public class EclipseMapHelpDialog extends AppDialogFragment {
    public ImageView mapView;
    public EclipseMapDrawable pathLoader;
    public HorizontalScrollView scrollView;
    public int imageWidth, imageHeight;
    public int maxImageViewHeight;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments must not be null here, and a missing key yields 0.
        this.maxImageViewHeight = args.getInt("maxImageViewHeight");
        int style = 1;
        setStyle(style, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_solar_eclipse_map_help, container, false);
        this.mapView = (ImageView)v.findViewById(R.id.ivMap);
        this.scrollView = (HorizontalScrollView)v.findViewById(R.id.svScrollView);

        LinearLayout ly = (LinearLayout)v.findViewById(R.id.loWithShape);
        int backgroundId;
        // Every name except winter selects the same help background.
        switch (AppSettings.backgroundName) {
            case "evening":
                backgroundId = R.drawable.shape_sq_stars_map_help;
                break;
            case "3d_moon":
            case "stars":
                backgroundId = R.drawable.shape_sq_stars_map_help;
                break;
            case "winter":
                backgroundId = R.drawable.shape_draw_win_sq_winter;
                break;
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5":
                backgroundId = R.drawable.shape_sq_stars_map_help;
                break;
            default:
                backgroundId = R.drawable.shape_sq_stars_map_help;
                break;
        }
        ly.setBackgroundResource(backgroundId);

        BitmapFactory.Options bo = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource only fills outWidth and outHeight and
        // allocates no bitmap.
        bo.inJustDecodeBounds = true;
        BitmapFactory.decodeResource (getResources(), R.drawable.world_map4, bo);
        this.imageWidth = bo.outWidth;
        this.imageHeight = bo.outHeight;

        this.pathLoader = new EclipseMapDrawable(getContext(), 2019, 12, 26, "eclipse_path_install", true);
        // The first scroller runs when the map view handles its message queue, and the second runs
        // about 100 ms later through a new Handler on the current thread. Both receive this
        // dialog, so every field above must already be assigned.
        this.mapView.post(new EclipseMapScroller(this, 0));
        new Handler().postDelayed (new EclipseMapScroller(this, 1), 100);
        return v;
    }
}
