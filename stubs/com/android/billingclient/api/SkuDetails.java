// Stand-in for Google Play Billing Library 4.0 (com.android.billingclient:billing): no Play Store billing service here, so the client never connects and answers BILLING_UNAVAILABLE; nothing is ever bought.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String originalJson;
    private final JSONObject parsedJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        originalJson = jsonSkuDetails;
        parsedJson = new JSONObject(jsonSkuDetails);
        if (parsedJson.optString("productId").isEmpty()) {
            throw new IllegalArgumentException("SKU cannot be empty.");
        }
    }

    public String getOriginalJson() { return originalJson; }

    public String getType() { return parsedJson.optString("type"); }

    public String getTitle() { return parsedJson.optString("title"); }

    public String getDescription() { return parsedJson.optString("description"); }

    @Override
    public String toString() { return "SkuDetails: " + originalJson; }
}
