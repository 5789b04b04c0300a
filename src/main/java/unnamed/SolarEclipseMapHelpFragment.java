/*
 * Dialog that shows help for the solar eclipse map. onCreate reads the maximum image view height
 * from the arguments. onCreateView inflates the layout, picks a background shape, measures the
 * world map image and builds an eclipse path helper. It then schedules two runnables that receive
 * this fragment: one posted to the image view and one delayed by 100 ms. The public fields are
 * filled before either runnable is scheduled.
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

public class SolarEclipseMapHelpFragment extends AppDialogFragment {
    public EclipseMapDrawable eclipsePathHelper;
    public ImageView mapImageView;
    public HorizontalScrollView mapScrollView;
    public int imageWidth;
    public int imageHeight;
    public int maxImageViewHeight;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = mArguments;
        // Bundle.getInt yields 0 when the key is absent; mArguments must be non-null here.
        maxImageViewHeight = args.getInt("maxImageViewHeight");
        setStyle(1, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v;
        v = inflater.inflate(R.layout.dialog_solar_eclipse_map_help, container, false);

        mapImageView = (ImageView) v.findViewById(R.id.ivMap);
        mapScrollView = v.findViewById(R.id.svScrollView);
        LinearLayout mLinearLayout = (LinearLayout) v.findViewById(R.id.loWithShape);
        int res_id;
        // Only "winter" picks a different shape; every other name, default included, uses the
        // stars shape. A null name throws NullPointerException.
        switch (AppUtils.backgroundName) {
            case "transparent1":
            case "transparent2":
            case "transparent3":
            case "transparent4":
            case "transparent5":
                res_id = R.drawable.shape_sq_stars_map_help;
                break;
            case "stars":
                res_id = R.drawable.shape_sq_stars_map_help;
                break;
            case "evening":
                res_id = R.drawable.shape_sq_stars_map_help;
                break;
            case "winter":
                res_id = R.drawable.shape_draw_win_sq_winter;
                break;
            case "3d_moon":
                res_id = R.drawable.shape_sq_stars_map_help;
                break;
            default:
                res_id = R.drawable.shape_sq_stars_map_help;
        }
        mLinearLayout.setBackgroundResource(res_id);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource returns no bitmap and only fills outWidth
        // and outHeight, so the map's size is known without allocating its pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.world_map4, options);
        imageWidth = options.outWidth;
        imageHeight = options.outHeight;

        eclipsePathHelper = new EclipseMapDrawable(getContext(), 2019, 12, 26, "eclipse_path_install", true);
        mapImageView.post(new SolarEclipseMapHelpRunnable(this, 0));
        // new Handler() binds to the looper of the current thread, the one running onCreateView.
        new Handler().postDelayed(new SolarEclipseMapHelpRunnable(this, 1), 100);
        return v;
    }
}
