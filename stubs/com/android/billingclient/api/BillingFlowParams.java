/*
 * Stand-in for Google Play Billing (com.android.billingclient), which no registry here serves.
 * A store is not rebuilt: the client connects and is ready but answers as for a user who has
 * paid nothing. It holds no purchases and no product details, and a billing flow buys nothing.
 * Only a test's own call can hand the app a purchase, through its PurchasesUpdatedListener.
 */
package com.android.billingclient.api;

public class BillingFlowParams {
    private SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
