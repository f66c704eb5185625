/*
 * Two maps keyed by product id, one for subscriptions and one for in-app products. BillingHelper
 * fills them through put as detail queries answer, and its purchase methods read them.
 */
package com.dalvifen.dictbox.newiap;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;

import java.util.HashMap;
import java.util.Map;

/**
 * The product details BillingHelper has loaded from the store, by product id. A product not
 * (yet) loaded reads as null.
 */
public class ProductCache {
    Map<String, ProductDetails> inAppProducts = new HashMap<String, ProductDetails>();
    Map<String, ProductDetails> subscriptionProducts = new HashMap<String, ProductDetails>();

    void put(ProductDetails details) {
        // Anything not typed SUBS goes to the in-app map; putting the same id again replaces the
        // earlier details.
        if (BillingClient.ProductType.SUBS.equals(details.getProductType())) {
            subscriptionProducts.put(details.getProductId(), details);
        } else {
            inAppProducts.put(details.getProductId(), details);
        }
    }

    public ProductDetails getInAppProductDetails(String productId) {
        return inAppProducts.get(productId);
    }

    public ProductDetails getSubscriptionProductDetails(String productId) {
        return subscriptionProducts.get(productId);
    }
}
