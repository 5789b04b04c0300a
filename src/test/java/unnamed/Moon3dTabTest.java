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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 12: the 3-D Moon tab (theme 3d_moon, the first start's theme) hands the globe the lit phase and the libration of the shown date. */
@RunWith(RobolectricTestRunner.class)
public class Moon3dTabTest {
    @Test
    public void globeTurnsToTheLibrationAndLightsThePhaseOfTheDate() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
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

        // The main screen's own first refresh (the present moment) runs before the test's date is handed over.
        shadowOf(Looper.getMainLooper()).idle();
        // 2024-03-20 12:00 UT, as the main screen hands its time to the tab.
        tab.refresh(new CalendarTime(2024, 2, 20, 12, 0, 0), false);
        shadowOf(Looper.getMainLooper()).idle();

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
        // Lit fraction from the elongation (phase angle ~ 180 - elongation; Sun's longitude, low precision).
        double g = Math.toRadians(357.528 + 0.9856003 * d);
        double sunLon = Math.toRadians(280.460 + 0.9856474 * d + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        double elongation = Math.acos(Math.cos(beta) * Math.cos(lambda - sunLon));
        double lit = (1 - Math.cos(elongation)) / 2;

        MoonRenderer renderer = tab.renderer;
        assertEquals(l, Math.toDegrees(renderer.bLbAValue), 0.5);
        assertEquals(b, Math.toDegrees(renderer.lLbAValue), 0.5);
        // The shader takes the phase as an angle: (phase of the cycle) * 2 pi + pi.
        double phase = (renderer.lAValue - Math.PI) / (2 * Math.PI);
        assertEquals(lit, (1 - Math.cos(2 * Math.PI * phase)) / 2, 0.02);
        // The tab's text shows the same fraction.
        String shown = tab.fractionText.getText().toString().replace("%", "").replace(',', '.');
        assertEquals(lit, Double.parseDouble(shown) / 100, 0.02);
    }
}
