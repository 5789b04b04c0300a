package com.selverel.android.moon_phase.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.wallpaper.GLWallpaperService;
import com.selverel.android.moon_phase.wallpaper.GLWallpaperServiceSphere;
import com.selverel.android.moon_phase.wallpaper.GLWallpaperServiceSphereExp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.GestureState;
import unnamed.GlWallpaperEngine;
import unnamed.MoonWallpaperEngine;

/** Issue 15: each wallpaper's engine is made by its service and takes what its settings screen saves (GL draws nothing here). */
@RunWith(RobolectricTestRunner.class)
public class WallpapersTest {
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every device the wallpapers run on has OpenGL ES 2; Robolectric reports none.
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    private static WallpaperService.Engine engine(Class<? extends WallpaperService> service) {
        WallpaperService.Engine engine = Robolectric.setupService(service).onCreateEngine();
        engine.onCreate(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder());
        return engine;
    }

    private static void doubleTap(GlWallpaperEngine engine) {
        long t = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        engine.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        engine.onTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 100, 100, 0));
    }

    @Test
    public void moonWallpaperDoubleTapZoomsOnlyWhenTheSettingIsOn() {
        WallpaperSettingActivity settings = Robolectric.buildActivity(WallpaperSettingActivity.class).setup().get();
        GlWallpaperEngine engine = (GlWallpaperEngine) engine(GLWallpaperService.class);
        doubleTap(engine);
        assertEquals(GestureState.NONE, engine.touchState);

        settings.findViewById(R.id.cbDoubleTap).performClick();
        assertTrue(app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getBoolean("wlpCanDoubleTap", false));
        engine = (GlWallpaperEngine) engine(GLWallpaperService.class);
        doubleTap(engine);
        assertEquals(GestureState.ANIMATE_ZOOM, engine.touchState);

        // The in-app screen's "Set wallpaper" asks the system to preview this service.
        settings.findViewById(R.id.btSetWallpaper).performClick();
        Intent set = shadowOf(settings).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, set.getAction());
        assertEquals(new ComponentName(settings, GLWallpaperService.class),
                set.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void sphereWallpaperDrawsTheEquatorOnceItsSettingIsTicked() {
        WallpaperSphereSysSettingsActivity settings = Robolectric.buildActivity(WallpaperSphereSysSettingsActivity.class).setup().get();
        assertFalse(((MoonWallpaperEngine) engine(GLWallpaperServiceSphere.class)).skyRenderer.showEquator);
        settings.findViewById(R.id.cbShowEquator).performClick();
        assertTrue(((MoonWallpaperEngine) engine(GLWallpaperServiceSphere.class)).skyRenderer.showEquator);
    }

    @Test
    public void expandedSphereWallpaperDrawsTheEquatorOnceItsSettingIsTicked() {
        WallpaperSphereExpSysSettingsActivity settings = Robolectric.buildActivity(WallpaperSphereExpSysSettingsActivity.class).setup().get();
        assertFalse(((MoonWallpaperEngine) engine(GLWallpaperServiceSphereExp.class)).skyRenderer.showEquator);
        settings.findViewById(R.id.cbShowEquator).performClick();
        assertTrue(((MoonWallpaperEngine) engine(GLWallpaperServiceSphereExp.class)).skyRenderer.showEquator);
    }
}
