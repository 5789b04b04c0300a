/*
 * Wallpaper service that creates a MoonWallpaperEngine, with this service and 1 as arguments, for
 * each request.
 */
package com.selverel.android.moon_phase.wallpaper;

import android.service.wallpaper.WallpaperService;

import unnamed.MoonWallpaperEngine;

public class GLWallpaperServiceSphereExp extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new MoonWallpaperEngine(this, 1);
    }
}
