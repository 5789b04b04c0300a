/*
 * Turns an app component on or off through the PackageManager and logs what happened. A component
 * that is already in the requested state is skipped, and any failure is logged, not thrown.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;

public abstract class ComponentEnabler {
    public static final String TAG = WorkLogger.tagWithPrefix("PackageManagerHelper");

    public static void setComponentEnabled(Context context, Class cls, boolean z) {
        try {
            int componentEnabledSetting = context.getPackageManager()
                    .getComponentEnabledSetting(new ComponentName(context, cls.getName()));
            // Only an explicit enabled state (1) counts as enabled; the default (0) and disabled
            // (2) states count as not enabled. For example, asking to disable a component in the
            // default state still goes on to write state 2.
            if (z == (componentEnabledSetting != 0 && componentEnabledSetting == 1)) {
                WorkLogger.get().debug(TAG, "Skipping component enablement for ".concat(cls.getName()));
                return;
            }
            context.getPackageManager()
                    .setComponentEnabledSetting(new ComponentName(context, cls.getName()), z ? 1 : 2, 1);
            WorkLogger.get().debug(TAG, cls.getName() + " " + (z ? "enabled" : "disabled"));
        } catch (Exception e) {
            WorkLogger.get().error(TAG, cls.getName() + "could not be " + (z ? "enabled" : "disabled"), e);
        }
    }
}
