/*
 * A holder filled by BillingManager.queryDetails from the store's product details; only the SKU
 * has a public getter.
 */
package com.dalvifen.dictbox.iap;

/**
 * One product the store sells: its item type, SKU and formatted price.
 */
public class ProductDetails {
    String itemType;
    String sku;
    String price;

    ProductDetails(String itemType, String sku, String price) {
        this.itemType = itemType;
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }
}
