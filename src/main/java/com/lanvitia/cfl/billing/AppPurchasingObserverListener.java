/*
 * One callback per outcome of each store request. For a purchase-updates answer,
 * AppPurchasingObserver calls the revoked and per-SKU methods first and the completion method,
 * which takes only the request id, last.
 */
package com.lanvitia.cfl.billing;

import com.amazon.inapp.purchasing.Item;

import java.util.Map;
import java.util.Set;

/**
 * Receives the Amazon store's answers, as AppPurchasingObserver sorts them.
 */
public interface AppPurchasingObserverListener {

    /**
     * userChanged is true when the id differs from the one stored before, including the first time
     * an id is stored.
     */
    void onGetUserIdResponseSuccessful(String userId, boolean userChanged);

    void onGetUserIdResponseFailed(String requestId);

    /**
     * Called only with a non-empty set, and always followed by onItemDataResponseSuccessful for
     * the same answer.
     */
    void onItemDataResponseSuccessfulWithUnavailableSkus(Set<String> unavailableSkus);

    void onItemDataResponseSuccessful(Map<String, Item> itemData);

    void onItemDataResponseFailed(String requestId);

    void onPurchaseResponseSuccess(String userId, String sku, String purchaseToken);

    void onPurchaseResponseAlreadyEntitled(String userId, String sku);

    void onPurchaseResponseInvalidSKU(String userId, String sku);

    void onPurchaseResponseFailed(String requestId, String sku);

    /** All updates of one request have been reported. */
    void onPurchaseUpdatesResponseSuccess(String requestId);

    /** One SKU of the user's purchases. */
    void onPurchaseUpdatesResponseSuccess(String userId, String sku, String purchaseToken, boolean isSubscriptionActive);

    void onPurchaseUpdatesResponseSuccessRevokedSku(String userId, String revokedSku);

    /**
     * Also called, with the user-id request's id, when no store user could be obtained.
     */
    void onPurchaseUpdatesResponseFailed(String requestId);
}
