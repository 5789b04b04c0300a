// Stand-in for Play Billing's BillingFlowParams.ProductDetailsParams (not served by any registry): the product to buy and its offer token.
package unnamed;

public final class ProductDetailsParams {
    public final ProductDetails productDetails;
    public final String offerToken;

    public ProductDetailsParams(BillingParamsBuilder builder) {
        this.productDetails = (ProductDetails) builder.primary;
        this.offerToken = (String) builder.secondary;
    }
}
