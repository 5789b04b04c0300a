// Stand-in for Play Billing's PurchasesResponseListener (not served by any registry).
package unnamed;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List purchases);
}
