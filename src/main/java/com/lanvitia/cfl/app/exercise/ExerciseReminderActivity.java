/*
 * Loads, shows and saves the reminder schedule for one exercise module. onCreate takes the module
 * from ShareDataManager and the user id from the intent, builds a ScheduleEditView on the action
 * bar's root view, and fetches the current reminder. The loaded UserNotification is kept in a
 * field and pushed into the edit view after loading, on resume and after saving. onAction1 reads
 * the edited schedule back from the view, requires at least one timing, and sends it; success
 * shows an alert and goes back.
 */
package com.lanvitia.cfl.app.exercise;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.UserNotificationResponse;
import com.lanvitia.cfl.app.exercise.module.Exercise;
import com.lanvitia.cfl.app.main.ScheduleEditView;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.Timing;
import com.lanvitia.cfl.model.UserNotification;

import java.util.List;

public class ExerciseReminderActivity extends CoreActivity {

    /**
     * Module title, sent as the reminder type, unchanged, on both the fetch and the update.
     */
    private String type;
    private int userId;

    private ScheduleEditView editView;

    /**
     * Reminder from the server; null until getReminder succeeds, which onResume and the save
     * callback both check.
     */
    private UserNotification userNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Exercise module = (Exercise) ShareDataManager.popData("com.lanvitia.cfl.EXERCISE_MODULE");

        setContentView(R.layout.activity_vital_schedule);

        type = module.getTitle();
        
        Intent intent = getIntent();
        userId = intent.getIntExtra("com.lanvitia.cfl.USER_ID", 0);
        
        setTitleText(module.getTitle() + " " + getString(R.string.reminder));
        setIconResId(module.getIconId());
        editView = new ScheduleEditView(this, this, actionBar.getRootView());

        getReminder();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the loaded reminder back into the view when the screen resumes; before the first
        // load nothing is set.
        if (userNotification != null) {
            editView.setUserNotification(userNotification);
        }
    }

    private void getReminder() {
        API.getExerciseReminder(userId, type,
                new APIResponseHandler<UserNotificationResponse>() {
                    @Override
                    public void onSuccess(UserNotificationResponse response) {
                        userNotification = response.getUserNotification();
                        editView.setUserNotification(userNotification);
                    }

                    @Override
                    public void onSuccessError(UserNotificationResponse response) {
                        // The server's message is shown when there is one; the generic string is
                        // used only when it is null or empty.
                        if(!TextUtils.isEmpty(response.getMessage())) {
                            alert(response.getMessage());
                        } else {
                            alert(getString(R.string.cannot_get_reminder));
                        }
                    }

                    @Override
                    protected Class<UserNotificationResponse> getResponseClass() {
                        return UserNotificationResponse.class;
                    }
                });
    }

    @Override
    public void onAction1() {
        // This local hides the field of the same name, which is why the callback reaches the field
        // through ExerciseReminderActivity.this.
        final UserNotification userNotification = editView.getUserNotificationInfo();

        List<Timing> timings = userNotification.getSchedule().getTimings();
        // A schedule with no selected times is refused before any request is sent.
        if (timings.size() == 0) {
            alert(getString(R.string.please_select_times));
            return;
        }

        API.updateExerciseReminder(userId, userNotification, type,
                new APIResponseHandler<UserNotificationResponse>() {
                    @Override
                    public void onSuccess(UserNotificationResponse response) {
                        // Copies the server's result into the stored notification object, if one
                        // was loaded, rather than replacing the reference.
                        if (ExerciseReminderActivity.this.userNotification == null) {
                            ExerciseReminderActivity.this.userNotification = response.getUserNotification();
                        } else {
                            ExerciseReminderActivity.this.userNotification.copyFrom(response.getUserNotification());
                        }
                        // The view is refreshed from the stored object before alertAndBack leaves
                        // the screen.
                        editView.setUserNotification(ExerciseReminderActivity.this.userNotification);
                        alertAndBack(getString(R.string.save_success));
                    }

                    @Override
                    public void onSuccessError(UserNotificationResponse response) {
                        if(!TextUtils.isEmpty(response.getMessage())) {
                            alert(response.getMessage());
                        } else {
                            alert(getString(R.string.save_fail));
                        }
                    }

                    @Override
                    protected Class<UserNotificationResponse> getResponseClass() {
                        return UserNotificationResponse.class;
                    }
                });
    }
}
