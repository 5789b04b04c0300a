/*
 * Handles clicks for four single-choice dialogs on PlanetRiseSetAzActivity, with kind picking the
 * dialog: rise or set, month, year, or a location menu. which is the index of the clicked row.
 * Each branch writes the choice into the activity, refreshes its labels or diagram as needed, and
 * finally cancels the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.GoogleApiAvailability;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.LocationGoogleMapActivity;
import com.selverel.android.moon_phase.activities.diagrams.PlanetRiseSetAzActivity;

import j$.util.Objects;

public final class PlanetRiseSetAzDialogListener implements DialogInterface.OnClickListener {

    /**
     * 0 is the rise/set dialog, 1 the month, 2 the year, and any other value the location menu.
     */
    public final int kind;

    public final PlanetRiseSetAzActivity activity;

    public PlanetRiseSetAzDialogListener(PlanetRiseSetAzActivity owner, int kind) {
        this.kind = kind;
        this.activity = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int kind = this.kind;
        PlanetRiseSetAzActivity owner = this.activity;
        switch (kind) {
            case 0:
                // Row 0 means rise and any other row means set, but only rows 0 and 1 go on to
                // redraw.
                owner.isRiseMode = which == 0;
                owner.riseSetText.setText(owner.isRiseMode ? R.string.rise3 : R.string.set3);
                // Both rows set the frames from the mode, reset zoom and date, and then draw. Row
                // 0 draws into riseImage and row 1 into setImage; diagramMode 1 chooses the Rise
                // fields and any other mode the Set fields.
                if (which == 0) {
                    owner.riseFrameLayout.setVisibility(owner.isRiseMode ? View.VISIBLE : View.GONE);
                    owner.setFrameLayout.setVisibility(owner.isRiseMode ? View.GONE : View.VISIBLE);
                    owner.resetDiagramZoom();
                    owner.updateDiagramDate(owner.selectedYear, owner.selectedMonth);
                    if (owner.diagramMode == 1) {
                        owner.drawDiagram(owner.diagramRiseFirst, owner.riseImage);
                    } else {
                        owner.drawDiagram(owner.diagramSetFirst, owner.riseImage);
                    }
                } else if (which == 1) {
                    owner.riseFrameLayout.setVisibility(owner.isRiseMode ? View.VISIBLE : View.GONE);
                    owner.setFrameLayout.setVisibility(owner.isRiseMode ? View.GONE : View.VISIBLE);
                    owner.resetDiagramZoom();
                    owner.updateDiagramDate(owner.selectedYear, owner.selectedMonth);
                    if (owner.diagramMode == 1) {
                        owner.drawDiagram(owner.diagramRiseSecond, owner.setImage);
                    } else {
                        owner.drawDiagram(owner.diagramSetSecond, owner.setImage);
                    }
                }
                dialogInterface.cancel();
                return;
            case 1:
                // Rows are zero-based while months are one-based, so row 0 becomes month 1 and row
                // 11 becomes month 12.
                owner.selectedMonth = which + 1;
                AppUtils2.setMonthYearLabels(owner.selectedMonth, owner.selectedYear, owner.dateLabel, owner.yearLabel);
                owner.resetDiagramZoom();
                owner.updateDiagramDate(owner.selectedYear, owner.selectedMonth);
                owner.refreshPlanetData(true);
                dialogInterface.cancel();
                return;
            case 2:
                // The year list starts at 1900, so row n becomes year 1900 + n. The labels, zoom,
                // date and planet data are then refreshed as for a month change.
                owner.selectedYear = which + 1900;
                AppUtils2.setMonthYearLabels(owner.selectedMonth, owner.selectedYear, owner.dateLabel, owner.yearLabel);
                owner.resetDiagramZoom();
                owner.updateDiagramDate(owner.selectedYear, owner.selectedMonth);
                owner.refreshPlanetData(true);
                dialogInterface.cancel();
                return;
            default:
                // Location menu: row 0 takes the latitude from MoonTimeUtil, row 1 opens the map
                // location screen, row 2 the recent-locations cleaner, and row 3 a
                // degree-minute-second editor.
                if (which == 0) {
                    owner.setLatitude(MoonTimeUtil.latitude);
                    owner.refreshPlanetData(true);
                } else if (which == 1) {
                    GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
                    int status = availability.isGooglePlayServicesAvailable(owner, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
                    // Status 0 means Play services are usable, so the map screen starts with
                    // request code 1. A user-resolvable status shows the library's error dialog,
                    // and any other status shows a toast with the error text.
                    if (status == 0) {
                        Intent intent = new Intent(owner, LocationGoogleMapActivity.class);
                        intent.setFlags(536870912);
                        owner.startActivityForResult(intent, 1, null);
                    } else if (availability.isUserResolvableError(status)) {
                        Objects.requireNonNull(availability.getErrorDialog(owner, status, 0, null)).show();
                    } else {
                        Toast.makeText(owner, availability.getErrorString(status), 1).show();
                    }
                } else if (which == 2) {
                    new LocationCleanDialog(owner).show(owner.getSupportFragmentManager(), "CleanRecentLocationsDialog");
                } else if (which == 3) {
                    // Split the latitude into degrees, minutes and seconds; the sign goes on the first non-zero part
                    double roundToUnit = DisplayUtils.roundToUnit(owner.latitude, 2);
                    double abs = Math.abs(roundToUnit);
                    // Example: if roundToUnit returns 51.25, this gives floor 51, minutesExact
                    // 15.0, minutes 15 and seconds 0. For -0.5 it gives 0, 30 and 0, and because
                    // the degree part is 0, minutes becomes -30.
                    int floor = (int) Math.floor(abs);
                    double minutesExact = (abs - ((double) floor)) * 60.0d;
                    int minutes = (int) minutesExact;
                    double secondsExact = (minutesExact - ((double) minutes)) * 60.0d;
                    // Seconds are truncated toward zero, not rounded.
                    double seconds = (double) ((int) secondsExact);
                    if (roundToUnit < 0.0d) {
                        if (floor != 0) {
                            floor *= -1;
                        } else if (minutes != 0) {
                            minutes *= -1;
                        } else {
                            seconds = seconds * -1.0d;
                        }
                    }
                    // The picker receives each part through Math.abs. The hemisphere is passed
                    // separately as the last argument, which is true only when latitude is above
                    // 0.
                    PickerDialog timePickerDialog = new PickerDialog(owner, new TimeSetListener(22, owner), Math.abs(floor), Math.abs(minutes), Math.abs((int) seconds), true, owner.latitude > 0.0d);
                    timePickerDialog.show();
                }
                dialogInterface.cancel();
                return;
        }
    }
}
