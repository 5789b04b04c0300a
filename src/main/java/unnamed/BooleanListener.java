/*
 * Callback interface that receives a boolean value each time it changes.
 */
package unnamed;

public interface BooleanListener {
    void onChanged(boolean value);
}
