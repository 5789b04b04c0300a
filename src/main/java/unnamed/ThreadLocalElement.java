/*
 * Context element that binds a value to a ThreadLocal and is looked up by a key derived from that
 * ThreadLocal. exchangeValue installs the stored value in the current thread and returns what was
 * there before, so that setValue can put it back later. get and minusKey match only this element's
 * key, and fold and plus follow the usual combine-with-context pattern.
 */
package unnamed;

public final class ThreadLocalElement implements Result {
    public final ThreadLocalKey key;
    public final ThreadLocal threadLocal;
    public final Object value;

    public ThreadLocalElement(CoroutineOwner coroutineOwner, ThreadLocal threadLocal) {
        this.value = coroutineOwner;
        this.threadLocal = threadLocal;
        this.key = new ThreadLocalKey(threadLocal);
    }

    public final void setValue(Object value) {
        this.threadLocal.set(value);
    }

    /**
     * Example: if the thread held X, after this call it holds value and X is returned.
     */
    public final Object exchangeValue() {
        ThreadLocal threadLocal = this.threadLocal;
        Object value = threadLocal.get();
        threadLocal.set(this.value);
        return value;
    }

    @Override
    public final Provider getKey() {
        return this.key;
    }

    @Override
    public final Object fold(Object initial, BinaryFunction operation) {
        // A single element, so the operation is applied once to initial and this.
        return operation.apply(initial, this);
    }

    @Override
    public final Transform plus(Transform context) {
        return BaseExecutor.plusElement(this, context);
    }

    @Override
    public final Result get(Provider key) {
        if (this.key.equals(key)) {
            return this;
        }
        return null;
    }

    @Override
    public final Transform minusKey(Provider key) {
        // Removing its own key leaves the empty context; any other key leaves this element
        // unchanged.
        return this.key.equals(key) ? EmptyContext.instance : this;
    }

    @Override
    public final String toString() {
        return "ThreadLocal(value=" + this.value + ", threadLocal = " + this.threadLocal + ')';
    }
}
