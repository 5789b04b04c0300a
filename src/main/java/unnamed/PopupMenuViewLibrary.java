/*
 * Builds one dependency-graph component from six injected providers, and separately holds a client
 * setup of a scope set, two names and default options. Both constructors fill the same six fields,
 * each giving them a different meaning. get() reads them as providers, so it assumes the
 * six-provider constructor; with the set constructor they hold sets, strings or null.
 */
package unnamed;

import j$.util.DesugarCollections;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Library members moved verbatim out of PopupMenuView (left out of the build): get() with the
 * provider constructor is a Firebase Dagger component factory, the (Set, String, String)
 * constructor is Play services' ClientSettings. The fields are PopupMenuView's.
 */
final class PopupMenuViewLibrary implements InstanceProvider {
    public Object colorStates;
    public Object context;
    public final Object inflater;
    public final Object itemContainer;
    public final Object popupLayout;
    public final Object popupWindow;

    @Override // unnamed.InstanceProvider
    public Object get() {
        // Providers are resolved in argument order. colorStates and inflater are not resolved
        // here; each is wrapped in a SettingsHolder tagged 13 and then in a new
        // DoubleCheckProvider.
        Object component = ((DoubleCheckProvider) this.popupWindow).get();
        SettingsHolder holder = new SettingsHolder(13, (DelegatingProvider) this.colorStates);
        return new AggregateComponent((BaseComponent) component, new DoubleCheckProvider(holder), (WorkComponent) ((DoubleCheckProvider) this.popupLayout).get(), new DoubleCheckProvider(new SettingsHolder(13, (DoubleCheckProvider) this.inflater)), (StoreComponent) ((DoubleCheckProvider) this.itemContainer).get(), (InitComponent) ((DoubleCheckProvider) this.context).get());
    }

    public PopupMenuViewLibrary(Set set, String primaryName, String secondaryName) {
        // A null set becomes the empty set, so the HashSet copy below never receives null.
        this.popupWindow = set == null ? Collections.EMPTY_SET : DesugarCollections.unmodifiableSet(set);
        Map emptyMap = Collections.EMPTY_MAP;
        this.popupLayout = primaryName;
        this.inflater = secondaryName;
        this.itemContainer = ClientDefaults.DEFAULT;
        // colorStates gets a copy, so later changes to the caller's set show through popupWindow's
        // view but not through colorStates.
        HashSet allItems = new HashSet((Collection) this.popupWindow);
        Iterator iterator = emptyMap.values().iterator();
        if (!iterator.hasNext()) {
            this.colorStates = DesugarCollections.unmodifiableSet(allItems);
            return;
        }
        iterator.next();
        ErrorReporter.throwError();
        throw null;
    }

    /**
     * The arguments map to fields as popupWindow, colorStates, popupLayout, inflater,
     * itemContainer, context; get() depends on this mapping.
     */
    public PopupMenuViewLibrary(DoubleCheckProvider componentProvider, DelegatingProvider delegatingProvider, DoubleCheckProvider doubleCheckProvider, DoubleCheckProvider doubleCheckProvider2, DoubleCheckProvider doubleCheckProvider3, DoubleCheckProvider doubleCheckProvider4) {
        this.popupWindow = componentProvider;
        this.colorStates = delegatingProvider;
        this.popupLayout = doubleCheckProvider;
        this.inflater = doubleCheckProvider2;
        this.itemContainer = doubleCheckProvider3;
        this.context = doubleCheckProvider4;
    }
}
