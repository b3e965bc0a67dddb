/*
 * Stand-in for the in-app billing helper and the store behind it, which are not here. Setup
 * succeeds, the inventory holds only what a test's own call to setOwnedSkusForTest owns, and a
 * purchase fails, since no store can take one. Every answer comes later, on the main thread.
 */
package org.codechimp.billingutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    private static final Set<String> ownedSkus = new HashSet<String>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Ignores context and key, where the real helper keeps the key to check purchase signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the SKUs the store answers as owned; none by default. */
    public static void setOwnedSkusForTest(String... skus) {
        ownedSkus.clear();
        ownedSkus.addAll(Arrays.asList(skus));
    }

    /**
     * Does nothing here.
     */
    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(new Runnable() {
            public void run() {
                // Always succeeds, where the real helper can report billing unavailable.
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, final QueryInventoryFinishedListener listener) {
        // querySkuDetails is ignored, so no SKU details or prices come back.
        final Inventory inventory = new Inventory(ownedSkus);
        handler.post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    /** No store is here to take the purchase, so it fails and no result waits on requestCode. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, final OnIabPurchaseFinishedListener listener) {
        handler.post(new Runnable() {
            public void run() {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "No store to purchase from."), null);
            }
        });
    }

    /** True only for the result of a purchase it started, and none starts here. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        handler.removeCallbacksAndMessages(null);
    }
}
