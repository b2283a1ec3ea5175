/*
 * Runs a sliding side menu whose entries switch between activities hosted as tabs, plus a check-in
 * panel stacked in a view flipper. Three item lists are built first. Tabs are created in the order
 * of those lists, and the expandable menu list reads the same lists, so a position in a list maps
 * straight to a tab index. The menu slides with translate animations, and each slide ends by
 * writing the final position into the content's layout margins. Check-in buttons move through four
 * flipper panels, reading labels and newline-separated options from the system options. They
 * finish with the inherited checkin or checkout call. The caree list arrives asynchronously and
 * refreshes the menu adapter.
 */
package com.lanvitia.cfl.app.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.UserListResponse;
import com.lanvitia.cfl.app.calendar.CalendarActivity;
import com.lanvitia.cfl.app.caree.CareeActivity;
import com.lanvitia.cfl.app.caree.CareeListActivity;
import com.lanvitia.cfl.app.caree.CareeSettingsActivity;
import com.lanvitia.cfl.app.caree.CareeSurveyActivity;
import com.lanvitia.cfl.app.caree.CareeVitalActivity;
import com.lanvitia.cfl.app.common.OnSwipeTouchListener;
import com.lanvitia.cfl.app.contact.CareCircleActivity;
import com.lanvitia.cfl.app.contact.CircleCreateFragment;
import com.lanvitia.cfl.app.contact.CircleInviteFragment;
import com.lanvitia.cfl.app.contact.CircleListFragment;
import com.lanvitia.cfl.app.contact.CircleMemberPermFragment;
import com.lanvitia.cfl.app.contact.MyContactActivity;
import com.lanvitia.cfl.app.exercise.ExerciseActivity;
import com.lanvitia.cfl.app.health.AccountGuideActivity;
import com.lanvitia.cfl.app.health.MyHealthActivity;
import com.lanvitia.cfl.app.health.MyPhiActivity;
import com.lanvitia.cfl.app.medication.MedicationGuideActivity;
import com.lanvitia.cfl.app.medication.MedicationTransActivity;
import com.lanvitia.cfl.app.medication.MyMedicationActivity;
import com.lanvitia.cfl.app.tracker.TrackerListActivity;
import com.lanvitia.cfl.app.vital.MyVitalActivity;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.manager.SystemOptionManager;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.SystemOption;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.template.TemplateRender;
import com.lanvitia.cfl.util.ListViewUtils;
import com.lanvitia.cfl.view.FHExpandableListView;
import com.lanvitia.cfl.view.TACGridView;
import com.lanvitia.cfl.view.tab.TabFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab host and local activity manager come from FirstActivity through getTabHost and
 * getLocalActivityManager. Tab i for i below menuItems.size() hosts menuItems.get(i), so a group
 * position in the menu list doubles as its tab index.
 */
public class MenuActivity extends FirstActivity implements View.OnClickListener {
	private static final String TAG = "MENU";

