/*
 * A provider whose behavior depends on the constructor used. The no-argument form (mode 0)
 * forwards get() to source and throws IllegalStateException while source is unset. The other form
 * (mode 1) wraps the value from source in a ValueWrapper.
 */
package unnamed;

public final class DelegatingProvider implements Provider2 {
    public final int mode;
    public DoubleCheckProvider source;

    public DelegatingProvider(DoubleCheckProvider doubleCheckProvider) {
        this.mode = 1;
        this.source = doubleCheckProvider;
    }

    @Override
    public final Object get() {
        switch (this.mode) {
            case 0:
                DoubleCheckProvider provider = this.source;
                if (provider != null) {
                    return provider.get();
                }
                throw new IllegalStateException();
            default:
                Object value = this.source.get();
                return new ValueWrapper((ProvidedValue) value);
        }
    }

    public DelegatingProvider() {
        this.mode = 0;
    }
}
