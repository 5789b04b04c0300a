/*
 * Implements Transform by passing evaluate, andThen, toSink and withContext straight to the
 * wrapped delegate and returning its result. The stored cause is kept beside it but none of these
 * calls reads it.
 */
package unnamed;

public final class DelegatingThrowableWrapper implements Transform {
    public final Transform delegate;
    public final Throwable cause;

    public DelegatingThrowableWrapper(Transform delegate, Throwable cause) {
        this.delegate = delegate;
        this.cause = cause;
    }

    @Override
    public final Object evaluate(Object resource, Environment env) {
        return delegate.evaluate(resource, env);
    }

    @Override
    public final Transform andThen(Transform next) {
        return delegate.andThen(next);
    }

    @Override
    public final Result toSink(Provider provider) {
        return delegate.toSink(provider);
    }

    @Override
    public final Transform withContext(Provider context) {
        return delegate.withContext(context);
    }
}
