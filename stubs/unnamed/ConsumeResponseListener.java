// Stand-in for Play Billing's ConsumeResponseListener (not served by any registry).
package unnamed;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
