/*
 * Screen for viewing and editing a user's check-in schedule. onCreate takes the User from
 * ShareDataManager under the key com.lanvitia.cfl.USER, builds a ScheduleEditView over the action
 * bar's root view and loads the schedule from the API. onAction1 validates the edited schedule,
 * saves it and returns after a success alert. The fetched UserNotification is kept and re-applied
 * to the view on resume.
 */
package com.lanvitia.cfl.app.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.APIResponseHandler;
import com.lanvitia.cfl.api.response.UserNotificationResponse;
import com.lanvitia.cfl.core.CoreActivity;
import com.lanvitia.cfl.manager.ShareDataManager;
import com.lanvitia.cfl.model.Timing;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.model.UserNotification;

import java.util.List;

public class CheckinSettingsActivity extends CoreActivity implements View.OnClickListener {
    private UserNotification userNotification;
    private User user;
    private ScheduleEditView editView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_checkin_settings);

        // If no user is stored under this key, only an alert is shown and editView stays null.
        user = (User) ShareDataManager.popData("com.lanvitia.cfl.USER");
        if (user == null) {
            alert(getString(R.string.invalid_user));
        } else {
            editView = new ScheduleEditView(this, this, actionBar.getRootView());
          
            getCheckinSchedule();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null until the first fetch or save succeeds, so a resume before then leaves the view
        // unchanged.
        if (userNotification != null) {
            editView.setUserNotification(userNotification);
        }
    }

    private void getCheckinSchedule() {
        API.getCheckinSchedule(user.getUserId(), new APIResponseHandler<UserNotificationResponse>() {
            @Override
            public void onSuccess(UserNotificationResponse response) {
                // Kept so a later save can copy the server's reply into this same instance.
                userNotification = response.getUserNotification();
                editView.setUserNotification(userNotification);
            }

            @Override
            public void onSuccessError(UserNotificationResponse response) {
                // The server's message is preferred; the generic string is used when the message
                // is null or empty.
                if (!TextUtils.isEmpty(response.getMessage())) {
                    alert(response.getMessage());
                } else {
                    alert(getString(R.string.cannot_get_checkin_schedule));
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
        UserNotification editUserNotification = editView.getUserNotificationInfo();

        // Checks run in the order start date, end date, then timings, and only the first problem
        // is reported; a date equal to the not_set text counts as unset.
        if (TextUtils.isEmpty(editUserNotification.getSchedule().getStartDate()) ||
            editUserNotification.getSchedule().getStartDate().equals(getString(R.string.not_set))) {
            alert(getString(R.string.please_set_start_date));
        } else if (TextUtils.isEmpty(editUserNotification.getSchedule().getEndDate()) ||
            editUserNotification.getSchedule().getEndDate().equals(getString(R.string.not_set))) {
            alert(getString(R.string.please_set_end_date));
        } else {
            List<Timing> timings = editUserNotification.getSchedule().getTimings();

            // An empty timings list blocks the save; a null list would throw here.
            if (timings.size() == 0) {
                alert(getString(R.string.please_select_times));
            } else {
                API.updateCheckinSchedule(user.getUserId(), editUserNotification, new APIResponseHandler<UserNotificationResponse>() {
                    @Override
                    public void onSuccess(UserNotificationResponse response) {
                        // If no schedule was fetched, the response object is adopted; otherwise it
                        // is copied into the existing instance, so the reference onResume uses
                        // stays the same.
                        if (userNotification == null) {
                            userNotification = response.getUserNotification();
                        } else {
                            userNotification.copyFrom(response.getUserNotification());
                        }
                        editView.setUserNotification(userNotification);
                        alertAndBack(getString(R.string.save_success));
                    }

                    @Override
                    public void onSuccessError(UserNotificationResponse response) {
                        if (!TextUtils.isEmpty(response.getMessage())) {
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
    }

    @Override
    public void onClick(View v) {
        // Toggles the selected state; a view that isn't a Button makes the cast throw
        // ClassCastException.
        Button button = (Button) v;
        button.setSelected(!button.isSelected());
    }
}
