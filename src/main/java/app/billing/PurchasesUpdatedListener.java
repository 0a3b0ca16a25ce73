/*
 * Routes each purchase update from the billing client to BillingManager by response code. Success
 * hands the purchases on, already-owned starts a fresh purchase query, and any other outcome
 * closes the connection.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.BillingResult;

import java.util.List;
import java.util.Objects;

public final class PurchasesUpdatedListener implements com.android.billingclient.api.PurchasesUpdatedListener {
    public final BillingManager owner;

    public PurchasesUpdatedListener(BillingManager owner) {
        this.owner = owner;
    }
    // purchase update listener
    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List list) {
        BillingManager owner = this.owner;
        Objects.requireNonNull(owner);
        Log.d("InAppBillingManager", "onPurchasesUpdated: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
        int responseCode = billingResult.getResponseCode();
        // Codes 0, 7 and 1 are the client's OK, ITEM_ALREADY_OWNED and USER_CANCELED. A code of 0
        // with a null list matches none of the first three tests, so it reaches the error branch,
        // which logs an error and ends the connection.
        if (responseCode == 0 && list != null) {
            Log.d("InAppBillingManager", "onPurchasesUpdated: user ok ");
            owner.handlePurchases(list);
        } else if (responseCode == 7)
            owner.queryPurchases();
        else if (responseCode == 1) {
            Log.d("InAppBillingManager", "onPurchasesUpdated: user canceled " + billingResult.getResponseCode());
            owner.endConnection();
        } else {
            Log.d("InAppBillingManager", "onPurchasesUpdated: error " + billingResult.getResponseCode());
            owner.endConnection();
        }
    }
}
