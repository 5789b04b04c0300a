package unnamed;

/**
 * Argument checks of the library code the app carries (maps, lifecycle, pools, billing): each
 * static method throws the exception its message describes. Kind 8 is the billing acknowledge
 * callback of the donation screen, whose result needs no action.
 */
public final class Checks implements AcknowledgePurchaseResponseListener {
    public final int kind;

    public Checks(int kind) {
        this.kind = kind;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // Kind 8: an acknowledged (non-donation) purchase needs nothing further.
    }

    public static void rejectArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void rejectNull(String message) {
        throw new NullPointerException(message);
    }

    public static void logError(String message) {
        throw new NullPointerException(message);
    }

    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
