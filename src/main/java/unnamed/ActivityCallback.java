package unnamed;

import android.os.Bundle;

import androidx.fragment.app.FragmentResultListener;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.selverel.android.moon_phase.activities.EventActivity;
import com.selverel.android.moon_phase.activities.LocationGoogleMapActivity;

/**
 * Callbacks of two screens, picked by kind: 10 is the event list's "requestKey" result (the event
 * kinds shown were changed: the list is computed again), 12 the long press on the location map
 * (the marker moves there).
 */
public final class ActivityCallback implements FragmentResultListener, GoogleMap.OnMapClickListener {
    public final int kind;
    public final Object target;

    public ActivityCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle result) {
        if (kind == 10 && result.getBoolean("positiveClick", false)) {
            EventActivity activity = (EventActivity) target;
            activity.eventList.clear();
            activity.eventAdapter.notifyDataSetChanged();
            activity.updateEventList(true);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if (kind == 12) {
            ((LocationGoogleMapActivity) target).placeMarker(latLng);
        }
    }
}
