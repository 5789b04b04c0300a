package unnamed;

import android.os.Handler;
import android.widget.TableRow;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.DonateConsumableActivity;
import com.selverel.android.moon_phase.activities.NodesActivity;
import com.selverel.android.moon_phase.activities.PerigeeApogeeActivity;
import com.selverel.android.moon_phase.activities.PlanetConjActivity;
import com.selverel.android.moon_phase.activities.PlanetRiseSetActivity;

/**
 * Posted scroll steps of the tool screens; kind picks the screen. Kind 0 shows the donation
 * screen's billing error. Kinds 3, 4 and 5 bring the row
 * of a 1-based month to the top of a month list; kind 16 scrolls the rise/set table to a day row;
 * kind 30 turns the 3-D sky (SolarSystemView, or the flat SkyView for RedrawTask) step by step to
 * an azimuth (and, with tilt, an altitude), re-posting itself on handler until it is there, and
 * then starts the selection marker.
 */
public final class ScrollRunnable implements Runnable {
    public final Object target;
    public final int kind;
    public final Object arg;
    public final int value;
    /** Kind 30: the target direction in degrees, the handler it re-posts on, and whether to tilt. */
    public double azimuth;
    public double altitude;
    public Handler handler;
    public boolean tilt;

    public ScrollRunnable(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
        this.value = 0;
    }

    public ScrollRunnable(int value, int kind, Object target) {
        this.target = target;
        this.kind = kind;
        this.arg = null;
        this.value = value;
    }

    public ScrollRunnable(SkyGlobeView view, double azimuth, double altitude, Handler handler, SkyGlobeView target, boolean tilt) {
        this.target = target != null ? target : view;
        this.kind = 30;
        this.arg = null;
        this.value = 0;
        this.azimuth = azimuth;
        this.altitude = altitude;
        this.handler = handler;
        this.tilt = tilt;
    }

    /** The signed difference a - b in degrees, between -180 and 180. */
    private static float angleDelta(float a, float b) {
        float d = (a - b) % 360.0f;
        if (d > 180.0f) d -= 360.0f;
        if (d < -180.0f) d += 360.0f;
        return d;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                // Donation screen: billing could not start or listed no products (value = response code).
                DonateConsumableActivity activity = (DonateConsumableActivity) target;
                activity.initErrorTextView.setText(activity.getString(R.string.err_billing_unavailable) + " (" + value + ")");
                activity.initErrorTextView.setVisibility(android.view.View.VISIBLE);
                break;
            }
            case 3:
                ((NodesActivity) target).listView.setSelection(value - 1);
                break;
            case 4:
                ((PerigeeApogeeActivity) target).listView.setSelection(value - 1);
                break;
            case 5:
                ((PlanetConjActivity) target).listView.setSelection(value - 1);
                break;
            case 16: {
                PlanetRiseSetActivity activity = (PlanetRiseSetActivity) target;
                TableRow row = (TableRow) arg;
                if (row != null) {
                    activity.scrollView.smoothScrollTo(0, row.getTop());
                }
                break;
            }
            case 30: {
                SkyGlobeView view = (SkyGlobeView) target;
                // A finger on the screen takes over; the turn stops.
                if (view.state == TouchState.DRAG || view.state == TouchState.ACTION_DOWN) {
                    break;
                }
                SceneRenderer renderer = view.renderer;
                // The scene faces azimuth A when turned by A + 180 about y, and altitude h when
                // tilted by -h about x; the expanded view's origin sits at its bottom edge, so it
                // tilts by its half view angle more to bring h to mid-height.
                float lift = view instanceof SolarSystemView ? (float) Math.toDegrees(((SolarSystemView) view).getVertViewAngle()) : 0.0f;
                float dy = angleDelta(AngleUtil.normalizeAngle((float) (azimuth + 180.0)), renderer.rotationY);
                float dx = tilt ? angleDelta(AngleUtil.normalizeAngle(lift - (float) altitude), renderer.rotationX) : 0.0f;
                // A fifth of the remaining way per frame, the last two degrees at once.
                renderer.rotationY = AngleUtil.normalizeAngle(renderer.rotationY + (Math.abs(dy) <= 2.0f ? dy : dy * 0.2f));
                renderer.rotationX = AngleUtil.normalizeAngle(renderer.rotationX + (Math.abs(dx) <= 2.0f ? dx : dx * 0.2f));
                view.requestRender();
                if (Math.abs(dy) > 2.0f || Math.abs(dx) > 2.0f) {
                    handler.postDelayed(this, 16L);
                } else {
                    view.issTrail.scheduleRender(view, true);
                }
                break;
            }
            default:
                break;
        }
    }
}
