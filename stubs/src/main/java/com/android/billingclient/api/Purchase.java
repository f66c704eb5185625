/* Stand-in for the Google Play Billing client (not served here; the store is BillingClient's in-memory list): a purchase the store holds as owned. */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {

	public @interface PurchaseState {
		int UNSPECIFIED_STATE = 0;
		int PURCHASED = 1;
		int PENDING = 2;
	}

	private final String productId;
	private final String purchaseToken;
	private final long purchaseTime;
	private final int purchaseState;

	/**
	 * Takes plain fields here; Play Billing's Purchase instead parses a JSON string and signature.
	 */
	Purchase(String productId, String purchaseToken, long purchaseTime, int purchaseState) {
		this.productId = productId;
		this.purchaseToken = purchaseToken;
		this.purchaseTime = purchaseTime;
		this.purchaseState = purchaseState;
	}

	public List<String> getProducts() {
		return Collections.singletonList(productId);
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public int getPurchaseState() {
		return purchaseState;
	}
}
