/*
 * Finds the Unsafe instance reflectively. It scans Unsafe's declared fields, makes each one
 * accessible, reads it statically and returns the first value that is an Unsafe, or null if there
 * is none. run lets the lookup be passed where a PrivilegedExceptionAction is expected.
 */
package unnamed;

import java.lang.reflect.Field;
import java.security.PrivilegedExceptionAction;

import sun.misc.Unsafe;

public final class UnsafeLocator implements PrivilegedExceptionAction {
  public static Unsafe getUnsafe() throws IllegalAccessException {
    for (final Field f : Unsafe.class.getDeclaredFields()) {
      f.setAccessible(true);
      final Object x = f.get(null);
      if (Unsafe.class.isInstance(x)) {
        return Unsafe.class.cast(x);
      }
    }
    return null;
  }

  @Override
  public final Object run() throws IllegalAccessException {
    return getUnsafe();
  }
}
