package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.selverel.android.moon_phase.MoonPhase;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issues 12 and 21: the 3-D Moon tab (theme 3d_moon, the first start's theme) turns the globe to the libration of the
 * shown date and lights it as the tab's numbers say. GL draws nothing here, so the lines of the shader it loads are
 * evaluated in Java on the uniforms the tab hands over.
 */
@RunWith(RobolectricTestRunner.class)
public class Moon3dTabTest {
    private TimeZone zone;

    @Before
    public void utc() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void globeTurnsToTheLibrationAndLightsThePhaseAndBrightLimbOfTheDate() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Every device the app runs on has OpenGL ES 2; Robolectric reports none.
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        MoonPhase main = Robolectric.buildActivity(MoonPhase.class).setup().get();
        MoonGlFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MoonGlFragment) tab = (MoonGlFragment) f;
        }
        assertTrue(tab != null && tab.glSupported);
        MoonRenderer renderer = tab.renderer;
        renderer.onSurfaceChanged(null, 600, 600);
        // The lines evaluated below, as the renderer loads them.
        String shader = ShaderHelper.loadXoredShader(app);
        for (String line : new String[] {"float radius = u_mR * u_br;", "float cl = cos(u_bLbA), sl = sin(u_bLbA);",
                "float cb = cos(u_lLbA), sb = sin(u_lLbA);",
                "vec3 sun = vec3(-sin(u_lA) * cos(u_lmA + u_ax), sin(u_lA) * sin(u_lmA + u_ax), cos(u_lA));"}) {
            assertTrue(line, shader.contains(line));
        }
        // The main screen's own first refresh (the present moment) runs before the test's dates are handed over.
        shadowOf(Looper.getMainLooper()).idle();

        // 2024-03-20 12:00 UT: the selenographic point at the disc's centre is the optical libration.
        show(tab, new CalendarTime(2024, 2, 20, 12, 0, 0));
        double d = 8845.0; // days from J2000.0
        double mm = Math.toRadians(134.963 + 13.064993 * d), dd = Math.toRadians(297.850 + 12.190749 * d);
        double f = Math.toRadians(93.272 + 13.229350 * d), ms = Math.toRadians(357.529 + 0.98560028 * d);
        double lambda = Math.toRadians(218.316 + 13.176396 * d + 6.289 * Math.sin(mm) + 1.274 * Math.sin(2 * dd - mm)
                + 0.658 * Math.sin(2 * dd) + 0.214 * Math.sin(2 * mm) - 0.186 * Math.sin(ms) - 0.114 * Math.sin(2 * f));
        double beta = Math.toRadians(5.128 * Math.sin(f) + 0.281 * Math.sin(mm + f) + 0.278 * Math.sin(mm - f));
        // Optical libration (Meeus ch. 53): W = lambda - node, I = 1.54242 degrees.
        double w = lambda - Math.toRadians(125.0445 - 0.0529538 * d), inc = Math.toRadians(1.54242);
        double a = Math.atan2(Math.sin(w) * Math.cos(beta) * Math.cos(inc) - Math.sin(beta) * Math.sin(inc), Math.cos(w) * Math.cos(beta));
        double l = Math.toDegrees(a - f) % 360;
        l = l > 180 ? l - 360 : l < -180 ? l + 360 : l;
        double b = Math.toDegrees(Math.asin(-Math.sin(w) * Math.cos(beta) * Math.sin(inc) - Math.sin(beta) * Math.cos(inc)));
        // n = (0, 0, 1) through the two libration turns; lon = atan(s.x, s.z), lat = asin(s.y).
        double cl = Math.cos(renderer.bLbAValue), sl = Math.sin(renderer.bLbAValue), sb = Math.sin(renderer.lLbAValue);
        double cb = Math.cos(renderer.lLbAValue);
        assertEquals(l, Math.toDegrees(Math.atan2(sl, cl * cb)), 0.5);
        assertEquals(b, Math.toDegrees(Math.asin(cl * sb)), 0.5);

        // New Moon, first quarter, full Moon (2024-03-10 09:00, 03-17 04:11, 03-25 07:00 UT), a waning gibbous Moon.
        CalendarTime[] moments = {new CalendarTime(2024, 2, 10, 9, 0, 0), new CalendarTime(2024, 2, 17, 4, 11, 0),
                new CalendarTime(2024, 2, 25, 7, 0, 0), new CalendarTime(2024, 2, 28, 12, 0, 0)};
        for (CalendarTime moment : moments) {
            show(tab, moment);
            double[] light = light(renderer);
            String shown = tab.fractionText.getText().toString().replace("%", "").replace(',', '.');
            assertEquals(shown, Double.parseDouble(shown) / 100, light[0], 0.01);
            if (light[0] > 0.05 && light[0] < 0.99) {
                double limb = MoonCalc.brightLimbAngle(tab.sunGeocentric, tab.moonGeocentric);
                assertEquals(0, Math.IEEEremainder(light[1] - limb, 360), 2);
            }
        }
    }

    /** Hands the moment to the tab as the main screen does and waits for the GL thread to take the new uniforms. */
    private static void show(MoonGlFragment tab, CalendarTime moment) throws InterruptedException {
        float before = tab.renderer.lAValue;
        tab.refresh(moment, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && tab.renderer.lAValue == before; i++) {
            Thread.sleep(20);
        }
        // lAValue is set first; the other uniforms right after it.
        Thread.sleep(100);
    }

    /**
     * The shader's lighting on a square view (x right, y up): the lit share of the disc's pixels and the position
     * angle of the lit part's centre (the screen's up is the zenith, so the parallactic angle, -u_pA, is added).
     * Disc pixels on the view's border fail the test: the disc must fit.
     */
    private static double[] light(MoonRenderer r) {
        double radius = r.scale * 0.95f * r.zoom, turn = r.axValue + r.pAValue, lA = r.lAValue;
        double[] sun = {-Math.sin(lA) * Math.cos(r.lmAValue + r.axValue), Math.sin(lA) * Math.sin(r.lmAValue + r.axValue), Math.cos(lA)};
        double disc = 0, lit = 0, sx = 0, sy = 0;
        for (int i = 0; i <= 300; i++) {
            for (int j = 0; j <= 300; j++) {
                double px = i / 300.0 - 0.5, py = j / 300.0 - 0.5;
                double qx = (Math.cos(turn) * px + Math.sin(turn) * py) / radius, qy = (-Math.sin(turn) * px + Math.cos(turn) * py) / radius;
                double rr = qx * qx + qy * qy;
                if (rr > 1) continue;
                assertTrue(i > 0 && j > 0 && i < 300 && j < 300);
                disc++;
                if (qx * sun[0] + qy * sun[1] + Math.sqrt(1 - rr) * sun[2] > 0) {
                    lit++;
                    sx += px;
                    sy += py;
                }
            }
        }
        return new double[] {lit / disc, Math.toDegrees(Math.atan2(-sx, sy) - r.pAValue)};
    }
}
