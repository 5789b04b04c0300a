// Stand-in for Play Billing's UnfetchedProduct (not served by any registry): a product the store did not return.
package unnamed;

public final class UnfetchedProduct {
    public final String productId;

    public UnfetchedProduct(String productId) {
        this.productId = productId;
    }
}
