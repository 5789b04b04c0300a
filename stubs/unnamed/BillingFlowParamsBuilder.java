// Stand-in for Play Billing's QueryProductDetailsParams.Builder (not served by any registry).
package unnamed;

import java.util.List;

public final class BillingFlowParamsBuilder {
    public List productList;

    public BillingFlowParamsBuilder(int kind) {
    }

    public void setProductList(List productList) {
        this.productList = productList;
    }
}
