/*
 * A value holder made by BillingManager.addPurchased, one per product of each purchase in the
 * PURCHASED state.
 */
package com.dalvifen.dictbox.iap;

/**
 * One owned product as the store reported it: its item type ("inapp" or "subs") and SKU.
 */
public class Purchase {
    String itemType;
    String sku;

    Purchase(String itemType, String sku) {
        this.itemType = itemType;
        this.sku = sku;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }
}
