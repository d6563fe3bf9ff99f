/*
 * Stand-in for the inventory of Google Play's in-app billing (see IabHelper): the SKUs owned.
 */
package com.bravovan.android.util;

import java.util.HashSet;
import java.util.Set;

public class Inventory {
    private final Set<String> skus;

    /**
     * Built from a SKU set; the billing class starts empty.
     */
    Inventory(Set<String> skus) {
        this.skus = new HashSet<String>(skus);
    }

    public boolean hasPurchase(String sku) {
        return skus.contains(sku);
    }
}
