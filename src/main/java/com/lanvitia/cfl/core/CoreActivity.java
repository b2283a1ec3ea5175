/*
 * Gives the activities built on it shared behavior. It reports each screen to Google Analytics on
 * start, and it locks the app after ten or more minutes away. It wires title-bar buttons when a
 * layout is set, and it sends back presses, the back and cancel buttons and the second action
 * through onBack. The lock works across activities through G.lastFocusDate: onPause records the
 * time unless this activity just launched another, and onResume compares that time with now and
 * then clears it.
 */
package com.lanvitia.cfl.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.CFLApp;
import com.lanvitia.cfl.app.lock.LockActivity;
import com.lanvitia.cfl.app.main.MainActivity;
import com.lanvitia.cfl.app.main.MenuActivity;
import com.lanvitia.cfl.manager.UserManager;
import com.lanvitia.cfl.model.Partner;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.view.ActionBar;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.Date;

public class CoreActivity extends Activity implements ActionBar.ActionBarListener {
    private TextView titleText;
    private ImageView iconImageView;
    /**
     * Read once from the "isTabTop" intent extra, with false as the default; onBack uses it to
     * toggle the MenuActivity instance instead of finishing.
     */
    private boolean isTabTop;
    /**
     * Set when this activity launches another, so the pause that follows is not counted as
     * leaving; onResume clears it as its last step.
     */
    private boolean triggeredOnPause;
    protected ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTabTop = getIntent().getBooleanExtra("isTabTop", false);
    }

    public boolean isTabTop() {
        return isTabTop;
    }

    @Override
    public void onStart() {
        super.onStart();

        // [Google Analytics]
        User user = UserManager.getUser();
        Tracker t = CFLApp.getTracker();
        // The user id is sent only for a user with a positive id, and custom dimension 1 only when
        // that user has a partner.
        if (user != null && user.getUserId() > 0) {
            t.set("&uid", String.valueOf(user.getUserId()));
            Partner partner = user.getPartner();
            if (partner != null) {
                t.set(Fields.customDimension(1), String.valueOf(partner.getId()));
            }
        }
        // The screen name is the runtime class name, so each subclass is reported separately.
        t.set("&cd", this.getClass().getName());
        t.send(MapBuilder.createAppView().build());
        // [/Google Analytics]
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (G.lastFocusDate != null) {
            Date currentDate = new Date();

            // Check if last focus is 10 minutes ago or more.
            if ((int)((currentDate.getTime() - G.lastFocusDate.getTime()) / 60000) >= 10) {
                // Locks only when G.getPin() is non-null; otherwise the elapsed time is dropped.
                if (G.getPin() != null) {
                    Intent intent = new Intent(CoreActivity.this, LockActivity.class);
                    startActivity(intent);
                }
            }
            // Cleared whether or not the lock ran, so the same absence is never checked twice.
            G.lastFocusDate = null;
        }

        // Cleared after the lock launch above, so the pause that launch causes still records the
        // time.
        triggeredOnPause = false;
    }

    @Override
    protected void onPause() {
        if (!triggeredOnPause) {
            G.lastFocusDate = new Date();
        }

        super.onPause();
    }

    @Override
    public void startActivity(Intent intent) {
        // Marks the coming pause as caused by this launch; only these two launch overloads are
        // overridden here.
        triggeredOnPause = true;
        super.startActivity(intent);
    }
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        triggeredOnPause = true;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any of these views may be missing from the layout, so each lookup below is null-checked
        // and the matching setter or listener is skipped.
        titleText = (TextView) findViewById(R.id.title_text_title);
        iconImageView = (ImageView) findViewById(R.id.title_image_icon);
        actionBar = (ActionBar) findViewById(R.id.action_bar);

        if (actionBar != null) {
            actionBar.setActionBarListener(this);
        }

        View homeButton = findViewById(R.id.title_button_home);
        if (homeButton != null) {
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHomeButtonClick();
                }
            });
        }
        View backButton = findViewById(R.id.title_button_back);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBack();
                }
            });
        }
        View cancelButton = findViewById(R.id.button_cancel);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBack();
                }
            });
        }

        // Called last, so subclasses that override it can use the wired views; the other
        // setContentView overloads are not overridden and skip all of this.
        initializeView();
    }

    public void initializeView() {
    }

    /**
     * Returns the stored flag and then sets it to true, so the first call for a name gives false
     * and each later call gives true; commit writes synchronously.
     */
    protected static boolean checkPrefOnce(Context context, String preferenceName) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        boolean value = pref.getBoolean(preferenceName, false);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(preferenceName, true);
        editor.commit();
        return value;
    }

    public void onBack() {
        Activity parent = getParent();
        // Inside a MenuActivity parent, or at the top of a tab, back toggles the menu instead of
        // closing the screen; otherwise the activity finishes.
        if (parent != null && parent instanceof MenuActivity) {
            ((MenuActivity) parent).toggleMenu();
        }
        else if (isTabTop) {
            ((MenuActivity) MenuActivity.getInstance()).toggleMenu();
        }
        else {
            finish();
        }
    }

    public void setTitleText(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }
    public void setIconResId(int resId) {
        if (iconImageView != null) {
            iconImageView.setImageResource(resId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Returning false means no options menu is shown.
        return false;
    }

    public void startFragment(int containerId, CoreFragment fragment) {
        startFragment(containerId, fragment, true);
    }
    
    public void startFragment(int containerId, CoreFragment fragment, boolean addToBackStack) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Replaces whatever the container holds, and the fragment is told its container id before
        // commit, which runs the transaction later rather than at once.
        transaction.replace(containerId, fragment);
        fragment.setContainerId(containerId);
        if (addToBackStack) {
            // The back-stack entry is named after the fragment's class, so popping by that name
            // reaches it.
            transaction.addToBackStack(fragment.getClass().getName());
        }
        transaction.commit();
    }

    public void alert(String message) {
        // The default OK listener only cancels the dialog.
        alert(message, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
    }
    
    public void alert(String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
 
        alertDialogBuilder.setMessage(message)
        .setPositiveButton(R.string.ok, onClickListener);
        
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void alertAndBack(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
 
        alertDialogBuilder.setMessage(message)
        .setPositiveButton(R.string.ok, null);
        
        AlertDialog alertDialog = alertDialogBuilder.create();
        // OK has no listener and just dismisses; any dismissal, including a cancel, fires onBack,
        // so every way out of this dialog goes back.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                onBack();
            }
        });
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            }
        });
        alertDialog.show();
    }

    public void onHomeButtonClick() {
        MainActivity.goMainHome(CoreActivity.this);
    }

    // ActionBarListener
    @Override
    public void onAction1() {
    }
    @Override
    public void onAction2() {
        // The second action-bar button acts as back; the first does nothing unless a subclass
        // overrides it.
        onBack();
    }

    @Override
    public void onBackPressed() {
        // Hardware back also goes through onBack, so it toggles the menu wherever onBack would.
        onBack();
    }
}
