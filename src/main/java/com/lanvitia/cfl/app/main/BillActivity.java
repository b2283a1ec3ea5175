/*
 * Tab activity that tracks whether the user holds the medication-vitals and care-circle
 * subscriptions, using Amazon's PurchasingManager or an IabHelper depending on which store CFLApp
 * reports. onCreate publishes the activity through a static instance and, when IAP is enabled,
 * either registers the Amazon observer or starts asynchronous IabHelper setup, which then queries
 * inventory. Inventory results and store callbacks set two subscription flags and mark the query
 * finished. Callers use checkPurchase to wait for that query, alertPurchase to open
 * PurchaseActivity, and purchase to start a buy; a remembered OnPurchaseFinishedListener is told
 * the SKU when a Play Store purchase completes.
 */
package com.lanvitia.cfl.app.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.purchase.PurchaseActivity;
import com.lanvitia.cfl.billing.AmazonSKU;
import com.lanvitia.cfl.billing.AppPurchasingObserver;
import com.lanvitia.cfl.billing.AppPurchasingObserverListener;
import com.lanvitia.cfl.billing.IabHelper;
import com.lanvitia.cfl.billing.IabResult;
import com.lanvitia.cfl.billing.Inventory;
import com.lanvitia.cfl.billing.Purchase;
import com.lanvitia.cfl.core.CoreTabActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillActivity extends CoreTabActivity implements AppPurchasingObserverListener {
    /**
     * Month and year SKUs map to the same flag in onPurchasedSku and the inventory listener;
     * SKU_CFL_PLUS and SKU_CFL_GOLD are never checked in this class.
     */
    public static final String SKU_CFL_PLUS_MONTH = "medication_vitals_month";
    public static final String SKU_CFL_PLUS_YEAR = "medication_vitals_year";
    public static final String SKU_CFL_PLUS = "medication_vitals";

    public static final String SKU_CFL_GOLD_MONTH = "care_circle_month";
    public static final String SKU_CFL_GOLD_YEAR = "care_circle_year";
    public static final String SKU_CFL_GOLD = "care_circle";

    // Debug tag, for logging
    private static final String TAG = "CFLBILL";

    // (arbitrary) request code for the purchase flow
    private static final int RC_REQUEST = 10001;

    /**
     * Set to the most recently created activity in onCreate and never cleared here, so getInstance
     * returns null until one has been created.
     */
    private static BillActivity instance = null;

    /**
     * Handed to IabHelper when Play Store billing is set up; read only in initPlayStoreIAP.
     */
    private static String BASE64_ENCODE_PUBLIC_KEY =
        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAq54DUsMmGemeejPmgYC2HVYK1HL+WeNfdEMle00pqk1NwxrDm4ld" +
        "YXt8QZ8kOxffyUkdEZzRbx4WJEwaMWxJy3MwaefyQWKYBAm/DYVbStg+KFG4/1UDQ7WTbnUYE3JvGQziRYDHW4i8uUBGsiHT" +
        "/XTWIWE2Qhrm0V39apNuDRrYbdF7cUzeld73RDR/m/bc5A9oOiqZIQjqhkcSLpGoHbpnswXbyv5zoqBgvHWx6M/rWLAJBhJO" +
        "Bx5zwV6jHljPdPEMPU7MVNreOsWvt4tvheme0P9OPHc5qh1blOoK+De+1qTA00VR7Zn8FnqG0ujCr9aMpCZI7K5UwZkiOZfe" +
        "GQIDAQAB";

    /**
     * Becomes true when a store reports its purchase query is done, or when Play setup fails;
     * checkPurchase uses it to choose between showing a progress dialog and notifying at once.
     */
    private boolean queryInventoryFinished;
    /**
     * Both start false; onPurchasedSku only ever sets them to true, and only the Play inventory
     * result can set them back to false.
     */
    private boolean subscribedMedVitals;
    private boolean subscribedCareCircle;

    /**
     * Listeners queued by checkPurchase; onCheckQueryInventoryFinished runs and then clears them,
     * so each registration gets one callback.
     */
    private List<OnQueryInventoryFinishedListener> queryInventoryFinishedListeners = new ArrayList<OnQueryInventoryFinishedListener>();

    // The helper object
    private IabHelper iabHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Published before billing setup so getInstance already works while the store callbacks
        // are pending.
        instance = this;

        // With IAP disabled neither store is initialised, so iabHelper and purchaseDataStorage
        // stay null and both flags stay false.
        if (CFLApp.IAP_ENABLED) {
            initInAppPurchase();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, re-requesting the user id and item data; the answers arrive
        // through the listener callbacks below, which only log them.
        if (CFLApp.isAmazonStore()) {
            Log.i(TAG, "onResume: call initiateGetUserIdRequest");
            PurchasingManager.initiateGetUserIdRequest();

            Set<String> skus = AmazonSKU.getAll();

            Log.i(TAG, "onResume: call initiateItemDataRequest for skus: " + skus);
            PurchasingManager.initiateItemDataRequest(skus);
        }
    }

    /**
     * Exactly one store is chosen; if CFLApp reports neither, no billing is set up.
     */
    private void initInAppPurchase() {
        if (CFLApp.isAmazonStore()) {
            initAmazonStoreIAP();
        } else if (CFLApp.isPlayStore()) {
            initPlayStoreIAP();
        }
    }

    private void initPlayStoreIAP() {
        iabHelper = new IabHelper(this, BASE64_ENCODE_PUBLIC_KEY);
        iabHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, getString(R.string.starting_setup));
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, getString(R.string.setup_finished));

                // A failed setup still marks the query finished, so checkPurchase calls made
                // afterwards notify straight away instead of showing a dialog.
                if (!result.isSuccess()) {
                    complain("Problem setting up in-app billing: " + result);
                    queryInventoryFinished = true;
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (iabHelper == null) {
                    return;
                }

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d(TAG, getString(R.string.setup_successful_querying_inventory));
                // The result arrives in gotInventoryListener.
                iabHelper.queryInventoryAsync(gotInventoryListener);
            }
        });
    }

    private void initAmazonStoreIAP() {
        // Kept in a field because purchase() records each Amazon request id in it.
        purchaseDataStorage = new AppPurchasingObserver.PurchaseDataStorage(this);
        AppPurchasingObserver purchasingObserver = new AppPurchasingObserver(this, purchaseDataStorage);
        purchasingObserver.setListener(this);
        // The registered observer reports back to this activity through the
        // AppPurchasingObserverListener methods.
        PurchasingManager.registerObserver(purchasingObserver);
    }

    public static BillActivity getInstance() {
        return instance;
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener gotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, getString(R.string.query_inventory_finished));

            // Have we been disposed of in the meantime? If so, quit.
            if (iabHelper == null) {
                return;
            }

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, getString(R.string.query_inventory_was_successful));

            // Each of the four SKUs counts only if a purchase exists and passes
            // verifyDeveloperPayload; for example, owning only SKU_CFL_GOLD_YEAR gives
            // subscribedCareCircle true and subscribedMedVitals false.
            Purchase medVitalsMonthPurchase = inventory.getPurchase(SKU_CFL_PLUS_MONTH);
            boolean subscribedMedVitalsMonth =
                medVitalsMonthPurchase != null && verifyDeveloperPayload(medVitalsMonthPurchase);
            Purchase medVitalsYearPurchase = inventory.getPurchase(SKU_CFL_PLUS_YEAR);
            boolean subscribedMedVitalsYear =
                medVitalsYearPurchase != null && verifyDeveloperPayload(medVitalsYearPurchase);
            Purchase careCircleMonthPurchase = inventory.getPurchase(SKU_CFL_GOLD_MONTH);
            boolean subscribedCareCircleMonth =
                careCircleMonthPurchase != null && verifyDeveloperPayload(careCircleMonthPurchase);
            Purchase careCircleYearPurchase = inventory.getPurchase(SKU_CFL_GOLD_YEAR);
            boolean subscribedCareCircleYear =
                careCircleYearPurchase != null && verifyDeveloperPayload(careCircleYearPurchase);

            subscribedMedVitals = subscribedMedVitalsMonth || subscribedMedVitalsYear;
            subscribedCareCircle = subscribedCareCircleMonth || subscribedCareCircleYear;

            // The flags are already set and the query is marked finished before the queued
            // listeners run, so they read the final state and later checkPurchase calls don't
            // wait.
            onQueryFinished();

            onCheckQueryInventoryFinished();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Nulling iabHelper is what the iabHelper == null checks in the async callbacks detect, so
        // results arriving after destruction are dropped.
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
    }

    /** Accepts every purchase; the developer payload is not checked. */
    boolean verifyDeveloperPayload(Purchase p) {
        return true;
    }

    /**
     * Created only when checkPurchase has to wait; onQueryFinished dismisses it.
     */
    private ProgressDialog progressDialog;
    
    // Errors are silently ignored.
    private void complain(String message) {
    }

    private AppPurchasingObserver.PurchaseDataStorage purchaseDataStorage;

    /**
     * The listener is always queued first; if the query has finished it fires at once along with
     * any others queued, otherwise an indeterminate, non-cancelable progress dialog stays up until
     * onQueryFinished dismisses it.
     */
    public void checkPurchase(OnQueryInventoryFinishedListener queryInventoryFinishedListener) {
        queryInventoryFinishedListeners.add(queryInventoryFinishedListener);

        if (!queryInventoryFinished) {
            progressDialog = ProgressDialog.show(this, getString(R.string.querying_purchase), getString(R.string.querying), true, false);
        } else {
            onCheckQueryInventoryFinished();
        }
    }

    public boolean isSubscribedMedVitals() {
        return subscribedMedVitals;
    }

    public boolean isSubscribedCareCircle() {
        return subscribedCareCircle;
    }

    /**
     * Runs queued listeners in the order they were added, then empties the queue.
     */
    private void onCheckQueryInventoryFinished() {
        for (OnQueryInventoryFinishedListener onQueryInventoryFinishedListener : queryInventoryFinishedListeners) {
            onQueryInventoryFinishedListener.onQueryInventoryFinished();
        }

        queryInventoryFinishedListeners.clear();
    }

    public static interface OnQueryInventoryFinishedListener {
        void onQueryInventoryFinished();
    }

    public static interface OnPurchaseFinishedListener {
        void onPurchaseFinished(String sku);
    }

    private OnPurchaseFinishedListener onPurchaseFinishedListener;

    /**
     * The listener is stored only when the user presses continue, replacing any earlier one;
     * cancel just closes the dialog. PurchaseActivity starts in a new task, and
     * purchaseFinishedListener later reads the stored listener.
     */
    public void alertPurchase(final int textId, final OnPurchaseFinishedListener onPurchaseFinishedListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(textId)
            .setPositiveButton(R.string.ncontinue, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BillActivity.this.onPurchaseFinishedListener = onPurchaseFinishedListener;

                    Intent intent = new Intent(BillActivity.this, PurchaseActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            })
            .setNegativeButton(R.string.cancel, null);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * On Amazon the returned request id is recorded in purchaseDataStorage and the outcome comes
     * back through the onPurchaseResponse callbacks; on the Play Store the SKU is bought as a subs
     * item with RC_REQUEST and an empty payload, and the result reaches purchaseFinishedListener
     * via onActivityResult.
     */
    public void purchase(String sku) {
        if (CFLApp.isAmazonStore()) {
            String requestId = PurchasingManager.initiatePurchaseRequest(sku);
            AppPurchasingObserver.PurchaseData purchaseData = purchaseDataStorage.newPurchaseData(requestId);
            Log.i(TAG, "purchase: requestId (" + requestId + ") requestState (" + purchaseData.getRequestState() + ")");
        } else if (CFLApp.isPlayStore()) {
            // Stops when setup never ran or the device reports no subscription support.
            if (iabHelper == null || !iabHelper.subscriptionsSupported()) {
                complain("Subscriptions not supported on your device yet. Sorry!");
                return;
            }

            String payload = "";

            iabHelper.launchPurchaseFlow(this, sku, "subs", RC_REQUEST,
                purchaseFinishedListener, payload);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (iabHelper == null) {
                return;
            }

            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                return;
            }

            if (!verifyDeveloperPayload(purchase)) {
                complain(getString(R.string.error_purchasing_authenticity_verification_failed));
                return;
            }

            // Flags are updated before the stored listener runs, so it sees the new subscription
            // state.
            onPurchasedSku(purchase.getSku());
            
            if (onPurchaseFinishedListener != null) {
                onPurchaseFinishedListener.onPurchaseFinished(purchase.getSku());
            }
        }
    };

    @Override
    public void onGetUserIdResponseSuccessful(String userId, boolean userChanged) {
        Log.i(TAG, "onGetUserIdResponseSuccess: update display if userId ("
                + userId + ") user changed from previous stored user (" + userChanged + ")");
    }
    
    @Override
    public void onGetUserIdResponseFailed(String requestId) {
        Log.i(TAG, "onGetUserIdResponseFailed for requestId (" + requestId + ")");
    }
    
    @Override
    public void onItemDataResponseSuccessfulWithUnavailableSkus(Set<String> unavailableSkus) {
        Log.i(TAG, "onItemDataResponseSuccessfulWithUnavailableSkus: for ("+
                unavailableSkus.size() + ") unavailableSkus");
    }

    @Override
    public void onItemDataResponseSuccessful(Map<String, Item> itemData) {
        for (Map.Entry<String, Item> entry : itemData.entrySet()) {
            String sku = entry.getKey();
            Item item = entry.getValue();
            Log.i(TAG, "onItemDataResponseSuccessful: sku ("+sku+") item ("+item+")");
        }
    }
    
    @Override
    public void onItemDataResponseFailed(String requestId) {
        Log.i(TAG, "onItemDataResponseFailed: for requestId (" + requestId + ")");
    }

    @Override
    public void onPurchaseResponseSuccess(String userId, String sku, String purchaseToken) {
        Log.i(TAG, "onPurchaseResponseSuccess: for userId (" + userId + ") sku (" + sku
                + ") purchaseToken (" + purchaseToken + ")");
        
        // Success and already-entitled both grant the matching flag.
        onPurchasedSku(sku);
    }

    @Override
    public void onPurchaseResponseAlreadyEntitled(String userId, String sku) {
        Log.i(TAG, "onPurchaseResponseAlreadyEntitled: for userId (" + userId + ") sku (" + sku + ")");
        onPurchasedSku(sku);
    }

    @Override
    public void onPurchaseResponseInvalidSKU(String userId, String sku) {
        Log.i(TAG, "onPurchaseResponseInvalidSKU: for userId (" + userId + ") sku (" + sku + ")");
    }

    @Override
    public void onPurchaseResponseFailed(String requestId, String sku) {
        Log.i(TAG, "onPurchaseResponseFailed: for requestId (" + requestId + ") sku (" + sku + ")");
    }

    @Override
    public void onPurchaseUpdatesResponseSuccess(String requestId) {
        // Ends the Amazon query the same way the Play inventory result does, dismissing any
        // progress dialog.
        onQueryFinished();
    }

    @Override
    public void onPurchaseUpdatesResponseSuccess(String userId, String sku,
            String purchaseToken, boolean isSubscriptionActive) {
        onQueryFinished();

        Log.i(TAG, "onPurchaseUpdatesResponseSuccess: for userId (" + userId + ") sku (" + sku
                + ") purchaseToken (" + purchaseToken + ") isSubscriptionActive (" + isSubscriptionActive + ")");
        
        // Only an active subscription sets a flag; an inactive one leaves the current flags
        // unchanged.
        if (isSubscriptionActive) {
            onPurchasedSku(sku);
        }
    }
    @Override
    public void onPurchaseUpdatesResponseSuccessRevokedSku(String userId, String revokedSku) {
        Log.i(TAG, "onPurchaseUpdatesResponseSuccessRevokedSku: for userId ("
                + userId + ") revokedSku (" + revokedSku + ")");
    }

    @Override
    public void onPurchaseUpdatesResponseFailed(String requestId) {
        onQueryFinished();

        Log.i(TAG, "onPurchaseUpdatesResponseFailed: for requestId (" + requestId + ")");
        
        onQueryFinished();
    }

    /**
     * Repeated calls just set the flag again and dismiss the same dialog.
     */
    private void onQueryFinished() {
        queryInventoryFinished = true;

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    
    /**
     * Maps the four month and year SKUs onto the two flags; for example, SKU_CFL_PLUS_YEAR sets
     * subscribedMedVitals. Any other SKU changes nothing, and a null sku throws
     * NullPointerException.
     */
    private void onPurchasedSku(String sku) {
        if (sku.equals(SKU_CFL_PLUS_MONTH)) {
            subscribedMedVitals = true;
        } else if (sku.equals(SKU_CFL_GOLD_MONTH)) {
            subscribedCareCircle = true;
        } else if (sku.equals(SKU_CFL_PLUS_YEAR)) {
            subscribedMedVitals = true;
        } else if (sku.equals(SKU_CFL_GOLD_YEAR)) {
            subscribedCareCircle = true;
        }
    }
}
