// Stand-in for Google Play Billing Library 4.0 (com.android.billingclient:billing): no Play Store billing service here, so the client never connects and answers BILLING_UNAVAILABLE; nothing is ever bought.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** A purchase as Play would report it; only a test's own call builds one here. */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject parsedJson;

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.parsedJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() { return originalJson; }

    public String getSignature() { return signature; }

    public String getPackageName() { return parsedJson.optString("packageName"); }

    public int getPurchaseState() { return parsedJson.optInt("purchaseState", 1) != 4 ? PurchaseState.PURCHASED : PurchaseState.PENDING; }

    public String getPurchaseToken() { return parsedJson.optString("token", parsedJson.optString("purchaseToken")); }

    public boolean isAcknowledged() { return parsedJson.optBoolean("acknowledged", true); }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        if (parsedJson.has("productIds")) {
            JSONArray ids = parsedJson.optJSONArray("productIds");
            if (ids != null) {
                for (int i = 0; i < ids.length(); i++) {
                    skus.add(ids.optString(i));
                }
            }
        } else if (parsedJson.has("productId")) {
            skus.add(parsedJson.optString("productId"));
        }
        return skus;
    }

    @Override
    public String toString() { return "Purchase. Json: " + originalJson; }
}
