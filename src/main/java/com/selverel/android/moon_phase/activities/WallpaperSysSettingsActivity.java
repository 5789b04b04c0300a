/*
 * Settings screen for the plain moon wallpaper: a double-tap checkbox and two seek bars for moon
 * size and brightness. onCreate binds the views and wires them up, and onStart reloads the
 * preferences and puts their values back on the controls. The checkbox is saved in onClick, while
 * seek-bar changes go to WallpaperSeekBarListener instances built with this activity.
 */
package com.selverel.android.moon_phase.activities;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.wallpaper.GLWallpaperService;

import java.util.UUID;

import unnamed.AppSettings;
import unnamed.AstroUtils;
import unnamed.ClickAction;
import unnamed.DialogUtils;
import unnamed.PrefsUtils;
import unnamed.WallpaperSeekBarListener;
import unnamed.ThemeHelper;

public class WallpaperSysSettingsActivity extends Activity implements View.OnClickListener {

    public Button setWallpaperButton;
    public CheckBox doubleTapBox;
    public SeekBar moonSizeSeekBar;
    public SeekBar moonBrightnessSeekBar;

    public static final int defaultCode = 0;

    static {
        new Handler(Looper.getMainLooper());
    }

    /**
     * Puts the AppSettings values on the controls, so it must run after loadPreferences.
     */
    public final void refreshSeekBars() {
        doubleTapBox.setChecked(AppSettings.wlpCanDoubleTap);
        // Moon size is mapped from 30 to 100 onto a progress of 0 to 100. For example, a size of
        // 65 gives (65 − 30) × 100 / 70 = 50. A size under 30 gives a negative progress.
        int processValue = Math.round((AppSettings.wlpMoonSize - 30.0f) * 100 / 70.0f);
        moonSizeSeekBar.setProgress(processValue);
        // Brightness is used as the progress directly; the multiply and divide by 100 cancel, and
        // the value is only rounded.
        processValue = Math.round(AppSettings.wlpMoonBrightness * 100.0f / 100.0f);
        moonBrightnessSeekBar.setProgress(processValue);
    }

    public final void showNoGeoWarning() {
        DialogUtils.showDialog(this, getString(R.string.warning),
                getString(R.string.msg_no_geo_set) + AstroUtils.separator +
                        getString(R.string.msg_no_geo_set_end));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Asks the system to preview the plain moon service. It falls back to the generic chooser
        // if that intent is not handled, and shows a toast if both fail.
        if (id == R.id.btSetWallpaper) {
            try {
                Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                        new ComponentName(this, GLWallpaperService.class));
                startActivity(intent);
            } catch (Exception e) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                    startActivity(intent);
                } catch (Exception e1) {
                    Toast.makeText(this, R.string.error_wallpaper_chooser, Toast.LENGTH_LONG).show();
                }
            }
        } else if (id == R.id.cbDoubleTap) {
            // Saves the double-tap choice to AppSettings and, with apply, to preferences.
            AppSettings.wlpCanDoubleTap = doubleTapBox.isChecked();
            SharedPreferences prefs = PrefsUtils.prefs(this);
            prefs.edit().putBoolean("wlpCanDoubleTap", AppSettings.wlpCanDoubleTap).apply();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wallpaper_setting);
        ThemeHelper.applyTheme(this);
        AppSettings.loadPreferences(this);
        setWallpaperButton = findViewById(R.id.btSetWallpaper);
        doubleTapBox = findViewById(R.id.cbDoubleTap);
        moonSizeSeekBar = findViewById(R.id.sbMoonSize);
        moonBrightnessSeekBar = findViewById(R.id.sbMoonBrightness);
        TextView moonBrightnessTextView = findViewById(R.id.tvMoonBright);
        TextView moonSizeTextView = findViewById(R.id.tvMoonSize);
        // The controls are set before the seek-bar listeners are attached, so setting the initial
        // progress does not reach those listeners.
        refreshSeekBars();
        setWallpaperButton.setOnClickListener(this);
        doubleTapBox.setOnClickListener(this);
        // The second argument tells the shared listener class which bar it serves: 0 for size, 1
        // for brightness.
        moonSizeSeekBar.setOnSeekBarChangeListener(new WallpaperSeekBarListener(this, 0));
        moonBrightnessSeekBar.setOnSeekBarChangeListener(new WallpaperSeekBarListener(this, 1));
        setWallpaperButton.setVisibility(View.GONE);
        if (!AppSettings.autoLocation) AstroUtils.applyLocale(this, false);
        else AstroUtils.applyLocaleDefault(this, null);
        // Creates and saves a 32-character install id once, if none is stored.
        if (AppSettings.installUid.isEmpty()) {
            AppSettings.saveString("installUid",
                    AppSettings.installUid = UUID.randomUUID().toString().replace("-", ""));
        }
    }


    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 String[] permissions,
                                                 int[] grantResults) {
        // Request code 1 goes on to the next permission step if any entry was granted. An empty or
        // fully denied result shows the location warning.
        switch (requestCode) {
            case 1:
                boolean canAccessPhotos = false;
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        canAccessPhotos = true;
                        break;
                    }
                }
                if (canAccessPhotos) {
                    AstroUtils.requestPermission(this, null, new ClickAction(7, this));
                } else {
                    showNoGeoWarning();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Reloads preferences so values changed while the screen was stopped appear on the
        // controls.
        AppSettings.loadPreferences(this);
        refreshSeekBars();
        AstroUtils.applyLocale(this, true);
    }
}
