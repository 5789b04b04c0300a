// Stand-in for Play Billing's ProductDetails.OneTimePurchaseOfferDetails (not served by any registry).
package unnamed;

public final class OneTimePurchaseOffer {
    public final String formattedPrice;
    public final String offerToken;

    public OneTimePurchaseOffer(String formattedPrice, String offerToken) {
        this.formattedPrice = formattedPrice;
        this.offerToken = offerToken;
    }
}
