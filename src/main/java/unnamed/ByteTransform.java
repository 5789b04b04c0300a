/*
 * Turns the part of a byte array given by offset and length into a byte array.
 */
package unnamed;

public interface ByteTransform {
  byte[] apply(byte[] bytes, int offset, int length);
}
