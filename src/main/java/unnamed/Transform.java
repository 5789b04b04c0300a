/*
 * Composable transform that chains, binds a Provider, evaluates, or yields a Result.
 */
package unnamed;

public interface Transform {

    Transform andThen(Transform other);

    Transform withContext(Provider key);

    Object evaluate(Object initial, Environment operation);

    Result toSink(Provider key);
}
