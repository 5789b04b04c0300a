package unnamed;

import com.selverel.android.moon_phase.activities.RemoveAdsActivity;

/**
 * Answers of the web payment service for RemoveAdsActivity, handed to the main thread. Kind 0: the
 * service's reply (null when it could not be reached); kinds 1 and 2: the payment check (ActionRunnable
 * kind 18) passed, which stores the purchase as CheckStatusResult does, or was refused. Only a reply of
 * the service makes Pay offer the payment methods.
 */
public final class DataCallback implements ServerCallback {
    public final RemoveAdsActivity activity;
    public final int kind;

    public DataCallback(RemoveAdsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    public void onData(String data) {
        activity.runOnUiThread(() -> {
            switch (kind) {
                case 0:
                    activity.paymentAvailable = data != null && !data.trim().isEmpty();
                    break;
                case 1:
                    CheckStatusResult.storePurchase(activity);
                    break;
                case 2:
                    activity.paymentAvailable = false;
                    break;
                default:
                    break;
            }
        });
    }

    /** The outcome of the payment check (kinds 1 and 2). */
    @Override
    public void run() {
        onData(null);
    }
}
