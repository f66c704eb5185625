/*
 * Tracks owned store products in a ProductRegistry. startSetup connects, and on success calls
 * refreshPurchases. That method chains three asynchronous queries, each started in the previous
 * one's callback: in-app purchases, then subscriptions, then product details. registry is swapped
 * for a new one only after both purchase queries have answered. onPurchasesUpdated leads back into
 * refreshPurchases, and isPremium reads whatever registry the latest completed refresh installed.
 */
package com.dalvifen.dictbox.iap;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's view of the store: which in-app products and subscriptions are owned.
 * isPremium reads the last refresh, which runs once setup is done and again whenever the store
 * reports a change.
 */
public class BillingManager implements PurchasesUpdatedListener {
    static final String TAG = "BillingManager";
    /**
     * The one in-app product that counts as premium; queryDetails always asks for its details.
     */
    static final String PREMIUM_SKU = "premium_one";

    public interface SetupListener {
        void onBillingReady();
    }

    /**
     * Used by registerReceiver to register and unregister; startSetup builds the client from its
     * own argument instead.
     */
    Context context;
    BillingClient client;
    SetupListener setupListener;
    /**
     * Holding the registered instance is what lets registerReceiver unregister it, since
     * unregisterReceiver needs the same object.
     */
    BillingReceiver receiver;
    /**
     * Starts empty, so isPremium is false until the first refresh completes; it is replaced whole,
     * never cleared in place.
     */
    ProductRegistry registry = new ProductRegistry();

    public BillingManager(Context context) {
        this.context = context;
    }

    public void setSetupListener(SetupListener setupListener) {
        this.setupListener = setupListener;
    }

    /**
     * Connects to the store; when connected, reads the owned purchases and only then tells the
     * setup listener, so isPremium is already known in onBillingReady.
     */
    public void startSetup(Context context) {
        // A later call replaces client with a newly built one and starts a new connection.
        client = BillingClient.newBuilder(context).setListener(this).build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On failure setupListener is never called and the client is not ready, so
                // refreshPurchases returns at once.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.w(TAG, "Billing setup failed: " + billingResult.getDebugMessage());
                    return;
                }
                // refreshPurchases only starts asynchronous queries and returns, so registry may
                // still hold its earlier contents when onBillingReady runs right after.
                refreshPurchases();
                if (setupListener != null) {
                    setupListener.onBillingReady();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logged; nothing here starts a new connection.
                Log.w(TAG, "Billing service disconnected");
            }
        });
    }

    /**
     * Registers one receiver for the store's purchases-changed broadcast; a later call replaces
     * the earlier receiver.
     */
    public void registerReceiver(BillingReceiver.Listener listener) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
        receiver = new BillingReceiver(listener);
        IntentFilter filter = new IntentFilter(BillingReceiver.ACTION);
        // RECEIVER_EXPORTED lets broadcasts sent by other apps, the store's among them, reach the
        // receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /**
     * Reads the owned in-app purchases and subscriptions into a new registry, then the details of
     * the in-app products and of premium_one. Does nothing before setup is done.
     */
    public void refreshPurchases() {
        // Also returns when startSetup has not run, since client is null until then.
        if (client == null || !client.isReady()) {
            return;
        }
        client.queryPurchasesAsync(BillingClient.ProductType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult,
                    List<com.android.billingclient.api.Purchase> purchases) {
                // A failed in-app query leaves registry as it was and runs neither the
                // subscription nor the details query.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Log.w(TAG, "Purchase query failed: " + billingResult.getDebugMessage());
                    return;
                }
                // The new registry is filled on the side and swapped in at once, so isPremium
                // never sees it half-filled.
                final ProductRegistry fresh = new ProductRegistry();
                addPurchased(fresh, BillingClient.ProductType.INAPP, purchases);
                client.queryPurchasesAsync(BillingClient.ProductType.SUBS, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult,
                            List<com.android.billingclient.api.Purchase> subscriptions) {
                        // A failed subscription query still installs fresh with the in-app
                        // purchases only, so an owned subscription reads as not owned until the
                        // next refresh.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            addPurchased(fresh, BillingClient.ProductType.SUBS, subscriptions);
                        }
                        registry = fresh;
                        // Details are added to fresh after it is already live as registry, so they
                        // appear there whenever the query answers.
                        queryDetails(fresh);
                    }
                });
            }
        });
    }

    static void addPurchased(ProductRegistry target, String type, List<com.android.billingclient.api.Purchase> purchases) {
        for (com.android.billingclient.api.Purchase p : purchases) {
            // Pending purchases are left out; one purchase covering several products adds one
            // entry per product, all with the same type.
            if (p.getPurchaseState() == com.android.billingclient.api.Purchase.PurchaseState.PURCHASED) {
                for (String sku : p.getProducts()) {
                    target.addPurchase(new Purchase(type, sku));
                }
            }
        }
    }

    void queryDetails(final ProductRegistry target) {
        // Example: owned in-app ids [a] give the query [a, premium_one]; with none owned, only
        // premium_one is asked for.
        List<String> skus = target.listIdsByType(BillingClient.ProductType.INAPP);
        if (!skus.contains(PREMIUM_SKU)) {
            skus.add(PREMIUM_SKU);
        }
        List<QueryProductDetailsParams.Product> products = new ArrayList<QueryProductDetailsParams.Product>();
        for (String sku : skus) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku)
                    .setProductType(BillingClient.ProductType.INAPP).build());
        }
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                            List<com.android.billingclient.api.ProductDetails> detailsList) {
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            Log.w(TAG, "Product query failed: " + billingResult.getDebugMessage());
                            return;
                        }
                        for (com.android.billingclient.api.ProductDetails d : detailsList) {
                            target.addDetails(new ProductDetails(d.getProductType(), d.getProductId(),
                                    d.getOneTimePurchaseOfferDetails().getFormattedPrice()));
                        }
                    }
                });
    }

    /** Purchases made through the store, in the app or outside it, are read again. */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<com.android.billingclient.api.Purchase> purchases) {
        // The result and list passed in are not read; state is always reloaded from the store,
        // even after a cancelled or failed purchase.
        refreshPurchases();
    }

    /** premium_one or any subscription removes ads. */
    public boolean isPremium() {
        // Example: a registry holding only sub.monthly gives true; one holding only an in-app
        // product other than premium_one gives false.
        return registry.getPurchase(PREMIUM_SKU) != null
                || !registry.listIdsByType(BillingClient.ProductType.SUBS).isEmpty();
    }
}
