// Stand-in for Play Billing's ConsumeParams / AcknowledgePurchaseParams (not served by any registry): the purchase token.
package unnamed;

public final class ConsumeParams {
    public String purchaseToken;
}
