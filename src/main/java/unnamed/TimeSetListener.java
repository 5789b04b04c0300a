package unnamed;

import com.selverel.android.moon_phase.activities.diagrams.DayLengthActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetAltitudeActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetRiseSetAzActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetVisibilityActivity;

/**
 * A callback that acts on its target according to kind (case 14: MoonRenderer's host, whose target is
 * the MoonGlFragment showing the renderer; case 22: the latitude picker of PlanetRiseSetAzActivity;
 * case 23: the time picker of PlanetVisibilityActivity; case 13: LunarDaysActivity's time picker; case 6: DayLengthActivity's latitude picker).
 */
public final class TimeSetListener implements Callback, GeoSetCallback, TimeSetCallback {
    /** PlanetAltitudeActivity's latitude picker (GeoSetCallback). */
    public static final int ALTITUDE_LATITUDE = 25;
    /** PlanetAltitudeActivity's time picker (TimeSetCallback). */
    public static final int ALTITUDE_TIME = 26;

    public final int kind;
    public final Object target;

    public TimeSetListener(PlanetAltitudeActivity activity) {
        this(ALTITUDE_TIME, activity);
    }

    public TimeSetListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object value) {
        switch (kind) {
            case 14: {
                // Draws the Moon globe again once the renderer has new data.
                MoonGlFragment fragment = (MoonGlFragment) target;
                if (fragment.glSupported) {
                    fragment.glView.requestRender();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onGeoSet(int degree, int minute, int second, boolean northEast) {
        double latitude = (northEast ? 1 : -1) * (Math.abs(degree) + Math.abs(minute) / 60.0 + Math.abs(second) / 3600.0);
        switch (kind) {
            case 6: {
                // DayLengthActivity's latitude picker.
                DayLengthActivity activity = (DayLengthActivity) target;
                activity.setLocation(latitude, "");
                activity.updateDiagram();
                break;
            }
            case 22: {
                // The picked latitude (north positive) becomes the chart's latitude.
                PlanetRiseSetAzActivity activity = (PlanetRiseSetAzActivity) target;
                activity.setLatitude(latitude);
                activity.refreshPlanetData(true);
                break;
            }
            case ALTITUDE_LATITUDE: {
                PlanetAltitudeActivity activity = (PlanetAltitudeActivity) target;
                activity.setLocation(latitude, "");
                activity.zoomX = 1f;
                activity.zoomY = 1f;
                activity.diagram.resetZoom();
                activity.updateDiagram(false);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onTimeSet(int hour, int minute, int second) {
        if (kind == 13) {
            // LunarDaysActivity: the picked clock time of the shown day; the offset follows it.
            com.selverel.android.moon_phase.activities.LunarDaysActivity activity =
                    (com.selverel.android.moon_phase.activities.LunarDaysActivity) target;
            activity.realTimeDiff += MathUtils.setClockTime(activity.nowLocal, hour, minute, second);
            activity.updateMoonView(activity.nowLocal, false);
            activity.refreshDisplay();
        } else if (kind == 23) {
            // PlanetVisibilityActivity: the picked clock time of the shown day.
            PlanetVisibilityActivity activity = (PlanetVisibilityActivity) target;
            activity.realTimeDiff += MathUtils.setClockTime(activity.localTime, hour, minute, second);
            activity.updateDiagram(false);
        } else if (kind == ALTITUDE_TIME) {
            // The picked clock time of the shown day; the offset from the clock follows it.
            PlanetAltitudeActivity activity = (PlanetAltitudeActivity) target;
            activity.realTimeDiff += MathUtils.setClockTime(activity.localTime, hour, minute, second);
            activity.zoomX = 1f;
            activity.zoomY = 1f;
            activity.diagram.resetZoom();
            activity.updateDiagram(false);
        }
    }
}
