/* Stand-in for the Google Play Billing client (not served here; the store is BillingClient's in-memory list): the answer to a billing call. */
package com.android.billingclient.api;

public final class BillingResult {
	private final int responseCode;
	private final String debugMessage;

	BillingResult(int responseCode, String debugMessage) {
		this.responseCode = responseCode;
		this.debugMessage = debugMessage;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getDebugMessage() {
		return debugMessage;
	}
}
