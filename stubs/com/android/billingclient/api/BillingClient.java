// Stand-in for Google Play Billing Library 4.0 (com.android.billingclient:billing): no Play Store billing service here, so the client never connects and answers BILLING_UNAVAILABLE; nothing is ever bought.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * Play Billing client. Here the Play Store's billing service is never found, so the connection
 * fails with BILLING_UNAVAILABLE and every call made without a connection answers
 * SERVICE_DISCONNECTED with no products and no purchases.
 */
public abstract class BillingClient {

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract void queryPurchasesAsync(String skuType, PurchasesResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);

    public static final class Builder {
        private final Context context;
        /**
         * build requires this listener, but the client here never calls it, since no purchase flow
         * can finish; the library calls it when a purchase is made or changes.
         */
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchases) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled. Enable this by calling 'enablePendingPurchases()' on BillingClientBuilder.");
            }
            // Unlike the library, whose client binds to the Play Store's billing service, this
            // client never connects and gives the same answers on every device.
            return new UnavailableClient();
        }
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    /** The client of a device without the Play Store billing service. */
    private static final class UnavailableClient extends BillingClient {
        private static final BillingResult DISCONNECTED = result(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");

        @Override
        public void startConnection(BillingClientStateListener listener) {
            // The library's client reports BILLING_UNAVAILABLE only when it finds no billing
            // service; here every connection attempt ends with it, so onBillingServiceDisconnected
            // is never called.
            listener.onBillingSetupFinished(result(BillingResponseCode.BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }

        @Override
        public void endConnection() {
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
            listener.onSkuDetailsResponse(DISCONNECTED, null);
        }

        @Override
        public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
            listener.onQueryPurchasesResponse(DISCONNECTED, new ArrayList<Purchase>());
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            return DISCONNECTED;
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
            listener.onAcknowledgePurchaseResponse(DISCONNECTED);
        }
    }
}
