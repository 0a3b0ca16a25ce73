// Stand-in for Google Play Billing Library 4.0 (com.android.billingclient:billing): no Play Store billing service here, so the client never connects and answers BILLING_UNAVAILABLE; nothing is ever bought.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
