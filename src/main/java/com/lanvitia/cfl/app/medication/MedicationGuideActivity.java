/*
 * Shows a grid menu of medication actions for one user and opens the chosen screen with that
 * user's id. onCreate settles the user id and builds the grid. onResume shows the current caree's
 * picture and may put the caree's name in the title. onItemClick turns the tapped item's extra
 * into an activity launch.
 */
package com.lanvitia.cfl.app.medication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.caree.CareeMedicationActivity;
import com.lanvitia.cfl.app.common.GridAdapter;
import com.lanvitia.cfl.app.common.GridItem;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MedicationGuideActivity extends CoreActivity implements AdapterView.OnItemClickListener {
    /**
     * This id is forwarded as USER_ID to every activity launched from the grid.
     */
    protected int userId;
    
    protected List<GridItem> gridItems;
    
    protected GridView gridView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // An absent extra (the menu tab) means the signed-in user, as in UserCoreActivity. The value
        // is forwarded unchanged to each launched activity.
        userId = getIntent().getIntExtra("com.lanvitia.cfl.USER_ID", 0);
        if (userId == 0) {
            userId = UserManager.getUser().getUserId();
        }
        
        // Reuses the activity_caree_phi layout, which must contain grid_view for initMenus and
        // image_avatar for onResume.
        setContentView(R.layout.activity_caree_phi);
        
        setTitleText(getString(R.string.my_medications));
        setIconResId(R.drawable.menu_ateb_medication);
            
        initMenus();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        User caree = UserManager.getCurrentCaree();
        if (caree != null) {
            ImageView avatarImage = (ImageView) findViewById(R.id.image_avatar);
            ImageLoader.getInstance().displayImage(caree.getPictureUrl(), avatarImage);
            
            // The title switches to the caree's full name, except in the ATEB build when the caree
            // is the signed-in user; in that case the my_medications title set in onCreate stays.
            if (!BuildTarget.ATEB || caree.getUserId() != UserManager.getUser().getUserId()) {
                setTitleText(caree.getFullName());
            }
        }
    }

    protected void initMenus() {
        gridItems = new ArrayList<>();
        // The order of these additions sets the positions that onItemClick indexes into.
        gridItems.add(new GridItem(R.drawable.menu_ateb_medication, getString(R.string.take_medications), CareeMedicationActivity.class, true));
        gridItems.add(new GridItem(R.drawable.menu_med_add, getString(R.string.add_medication), MedicationSelectActivity.class));
        gridItems.add(new GridItem(R.drawable.menu_med_update, getString(R.string.update_medication), MedicationByNameActivity.class));
        gridItems.add(new GridItem(R.drawable.menu_med_remove, getString(R.string.remove_medication), MedicationByNameDeleteActivity.class));
        gridItems.add(new GridItem(R.drawable.menu_med_schedule, getString(R.string.schedule), MedicationScheduleActivity.class));
        gridItems.add(new GridItem(R.drawable.menu_walgreens, getString(R.string.walgreens_refill), MedicationRefillActivity.class));

        gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(new GridAdapter(this, gridItems));
        // setVerticalSpacing takes pixels, so the gap's physical size varies with screen density.
        gridView.setVerticalSpacing(100);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GridItem item = gridItems.get(position);
        // Only items with a non-null extra launch anything. The extra is cast to the Class of the
        // activity to start.
        if (item.extra != null) {
            Intent intent = new Intent(this, (Class<?>) item.extra);
            intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
            startActivity(intent);
        }
    }
}
