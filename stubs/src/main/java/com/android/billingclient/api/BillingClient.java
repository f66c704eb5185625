/* Stand-in for the Google Play Billing client and the Play Store (not served here): a static in-memory store lists the
 * app's products with prices; it contacts nothing, every purchase flow ends "user cancelled", and nothing is owned
 * unless a test calls setOwnedForTest. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

	public @interface BillingResponseCode {
		int OK = 0;
		int USER_CANCELED = 1;
		int ITEM_UNAVAILABLE = 4;
		int ITEM_ALREADY_OWNED = 7;
	}

	public @interface ProductType {
		String INAPP = "inapp";
		String SUBS = "subs";
	}

	/** The store: every product it sells, and the time each owned product was bought. */
	private static final Map<String, ProductDetails> products = new LinkedHashMap<String, ProductDetails>();
	private static final Map<String, Long> owned = new LinkedHashMap<String, Long>();

	static {
		addProduct(new ProductDetails("premium_one", ProductType.INAPP, "$4.99"));
		addProduct(new ProductDetails("sub.monthly", ProductType.SUBS, "$0.99"));
		addProduct(new ProductDetails("sub.yearly", ProductType.SUBS, "$5.99"));
		addProduct(new ProductDetails("sub.yearly.promo", ProductType.SUBS, "$2.99", "$5.99"));
	}

	private static void addProduct(ProductDetails details) {
		products.put(details.getProductId(), details);
	}

	/**
	 * Test hook, the only way anything becomes owned: marks a product of the store as bought (or
	 * takes it back). The store keeps this across app instances until a test resets it.
	 */
	public static synchronized void setOwnedForTest(String productId, boolean isOwned) {
		if (!products.containsKey(productId)) {
			throw new IllegalArgumentException("Not a product of the store: " + productId);
		}
		if (isOwned) {
			owned.put(productId, System.currentTimeMillis());
		} else {
			owned.remove(productId);
		}
	}

	private static BillingResult result(int responseCode, String debugMessage) {
		return new BillingResult(responseCode, debugMessage);
	}

	public static Builder newBuilder(Context context) {
		return new Builder(context);
	}

	public static final class Builder {
		private final Context context;
		private PurchasesUpdatedListener listener;

		private Builder(Context context) {
			this.context = context;
		}

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public BillingClient build() {
			if (listener == null) {
				throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
			}
			return new BillingClient(context, listener);
		}
	}

	private final Context context;
	private final PurchasesUpdatedListener purchasesListener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean connected = false;

	private BillingClient(Context context, PurchasesUpdatedListener purchasesListener) {
		this.context = context;
		this.purchasesListener = purchasesListener;
	}

	/** The store is in memory, so the connection is made at once. */
	public void startConnection(BillingClientStateListener listener) {
		connected = true;
		listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
	}

	public boolean isReady() {
		return connected;
	}

	/** Answers at once with the asked products the store sells under the asked type. */
	public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
		List<ProductDetails> found = new ArrayList<ProductDetails>();
		synchronized (BillingClient.class) {
			for (QueryProductDetailsParams.Product product : params.getProductList()) {
				ProductDetails details = products.get(product.productId);
				if (details != null && details.getProductType().equals(product.productType)) {
					found.add(details);
				}
			}
		}
		listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found);
	}

	/** Answers at once with the owned products of that type: none unless a test marked some. */
	public void queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
		List<Purchase> purchases = new ArrayList<Purchase>();
		synchronized (BillingClient.class) {
			for (Map.Entry<String, Long> entry : owned.entrySet()) {
				if (products.get(entry.getKey()).getProductType().equals(productType)) {
					purchases.add(new Purchase(entry.getKey(), "token." + entry.getKey() + "." + entry.getValue(),
							entry.getValue(), Purchase.PurchaseState.PURCHASED));
				}
			}
		}
		listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases);
	}

	/**
	 * Nothing is ever paid: the flow ends later, on the main looper, with USER_CANCELED (or
	 * ITEM_ALREADY_OWNED for an owned product) and no purchases.
	 */
	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		final String productId = params.getProductDetailsParamsList().get(0).productDetails.getProductId();
		final int responseCode;
		synchronized (BillingClient.class) {
			if (!products.containsKey(productId)) {
				return result(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not available for purchase.");
			}
			responseCode = owned.containsKey(productId)
					? BillingResponseCode.ITEM_ALREADY_OWNED : BillingResponseCode.USER_CANCELED;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				purchasesListener.onPurchasesUpdated(result(responseCode, productId), null);
			}
		});
		return result(BillingResponseCode.OK, "");
	}
}
