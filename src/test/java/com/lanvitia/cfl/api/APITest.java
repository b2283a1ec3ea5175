/*
 * Calls the API class's static methods through ApiTestSupport.call against a new Backend server
 * for each test, checking replies for login, the signed-in profile, saving and deleting a record,
 * medication adherence counts, and a reply that is not JSON. Calls made after ApiTestSupport.login
 * carry the token it obtained.
 */
package com.lanvitia.cfl.api;

import static com.lanvitia.cfl.api.ApiTestSupport.PASSWORD;
import static com.lanvitia.cfl.api.ApiTestSupport.USER;
import static com.lanvitia.cfl.api.ApiTestSupport.call;
import static com.lanvitia.cfl.api.ApiTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvitia.cfl.api.ApiTestSupport.Reply;
import com.lanvitia.cfl.api.response.APIResponse;
import com.lanvitia.cfl.api.response.ArticleResponse;
import com.lanvitia.cfl.api.response.MedicationAdherenceResponse;
import com.lanvitia.cfl.api.response.PhysicianListResponse;
import com.lanvitia.cfl.api.response.PhysicianResponse;
import com.lanvitia.cfl.api.response.TokenResponse;
import com.lanvitia.cfl.api.response.UserResponse;
import com.lanvitia.cfl.backend.Backend;
import com.lanvitia.cfl.model.Physician;
import com.lanvitia.cfl.util.MyDateUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * API against the backend stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class APITest {

    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = ApiTestSupport.startBackend();
    }

    @After
    public void stop() {
        backend.stop();
    }

    @Test
    public void loginChecksThePasswordAndLaterCallsCarryTheToken() {
        // A wrong password is reported as success == false with the server's error text in the
        // response.
        Reply<TokenResponse> wrong = call(TokenResponse.class, h -> API.login(USER, "wrong", h));
        assertFalse(wrong.success);
        assertEquals("Invalid username or password", wrong.response.getErrorDescription());

        login(USER, PASSWORD);
        Reply<UserResponse> profile = call(UserResponse.class, h -> API.getUserProfile(h));
        assertTrue(profile.success);
        assertEquals("Alice", profile.response.getUser().getFirstName());
    }

    @Test
    public void savesListsAndDeletesARecord() {
        login(USER, PASSWORD);
        Physician physician = new Physician();
        physician.setFirstName("Ivy");
        physician.setLastName("Irwin");
        // The id the server assigns is read from the save reply and used for the delete.
        int id = call(PhysicianResponse.class, h -> API.savePhysician(2, physician, h)).response.getPhysician().getId();
        assertTrue(physicianNames().contains("Ivy Irwin"));

        assertTrue(call(APIResponse.class, h -> API.deletePhysicians(2, Collections.singletonList(id), h)).success);
        assertFalse(physicianNames().contains("Ivy Irwin"));
    }

    @Test
    public void adherenceCountsScheduledAndTakenDoses() {
        login(USER, PASSWORD);
        // Bob's seed medication (user medication 181, medication 191) is due at 08:00 and 20:00
        assertTrue(call(APIResponse.class, h -> API.takeMedication(181, 182, h)).success);
        // The window is the 24 hours ending now, with the device's UTC offset passed alongside.
        Date end = new Date();
        Date start = new Date(end.getTime() - MyDateUtils.MILLSECONDS_IN_DAY);
        MedicationAdherenceResponse adherence = call(MedicationAdherenceResponse.class,
                h -> API.getMedicationAdherence(2, 191, start, end, MyDateUtils.getUTCOffset(), h)).response;
        assertEquals(4, adherence.getScheduled());
        // The single takeMedication call above is the one taken dose counted.
        assertEquals(1, adherence.getTaken());
    }

    @Test
    public void aReplyThatIsNotJsonEndsInSuccessErrorWithNull() throws Exception {
        // Port 0 lets the system choose a free loopback port; every path answers 200 with an HTML
        // body.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", exchange -> {
            byte[] body = "<html><body>Down for maintenance</body></html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        page.start();
        try {
            // Overwrites the static base URL for this test only; the next @Before starts a new
            // server and points the app at it again.
            API.API_BASE_URL = "http://127.0.0.1:" + page.getAddress().getPort() + "/api";
            Reply<ArticleResponse> reply = call(ArticleResponse.class, h -> API.getArticle("Help", h));
            assertFalse(reply.success);
            // Neither failure nor response is set: the call ends as unsuccessful with nothing
            // parsed.
            assertNull(reply.failure);
            assertNull(reply.response);
        } finally {
            // Stopped with no delay in finally so the port is released even when an assertion
            // fails.
            page.stop(0);
        }
    }

    /**
     * Full names of the physicians the server lists, used to check a save and a delete by name.
     */
    private List<String> physicianNames() {
        List<String> names = new ArrayList<String>();
        for (Physician p : call(PhysicianListResponse.class, h -> API.getPhysicians(2, h)).response.getPhysicians()) {
            names.add(p.getFullName());
        }
        return names;
    }
}
