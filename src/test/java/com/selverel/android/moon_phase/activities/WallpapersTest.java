/*
 * Checks the moon-phase live wallpapers under Robolectric. Each test gets an engine through the
 * engine helper, changes a setting by clicking the real settings screen, and checks what a newly
 * built engine or renderer holds. The rendering tests call the renderer's surface callbacks by
 * hand with a null or no-op GL. One of them swaps in a GLUtils shadow so the texture bitmaps can
 * be inspected. setUp has to run first so that the activity manager reports OpenGL ES 2.
 */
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLUtils;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.CheckBox;

import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.wallpaper.GLWallpaperService;
import com.selverel.android.moon_phase.wallpaper.GLWallpaperServiceSphere;
import com.selverel.android.moon_phase.wallpaper.GLWallpaperServiceSphereExp;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import unnamed.AppUtils;
import unnamed.AstroUtils;
import unnamed.DateFormats;
import unnamed.GestureState;
import unnamed.GlWallpaperEngine;
import unnamed.MatrixStack;
import unnamed.MoonCalc;
import unnamed.MoonIllumination;
import unnamed.MoonWallpaperEngine;
import unnamed.MoonWallpaperRenderer;
import unnamed.SkyRenderer;
import unnamed.TextTexture;
import unnamed.WallpaperRenderer;

/** Each wallpaper's engine is made by its service and takes what its settings screen saves (GL draws nothing here). */
@RunWith(RobolectricTestRunner.class)
public class WallpapersTest {
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every device the wallpapers run on has OpenGL ES 2; Robolectric reports none.
        ConfigurationInfo info = new ConfigurationInfo();
        // The value packs the major version in the upper 16 bits and the minor in the lower, so
        // 0x20000 reads as 2.0.
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    /**
     * Each call builds a new service and a new engine and runs the engine's onCreate on a fresh
     * holder. A test that changes a setting must therefore call this again to get an engine that
     * has taken up the change.
     */
    private static WallpaperService.Engine engine(Class<? extends WallpaperService> service) {
        WallpaperService.Engine engine = Robolectric.setupService(service).onCreateEngine();
        engine.onCreate(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder());
        return engine;
    }

    private static void doubleTap(GlWallpaperEngine engine) {
        // The times are based on uptime so the events look current. The second DOWN comes 150 ms
        // after the first and 100 ms after the UP. No final UP is sent, so the assertions read the
        // state right after the second DOWN.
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
        // The setting has not been ticked yet, so the double tap leaves the engine in NONE.
        assertEquals(GestureState.NONE, engine.touchState);

        settings.findViewById(R.id.cbDoubleTap).performClick();
        // The packageName + "_preferences" file is the one PreferenceManager uses by default, so
        // this reads what the checkbox stored.
        assertTrue(app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getBoolean("wlpCanDoubleTap", false));
        // A new engine is needed here; the assertion is made against one built after the
        // preference was written.
        engine = (GlWallpaperEngine) engine(GLWallpaperService.class);
        doubleTap(engine);
        assertEquals(GestureState.ANIMATE_ZOOM, engine.touchState);

        // The in-app screen's "Set wallpaper" asks the system to preview this service.
        settings.findViewById(R.id.btSetWallpaper).performClick();
        // The shadow records the started intent instead of launching anything, so the test reads
        // back what the button asked for.
        Intent set = shadowOf(settings).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, set.getAction());
        assertEquals(new ComponentName(settings, GLWallpaperService.class),
                set.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    /** Keeps a copy of each bitmap handed to GL as a texture. */
    @Implements(GLUtils.class)
    public static class TextureUploads {
        /**
         * This list is static and shared by every test in the JVM, so the test that reads it
         * clears it first.
         */
        static final List<Bitmap> bitmaps = new ArrayList<>();

        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            // A copy is kept so the pixels can still be read even if the original bitmap is
            // changed or recycled after the upload.
            bitmaps.add(bitmap.copy(Bitmap.Config.ARGB_8888, false));
        }
    }

