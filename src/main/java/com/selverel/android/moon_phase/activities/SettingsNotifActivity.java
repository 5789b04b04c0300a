/*
 * Shows the notification settings screen and writes each change straight back to the static fields
 * in AppSettings and to saved preferences. onCreate loads preferences, themes the screen, binds
 * the views, sets their starting state from AppSettings, and routes every click to onClick.
 * onClick toggles the checkboxes, persists the new value, and opens time pickers for the night
 * start and end times. updateNightViews keeps the night rows consistent with the sound and
 * night-mode flags. The static parse and format helpers turn the stored "hour:minute" strings into
 * picker values and display text.
 */
package com.selverel.android.moon_phase.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selverel.android.moon_phase.R;

import unnamed.AppSettings;
import unnamed.AstroUtils;
import unnamed.BaseActivity;
import unnamed.BitmapUtils;
import unnamed.GlobalLayoutSwitchListener;
import unnamed.MathUtils2;
import unnamed.NightTimeListener;
import unnamed.PickerDialog;
import unnamed.ThemeHelper;
import unnamed.ThemeUtils;

public class SettingsNotifActivity extends BaseActivity implements View.OnClickListener {

    public FrameLayout mainLayout;
    public ImageButton toolsButton;
    public TextView titleView;
    public TableLayout actionBar;
    public LinearLayout frameRiseLayout;

    public CheckBox useVibrationCheckBox;
    public LinearLayout useVibrationLayout;
    public CheckBox notificationSoundCheckBox;
    public LinearLayout notificationSoundLayout;
    public CheckBox muteSoundsAtNightCheckBox;
    public LinearLayout muteSoundsAtNightLayout;
    public LinearLayout nightBeginsAtLayout;
    public TextView nightBeginsAtValue;
    public LinearLayout nightEndsAtLayout;
    public TextView nightEndsAtValue;

    /**
     * Fallback hour or minute returned when the matching part of a stored time string is not a
     * valid integer.
     */
    public static final int DEFAULT_INT = 0;

    /**
     * Takes the text before the first ':' as the hour, so "22:30" gives 22 and "xx:30" gives
     * DEFAULT_INT.
     */
    public static int parseHour(String time) {
        String [] parts = time.split(":");
        try {
            return Integer.parseInt(parts[0]);
        } catch (NumberFormatException e) {
            return DEFAULT_INT;
        }
    }

    /**
     * Takes the text after the first ':' as the minute, so "22:05" gives 5 and "22:ab" gives
     * DEFAULT_INT.
     */
    public static int parseMinute(String time) {
        String [] parts = time.split(":");
        try {
            return Integer.parseInt(parts[1]);
        } catch (NumberFormatException e) {
            return DEFAULT_INT;
        }
    }

    /**
     * Builds "hour:minute" text; values under 10 go through MathUtils2.prepend with "0", and
     * larger values are used as they are.
     */
    public static String formatTime(int hour, int minute) {
        return (hour < 10 ? MathUtils2.prepend(hour, "0") : String.valueOf(hour)) + ":" +
                (minute < 10 ? MathUtils2.prepend(minute, "0") : String.valueOf(minute));
    }

