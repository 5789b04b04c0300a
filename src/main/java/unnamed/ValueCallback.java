/*
 * Single-method callback receiving one value of any type.
 */
package unnamed;

public interface ValueCallback {
    public void onValue(Object value);
}
