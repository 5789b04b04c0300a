/*
 * Shows a dialog around one of two custom pickers chosen by constructor: kind 1 wraps a
 * TimePickerSec for hour, minute and second, and kind 0 wraps a GeoLatLonPicker for degree,
 * minute, second and hemisphere. Each constructor seeds the picker, registers this dialog as its
 * change listener and sets the title, so later picker changes reach updateTitle through
 * onTimePicked or onLatLonChanged. The confirm button calls onClick, which hands the picker's
 * values to the callback matching the kind. Picker values go into the saved Bundle and are written
 * back on restore, after which the title is rebuilt.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.dialogs.GeoLatLonPicker;
import com.selverel.android.moon_phase.dialogs.TimePickerSec;

import java.util.Locale;

public final class PickerDialog extends AlertDialog implements LatLonChangedListener, DialogInterface.OnClickListener, PreferenceHandler {
    /**
     * Holds a TimeSetCallback for kind 1 or a GeoSetCallback for kind 0; onClick casts it back by
     * kind, so it must match the constructor used. Null is allowed and makes the confirm button
     * report nothing.
     */
    public final Object callback;
    /**
     * The inflated picker view, a TimePickerSec or a GeoLatLonPicker; every method casts it
     * according to kind.
     */
    public final FrameLayout picker;
    // is24Hour for the time picker, isLat for the geo picker
    public final boolean flag;
    // 0 is the geo picker, 1 the time picker
    public final int kind;

    public PickerDialog(Context context, TimeSetCallback callback, int hour, int minute, int second, boolean is24Hour) {
        // The dialog's own context is themed by AppSettings.backgroundName, while the button
        // labels and the layout inflater use the caller's context.
        super(ThemeUtils.getThemedContext(context, AppSettings.backgroundName), 0);
        this.kind = 1;
        super.requestWindowFeature(1);
        this.callback = callback;
        this.flag = is24Hour;
        // Only the button set with -1 gets this dialog as its listener; the -2 button has a null
        // listener, so it never reaches the callback.
        super.setButton(-1, context.getString(17039370), this);
        super.setButton(-2, this.getContext().getString(17039360), (DialogInterface.OnClickListener)null);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService("layout_inflater");
        View view = layoutInflater.inflate(R.layout.time_picker_dialog, null);
        super.setView(view);
        // The cast requires the time layout to hold a TimePickerSec with id timePicker. The
        // setters below run before this dialog is attached as listener, so they do not pass
        // through onTimePicked.
        this.picker = (TimePickerSec)view.findViewById(R.id.timePicker);
        ((TimePickerSec)this.picker).setCurrentHour(hour);
        ((TimePickerSec)this.picker).setCurrentMinute(minute);
        ((TimePickerSec)this.picker).setCurrentSecond(second);
        ((TimePickerSec)this.picker).setIs24HourView(is24Hour);
        ((TimePickerSec)this.picker).setOnTimeChangedListener(this);
        // The title starts from the picker's initial values and then follows onTimePicked. It
        // shows the displayed hour, while onClick reports getCurrentHour.
        this.updateTitle(((TimePickerSec)this.picker).getCurrentDisplayedHour(), ((TimePickerSec)this.picker).getCurrentMinute(), ((TimePickerSec)this.picker).getCurrentSeconds(), is24Hour, ((TimePickerSec)this.picker).isAm);
    }

    public PickerDialog(Context context, GeoSetCallback callback, int degree, int minute, int second, boolean isLat, boolean northEast) {
        super(ThemeUtils.getThemedContext(context, AppSettings.backgroundName), 0);
        this.kind = 0;
        super.requestWindowFeature(1);
        this.callback = callback;
        this.flag = isLat;
        super.setButton(-1, context.getString(17039370), this);
        super.setButton(-2, (CharSequence)context.getString(17039360), (DialogInterface.OnClickListener)null);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService("layout_inflater");
        View view = layoutInflater.inflate(R.layout.geo_picker_dialog, null);
        super.setView(view);
        // Same pattern as the time constructor: degree, minute, second, latitude view and
        // hemisphere are seeded before the listener is set, then the title is built once from the
        // picker's displayed degree.
        this.picker = (GeoLatLonPicker)view.findViewById(R.id.geoLatLonPicker);
        ((GeoLatLonPicker)this.picker).setCurrentDegree(degree);
        ((GeoLatLonPicker)this.picker).setCurrentMinute(minute);
        ((GeoLatLonPicker)this.picker).setCurrentSecond(second);
        ((GeoLatLonPicker)this.picker).setIsLatView(isLat);
        ((GeoLatLonPicker)this.picker).setNorthEast(northEast);
        ((GeoLatLonPicker)this.picker).setOnLatLonChangedListener(this);
        this.updateTitle(((GeoLatLonPicker)this.picker).getCurrentDisplayedDegree(), ((GeoLatLonPicker)this.picker).getCurrentMinute(), ((GeoLatLonPicker)this.picker).getCurrentSeconds(), isLat, ((GeoLatLonPicker)this.picker).northEast);
    }

    /**
     * Builds the title from three numbers and two flags whose meaning depends on kind. For kind 0
     * they are degree, minute, second, latitude-or-longitude and north/east; for kind 1 they are
     * hour, minute, second, 24-hour and AM.
     */
    public final void updateTitle(int num1, int num2, int num3, boolean isLat, boolean northEast) {
        switch (this.kind) {
            case 0: {
                GeoLatLonPicker geoLatLonPicker = (GeoLatLonPicker)this.picker;
                String latLonStr, dirStr, numStr;
                if (!isLat) {
                    latLonStr = this.getContext().getString(R.string.longitude2);
                    // Longitude degrees are padded to three characters and latitude degrees to
                    // two. Example: latitude 5, 7, 3 with north set gives the latitude label, then
                    // " 5°07'03'' " and the north string.
                    numStr = String.format(Locale.US, "%3d", num1);
                    if (northEast)
                        dirStr = geoLatLonPicker.getEastLongString();
                    else
                        dirStr = geoLatLonPicker.getWestLongString();
                } else {
                    latLonStr = this.getContext().getString(R.string.latitude2);
                    numStr = String.format(Locale.US, "%2d", num1);
                    if (northEast)
                        dirStr = geoLatLonPicker.getNorthLongString();
                    else
                        dirStr = geoLatLonPicker.getSouthLongString();
                }
                String title = latLonStr + " " + numStr + "\u00b0" + String.format(Locale.US, "%02d", num2) + "\'" + String.format(Locale.US, "%02d", num3) + "\'\' " + dirStr;
                super.setTitle(title);
                break;
            }
            default: {
                // In kind 1, isLat carries is24Hour and northEast carries isAm. A 24-hour title
                // zero-pads the hour and has no suffix, so 7, 5, 9 gives "07:05:09 " with a
                // trailing space. A 12-hour title pads with a space and appends the AM or PM
                // string, as in " 7:05:09 " followed by AM.
                String hourStr = String.format(Locale.US, "%02d", num1);
                String dirStr = "";
                if (!isLat) {
                    hourStr = String.format(Locale.US, "%2d", num1);
                    TimePickerSec timePickerSec = (TimePickerSec)this.picker;
                    if (northEast)
                        dirStr = timePickerSec.getAmString();
                    else
                        dirStr = timePickerSec.getPmString();
                }
                String title = hourStr + ":" + String.format(Locale.US, "%02d", num2) + ":" + String.format(Locale.US, "%02d", num3) + " " + dirStr;
                super.setTitle(title);
                break;
            }
        }
    }

    @Override
    public void onLatLonChanged(GeoLatLonPicker view) {
        // Passes this.flag, the value given at construction, rather than reading the view's
        // latitude setting; the hemisphere comes from the view.
        this.updateTitle(view.getCurrentDisplayedDegree(), view.getCurrentMinute(), view.getCurrentSeconds(), this.flag, view.northEast);
    }

    @Override
    public void onTimePicked(TimePickerSec timePicker) {
        // The 24-hour flag comes from construction and the AM flag from the picker, mirroring
        // onLatLonChanged.
        this.updateTitle(timePicker.getCurrentDisplayedHour(), timePicker.getCurrentMinute(), timePicker.getCurrentSeconds(), this.flag, timePicker.isAm);
    }

    @Override
    public final void onClick(DialogInterface dialog, int button) {
        // Reports the current picker values to the callback matching the kind. A null callback
        // makes the click do nothing here. The geo callback also receives the hemisphere flag,
        // while the time callback gets only hour, minute and seconds.
        switch (this.kind) {
            case 0: {
                GeoLatLonPicker geoLatLonPicker = (GeoLatLonPicker)this.picker;
                final GeoSetCallback callback = (GeoSetCallback)this.callback;
                if (callback != null) {
                    geoLatLonPicker.clearFocus();
                    callback.onGeoSet(geoLatLonPicker.getCurrentDegree(), geoLatLonPicker.getCurrentMinute(), geoLatLonPicker.getCurrentSeconds(), geoLatLonPicker.northEast);
                }
                break;
            }
            default: {
                TimePickerSec timePicker = (TimePickerSec)this.picker;
                final TimeSetCallback callback = (TimeSetCallback)this.callback;
                if (callback != null) {
                    timePicker.clearFocus();
                    callback.onTimeSet(timePicker.getCurrentHour(), timePicker.getCurrentMinute(), timePicker.getCurrentSeconds());
                }
                break;
            }
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        // Keys read here must match those written in onSaveInstanceState: degree, minute, seconds
        // and isLat for kind 0, and hour, minute, seconds and is24hour for kind 1. Missing keys
        // read as 0 or false from the Bundle.
        switch (this.kind) {
            case 0: {
                super.onRestoreInstanceState(savedInstanceState);
                final int degree = savedInstanceState.getInt("degree");
                final int minute = savedInstanceState.getInt("minute");
                final int second = savedInstanceState.getInt("seconds");
                GeoLatLonPicker geoLatLonPicker = (GeoLatLonPicker)this.picker;
                geoLatLonPicker.setCurrentDegree(degree);
                geoLatLonPicker.setCurrentMinute(minute);
                geoLatLonPicker.setCurrentSecond(second);
                final boolean isLat = savedInstanceState.getBoolean("isLat");
                geoLatLonPicker.setIsLatView(isLat);
                // The listener is set again and the title rebuilt, because the restored values
                // were written directly on the picker.
                geoLatLonPicker.setOnLatLonChangedListener(this);
                // The hemisphere is not in the Bundle, so the title uses whatever northEast the
                // picker currently holds.
                this.updateTitle(geoLatLonPicker.getCurrentDisplayedDegree(), geoLatLonPicker.getCurrentMinute(), geoLatLonPicker.getCurrentSeconds(), this.flag, geoLatLonPicker.northEast);
                break;
            }
            default: {
                super.onRestoreInstanceState(savedInstanceState);
                final int hour = savedInstanceState.getInt("hour");
                final int minute = savedInstanceState.getInt("minute");
                final int sec = savedInstanceState.getInt("seconds");
                TimePickerSec timePicker = (TimePickerSec)this.picker;
                timePicker.setCurrentHour(hour);
                timePicker.setCurrentMinute(minute);
                timePicker.setCurrentSecond(sec);
                final boolean is24Hour = savedInstanceState.getBoolean("is24hour");
                timePicker.setIs24HourView(is24Hour);
                timePicker.setOnTimeChangedListener(this);
                this.updateTitle(timePicker.getCurrentDisplayedHour(), timePicker.getCurrentMinute(), timePicker.getCurrentSeconds(), this.flag, timePicker.isAm);
                break;
            }
        }
    }

    @Override
    public final Bundle onSaveInstanceState() {
        switch (this.kind) {
            case 0: {
                // Adds the picker fields on top of the dialog's own saved state; restore reads
                // them back under the same keys.
                Bundle state = super.onSaveInstanceState();
                GeoLatLonPicker geoLatLonPicker = (GeoLatLonPicker)this.picker;
                state.putInt("degree", geoLatLonPicker.getCurrentDegree());
                state.putInt("minute", geoLatLonPicker.getCurrentMinute());
                state.putInt("seconds", geoLatLonPicker.getCurrentSeconds());
                state.putBoolean("isLat", geoLatLonPicker.isLatView);
                return state;
            }
            default: {
                Bundle state = super.onSaveInstanceState();
                TimePickerSec timePicker = (TimePickerSec)this.picker;
                // Saves getCurrentHour, the value onClick reports, not the displayed hour used for
                // the title.
                state.putInt("hour", timePicker.getCurrentHour());
                state.putInt("minute", timePicker.getCurrentMinute());
                state.putInt("seconds", timePicker.getCurrentSeconds());
                state.putBoolean("is24hour", timePicker.is24HourView);
                return state;
            }
        }
    }
}
