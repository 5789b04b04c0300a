/*
 * A compound picker for one latitude or longitude coordinate in degrees, minutes and seconds, with
 * a button that toggles the hemisphere. Three NumberPickers feed the current* fields through their
 * change listeners. Each change of degree, minute, second, axis or hemisphere ends in a call to
 * the registered LatLonChangedListener. isLatView sets the degree range and whether the button
 * reads north/south or east/west, while northEast picks one of the two. A listener must be in
 * place before any value setter runs, since the setters call it unconditionally.
 */
package com.selverel.android.moon_phase.dialogs;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.selverel.android.moon_phase.R;

import unnamed.GeoPickerSavedState;
import unnamed.LatLonChangedListener;
import unnamed.NoOpListener;
import unnamed.PickerFormatter;

public class GeoLatLonPicker extends FrameLayout {
    public final NumberPicker degreePicker;
    public final NumberPicker minutePicker;
    public final NumberPicker secondsPicker;
    public final Button addInfoButton;
    /**
     * Mirror of the picker values: the change listeners below copy user picks into them, and the
     * setters push them into the pickers.
     */
    public int currentDegree = 0;
    public int currentMinute = 0;
    public int currentSecond = 0;
    public LatLonChangedListener listener;
    /**
     * True for latitude, false for longitude; change it through setIsLatView so the degree range
     * and button text follow.
     */
    public Boolean isLatView = true;
    public final String northShort;
    public final String southShort;
    public final String eastShort;
    public final String westShort;
    public final String northLong;
    public final String southLong;
    public final String eastLong;
    public final String westLong;
    /**
     * True for north or east, false for south or west; for example 45°30'15" S is held as degree
     * 45, minute 30, second 15 and northEast false.
     */
    public boolean northEast;

    public String getNorthLongString() {
        return northLong;
    }

    public String getSouthLongString() {
        return southLong;
    }

    public String getEastLongString() {
        return eastLong;
    }

    public String getWestLongString() {
        return westLong;
    }

    public GeoLatLonPicker(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        LayoutInflater li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.geo_picker_widget, this, true);

