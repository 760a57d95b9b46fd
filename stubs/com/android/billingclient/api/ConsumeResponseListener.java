/*
 * Stand-in for Google Play Billing (com.android.billingclient), which no registry here serves.
 * A store is not rebuilt: the client connects and is ready but answers as for a user who has
 * paid nothing. It holds no purchases and no product details, and a billing flow buys nothing.
 * Only a test's own call can hand the app a purchase, through its PurchasesUpdatedListener.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
