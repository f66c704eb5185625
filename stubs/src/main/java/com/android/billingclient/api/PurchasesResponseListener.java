/* Stand-in for the Google Play Billing client (not served here; the store is BillingClient's in-memory list): hears the owned purchases found by a query. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {

	void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
