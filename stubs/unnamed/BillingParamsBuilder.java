// Stand-in for Play Billing's ProductDetailsParams.Builder (kind 10) and BillingFlowParams.Builder (kind 9), one merged builder (not served by any registry).
package unnamed;

import java.util.List;

public final class BillingParamsBuilder {
    public final int kind;
    /** Kind 10: the ProductDetails; kind 9: the list of ProductDetailsParams. */
    public Object primary;
    /** Kind 10: the offer token; kind 9: the subscription update options (unused for one-time products). */
    public Object secondary;

    public BillingParamsBuilder(int kind, boolean unused) {
        this.kind = kind;
    }

    public LaunchParams build() {
        if (kind != 9 || primary == null || ((List) primary).isEmpty()) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        return new LaunchParams((List<ProductDetailsParams>) primary);
    }
}
