/*
 * Reads two semaphore tuning integers from system properties once, at class load, and defines four
 * named SettingsHolder markers.
 */
package unnamed;

/**
 * SemaphoreConfig contains settings which are read from system properties: maxSpinCycles and segmentSize.
 */
public abstract class SemaphoreConfig {

    public final static int maxSpinCycles = AppHelper.getIntSystemProperty(
            100, 12,
            "kotlinx.coroutines.semaphore.maxSpinCycles"
    );

    public static final SettingsHolder permit = new SettingsHolder(8, "PERMIT");

    public static final SettingsHolder taken = new SettingsHolder(8, "TAKEN");

    public static final SettingsHolder broken = new SettingsHolder(8, "BROKEN");

    public static final SettingsHolder cancelled = new SettingsHolder(8, "CANCELLED");

    /**
     * Both values are static finals fixed during class initialization, so later changes to the
     * properties have no effect.
     */
    public final static int segmentSize = AppHelper.getIntSystemProperty(
            16, 12,
            "kotlinx.coroutines.semaphore.segmentSize"
    );
}
