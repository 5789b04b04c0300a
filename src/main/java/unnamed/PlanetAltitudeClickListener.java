/*
 * Click handler shared by two dialogs of the planet altitude screen, selected by mode. Mode 0 is a
 * year list: the tapped index picks the year, resets the zoom and redraws the diagram. Any other
 * mode is a location menu: use the current location, pick on a Google map, clear recent locations,
 * or enter coordinates in a degree-minute-second picker. The dialog is cancelled after every
 * choice, including indices the switch does not handle.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.common.GoogleApiAvailability;

import com.selverel.android.moon_phase.activities.LocationGoogleMapActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetAltitudeActivity;

public final class PlanetAltitudeClickListener implements DialogInterface.OnClickListener {

    public final PlanetAltitudeActivity activity;
    public final int mode;

    public PlanetAltitudeClickListener(PlanetAltitudeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (mode == 0) {
            // The list index maps to a year offset from 1900, so index 0 is 1900 and index 124 is
            // 2024.
            activity.selectedYear = which + 1900;
            activity.zoomX = 1.0f;
            activity.zoomY = 1.0f;
            // Zoom and diagram state are reset before the redraw, so the new year starts unzoomed.
            activity.diagram.reset();
            activity.updateDiagram(false);
            dialog.cancel();
            return;
        }

        int defaultMode = PlanetAltitudeActivity.DEFAULT_MODE;
        PlanetAltitudeActivity act = activity;
        switch (which) {
            case 0:                 // current location
                act.setLocation(MoonTimeUtil.latitude, MoonTimeUtil.locationName);
                act.zoomX = 1.0f;
                act.zoomY = 1.0f;
                act.diagram.reset();
                act.updateDiagram(false);
                break;

            case 1:                 // google map
                GoogleApiAvailability playServices = GoogleApiAvailability.getInstance();
                int serviceStatus = playServices.isGooglePlayServicesAvailable(act, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
                // Status 0 is ConnectionResult.SUCCESS, and only then is the map activity opened;
                // its result comes back with request code 1.
                if (serviceStatus == 0) {
                    Intent intent = new Intent(act, LocationGoogleMapActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    act.startActivityForResult(intent, 1, null);
                } else if (playServices.isUserResolvableError(serviceStatus)) {
                    Dialog errorDialog = playServices.getErrorDialog(act, serviceStatus, 0, null);
                    if (errorDialog != null)
                        errorDialog.show();
                } else {
                    int versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
                    Toast.makeText(act, playServices.getErrorString(serviceStatus), Toast.LENGTH_LONG).show();
                }
                break;

            case 2:                 // clean recent locations
                new LocationCleanDialog(act)
                        .show(act.getSupportFragmentManager(), "CleanRecentLocationsDialog");
                break;

            case 3:                 // enter coordinates
                double lat = DisplayUtils.roundToUnit(act.latitude, 2);

                // Splits the rounded latitude into whole degrees, minutes and seconds by
                // truncation; 51.5 gives 51°, 30', 0".
                double absLat = Math.abs(lat);
                int d = (int) absLat;
                double frac = (absLat - d) * 60.0;
                int m = (int) frac;
                int s = (int) ((frac - m) * 60.0);
                // A negative sign goes on the first nonzero part, so a value like -0.5 keeps its
                // sign as 0°, -30', 0".
                if (lat < 0) {
                    if (d != 0) d *= -1;
                    else if (m != 0) m *= -1;
                    else s *= -1;
                }
                // The picker gets magnitudes only, and the hemisphere is passed separately through
                // mStartNorth.
                absLat = Math.abs(d);
                double absM = Math.abs(m);
                double absS = Math.abs(s);

                // Only a positive latitude starts on north, so a latitude of exactly 0 starts on
                // south.
                boolean mStartNorth = act.latitude > 0;

                // The ALTITUDE_LATITUDE listener receives the value picked in the coordinate
                // dialog for this activity.
                TimeSetListener coordinateListener = new TimeSetListener(TimeSetListener.ALTITUDE_LATITUDE, act);

                new PickerDialog(act, coordinateListener, (int) absLat, (int) absM, (int) absS, true, mStartNorth).show();
                break;
        }
        dialog.cancel();
    }
}