    /**
     * NATIVE graphics gives bitmaps real pixel data, so getPixel on the uploaded textures returns
     * what was drawn.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = TextureUploads.class)
    public void moonWallpaperFirstFrameLightsThePhaseWithTheStoredBrightness() {
        // Stored by the settings screen earlier; the wallpaper then starts in a fresh process.
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putInt("wlpMoonBrightness", 40).commit();
        // These statics are cleared so values left by another test in this JVM cannot stand in for
        // what the renderer loads itself.
        AppUtils.wlpMoonBrightness = 0;
        MatrixStack.modelMatrix = null;
        TextureUploads.bitmaps.clear();
        // The helper has already run onCreate on the engine; only its renderer is used from here
        // on.
        WallpaperRenderer renderer = ((GlWallpaperEngine) engine(GLWallpaperService.class)).renderer;
        // What the GL thread does once the wallpaper's surface exists.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        renderer.onDrawFrame(null);

        // The Sun's direction in the globe's shader: the lit share seen from the camera (at -x) is the Moon's.
        MoonIllumination now = new MoonCalc().calcIllumination(AstroUtils.toCenturies(System.currentTimeMillis() / 86400000.0 + 40587.0));
        float[] sun = MatrixStack.vector;
        // The lit share is (1 − cos θ) / 2, where θ is the angle between the sun vector and +x.
        // For example, a sun vector of (1, 0, 0) lies behind the globe as seen from −x and gives
        // 0, a new moon, while (−1, 0, 0) gives 1.
        assertEquals(now.fraction, (1 - sun[0] / Math.sqrt(sun[0] * sun[0] + sun[1] * sun[1] + sun[2] * sun[2])) / 2, 0.01);
        // Lit on the right (+z) while waxing.
        assertEquals(now.phase < 0.5, sun[2] > 0);
        // The unlit side's texture is the map (the lit side's) at 40 %.
        int lit = TextureUploads.bitmaps.get(0).getPixel(32, 16), unlit = TextureUploads.bitmaps.get(1).getPixel(32, 16);
        // If the lit red is 200, the unlit red should be about 80. The tolerance of 1.5 absorbs
        // rounding to integer channels.
        assertEquals(Color.red(lit) * 0.4, Color.red(unlit), 1.5);
    }

    @Test
    public void sphereWallpaperDrawsTheEquatorOnceItsSettingIsTicked() {
        WallpaperSphereSysSettingsActivity settings = Robolectric.buildActivity(WallpaperSphereSysSettingsActivity.class).setup().get();
        // The equator flag is false before any click. After the click, a newly built engine has it
        // set.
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

    @Test
    public void sphereSettingsScreensShowSettingsChangedWhileTheyWereStopped() {
        // All three screens are first created and fully set up, so their views hold the values
        // stored at that time.
        ActivityController<WallpaperSphereSysSettingsActivity> sphere =
                Robolectric.buildActivity(WallpaperSphereSysSettingsActivity.class).setup();
        ActivityController<WallpaperSphereExpSysSettingsActivity> expanded =
                Robolectric.buildActivity(WallpaperSphereExpSysSettingsActivity.class).setup();
        ActivityController<WallpaperSysSettingsActivity> plain =
                Robolectric.buildActivity(WallpaperSysSettingsActivity.class).setup();
        sphere.pause().stop();
        expanded.pause().stop();
        plain.pause().stop();
        // The preferences change only while the screens are stopped. The checks therefore pass
        // only if restart, start or resume reread them, since onCreate does not run again.
        DateFormats.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("wlpSphShowEquator", true).putBoolean("wlpSphExpShowEquator", true)
                .putBoolean("wlpCanDoubleTap", true).putInt("wlpMoonSize", 65).commit();

        sphere.restart().start().resume();
        expanded.restart().start().resume();
        plain.restart().start().resume();

        assertTrue(((CheckBox) sphere.get().findViewById(R.id.cbShowEquator)).isChecked());
        assertTrue(((CheckBox) expanded.get().findViewById(R.id.cbShowEquator)).isChecked());
        assertTrue(plain.get().doubleTapBox.isChecked());
        // A stored size of 65 is expected to show as progress 50, so the bar's progress is not the
        // raw stored number.
        assertEquals(50, plain.get().moonSizeSeekBar.getProgress());
    }

    @Test
    public void sphereWallpapersDrawTheirDemoLabelFromTheFirstFrame() {
        // Unpaid: both sphere wallpapers run in demo mode, labelled so on the sky.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? 0 : null);
        for (Class<? extends WallpaperService> service : List.of(GLWallpaperServiceSphere.class, GLWallpaperServiceSphereExp.class)) {
            MoonWallpaperEngine engine = (MoonWallpaperEngine) engine(service);
            // What the GL thread does once the wallpaper's surface exists.
            engine.renderer.onSurfaceCreated(gl, null);
            engine.renderer.onSurfaceChanged(gl, 1080, 1920);
            engine.renderer.onDrawFrame(gl);
            // The label texture sits in a different place depending on which renderer the engine
            // built, so both kinds are handled.
            Object label = engine.skyRenderer instanceof MoonWallpaperRenderer
                    ? ((MoonWallpaperRenderer) engine.skyRenderer).sphereRenderer.planets
                    : ((SkyRenderer) engine.skyRenderer).glView.overlay;
            // A positive height shows that the label text was laid out by the end of the first
            // frame.
            assertTrue(((TextTexture) label).height > 0);
        }
    }
}
