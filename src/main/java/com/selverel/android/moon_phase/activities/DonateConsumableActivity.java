/*
 * Runs the screen for repeatable donations through Google Play Billing. onCreate builds the
 * product list and the billing client and starts the connection; onBillingSetupFinished then
 * requests product details and existing in-app purchases, and onProductDetailsResponse fills
 * donateProducts and the button prices. A tap on a priced button launches a purchase flow, whose
 * result arrives in onPurchasesUpdated and goes to processPurchases. That method consumes verified
 * donations so they can be bought again and only acknowledges other purchases. queryingPurchases
 * and purchaseFlowActive keep onResume and repeated setup callbacks from starting overlapping
 * purchase queries, and handledPurchases keeps one purchase from being consumed twice.
 */
package com.selverel.android.moon_phase.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.android.billingclient.api.Purchase;
import com.selverel.android.moon_phase.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import unnamed.AppSettings;
import unnamed.AstroUtils;
import unnamed.BillingClient;
import unnamed.BillingOptions;
import unnamed.BillingParamsBuilder;
import unnamed.BillingResult;
import unnamed.BillingClientBuilder;
import unnamed.BillingFlowParams;
import unnamed.BillingFlowParamsBuilder;
import unnamed.BillingSetupListener;
import unnamed.ButtonPriceRunnable;
import unnamed.ButtonStateRunnable;
import unnamed.Checks;
import unnamed.ConsumeParams;
import unnamed.FragmentResultListener;
import unnamed.IntentUtils;
import unnamed.LaunchParams;
import unnamed.MoonUtils;
import unnamed.OneTimePurchaseOffer;
import unnamed.ProductDetails;
import unnamed.ProductDetailsParams;
import unnamed.ProductDetailsResponseListener;
import unnamed.ProductParamsBuilder;
import unnamed.PurchaseSecurity;
import unnamed.PurchaseConsumeListener;
import unnamed.PurchasesUpdatedListener;
import unnamed.QueryResult;
import unnamed.ScrollRunnable;
import unnamed.ThemeHelper;
import unnamed.UnfetchedProduct;
import unnamed.UiTask;

/**
 * Acts as its own click, setup, purchase-update and product-details listener, so every billing
 * callback lands on this instance.
 */
public class DonateConsumableActivity extends Activity implements View.OnClickListener, BillingSetupListener, PurchasesUpdatedListener, ProductDetailsResponseListener {

    public TextView thanksTextView;
    public TextView initErrorTextView;
    public Button donate1Button;
    public Button donate2Button;
    public Button donate5Button;
    public Button donate10Button;
    public Button donate20Button;
    public Button donate50Button;
    public Button donate100Button;
    public ProgressBar progressBar;
    public ImageButton moreLessButton;
    public LinearLayout moreButtonsLayout;

    public BillingClient billingClient;
    /**
     * Set only by onBillingSetupFinished, and onResume queries purchases only while it is true;
     * onBillingServiceDisconnected leaves it unchanged.
     */
    public boolean mBillingConnected = false;
    /**
     * True from a successful launchBillingFlow until onPurchasesUpdated runs; while it is true,
     * onResume skips the purchase query.
     */
    public boolean purchaseFlowActive = false;
    /**
     * Raw list of the product parameter objects built in onCreate, passed as the product list of
     * the details query.
     */
    public ArrayList productIds;
    public List<String> productIdList;
    /**
     * Holds the same ids as productIdList; processPurchases uses this set to decide whether a
     * purchased product is a donation.
     */
    public HashSet<String> productIdSet;

    /**
     * Holds only products whose details came back with a one-time offer and one of the seven known
     * ids; onClick ignores donation taps while it is empty.
     */
    public final ArrayList<ProductDetails> donateProducts = new ArrayList<>();
    /**
     * Holds purchases already sent for consumption and is never cleared while the activity lives,
     * so a purchase reported again by a later query is not consumed a second time.
     */
    public final HashSet<Purchase> handledPurchases = new HashSet<>();
    /**
     * Guards against overlapping purchase queries; it is set in queryInappPurchases and cleared in
     * onBillingServiceDisconnected.
     */
    public boolean queryingPurchases = false;

