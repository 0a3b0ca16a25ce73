/*
 * Handles the result of a purchases query. A successful, non-empty list goes to
 * BillingManager.handlePurchases; otherwise the manager's SKU list is reported to the purchase
 * callback, and then the connection is closed.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;
import java.util.Objects;

public final class QueryPurchasesListener implements PurchasesResponseListener {
    public final BillingManager owner;

    public QueryPurchasesListener(BillingManager owner) {
        this.owner = owner;
    }
    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        BillingManager owner = this.owner;
        Objects.requireNonNull(owner);
        // list is dereferenced here before any check, so a null list throws NullPointerException.
        Log.d("InAppBillingManager", "queryAlreadyPurchasesResult: " + owner.skuType + "  " + owner.skuList + "  " + billingResult.getResponseCode() + " " + list.size() + "  " + list);
        if (billingResult.getResponseCode() == 0 && list.size() > 0)
            owner.handlePurchases(list);
        else {
            owner.purchaseCallback.onProductsLoaded(owner.skuList);
            owner.endConnection();
        }
    }
}
