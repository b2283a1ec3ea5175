// Stand-in for the Google Play in-app billing helper's Inventory, which cannot be had: the SKUs the
// user owns.
package com.lanvitia.cfl.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    /**
     * Purchases only; the library's Inventory adds SKU details.
     */
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    /** Null when the SKU is not owned. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
