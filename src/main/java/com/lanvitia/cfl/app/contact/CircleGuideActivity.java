/*
 * A menu of care circle functions laid out as a grid. onCreate takes the user id from the intent
 * extra, or from the logged-in user if the extra is absent, and initMenus builds six items, each
 * holding its target class in extra. onItemClick opens the help screen, or the care circle screen
 * either directly or with a prepared fragment. For a fragment entry, it creates the fragment,
 * gives it the user id, pushes it to ShareDataManager under a fixed key and starts
 * CareCircleActivity with the same id. onResume shows the current caree's picture and, in most
 * cases, the caree's name as the title.
 */
package com.lanvitia.cfl.app.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.common.GridAdapter;
import com.lanvitia.cfl.app.common.GridItem;
import com.lanvitia.cfl.app.main.InfoContentActivity;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CircleGuideActivity extends CoreActivity implements AdapterView.OnItemClickListener{
    
    protected GridView gridView;
    protected List<GridItem> gridItems;
    /**
     * User whose circles these menu entries act on; it is passed to every screen or fragment
     * opened from here.
     */
    private int userId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caree_phi);

        // With no extra, the menu acts on the logged-in user.
        userId = getIntent().getIntExtra("com.lanvitia.cfl.USER_ID", UserManager.getUser().getUserId());
        
        setTitleText(getString(R.string.care_circle_management));
        setIconResId(R.drawable.menu_circle);

        initMenus();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        User caree = UserManager.getCurrentCaree();
        if(caree != null){
            ImageView avatarImage = (ImageView) findViewById(R.id.image_avatar);
            ImageLoader.getInstance().displayImage(caree.getPictureUrl(), avatarImage);
            // The caree's name becomes the title unless this is an ATEB build and the caree is the
            // logged-in user, in which case the title set in onCreate stays.
            if(!BuildTarget.ATEB || caree.getUserId() != UserManager.getUser().getUserId())
                setTitleText(caree.getFullName());
        }
    }

    protected void initMenus() {

        gridItems = new ArrayList<GridItem>();
        gridItems.add(new GridItem(R.drawable.menu_circle, getString(R.string.my_care_circle), CareCircleActivity.class, true));
        gridItems.add(new GridItem(R.drawable.menu_circle_invite, getString(R.string.invite), CircleInviteFragment.class));
        gridItems.add(new GridItem(R.drawable.menu_circle_permission, getString(R.string.permissions), CircleMemberPermFragment.class));
        gridItems.add(new GridItem(R.drawable.menu_circle_add, getString(R.string.add_a_care_circle), CircleCreateFragment.class));
        gridItems.add(new GridItem(R.drawable.menu_circle_manage, getString(R.string.manage), CircleListFragment.class));
        gridItems.add(new GridItem(R.drawable.menu_help, getString(R.string.help), InfoContentActivity.class));
        
        gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(new GridAdapter(this, gridItems));
        // GridView takes this spacing in pixels, so the gap differs between screen densities.
        gridView.setVerticalSpacing(100);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // position indexes gridItems directly, because the adapter was built from the same list.
        GridItem item = gridItems.get(position);
        // An item with a null extra does nothing when tapped.
        if(item.extra != null){
            
            if(item.extra.equals(InfoContentActivity.class)){
                // extra is matched against the class and then cast to an Activity class. The cast
                // is unchecked, hence the annotation on this method.
                Intent intent = new Intent(this, (Class<? extends Activity>) item.extra);
                // The help screen is told its title, icon and content type through these extras.
                intent.putExtra("title", getString(R.string.help));
                intent.putExtra("icon", R.drawable.icon_help);
                intent.putExtra("type", "Care Circle Help");
                startActivity(intent);
            }
            else if(item.extra.equals(CareCircleActivity.class)){
                // Opens the care circle screen directly, with no fragment pushed beforehand.
                Intent intent = new Intent(this, CareCircleActivity.class);
                intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
                startActivity(intent);
            }
            else if(item.extra.equals(CircleInviteFragment.class)){
                CircleInviteFragment circleInviteFragment = new CircleInviteFragment();
                circleInviteFragment.setUserId(userId);
                // The fragment is stored under com.lanvitia.cfl.FRAGMENT before the activity starts.
                // The user id is set both on the fragment and in the intent, as in the branches
                // below.
                ShareDataManager.pushData("com.lanvitia.cfl.FRAGMENT", circleInviteFragment);
                Intent intent = new Intent(this, CareCircleActivity.class);
                intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
                startActivity(intent);
            }
            else if(item.extra.equals(CircleListFragment.class)){
                // Same pattern as the invite branch, with the circle list fragment.
                CircleListFragment circleListFragment = new CircleListFragment();
                circleListFragment.setUserId(userId);
                ShareDataManager.pushData("com.lanvitia.cfl.FRAGMENT", circleListFragment);
                Intent intent = new Intent(this, CareCircleActivity.class);
                intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
                startActivity(intent);
            }
            else if(item.extra.equals(CircleCreateFragment.class)){
                CircleCreateFragment circleCreateFragment = new CircleCreateFragment();
                circleCreateFragment.setUserId(userId);
                // Same pattern, with the create form. Its isFirstCircle stays false here, so it
                // leaves through the normal back stack.
                ShareDataManager.pushData("com.lanvitia.cfl.FRAGMENT", circleCreateFragment);
                Intent intent = new Intent(this, CareCircleActivity.class);
                intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
                startActivity(intent);
            }
            else if(item.extra.equals(CircleMemberPermFragment.class)){
                // Same pattern, with the member permission fragment.
                CircleMemberPermFragment memberPermFragment = new CircleMemberPermFragment();
                memberPermFragment.setUserId(userId);
                ShareDataManager.pushData("com.lanvitia.cfl.FRAGMENT", memberPermFragment);
                Intent intent = new Intent(this, CareCircleActivity.class);
                intent.putExtra("com.lanvitia.cfl.USER_ID", userId);
                startActivity(intent);
            }
        }
    }
}
