/*
 * Handles the result of the connection started by BillingManager.initialize. On success, it copies
 * the manager's SKU list and type and requests SKU details. The reply goes to a
 * BillingFlowLauncher, which also receives the subscriptionsOnly flag. Any other response code,
 * and any service disconnect, are only logged.
 */
package app.billing;

import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

public class BillingSetupListener implements BillingClientStateListener {

    public final boolean subscriptionsOnly;
    public final BillingManager manager;

    public BillingSetupListener(BillingManager manager, boolean subscriptionsOnly){
        this.manager = manager;
        this.subscriptionsOnly = subscriptionsOnly;
    }
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int _responseCode = billingResult.getResponseCode();
        // Response code 0 means the setup succeeded
        if (_responseCode == 0){
            Log.d("InAppBillingManager", "onBillingSetupFinished: ");
            // The SKUs are copied so the request does not change if manager.skuList is reassigned
            // or edited later; a null skuList throws here.
            List<String> list = new ArrayList<>(manager.skuList);
            ArrayList<String> _skus = new ArrayList<>(list);
            String _productType = manager.skuType;
            final BillingClient billingClient = manager.billingClient;
            // Only a null type is rejected; an empty string passes through to the SKU details
            // request.
            if (_productType == null) {
                throw new IllegalArgumentException("SKU type must be set");
            }

            BillingFlowLauncher billingFlowLauncher = new BillingFlowLauncher(BillingSetupListener.this, subscriptionsOnly);
            billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(_skus).setType(_productType).build(), billingFlowLauncher);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.d("InAppBillingManager", "onBillingServiceDisconnected: ");
    }
}
