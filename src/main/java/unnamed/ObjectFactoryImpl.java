/*
 * Builds one new object per create call, chosen by switching_field: 0 builds FirstVariant and any
 * other value builds SecondVariant. Both variants take the component from clockProvider and a new
 * DoubleCheckProvider that wraps SettingsHolder(13, masterValueProvider). They differ in which
 * providers are resolved immediately with get() and which are wrapped for later. The wrappers are
 * created on each call, so they are not shared between products.
 */
package unnamed;

public final class ObjectFactoryImpl implements Provider2 {
    public final DoubleCheckProvider clockProvider;
    public final DoubleCheckProvider ipProvider;
    public final DelegatingProvider masterValueProvider;
    public final DoubleCheckProvider serviceConnectionProvider;
    public final DoubleCheckProvider sessionStoreProvider;
    public final int switching_field;

    public ObjectFactoryImpl(DoubleCheckProvider clockProvider, DelegatingProvider masterValueProvider,
                             DoubleCheckProvider sessionStoreProvider,
                             DoubleCheckProvider serviceConnectionProvider,
                             DoubleCheckProvider ipProvider, int switching_field) {
        this.switching_field = switching_field;
        this.clockProvider = clockProvider;
        this.masterValueProvider = masterValueProvider;
        this.sessionStoreProvider = sessionStoreProvider;
        this.serviceConnectionProvider = serviceConnectionProvider;
        this.ipProvider = ipProvider;
    }

    @Override
    public final Object create() {
        int switching_field = this.switching_field;
        DoubleCheckProvider ipProvider = this.ipProvider;
        DoubleCheckProvider serviceConnectionProvider = this.serviceConnectionProvider;
        DoubleCheckProvider sessionStoreProvider = this.sessionStoreProvider;
        DelegatingProvider masterValueProvider = this.masterValueProvider;
        DoubleCheckProvider clockProvider = this.clockProvider;
        switch (switching_field) {
            // The service-connection and ip providers are resolved now, into a ChannelDescriptor
            // and a TimingInfo, while the session store is wrapped.
            case 0:
                BaseComponent baseComponent = (BaseComponent) clockProvider.get();
                DoubleCheckProvider providerWrapper = new DoubleCheckProvider(new SettingsHolder(13, (Object) masterValueProvider));
                return new FirstVariant(baseComponent, providerWrapper,
                        new DoubleCheckProvider(new SettingsHolder(13, (Object) sessionStoreProvider)),
                        (ChannelDescriptor) serviceConnectionProvider.get(), (TimingInfo) ipProvider.get());
            // The session store is resolved now, into a SessionStoreView, the service-connection
            // provider is wrapped, and ipProvider is expected to yield a ChannelDescriptor.
            default:
                BaseComponent component = (BaseComponent) clockProvider.get();
                DoubleCheckProvider cacheProvider = new DoubleCheckProvider(new SettingsHolder(13, (Object) masterValueProvider));
                return new SecondVariant(component, cacheProvider,
                        (SessionStoreView) sessionStoreProvider.get(),
                        new DoubleCheckProvider(new SettingsHolder(13, (Object) serviceConnectionProvider)),
                        (ChannelDescriptor) ipProvider.get());
        }
    }
}
