/*
 * Lets the user pick an hour, minute and second with three NumberPickers and an AM/PM button, in
 * 24-hour or 12-hour mode. The constructor fills hour from Calendar.HOUR_OF_DAY, so it is held on
 * the 0–23 scale. The setters store a value, push it to its picker and then call the time-changed
 * listener. updateHourRange sets the hour picker's range and the button's visibility from
 * is24HourView and must run before an hour is shown. A listener must exist before any setter runs,
 * so the constructor installs NO_OP_LISTENER before loading the current time.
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

import java.util.Calendar;

import unnamed.CrashlyticsHandler;
import unnamed.DispatchClickListener;
import unnamed.PreferenceHandler;
import unnamed.SavedState3;
import unnamed.ValueChangeListener;
import unnamed.ZeroPaddingFormatter;

/**
 * Class that handles time selection. It supports 24 hour mode or AM/PM
 *
 */
public class TimePickerSec extends FrameLayout {

  public static final CrashlyticsHandler NO_OP_LISTENER = new CrashlyticsHandler(27);
  /**
   * Shared formatter for the minute and second pickers, and for the hour picker in 24-hour mode.
   */
  public static final ZeroPaddingFormatter ZERO_PAD_FORMATTER = new ZeroPaddingFormatter(1);

  // state
  public int hour = 0;

  public int minute = 0;

  public int second = 0;

  /**
   * Derived from hour: true for 0–11, false for 12–23.
   */
  public boolean isAm;

  // ui components
  public final NumberPicker hourPicker;
  public final NumberPicker minutePicker;
  public final NumberPicker secondPicker;
  public final Button amPmButton;

  public final String amString;
  public final String pmString;

  // callbacks
  public PreferenceHandler timeChangedListener;

  /**
   * Starts in 12-hour mode, so the constructor gives the hour picker the range 1–12.
   */
  public Boolean is24HourView = false;

  public final void notifyTimeChanged() {
    PreferenceHandler listener = timeChangedListener;
    // Called without a null check, so every setter needs a listener already set.
    listener.onTimePicked(this);
  }

  /**
   * Maps the stored 24-hour value for display: 15 shows 3 with PM, 0 shows 12 with AM, and 12
   * stays 12 with PM.
   */
  public final void updateDisplay() {
    int currentHour = hour;
    if (!is24HourView) {
      // convert [0,23] ordinal to wall clock display
      if (currentHour > 12) {
        currentHour -= 12;
      } else if (currentHour == 0) {
        currentHour = 12;
      }
    }
    hourPicker.setValue(currentHour);
    isAm = hour < 12;
    amPmButton.setText(isAm ? amString : pmString);
    notifyTimeChanged();
  }

  public TimePickerSec(Context context, AttributeSet attrs) {
    super(context, attrs, 0);

    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflates the layout into this frame so the findViewById calls below find the pickers and
    // button.
    inflater.inflate(R.layout.time_picker_widget, this, true);

    hourPicker = findViewById(R.id.hour);
    // Each picker gets a ValueChangeListener with its own code: 0 for hour, 1 for minute, 2 for
    // second.
    hourPicker.setOnValueChangedListener(new ValueChangeListener(this, 0));

    minutePicker = findViewById(R.id.minute);
    minutePicker.setMinValue(0);
    minutePicker.setMaxValue(59);
    minutePicker.setFormatter(ZERO_PAD_FORMATTER);
    minutePicker.setOnValueChangedListener(new ValueChangeListener(this, 1));

    secondPicker = findViewById(R.id.seconds);
    secondPicker.setMinValue(0);
    secondPicker.setMaxValue(59);
    secondPicker.setFormatter(ZERO_PAD_FORMATTER);
    secondPicker.setOnValueChangedListener(new ValueChangeListener(this, 2));

    amPmButton = findViewById(R.id.amPm);

    // update UI
    updateHourRange();

    // initialize to current time
    Calendar cal = Calendar.getInstance();

    setOnTimeChangedListener(NO_OP_LISTENER);

    // The hour range was set above, before this call, so setValue lands inside 1–12 or 0–23.
    setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
    setCurrentMinute(cal.get(Calendar.MINUTE));
    setCurrentSecond(cal.get(Calendar.SECOND));

    isAm = hour < 12;
    amString = "AM";
    pmString = "PM";
    // The AM/PM strings are assigned only after the setters, so the button text is set again here
    // once they exist.
    amPmButton.setText(isAm ? amString : pmString);
    amPmButton.setOnClickListener(new DispatchClickListener(10, this));

    if (!isEnabled()) {
      // A frame disabled at inflation passes that state on to its pickers and button.
      setEnabled(false);
    }
  }

