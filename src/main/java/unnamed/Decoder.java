/*
 * Single-method contract that turns a DecodeSource into an Object.
 */
package unnamed;

public interface Decoder {
    Object decode(DecodeSource source);
}
