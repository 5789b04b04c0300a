// Stand-in for the Play Billing purchase signature check (not served by any registry): without the app's store key no purchase verifies.
package unnamed;

public final class PurchaseSecurity {
    private PurchaseSecurity() {
    }

    public static boolean verifyPurchase(String signedData, String signature) {
        return false;
    }
}
