/*
 * Tests the purchase prompt with in-app billing switched on but no billing service behind it, so
 * buying must leave the user unsubscribed. user() returns null so that the billing flag and
 * installer package are set before login reads them. The @After switches billing off again because
 * the flag is static.
 */
package com.lanvitia.cfl.app.main;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.purchase.PurchaseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.lanvitia.cfl.AppTestSupport.login;
import static com.lanvitia.cfl.AppTestSupport.tapDialog;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Buying a plan from the purchase prompt, on a Play Store install with no store behind it. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends MainTestBase {

    @Override
    protected String user() {
        return null;
    }

    @After
    public void noBilling() {
        CFLApp.IAP_ENABLED = false;
    }

    @Test
    public void buyingAPlanWithoutAStoreLeavesItUnpaid() {
        CFLApp.IAP_ENABLED = true;
        RuntimeEnvironment.getApplication().getPackageManager()
                .setInstallerPackageName(RuntimeEnvironment.getApplication().getPackageName(), "com.android.vending");
        menu = login("alice");
        // A one-element array lets the callback lambda record whether it was ever called.
        final boolean[] bought = {false};
        menu.alertPurchase(R.string.purchase_med, sku -> bought[0] = true);
        tapDialog("Continue");
        PurchaseActivity purchase = next(menu);
        click(purchase, R.id.button_buy_silver_year);
        click(purchase, R.id.button_buy_silver_month);

        assertFalse(bought[0] || menu.isSubscribedMedVitals());
        // The menu is still the registered BillActivity instance after the failed buys.
        assertTrue(BillActivity.getInstance() == menu);
    }
}
