// Stand-in for the Google Play in-app billing helper's Purchase, which cannot be had: one owned SKU.
package com.lanvitia.cfl.billing;

public class Purchase {
    /**
     * SKU only; no token or signature.
     */
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase: " + sku;
    }
}
