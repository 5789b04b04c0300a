// Stand-in for Play Billing's AcknowledgePurchaseResponseListener (not served by any registry).
package unnamed;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
