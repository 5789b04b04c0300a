/*
 * Holds a SettingsHolder as the delegate of this ServiceFactory.
 */
package unnamed;

public final class DelegatingFactory implements ServiceFactory {
    public final SettingsHolder delegate;

    public DelegatingFactory(SettingsHolder delegate) {
        this.delegate = delegate;
    }
}
