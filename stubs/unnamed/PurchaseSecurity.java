// Stand-in for the Play Billing purchase signature check (not served by any registry): without the store's key only a purchase the stand-in itself made in paid test mode verifies.
package unnamed;

public final class PurchaseSecurity {
    private PurchaseSecurity() {
    }

    public static boolean verifyPurchase(String signedData, String signature) {
        return BillingClient.testPaid && BillingClient.TEST_SIGNATURE.equals(signature) && signedData != null;
    }
}
