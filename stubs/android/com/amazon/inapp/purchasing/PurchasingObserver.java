// Stand-in for the Amazon in-app purchasing SDK's observer type (com.amazon.inapp.purchasing), which
// no registry serves: what PurchasingManager reports each request's answer to.
package com.amazon.inapp.purchasing;

import java.util.Map;
import java.util.Set;

/**
 * The real SDK's callbacks each take one response object, while these take the parts as separate
 * arguments.
 */
public interface PurchasingObserver {

    enum PurchaseStatus { SUCCESSFUL, ALREADY_ENTITLED, INVALID_SKU, FAILED }

    /** userId is null when the request failed. */
    void onGetUserIdResponse(String requestId, String userId);

    /** itemData is null when the request failed. */
    void onItemDataResponse(String requestId, Map<String, Item> itemData, Set<String> unavailableSkus);

    void onPurchaseResponse(String requestId, String userId, String sku, PurchaseStatus status, String purchaseToken);

    /** activeSkus maps each entitled SKU to its purchase token; both maps are null when the request failed. */
    void onPurchaseUpdatesResponse(String requestId, String userId, Map<String, String> activeSkus, Set<String> revokedSkus);
}
