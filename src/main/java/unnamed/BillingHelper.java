package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.selverel.android.moon_phase.R;
import com.selverel.android.moon_phase.activities.DonateConsumableActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's purchase helper for the one-time donations and the sphere wallpaper's "remove limits":
 * it looks the products up in the billing client and tells the registered screens through
 * PurchaseUiUpdater (kind 0 products known, kind 1 a verified purchase).
 */
public final class BillingHelper implements BillingSetupListener, ProductDetailsResponseListener, PurchasesUpdatedListener {
    private static final String[] PRODUCT_IDS = {"donate_2_prem", "donate_5_prem", "donate_10_prem", "donate_20_prem", "wlp_sphere"};

    private static BillingHelper instance;

    public final Context context;
    /** Screens told about purchase updates (see WallpaperPermissionListener). */
    public final ArrayList<WallpaperPermissionListener> listeners = new ArrayList<>();
    public boolean connected;
    public BillingClient billingClient;
    public final ArrayList<ProductDetails> products = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BillingHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BillingHelper(context);
        }
        return instance;
    }

    public void addListener(WallpaperPermissionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Opens the billing connection, or looks the products up again when it is open. */
    public void startConnection() {
        if (billingClient == null) {
            BillingClientBuilder builder = new BillingClientBuilder(context);
            builder.listener = this;
            billingClient = builder.build();
        }
        if (connected) {
            queryProducts();
        } else {
            billingClient.startConnection(this);
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        connected = billingResult.responseCode == BillingResult.OK;
        if (connected) {
            queryProducts();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        connected = false;
    }

    private void queryProducts() {
        ArrayList<ProductParamsBuilder.Product> list = new ArrayList<>();
        for (String productId : PRODUCT_IDS) {
            ProductParamsBuilder product = new ProductParamsBuilder();
            product.productId = productId;
            product.productType = "inapp";
            list.add(product.build());
        }
        BillingFlowParamsBuilder params = new BillingFlowParamsBuilder(0);
        params.setProductList(list);
        billingClient.queryProductDetailsAsync(new BillingFlowParams(params), this);
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, QueryResult queryResult) {
        if (billingResult.responseCode == BillingResult.OK) {
            products.clear();
            products.addAll(queryResult.productDetailsList);
            mainHandler.post(new PurchaseUiUpdater(this, 0));
        }
    }

    /** The product with this id from the last lookup, or null. */
    public ProductDetails findProduct(String productId) {
        return DonateConsumableActivity.findProductById(productId, products);
    }

    /** Purchases that pass verification unlock what the screens unlock (PurchaseUiUpdater kind 1). */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List list) {
        if (billingResult.responseCode != BillingResult.OK || list == null) {
            return;
        }
        for (Object purchase : list) {
            if (PurchaseSecurity.verifyPurchase(((Purchase) purchase).a, ((Purchase) purchase).b)) {
                mainHandler.post(new PurchaseUiUpdater(this, 1));
            }
        }
    }

    public void connect() {
        startConnection();
    }

    /** Looks up owned purchases, handled like updated ones. */
    public void queryPurchases() {
        if (connected) {
            billingClient.queryPurchasesAsync("inapp", this::onPurchasesUpdated);
        }
    }

    /** Starts the purchase flow for productId; when it cannot start the user is told so. */
    public void launchPurchase(Activity activity, String productId) {
        ProductDetails product = findProduct(productId);
        if (product != null && connected) {
            BillingParamsBuilder item = new BillingParamsBuilder(10, false);
            item.primary = product;
            if (product.getOneTimePurchaseOffer() != null) {
                item.secondary = product.getOneTimePurchaseOffer().offerToken;
            }
            BillingParamsBuilder flow = new BillingParamsBuilder(9, false);
            flow.primary = new ArrayList<>(List.of(new ProductDetailsParams(item)));
            if (billingClient.launchBillingFlow(activity, flow.build()).responseCode == BillingResult.OK) {
                return;
            }
        }
        Toast.makeText(activity, R.string.billing_not_available, Toast.LENGTH_LONG).show();
    }

    /** The "remove limits" purchase of the wallpaper settings, offered the same way. */
    public void showRemoveLimits(Activity activity, String productId) {
        launchPurchase(activity, productId);
    }
}
