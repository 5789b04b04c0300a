/*
 * Shows the inherited wallpaper settings screen with its set-wallpaper button made visible, and
 * refreshes the seek bars each time the screen starts.
 */
package com.selverel.android.moon_phase.activities;

import android.os.Bundle;
import android.view.View;

public class WallpaperSettingActivity extends WallpaperSysSettingsActivity {
    @Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setWallpaperButton.setVisibility(View.VISIBLE);
	}

    @Override
    public final void onStart() {
        super.onStart();
        // Runs on every start, after the parent's onStart has finished.
        refreshSeekBars();
    }
}
