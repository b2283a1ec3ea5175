/*
 * Wires the six tiles of the main home menu to click handlers. Five of them forward to
 * MainActivity, and one opens the signed-in user's own record. No host is looked up here, so
 * setMainActivity must be called before taps have any effect.
 */
package com.lanvitia.cfl.app.main;

import android.content.Intent;
import android.view.View;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.caree.CareeActivity;
import com.lanvitia.cfl.core.CoreFragment;
import com.lanvitia.cfl.manager.UserManager;

// Home screen menu
public class HomeFragment extends CoreFragment implements View.OnClickListener {
    /**
     * Stays null until setMainActivity is called. onClick ignores every tap while it is null.
     */
    private MainActivity mainActivity;

    @Override
    protected int getViewId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initializeView() {
        View contactView = view.findViewById(R.id.item_contact);
        contactView.setOnClickListener(this);

        View circleView = view.findViewById(R.id.item_circle);
        circleView.setOnClickListener(this);

        View healthView = view.findViewById(R.id.item_health);
        healthView.setOnClickListener(this);

        View needView = view.findViewById(R.id.item_need);
        needView.setOnClickListener(this);

        View careeView = view.findViewById(R.id.item_caree);
        careeView.setOnClickListener(this);

        View otherView = view.findViewById(R.id.item_other_caree);
        otherView.setOnClickListener(this);
    }

    /**
     * The only way the host is supplied. Call it before the user can tap the tiles.
     */
    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        if (mainActivity != null) {
            int vid = v.getId();
            if (vid == R.id.item_contact) {
                mainActivity.onContactButtonClick();
            } else if (vid == R.id.item_circle) {
                mainActivity.onCircleButtonClick();
            } else if (vid == R.id.item_health) {
                mainActivity.onHeathButtonClick();
            } else if (vid == R.id.item_need) {
                mainActivity.onWebButtonClick();
            } else if (vid == R.id.item_caree) {
                // Sets the signed-in user as the current caree before opening CareeActivity, so
                // that screen works on the user's own record.
                UserManager.setCurrentCaree(UserManager.getUser());
                Intent intent = new Intent(getActivity(), CareeActivity.class);
                startActivity(intent);
            } else if (vid == R.id.item_other_caree) {
                mainActivity.onCareeButtonClick();
            }
        }
    }
}
