// Stand-in for Play Billing's QueryProductDetailsResult (not served by any registry).
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class QueryResult {
    public final List<ProductDetails> productDetailsList = new ArrayList<>();
    public final List<UnfetchedProduct> unfetchedProducts = new ArrayList<>();
}
