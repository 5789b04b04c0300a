// Stand-in for Play Billing's QueryProductDetailsParams.Product.Builder (not served by any registry).
package unnamed;

public final class ProductParamsBuilder {
    public String productId;
    public String productType;

    /** One product of a details query. */
    public static final class Product {
        public final String productId;
        public final String productType;

        Product(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }
    }

    public Product build() {
        if (productId == null) {
            throw new IllegalArgumentException("Product id must be provided.");
        }
        if (productType == null) {
            throw new IllegalArgumentException("Product type must be provided.");
        }
        return new Product(productId, productType);
    }
}
