/*
 * Reuses the parent wallpaper settings screen, also showing its set-wallpaper button and
 * refreshing check states each time the activity starts.
 */
package com.selverel.android.moon_phase.activities;

import android.os.Bundle;
import android.view.View;

public class WallpaperSphereSettingActivity extends WallpaperSphereSysSettingsActivity
{
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWallpaperButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Runs on every start, not only creation, so the check states update again after the user
        // returns to this screen.
        refreshCheckStates();
    }

}
