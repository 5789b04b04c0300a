package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

/** Device capability checks. */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** True when the device supports OpenGL ES 2.0 or later (MoonGlFragment draws its globe with it). */
    public static boolean supportsGlEs2(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        return info != null && info.reqGlEsVersion >= 0x20000;
    }
}
