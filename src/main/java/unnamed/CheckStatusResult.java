package unnamed;

import android.content.Context;

import com.selverel.android.moon_phase.DaffMoonApp;
import com.selverel.android.moon_phase.MoonPhase;

/**
 * Outcome of the main screen's web payment-status check: kind 1 is "paid" (the server confirmed
 * the purchase: it is stored and the support banner goes away), kind 2 is "not confirmed" (nothing
 * changes, the banner stays).
 */
public final class CheckStatusResult implements ServerCallback {
    public final MoonPhase activity;
    public final int kind;

    public CheckStatusResult(MoonPhase activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind != 1) {
            return;
        }
        storePurchase(activity);
        activity.runOnUiThread(() -> {
            if (!activity.isFinishing()) {
                activity.hideAdsBanner(true);
            }
        });
    }

    /** Stores the purchase the server confirmed; the ads and the support banner are no longer shown. */
    public static void storePurchase(Context context) {
        DateFormats.getPrefs(context).edit().putBoolean("rusPurchased", true).apply();
        DaffMoonApp.adsEnabled = false;
    }
}