        degreePicker = (NumberPicker) findViewById(R.id.degree);
        // Scrolling a picker stores the new value and notifies without going through the setters.
        degreePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                currentDegree = newVal;
                listener.
                        onLatLonChanged(GeoLatLonPicker.this);
            }

        });
        minutePicker = (NumberPicker) findViewById(R.id.minute);
        // Minutes and seconds span 0 to 59 on either axis; only the degree range depends on
        // isLatView.
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setFormatter(ZERO_PAD_FORMATTER);
        minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                currentMinute = newVal;
                listener.
                        onLatLonChanged(GeoLatLonPicker.this);
            }

        });
        secondsPicker = (NumberPicker) findViewById(R.id.seconds);
        secondsPicker.setMinValue(0);
        secondsPicker.setMaxValue(59);
        secondsPicker.setFormatter(ZERO_PAD_FORMATTER);
        secondsPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                currentSecond = newVal;
                listener.
                        onLatLonChanged(GeoLatLonPicker.this);
            }

        });
        addInfoButton = (Button) findViewById(R.id.addInfo);

        // The degree range is set before the first setValue so the initial value falls inside it.
        updateDegreeRange();
        // The shared no-op listener goes in before the setCurrent* calls, because each of them
        // invokes listener.onLatLonChanged and listener would otherwise still be null.
        setOnLatLonChangedListener(EMPTY_LISTENER);

        // The updateDisplay inside setCurrentDegree runs before the label strings below are
        // assigned, which is why the button text is set again once they are.
        setCurrentDegree(0);
        setCurrentMinute(0);
        setCurrentSecond(0);
        northEast = true;
        northShort = getContext().getString(R.string.north_short2);
        southShort = getContext().getString(R.string.south_short2);
        eastShort = getContext().getString(R.string.east_short2);
        westShort = getContext().getString(R.string.west_short2);

        northLong = getContext().getString(R.string.north_full);
        southLong = getContext().getString(R.string.south_full);
        eastLong = getContext().getString(R.string.east_full);
        westLong = getContext().getString(R.string.west_full);

        if (isLatView) {
            if (northEast) {
                addInfoButton.setText(northShort);
            } else {
                addInfoButton.setText(southShort);
            }
        } else {
            if (northEast) {
                addInfoButton.setText(eastShort);
            } else {
                addInfoButton.setText(westShort);
            }
        }

        // A tap flips the hemisphere and refreshes the label, which also notifies the listener.
        addInfoButton.setOnClickListener((View v) -> {
                    northEast = !northEast;
                    updateDisplay();
                }
        );

        // setEnabled is overridden to pass the state to the child widgets, so a picker inflated as
        // disabled disables them here too.
        if (!isEnabled()) {
            setEnabled(false);
        }

    }


    /**
     * Latitude degrees run 0 to 89, zero padded; longitude degrees run 0 to 179 with the formatter
     * removed. Minutes and seconds carry the rest of the value, so the largest latitude is
     * 89°59'59".
     */
    public void updateDegreeRange() {
        if (isLatView) {
            degreePicker.setMinValue(0);
            degreePicker.setMaxValue(89);
            degreePicker.setFormatter(ZERO_PAD_FORMATTER);
        } else {
            degreePicker.setMinValue(0);
            degreePicker.setMaxValue(179);
            degreePicker.setFormatter(null);
        }
    }

    /**
     * Unlike the minute and second setters, this goes through updateDisplay, which also refreshes
     * the hemisphere label before notifying.
     */
    public void setCurrentDegree(Integer currentDegree) {
        this.currentDegree = currentDegree;
        updateDisplay();
    }

    public Integer getCurrentDegree() {
        return currentDegree;
    }

    /**
     * Reads the picker itself rather than the currentDegree field.
     */
    public Integer getCurrentDisplayedDegree() {
        return degreePicker.getValue();
    }

    /**
     * NumberPicker.setValue does not fire the OnValueChangeListener, so the listener is called
     * here directly.
     */
    public void setCurrentMinute(Integer currentMinute) {
        this.currentMinute = currentMinute;
        minutePicker.setValue(this.currentMinute);
        listener.onLatLonChanged(this);
    }

    public Integer getCurrentMinute() {
        return currentMinute;
    }

    public void setCurrentSecond(Integer currentSecond) {
        this.currentSecond = currentSecond;
        secondsPicker.setValue(this.currentSecond);
        listener.onLatLonChanged(this);
    }

    public Integer getCurrentSeconds() {
        return currentSecond;
    }


    public static final PickerFormatter ZERO_PAD_FORMATTER = new PickerFormatter(0);

    /**
     * Sets the callback invoked when the picked value changes.
     */
    public void setOnLatLonChangedListener(LatLonChangedListener onLatLonChangedListener) {
        listener = onLatLonChangedListener;
    }


    public static final NoOpListener EMPTY_LISTENER = new NoOpListener(9);

    /**
     * Passes the enabled state to the three pickers and the hemisphere button.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        minutePicker.setEnabled(enabled);
        secondsPicker.setEnabled(enabled);
        degreePicker.setEnabled(enabled);
        addInfoButton.setEnabled(enabled);
    }

    /**
     * Aligns this compound view on the degree picker's baseline.
     */
    @Override
    public int getBaseline() {
        return degreePicker.getBaseline();
    }

    /**
     * Restores through the public setters so the pickers and label refresh; the listener is
     * notified several times, and setNorthEast skips its own notification when the saved
     * hemisphere matches the current one.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        GeoPickerSavedState ss = (GeoPickerSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setCurrentDegree(ss.degree);
        setCurrentMinute(ss.minute);
        setCurrentSecond(ss.second);
        setNorthEast(ss.northEast);
    }

    /**
     * Stores the three field values and the hemisphere; isLatView is not part of the saved state.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new GeoPickerSavedState(
                superState,
                currentDegree,
                currentMinute,
                currentSecond,
                northEast
        );
    }

    /**
     * Pushes only currentDegree into its picker, picks the label from the isLatView and northEast
     * pair, then notifies.
     */
    public void updateDisplay() {
        degreePicker.setValue(currentDegree);
        if (isLatView) {
            if (northEast) {
                addInfoButton.setText(northShort);
            } else {
                addInfoButton.setText(southShort);
            }
        } else {
            if (northEast) {
                addInfoButton.setText(eastShort);
            } else {
                addInfoButton.setText(westShort);
            }
        }
        notifyListener();

    }


    /**
     * Returns early when the axis is unchanged, so no notification is sent; otherwise the range is
     * updated before the value is pushed again.
     */
    public void setIsLatView(Boolean isLatView) {
        if (this.isLatView == isLatView)
            return;
        this.isLatView = isLatView;
        updateDegreeRange();
        updateDisplay();
    }

    public void setNorthEast(boolean northEast) {
        if (this.northEast == northEast) return;

        this.northEast = northEast;
        updateDisplay();
    }

    public void notifyListener() {
        listener.onLatLonChanged(this);
    }


}
