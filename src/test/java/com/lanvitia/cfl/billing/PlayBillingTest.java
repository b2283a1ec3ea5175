/*
 * Checks BillActivity's subscription queries with in-app billing switched on and the app reported
 * as installed from the Play Store. Setup sets the static CFLApp.IAP_ENABLED and the installer
 * name, and teardown undoes the flag and clears IabHelper's recorded purchases. Both are static,
 * so they would otherwise carry into later tests. startAndQuery idles the main looper after
 * resume, so the inventory query has answered before any assertion.
 */
package com.lanvitia.cfl.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.main.BillActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The subscription check over the Google Play billing stand-in: nothing is paid unless a test
 * records a purchase, and a purchase flow leaves it unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayBillingTest {

    @Before
    public void playStoreWithBilling() {
        // A static flag, shared by every test in the process and reset in reset().
        CFLApp.IAP_ENABLED = true;
        // Reports the Play Store package as the installer of this app.
        RuntimeEnvironment.getApplication().getPackageManager()
                .setInstallerPackageName(RuntimeEnvironment.getApplication().getPackageName(), "com.android.vending");
    }

    @After
    public void reset() {
        CFLApp.IAP_ENABLED = false;
        IabHelper.clearTestPurchases();
    }

    private BillActivity startAndQuery() {
        BillActivity activity = Robolectric.buildActivity(BillActivity.class).create().resume().get();
        // Runs the main-thread work posted during create and resume, such as the query's answer.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void staysUnpaidThroughThePurchaseFlow() {
        BillActivity activity = startAndQuery();
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals.
        final boolean[] answered = {false};
        activity.checkPurchase(new BillActivity.OnQueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished() {
                answered[0] = true;
            }
        });
        // The listener must already have run by the time checkPurchase returns.
        assertTrue(answered[0]);
        assertFalse(activity.isSubscribedMedVitals());

        // Even after the purchase flow and its posted work have run, no subscription is reported.
        activity.purchase(BillActivity.SKU_CFL_PLUS_YEAR);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isSubscribedMedVitals());
    }

    @Test
    public void recordedPurchaseIsSubscribed() {
        // The purchase is recorded before the activity starts, so the first query sees it. The
        // month SKU grants med vitals but not care circle.
        IabHelper.recordTestPurchase(BillActivity.SKU_CFL_PLUS_MONTH);
        BillActivity activity = startAndQuery();
        assertTrue(activity.isSubscribedMedVitals());
        assertFalse(activity.isSubscribedCareCircle());
    }
}
