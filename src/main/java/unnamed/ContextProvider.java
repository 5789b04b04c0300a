/*
 * Builds a new object on each get call from the value held in factory, with kind choosing the
 * product: 0 an AppQualityReporter, 1 report info from AppInfoProvider, any other kind a
 * ContextHelper.
 */
package unnamed;

import android.content.Context;

public final class ContextProvider implements Supplier {

    public final int kind;
    public final ProviderHolder factory;

    public ContextProvider(ProviderHolder factory, int kind) {
        this.kind = kind;
        this.factory = factory;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return new AppQualityReporter((Provider3) this.factory.value);
            case 1:
                ApplicationContextHolder contextHolder = (ApplicationContextHolder) this.factory.value;
                // A null holder throws NullPointerException here, before any report info is built.
                contextHolder.getClass();
                AppInfoProvider provider = AppInfoProvider.INSTANCE;
                return AppInfoProvider.createReportInfo(contextHolder);
            default:
                return new ContextHelper((Context) this.factory.value);
        }
    }
}
