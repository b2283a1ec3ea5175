/*
 * Shows the current caree's health-info grid, using MyPhiActivity's grid with its own layout and
 * title. Each time the screen resumes it shows the caree's avatar and, usually, the caree's name.
 * Tapping a grid item opens that item's activity for the selected caree.
 */
package com.lanvitia.cfl.app.caree;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.common.GridItem;
import com.lanvitia.cfl.app.health.MyPhiActivity;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.User;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CareePhiActivity extends MyPhiActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caree_phi);

        if (BuildTarget.ATEB) {
            setTitleText(getString(R.string.my_health_info));
        }
        initMenus(false);
        gridView.setVerticalSpacing(100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        User user = UserManager.getCurrentCaree();
        if (user != null) {
            ImageView avatar = (ImageView) findViewById(R.id.image_avatar);
            ImageLoader.getInstance().displayImage(user.getPictureUrl(), avatar);
            // Same title rule as the medication screen: an ATEB build keeps its own title only
            // when the caree is the logged-in user.
            if (!BuildTarget.ATEB || user.getUserId() != UserManager.getUser().getUserId()) {
                setTitleText(user.getFullName());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        GridItem item = gridItems.get(position);
        // Items whose extra is null or CoreActivity do nothing when tapped; the others open their
        // activity with the caree's user id.
        if (item.extra != null && item.extra != CoreActivity.class) {
            User user = UserManager.getCurrentCaree();
            if (user == null) {
                // Without a selected caree no activity is started; only an alert is shown.
                alert(getString(R.string.no_caree_selected));
            } else {
                Intent intent = new Intent(this, (Class<?>) item.extra);
                intent.putExtra("com.lanvitia.cfl.USER_ID", user.getUserId());
                startActivity(intent);
            }
        }
    }
}
