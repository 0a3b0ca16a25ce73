/*
 * Receives the SKU details answer from the billing client and acts through the BillingManager
 * reached via the setup listener's manager field. In single-SKU mode it only re-queries existing
 * purchases. Otherwise it opens one purchase flow for each returned SKU on the manager's context,
 * which must be an Activity. A null or empty list ends the callback with no action.
 */
package app.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class BillingFlowLauncher implements SkuDetailsResponseListener {
    public final BillingSetupListener manager;
    /**
     * Set at construction; true sends the response to a purchase query instead of launching
     * purchase flows.
     */
    public final boolean singleSku;

    public BillingFlowLauncher(BillingSetupListener manager, boolean singleSku) {
        this.manager = manager;
        this.singleSku = singleSku;
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List list) {
        BillingSetupListener manager = this.manager;
        boolean singleSku = this.singleSku;
        Objects.requireNonNull(manager);
        // Only the list size picks the branch; the response code is logged but never checked.
        if (list != null && list.size() > 0) {
            Log.d("InAppBillingManager", "onSkuDetailsResponse: " + billingResult.getResponseCode() + " " + list.size());
            if (singleSku)
                manager.manager.queryPurchases();
            else
                for (SkuDetails skuDetails : (List<SkuDetails>) list) {
                    Log.d("InAppBillingManager", "onSkuDetailsResponse: " + skuDetails);
                    BillingManager bilingManager = manager.manager;
                    Objects.requireNonNull(bilingManager);
                    // Each SKU is launched on its own purchase flow
                    Activity activity = (Activity) bilingManager.context;
                    BillingResult launchResult = bilingManager.billingClient.launchBillingFlow(activity,
                            BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
                    Log.d("InAppBillingManager", "launchBillingFlow: " + launchResult.getResponseCode());
                }
        }
    }
}
