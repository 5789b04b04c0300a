// Stand-in for Play Billing's BillingClient (com.android.billingclient, not served by any registry). It answers UNPAID:
// it connects and lists the requested products with their ids, but no purchase is ever made and none is owned.
// Only a test may set testPaid, after which a purchase flow succeeds with a purchase the stand-in signs itself.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

public final class BillingClient {
    /** Tests only: lets a purchase flow succeed. */
    public static boolean testPaid = false;
    public static final String TEST_SIGNATURE = "stand-in-test-signature";

    public final Context context;
    public final PurchasesUpdatedListener purchasesUpdatedListener;
    public boolean connected;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<Purchase> owned = new ArrayList<>();

    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
    }

    public boolean isReady() {
        return connected;
    }

    public void startConnection(BillingSetupListener listener) {
        connected = true;
        uiHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResult.OK, "")));
    }

    public void endConnection() {
        connected = false;
    }

    /** Lists every requested product with its id; there is no store, so no price. */
    public void queryProductDetailsAsync(BillingFlowParams params, ProductDetailsResponseListener listener) {
        QueryResult result = new QueryResult();
        for (ProductParamsBuilder.Product product : params.productList) {
            result.productDetailsList.add(new ProductDetails(product.productId, product.productType,
                    new OneTimePurchaseOffer("", product.productId)));
        }
        uiHandler.post(() -> listener.onProductDetailsResponse(new BillingResult(BillingResult.OK, ""), result));
    }

    /** Owned purchases: none, unless a test has set paid and bought something. */
    public void queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
        List<Purchase> list = new ArrayList<>(owned);
        uiHandler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResult.OK, ""), list));
    }

    /** Billing is unavailable: the flow does not start, unless a test has set paid. */
    public BillingResult launchBillingFlow(Activity activity, LaunchParams params) {
        if (!testPaid) {
            return new BillingResult(BillingResult.BILLING_UNAVAILABLE, "Billing is not available in this build.");
        }
        ArrayList<String> products = new ArrayList<>();
        for (ProductDetailsParams p : params.productDetailsParamsList) {
            products.add(p.productDetails.productId);
        }
        Purchase purchase = new Purchase(products, "token-" + System.nanoTime(), TEST_SIGNATURE);
        owned.add(purchase);
        List<Purchase> list = new ArrayList<>();
        list.add(purchase);
        uiHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResult.OK, ""), list));
        return new BillingResult(BillingResult.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean found = owned.removeIf(p -> p.b().equals(params.purchaseToken));
        BillingResult result = new BillingResult(found ? BillingResult.OK : BillingResult.ITEM_UNAVAILABLE, "");
        uiHandler.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    public void acknowledgePurchase(ConsumeParams params, AcknowledgePurchaseResponseListener listener) {
        uiHandler.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResult.OK, "")));
    }
}
