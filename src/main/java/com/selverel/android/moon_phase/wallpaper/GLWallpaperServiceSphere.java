/*
 * Wallpaper service that creates a MoonWallpaperEngine, with this service and 0 as arguments, for
 * each request.
 */
package com.selverel.android.moon_phase.wallpaper;

import android.service.wallpaper.WallpaperService;

import unnamed.MoonWallpaperEngine;

public class GLWallpaperServiceSphere extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new MoonWallpaperEngine(this, 0);
    }
}
