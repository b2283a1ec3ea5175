// Stand-in for the Google Play in-app billing helper (IabHelper), which cannot be had: no store
// stands behind it, so it answers unpaid. Setup succeeds, the inventory holds no purchase, and a
// purchase flow ends cancelled. Only a test may record a purchase, through recordTestPurchase.
// Answers reach the listeners on the main thread after the caller's current work.
package com.lanvitia.cfl.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    private static final Set<String> testPurchases = new LinkedHashSet<String>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    private boolean disposed;

    /**
     * Both arguments are ignored; the library's helper keeps the key to verify purchase
     * signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the SKUs given here are owned until clearTestPurchases. */
    public static synchronized void recordTestPurchase(String sku) {
        testPurchases.add(sku);
    }

    public static synchronized void clearTestPurchases() {
        testPurchases.clear();
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        post(new Runnable() {
            public void run() {
                // Reports success with no billing service behind it; the library can report a
                // setup failure.
                listener.onIabSetupFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public boolean subscriptionsSupported() {
        // Fixed here; the library answers what the store reported during setup.
        return true;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        synchronized (IabHelper.class) {
            for (String sku : testPurchases) {
                inventory.addPurchase(new Purchase(sku));
            }
        }
        post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(IabResult.BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        log("No store: purchase of " + sku + " ends unpaid");
        post(new Runnable() {
            public void run() {
                listener.onIabPurchaseFinished(new IabResult(IabResult.IABHELPER_USER_CANCELLED, "No store, purchase cancelled"), null);
            }
        });
    }

    /** No purchase screen is ever started, so no activity result is this helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        // Later calls don't throw IllegalStateException as the library's do; answers not yet
        // delivered are dropped.
        disposed = true;
    }

    private void post(final Runnable answer) {
        handler.post(new Runnable() {
            public void run() {
                if (!disposed) {
                    answer.run();
                }
            }
        });
    }

    private void log(String message) {
        if (debugLogging) {
            Log.d("IabHelper", message);
        }
    }
}
