/*
 * A single-method factory that builds a callback object from a function name, a ResultFunction and
 * a continuation.
 */
package unnamed;

public interface CallbackFactory
{
    Object createCallback(String functionName, ResultFunction f, BaseContinuation c);
}
