/*
 * Latitude/longitude change listener whose callback does nothing; it only keeps the kind it is
 * constructed with.
 */
package unnamed;

import com.selverel.android.moon_phase.dialogs.GeoLatLonPicker;

/**
 * GeoLatLonPicker's default listener: ignores every change.
 */
public final class NoOpListener implements LatLonChangedListener {
    public final int kind;

    public NoOpListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onLatLonChanged(GeoLatLonPicker view) {
    }
}
