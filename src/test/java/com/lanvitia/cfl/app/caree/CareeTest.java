/*
 * Tests the caregiver side as the user alice: the list of people she cares for, the hub opened
 * from a row, the screens behind its tiles for status, surveys, medication, vitals, exercise and
 * health info, and settings. Most tests open screens through menuItem, tile and row, then check
 * the result on screen. Where a change is made, they read it back from the backend through API
 * calls made with api, as in timing and lastStatus. Some set up data through the API first; for
 * example, carl creates a person alice manages, so that a second caree row exists.
 */
package com.lanvitia.cfl.app.caree;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvitia.cfl.AppTestSupport;
import com.lanvitia.cfl.R;
import com.lanvitia.cfl.api.API;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.api.response.AnswerResponse;
import com.lanvitia.cfl.api.response.CircleResponse;
import com.lanvitia.cfl.api.response.UserMedicationListResponse;
import com.lanvitia.cfl.api.response.UserStatusListResponse;
import com.lanvitia.cfl.api.response.UserStatusResponse;
import com.lanvitia.cfl.app.exercise.ExerciseReadingActivity;
import com.lanvitia.cfl.app.exercise.ExerciseTotalReadingActivity;
import com.lanvitia.cfl.app.lock.LockSetActivity;
import com.lanvitia.cfl.app.medication.AreaTest;
import com.lanvitia.cfl.app.medication.MedicationVideoActivity;
import com.lanvitia.cfl.app.vital.MeasurementReadingActivity;
import com.lanvitia.cfl.core.BuildTarget;
import com.lanvitia.cfl.model.Answer;
import com.lanvitia.cfl.model.Timing;
import com.lanvitia.cfl.model.UserMedication;
import com.lanvitia.cfl.model.UserStatus;
import com.lanvitia.cfl.view.HandleTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.lanvitia.cfl.AppTestSupport.click;
import static com.lanvitia.cfl.AppTestSupport.next;
import static com.lanvitia.cfl.AppTestSupport.texts;
import static com.lanvitia.cfl.AppTestSupport.type;
import static com.lanvitia.cfl.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alice looks after Bob (and, where a test makes one, a person she manages). */
@RunWith(RobolectricTestRunner.class)
public class CareeTest extends AreaTest {

    @Override
    protected String user() {
        return "alice";
    }

    /** The caree list tab, once it shows the name. */
    private Activity carees(String name) {
        // The name is checked before returning, so callers get a list that already shows that
        // caree.
        Activity list = menuItem(2, -1);
        shows(list, name);
        return list;
    }

    private Activity hubOf(int row) {
        Activity list = carees("Bob Brown");
        tapRow(list, row);
        return next(list);
    }

    /** A circle for Carl, whom Alice manages; returns his user id. */
    private static int carl() {
        // Only the new circle's user id is kept; callers use it to query that person's statuses.
        return api(CircleResponse.class, h -> API.createProxyCircle(1, "Carl's circle", "", "Caregiver", "Carl", "Cole",
                "carl@example.com", "Male", "1940-02-03", "UTC", h)).getCircle().getUserId();
    }