    /**
     * The mute-at-night row is shown only when notification sound is on, and the begin and end
     * rows only when sound and night mode are both on. Turning sound off hides all three rows but
     * keeps useNightMode as it is.
     */
    public final void updateNightViews() {
        if (AppSettings.useNotifySound) {
            muteSoundsAtNightLayout.setVisibility(View.VISIBLE);
            if (AppSettings.useNightMode) {
                nightBeginsAtLayout.setVisibility(View.VISIBLE);
                nightEndsAtLayout.setVisibility(View.VISIBLE);
            } else {
                nightBeginsAtLayout.setVisibility(View.GONE);
                nightEndsAtLayout.setVisibility(View.GONE);
            }
        } else {
            muteSoundsAtNightLayout.setVisibility(View.GONE);
            nightBeginsAtLayout.setVisibility(View.GONE);
            nightEndsAtLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Every AppSettings field read below depends on the preferences being loaded first.
        AppSettings.loadPreferences(this);
        AstroUtils.prepareActivity(this, false);
        if (AppSettings.hideStatusBar)
            ThemeHelper.applyFullScreen(this);

        this.setContentView(R.layout.activity_notif_settings);

        frameRiseLayout = findViewById(R.id.llFrameRise);

        mainLayout = findViewById(R.id.loMain);

        useVibrationCheckBox = findViewById(R.id.cbUseVibration);
        useVibrationLayout = findViewById(R.id.llUseVibration);
        notificationSoundCheckBox = findViewById(R.id.cbUseNotificationSound);
        notificationSoundLayout = findViewById(R.id.llUseNotificationSound);
        muteSoundsAtNightCheckBox = findViewById(R.id.cbMuteSoundsAtNight);
        muteSoundsAtNightLayout = findViewById(R.id.llMuteSoundsAtNight);
        nightBeginsAtValue = findViewById(R.id.tvNightBeginsAtValue);
        nightBeginsAtLayout = findViewById(R.id.llNightBeginsAt);
        nightEndsAtValue = findViewById(R.id.tvNightEndsAtValue);
        nightEndsAtLayout = findViewById(R.id.llNightEndsAt);

        actionBar = findViewById(R.id.tlActionBar);
        titleView = findViewById(R.id.tvTitle);
        toolsButton = findViewById(R.id.ibTools);
        toolsButton.setImageDrawable(getDrawable(R.drawable.ic_action_navigation_arrow_back));
        findViewById(R.id.ll_refresh).setVisibility(View.INVISIBLE);
        findViewById(R.id.ibOptions).setVisibility(View.INVISIBLE);

        ThemeHelper.applyWindowStyle(this);

        actionBar.setBackgroundColor(ThemeUtils.getActionBarColor(AppSettings.backgroundName));
        ThemeUtils.applyFrameStyle(actionBar, AppSettings.backgroundName);
        int bkImageId = ThemeUtils.getBackgroundImageId(AppSettings.backgroundName);
        // A positive id means the theme has an image, which is decoded at display size into
        // ivRoot. Otherwise ivRoot is hidden and loMain gets a plain background resource.
        if (bkImageId > 0) {
            Bitmap bmp = BitmapUtils.decodeScaledBitmap(getResources(), bkImageId,
                    BitmapUtils.getDisplayWidth(this),
                    BitmapUtils.getDisplayHeight(this));
            ((ImageView) findViewById(R.id.ivRoot)).setImageBitmap(bmp);
        } else {
            findViewById(R.id.ivRoot).setVisibility(View.GONE);
            findViewById(R.id.loMain).setBackgroundResource(ThemeUtils.getBackgroundResource(AppSettings.backgroundName, false));
        }
        // The "small_moon" theme gets an opaque dark panel colour; every other theme gets a
        // semi-transparent black.
        findViewById(R.id.llMain).setBackgroundColor(AppSettings.backgroundName.equals("small_moon") ? 0xFF00122B : 0xAA000000);

        titleView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.notifications));

