/*
 * Stand-in for Google Play Billing (com.android.billingclient), which no registry here serves.
 * A store is not rebuilt: the client connects and is ready but answers as for a user who has
 * paid nothing. It holds no purchases and no product details, and a billing flow buys nothing.
 * Only a test's own call can hand the app a purchase, through its PurchasesUpdatedListener.
 */
package com.android.billingclient.api;

public class ConsumeParams {
    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return params;
        }
    }
}
