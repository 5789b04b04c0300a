// Stand-in for Play Billing's Purchase (not served by any registry). Members under the names the app calls:
// a() = getProducts(), b() = getPurchaseToken(), a = original JSON, b = signature, c = the parsed JSON.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public final class Purchase {
    public final String a;
    public final String b;
    public final JSONObject c;

    /**
     * A purchased, unacknowledged order. The stand-in BillingClient never makes one: it answers every purchase attempt
     * BILLING_UNAVAILABLE and owns nothing.
     */
    public Purchase(ArrayList<String> products, String purchaseToken, String signature) {
        JSONObject json = new JSONObject();
        try {
            json.put("productIds", new JSONArray(products));
            json.put("purchaseToken", purchaseToken);
            json.put("purchaseState", 0);
            json.put("acknowledged", false);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        this.a = json.toString();
        this.b = signature;
        this.c = json;
    }

    public ArrayList<String> a() {
        ArrayList<String> products = new ArrayList<>();
        JSONArray ids = c.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                products.add(ids.optString(i));
            }
        }
        return products;
    }

    public String b() {
        return c.optString("token", c.optString("purchaseToken"));
    }

    public String getOriginalJson() {
        return a;
    }

    public String getSignature() {
        return b;
    }
}
