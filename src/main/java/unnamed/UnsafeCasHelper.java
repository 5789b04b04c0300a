/*
 * Compare-and-swap on an object field through Unsafe that retries only while the field still
 * equals expected, returning false once it holds another value.
 */
package unnamed;

import sun.misc.Unsafe;

public abstract class UnsafeCasHelper {
    public static boolean compareAndSwapField(Unsafe unsafe, FieldOwner target, long fieldOffset, Object expected, Object update) {
        do {
            if (unsafe.compareAndSwapObject(target, fieldOffset, expected, update)) {
                return true;
            }
        } while (unsafe.getObject(target, fieldOffset) == expected);
        return false;
    }
}
