/*
 * Closeable contract that evaluates against an environment and continuation and returns an untyped
 * result.
 */
package unnamed;

public interface Evaluator extends AutoCloseable {
    Object Evaluate(boolean flag, Environment environment, BaseContinuation continuation);
}
