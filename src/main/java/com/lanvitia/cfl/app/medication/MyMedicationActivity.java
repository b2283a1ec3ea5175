/*
 * Hub screen for a user's medications. showMedication makes entry depend on a subscription when
 * CFLApp.shouldBuy() is true, then opens this activity with the user id. onCreate builds four grid
 * entries, each carrying its target activity class in its extra field. Tapping an entry starts
 * that class and forwards the same user id. onResume reloads the avatar each time the screen comes
 * back to the front.
 */
package com.lanvitia.cfl.app.medication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.common.GridAdapter;
import com.lanvitia.cfl.app.common.GridItem;
import com.lanvitia.cfl.app.main.BillActivity;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.util.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyMedicationActivity extends CoreActivity implements AdapterView.OnItemClickListener {
    private List<GridItem> gridItems;
    private int userId;

    /**
     * When a purchase is required, checkPurchase reports back through a callback. A user who
     * already has the med/vitals subscription goes straight in; otherwise a purchase prompt is
     * shown. A non-null sku from the prompt opens the screen, and a null sku leaves the user where
     * they are.
     */
    public static void showMedication(final Context context, final int userId) {
        final BillActivity billActivity = BillActivity.getInstance();
        if (CFLApp.shouldBuy()) {
            billActivity.checkPurchase(new BillActivity.OnQueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished() {
                    if (billActivity.isSubscribedMedVitals()) {
                        goMedication(context, userId);
                    } else {
                        billActivity.alertPurchase(R.string.purchase_med, new BillActivity.OnPurchaseFinishedListener() {
                            @Override
                            public void onPurchaseFinished(String sku) {
                                if (sku != null) {
                                    goMedication(context, userId);
                                }
                            }
                        });
                    }
                }
            });
        } else {
            goMedication(context, userId);
        }
    }

    private static void goMedication(final Context context, final int userId) {
        Intent intent = new Intent(context, MyMedicationActivity.class);
        intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mymedication);
        // Defaults to 0 when no user id extra was passed.
        userId = getIntent().getIntExtra("com.lanvitia.cfl.USER_ID", 0);
        // The list position equals the grid position, since onItemClick looks entries up by the
        // clicked index.
        gridItems = new ArrayList<>();
        gridItems.add(new GridItem(R.drawable.mymedication_1_small, getString(R.string.meds_by_time), MedicationTimeRangeActivity.class));
        gridItems.add(new GridItem(R.drawable.mymedication_2_small, getString(R.string.meds_by_name), MedicationByNameActivity.class));
        gridItems.add(new GridItem(R.drawable.mymedication_3_small, getString(R.string.add_medication), MedicationSelectActivity.class));
        gridItems.add(new GridItem(R.drawable.mymedication_4_small, getString(R.string.medication_report), MedicationReportActivity.class));
        GridView gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(new GridAdapter(this, gridItems));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The avatar is loaded here rather than in onCreate, so changes made on other screens show
        // when the user returns. A null user leaves the image as it is.
        User user = UserUtils.getCurrentUser(userId);
        if (user != null) {
            ImageView avatarImage = (ImageView) findViewById(R.id.image_avatar);
            ImageLoader.getInstance().displayImage(user.getPictureUrl(), avatarImage);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        GridItem gridItem = gridItems.get(i);
        // Entries with no extra are ignored. A non-null extra is cast to a Class, so it must hold
        // an activity class.
        if (gridItem.extra != null) {
            Intent intent = new Intent(this, (Class<?>) gridItem.extra);
            intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
            startActivity(intent);
        }
    }
}
