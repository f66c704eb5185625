/* Stand-in for the Google Play Billing client (not served here; the store is BillingClient's in-memory list): hears the end of a purchase flow. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

	void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
