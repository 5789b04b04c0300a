/*
 * Shows the inherited settings screen with its set-wallpaper button made visible, and refreshes
 * the check states each time the screen starts.
 */
package com.selverel.android.moon_phase.activities;

import android.os.Bundle;
import android.view.View;

public class WallpaperSphereExpSettingActivity extends WallpaperSphereExpSysSettingsActivity {
    @Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setWallpaperButton.setVisibility(View.VISIBLE);
	}

    @Override
    public final void onStart() {
        super.onStart();
        // Runs on every start, after the parent's onStart has finished.
        refreshCheckStates();
    }
}
