// Stand-in for the Amazon in-app purchasing SDK's PurchasingManager (com.amazon.inapp.purchasing),
// which no registry serves. There is no store behind it, so it answers unpaid: no store user, no
// catalogue, every purchase fails, and the user has no purchases. Each answer reaches the registered
// observer on the main thread after the caller's current work.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PurchasingManager {

    private static PurchasingObserver observer;

    public static void registerObserver(PurchasingObserver purchasingObserver) {
        observer = purchasingObserver;
    }

    public static String initiateGetUserIdRequest() {
        final String requestId = newRequestId();
        post(new Runnable() {
            public void run() {
                observer.onGetUserIdResponse(requestId, null);
            }
        });
        return requestId;
    }

    public static String initiateItemDataRequest(final Set<String> skus) {
        final String requestId = newRequestId();
        post(new Runnable() {
            public void run() {
                observer.onItemDataResponse(requestId, null, new HashSet<String>(skus));
            }
        });
        return requestId;
    }

    /**
     * Always answers FAILED with no user and no token, whereas the real store opens its purchase
     * screen.
     */
    public static String initiatePurchaseRequest(final String sku) {
        final String requestId = newRequestId();
        post(new Runnable() {
            public void run() {
                observer.onPurchaseResponse(requestId, null, sku, PurchasingObserver.PurchaseStatus.FAILED, null);
            }
        });
        return requestId;
    }

    public static String initiatePurchaseUpdatesRequest() {
        final String requestId = newRequestId();
        post(new Runnable() {
            public void run() {
                observer.onPurchaseUpdatesResponse(requestId, null,
                        Collections.<String, String>emptyMap(), Collections.<String>emptySet());
            }
        });
        return requestId;
    }

    private static String newRequestId() {
        return UUID.randomUUID().toString();
    }

    /** Answers are dropped while no observer is registered. */
    private static void post(final Runnable answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (observer != null) {
                    answer.run();
                }
            }
        });
    }
}
