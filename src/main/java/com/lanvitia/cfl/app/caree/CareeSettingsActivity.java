/*
 * Shows a settings grid whose items depend on the build target. Each item names the activity a tap
 * opens. The screen also shows a version label and the logged-in user's avatar. initMenus fills
 * gridItems before the adapter is attached, and onItemClick later indexes into the same list by
 * the tapped position.
 */
package com.lanvitia.cfl.app.caree;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.common.GridAdapter;
import com.lanvitia.cfl.app.common.GridItem;
import com.lanvitia.cfl.app.contact.MyContactActivity;
import com.lanvitia.cfl.app.lock.LockSetActivity;
import com.lanvitia.cfl.app.main.OptionActivity;
import com.lanvitia.cfl.app.medication.MyMedicationActivity;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CareeSettingsActivity extends CoreActivity
        implements AdapterView.OnItemClickListener {
    /**
     * Same order as the grid's cells: the tapped index picks the item here.
     */
    private List<GridItem> gridItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caree_settings);
        initMenus();
    }

    protected void initMenus() {
        gridItems = new ArrayList<GridItem>();
        // PATIENT builds get contacts, exercise and PIN; CAREGIVER builds get contacts and PIN;
        // any other build gets PIN and email.
        if (BuildTarget.PATIENT) {
            gridItems.add(new GridItem(R.drawable.menu_contact, getString(R.string.my_contacts), MyContactActivity.class));
            gridItems.add(new GridItem(R.drawable.health_exercise, getString(R.string.my_exercise), CareeExerciseActivity.class));
            gridItems.add(new GridItem(R.drawable.menu_pin, getString(R.string.pin), LockSetActivity.class));
        } else if (BuildTarget.CAREGIVER) {
            gridItems.add(new GridItem(R.drawable.menu_contact, getString(R.string.my_contacts), MyContactActivity.class));
            gridItems.add(new GridItem(R.drawable.menu_pin, getString(R.string.pin), LockSetActivity.class));
        } else {
            gridItems.add(new GridItem(R.drawable.menu_pin, getString(R.string.pin), LockSetActivity.class));
            gridItems.add(new GridItem(R.drawable.menu_email, getString(R.string.my_email), OptionActivity.class));
        }

        GridView gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setOnItemClickListener(this);
        gridView.setVerticalSpacing(50);
        gridView.setAdapter(new GridAdapter(this, gridItems));

        // The label joins CONFIG and versionName with a dot, so a config of "X" and version "2.1"
        // give "X.2.1", placed into debug_version_fmt. If the package lookup fails, the label is
        // left untouched.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            version = String.format("%s.%s", BuildTarget.CONFIG, version);
            TextView versionText = (TextView) findViewById(R.id.text_version);
            versionText.setText(String.format(getString(R.string.debug_version_fmt), version));
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the logged-in user rather than the current caree, unlike the caree medication and
        // health screens.
        User user = UserManager.getUser();
        if (user != null) {
            ImageView avatar = (ImageView) findViewById(R.id.image_avatar);
            ImageLoader.getInstance().displayImage(user.getPictureUrl(), avatar);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        GridItem item = gridItems.get(index);
        // Items whose extra is null or CoreActivity are ignored when tapped.
        if (item.extra != null && item.extra != CoreActivity.class) {
            // A MyMedicationActivity item opens through showMedication with the logged-in user's
            // id; any other item is started with no extras.
            if (item.extra.equals(MyMedicationActivity.class)) {
                MyMedicationActivity.showMedication(this,
                        UserManager.getUser().getUserId());
            } else {
                Intent intent = new Intent(this, (Class<?>) item.extra);
                startActivity(intent);
            }
        }
    }

}