  public final void updateHourRange() {
    if (is24HourView) {
      hourPicker.setMinValue(0);
      hourPicker.setMaxValue(23);
      hourPicker.setFormatter(ZERO_PAD_FORMATTER);
      amPmButton.setVisibility(View.GONE);
    } else {
      hourPicker.setMinValue(1);
      hourPicker.setMaxValue(12);
      hourPicker.setFormatter(null);
      amPmButton.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public int getBaseline() {
    return hourPicker.getBaseline();
  }

  public String getAmString() {
    return amString;
  }

  public Integer getCurrentHour() {
    return hour;
  }

  public Integer getCurrentMinute() {
    return minute;
  }

  public Integer getCurrentSeconds() {
    return second;
  }

  /**
   * Returns the picker's value, which in 12-hour mode is 1–12 and differs from hour in the
   * afternoon.
   */
  public Integer getCurrentDisplayedHour() {
    return hourPicker.getValue();
  }

  public String getPmString() {
    return pmString;
  }

  @Override
  public final void onRestoreInstanceState(Parcelable state) {
    SavedState3 ss = (SavedState3) state;
    super.onRestoreInstanceState(ss.getSuperState());
    // Restores the hour and minute that onSaveInstanceState stored, through the setters, so the
    // pickers and listener update too.
    setCurrentHour(ss.hour);
    setCurrentMinute(ss.minute);
  }

  @Override
  public final Parcelable onSaveInstanceState() {
    Parcelable superState = super.onSaveInstanceState();
    return new SavedState3(superState, hour, minute);
  }

  public void setCurrentHour(Integer currentHour) {
    this.hour = currentHour;
    updateDisplay();
  }

  /**
   * Set the minute in the time picker.
   *
   * @param currentMinute The minute.
   */
  public void setCurrentMinute(Integer currentMinute) {
    minute = currentMinute;
    minutePicker.setValue(minute);
    notifyTimeChanged();
  }

  public void setCurrentSecond(Integer currentSecond) {
    second = currentSecond;
    secondPicker.setValue(second);
    notifyTimeChanged();
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // Child controls follow the frame's state so a disabled picker takes no input.
    minutePicker.setEnabled(enabled);
    secondPicker.setEnabled(enabled);
    hourPicker.setEnabled(enabled);
    amPmButton.setEnabled(enabled);
  }

  /**
   * @param is24HourView True = 24 hours mode, false = AM/PM.
   */
  public void setIs24HourView(Boolean is24HourView) {
    // Does nothing when the mode is unchanged, so the pickers and the listener are left alone.
    if (this.is24HourView != is24HourView) {
      this.is24HourView = is24HourView;
      // cache the current hour since spinner range changes
      int currentHour = this.hour;
      updateHourRange();
      // set value after spinner range is updated
      setCurrentHour(currentHour);
    }
  }

  /**
   * Set the callback that indicates the time has been adjusted by the user.
   *
   * @param onTimeChangedListener the callback, should not be null.
   */

  public void setOnTimeChangedListener(PreferenceHandler onTimeChangedListener) {
    this.timeChangedListener = onTimeChangedListener;
  }
}
