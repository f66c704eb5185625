/*
 * Buys and restores the remove-ads products over its own store connection, which the constructor
 * starts. Once connected, loadProducts fills productCache with the in-app and subscription ids.
 * purchaseInApp and subscribe read that cache, so before it is filled they only show a toast.
 * Store results come back to onPurchasesUpdated, which hands purchases to deliver, or runs
 * restorePurchases when an item is already owned. deliver posts the event and has the app's
 * BillingManager reread its registry, which keeps the two billing classes in step.
 */
package com.dalvifen.dictbox.newiap;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.dalvifen.dictbox.DictBoxApp;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Buys and restores the remove-ads products through the store. Product details are loaded into
 * the product cache as soon as the store connection is made; an owned remove-ads product is
 * announced as IapEvent("REMOVE_ADS") on the default EventBus.
 */
public class BillingHelper implements PurchasesUpdatedListener {
    static final String TAG = "BillingHelper";
    /**
     * Listed among the subscriptions, so it is loaded, subscribed to and counted as remove-ads
     * like them.
     */
    static final String PROMO_PRODUCT_ID = "sub.yearly.promo";
    static final List<String> IN_APP_IDS = Arrays.asList("premium_one");
    static final List<String> SUBSCRIPTION_IDS = Arrays.asList("sub.monthly", "sub.yearly", PROMO_PRODUCT_ID);

    Context context;
    BillingClient client;
    ProductCache productCache = new ProductCache();
    /**
     * Reads true until setup answers; after that it holds whether setup returned OK.
     */
    boolean supported = true;

    public BillingHelper(Context context) {
        this.context = context;
        client = BillingClient.newBuilder(context).setListener(this).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                supported = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                if (supported) {
                    // The two queries answer independently, so the cache may hold one kind of
                    // product before the other.
                    loadProducts(BillingClient.ProductType.INAPP, IN_APP_IDS);
                    loadProducts(BillingClient.ProductType.SUBS, SUBSCRIPTION_IDS);
                } else {
                    Log.w(TAG, "Billing setup failed: " + billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logged; supported keeps its last value and no reconnect is started.
                Log.w(TAG, "Billing service disconnected");
            }
        });
    }

    public boolean isSupported() {
        return supported;
    }

    public ProductCache getProductCache() {
        return productCache;
    }

    public String getPromoProductId() {
        return PROMO_PRODUCT_ID;
    }

    void loadProducts(String productType, List<String> productIds) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<QueryProductDetailsParams.Product>();
        for (String id : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id)
                    .setProductType(productType).build());
        }
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> detailsList) {
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            // On failure the cache keeps whatever an earlier load put in it.
                            Log.w(TAG, "Product query failed: " + billingResult.getDebugMessage());
                            return;
                        }
                        for (ProductDetails details : detailsList) {
                            // ProductCache.put files each result by the result's own product type,
                            // not by the productType that was asked for.
                            productCache.put(details);
                        }
                    }
                });
    }

    public void purchaseInApp(Activity activity, String productId) {
        // A product missing from the cache, whether not loaded yet or unknown, ends in the toast
        // in launchPurchase.
        launchPurchase(activity, productCache.getInAppProductDetails(productId), null);
    }

    /** Subscribes with the product's first offer. */
    public void subscribe(Activity activity, String productId) {
        ProductDetails details = productCache.getSubscriptionProductDetails(productId);
        launchPurchase(activity, details,
                details == null ? null : details.getSubscriptionOfferDetails().get(0).getOfferToken());
    }

    /** The result arrives later in onPurchasesUpdated. */
    void launchPurchase(Activity activity, ProductDetails details, String offerToken) {
        if (details == null) {
            Toast.makeText(context, "This item is not available now.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only subscriptions pass an offer token; in-app purchases launch with the product details
        // alone.
        BillingFlowParams.ProductDetailsParams.Builder params = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(details);
        if (offerToken != null) {
            params.setOfferToken(offerToken);
        }
        BillingResult result = client.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(params.build())).build());
        // A non-OK result means the purchase screen did not open; this is only logged and the user
        // sees no message.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.w(TAG, "Purchase flow not started: " + result.getDebugMessage());
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        // purchases may be null even with OK; that case falls through to the last branch and is
        // only logged.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            deliver(purchases, false);
        } else if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // The owned list is reread from the store and delivered without a toast, so an owner
            // still gets ads removed.
            restorePurchases(false);
        } else {
            Log.d(TAG, "Purchase not completed, response " + code);
        }
    }

    /**
     * Reads the owned in-app products and subscriptions from the store. When showResult is true
     * and none of them removes ads, the user is told so.
     */
    public void restorePurchases(final boolean showResult) {
        // Shared by both nested callbacks; each query appends in turn, and deliver runs only after
        // the second one answers.
        final List<Purchase> owned = new ArrayList<Purchase>();
        client.queryPurchasesAsync(BillingClient.ProductType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                // A failed query adds nothing but does not stop the chain; if both fail and
                // showResult is true, the user gets the no-purchase toast.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    owned.addAll(purchases);
                }
                client.queryPurchasesAsync(BillingClient.ProductType.SUBS, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            owned.addAll(purchases);
                        }
                        deliver(owned, showResult);
                    }
                });
            }
        });
    }

    /**
     * Announces REMOVE_ADS when one of the purchases is a bought remove-ads product, and has the
     * app's BillingManager read the store again; otherwise tells the user when showResult is true.
     */
    void deliver(List<Purchase> purchases, boolean showResult) {
        for (Purchase purchase : purchases) {
            // Pending or unspecified purchases never remove ads.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            for (String id : purchase.getProducts()) {
                // Example: an owned sub.yearly matches SUBSCRIPTION_IDS and posts one event; the
                // return stops the search, so later matches are not checked.
                if (IN_APP_IDS.contains(id) || SUBSCRIPTION_IDS.contains(id)) {
                    // When getBilling returns null, only the event is posted.
                    if (DictBoxApp.getInstance().getBilling() != null) {
                        DictBoxApp.getInstance().getBilling().refreshPurchases();
                    }
                    EventBus.getDefault().post(new IapEvent("REMOVE_ADS"));
                    return;
                }
            }
        }
        if (showResult) {
            // Also shown when the only owned products are outside IN_APP_IDS and SUBSCRIPTION_IDS.
            Toast.makeText(context, "No purchase to restore.", Toast.LENGTH_SHORT).show();
        }
    }
}
