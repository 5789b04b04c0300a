/*
 * Runs a donation screen on Google Play Billing. onCreate builds a billing client that reports
 * purchases to this activity, then connects; when setup succeeds, it queries product details,
 * which enable and price the matching donate buttons, and it queries existing purchases. A priced
 * button click launches the billing flow, and the results reach onPurchasesUpdated. Both that
 * callback and the purchase query feed processPurchases2, which consumes consumable purchases
 * (recording the donation and showing thanks) or acknowledges the others. Lost connections are
 * retried with doubling delays, and the billingReady and purchaseInProgress flags decide whether
 * onResume queries purchases again.
 */
package com.selverel.android.moon_phase.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.selverel.android.moon_phase.AppSettings;
import com.selverel.android.moon_phase.R;

import d5.ProductLists;
import d5.PurchaseVerifier;

import f3.PreferenceHelper;

import g5.DialogHelper;

import i4.AcknowledgePurchaseParams;
import i4.BillingClientStateListener;
import i4.ConsumeParams;
import i4.ProductDetailsResponseListener;
import i4.PurchasesUpdatedListener;
import i4.QueryPurchasesParams;

import m4.StatusBarHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import t5.DebugLog;
import t5.EmailHelper;

/**
 * Implements all four listener interfaces, so this one instance is handed directly to the buttons,
 * the billing client builder, startConnection and queryProductDetailsAsync.
 */
