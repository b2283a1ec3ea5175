/*
 * Feeds hand-written server JSON through JsonUtils.readObject into the response and model classes,
 * then checks the fields that come out. The read helper turns single quotes into double quotes so
 * the JSON can be written inline, and it fails at once if parsing gives null. Dates are tried in
 * several ISO offset forms and in a write-then-read round trip. A token is checked to stay
 * unexpired after it is serialised and read back.
 */
package com.lanvitia.cfl.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanvitia.cfl.api.response.MeasurementResponse;
import com.lanvitia.cfl.api.response.TokenResponse;
import com.lanvitia.cfl.api.response.UserListResponse;
import com.lanvitia.cfl.api.response.UserStatusResponse;
import com.lanvitia.cfl.model.vital.ThresholdResult;
import com.lanvitia.cfl.util.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

/**
 * Server JSON read through JsonUtils into the response classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ModelJsonTest {

    private static <T> T read(String json, Class<T> type) {
        // Every ' becomes ", so no test JSON here can carry an apostrophe inside a value.
        T value = JsonUtils.readObject(json.replace('\'', '"'), type);
        assertNotNull(value);
        return value;
    }

    @Test
    public void usersCarryTheirPartnerRolesAndPermissions() {
        // full_name and unknown_key are sent on purpose. The first must not replace the name built
        // from first_name and last_name ("Ann Lee"), and the second must be skipped rather than
        // break parsing.
        UserListResponse response = read("{'status':'ok','users':["
                + "{'id':7,'user_id':42,'first_name':'Ann','last_name':'Lee','email2':'ann@home.example',"
                + "'checked_in':true,'proxied':true,'helper_role_names':['Driver','Cook'],'partner':{'id':2},"
                + "'permissions':[{'code':'medication','write':false}],'full_name':'read only','unknown_key':1},"
                + "{'id':8,'user_id':43,'first_name':'Bo','contact':true,'priority':2}]}", UserListResponse.class);

        User ann = response.getUsers().get(0);
        assertEquals(7, ann.getId());
        assertEquals(42, ann.getUserId());
        assertEquals("Ann Lee", ann.getFullName());
        assertEquals("ann@home.example", ann.getEmail2());
        assertTrue(ann.isCheckedIn() && ann.isProxied());
        // With ['Driver','Cook'], the primary role is expected to be the first name in the list.
        assertEquals("Driver", ann.getPrimaryHelperRole());
        assertEquals(2, ann.getPartner().getId());
        // The viewer has a different user id, so it passes only through ann's parsed permissions.
        // The read-only medication grant is enough because write is not asked.
        User me = new User();
        me.setUserId(1);
        assertTrue(me.canSee(ann, "medication", false));

        User bo = response.getUsers().get(1);
        assertTrue(bo.isContact());
        assertEquals(2, bo.getPriority());
    }

    @Test
    public void measurementCarriesEachVitalAndTheThresholdsCrossed() {
        MeasurementResponse response = read("{'blood_pressure':{'id':3,'systolic':150,'diastolic':95,'pulse':70,"
                + "'created_date':'2014-03-05T08:00:00.000+0000'},"
                + "'blood_glucose':{'glucose':5.4,'unit':'mmol/L'},"
                + "'bmi':{'weight':180,'foot':5,'inch':11,'body_mass_index':25.1,'unit':'lbs'},"
                + "'respiratory_rate':{'respiratory_rate':16},"
                + "'thresholds':[{'subject':'High blood pressure','content':'Reading at $_DATETIME',"
                + "'users':[{'user_id':5,'email':'carer@home.example'}],'email':true,'sms':false,'notification':true}]}",
                MeasurementResponse.class);

        assertEquals(150, response.getBloodPressure().getSystolic());
        assertEquals(95, response.getBloodPressure().getDiastolic());
        // The expected milliseconds are the created_date instant read as UTC, since the text
        // carries a +0000 offset.
        assertEquals(1394006400000L, response.getBloodPressure().getCreatedDate().getTime());
        assertEquals(5.4f, response.getBloodGlucose().getGlucose(), 0.001f);
        assertEquals("mmol/L", response.getBloodGlucose().getUnit());
        assertEquals(11, response.getBmi().getInch());
        assertEquals(25.1f, response.getBmi().getBodyMassIndex(), 0.001f);
        assertEquals(16, response.getRespiratoryRate().getRespiratoryRate());

        ThresholdResult result = response.getThresholds().get(0);
        // The $_DATETIME placeholder is expected to stay as sent; parsing does not fill it in.
        assertEquals("Reading at $_DATETIME", result.getContent());
        assertEquals("carer@home.example", result.getUsers().get(0).getEmail());
        assertTrue(result.isEmail() && result.isNotification());
        assertFalse(result.isSms());
    }

    @Test
    public void datesReadInTheCommonIsoFormsAndSurviveARoundTrip() {
        // 2014-03-05 09:20:30.123 UTC, written four ways
        long expected = 1394011230123L;
        // All four forms name one instant. For example, 10:20:30+0100 and 04:20:30-05:00 both give
        // 09:20:30 UTC. The third form uses a space instead of T. The fraction digits .1230000 and
        // .123456 must reduce to 123 ms rather than being read as a larger millisecond count.
        String[] texts = { "2014-03-05T10:20:30.123+0100", "2014-03-05T09:20:30.123Z",
                "2014-03-05 04:20:30.1230000-05:00", "2014-03-05T10:20:30.123456+01" };
        for (String text : texts) {
            UserStatusResponse response = read("{'userstatus':{'in':true,'message':'Fine','created_date':'" + text + "'}}",
                    UserStatusResponse.class);
            assertTrue(response.getUserStatus().isIn());
            // The input text is the failure message, so a failing form names itself.
            assertEquals(text, expected, response.getUserStatus().getCreatedDate().getTime());
        }

        Event event = new Event();
        event.setStartDate(new Date(expected));
        // Writing the date back out and reading it again must give the same millisecond value, so
        // the writer's format has to be one the reader accepts.
        String json = JsonUtils.writeObjectAsString(event);
        assertEquals(expected, JsonUtils.readObject(json, Event.class).getStartDate().getTime());
    }

    @Test
    public void aSavedTokenStaysValidAfterItIsReadBack() {
        OAuthToken token = new OAuthToken(read("{'access_token':'abc','token_type':'Bearer','expires_in':3600}",
                TokenResponse.class));
        // The last call time is in seconds since the epoch, the same unit ModelLogicTest uses when
        // it checks expiry against expires_in.
        token.setLastCallTime(System.currentTimeMillis() / 1000);

        // For isExpired to stay false, the copy must keep the access token, expires_in and the
        // last call time.
        OAuthToken saved = JsonUtils.readObject(JsonUtils.writeObjectAsString(token), OAuthToken.class);
        assertEquals("abc", saved.getAccessToken());
        assertFalse(saved.isExpired());
    }
}
