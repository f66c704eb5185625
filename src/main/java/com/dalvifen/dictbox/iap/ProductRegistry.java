/*
 * Keeps product details and purchases in two separate maps, each keyed by SKU, and answers lookups
 * and type-filtered SKU lists from the purchases.
 */
package com.dalvifen.dictbox.iap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductRegistry {

    Map<String, ProductDetails> details;
    Map<String, Purchase> purchases;

    ProductRegistry() {
        details = new HashMap<String, ProductDetails>();
        purchases = new HashMap<String, Purchase>();
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    /**
     * Only the purchases map is scanned, so a SKU with details but no purchase is never listed;
     * order follows HashMap iteration and is unspecified.
     */
    List<String> listIdsByType(String type) {
        List<String> ids = new ArrayList<String>();

        for (Purchase p : purchases.values()) {
            if (p.getItemType().equals(type)) {
                ids.add(p.getSku());
            }
        }

        return ids;
    }

    void addDetails(ProductDetails d) {
        // Putting a second entry with the same SKU replaces the earlier one.
        details.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) {
        purchases.put(p.getSku(), p);
    }
}
