// Stand-in for Play Billing's BillingClientStateListener (not served by any registry).
package unnamed;

public interface BillingSetupListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
