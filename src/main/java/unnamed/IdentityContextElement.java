/*
 * Supplies one shared element that is its own key. Evaluation folds the element into the
 * environment's accumulator, and combining, removing or binding keys is handed to BaseExecutor
 * helpers with this instance as the element.
 */
package unnamed;

/**
 * Shared singleton context element that serves as its own key.
 */
public final class IdentityContextElement implements Result, Provider {
    public static final IdentityContextElement INSTANCE = new IdentityContextElement( );

    @Override public final Object evaluate( Object initial, Environment operation )
    {
        return operation.fold(initial, this);
    }

    @Override public final Transform andThen( Transform context ) {
        return BaseExecutor.combineWith(this, context);
    }

    @Override public final Result toSink( Provider key ) {
        return BaseExecutor.withoutKey(this, key);
    }

    @Override public final Provider getKey() {
        // Returning the instance itself makes INSTANCE both the element and the key that finds it.
        return this;
    }

    @Override public final Transform withContext( final Provider key )
    {
        return BaseExecutor.bindKey(this, key);
    }
}
