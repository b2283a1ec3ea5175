/*
 * Robolectric tests of the profile hub that the menu avatar opens. Each test opens one of the
 * hub's screens through open(), changes it and saves with button_action1. A save is confirmed both
 * by its success dialog and by reading the record back through ApiTestSupport.call, so a screen
 * that only looks saved fails the test. The check-in settings tests share checkinSchedule for
 * dates, interval and daily count before the weekday or date parts that differ. The medical
 * condition test skips the WebView and posts the page's form with MainTestBase.web and form.
 */
package com.lanvitia.cfl.app.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.ApiTestSupport;
import com.lanvitia.cfl.api.response.UserNotificationResponse;
import com.lanvitia.cfl.api.response.UserResponse;
import com.lanvitia.cfl.api.response.UserSummaryResponse;
import com.lanvitia.cfl.k9.activity.Accounts;
import com.lanvitia.cfl.model.Schedule;
import com.lanvitia.cfl.model.User;
import com.lanvitia.cfl.model.UserSummary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import static com.lanvitia.cfl.AppTestSupport.tap;
import static com.lanvitia.cfl.AppTestSupport.tapDialog;
import static com.lanvitia.cfl.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile hub (the avatar in the menu) and the screens its buttons open. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends MainTestBase {

    /**
     * Replaced on every open() call, so it always holds the most recently opened hub.
     */
    private ProfileDetailActivity profile;

    /**
     * Clicks the avatar each time, so a second open() in one test starts from the menu with a
     * fresh hub.
     */
    private <T extends Activity> T open(int button) {
        click(menu, R.id.image_avatar);
        profile = next(menu);
        click(profile, button);
        return next(profile);
    }

    private static User storedUser() {
        // Reads the profile through the API, so assertions see what the server stored, not what
        // the screen shows.
        return ApiTestSupport.call(UserResponse.class, h -> API.getUserProfile(h)).response.getUser();
    }

    private static void save(Activity activity) {
        click(activity, R.id.button_action1);
    }

    @Test
    public void theHubShowsTheUsersDetails() {
        click(menu, R.id.image_avatar);
        String shown = shown(next(menu));
        assertTrue(shown, shown.contains("alice@example.com") && shown.contains("Adams") && shown.contains("555-0101"));
    }

    @Test
    public void anEditedProfileIsSavedAfterTheCarrierQuestion() {
        ProfileEditActivity edit = open(R.id.button_edit);
        type(edit, R.id.edit_lastname, "Archer");
        save(edit);
        // "Yes" answers the carrier question that appears after saving. The update reaches the
        // server only after that answer.
        tapDialog("Yes");
        assertTrue(dialog().contains(edit.getString(R.string.update_success)));
        assertEquals("Archer", storedUser().getLastName());
    }

    @Test
    public void aPickedPictureIsUploaded() {
        ImageChangeActivity change = open(R.id.button_image);
        // Saving before any picture is chosen only shows the choose-picture prompt.
        save(change);
        assertTrue(dialog().contains(change.getString(R.string.please_choose_picture)));
        tapDialog("OK");

        // A 40x30 PNG is registered with the shadow content resolver under a content URI, so the
        // activity can read it as a picked image.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/1");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        shadowOf(resolver).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        click(change, R.id.button_select);
        tapDialog(change.getString(R.string.choose_from_gallery));
        // The gallery option starts a GET_CONTENT intent for result. The test answers it with
        // RESULT_OK and the URI in place of a picker app.
        ShadowActivity.IntentForResult pick = shadowOf(change).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(change).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        save(change);

        assertTrue(dialog(), dialog().contains(change.getString(R.string.save_success)));
        assertNotNull(storedUser().getPicture());
    }

    @Test
    public void aNewPasswordMustFollowTheRulesAndTheOldOneMustMatch() {
        PasswordChangeActivity change = open(R.id.button_password);
        // The first attempt has a valid old password but a new one without an uppercase letter, so
        // only the uppercase rule can fail.
        type(change, R.id.edit_password_old, "Alice#2024");
        type(change, R.id.edit_password_new, "alice2025");
        type(change, R.id.edit_password_confirm, "alice2025");
        save(change);
        assertTrue(dialog().contains(change.getString(R.string.password_upper)));
        tapDialog("OK");

        // The second attempt has a valid new password but a wrong old one, so it fails on the old
        // password.
        type(change, R.id.edit_password_old, "Wrong#2024");
        type(change, R.id.edit_password_new, "Alice#2025");
        type(change, R.id.edit_password_confirm, "Alice#2025");
        save(change);
        assertTrue(dialog().contains("The old password is not correct"));
        tapDialog("OK");

        // Only the old password is retyped. The new and confirm fields keep the valid value from
        // the previous attempt.
        type(change, R.id.edit_password_old, "Alice#2024");
        save(change);
        assertTrue(dialog().contains(change.getString(R.string.change_success)));
        // Logs in with the new password through the API to check that the server took the change.
        ApiTestSupport.login("alice", "Alice#2025");
    }

    @Test
    public void theMedicalConditionPageListsWhatIsAdded() throws Exception {
        MedicalConditionActivity conditions = open(R.id.button_medical_condition);
        assertTrue(shown(conditions).contains("Alice Adams"));
        // The WebView shadow only records the loaded URL. The test fetches that URL, adds a
        // condition to the page's hidden fields, and posts the form back.
        String url = shadowOf((WebView) conditions.findViewById(R.id.web_content)).getLastLoadedUrl();
        String page = web(url, form(web(url, null), "condition", "Asthma"));
        assertTrue(page, page.contains("Medical conditions of Alice Adams") && page.contains("<li>Asthma</li>"));
    }

    @Test
    public void aPickedHelperRoleIsSaved() {
        HelperRoleActivity roles = open(R.id.button_helper_role);
        click(roles, R.id.button_select);
        tapDialog("Cook");
        tapDialog("OK");
        save(roles);
        assertTrue(dialog().contains(roles.getString(R.string.save_success)));
        // The stored helper role names print as a list holding only the picked role.
        assertEquals("[Cook]", String.valueOf(storedUser().getHelperRoleNames()));
    }

    /** Opens the check-in settings with dates from 2025-06-01 to 2025-12-01, the interval given and once a day. */
    private CheckinSettingsActivity checkinSchedule(String interval) {
        CheckinSettingsActivity settings = open(R.id.button_checkin_settings);
        // DatePickerDialog months are zero-based, so 5 and 11 set the sixth and twelfth months.
        // Each picker is confirmed with its positive button.
        for (int button : new int[] {R.id.button_date_start, R.id.button_date_end}) {
            click(settings, button);
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(2025, button == R.id.button_date_start ? 5 : 11, 1);
            picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        click(settings, R.id.button_interval);
        tapDialog(interval);
        tapDialog("OK");
        click(settings, R.id.button_per_day);
        tapDialog("1x Day");
        tapDialog("OK");
        return settings;
    }

    @Test
    public void aWeeklyCheckInScheduleIsSavedAndShownAgain() {
        CheckinSettingsActivity settings = checkinSchedule("Every Week");
        // Checking two weekdays makes the stored schedule hold two timings.
        tapIn(settings.findViewById(R.id.list_weekday), "Monday", R.id.button_check);
        tapIn(settings.findViewById(R.id.list_weekday), "Wednesday", R.id.button_check);
        save(settings);
        assertTrue(dialog(), dialog().contains(settings.getString(R.string.save_success)));

        Schedule stored = ApiTestSupport.call(UserNotificationResponse.class,
                h -> API.getCheckinSchedule(1, h)).response.getUserNotification().getSchedule();
        // The values are joined into one string so a single assertEquals reports all four on
        // failure. The timing count of 2 matches the two checked weekdays.
        assertEquals("2025-06-01 2025-12-01 Every Week 2", stored.getStartDate() + " " + stored.getEndDate() + " "
                + stored.getInterval() + " " + stored.getTimings().size());

        CheckinSettingsActivity again = open(R.id.button_checkin_settings);
        assertTrue(shown(again), shown(again).contains("1x Day"));
        // On reopening, the weekday list is visible, which shows the weekly interval was loaded
        // back.
        assertTrue(((android.view.View) again.findViewById(R.id.list_weekday)).isShown());
    }

    @Test
    public void aMonthlyCheckInScheduleShowsItsDatesOnceAfterComingBack() {
        CheckinSettingsActivity settings = checkinSchedule("Every Month");
        ListView dates = settings.findViewById(R.id.list_date);
        for (String date : new String[] {"5", "20"}) {
            // Each add appends a row to the list. The new row's date field is its last child and
            // is filled after the click.
            click(settings, R.id.button_add_date);
            ((TextView) dates.getChildAt(dates.getChildCount() - 1).findViewById(R.id.edit_date)).setText(date);
        }
        save(settings);
        assertTrue(dialog(), dialog().contains(settings.getString(R.string.save_success)));

        CheckinSettingsActivity again = open(R.id.button_checkin_settings);
        // Calls onResume again as when returning to the screen. A count of 2 shows that resuming
        // does not add the stored dates a second time.
        new Instrumentation().callActivityOnResume(again);
        assertEquals(2, ((ListView) again.findViewById(R.id.list_date)).getCount());
    }

    @Test
    public void theMessagingOptionIsSaved() {
        OptionActivity option = open(R.id.button_option);
        assertTrue(shown(option).contains("Choose how the app sends your mail"));
        // With no email app installed, choosing system email shows a warning dialog on save.
        click(option, R.id.button_system_email);
        save(option);
        assertTrue(dialog().contains(option.getString(R.string.you_have_no_email_app_installed)));
        tapDialog("OK");

        click(option, R.id.button_my_email);
        save(option);
        // Choosing the app's own mail stores messaging 0 and then opens the Accounts screen.
        assertEquals(0, storedUser().getOption().getMessaging());
        assertTrue(next(option) instanceof Accounts);

        // Settings, My Email: the first visit records it, later ones open the mail accounts
        Activity settings = openMenu("Settings");
        tap(settings, "My Email");
        assertTrue(next(settings) instanceof OptionActivity);
        // On the second visit, the screen started from Settings goes on to Accounts, so next() is
        // applied twice.
        tap(settings, "My Email");
        assertTrue(next(next(settings)) instanceof Accounts);
    }

    @Test
    public void theWeeklySummaryIsSavedAsWeekly() {
        SummaryActivity summary = open(R.id.button_notification);
        click(summary, R.id.button_summary_weekly);
        save(summary);
        assertTrue(dialog().contains(summary.getString(R.string.save_success)));
        // The summary record is read for user id 1 through the API.
        UserSummary stored = ApiTestSupport.call(UserSummaryResponse.class, h -> API.getUserSummary(1, h)).response.getUserSummary();
        assertTrue(stored.isSendWeeklySummary());
        // Only the weekly flag may be set. A daily or monthly flag left on fails the test.
        assertFalse(stored.isSendMonthlySummary() || stored.isSendDailySummary());
    }
}
