package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import com.selverel.android.moon_phase.MoonPhase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** r6 scratch (temporary). */
@RunWith(RobolectricTestRunner.class)
public class R6GlScratch {
    @Test
    public void run() {
        Context app = RuntimeEnvironment.getApplication();
        ConfigurationInfo ci = new ConfigurationInfo();
        ci.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(ci);
        try {
            MoonPhase m = Robolectric.buildActivity(MoonPhase.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : m.getSupportFragmentManager().getFragments()) {
                System.out.println("FRAG " + f);
                if (f instanceof MoonGlFragment) {
                    MoonGlFragment g = (MoonGlFragment) f;
                    System.out.println("GL " + g.glSupported + " pos " + g.moonPosition.longitude + " " + g.moonPosition.latitude + " r " + g.renderer.lAValue + " " + g.renderer.axValue);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        }
    }
}
