// Stand-in for two small Play Billing parameter objects (not served by any registry): kind 9 SubscriptionUpdateParams, kind 23 PendingPurchasesParams.
package unnamed;

public final class BillingOptions {
    public final int kind;

    public BillingOptions(int kind) {
        this.kind = kind;
    }
}
