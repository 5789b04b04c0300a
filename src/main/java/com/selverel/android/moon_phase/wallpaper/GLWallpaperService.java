/*
 * Wallpaper service that creates a new GlWallpaperEngine, bound to this service, for each engine
 * request.
 */
package com.selverel.android.moon_phase.wallpaper;

import android.service.wallpaper.WallpaperService;

import unnamed.GlWallpaperEngine;

public class GLWallpaperService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new GlWallpaperEngine(this);
    }
}
