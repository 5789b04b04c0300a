/*
 * Abstract ActionBase subclass adding a mutable long timestamp, zero by default.
 */
package unnamed;

public abstract class TimestampedBase extends ActionBase {
    public long timestamp;
}
