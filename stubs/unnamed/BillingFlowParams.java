// Stand-in for Play Billing's QueryProductDetailsParams (not served by any registry): the products to look up.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class BillingFlowParams {
    public final List<ProductParamsBuilder.Product> productList = new ArrayList<>();

    public BillingFlowParams(BillingFlowParamsBuilder builder) {
        for (Object product : builder.productList) {
            productList.add((ProductParamsBuilder.Product) product);
        }
    }
}