    /**
     * Static, so it is shared by all instances; onDestroy removes every callback and message
     * queued on it.
     */
    public static final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    public static void runOnMainThread(Runnable runnable)
    {
        // On the main thread the runnable runs at once, synchronously; from any other thread it is
        // posted through a new main-looper Handler rather than mainThreadHandler, so the removal
        // in onDestroy does not reach it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(runnable);
        }
    }

    public static ProductDetails findProductById(String productId, ArrayList<ProductDetails> products)
    {
        // Scans linearly and returns the first product whose id equals productId; it returns null
        // for an empty list or when no id matches, which onClick treats as nothing to buy.
        Iterator<ProductDetails> it = products.iterator();

        while (it.hasNext()) {
            ProductDetails appProduct = it.next();
            if (appProduct.productId.equals(productId))
                return appProduct;
        }
        return null;
    }

    public static void setButtonPrice(Button button, String price) {
        // Goes through runOnMainThread so that callers on any thread can update the button.
        runOnMainThread(new ButtonPriceRunnable(button, 7, price));
    }

    // When a purchase is made (or aborted), this method is called.
    @Override
    public final void onPurchasesUpdated(final BillingResult billingResult, final List list) {
        // Purchases are processed only for response code 0 with a non-null list; on any other code
        // the flag below is still cleared, so onResume can query again.
        if (billingResult.responseCode == 0 && list != null) {
            processPurchases(list); }
        purchaseFlowActive = false;
    }

    // Called when details about products are received.
    @Override
    public final void onProductDetailsResponse(final BillingResult billingResult, final QueryResult queryResult) {
        final int responseCode = billingResult.responseCode;

        final List<ProductDetails> productDetailsList = queryResult.productDetailsList;

        // A non-zero code skips both branches and reaches only the final button-state update.
        if (responseCode == 0) {
            if (productDetailsList.isEmpty()) {
                for (final UnfetchedProduct unfetchedProduct : queryResult.unfetchedProducts) {
                    String productId = unfetchedProduct.productId;
                }

                runOnMainThread(new ScrollRunnable(billingResult.responseCode, 0, this));
            } else {
                // Cleared before refilling, so a repeated response does not leave duplicate
                // entries.
                donateProducts.clear();
                for (final ProductDetails productDetails : productDetailsList) {
                    String productId = productDetails.productId;
                    OneTimePurchaseOffer offer = productDetails.getOneTimePurchaseOffer();
                    // A product without a one-time offer gets no price and is not added, so its
                    // button can never start a purchase.
                    if (offer != null) {
                        String priceString = offer.formattedPrice;
                        // Each id must match the string that onClick maps its button to; an id
                        // outside these seven cases is ignored.
                        switch (productId) {
                            case "donate_1":
                                setButtonPrice(donate1Button, priceString);
                                donateProducts.add(productDetails);
                                break;
                            case "donate_2":
                                setButtonPrice(donate2Button, priceString);
                                donateProducts.add(productDetails);
                                break;
                            case "donate_5":
                                setButtonPrice(donate5Button, priceString);
                                donateProducts.add(productDetails);
                                break;
                            case "donate_10":
                                setButtonPrice(donate10Button, priceString);
                                donateProducts.add(productDetails);
                                break;
                            case "donate_20":
                                setButtonPrice(donate20Button, priceString);
                                donateProducts.add(productDetails);
                                break;
                            case "donate_50":
                                setButtonPrice(donate50Button, priceString);
                                donateProducts.add(productDetails);
                                break;
                            case "donate_100_new":
                                setButtonPrice(donate100Button, priceString);
                                donateProducts.add(productDetails);
                                break;
                        }
                    }
                }
            }
        }
        // Runs on every path, success or failure, after any price updates have been queued.
        runOnMainThread(new ButtonStateRunnable(this, false));
    }

    @Override
    public final void onBillingSetupFinished(final BillingResult billingResult) {
        final int respCode = billingResult.responseCode;
        // Code 0 means the connection is ready; any other code leaves mBillingConnected false, so
        // onResume will not query.
        if (respCode == 0) {
            mBillingConnected = true;

            // Skipped once the activity is finishing, so a closing screen starts no details query.
            if (!isFinishing()) {
                // Query the details of the donation products
                BillingClient billingClient = this.billingClient;
                BillingFlowParamsBuilder params = new BillingFlowParamsBuilder(0);
                params.setProductList(productIds);
                // A null list makes the method return early, which also skips queryInappPurchases
                // below.
                if (params.productList == null) {
                    Checks.rejectArgument("Product list must be set to a non empty list.");
                    return;
                }
                billingClient.queryProductDetailsAsync(new BillingFlowParams(params), this);
            }

            // Started right after the asynchronous details request, without waiting for its
            // response; queryInappPurchases does its own finishing check.
            queryInappPurchases();
        } else {
            mBillingConnected = false;

            runOnMainThread(new ScrollRunnable(respCode, 0, this));

            runOnMainThread(new ButtonStateRunnable(this, false));
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
        // Resets only the query guard so that a new query can start; mBillingConnected keeps its
        // value.
        queryingPurchases = false;
    }

    /**
     * Consumes verified donation purchases and acknowledges the other ones.
     *
     * @param purchases List of Purchases to process.
     */
    public final void processPurchases(final List<Purchase> purchases) {
        // A null list is ignored, and an empty list makes no calls.
        if (purchases == null)
            return;

        for (Purchase purchase : purchases) {
            ArrayList<String> products = purchase.a();
            for (String productId : products)
            {
                productIdList.contains(productId);
            }
            JSONObject jsonObj = purchase.c;
            // Skip purchases with the raw state 4
            if (jsonObj.optInt("purchaseState", 1) == 4)
                continue;

            // Purchases that fail PurchaseSecurity.verifyPurchase are neither acknowledged nor
            // consumed.
            if (PurchaseSecurity.verifyPurchase(purchase.a, purchase.b)) {
                boolean allConsumable = true;
                boolean hasDonate = false;

                // A donation product must not be followed by a product that is not a donation
                ArrayList<String> purchaseProducts = purchase.a();
                Iterator<String> it = purchaseProducts.iterator();
                // Example: ids [donate_1, x] set hasDonate, then x breaks the loop with
                // allConsumable false, so the purchase is only acknowledged. Ids [x, donate_1]
                // pass x before any donation, keep allConsumable true and are consumed. Ids [x]
                // leave hasDonate false and are only acknowledged.
                while (it.hasNext()) {
                    String productId = it.next();
                    if (productIdSet.contains(productId)) {
                        hasDonate = true;
                    } else {
                        if (hasDonate) {
                            purchase.a().toString();
                            allConsumable = false;
                            break;
                        }
                    }
                }

                // Not a donation: only acknowledge it
                if (!allConsumable || !hasDonate) {
                    // optBoolean defaults to true, so a purchase without an acknowledged field
                    // counts as acknowledged and is left alone.
                    if (!jsonObj.optBoolean("acknowledged", true)) {
                        BillingClient billingClient = this.billingClient;
                        String purchaseToken = purchase.b();

                        ConsumeParams params;
                        if (purchaseToken != null) {
                            params = new ConsumeParams();
                        } else {
                            Checks.rejectArgument("Purchase token must be set");
                            // Returning here ends the whole method, so purchases later in the list
                            // are not processed in this call.
                            return;
                        }
                        params.purchaseToken = purchaseToken;
                        billingClient.acknowledgePurchase(params, new Checks(8));
                    }

                    continue;
                }

                // Only donations pass through this guard, and the purchase is added before the
                // consume call, so a second pass skips it even while consumption is still running.
                if (handledPurchases.contains(purchase))
                    continue;
                handledPurchases.add(purchase);

                // Consume the donation so that it can be bought again
                BillingClient billingClient = this.billingClient;
                String purchaseToken = purchase.b();

                ConsumeParams params;
                if (purchaseToken != null) {
                    params = new ConsumeParams();
                } else {
                    Checks.rejectArgument("Purchase token must be set");
                    return;
                }
                params.purchaseToken = purchaseToken;

                PurchaseConsumeListener purchaseListener = new PurchaseConsumeListener(this, 1, purchase);

                billingClient.consumeAsync(params, purchaseListener);
            }
        }
    }

    public final void queryInappPurchases() {
        // Returns without querying while a query is marked running or the activity is finishing;
        // the flag is set before the asynchronous call, so a second call made in between is
        // dropped.
        if (queryingPurchases || isFinishing())
            return;
        queryingPurchases = true;

        BillingClient billingClient = this.billingClient;
        FragmentResultListener purchasesResponseListener = new FragmentResultListener(8, this);

        // Query the in-app purchases in the background
        billingClient.queryPurchasesAsync("inapp", purchasesResponseListener);
    }

    @Override
    public void onClick(View v) {
        ProductDetails product;
        if (v.getId() == R.id.ibSendEmailRu || v.getId() == R.id.ibSendEmailNonRu) {
            MoonUtils.sendEmail(this, getString(R.string.email),
                    getString(R.string.other_paym_methods),
                    getString(R.string.other_paym_meth_text));
            return;
        }
        if (v.getId() == R.id.bPayViaYooMoney) {
            Intent intent = new Intent(this, WebViewActivity.class);
            // FLAG_ACTIVITY_NO_HISTORY keeps the web page activity out of the back stack once the
            // user leaves it.
            intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NO_HISTORY);
            Bundle b = new Bundle();
            // The page address is passed to WebViewActivity as the url extra.
            b.putString("url", "https://yoomoney.ru/to/410000000000000");
            intent.putExtras(b);
            startActivity(intent);
            return;
        }
        if (v.getId() == R.id.ibMoreLess) {
            // Toggles the extra donation buttons and swaps the arrow icon to match; onCreate
            // starts them hidden.
            if  (moreButtonsLayout.getVisibility() == View.VISIBLE) {
                moreButtonsLayout.setVisibility(View.GONE);
                moreLessButton.setImageResource(R.drawable.ic_baseline_expand_more_24);
            } else {
                moreButtonsLayout.setVisibility(View.VISIBLE);
                moreLessButton.setImageResource(R.drawable.ic_baseline_expand_less_24);
            }
            return;
        }

        // Taps on donation buttons do nothing until product details have filled donateProducts.
        if (donateProducts.isEmpty())
            return;

        String donateId;
        if (v.getId() == R.id.bDonate1) {
            donateId = "donate_1";
        } else if (v.getId() == R.id.bDonate2) {
            donateId = "donate_2";
        } else if (v.getId() == R.id.bDonate5) {
            donateId = "donate_5";
        } else if (v.getId() == R.id.bDonate10) {
            donateId = "donate_10";
        } else if (v.getId() == R.id.bDonate20) {
            donateId = "donate_20";
        } else if (v.getId() == R.id.bDonate50) {
            donateId = "donate_50";
        } else if (v.getId() == R.id.bDonate100) {
            // The 100 button maps to donate_100_new, the same id used when its price was set.
            donateId = "donate_100_new";
        } else {
            donateId = null;
        }
        // A tap on an unmapped view, or on a product missing from the details, leaves product null
        // and ends the method.
        product = donateId != null ? findProductById(donateId, donateProducts) : null;

        if (product != null) {
            ArrayList<ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            BillingParamsBuilder builder;
            builder = new BillingParamsBuilder(10, false);
            builder.primary =  product;

            // Use the offer token of the one-time purchase offer, if there is one
            if (product.getOneTimePurchaseOffer() != null) {
                String def = product.getOneTimePurchaseOffer().offerToken;
                if (def != null)
                    builder.secondary = def;
            }

            if ((ProductDetails) builder.primary != null) {
                productDetailsParamsList.add(new ProductDetailsParams(builder));

                final BillingParamsBuilder paramsBuilder = new BillingParamsBuilder(9, false);
                paramsBuilder.secondary = new BillingOptions(9);
                paramsBuilder.primary =  new ArrayList<ProductDetailsParams>(productDetailsParamsList);
                final LaunchParams flowParams = paramsBuilder.build();

                // Start the purchase flow
                if (billingClient.launchBillingFlow(this, flowParams).responseCode == 0) {
                    purchaseFlowActive = true;
                }
            } else {
                Checks.rejectNull("ProductDetails is required for constructing ProductDetailsParams.");
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_donate_consum);

        thanksTextView = findViewById(R.id.tvDonateThanks);

        initErrorTextView = findViewById(R.id.tvDonateInitErr);

        // The tag keeps the original label, the price is appended to it later
        donate1Button = findViewById(R.id.bDonate1);
        donate1Button.setOnClickListener(this);
        donate1Button.setTag(donate1Button.getText());

        donate2Button = findViewById(R.id.bDonate2);
        donate2Button.setOnClickListener(this);
        donate2Button.setTag(donate2Button.getText());

        donate5Button = findViewById(R.id.bDonate5);
        donate5Button.setOnClickListener(this);
        donate5Button.setTag(donate5Button.getText());

        donate10Button = findViewById(R.id.bDonate10);
        donate10Button.setOnClickListener(this);
        donate10Button.setTag(donate10Button.getText());

        donate20Button = findViewById(R.id.bDonate20);
        donate20Button.setOnClickListener(this);
        donate20Button.setTag(donate20Button.getText());

        donate50Button = findViewById(R.id.bDonate50);
        donate50Button.setOnClickListener(this);
        donate50Button.setTag(donate50Button.getText());

        donate100Button = findViewById(R.id.bDonate100);
        donate100Button.setOnClickListener(this);
        donate100Button.setTag(donate100Button.getText());

        ImageButton payViaYoomoneyButton = findViewById(R.id.bPayViaYooMoney);
        payViaYoomoneyButton.setOnClickListener(this);

        progressBar = findViewById(R.id.pb);

        moreButtonsLayout = findViewById(R.id.llMoreButtons);
        // The extra buttons start hidden, and the more/less button toggles them in onClick.
        moreButtonsLayout.setVisibility(View.GONE);
        {
            moreLessButton = findViewById(R.id.ibMoreLess);
            moreLessButton.setOnClickListener(this);

            ImageButton sendEmailRuButton = findViewById(R.id.ibSendEmailRu);
            sendEmailRuButton.setOnClickListener(this);
            LinearLayout altMethodsRu = findViewById(R.id.llOtherMethodsRu);
            // The alternative methods are shown only when the string is not "null"
            if (!getString(R.string.donate_alt_methods_ru).equals("null"))
                altMethodsRu.setVisibility(View.VISIBLE);

            ImageButton sendEmailNonRuButton = findViewById(R.id.ibSendEmailNonRu);
            sendEmailNonRuButton.setOnClickListener(this);
            LinearLayout altMethodsNonRu = findViewById(R.id.llOtherMethodsNonRu);
            if (!getString(R.string.donate_alt_methods_non_ru).equals("null"))
                altMethodsNonRu.setVisibility(View.VISIBLE);
        }

        AppSettings.loadPreferences(this);
        AstroUtils.setLightStatusBar(this, true);
        ThemeHelper.applyTheme(this);
        LinearLayout llPlanetData = findViewById(R.id.ll1);
        llPlanetData.setBackgroundResource(R.drawable.shape_planet_data_sq_galaxy_dark);

        runOnMainThread(new UiTask(8, this));

        ArrayList productIdsList = new ArrayList<>();
        // Only the first seven entries of IntentUtils.PRODUCT_IDS go into the details query, while
        // productIdList and productIdSet take the whole array.
        for (int i = 0; i < 7; ++i) {
            String productId = IntentUtils.PRODUCT_IDS[i];
            ProductParamsBuilder productBuilder = new ProductParamsBuilder();
            productBuilder.productType = "inapp";
            productBuilder.productId = productId;
            productIdsList.add(productBuilder.build());
        }
        this.productIds = productIdsList;
        this.productIdList = Arrays.asList(IntentUtils.PRODUCT_IDS);

        productIdSet = new HashSet<>();
        productIdSet.addAll(Arrays.asList(IntentUtils.PRODUCT_IDS));

        // Build the billing client
        Context context = getApplicationContext();
        BillingClientBuilder clientBuilder = new BillingClientBuilder(context);
        // With this activity as the listener, purchase results arrive in onPurchasesUpdated.
        clientBuilder.listener = this;
        clientBuilder.pendingPurchasesParams = new BillingOptions(23);
        clientBuilder.pendingPurchasesEnabled = true;
        {
            billingClient = clientBuilder.build();
        }

        // Disable the buttons until the product details are known
        runOnMainThread(new ButtonStateRunnable(this, true));

        // Connects asynchronously; the result arrives in onBillingSetupFinished or
        // onBillingServiceDisconnected.
        billingClient.startConnection(this);
        purchaseFlowActive = false;
    }

    @Override
    public final void onDestroy() {
        // Because the handler is static, this also drops work that any other instance queued on
        // it.
        mainThreadHandler.removeCallbacksAndMessages(null);

        BillingClient billingClient = this.billingClient;
        // The connection is ended and the field nulled only when the client reports connected or
        // ready; otherwise the reference stays.
        if (billingClient != null && (billingClient.connected || billingClient.isReady())) {
            this.billingClient.endConnection();
            this.billingClient = null;
        }
        super.onDestroy();
    }

    // Refresh the purchases unless a purchase flow is running
    @Override
    public final void onResume() {
        super.onResume();
        // Before setup succeeds mBillingConnected is false, so the first purchase query comes from
        // onBillingSetupFinished instead.
        if (mBillingConnected && !purchaseFlowActive) {
            queryInappPurchases();
        }
    }


}
