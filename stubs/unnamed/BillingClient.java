// Stand-in for Play Billing's BillingClient (com.android.billingclient, not served by any registry). It answers UNPAID:
// it connects and lists the requested products with their ids, answers every purchase attempt BILLING_UNAVAILABLE
// (returned and through the purchases listener), and nothing is owned.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

public final class BillingClient {
    public final Context context;
    public final PurchasesUpdatedListener purchasesUpdatedListener;
    public boolean connected;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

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

    /** Owned purchases: none. */
    public void queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
        List<Purchase> list = new ArrayList<>();
        uiHandler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResult.OK, ""), list));
    }

    /** Billing is unavailable: the answer is returned and, as a store does, given to the purchases listener. */
    public BillingResult launchBillingFlow(Activity activity, LaunchParams params) {
        BillingResult result = new BillingResult(BillingResult.BILLING_UNAVAILABLE, "Billing is not available in this build.");
        uiHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result, null));
        return result;
    }

    /** Nothing is owned, so nothing can be consumed. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        uiHandler.post(() -> listener.onConsumeResponse(new BillingResult(BillingResult.ITEM_UNAVAILABLE, ""), params.purchaseToken));
    }

    public void acknowledgePurchase(ConsumeParams params, AcknowledgePurchaseResponseListener listener) {
        uiHandler.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResult.OK, "")));
    }
}
