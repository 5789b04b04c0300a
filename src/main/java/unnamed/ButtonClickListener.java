package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.LocationGoogleMapActivity;

/**
 * Buttons of the map location picker: kind 0 confirms the marked point (returned to the caller
 * as the extras "Lat" and "Lon" with RESULT_OK), kind 1 searches the typed place name.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final LocationGoogleMapActivity activity;
    public final int kind;

    public ButtonClickListener(LocationGoogleMapActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            if (activity.selectedMarker == null) {
                Toast.makeText(activity, R.string.err_location_not_found, Toast.LENGTH_SHORT).show();
                return;
            }
            LatLng position = activity.selectedMarker.getPosition();
            Intent result = new Intent();
            result.putExtra("Lat", position.latitude);
            result.putExtra("Lon", position.longitude);
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
        } else {
            search(activity);
        }
    }

    /** Looks the typed name up on the picker's worker thread (ActionRunnable kind 11). */
    public static void search(LocationGoogleMapActivity activity) {
        String query = activity.searchField.getText().toString().trim();
        if (query.isEmpty())
            return;
        activity.executor.execute(new ActionRunnable(activity, 11, query));
    }
}