public class DonateActivity extends Activity implements View.OnClickListener, PurchasesUpdatedListener,
        BillingClientStateListener, ProductDetailsResponseListener {

    /**
     * Starts hidden in initViews and is shown or hidden by the ibMoreLess button in onClick.
     */
    private LinearLayout moreButtonsLayout;
    private ImageButton moreLessButton;
    /**
     * Built in onCreate from ProductLists and passed unchanged to setProductList when product
     * details are queried.
     */
    private List productIds;
    /**
     * Product ids that processPurchases2 accepts; a purchase containing any other id ends that
     * call's processing.
     */
    private List knownProductIds;
    /**
     * Ids whose purchases are consumed, so they can be bought again, instead of acknowledged.
     */
    private Set consumableIds;

    /**
     * Created in onCreate and set to null in onDestroy only if it was ready then; the delayed
     * reconnect checks for null before using it.
     */
    private BillingClient billingClient;
    private TextView thanksText;
    /**
     * Made visible with a response description when setup fails or the product query returns an
     * empty list.
     */
    private TextView setupErrorText;

    /**
     * Static, so it is shared by every instance of the activity; it posts the delayed reconnect
     * attempts on the main looper.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ProgressBar progressBar;

    /**
     * True from a successful setup until a disconnect or a failed setup; onResume queries
     * purchases only while it is true.
     */
    private boolean billingReady = false;
    /**
     * Set when launchBillingFlow returns OK. It is cleared in onPurchasesUpdated for every outcome
     * except OK with a non-null list. While it is set, onResume skips the purchase query.
     */
    private boolean purchaseInProgress = false;
    /**
     * Holds details only for recognised donate ids that have a one-time offer; onClick looks
     * products up here, and while it is empty the donate buttons do nothing.
     */
    private final ArrayList productDetailsList = new ArrayList<>();

    /**
     * Each donate button is enabled and gets its price only when its product details arrive in
     * onProductDetailsResponse.
     */
    private Button donate1Button;
    private Button donate2Button;
    private Button donate5Button;
    private Button donate10Button;
    private Button donate20Button;
    private Button donate50Button;
    private Button donate100Button;

    // store in-flight consumptions to prevent duplicate consume operations
    private final Set consumingPurchases = new HashSet<>();

    /**
     * On OK, resets the backoff, marks billing ready and starts both queries; the progress bar
     * stays until the product response hides it. On failure, it shows the error and hides
     * progress, and no retry is scheduled here, since only a disconnect triggers one.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        DebugLog.log("DonateActivity", "onBillingSetupFinished()");
        int responseCode = billingResult.getResponseCode();
        DebugLog.log("DonateActivity", "onBillingSetupFinished: " + responseCode + " " + billingResult.getDebugMessage());
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // Resets the backoff so the next disconnect starts again at one second rather than at
            // the last doubled delay.
            retryDelayMillis = RECONNECT_TIMER_START_MILLISECONDS;
            billingReady = true;
            queryProductDetails2();
            queryPurchases2();
        } else {
            billingReady = false;
            showSetupError(billingResult.getResponseCode());
            setProgressVisible(false);
        }
    }

    /**
     * Marks billing as unusable, so onResume stops querying, and schedules a reconnect attempt.
     */
    @Override
    public void onBillingServiceDisconnected() {
        DebugLog.log("DonateActivity", "onBillingServiceDisconnected()");
        billingReady = false;
        retryBillingConnection();
    }

    /**
     * The result arrives in onProductDetailsResponse, because this activity is passed as the
     * listener; nothing is queried once the activity is finishing.
     */
    private void queryProductDetails2() {
        DebugLog.log("DonateActivity", "queryProductDetails()");
        if (isFinishing()) {
            return;
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productIds)
                        .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, this);
    }

    /**
     * The first reconnect waits 1000 ms, and later waits double up to the cap of 15 minutes, which
     * is 900000 ms.
     */
    private static final long RECONNECT_TIMER_START_MILLISECONDS = 1000L;
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 1000L * 60L * 15L;
    private long retryDelayMillis = RECONNECT_TIMER_START_MILLISECONDS;

    /**
     * Posts startConnection after the current delay and only then doubles the delay for the next
     * call. The waits go 1 s, 2 s, 4 s up to 512 s; the next doubling gives 1024000 ms, which is
     * capped at 900000 ms, and every later wait stays at 900 s.
     */
    private void retryBillingConnection() {
        DebugLog.log("DonateActivity", "retryBillingServiceConnectionWithExponentialBackoff()");
        mainHandler.postDelayed(() -> {
            // Shows progress again for the new attempt; onBillingSetupFinished or
            // onProductDetailsResponse hides it.
            setProgressVisible(true);
            // The client may have been set to null by onDestroy while the attempt was waiting, so
            // a missing client skips the reconnect.
            if (billingClient != null) {
                billingClient.startConnection(DonateActivity.this);
            }
        }, retryDelayMillis);

        retryDelayMillis = Math.min(retryDelayMillis * 2, RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
    }

    /**
     * Error codes are only logged. On OK, each returned product with a one-time offer is matched
     * by id to its button, which is enabled with its price, and the details are stored for
     * onClick. The progress bar is hidden at the end for every response code.
     */
    @Override
    public void onProductDetailsResponse(
            BillingResult billingResult,
            List<ProductDetails> productDetailsList) {
        DebugLog.log("DonateActivity", "onProductDetailsResponse()");

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        DebugLog.log("DonateActivity", "onProductDetailsResponse: " + responseCode + " " + debugMessage);
        switch (responseCode) {
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
                DebugLog.log("DonateActivity", "onProductDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            case BillingClient.BillingResponseCode.OK:
                // An OK response without products is shown as a setup error, using the description
                // for the OK code, because no button can be enabled.
                if (productDetailsList.isEmpty()) {
                    DebugLog.log("DonateActivity", "onProductDetailsResponse: " +
                            "Found empty ProductDetails. " +
                            "Check to see if the product you requested " +
                            "are correctly published " +
                            "in the Google Play Console.");
                    showSetupError(billingResult.getResponseCode());
                } else {
                    for (ProductDetails productDetails : productDetailsList) {
                        String productId = productDetails.getProductId();
                        ProductDetails.OneTimePurchaseOfferDetails offer = productDetails.getOneTimePurchaseOfferDetails();
                        DebugLog.log("DonateActivity", "Processing product id : "+productId);
                        // A product without a one-time offer is neither enabled nor stored, so
                        // clicks on its button find nothing.
                        if(offer!=null) {
                            switch (productId) {
                                case "donate_1":
                                    enableDonateButton(donate1Button, offer.getFormattedPrice());
                                    this.productDetailsList.add(productDetails);
                                    break;
                                case "donate_2":
                                    enableDonateButton(donate2Button, offer.getFormattedPrice());
                                    this.productDetailsList.add(productDetails);
                                    break;
                                case "donate_5":
                                    enableDonateButton(donate5Button, offer.getFormattedPrice());
                                    this.productDetailsList.add(productDetails);
                                    break;
                                case "donate_10":
                                    enableDonateButton(donate10Button, offer.getFormattedPrice());
                                    this.productDetailsList.add(productDetails);
                                    break;
                                case "donate_20":
                                    enableDonateButton(donate20Button, offer.getFormattedPrice());
                                    this.productDetailsList.add(productDetails);
                                    break;
                                case "donate_50":
                                    enableDonateButton(donate50Button, offer.getFormattedPrice());
                                    this.productDetailsList.add(productDetails);
                                    break;
                                // This id must match the one onClick looks up for bDonate100, or
                                // that button would never launch a flow.
                                case "donate_100_new":
                                    enableDonateButton(donate100Button, offer.getFormattedPrice());
                                    this.productDetailsList.add(productDetails);
                                    break;
                                default:
                                    DebugLog.log("DonateActivity", "Unknown prod id: "+productId);

                            }
                        }
                    }
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                DebugLog.log("DonateActivity", "onProductDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            default:
                DebugLog.log("DonateActivity", "onProductDetailsResponse: " + responseCode + " " + debugMessage);

        }
        setProgressVisible(false);
    }

    /**
     * Called by the Billing Library when new purchases are detected.
     */
    @Override
    public void onPurchasesUpdated(
            BillingResult billingResult,
            List<Purchase> purchases) {
        DebugLog.log("DonateActivity", "onPurchasesUpdated()");
        // An OK result with a list goes to processPurchases2 and returns, which leaves
        // purchaseInProgress set; every other outcome clears the flag so onResume can query
        // purchases again.
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                if (purchases != null) {
                    processPurchases2(purchases);
                    return;
                }
                DebugLog.log("DonateActivity", "Null Purchase List Returned from OK response!");
                purchaseInProgress = false;
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                DebugLog.log("DonateActivity", "onPurchasesUpdated: User canceled the purchase");
                purchaseInProgress = false;
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                DebugLog.log("DonateActivity", "onPurchasesUpdated: The user already owns this item");
                purchaseInProgress = false;
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                DebugLog.log("DonateActivity", "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                purchaseInProgress = false;
                break;
            default:
                DebugLog.log("DonateActivity", "BillingResult [" + billingResult.getResponseCode() + "]: " + billingResult.getDebugMessage());
                purchaseInProgress = false;
                break;
        }
    }

    /**
     * Queries purchases again when the activity returns, but only when connected and no billing
     * flow is running; purchases already being consumed are skipped by consumePurchase2's set.
     */
    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("DonateActivity", "resume()");

        if (billingReady && !purchaseInProgress) {
            queryPurchases2();
        }
    }

    /**
     * Query Google Play Billing for existing in-app purchases and process them.
     **/
    public void queryPurchases2() {
        DebugLog.log("DonateActivity", "queryPurchases()");

        // Asks only for one-time (INAPP) purchases. The callback logs a failure or passes the list
        // on to processPurchases2.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                (billingResult, purchases) -> {
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        DebugLog.log("DonateActivity", "Problem getting purchases: " + billingResult.getDebugMessage());
                    } else {
                        DebugLog.log("DonateActivity", "Getting purchases success");
                        processPurchases2(purchases);
                    }
                });

        // Logged right after the asynchronous call starts, before any result has arrived.
        DebugLog.log("DonateActivity", "Refreshing purchases started.");
    }

    /**
     * Checks each purchase: all products must be known and the signature valid.
     * Consumable purchases are consumed, the others are acknowledged if needed.
     * Purchases with an invalid signature are neither consumed nor acknowledged.
     **/
    private void processPurchases2(List<Purchase> purchasesList) {
        DebugLog.log("DonateActivity", "processPurchases()");
        // A null list is only logged, and nothing is consumed or acknowledged.
        if (null != purchasesList) {
            for (Purchase purchase : purchasesList) {

                List<String> products = purchase.getProducts();
                for (String productId : products) {
                    // The return ends the whole method, so any purchases after this one in the
                    // list are left unprocessed until a later query.
                    if (!knownProductIds.contains(productId)) {
                        DebugLog.log("DonateActivity", "Unknown product id " + productId +
                                ". Check to make sure " +
                                "product matches products in the Play developer console.");
                        return;
                    }
                }

                int purchaseState = purchase.getPurchaseState();

                // Only PURCHASED is handled. PENDING and other states are just logged, and a later
                // query handles them once they change.
                switch (purchaseState) {
                    case Purchase.PurchaseState.PURCHASED:
                        DebugLog.log("DonateActivity", "Purchase state is PURCHASED");
                        // A purchase that fails verification goes to the next purchase without
                        // being consumed or acknowledged.
                        if (!PurchaseVerifier.verifyPurchase(purchase)) {
                            DebugLog.log("DonateActivity", "Invalid signature on purchase. Check to " +
                                    "make sure your public key is correct.");
                            continue;
                        }

                        /* Check, if purhase is consumable */
                        boolean isConsumable = false;
                        // A consumable id sets the flag. A non-consumable id seen after it clears
                        // the flag and stops the loop. For example, with C consumable and N not,
                        // the products [C, N] end with the flag false, so the purchase is
                        // acknowledged, not consumed.
                        for (String id : purchase.getProducts()) {
                            if (consumableIds.contains(id)) {
                                isConsumable = true;
                            } else {
                                if (isConsumable) {
                                    // bad pack of different products, not consumed
                                    DebugLog.log("DonateActivity", "Purchase cannot contain a mixture of consumable" +
                                            "and non-consumable items: " + purchase.getProducts());
                                    isConsumable = false;
                                    break;
                                }
                            }
                        }

                        /* Consume or acknowledge the purchase */
                        if (isConsumable) {
                            consumePurchase2(purchase);
                        } else {
                            // inapp - needs to be acknowledged.
                            if (!purchase.isAcknowledged()) {
                                AcknowledgePurchaseParams acknowledgePurchaseParams =
                                        AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                .build();
                                billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> billingResult.getResponseCode());
                            }
                        }
                        break;
                    default:
                        DebugLog.log("DonateActivity", "Purchase state is not PURCHASED: "
                                + (purchaseState == Purchase.PurchaseState.PENDING ? "Pending" : "Unspecified"));
                }
            }
        } else {
            DebugLog.log("DonateActivity", "Null purchase list.");
        }
    }

    /**
     * Consumes a purchase, so it can be bought again, and marks the user as donated.
     **/
    private void consumePurchase2(Purchase purchase) {
        DebugLog.log("DonateActivity", "consumePurchase()");

        // A purchase whose consumption is still pending is ignored, so overlapping purchase
        // queries do not consume it twice.
        if (consumingPurchases.contains(purchase)) {
            DebugLog.log("DonateActivity", "already consuming");
            return;
        }

        // Mark our purchase as "in the process of being consumed"
        consumingPurchases.add(purchase);

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        // On OK, the donated flag is set in memory and saved, the thank-you dialog is shown and
        // the thanks text is updated; any other code is only logged.
        billingClient.consumeAsync(consumeParams, (billingResult, outToken) -> {
            // Remove the purchase from the "in the process of consumption set"
            consumingPurchases.remove(purchase);

            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                DebugLog.log("DonateActivity", "Consumption successful. Delivering entitlement.");
                AppSettings.donated = true;
                // The flag is saved under the "donated" key with apply, so the write finishes in
                // the background while AppSettings.donated is already true.
                PreferenceHelper.getPreferences(getApplicationContext()).edit().putBoolean("donated", AppSettings.donated).apply();
                showInfoDialog(asContext(), asContext().getString(R.string.info), asContext().getString(R.string.msg_thank));
                updateThanksVisibility();
            } else {
                DebugLog.log("DonateActivity", "Error while consuming: " + billingResult.getDebugMessage());
            }
            DebugLog.log("DonateActivity", "End consumption flow.");
        });
    }

    /**
     * Shows thanksText exactly when AppSettings.donated is true. onCreate calls it after the
     * preferences load, and a successful consumption calls it again.
     */
    private void updateThanksVisibility() {
        runOnMainThread(() -> {
            if (AppSettings.donated) {
                thanksText.setVisibility(View.VISIBLE);
            } else {
                thanksText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns the activity as a Context for string lookups and the dialog inside the billing
     * callbacks.
     */
    private Context asContext() {
        return this;
    }

    /**
     * Runs the task at once when already on the main looper and posts it otherwise, so view
     * updates can be requested from any thread.
     */
    private void runOnMainThread(Runnable r) {
        if (isOnMainThread()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    private boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /*
     * Find product details in a list.
     * */
    private ProductDetails findProductDetails(ArrayList<ProductDetails> productDetailsList,
                                              String product) {
        // Linear scan that returns the first product whose id matches exactly, or null, in which
        // case onClick launches nothing.
        DebugLog.log("DonateActivity", "getProductDetails()");

        for (ProductDetails productDetails : productDetailsList) {
            if (productDetails.getProductId().equals(product))
                return productDetails;
        }
        return null;
    }

    @Override
    public void onClick(View view) {

        // Both email buttons send the same address, subject and text; only their layout rows
        // differ.
        if (view.getId() == R.id.ibSendEmailRu) {
            EmailHelper.sendEmail(
                    this,
                    getString(R.string.email),
                    getString(R.string.other_paym_methods),
                    getString(R.string.other_paym_meth_text));
            return;
        }

        if (view.getId() == R.id.ibSendEmailNonRu) {
            EmailHelper.sendEmail(
                    this,
                    getString(R.string.email),
                    getString(R.string.other_paym_methods),
                    getString(R.string.other_paym_meth_text));
            return;
        }

        if (view.getId() == R.id.bPayViaYooMoney) {
            openYooMoneyPage();
            return;
        }

        // Toggles the extra buttons and switches the icon between expand-more and expand-less to
        // match.
        if (view.getId() == R.id.ibMoreLess) {
            if (moreButtonsLayout.getVisibility() == View.VISIBLE) {
                moreButtonsLayout.setVisibility(View.GONE);
                moreLessButton.setImageResource(R.drawable.ic_baseline_expand_more_24);
            } else {
                moreButtonsLayout.setVisibility(View.VISIBLE);
                moreLessButton.setImageResource(R.drawable.ic_baseline_expand_less_24);
            }
            return;
        }

        // The email, payment-page and toggle buttons are handled above, so they work before
        // product details load; donate clicks are ignored until then.
        if (productDetailsList.isEmpty()) {
            return;
        }

        ProductDetails productDetails = null;
        // Each button id maps to the same product id that onProductDetailsResponse uses to enable
        // that button.
        if (view.getId() == R.id.bDonate1) {
            productDetails = findProductDetails(productDetailsList, "donate_1");
        } else if (view.getId() == R.id.bDonate2) {
            productDetails = findProductDetails(productDetailsList, "donate_2");
        } else if (view.getId() == R.id.bDonate5) {
            productDetails = findProductDetails(productDetailsList, "donate_5");
        } else if (view.getId() == R.id.bDonate10) {
            productDetails = findProductDetails(productDetailsList, "donate_10");
        } else if (view.getId() == R.id.bDonate20) {
            productDetails = findProductDetails(productDetailsList, "donate_20");
        } else if (view.getId() == R.id.bDonate50) {
            productDetails = findProductDetails(productDetailsList, "donate_50");
        } else if (view.getId() == R.id.bDonate100) {
            productDetails = findProductDetails(productDetailsList, "donate_100_new");
        }
        if (productDetails != null) {
            launchBillingFlow2(productDetails);
        }
    }

    /**
     * The order of steps matters. initViews must run before updateThanksVisibility, which needs
     * thanksText. loadPreferences must run before it too, since it reads AppSettings.donated. The
     * product lists must be set before startConnection, because the setup callback uses
     * productIds, knownProductIds and consumableIds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLog.log("DonateActivity", "onCreate()");
        super.onCreate(savedInstanceState);

        // Call this before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_donate);

        initViews();

        AppSettings.loadPreferences(this);

        applyTheme();

        updateThanksVisibility();

        productIds = ProductLists.getProducts(BillingClient.ProductType.INAPP);

        knownProductIds = ProductLists.getProductIds(BillingClient.ProductType.INAPP);

        consumableIds = new HashSet<>();
        consumableIds.addAll(ProductLists.getConsumableProductIds());

        // Registers this activity as the purchase listener and enables pending one-time purchases,
        // so processPurchases2 can receive purchases that are not yet PURCHASED.
        billingClient =
                BillingClient.newBuilder(this)
                        .setListener(this)
                        .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                                .enableOneTimeProducts()
                                .build())
                        .build();
        // Progress stays visible until the setup failure path or the product details response
        // hides it.
        setProgressVisible(true);
        billingClient.startConnection(this);
        // Starts with no flow running, so the first onResume after setup may query purchases.
        purchaseInProgress = false;
    }

    @Override
    public void onDestroy() {
        DebugLog.log("DonateActivity", "onDestroy");
        // The client is ended and set to null only if it is ready; the null stops any delayed
        // reconnect that is still waiting.
        if ((billingClient != null) && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
        super.onDestroy();
    }

    /**
     * Opens the payment page inside WebViewActivity, passing the address under the "url" extra;
     * NO_HISTORY drops that activity from the back stack once the user leaves it.
     */
    private void openYooMoneyPage() {
        Intent i = new Intent(this, WebViewActivity.class);
        i.setFlags(i.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://yoomoney.example/to/000000000000000");
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * Sets a black status bar and gives the ll1 layout a dark background drawable.
     */
    private void applyTheme() {
        StatusBarHelper.setStatusBarColor(this, Color.BLACK);
        LinearLayout ll1 = findViewById(R.id.ll1);
        ll1.setBackgroundResource(R.drawable.shape_planet_data_sq_galaxy_dark);
    }

    /**
     * Looks up the views and registers this activity as the click listener for every interactive
     * one. The extra buttons start hidden, and each alternative-payment row is shown only when its
     * string resource is not the literal text "null".
     */
    private void initViews() {
        thanksText = (TextView) findViewById(R.id.tvDonateThanks);
        setupErrorText = findViewById(R.id.tvDonateInitErr);
        donate1Button = findViewById(R.id.bDonate1);
        donate1Button.setOnClickListener(this);
        donate2Button = findViewById(R.id.bDonate2);
        donate2Button.setOnClickListener(this);
        donate5Button = findViewById(R.id.bDonate5);
        donate5Button.setOnClickListener(this);
        donate10Button = findViewById(R.id.bDonate10);
        donate10Button.setOnClickListener(this);
        donate20Button = findViewById(R.id.bDonate20);
        donate20Button.setOnClickListener(this);
        donate50Button = findViewById(R.id.bDonate50);
        donate50Button.setOnClickListener(this);
        donate100Button = findViewById(R.id.bDonate100);
        donate100Button.setOnClickListener(this);
        ImageButton payViaYooMoney = (ImageButton) findViewById(R.id.bPayViaYooMoney);
        payViaYooMoney.setOnClickListener(this);

        progressBar = findViewById(R.id.pb);
        moreButtonsLayout = (LinearLayout) findViewById(R.id.llMoreButtons);
        moreButtonsLayout.setVisibility(View.GONE);
        moreLessButton = (ImageButton) findViewById(R.id.ibMoreLess);
        moreLessButton.setOnClickListener(this);
        ImageButton sendEmailRu = (ImageButton) findViewById(R.id.ibSendEmailRu);
        sendEmailRu.setOnClickListener(this);
        LinearLayout llOtherMethodsRu = (LinearLayout) findViewById(R.id.llOtherMethodsRu);
        // A translation can hide this row by setting donate_alt_methods_ru to the text "null".
        if (!getString(R.string.donate_alt_methods_ru).equals("null")) {
            llOtherMethodsRu.setVisibility(View.VISIBLE);
        }
        ImageButton sendEmailNonRu = (ImageButton) findViewById(R.id.ibSendEmailNonRu);
        sendEmailNonRu.setOnClickListener(this);
        LinearLayout llOtherMethodsNonRu = (LinearLayout) findViewById(R.id.llOtherMethodsNonRu);
        if (!getString(R.string.donate_alt_methods_non_ru).equals("null")) {
            llOtherMethodsNonRu.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden bar keeps its space and the layout does not
     * shift.
     */
    private void setProgressVisible(boolean isEnabled) {
        runOnMainThread(() -> progressBar.setVisibility(isEnabled ? View.VISIBLE : View.INVISIBLE));
    }

    /**
     * The message is the setup-error string followed by PurchaseVerifier's description of the
     * response code, joined with one space.
     */
    private void showSetupError(int errorCode) {
        runOnMainThread(() -> {
            setupErrorText.setVisibility(View.VISIBLE);
            setupErrorText.setText(String.format("%s %s",
                    asContext().getString(R.string.msg_inapp_setup_err), PurchaseVerifier.getResponseDescription(this, errorCode)));
        });
    }

    private void showInfoDialog(Context context, String title, String message) {
        runOnMainThread(() -> DialogHelper.showMessage(context, title, message));
    }

    /**
     * Appends the price to the existing label, so a label "Donate" with price "$1.00" becomes
     * "Donate $1.00".
     */
    private void enableDonateButton(Button button, String price) {
        runOnMainThread(() -> {
            button.setEnabled(true);
            button.setText(String.format("%s %s", button.getText(), price));
        });
    }

    /**
     * Builds a flow for one product. An OK result only means the flow started, so it sets
     * purchaseInProgress, and the outcome arrives later in onPurchasesUpdated.
     */
    public void launchBillingFlow2(ProductDetails productDetails) {
        DebugLog.log("DonateActivity", "launchBillingFlow()");
        if (null != productDetails) {

            ArrayList productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build());

            BillingFlowParams billingFlowParams =
                    BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .build();

            // Launch the billing flow
            BillingResult billingResult = billingClient.launchBillingFlow(this, billingFlowParams);
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                purchaseInProgress = true;
            } else {
                // A failed launch leaves purchaseInProgress unchanged and is only logged.
                DebugLog.log("DonateActivity", "Billing failed: + " + billingResult.getDebugMessage());
            }
        } else {
            DebugLog.log("DonateActivity", "Product detais is null");
        }
    }
}
