package unnamed;

import com.android.billingclient.api.Purchase;
import com.selverel.android.moon_phase.activities.DonateConsumableActivity;

/**
 * Kind 1: the donation screen's consume result. Only a consumed donation sets the donated flag
 * (stored under "donated") and shows the thanks line; a failed consume grants nothing and the
 * purchase may be handled again on a later query.
 */
public final class PurchaseConsumeListener implements ConsumeResponseListener {
    public final DonateConsumableActivity activity;
    public final int kind;
    public final Purchase purchase;

    public PurchaseConsumeListener(DonateConsumableActivity activity, int kind, Purchase purchase) {
        this.activity = activity;
        this.kind = kind;
        this.purchase = purchase;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        if (billingResult.responseCode != 0) {
            activity.handledPurchases.remove(purchase);
            return;
        }
        AppSettings.donated = true;
        DateFormats.getPreferences(activity.getApplicationContext()).edit()
                .putBoolean("donated", true).apply();
        DonateConsumableActivity.runOnMainThread(new UiTask(8, activity));
    }
}
