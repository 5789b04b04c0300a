// Stand-in for Play Billing's ProductDetails (not served by any registry): a product id, its type and its one-time offer.
package unnamed;

public final class ProductDetails {
    public final String productId;
    public final String productType;
    private final OneTimePurchaseOffer offer;

    public ProductDetails(String productId, String productType, OneTimePurchaseOffer offer) {
        this.productId = productId;
        this.productType = productType;
        this.offer = offer;
    }

    public OneTimePurchaseOffer getOneTimePurchaseOffer() {
        return offer;
    }
}
