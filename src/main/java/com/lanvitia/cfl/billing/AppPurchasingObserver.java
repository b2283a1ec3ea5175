/*
 * The store calls these PurchasingObserver methods. Each one checks first for a missing answer and
 * reports failure, and otherwise unpacks the answer into one or more listener calls. A successful
 * user-id answer records the id in private preferences, reports whether it changed, and then
 * starts the purchase-updates request, whose answer arrives later in onPurchaseUpdatesResponse.
 * setListener must be called before any answer arrives, since every callback uses the listener.
 */
package com.lanvitia.cfl.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.PurchasingObserver;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Sorts the Amazon store's answers into the listener's calls. Once the store user is known it asks
 * for the user's purchases; without a user none can be had, so the purchase updates are reported
 * failed too. The state of each purchase request is kept in PurchaseDataStorage.
 */
public class AppPurchasingObserver implements PurchasingObserver {

    private final PurchaseDataStorage purchaseDataStorage;
    private final SharedPreferences prefs;
    private AppPurchasingObserverListener listener;

    public AppPurchasingObserver(Activity activity, PurchaseDataStorage purchaseDataStorage) {
        this.purchaseDataStorage = purchaseDataStorage;
        this.prefs = activity.getSharedPreferences("com.lanvitia.cfl.billing.AMAZON", Context.MODE_PRIVATE);
    }

    public void setListener(AppPurchasingObserverListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGetUserIdResponse(String requestId, String userId) {
        if (userId == null) {
            listener.onGetUserIdResponseFailed(requestId);
            // Both failures carry the user-id request's id, since no purchase-updates request was
            // ever made.
            listener.onPurchaseUpdatesResponseFailed(requestId);
            return;
        }
        // Compared with the id stored last time, so the first run, with nothing stored, counts as
        // a change.
        boolean userChanged = !userId.equals(prefs.getString("userId", null));
        // commit writes synchronously, so the stored id is current before the listener or the
        // updates request runs.
        prefs.edit().putString("userId", userId).commit();
        listener.onGetUserIdResponseSuccessful(userId, userChanged);
        // Reached only with a known user id, so purchase updates are never requested without one.
        PurchasingManager.initiatePurchaseUpdatesRequest();
    }

    @Override
    public void onItemDataResponse(String requestId, Map<String, Item> itemData, Set<String> unavailableSkus) {
        if (itemData == null) {
            listener.onItemDataResponseFailed(requestId);
            return;
        }
        // Unavailable SKUs are reported first, then the full item map, so one answer can give the
        // listener both calls.
        if (unavailableSkus != null && !unavailableSkus.isEmpty()) {
            listener.onItemDataResponseSuccessfulWithUnavailableSkus(unavailableSkus);
        }
        listener.onItemDataResponseSuccessful(itemData);
    }

    @Override
    public void onPurchaseResponse(String requestId, String userId, String sku, PurchaseStatus status, String purchaseToken) {
        // Stored before the listener runs, so a listener reading its PurchaseData already sees the
        // new state.
        purchaseDataStorage.setRequestState(requestId, status);
        switch (status) {
            case SUCCESSFUL:
                listener.onPurchaseResponseSuccess(userId, sku, purchaseToken);
                break;
            case ALREADY_ENTITLED:
                listener.onPurchaseResponseAlreadyEntitled(userId, sku);
                break;
            case INVALID_SKU:
                listener.onPurchaseResponseInvalidSKU(userId, sku);
                break;
            // Any other status reaches the failed callback, which gets the request id instead of
            // the user id.
            default:
                listener.onPurchaseResponseFailed(requestId, sku);
                break;
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(String requestId, String userId, Map<String, String> activeSkus, Set<String> revokedSkus) {
        if (activeSkus == null) {
            listener.onPurchaseUpdatesResponseFailed(requestId);
            return;
        }
        // Revoked SKUs are reported before active ones, and the completion call carrying only the
        // request id comes last.
        for (String revokedSku : revokedSkus) {
            listener.onPurchaseUpdatesResponseSuccessRevokedSku(userId, revokedSku);
        }
        for (Map.Entry<String, String> active : activeSkus.entrySet()) {
            // Every entry is reported as active, with the map's value passed in the purchase-token
            // position.
            listener.onPurchaseUpdatesResponseSuccess(userId, active.getKey(), active.getValue(), true);
        }
        listener.onPurchaseUpdatesResponseSuccess(requestId);
    }

    /**
     * Keeps the state of each purchase request, by request id, in the activity's preferences.
     */
    public static class PurchaseDataStorage {
        private final SharedPreferences prefs;

        public PurchaseDataStorage(Activity activity) {
            prefs = activity.getSharedPreferences("com.lanvitia.cfl.billing.PURCHASES", Context.MODE_PRIVATE);
        }

        public PurchaseData newPurchaseData(String requestId) {
            // This SENT entry marks the request as tracked; setRequestState updates only ids
            // present here.
            prefs.edit().putString(requestId, PurchaseData.RequestState.SENT.name()).commit();
            return new PurchaseData(prefs, requestId);
        }

        void setRequestState(String requestId, PurchaseStatus status) {
            // A request that was not stored through newPurchaseData is not kept.
            if (prefs.contains(requestId)) {
                // PurchaseStatus names are stored as they are and read back through
                // RequestState.valueOf, so the two enums must keep matching names.
                prefs.edit().putString(requestId, status.name()).commit();
            }
        }
    }

    /**
     * One purchase request; its state is read from the storage, so it follows the store's answer.
     */
    public static class PurchaseData {
        /**
         * SENT is the state written when the request is made. The other states mirror the store's
         * purchase statuses by name.
         */
        public enum RequestState { SENT, SUCCESSFUL, ALREADY_ENTITLED, INVALID_SKU, FAILED }

        private final SharedPreferences prefs;
        private final String requestId;

        PurchaseData(SharedPreferences prefs, String requestId) {
            this.prefs = prefs;
            this.requestId = requestId;
        }

        public RequestState getRequestState() {
            // A request id with no entry reads as SENT.
            return RequestState.valueOf(prefs.getString(requestId, RequestState.SENT.name()));
        }
    }
}
