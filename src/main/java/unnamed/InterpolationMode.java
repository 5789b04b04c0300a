/*
 * Names two interpolation modes, exponential and linear; no behaviour is attached.
 */
package unnamed;

public enum InterpolationMode {
        EXPONENTIAL,
        LINEAR
    }
