/*
 * Tablet shell. The MainMenuView calls back into the public on...Click methods, which either swap
 * a fragment into R.id.layout_content or start another activity. Other screens enter through the
 * static goMain and goMainHome, and on mobile goMainHome routes to MenuActivity instead. Every
 * arrival, through onCreate or onNewIntent, clears the fragment back stack and rebuilds the home
 * fragment. The FirstActivity hooks near the end are forwarded to the menu view.
 */
package com.lanvitia.cfl.app.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.caree.CareeActivity;
import com.lanvitia.cfl.app.caree.CareeListActivity;
import com.lanvitia.cfl.app.caree.CareeSettingsActivity;
import com.lanvitia.cfl.app.contact.CareCircleActivity;
import com.lanvitia.cfl.app.contact.CircleCreateFragment;
import com.lanvitia.cfl.app.contact.MyContactActivity;
import com.lanvitia.cfl.app.exercise.ExerciseActivity;
import com.lanvitia.cfl.app.health.MyHealthFragment;
import com.lanvitia.cfl.app.health.MyNeedFragment;
import com.lanvitia.cfl.app.medication.MyMedicationActivity;
import com.lanvitia.cfl.app.vital.MyVitalActivity;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.core.CoreFragment;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.view.MainMenuView;
import com.lanvitia.cfl.view.tab.TabFragment;

/**
 * Tablet home: the menu view on the left and a fragment area (home grid, health, needs) on the
 * right. Other choices open their own screens.
 */
public class MainActivity extends FirstActivity {
    /**
     * Target of the FirstActivity hooks; it is assigned in onCreate after initUserView.
     */
    private MainMenuView mainMenuView;

    /**
     * Opens the tablet home. changePassword asks FirstActivity to open the password screen on
     * first login; clearTask starts a fresh task (after login).
     */
    public static void goMain(Context context, boolean changePassword, boolean clearTask) {
        Intent intent = new Intent(context, MainActivity.class);
        // Always written, so the flag is false rather than absent when no password change is
        // wanted.
        intent.putExtra("com.lanvitia.cfl.CHANGE_PASSWORD", changePassword);
        if (clearTask) {
            // NEW_TASK with CLEAR_TASK removes every activity under the new one, such as the login
            // screen, so back does not return to it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The home button of every screen: back to the home of the shell in use.
     */
    public static void goMainHome(Context context) {
        if (CFLApp.isMobile()) {
            MenuActivity.goMenu(context);
        } else {
            Intent intent = new Intent(context, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP finishes the screens above an existing MainActivity and
            // reuses it, delivering the intent to onNewIntent rather than creating a second
            // instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initUserView();
        mainMenuView = (MainMenuView) findViewById(R.id.view_main_menu);
        mainMenuView.setMainActivity(this);

        showHome();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see this intent's extras rather
        // than those of the first launch.
        setIntent(intent);
        showHome();
    }

    private void showHome() {
        // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back-stack entry, so
        // fragments opened from the menu (health, needs) do not reappear under the new home.
        getFragmentManager().popBackStackImmediate(null, android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        CoreFragment home;
        // Only a caregiver build with a selected caree gets the caregiver home. Every other case,
        // including a caregiver with no caree chosen, gets HomeATEBFragment.
        if (BuildTarget.CAREGIVER && UserManager.getCurrentCaree() != null) {
            home = new HomeCaregiverFragment(this);
        } else {
            home = new HomeATEBFragment(this);
        }
        // The home fragment is not put on the back stack, so popping the stack always lands back
        // on it.
        startFragment(R.id.layout_content, home, false);
    }

    /**
     * The own-data screens show the user's data, so the user becomes the current caree first.
     */
    private void useOwnData() {
        // After this, screens that read the current caree show the signed-in user's own records.
        // Nothing here restores the caree chosen before.
        UserManager.setCurrentCaree(UserManager.getUser());
        CareeActivity.reloadCaree();
    }

    public void onContactButtonClick() {
        startActivity(new Intent(this, MyContactActivity.class));
    }

    public void onCircleButtonClick() {
        startActivity(new Intent(this, CareCircleActivity.class));
    }

    public void onHeathButtonClick() {
        startFragment(R.id.layout_content, new MyHealthFragment());
    }

    public void onWebButtonClick() {
        startActivity(new Intent(this, MyResourceActivity.class));
    }

    public void onNeedButtonClick() {
        startFragment(R.id.layout_content, new MyNeedFragment());
    }

    public void onCareeButtonClick() {
        startActivity(new Intent(this, CareeListActivity.class));
    }

    /**
     * Shows the home grid and opens or closes the menu's main panel.
     */
    public void onHomeButtonClick() {
        showHome();
        mainMenuView.onHomeViewClick();
    }

    public void onExerciseClick() {
        // Runs before the start, so the exercise screen already finds the user as current caree.
        useOwnData();
        startActivity(new Intent(this, ExerciseActivity.class));
    }

    public void onMedicationClick() {
        useOwnData();
        MyMedicationActivity.showMedication(this, UserManager.getUser().getUserId());
    }

    public void onVitalClick() {
        useOwnData();
        MyVitalActivity.goMyVitals(this);
    }

    public void onSettingsClick() {
        startActivity(new Intent(this, CareeSettingsActivity.class));
    }

    // FirstActivity hooks

    @Override
    protected void updateOption() {
        mainMenuView.updateOption();
    }

    @Override
    protected void updateUserStatus() {
        mainMenuView.updateCheckinButtons();
    }

    @Override
    protected void gotoCreateCircle() {
        // The new circle is created for the signed-in user and shown inside CareCircleActivity,
        // not in this activity's content area.
        CircleCreateFragment fragment = new CircleCreateFragment();
        fragment.setUserId(UserManager.getUser().getUserId());
        showCircleFragment(fragment);
    }

    /**
     * CareCircleActivity opens a fragment queued under this key inside its circle tab.
     */
    private void showCircleFragment(TabFragment fragment) {
        // Pushed before the start, so the fragment is waiting when CareCircleActivity looks under
        // this key.
        ShareDataManager.pushData("com.lanvitia.cfl.FRAGMENT", fragment);
        startActivity(new Intent(this, CareCircleActivity.class));
    }
}
