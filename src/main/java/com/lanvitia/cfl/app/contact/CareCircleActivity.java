/*
 * Hosts three tabs (circle members, care team and helpers) for one user. The user id comes from
 * the intent extra or, if absent, from the signed-in user. Each tab fragment gets that id before
 * it is added to the TabView. After setup, a fragment handed over through ShareDataManager is
 * opened on the circle tab, and back presses unwind the tab back stack before the activity leaves.
 */
package com.lanvitia.cfl.app.contact;

import android.os.Bundle;
import android.view.View;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.core.ViewException;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.view.tab.TabFragment;
import com.lanvitia.cfl.view.tab.TabListener;
import com.lanvitia.cfl.view.tab.TabView;

public class CareCircleActivity extends CoreActivity implements TabListener {
	private TabView tabView;
	private int userId;
	private CircleMemberListFragment circleMemberListFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carecircle);

		// Falls back to the signed-in user's id when the launching intent carries no USER_ID
		// extra.
		userId = getIntent().getIntExtra("com.lanvitia.cfl.USER_ID",
				UserManager.getUser().getUserId());
		tabView = new TabView(this);
		tabView.setTabListener(this);
		// A ViewException only prints its trace, and initialize still runs with whichever tabs
		// were added.
		try {
			circleMemberListFragment = new CircleMemberListFragment();
			circleMemberListFragment.setUserId(userId);
			tabView.addTab(R.id.tab_circle, R.id.tab_view_1,
					circleMemberListFragment);

			CareTeamListFragment careTeamListFragment = new CareTeamListFragment();
			careTeamListFragment.setUserId(userId);
			tabView.addTab(R.id.tab_careteam, R.id.tab_view_2,
					careTeamListFragment);

			HelperListFragment helperListFragment = new HelperListFragment();
			helperListFragment.setUserId(userId);
			tabView.addTab(R.id.tab_helper, R.id.tab_view_3,
					helperListFragment);
		} catch (ViewException e) {
			e.printStackTrace();
		}
		tabView.initialize();

		// A fragment stored by another screen under this key; when present it opens on top of the
		// circle members tab.
		TabFragment fragment = (TabFragment) ShareDataManager
				.popData("com.lanvitia.cfl.FRAGMENT");
		if (fragment != null) {
			startCircleFragment(fragment);
		}
	}

	@Override
	public boolean shouldSwitch(int index) {
		// Only the first tab is reachable without a circle; for example, index 2 is refused unless
		// isHasCircle returns true.
		return UserManager.isHasCircle() || index == 0;
	}

	@Override
	public void onTabSwitch(View view, int index) {

	}

	public void showCareCircleTop() {
		tabView.selectTabAtIndex(0);
	}

	public void startCircleFragment(TabFragment fragment) {
		circleMemberListFragment.startFragment(
				circleMemberListFragment.getContainerId(), fragment);
	}

	@Override
	public void onBackPressed() {
		// When popBackStack reports false, onBack handles leaving the screen.
		if (!tabView.popBackStack()) {
			onBack();
		}
	}
}
