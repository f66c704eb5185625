/* Stand-in for the Google Play Billing client (not served here; the store is BillingClient's in-memory list): hears how the connection setup ended. */
package com.android.billingclient.api;

public interface BillingClientStateListener {

	void onBillingSetupFinished(BillingResult billingResult);

	void onBillingServiceDisconnected();
}
