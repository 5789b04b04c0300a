package unnamed;

import com.selverel.android.moon_phase.dialogs.GeoLatLonPicker;

/**
 * Told by GeoLatLonPicker whenever its degree, minute, second or hemisphere changes.
 */
public interface LatLonChangedListener {
    void onLatLonChanged(GeoLatLonPicker view);
}
