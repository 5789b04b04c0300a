package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.selverel.android.moon_phase.R;

import java.util.ArrayList;

/**
 * The app's purchase helper. Play Billing is not available in this build, so the connection never
 * comes up, no purchase is ever reported and a purchase cannot be started: every purchase, premium
 * and trial check keeps answering "not paid" from the stored preferences.
 */
public final class BillingHelper {
    private static BillingHelper instance;

    public final Context context;
    /** Screens told about purchase updates (see WallpaperPermissionListener). */
    public final ArrayList<WallpaperPermissionListener> listeners = new ArrayList<>();
    public boolean connected;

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

    /** Opens the billing connection; without a billing service it stays closed. */
    public void startConnection() {
        connected = false;
    }

    public void connect() {
        startConnection();
    }

    /** Looks up owned purchases; none can be found without a billing service. */
    public void queryPurchases() {
    }

    /** Starts the purchase flow for productId; without a billing service the user is told so. */
    public void launchPurchase(Activity activity, String productId) {
        Toast.makeText(activity, R.string.billing_not_available, Toast.LENGTH_LONG).show();
    }

    /** The "remove limits" purchase of the wallpaper settings, offered the same way. */
    public void showRemoveLimits(Activity activity, String productId) {
        launchPurchase(activity, productId);
    }
}