    private static Timing timing(int medId, int timingId) {
        // Every call asks the server again for caree 2's medications, so waitFor on this method
        // polls until a change is stored.
        for (UserMedication med : api(UserMedicationListResponse.class, h -> API.getCareeMedication(2, null, h)).getUserMedications()) {
            // Medications with another id contribute an empty list, so only timings of medId are
            // searched, and no match ends in an AssertionError.
            for (Timing timing : med.getId() == medId ? med.getTimings() : java.util.Collections.<Timing>emptyList()) {
                if (timing.getId() == timingId) {
                    return timing;
                }
            }
        }
        throw new AssertionError("No timing " + timingId);
    }

    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The whole body is read and decoded as UTF-8, and try-with-resources closes the
            // stream even if reading fails.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void listsTheCareesAndOpensTheHubOfOne() {
        Activity hub = hubOf(0);
        assertTrue(hub instanceof CareeActivity);
        assertEquals("Bob Brown", text(hub, R.id.title_text_title));
        String tiles = tiles(hub);
        for (int label : new int[] {R.string.status, R.string.surveys, R.string.medications, R.string.vitals, R.string.exercise,
                R.string.tracker, R.string.health_info, R.string.care_circle}) {
            assertTrue(tiles.contains(hub.getString(label)));
        }
        // The sixth tile's intent must carry user id 2, the caree whose hub this is and the same
        // id the other tests use.
        assertEquals(2, tile(hub, 5).getIntent().getIntExtra("com.lanvitia.cfl.USER_ID", 0));
    }

    @Test
    public void withoutCareesTheListShowsTheDashboardArticle() {
        // After quitCircle the user has no caree left, which is what makes the list show the
        // article and hide itself.
        api(APIResponse.class, h -> API.quitCircle(1, 201, h));
        Activity list = menuItem(2, -1);
        shows(list, "Choose a person you care for");
        assertEquals(View.GONE, list.findViewById(R.id.list_content).getVisibility());
    }

    @Test
    public void asksForThePermissionsTheHubLacks() {
        carl();
        Activity list = carees("Carl Cole");
        // The row is picked by its text rather than by a fixed position.
        tapRow(list, texts(row(list, 0)).contains("Carl") ? 0 : 1);
        Activity hub = next(list);
        press(hub, 0);
        dialogShows(hub.getString(R.string.status));
        choose();
        dialogShows(hub.getString(R.string.permission_request_sent));
    }

    @Test
    public void checksAManagedPersonInAndOut() {
        int carl = carl();
        Activity list = carees("Carl Cole");
        int row = texts(row(list, 0)).contains("Carl") ? 0 : 1;
        tap(row(list, row), R.id.button_checkin);
        Activity check = next(list);
        assertTrue(shows(check, "Are you OK?").contains("Carl Cole"));
        click(check, R.id.button_checkin_no);
        GridView options = check.findViewById(R.id.grid_check_list);
        // The options load after the click, so the test waits until the grid holds three of them
        // before tapping the second.
        waitFor(() -> options.getChildCount() == 3);
        tap(options.getChildAt(1), R.id.button_check);
        type(check, R.id.edit_check_message, "please call");
        click(check, R.id.button_check_list_submit);
        dialogShows("Check In Success");
        // The stored message joins the chosen option's text and the typed message with a bare
        // comma.
        assertEquals("I'm not feeling well,please call", lastStatus(carl).getMessage());

        resume(list);
        tap(row(list, row), R.id.button_checkout);
        Activity out = next(list);
        GridView outOptions = out.findViewById(R.id.grid_check_list);
        waitFor(() -> outOptions.getChildCount() == 4);
        tap(outOptions.getChildAt(2), R.id.button_check);
        click(out, R.id.button_check_list_submit);
        dialogShows("Check Out Success");
        // The latest status must now be a check-out carrying the chosen option's text.
        assertFalse(lastStatus(carl).isIn());
        assertEquals("Sleeping", lastStatus(carl).getMessage());
    }

    private static UserStatus lastStatus(int userId) {
        UserStatus last = null;
        for (UserStatus status : api(UserStatusListResponse.class, h -> API.getUserStatus(userId, h)).getStatuses()) {
            // A status replaces the current one unless it is strictly older, so with equal created
            // dates the later one in the list wins; an empty list returns null.
            last = last == null || !status.getCreatedDate().before(last.getCreatedDate()) ? status : last;
        }
        return last;
    }

    @Test
    public void showsTheCheckInHistoryAndItsChart() throws Exception {
        api(UserStatusResponse.class, h -> API.checkin(2, "Feeling great", false, h));
        Activity status = tile(hubOf(0), 0);
        assertTrue(shows(status, "Feeling great").contains("I'm fine"));
        assertTrue(texts(status).contains(status.getString(R.string.check_in)));
        click(status, R.id.button_chart);
        // The URL last loaded into the chart WebView is fetched over HTTP so its content can be
        // checked.
        String chart = page(shadowOf((WebView) next(status).findViewById(R.id.web_chart)).getLastLoadedUrl());
        assertTrue(chart.contains("Checked in") && chart.contains("Feeling great") && !chart.contains("I'm fine"));
    }

    @Test
    public void takesUntakesAndQuickTakesTheCareesDoses() {
        Activity meds = tile(hubOf(0), 2);
        View row = row(meds, 0);
        assertTrue(texts(row).contains("Lisinopril"));
        View morning = null;
        // The handles' order is not assumed; the one whose HandleTag extraId is 182 is the timing
        // checked below.
        for (int id : new int[] {R.id.handle1, R.id.handle2}) {
            if (((HandleTag) row.findViewById(id).getTag()).extraId == 182) {
                morning = row.findViewById(id);
            }
        }
        // Each ACTION_DOWN toggles the dose: the first touch takes timing 182 of medication 181
        // and the second takes it back, each confirmed on the server.
        morning.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitFor(() -> timing(181, 182).isTaken());
        morning.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitFor(() -> !timing(181, 182).isTaken());

        // The quick-take choice at index 3 takes timing 183 alone and leaves 182 untaken.
        click(meds, R.id.title_button_take);
        choose(3);
        waitFor(() -> timing(181, 183).isTaken());
        assertFalse(timing(181, 182).isTaken());

        tap(row(meds, 1), R.id.button_check);
        dialogShows(meds.getString(R.string.take_success));
        // The second row is fetched again after taking, and its count must show one dose taken.
        assertEquals("1", ((TextView) row(meds, 1).findViewById(R.id.text_take_count)).getText().toString());
    }

    @Test
    public void showsAPrescriptionAndPlaysTheDrugsVideo() throws Exception {
        Activity meds = tile(hubOf(0), 2);
        tap(row(meds, 0), R.id.image_medication);
        // The prescription dialog is found by name, quantity and strength, and its text must
        // contain "4711".
        assertTrue(dialogShows("Lisinopril 1 10 mg").contains("4711"));
        tap(dialog().getWindow().getDecorView(), R.id.button_video);
        Activity video = next(meds);
        assertTrue(video instanceof MedicationVideoActivity);
        String url = shadowOf((WebView) video.findViewById(R.id.web_video)).getLastLoadedUrl();
        // The video page is fetched through the loaded URL and must name the drug and its form.
        assertTrue(page(url).contains("How to take Lisinopril (lisinopril), 10 mg tablet"));
    }

    @Test
    public void opensTheCareesVitalsAndAsksForThoseNotShared() {
        Activity vitals = tile(hubOf(0), 3);
        // Readings load asynchronously, so the test waits until the fifth item shows 134 before
        // clicking it.
        waitFor(() -> texts(item(vitals, 4)).contains("134"));
        ListView list = vitals.findViewById(R.id.list_content);
        list.performItemClick(null, 4, 4);
        Activity readings = next(vitals);
        assertTrue(readings instanceof MeasurementReadingActivity);
        assertEquals(2, readings.getIntent().getIntExtra("com.lanvitia.cfl.USER_ID", 0));
        // Item 8 is a vital that is not shared with this user, so clicking it offers a permission
        // request instead of opening readings.
        list.performItemClick(null, 8, 8);
        dialogShows("Cholesterol");
        choose();
        dialogShows(vitals.getString(R.string.permission_request_sent));
    }

    @Test
    public void opensTheCareesExerciseReadings() {
        Activity exercise = tile(hubOf(0), 4);
        assertTrue(texts(row(exercise, 0)).contains("Endurance"));
        tapRow(exercise, 0);
        Activity readings = next(exercise);
        assertTrue(readings instanceof ExerciseReadingActivity);
        assertEquals(2, readings.getIntent().getIntExtra("com.lanvitia.cfl.USER_ID", 0));
    }

    /** Bob shares all his exercise types with Alice, and she opens his totals. */
    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    public void opensTheCareesExerciseTotalsOnceShared() {
        // Deleting the saved token signs the current user out, so the next login can use another
        // account.
        new File(menu.getFilesDir(), "token").delete();
        menu = AppTestSupport.login("bob");
        AppTestSupport.menuEntry(menu, "Care Circle Management");
        Activity circle = AppTestSupport.menuEntry(menu, "Permissions");
        tap(AppTestSupport.row(circle.getWindow().getDecorView(), "Alice Adams"), R.id.button_perm);
        Activity perms = next(circle);
        // The Exercise row is expanded before its yes box is ticked, and the row is found again by
        // its text for each tap.
        tap(AppTestSupport.row(perms.getWindow().getDecorView(), "Exercise"), R.id.button_expand_collapse);
        tap(AppTestSupport.row(perms.getWindow().getDecorView(), "Exercise"), R.id.button_check_yes);
        click(perms, R.id.button_action1);
        AppTestSupport.ok("The permissions were saved.");
        new File(menu.getFilesDir(), "token").delete();
        // Back as alice, the exercise Total entry now opens the totals screen, because the
        // permission was saved.
        menu = AppTestSupport.login("alice");
        Activity exercise = tile(hubOf(0), 4);
        AppTestSupport.tap(exercise, "Total");
        assertTrue(next(exercise) instanceof ExerciseTotalReadingActivity);
    }

    @Test
    public void opensTheCareesHealthInfo() {
        Activity phi = tile(hubOf(0), 6);
        Activity physicians = tile(phi, phi.getString(R.string.pharmacyphysicians_contacts));
        shows(physicians, "Helen");
    }

    @Test
    public void startsASurveyForTheCareeFromTheirReports() {
        Answer answer = new Answer();
        answer.setSurveyId(301);
        answer.setUserId(2);
        answer.addOption(0, 311, "5", 0, 0, 5);
        api(AnswerResponse.class, h -> API.answerSurvey(answer, h));
        Activity surveys = tile(hubOf(0), 1);
        View row = row(surveys, 0);
        assertTrue(texts(row).contains("Daily wellbeing"));
        tap(row, R.id.button_start);
        Activity survey = next(surveys);
        assertEquals(2, survey.getIntent().getIntExtra("com.lanvitia.cfl.USER_ID", 0));
        shows(survey, "How did you sleep?");
    }

    @Test
    public void settingsShowTheVersionAndOpenThePin() {
        Activity settings = menuItem(7, -1);
        // The expected version is BuildTarget.CONFIG followed by ".1.0".
        assertEquals("Version " + BuildTarget.CONFIG + ".1.0", text(settings, R.id.text_version));
        assertTrue(tile(settings, settings.getString(R.string.pin)) instanceof LockSetActivity);
    }
}
