/*
 * Stores a new location fix in the owning dialog and refreshes its display. The dialog is shared
 * state: this listener writes its lastLocation, latitude and longitude. It then calls
 * showCoordinates and onLocationApplied, which run after the fields are set.
 */
package unnamed;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * One-shot listener: the first fix stops updates and fills the location dialog that asked.
 */
public final class LocationUpdateListener implements LocationListener {
    public final LocationDialogFragment owner;

    public LocationUpdateListener(LocationDialogFragment owner) {
        this.owner = owner;
    }

    @Override // android.location.LocationListener
    public final void onLocationChanged(Location location) {
        // Stopping first keeps later fixes from running this handler again.
        this.owner.stopUpdates();
        LocationDialogFragment locationDialog = this.owner;
        // Runs before lastLocation is replaced, so the dialog still holds the previous fix during
        // this call.
        LocationDialogFragment.onLocationFound(locationDialog);
        locationDialog.lastLocation = location;
        locationDialog.latitude = location.getLatitude();
        locationDialog.longitude = location.getLongitude();
        locationDialog.showCoordinates();
        locationDialog.onLocationApplied();
    }

    /**
     * Provider changes and status updates are ignored; only a location fix has an effect.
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
