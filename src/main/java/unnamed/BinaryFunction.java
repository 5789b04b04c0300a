/*
 * Declares a two-argument operation that takes two objects and returns an object result.
 */
package unnamed;

public interface BinaryFunction extends FunctionBase {
    Object apply(Object a1, Object a2);
}
