// Stand-in for Play Billing's ProductDetailsResponseListener (not served by any registry).
package unnamed;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryResult queryResult);
}
