/*
 * Tests the PIN lock kept in the shared static state of G: setting a PIN from Settings, being
 * asked for it after more than ten minutes away, and needing it to turn the lock off.
 * LockSetActivity starts LockActivity, which either sets a PIN by entering it twice or checks an
 * existing one. Robolectric does not hand results back by itself, so the result of the lock screen
 * is delivered to the settings screen by hand. The idle lock is triggered by moving
 * G.lastFocusDate back and resuming an activity.
 */
package com.lanvitia.cfl.app.main;

import android.app.Activity;

import com.lanvitia.cfl.R;
import com.lanvitia.cfl.app.lock.LockActivity;
import com.lanvitia.cfl.app.lock.LockSetActivity;
import com.lanvitia.cfl.core.G;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

import static com.lanvitia.cfl.AppTestSupport.tap;
import static com.lanvitia.cfl.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The PIN: set from Settings, asked for after ten minutes away, needed to turn it off. */
@RunWith(RobolectricTestRunner.class)
public class LockTest extends MainTestBase {

    /**
     * Opens the PIN row in Settings; the settings screen is the next activity the PIN row starts.
     */
    private LockSetActivity openPinSettings() {
        Activity settings = openMenu("Settings");
        tap(settings, "PIN");
        return next(settings);
    }

    /**
     * Types the PIN and presses OK, which is how every check or confirmation step on the lock
     * screen is triggered.
     */
    private static void enter(Activity lock, String pin) {
        type(lock, R.id.edit_pin, pin);
        click(lock, R.id.button_ok);
    }

    @Test
    public void aPinSetInSettingsIsAskedForAfterTenMinutesAway() {
        LockSetActivity lockSet = openPinSettings();
        assertTrue(shown(lockSet).contains("Enable PIN"));
        click(lockSet, R.id.button_pin);
        LockActivity lock = next(lockSet);
        // A two-digit PIN is refused with the four-digit message, and the screen stays on the
        // first entry.
        enter(lock, "12");
        assertTrue(dialog().contains(lock.getString(R.string.pin_must_have_4_digits)));
        // A valid first entry switches the screen to the confirm prompt; the matching second entry
        // saves the PIN and closes the screen.
        enter(lock, "1234");
        assertTrue(shown(lock).contains(lock.getString(R.string.confirm_pin)));
        enter(lock, "1234");
        assertTrue(lock.isFinishing());
        assertTrue(shown(openPinSettings()).contains("Disable PIN"));

        // On the profile screen the app is left, and resumed eleven minutes later
        click(menu, R.id.image_avatar);
        // The profile screen is built from the intent the avatar tap started, then paused to stand
        // for the app being left.
        ActivityController<ProfileDetailActivity> profile = Robolectric.buildActivity(ProfileDetailActivity.class,
                shadowOf((Activity) menu).getNextStartedActivity()).setup().pause();
        // Moving the last focus back 11 × 60000 ms, eleven minutes, puts it past the ten-minute
        // limit, so the next resume starts the lock screen.
        G.lastFocusDate = new Date(G.lastFocusDate.getTime() - 11 * 60000);
        LockActivity idleLock = next(profile.resume().get());
        assertTrue(shown(idleLock).contains(idleLock.getString(R.string.enter_pin)));
        enter(idleLock, "4321");
        // A wrong PIN shows the error and leaves the lock open; only the saved PIN then finishes
        // it.
        assertTrue(dialog().contains(idleLock.getString(R.string.wrong_pin)));
        enter(idleLock, "1234");
        assertTrue(idleLock.isFinishing());
    }

    @Test
    public void turningThePinOffNeedsThePin() {
        // Starts with a PIN already set, so pressing the button asks for it instead of setting a
        // new one.
        G.setPin("2468");
        LockSetActivity lockSet = openPinSettings();
        click(lockSet, R.id.button_pin);
        LockActivity lock = next(lockSet);
        enter(lock, "2468");
        // The lock screen's result code is handed to the settings screen by hand; only then does
        // the settings screen clear the PIN.
        shadowOf(lockSet).receiveResult(shadowOf(lockSet).getNextStartedActivityForResult().intent,
                shadowOf(lock).getResultCode(), null);
        assertNull(G.getPin());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }
}