	/**
	 * Child positions inside the ViewFlipper menu_switcher. The layout's children must follow this
	 * order because flipToViewAtIndex passes these values straight to setDisplayedChild.
	 */
	private static final int MENU_INDEX = 0;
	private static final int ACTION_INDEX = 1;
	private static final int CHECK_IN_INDEX = 2;
	private static final int CHECK_LIST_INDEX = 3;

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP returns to a MenuActivity already in the task and finishes the
	 * activities above it, so repeated calls do not stack menus.
	 */
	public static void goMenu(Context context) {
		Intent intent = new Intent(context, MenuActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * Main groups, account children and care circle children, all filled by initMenuItems. Tab
	 * indices follow list positions, so reordering any list shifts the tab that each index opens.
	 */
	private List<GridMenuItem> menuItems;
	private List<GridMenuItem> accountMenuItems;
	private List<GridMenuItem> circleMenuItems;

	private TabHost menuTabHost;
	private FHExpandableListView menuListView;
	private RelativeLayout menuContent;
	private MenuAdapter menuAdapter;

	private TextView checkInActionText;
	private EditText checkMessageEdit;

	/**
	 * Tab indices used by the action buttons, set only in some builds. A build that leaves one
	 * unset keeps the field default 0, the home tab, and onClick then opens a fallback screen from
	 * that tab.
	 */
	private int vitalIndex;
	private int accountIndex;
	private int circleIndex;

	private TextView checkinYesText;
	private TextView checkinNoText;
	private TextView checkInHintText;
	private Button checkoutButton;
	private TextView checkListHintText;
	private TACGridView checkOptionList;

	/**
	 * Lines of the options list shown in the check list panel. It is empty until a checkout or a
	 * yes/no choice fills it, so the first adapter has no rows. selectedCheckOptionIndex is a
	 * position into it, with -1 meaning none.
	 */
	private String[] checkOptions = new String[] {};
	private int selectedCheckOptionIndex;
	/**
	 * True while the check list panel belongs to a check-in and false for a checkout.
	 * onCheckSubmitClick uses it to choose checkin or checkout.
	 */
	private boolean isCheckIn;

	/**
	 * Null until the carees request returns. While it is null, the menu adapter shows one loading
	 * row under the caree group.
	 */
	private List<User> carees;

	private Animation pushLeftAnimation;
	private Animation pushRightAnimation;
	private LayoutInflater layoutInflater;

	private ViewFlipper menuFlipper;
	private Button checkinButton;

	/**
	 * Pixel width of the menu container, which is the distance the content slides.
	 */
	private float menuWidth;

	/**
	 * Left margin of the content when the menu is closed, one less than its layout margin.
	 */
	private float menuContentLeftMargin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

		// setContentView must come first, because every init step below looks views up by id.
		super.initUserView();
		layoutInflater = LayoutInflater.from(this);
		// initMenu runs before initCarees because the request callbacks call
		// menuAdapter.notifyDataSetChanged. That adapter is only created at the end of initMenu.
		initMenu();
		initCheckView();
		initCarees();
	}

	private void initMenu() {
		initMenuItems();

		// Tabs are added in a fixed order: every main item, then every account item, then one
		// InfoContentActivity tab. Other code computes indices from this order; for example, the
		// help tab is menuItems.size() + accountMenuItems.size().
		menuTabHost = getTabHost();

		for (GridMenuItem item : menuItems) {
			// The tag is the class's toString value. getCurrentTabActivity uses this tag to find
			// the running activity.
			TabHost.TabSpec tabSpec = menuTabHost.newTabSpec(item.clazz.toString());
			tabSpec.setIndicator(item.clazz.toString());
			tabSpec.setContent(new Intent(this, item.clazz));
			menuTabHost.addTab(tabSpec);
		}

		for (GridMenuItem item : accountMenuItems) {
			TabHost.TabSpec tabSpec = menuTabHost.newTabSpec(item.clazz.toString());
			tabSpec.setIndicator(item.clazz.toString());
			tabSpec.setContent(new Intent(this, item.clazz));
			menuTabHost.addTab(tabSpec);
		}

		TabHost.TabSpec tabSpec = menuTabHost.newTabSpec(InfoContentActivity.class.toString());
		tabSpec.setIndicator(InfoContentActivity.class.toString());
		tabSpec.setContent(new Intent(this, InfoContentActivity.class));
		menuTabHost.addTab(tabSpec);

		// Starts on the first main item, which in every build is HomeActivity.
		menuTabHost.setCurrentTab(0);

		menuFlipper = (ViewFlipper) findViewById(R.id.menu_switcher);
		menuFlipper.setMeasureAllChildren(false);
		menuListView = (FHExpandableListView) findViewById(R.id.list_menu);
		menuContent = (RelativeLayout) findViewById(R.id.layout_tab);
		View menuContainer = findViewById(R.id.menu_container);
		// getLayoutParams().width is the raw layout value, so the container needs an explicit
		// pixel width. The special match and wrap values are negative constants and would give a
		// negative slide distance.
		menuWidth = (float) menuContainer.getLayoutParams().width;

		// Called only after menuContent and menuWidth are set, since it reads both.
		createSlideAnimations();

		menuTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String className) {
				try {
					View tabContent = menuTabHost.findViewById(android.R.id.tabcontent);
					if (tabContent != null) {
						Animation fadeIn = AnimationUtils.loadAnimation(getBaseContext(), android.R.anim.fade_in);
						tabContent.startAnimation(fadeIn);
					}
				} catch (Exception e) {
					Log.d(TAG, "onTabChanged exception: " + e.toString());
				}
			}
		});

		// Swipes on the tab content open or close the menu.
		menuContent.setOnTouchListener(new MenuContentSwipeListener(this));

		menuListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning false lets the list expand or collapse the group itself. Expandable
				// groups always take this path and act through their children instead.
				boolean isProcessed = false;
				
				// The group position is also the tab index, because main tabs were added in
				// menuItems order.
				GridMenuItem menuItem = menuItems.get(groupPosition);

				if (!menuItem.expandable) {
					// Navigate to an activity.
					if (!menuItem.clazz.equals(MedicationTransActivity.class) || !menuItem.expandable) {
						// Expandable menus use the child item's click event.
						if (BuildTarget.ATEB) {
							// In this branch a CoreActivity item stands for contacting the
							// pharmacy and opens a dialog instead of a tab.
							if (menuItem.clazz.equals(CoreActivity.class)) {
								// Contact pharmacy
								onContactPharmacyClick();
								isProcessed = true;
							} else {
								// The signed-in user is made the current caree, and CareeActivity
								// reloads for that user before the tab switches.
								UserManager.setCurrentCaree(UserManager.getUser());
								CareeActivity.reloadCaree();
								menuTabHost.setCurrentTab(groupPosition);
								closeMenu();
								isProcessed = true;
							}
						} else {
							// For a CareCircleActivity group this path leaves isProcessed false,
							// so the list still handles the click.
							if (menuItem.clazz.equals(CareCircleActivity.class)) {
								showCareCircle();
							} else {
								showTab(groupPosition);
								isProcessed = true;
							}
						}
					}
				}

				return isProcessed;
			}
		});

		menuListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// The group decides how childPosition is read: as an index into carees, into
				// accountMenuItems, or otherwise into circleMenuItems.
				GridMenuItem menuItem = menuItems.get(groupPosition);
				if (menuItem.clazz.equals(CareeActivity.class)) {
					// Guards the loading row: while carees is null or shorter than childPosition,
					// the click only consumes the event.
					if (carees != null && carees.size() > childPosition) {
						User caree = carees.get(childPosition);
						UserManager.setCurrentCaree(caree);
						CareeActivity.reloadCaree();
						menuTabHost.setCurrentTab(groupPosition);
						closeMenu();
					}
				} else if (menuItem.clazz.equals(AccountGuideActivity.class)) {
					// The user becomes the current caree before the account screens open.
					UserManager.setCurrentCaree(UserManager.getUser());
					CareeActivity.reloadCaree();
					// Account children sit right after the main tabs. With 8 main items, the third
					// child (position 2) opens tab 10.
					menuTabHost.setCurrentTab(menuItems.size() + childPosition);
					closeMenu();

				} else {
					// Any other group with children is the care circle group. Its six children map
					// to circleMenuItems by position.
					GridMenuItem childItem = circleMenuItems.get(childPosition);

					if (childItem.clazz.equals(InfoContentActivity.class)) {
						// Help opens the single InfoContentActivity tab that follows all main and
						// account tabs. With 8 main and 7 account items, that is tab 15.
						menuTabHost.setCurrentTab(menuItems.size() + accountMenuItems.size());
						// The cast depends on the tab switch above having made this tab current.
						// Title, icon and info type are set on that activity after the switch.
						InfoContentActivity infoContentActivity = (InfoContentActivity) getCurrentTabActivity();
						infoContentActivity.setTitleText(getString(R.string.help));
						infoContentActivity.setIconResId(R.drawable.icon_help);
						infoContentActivity.setInfoType("Care Circle Help");
					} else {
						// Switches to the circle group's own tab first, so the cast below gets the
						// CareCircleActivity running in it.
						menuTabHost.setCurrentTab(groupPosition);
						CareCircleActivity activity = (CareCircleActivity) getCurrentTabActivity();
						if (childItem.clazz.equals(CareCircleActivity.class)) {
							// Care Circle top
							activity.showCareCircleTop();
						} else if (childItem.clazz.equals(CircleInviteFragment.class)) {
							// Invite to Care Circle
							CircleInviteFragment fragment = new CircleInviteFragment();
							// Each circle fragment gets the signed-in user's id before it starts
							// inside the circle tab.
							fragment.setUserId(UserManager.getUser().getUserId());
							activity.startCircleFragment(fragment);
						} else if (childItem.clazz.equals(CircleListFragment.class)) {
							// Care Circle Management
							CircleListFragment fragment = new CircleListFragment();
							fragment.setUserId(UserManager.getUser().getUserId());
							activity.startCircleFragment(fragment);
						} else if (childItem.clazz.equals(CircleCreateFragment.class)) {
							// Add a Care Circle
							CircleCreateFragment fragment = new CircleCreateFragment();
							fragment.setUserId(UserManager.getUser().getUserId());
							activity.startCircleFragment(fragment);

						} else if (childItem.clazz.equals(CircleMemberPermFragment.class)) {
							// Permissions
							CircleMemberPermFragment fragment = new CircleMemberPermFragment();
							fragment.setUserId(UserManager.getUser().getUserId());
							activity.startCircleFragment(fragment);
						}
					}

					// Every care circle child, help included, closes the menu after acting.
					closeMenu();
				}

				// Every child click is reported as handled, so the list takes no default action.
				return true;
			}
		});

		menuAdapter = new MenuAdapter();

		// The expanded flag is set before the adapter is attached.
		menuListView.setExpanded(true);
		menuListView.setAdapter(menuAdapter);
	}

	/**
	 * Shows four contact choices with the first one preselected. Ok only shows the message-sent
	 * alert, and Cancel closes the dialog.
	 */
	private void onContactPharmacyClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivity.this);

		final String[] options = new String[] {
			getString(R.string.call_pharmacy),
			getString(R.string.request_pharmacy_to_call),
			getString(R.string.schedule_appointment),
			getString(R.string.request_virtual_appointment)
		};

		builder.setTitle(getString(R.string.contact_pharmacy))
			.setSingleChoiceItems(options, 0, null)
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					alert(getString(R.string.message_sent));
				}
			}).setNegativeButton(R.string.cancel, null);

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	protected void gotoInviteCircle() {
		// Superclass hook: builds an invite fragment for the signed-in user and routes it through
		// startCircleFragment.
		CircleInviteFragment fragment = new CircleInviteFragment();
		fragment.setUserId(UserManager.getUser().getUserId());
		startCircleFragment(fragment);
	}

	@Override
	protected void gotoCreateCircle() {
		// Superclass hook: builds a create fragment for the signed-in user and routes it the same
		// way.
		CircleCreateFragment fragment = new CircleCreateFragment();
		fragment.setUserId(UserManager.getUser().getUserId());
		startCircleFragment(fragment);
	}

	/**
	 * Opens the fragment in the care circle tab; builds without that tab (CAREGIVER) open
	 * CareCircleActivity on its own, which takes the fragment queued under FRAGMENT.
	 */
	private void startCircleFragment(TabFragment fragment) {
		// When no main item is CareCircleActivity, the current tab stays as it was, which is why
		// the type check follows.
		showCareCircle();
		Activity activity = getCurrentTabActivity();
		if (activity instanceof CareCircleActivity) {
			((CareCircleActivity) activity).startCircleFragment(fragment);
		} else {
			ShareDataManager.pushData("com.lanvitia.cfl.FRAGMENT", fragment);
			startActivity(new Intent(this, CareCircleActivity.class));
		}
	}

	/**
	 * Opens the first main tab whose item is CareCircleActivity. If there is none, nothing changes
	 * and the menu is left as it was.
	 */
	private void showCareCircle() {
		for (int i = 0; i < menuItems.size(); i++) {
			GridMenuItem item = menuItems.get(i);
			if (item.clazz.equals(CareCircleActivity.class)) {
				showTab(i);
				break;
			}
		}
	}

	/**
	 * Every tab switch made from the menu also slides the menu closed.
	 */
	private void showTab(int tabIndex) {
		menuTabHost.setCurrentTab(tabIndex);
		closeMenu();
	}

	/**
	 * Looks up the running activity for the current tab through the tag set in initMenu. Callers
	 * cast the result to the class of the tab they just selected.
	 */
	private Activity getCurrentTabActivity() {
		String tabTag = getTabHost().getCurrentTabTag();
		return getLocalActivityManager().getActivity(tabTag);
	}

	private void initCheckView() {
		// Caregiver builds hide the check-in area, but its views are still looked up and wired
		// below.
		if (BuildTarget.CAREGIVER) {
			findViewById(R.id.view_check).setVisibility(View.GONE);
		}

		checkOptionList = (TACGridView) findViewById(R.id.grid_check_list);
		checkOptionList.setExpanded(true);
		checkinButton = (Button) findViewById(R.id.button_checkin);
		checkoutButton = (Button) findViewById(R.id.button_checkout);

		// The activity itself handles every check-in button, telling them apart by view id in
		// onClick.
		checkinButton.setOnClickListener(this);
		checkoutButton.setOnClickListener(this);

		// checkOptions is still empty here, so the grid has no rows until an options list is
		// chosen.
		checkOptionList.setAdapter(new CheckListAdapter());

		checkInHintText = (TextView) findViewById(R.id.text_checkin_hint);
		checkListHintText = (TextView) findViewById(R.id.text_check_list_hint);
		checkMessageEdit = (EditText) findViewById(R.id.edit_check_message);

		checkinYesText = (TextView) findViewById(R.id.text_checkin_yes);
		checkinNoText = (TextView) findViewById(R.id.text_checkin_no);
		checkInActionText = (TextView) findViewById(R.id.text_checkin_action);

		Button checkinYesButton = (Button) findViewById(R.id.button_checkin_yes);
		Button checkinNoButton = (Button) findViewById(R.id.button_checkin_no);
		Button checkinCancelButton = (Button) findViewById(R.id.button_checkin_cancel);
		Button checkListSubmitButton = (Button) findViewById(R.id.button_check_list_submit);
		Button checkListCancelButton = (Button) findViewById(R.id.button_check_list_cancel);

		View checkinActionButton = findViewById(R.id.button_action_checkin);
		View medButton = findViewById(R.id.button_action_medication);
		View exerciseButton = findViewById(R.id.button_action_exercise);
		View vitalButton = findViewById(R.id.button_action_vital);
		View otherButton = findViewById(R.id.button_action_other);
		Button actionCancelButton = (Button) findViewById(R.id.button_action_cancel);

		checkinYesButton.setOnClickListener(this);
		checkinNoButton.setOnClickListener(this);
		checkinCancelButton.setOnClickListener(this);
		checkListSubmitButton.setOnClickListener(this);
		checkListCancelButton.setOnClickListener(this);

		checkinActionButton.setOnClickListener(this);
		medButton.setOnClickListener(this);
		exerciseButton.setOnClickListener(this);
		vitalButton.setOnClickListener(this);
		otherButton.setOnClickListener(this);
		actionCancelButton.setOnClickListener(this);
	}

	private void initMenuItems() {
		// Main groups per build: PATIENT gives 8 (accountIndex 2, vitalIndex 3), and CAREGIVER
		// gives 4, leaving all three indices at 0. The remaining builds give 8, or 9 with SALES
		// (accountIndex 3, circleIndex 6). Settings is always last.
		menuItems = new ArrayList<GridMenuItem>();

		menuItems.add(new GridMenuItem(R.drawable.menu_home, getString(R.string.home), HomeActivity.class));
		menuItems.add(new GridMenuItem(R.drawable.menu_health, getString(R.string.my_health), MyHealthActivity.class));

		if (BuildTarget.PATIENT) {
			GridMenuItem medicationMenuItem = new GridMenuItem(R.drawable.menu_ateb_medication, getString(R.string.my_medication), MedicationTransActivity.class);
			menuItems.add(medicationMenuItem);
			// In PATIENT builds the medication button reaches the MedicationTransActivity tab
			// through accountIndex.
			accountIndex = menuItems.indexOf(medicationMenuItem);
			GridMenuItem vitalMenuItem = new GridMenuItem(R.drawable.menu_ateb_vital, getString(R.string.my_vitals), CareeVitalActivity.class);
			menuItems.add(vitalMenuItem);
			vitalIndex = menuItems.indexOf(vitalMenuItem);
			menuItems.add(new GridMenuItem(R.drawable.menu_ateb_journal, getString(R.string.my_journal), CareeSurveyActivity.class));
			menuItems.add(new GridMenuItem(R.drawable.menu_resource, getString(R.string.my_resources), MyResourceActivity.class));
			menuItems.add(new GridMenuItem(R.drawable.menu_circle, getString(R.string.my_care_circle), CareCircleActivity.class, true));
		} else if (BuildTarget.CAREGIVER) {
			menuItems.add(new GridMenuItem(R.drawable.menu_caree, getString(R.string.my_care_circles), CareeActivity.class, true));
		} else {
			menuItems.add(new GridMenuItem(R.drawable.menu_caree, getString(R.string.my_care_circles), CareeListActivity.class));
			GridMenuItem accountMenuItem = new GridMenuItem(R.drawable.menu_health, getString(R.string.my_account), AccountGuideActivity.class, true);
			menuItems.add(accountMenuItem);
			accountIndex = menuItems.indexOf(accountMenuItem);
			menuItems.add(new GridMenuItem(R.drawable.menu_calendar2, getString(R.string.my_calendar), CalendarActivity.class));
			menuItems.add(new GridMenuItem(R.drawable.menu_resource, getString(R.string.my_resources), MyResourceActivity.class));
			GridMenuItem circleManagementMenuItem = new GridMenuItem(R.drawable.menu_circle_add, getString(R.string.care_circle_management), CareCircleActivity.class, true);
			menuItems.add(circleManagementMenuItem);
			circleIndex = menuItems.indexOf(circleManagementMenuItem);

			if (BuildTarget.SALES) {
				menuItems.add(new GridMenuItem(R.drawable.health_pharmacy2, getString(R.string.contact_pharmacy), CoreActivity.class));
			}
		}

		menuItems.add(new GridMenuItem(R.drawable.menu_ateb_settings, getString(R.string.prefs_title), CareeSettingsActivity.class));

		// Account children appear under the AccountGuideActivity group. They are also hosted as
		// tabs right after the main tabs in every build, including builds without that group.
		accountMenuItems = new ArrayList<GridMenuItem>();
		accountMenuItems.add(new GridMenuItem(R.drawable.menu_ateb_medication, getString(R.string.my_medication), MedicationGuideActivity.class));
		accountMenuItems.add(new GridMenuItem(R.drawable.menu_ateb_vital, getString(R.string.my_vitals), CareeVitalActivity.class));
		accountMenuItems.add(new GridMenuItem(R.drawable.menu_ateb_journal, getString(R.string.my_journal), CareeSurveyActivity.class));
		accountMenuItems.add(new GridMenuItem(R.drawable.menu_ateb_exercise, getString(R.string.my_exercise), ExerciseActivity.class));
		accountMenuItems.add(new GridMenuItem(R.drawable.menu_tracker, getString(R.string.my_tracker), TrackerListActivity.class));
		accountMenuItems.add(new GridMenuItem(R.drawable.health_phi, getString(R.string.my_health_info), MyPhiActivity.class));
		accountMenuItems.add(new GridMenuItem(R.drawable.menu_contact, getString(R.string.my_contacts), MyContactActivity.class));

		// Care circle children, whose positions match childPosition in onChildClick. The last one
		// opens help rather than a fragment.
		circleMenuItems = new ArrayList<GridMenuItem>();
		circleMenuItems.add(new GridMenuItem(R.drawable.menu_circle, getString(R.string.my_care_circle), CareCircleActivity.class, true));
		circleMenuItems.add(new GridMenuItem(R.drawable.menu_circle_invite, getString(R.string.invite), CircleInviteFragment.class));
		circleMenuItems.add(new GridMenuItem(R.drawable.menu_circle_permission, getString(R.string.permissions), CircleMemberPermFragment.class));
		circleMenuItems.add(new GridMenuItem(R.drawable.menu_circle_add, getString(R.string.add_a_care_circle), CircleCreateFragment.class));
		circleMenuItems.add(new GridMenuItem(R.drawable.menu_circle_manage , getString(R.string.manage), CircleListFragment.class));
		circleMenuItems.add(new GridMenuItem(R.drawable.menu_help , getString(R.string.help), InfoContentActivity.class));
	}

	private void initCarees() {
		// Runs asynchronously, and each callback replaces carees and refreshes the menu. On an
		// error response carees becomes an empty list, so the caree group drops its loading row
		// and shows no children.
		API.getCarees(new APIResponseHandler<UserListResponse>() {
			@Override
			public void onSuccess(UserListResponse response) {
				carees = response.getUsers();
				menuAdapter.notifyDataSetChanged();
			}

			@Override
			public void onSuccessError(UserListResponse response) {
				carees = new ArrayList<User>();
				menuAdapter.notifyDataSetChanged();
			}

			@Override
			protected Class<UserListResponse> getResponseClass() {
				return UserListResponse.class;
			}
		});
	}

	// Animation
	private void createSlideAnimations() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuContent.getLayoutParams();
		// Example: a layout margin of 0 gives -1 here. Closed, the content sits at left -1; open
		// with a 240 px menu, it sits at 239, which isMenuOpened reads as open because it is above
		// 0.
		menuContentLeftMargin = params.leftMargin - 1;

		// A translate animation moves the view only visually, relative to its laid-out spot. Each
		// end listener clears the animation and commits the final position as a margin, so the
		// view does not jump back.
		pushLeftAnimation = new TranslateAnimation(0, -menuWidth, 0, 0);

		pushLeftAnimation.setInterpolator(AnimationUtils.loadInterpolator(MenuActivity.this,
			android.R.interpolator.accelerate_decelerate));
		pushLeftAnimation.setDuration(300);
		pushLeftAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				menuContent.clearAnimation();
				// Commits the closed position after the slide to the left.
				manuallySetActivityLeftMargin(menuContentLeftMargin);
			}
		});

		pushRightAnimation = new TranslateAnimation(0, menuWidth, 0, 0);
		pushRightAnimation.setInterpolator(AnimationUtils.loadInterpolator(MenuActivity.this,
			android.R.interpolator.accelerate_decelerate));
		pushRightAnimation.setDuration(300);
		pushRightAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				menuContent.clearAnimation();
				// Commits the open position, shifted right by the menu width from the closed
				// margin.
				manuallySetActivityLeftMargin(menuWidth + menuContentLeftMargin);
			}
		});
	}

	public boolean isMenuOpened() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) menuContent.getLayoutParams();
		// Reads the committed margin rather than the animation, so during a slide it still reports
		// the state from before the slide.
		return layoutParams.leftMargin > 0;
	}

	public void toggleMenu() {
		// Picks the opposite of the current margin state.
		if (isMenuOpened()) {
			closeMenu();
		} else {
			openMenu();
		}
	}

	public void openMenu() {
		// Opening an already open menu animates a further push but still ends at the open margin,
		// because the end listener sets an absolute value.
		menuContent.startAnimation(pushRightAnimation);
	}

	public void closeMenu() {
		// Tab switches call this whether or not the menu is open. Since the end margin is
		// absolute, the content always ends at the closed position.
		menuContent.startAnimation(pushLeftAnimation);
	}

	private void manuallySetActivityLeftMargin(float leftMargin) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) menuContent.getLayoutParams();
		// The right margin is the negative of the offset from the closed margin, so the content
		// keeps its width and shifts off screen instead of shrinking. Open with menuWidth 240 and
		// base -1 gives left 239 and right -240; closed gives left -1 and right 0.
		layoutParams.setMargins((int) leftMargin, 0, (int) (menuContentLeftMargin - leftMargin), 0);
		menuContent.setLayoutParams(layoutParams);
	}

	// Check In

	private void showAction() {
		// TemplateRender fills the placeholders. The result must be non-empty, because
		// substring(0, 1) below throws on an empty string.
		String action = TemplateRender.render("{{friendly_time}} {{first_name}}, " + getString(R.string.what_would_you_like_to_do));

		// Capitalize the first letter of the sentence.
		action = action.substring(0, 1).toUpperCase() + action.substring(1);

		checkInActionText.setText(action);

		// The action panel offers check-in, medication, exercise, vitals and other buttons, all
		// handled in onClick.
		flipToViewAtIndex(ACTION_INDEX);
	}

	private void showCheckin() {
		// checkCaregivers, from the superclass, receives two listeners. The first opens the care
		// circle tab; the second fills the check-in panel with the configured labels and hint,
		// then flips to it.
		final SystemOption systemOption = SystemOptionManager.getSystemOption();
		checkCaregivers(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showCareCircle();
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Marks the flow as a check-in, so a later submit from the check list calls
				// checkin.
				isCheckIn = true;
				checkinYesText.setText(systemOption.getCheckinPositiveLabel());
				checkinNoText.setText(systemOption.getCheckinNegativeLabel());
				checkInHintText.setText(TemplateRender.render(systemOption.getCheckinHint()));
				flipToViewAtIndex(CHECK_IN_INDEX);
			}
		});
	}

	@Override
	public void onClick(View view) {
		int vid = view.getId();

		// Option rows in the check list use the activity as their listener and are told apart by
		// this id.
		if (vid == R.id.button_check) {
			onCheckListOptionClick(view);
		} else {

			final SystemOption systemOption = SystemOptionManager.getSystemOption();

			if (vid == R.id.button_checkin) {
				showAction();
			} else if (vid == R.id.button_checkout) {
				checkCaregivers(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showCareCircle();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Resets the selection and marks the flow as a checkout. Options arrive as
						// one newline-separated string, so "Out\nBusy" gives two rows, and a new
						// adapter makes the grid redraw with them.
						selectedCheckOptionIndex = -1;
						isCheckIn = false;
						checkOptions = systemOption.getCheckoutOptions().split("\n");
						checkListHintText.setText(systemOption.getCheckoutHint());
						checkOptionList.setAdapter(new CheckListAdapter());
						flipToViewAtIndex(CHECK_LIST_INDEX);
					}
				});
			} else if (vid == R.id.button_checkin_yes) {
				// Only the exact string "true" shows an options list. Any other value, null
				// included, checks in at once with the positive label as the message.
				if ("true".equals(systemOption.getCheckinPositiveShow())) {
					selectedCheckOptionIndex = -1;
					checkOptions = systemOption.getCheckinPositiveOptions().split("\n");
					checkListHintText.setText(systemOption.getCheckinPositiveHint());
					checkOptionList.setAdapter(new CheckListAdapter());
					flipToViewAtIndex(CHECK_LIST_INDEX);
				} else {
					checkin(systemOption.getCheckinPositiveLabel());
					flipToViewAtIndex(MENU_INDEX);
				}
			} else if (vid == R.id.button_checkin_no) {
				// Follows the same rule as the yes button, using the negative label, options and
				// hint.
				if ("true".equals(systemOption.getCheckinNegativeShow())) {
					selectedCheckOptionIndex = -1;
					checkOptions = systemOption.getCheckinNegativeOptions().split("\n");
					checkListHintText.setText(systemOption.getCheckinNegativeHint());
					checkOptionList.setAdapter(new CheckListAdapter());
					flipToViewAtIndex(CHECK_LIST_INDEX);
				} else {
					checkin(systemOption.getCheckinNegativeLabel());
					flipToViewAtIndex(MENU_INDEX);
				}
			} else if (vid == R.id.button_checkin_cancel) {
				flipToViewAtIndex(MENU_INDEX);
			} else if (vid == R.id.button_check_list_submit) {
				onCheckSubmitClick();
			} else if (vid == R.id.button_check_list_cancel) {
				flipToViewAtIndex(MENU_INDEX);
			} else if (vid == R.id.button_action_cancel) {
				flipToViewAtIndex(MENU_INDEX);
			} else if (vid == R.id.button_action_checkin) {
				showCheckin();
			} else if (vid == R.id.button_action_medication) {
				UserManager.setCurrentCaree(UserManager.getUser());
				CareeActivity.reloadCaree();
				// accountIndex is 0 only in CAREGIVER builds. There the home tab opens first, and
				// the medication screen is then opened from it for the signed-in user.
				showTab(accountIndex);

				if (accountIndex == 0) {
					MyMedicationActivity.showMedication(getCurrentTabActivity(), UserManager.getUser().getUserId());
				}

			} else if (vid == R.id.button_action_exercise) {
				// Opens the exercise tab of the account children with the user's own data.
				UserManager.setCurrentCaree(UserManager.getUser());
				CareeActivity.reloadCaree();
				// accountMenuItems holds one ExerciseActivity, at position 3, so this opens tab
				// menuItems.size() + 3, which is 11 with 8 main items.
				for (int i = 0; i < accountMenuItems.size(); i++) {
					if (accountMenuItems.get(i).clazz.equals(ExerciseActivity.class)) {
						showTab(menuItems.size() + i);
					}
				}
			} else if (vid == R.id.button_action_vital) {
				// vitalIndex is set only in PATIENT builds. Elsewhere it is 0, so the home tab
				// opens and the vitals screen is launched from it.
				showTab(vitalIndex);

				if (vitalIndex == 0) {
					MyVitalActivity.goMyVitals(getCurrentTabActivity());
				}

			} else if (vid == R.id.button_action_other) {
				// circleIndex is set only in the builds that are neither PATIENT nor CAREGIVER.
				// Those two leave it at 0 and start CareeListActivity from the home tab instead.
				showTab(circleIndex);

				if (circleIndex == 0) {
					Activity activity = getCurrentTabActivity();

					Intent intent = new Intent(activity, CareeListActivity.class);
					activity.startActivity(intent);
				}
			}
		}
	}

	private void onCheckSubmitClick() {
		String message = checkMessageEdit.getText().toString();
		// A picked option leads the message, joined by a comma: option "Tired" with text "ok"
		// gives "Tired,ok". With no option only the typed text is sent, and it may be empty.
		if (selectedCheckOptionIndex > -1) {

			if (message.length() > 0) {
				message = checkOptions[selectedCheckOptionIndex] + "," + message;
			} else {
				message = checkOptions[selectedCheckOptionIndex];
			}
		}

		if (isCheckIn) {
			checkin(message);
		} else {
			checkout(message);
		}

		// Every submit returns to the menu panel, whether it checked in or out.
		flipToViewAtIndex(MENU_INDEX);
	}

	private void flipToViewAtIndex(int index) {
		int currentIndex = menuFlipper.getDisplayedChild();
		// Does nothing when the index is already shown, except for the check list. That panel is
		// shown again so a new options list starts with a cleared message.
		if (index != currentIndex || index == CHECK_LIST_INDEX) {

			if (index == CHECK_LIST_INDEX) {
				checkMessageEdit.setText("");
			}

			boolean flipLeft = false;

			// Slides left when leaving the menu, when showing the action panel, or when going back
			// from the list to check-in. Example: check-in (2) to check list (3) matches none of
			// these, so it slides right.
			if (currentIndex == MENU_INDEX || index == ACTION_INDEX || (currentIndex == CHECK_LIST_INDEX && index == CHECK_IN_INDEX)) {
				flipLeft = true;
			}

			// Clears any typed message on every flip, not only on the way to the check list.
			checkMessageEdit.setText("");

			if (flipLeft) {
				menuFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
				menuFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_right));
			} else {
				menuFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_right));
				menuFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_left));
			}

			menuFlipper.setDisplayedChild(index);
		}
	}

	private void onCheckListOptionClick(View button) {
		// The tag is the row position that CheckListAdapter.getView stores on the button.
		int index = (Integer) button.getTag();

		// Clears every row before marking one, so at most one row looks selected. Tapping the
		// selected row again resets the choice to -1.
		ListViewUtils.deselectAll(checkOptionList);

		if (index == selectedCheckOptionIndex) {
			selectedCheckOptionIndex = -1;
		} else {
			selectedCheckOptionIndex = index;
			button.setSelected(true);
		}

	}

	// User
	@Override
	protected void updateUserStatus() {
		// Superclass hook: the check-in button shows as selected while the user is in, and
		// check-out otherwise.
		boolean isIn = UserManager.getUserStatus().isIn();
		checkinButton.setSelected(isIn);
		checkoutButton.setSelected(!isIn);
	}

	@Override
	protected void updateProfile() {
		// The superclass update runs before the home screen is told about the change.
		super.updateProfile();

		// Update the home screen.
		HomeActivity.onUserUpdate();
	}

	/**
	 * Groups are menuItems in order, and child rows come from carees, accountMenuItems or
	 * circleMenuItems depending on the group's class. Items and ids are not used, because the
	 * click handlers work from positions.
	 */
	private class MenuAdapter extends BaseExpandableListAdapter {
		@Override
		public int getGroupCount() {
			return menuItems.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Only CareeActivity, AccountGuideActivity and CareCircleActivity groups have
			// children. The caree group shows a single loading row while carees is null.
			int count = 0;

			GridMenuItem menuItem = menuItems.get(groupPosition);
			if (menuItem.clazz.equals(CareeActivity.class)) {
				if (carees != null) {
					count = carees.size();
				} else {
					count = 1;
				}
			} else if (menuItem.clazz.equals(AccountGuideActivity.class)) {
				count = accountMenuItems.size();
			} else if (menuItem.clazz.equals(CareCircleActivity.class)) {
				count = circleMenuItems.size();
			}

			return count;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GridMenuItem menuItem = menuItems.get(groupPosition);

			MenuViewHolder viewHolder;

			// Group rows reuse a recycled view through the MenuViewHolder stored in its tag.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.list_item_menu, null);
				viewHolder = new MenuViewHolder();
				viewHolder.menuImage = (ImageView) convertView.findViewById(R.id.menu_item_icon);
				viewHolder.menuText = (TextView) convertView.findViewById(R.id.menu_item_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (MenuViewHolder) convertView.getTag();
			}

			viewHolder.menuImage.setImageResource(menuItem.drawableId);
			viewHolder.menuText.setText(menuItem.text);

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View view = null;

			GridMenuItem menuItem = menuItems.get(groupPosition);

			if (menuItem.clazz.equals(CareeActivity.class)) {
				// Carees
				if (carees == null) {
					// Shows the loading row while carees is null. A recycled view is returned
					// unchanged.
					if (convertView == null) {
						view = layoutInflater.inflate(R.layout.list_item_loading, null);
					} else {
						view = convertView;
					}
				} else {
					User caree = carees.get(childPosition);

					CareeViewHolder viewHolder;

					// A recycled child may be the loading row, whose tag is not a CareeViewHolder.
					// In that case a caree row is inflated anew once carees arrive.
					if (convertView != null && convertView.getTag() instanceof CareeViewHolder) {
						viewHolder = (CareeViewHolder) convertView.getTag();
					} else {
						convertView = layoutInflater.inflate(R.layout.list_item_caree, null);
						viewHolder = new CareeViewHolder();
						viewHolder.avatarImage = (ImageView) convertView.findViewById(R.id.image_avatar);
						viewHolder.nameText = (TextView) convertView.findViewById(R.id.text_name);
						convertView.setTag(viewHolder);
					}

					// ImageLoader loads the avatar from the picture URL into the row's image view.
					ImageLoader.getInstance().displayImage(caree.getPictureUrl(), viewHolder.avatarImage);
					viewHolder.nameText.setText(caree.getFullName());

					view = convertView;
				}

			} else if (menuItem.clazz.equals(AccountGuideActivity.class)) {
				GridMenuItem accountMenuItem = accountMenuItems.get(childPosition);
				MenuViewHolder viewHolder;

				if (convertView == null) {
					convertView = layoutInflater.inflate(R.layout.list_item_submenu, null);
					viewHolder = new MenuViewHolder();
					viewHolder.menuImage = (ImageView) convertView.findViewById(R.id.menu_item_icon);
					viewHolder.menuText = (TextView) convertView.findViewById(R.id.menu_item_name);
					convertView.setTag(viewHolder);
				} else {
					// The cast expects recycled children here to be submenu rows. In the lists
					// built above, the caree group appears only in CAREGIVER builds, which have no
					// account or circle group.
					viewHolder = (MenuViewHolder) convertView.getTag();
				}

				viewHolder.menuImage.setImageResource(accountMenuItem.drawableId);
				viewHolder.menuText.setText(accountMenuItem.text);

				view = convertView;
			} else if (menuItem.clazz.equals(CareCircleActivity.class)) {
				GridMenuItem circleItem = circleMenuItems.get(childPosition);
				MenuViewHolder viewHolder;

				if (convertView == null) {
					convertView = layoutInflater.inflate(R.layout.list_item_submenu, null);
					viewHolder = new MenuViewHolder();
					viewHolder.menuImage = (ImageView) convertView.findViewById(R.id.menu_item_icon);
					viewHolder.menuText = (TextView) convertView.findViewById(R.id.menu_item_name);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (MenuViewHolder) convertView.getTag();
				}

				viewHolder.menuImage.setImageResource(circleItem.drawableId);
				viewHolder.menuText.setText(circleItem.text);

				view = convertView;
			}

			// Null only for groups whose child count is 0, for which the list asks for no child
			// views.
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		private class MenuViewHolder {
			ImageView menuImage;
			TextView menuText;
		}

		private class CareeViewHolder {
			ImageView avatarImage;
			TextView nameText;
		}
	}

	/**
	 * A menu entry holding an icon, a label and the class it opens. The class also identifies the
	 * entry in click and adapter checks, and the three-argument constructor leaves expandable
	 * false.
	 */
	private class GridMenuItem {
		int drawableId;
		String text;
		Class<?> clazz;
		boolean expandable;

		public GridMenuItem(int drawableId, String text, Class<?> clazz) {
			this.drawableId = drawableId;
			this.text = text;
			this.clazz = clazz;
		}

		public GridMenuItem(int drawableId, String text, Class<?> clazz, boolean expandable) {
			this.drawableId = drawableId;
			this.text = text;
			this.clazz = clazz;
			this.expandable = expandable;
		}
	}

	/**
	 * Supplies rows for checkOptions. A new adapter is set each time the options change.
	 */
	private class CheckListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return checkOptions.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.list_item_checkin, null);
				viewHolder = new ViewHolder();
				viewHolder.checkButton = (Button) convertView.findViewById(R.id.button_check);
				viewHolder.optionText = (TextView) convertView.findViewById(R.id.text_option);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Each check button routes to the activity's onClick, which recognises it by the
			// button_check id and reads the position from the tag.
			viewHolder.checkButton.setOnClickListener(MenuActivity.this);
			// Restores the selected look on recycled rows from selectedCheckOptionIndex.
			viewHolder.checkButton.setSelected(position == selectedCheckOptionIndex);
			viewHolder.checkButton.setTag(position);
			viewHolder.optionText.setText(checkOptions[position]);

			return convertView;
		}

		private class ViewHolder {
			Button checkButton;
			TextView optionText;

		}
	}

	/**
	 * Each swipe acts only from the opposite state, so a left swipe closes an open menu and a
	 * right swipe opens a closed one.
	 */
	private class MenuContentSwipeListener extends OnSwipeTouchListener {

		public MenuContentSwipeListener(Context context) {
			super(context);
		}

		@Override
		public void onSwipeLeft() {
			if (isMenuOpened()) {
				closeMenu();
			}
		}

		@Override
		public void onSwipeRight() {
			if (!isMenuOpened()) {
				openMenu();
			}
		}
	}
}
