/* Stand-in for the Google Play Billing client (not served here; the store is BillingClient's in-memory list): a product of the store with its price or its subscription offer. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProductDetails {
	private final String productId;
	private final String productType;
	private final OneTimePurchaseOfferDetails oneTimeOffer;
	private final List<SubscriptionOfferDetails> subscriptionOffers;

	/**
	 * An in-app product gets a one-time offer at the first price; a subscription gets one offer
	 * whose pricing phases carry the prices in order (an introductory phase first, if any).
	 */
	ProductDetails(String productId, String productType, String... formattedPrices) {
		this.productId = productId;
		this.productType = productType;
		if (BillingClient.ProductType.INAPP.equals(productType)) {
			oneTimeOffer = new OneTimePurchaseOfferDetails(formattedPrices[0]);
			subscriptionOffers = null;
		} else {
			List<PricingPhase> phases = new ArrayList<PricingPhase>();
			for (String price : formattedPrices) {
				phases.add(new PricingPhase(price));
			}
			oneTimeOffer = null;
			subscriptionOffers = Collections.singletonList(
					new SubscriptionOfferDetails(productId + ".offer", new PricingPhases(phases)));
		}
	}

	public String getProductId() {
		return productId;
	}

	public String getProductType() {
		return productType;
	}

	/** The offer of an in-app product; null for a subscription. */
	public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
		return oneTimeOffer;
	}

	/** The offers of a subscription; null for an in-app product. */
	public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
		return subscriptionOffers;
	}

	public static final class OneTimePurchaseOfferDetails {
		private final String formattedPrice;

		OneTimePurchaseOfferDetails(String formattedPrice) {
			this.formattedPrice = formattedPrice;
		}

		public String getFormattedPrice() {
			return formattedPrice;
		}
	}

	public static final class SubscriptionOfferDetails {
		private final String offerToken;
		private final PricingPhases pricingPhases;

		SubscriptionOfferDetails(String offerToken, PricingPhases pricingPhases) {
			this.offerToken = offerToken;
			this.pricingPhases = pricingPhases;
		}

		public String getOfferToken() {
			return offerToken;
		}

		public PricingPhases getPricingPhases() {
			return pricingPhases;
		}
	}

	public static final class PricingPhases {
		private final List<PricingPhase> pricingPhaseList;

		PricingPhases(List<PricingPhase> pricingPhaseList) {
			this.pricingPhaseList = pricingPhaseList;
		}

		public List<PricingPhase> getPricingPhaseList() {
			return pricingPhaseList;
		}
	}

	public static final class PricingPhase {
		private final String formattedPrice;

		PricingPhase(String formattedPrice) {
			this.formattedPrice = formattedPrice;
		}

		public String getFormattedPrice() {
			return formattedPrice;
		}
	}
}
