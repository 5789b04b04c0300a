/*
 * Reads and writes primitive values at an offset within an object through sun.misc.Unsafe. Doubles
 * and floats are moved as their raw long and int bit patterns. Boolean and byte access is passed
 * to MemoryUtil, which picks its Safe or Unsafe variant according to the useSafeAccess flag.
 */
package unnamed;

import sun.misc.Unsafe;

public final class UnsafeMemoryAccessor extends MemoryAccessor {
  public UnsafeMemoryAccessor(Unsafe unsafe) {
    super(unsafe);
  }

  @Override
  public final double getDouble(long offset, Object o) {
    // getLong reads eight bytes, and longBitsToDouble reinterprets those bits without any numeric
    // conversion.
    return Double.longBitsToDouble(((Unsafe) unsafe).getLong(o, offset));
  }

  @Override
  public final float getFloat(long offset, Object o) {
    return Float.intBitsToFloat(((Unsafe) unsafe).getInt(o, offset));
  }

  @Override
  public final boolean getBoolean(long offset, Object o) {
    if (MemoryUtil.useSafeAccess) {
      return MemoryUtil.getBooleanSafe(offset, o);
    }
    return MemoryUtil.getBooleanUnsafe(offset, o);
  }

  @Override
  public final void putByte(Object o, long offset, byte value) {
    if (MemoryUtil.useSafeAccess) {
      MemoryUtil.putByteSafe(o, offset, value);
      return;
    }
    MemoryUtil.putByteUnsafe(o, offset, value);
  }

  @Override
  public final void putDouble(Object o, long offset, double value) {
    // doubleToLongBits folds every NaN into one canonical pattern, so a NaN's payload bits are not
    // preserved.
    long longValue = Double.doubleToLongBits(value);
    ((Unsafe) unsafe).putLong(o, offset, longValue);
  }

  @Override
  public final void putFloat(Object o, long offset, float value) {
    int intValue = Float.floatToIntBits(value);
    ((Unsafe) unsafe).putInt(o, offset, intValue);
  }

  @Override
  public final void putBoolean(Object o, long offset, boolean value) {
    if (MemoryUtil.useSafeAccess) {
      // A boolean is stored as a single byte, 1 for true and 0 for false.
      MemoryUtil.putByteSafe(o, offset, value ? (byte) 1 : 0);
      return;
    }
    MemoryUtil.putByteUnsafe(o, offset, value ? (byte) 1 : 0);
  }
}
