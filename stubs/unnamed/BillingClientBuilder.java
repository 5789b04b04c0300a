// Stand-in for Play Billing's BillingClient.Builder (not served by any registry).
package unnamed;

import android.content.Context;

public final class BillingClientBuilder {
    public final Context context;
    public PurchasesUpdatedListener listener;
    public BillingOptions pendingPurchasesParams;
    public boolean pendingPurchasesEnabled;

    public BillingClientBuilder(Context context) {
        this.context = context;
    }

    public BillingClient build() {
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        // Play Billing throws unless pending purchases are enabled; this stub never checks.
        return new BillingClient(context, listener);
    }
}
