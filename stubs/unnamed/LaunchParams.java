// Stand-in for Play Billing's BillingFlowParams (the purchase flow's parameters; not served by any registry).
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class LaunchParams {
    public final List<ProductDetailsParams> productDetailsParamsList = new ArrayList<>();

    public LaunchParams(List<ProductDetailsParams> list) {
        productDetailsParamsList.addAll(list);
    }
}
