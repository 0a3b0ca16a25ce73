package app.billing;

import android.util.Log;

import java.util.List;
import java.util.Objects;

public final class QueryPurchasesListener {
    public final BillingManager owner;

    public QueryPurchasesListener(BillingManager owner) {
        this.owner = owner;
    }
    /**
     * The list must not be null, because the log line calls size() on it. A non-zero code or an
     * empty list counts as no purchases: the callback is told, then the connection ends.
     */
    public final void onQueryPurchasesResponse(g.d.a.a.f_2 billingResult, List list) {
        BillingManager owner = this.owner;
        Objects.requireNonNull(owner);
        Log.d("InAppBillingManager", "queryAlreadyPurchasesResult: " + owner.skuType + "  " + owner.skuList + "  " + billingResult.a_4 + " " + list.size() + "  " + list);
        if (billingResult.a_4 == 0 && list.size() > 0)
            owner.handlePurchases(list);
        else {
            owner.purchaseCallback.onPurchasesNotFound(owner.skuList);
            owner.endConnection();
        }
    }
}
