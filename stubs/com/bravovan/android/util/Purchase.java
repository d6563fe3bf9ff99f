/*
 * Stand-in for a purchase of Google Play's in-app billing (see IabHelper).
 */
package com.bravovan.android.util;

public class Purchase {
    private final String sku;
    private final String developerPayload;

    /**
     * Takes the SKU and payload directly instead of parsing purchase JSON.
     */
    Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
