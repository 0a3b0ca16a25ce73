package app.billing;

import android.util.Log;

import java.util.List;
import java.util.Objects;

public final class PurchasesUpdatedListener {
    public final BillingManager owner;

    public PurchasesUpdatedListener(BillingManager owner) {
        this.owner = owner;
    }
    // purchase update listener
    public final void onPurchasesUpdated(g.d.a.a.f_2 billingResult, List list) {
        BillingManager owner = this.owner;
        Objects.requireNonNull(owner);
        Log.d("InAppBillingManager", "onPurchasesUpdated: " + billingResult.a_4 + " " + billingResult.b);
        // Code 7 re-queries purchases instead of ending the connection. Code 1 and every other
        // code end it and differ only in the log.
        int responseCode = billingResult.a_4;
        // Code 0 with a null list falls through to the generic error branch.
        if (responseCode == 0 && list != null) {
            Log.d("InAppBillingManager", "onPurchasesUpdated: user ok ");
            owner.handlePurchases(list);
        } else if (responseCode == 7)
            owner.queryPurchases();
        else if (responseCode == 1) {
            Log.d("InAppBillingManager", "onPurchasesUpdated: user canceled " + billingResult.a_4);
            owner.endConnection();
        } else {
            Log.d("InAppBillingManager", "onPurchasesUpdated: error " + billingResult.a_4);
            owner.endConnection();
        }
    }
}
