package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * One-shot listener: the first fix stops updates and fills the LocationDialog held by holder.
 */
public final class LocationUpdateListener implements LocationListener {
    public final LocationUpdater owner;
    public final OutputStreamWriter2 holder;

    public LocationUpdateListener(LocationUpdater owner, OutputStreamWriter2 holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override // android.location.LocationListener
    public final void onLocationChanged(Location location) {
        // Updates are stopped before the dialog is touched, so later fixes are not requested.
        this.owner.stopUpdates();
        // holder.target must be a LocationDialog, or the cast throws ClassCastException.
        LocationDialog locationDialog = (LocationDialog) this.holder.target;
        LocationDialog.onLocationFound(locationDialog);
        locationDialog.currentLocation = location;
        locationDialog.latitude = location.getLatitude();
        locationDialog.longitude = location.getLongitude();
        locationDialog.refreshLocationViews();
        locationDialog.updateControls();
    }

    /**
     * Provider and status changes are ignored.
     */
    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
