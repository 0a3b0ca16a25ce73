// Stand-in for Google Play Billing Library 4.0 (com.android.billingclient:billing): no Play Store billing service here, so the client never connects and answers BILLING_UNAVAILABLE; nothing is ever bought.
package com.android.billingclient.api;

public class BillingFlowParams {
    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private SkuDetails skuDetails;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            if (skuDetails == null) {
                throw new IllegalArgumentException("SkuDetails must be provided.");
            }
            return new BillingFlowParams();
        }
    }
}