        ViewTreeObserver vto = mainLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new GlobalLayoutSwitchListener(18, this));

        // Both each checkbox and its surrounding row are registered, so a tap anywhere on the row
        // counts and onClick can tell which one was hit.
        toolsButton.setOnClickListener(this);
        useVibrationCheckBox.setOnClickListener(this);
        useVibrationLayout.setOnClickListener(this);
        notificationSoundCheckBox.setOnClickListener(this);
        notificationSoundLayout.setOnClickListener(this);
        muteSoundsAtNightCheckBox.setOnClickListener(this);
        muteSoundsAtNightLayout.setOnClickListener(this);
        nightBeginsAtLayout.setOnClickListener(this);
        nightEndsAtLayout.setOnClickListener(this);

        // The checkboxes start from the values already loaded into AppSettings, and the same
        // fields are updated on every change.
        useVibrationCheckBox.setChecked(AppSettings.useVibration);
        notificationSoundCheckBox.setChecked(AppSettings.useNotifySound);
        muteSoundsAtNightCheckBox.setChecked(AppSettings.useNightMode);

        // The stored strings are parsed and formatted again, so the display always shows the
        // formatTime layout however the string was stored.
        nightBeginsAtValue.setText(formatTime(parseHour(AppSettings.nightTimeBeg), parseMinute(AppSettings.nightTimeBeg)));
        nightEndsAtValue.setText(formatTime(parseHour(AppSettings.nightTimeEnd), parseMinute(AppSettings.nightTimeEnd)));

        // Runs after the checkboxes are set, so the rows that start hidden match the loaded flags.
        updateNightViews();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ibTools) {
            // Back only cancels; every setting has already been saved at the moment it was
            // clicked.
            setResult(RESULT_CANCELED, getIntent());
            finish();
        } else if (id == R.id.cbUseVibration || id == R.id.llUseVibration) {
            // A CheckBox toggles itself before its click listener runs, so only a tap on the row
            // flips it here. Flipping it again on a direct tap would undo the user's change.
            if (v.getId() == R.id.llUseVibration) {
                useVibrationCheckBox.setChecked(!useVibrationCheckBox.isChecked());
            }
            // The static field is updated together with the saved value, so code that reads
            // AppSettings sees the change without reloading preferences.
            AppSettings.useVibration = useVibrationCheckBox.isChecked();
            AppSettings.saveBoolean("use_vibration", useVibrationCheckBox.isChecked());
        } else if (id == R.id.cbUseNotificationSound || id == R.id.llUseNotificationSound) {
            if (v.getId() == R.id.llUseNotificationSound) {
                notificationSoundCheckBox.setChecked(!notificationSoundCheckBox.isChecked());
            }
            AppSettings.useNotifySound = notificationSoundCheckBox.isChecked();
            AppSettings.saveBoolean("use_notify_sound", notificationSoundCheckBox.isChecked());
            // Changing sound can show or hide the night rows, so visibility is recalculated at
            // once.
            updateNightViews();
        } else if (id == R.id.cbMuteSoundsAtNight || id == R.id.llMuteSoundsAtNight) {
            if (v.getId() == R.id.llMuteSoundsAtNight) {
                muteSoundsAtNightCheckBox.setChecked(!muteSoundsAtNightCheckBox.isChecked());
            }
            AppSettings.useNightMode = muteSoundsAtNightCheckBox.isChecked();
            AppSettings.saveBoolean("use_night_mode", muteSoundsAtNightCheckBox.isChecked());
            updateNightViews();
        } else if (id == R.id.llNightBeginsAt) {
            // Code 0 tells the listener this picker edits the night start time; the end-time
            // branch below passes 1.
            NightTimeListener onTimeSetListener = new NightTimeListener(this, 0);

            // The picker opens on the stored start time and uses 24-hour mode when
            // AppSettings.shouldUse24HourFormat says so.
            PickerDialog timePickerDialog = new PickerDialog(this, onTimeSetListener,
                    parseHour(AppSettings.nightTimeBeg), parseMinute(AppSettings.nightTimeBeg), 0, AppSettings.shouldUse24HourFormat());
            timePickerDialog.show();
        } else if (id == R.id.llNightEndsAt) {
            // Same flow as the start-time picker, but it edits nightTimeEnd.
            NightTimeListener onTimeSetListener = new NightTimeListener(this, 1);

            PickerDialog timePickerDialog = new PickerDialog(this, onTimeSetListener,
                    parseHour(AppSettings.nightTimeEnd), parseMinute(AppSettings.nightTimeEnd), 0, AppSettings.shouldUse24HourFormat());
            timePickerDialog.show();
        }
    }
}
