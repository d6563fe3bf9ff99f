/*
 * Stand-in for the client of Google Play's in-app billing, which cannot be had here. Setup
 * succeeds, the inventory holds what is owned (nothing, at first), and a purchase flow ends
 * unpaid. Only a test may set it to pay, with setPaysForTests.
 */
package com.bravovan.android.util;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {
    private static boolean paysForTests = false;
    private static final Set<String> owned = new HashSet<String>();

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /**
     * For tests only: a paying stand-in completes purchases; an unpaying one (the default) also
     * forgets every purchase made so far.
     */
    public static void setPaysForTests(boolean pays) {
        paysForTests = pays;
        if (!pays) owned.clear();
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
    }

    /**
     * Calls the listener at once, on the caller's thread. Google Play's billing helper runs the
     * query on a background thread and reports later.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."),
                new Inventory(owned));
    }

    /**
     * Ends at once through the listener. The billing helper's purchase flow starts an activity and
     * reports only after handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String developerPayload) {
        if (!paysForTests) {
            listener.onIabPurchaseFinished(new IabResult(false, "Purchase not paid."), null);
            return;
        }
        owned.add(sku);
        listener.onIabPurchaseFinished(new IabResult(true, "Purchase paid."),
                new Purchase(sku, developerPayload));
    }

    public void dispose() {
    }
}
