/*
 * Single-method callback that receives one untyped target object.
 */
package unnamed;

public interface Callback {
    void accept(Object target);
}
