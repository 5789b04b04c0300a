/*
 * Holds a code and three loosely typed slots, which are filled by one of two constructors. onError
 * handles a failed billing-override fetch: it records a failure on the BillingClient, logs a
 * warning, then runs the completion Runnable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

public final class OverrideFetchCallback {
    public final int code;
    public final Object listener;
    public final Object payload;
    public final Object onComplete;

    public OverrideFetchCallback(BillingClient billingClient, int i, BillingCallback billingCallback, Runnable runnable) {
        this.code = i;
        this.payload = billingCallback;
        this.onComplete = runnable;
        this.listener = billingClient;
    }

    public OverrideFetchCallback(int i, String str, ArrayList arrayList, ArrayList arrayList2) {
        this.code = i;
        this.listener = str;
        this.payload = arrayList;
        this.onComplete = arrayList2;
    }

    /**
     * Requires the BillingClient constructor; with the String/list constructor, the cast of
     * listener throws ClassCastException.
     */
    public void onError(Throwable th) {
        // A timeout is recorded with 102, and any other Throwable with 95.
        if (th instanceof TimeoutException) {
            ((BillingClient) this.listener).recordFailure(102, 28, BillingResponse.errorResult);
            BillingLogger.warn("BillingClientTesting", "Asynchronous call to Billing Override Service timed out.", th);
        } else {
            ((BillingClient) this.listener).recordFailure(95, 28, BillingResponse.errorResult);
            BillingLogger.warn("BillingClientTesting", "An error occurred while retrieving billing override.", th);
        }
        ((Runnable) this.onComplete).run();
    }
}
