/*
 * Sends the app's requests to the backend over HTTP, one static method per operation, with the
 * reply delivered later to the handler the caller passes in. Each public method names a path and
 * lists name/value pairs, then hands them to get or post. Those build the URL from API_BASE_URL
 * and turn the pairs into request parameters through params, which also adds the current access
 * token. Every request goes out on one shared static AsyncHttpClient, so the methods return before
 * any reply arrives. The static URLs and the token are read at call time, so they must be set
 * before the first call.
 */
package com.lanvitia.cfl.api;

import com.lanvitia.cfl.api.response.*;
import com.lanvitia.cfl.manager.TokenManager;
import com.lanvitia.cfl.model.*;
import com.lanvitia.cfl.model.exercise.BaseExercise;
import com.lanvitia.cfl.model.tracker.TrackerAnswer;
import com.lanvitia.cfl.model.vital.MeasurementThreshold;
import com.lanvitia.cfl.model.vital.Meter;
import com.lanvitia.cfl.util.JsonUtils;
import com.lanvitia.cfl.util.MyDateUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * The backend calls. Each one is a GET or POST to API_BASE_URL plus a path, with its arguments as
 * request parameters and the access token of TokenManager as "access_token". Objects and lists go
 * as JSON text in one parameter, dates as ISO text. Calls that list, save or delete one kind of
 * record share the paths /record/KIND/, /record/KIND/save/ and /record/KIND/delete/; a user's
 * single records (lifestyle, living will...) use /one/KIND/. "scope" tells records of one kind
 * apart (the measurement or exercise type of thresholds and reminders, for example).
 */
public class API {

    // Set by BuildTarget.updateServerConfig
    public static String API_BASE_URL;
    public static String OAUTH2_AUTHORIZE_URL;
    /**
     * Used whole by login, which posts to it directly rather than through post, so API_BASE_URL is
     * not prepended to it.
     */
    public static String OAUTH2_TOKEN_URL;

    /**
     * One client serves every call from every thread; the anonymous subclass changes only how each
     * request's context is built, and everything else is the library's behaviour.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient() {
        // The library hands every request one shared context, where a request running beside
        // another reads that one's connection (failing with "Connection has been shut down"):
        // each request gets a context of its own over the shared one.
        @Override
        protected RequestHandle sendRequest(DefaultHttpClient httpClient, HttpContext httpContext, HttpUriRequest request,
                String contentType, ResponseHandlerInterface handler, android.content.Context context) {
            // A BasicHttpContext over a parent reads through to the parent's attributes but keeps
            // what the request sets in its own map, so two requests running at once no longer
            // write into one another's state.
            return super.sendRequest(httpClient, new BasicHttpContext(httpContext), request, contentType, handler, context);
        }
    };

    private static void get(String path, ResponseHandlerInterface handler, Object... params) {
        client.get(API_BASE_URL + path, params(params), handler);
    }

    /**
     * A null handler is replaced by a do-nothing TextHttpResponseHandler, so a caller may fire a
     * POST and ignore the reply.
     */
    private static void post(String path, ResponseHandlerInterface handler, Object... params) {
        client.post(API_BASE_URL + path, params(params), handler != null ? handler : new TextHttpResponseHandler() {
            // The caller wants no reply (sendNotification)
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
            }

            // Both callbacks are empty, so when no handler is given, a failed POST is dropped
            // without any report to the caller.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
            }
        });
    }

    /**
     * Pairs of name and value; null values are left out.
     */
    private static RequestParams params(Object... params) {
        // A fresh parameter set is built for every request, so nothing carries over from one call
        // to the next.
        RequestParams result = new RequestParams();
        // The token is read anew on each call, so a token replaced in TokenManager is used by the
        // next request. getToken() is dereferenced directly, so a token object must exist before
        // any call, login included, and login therefore also sends an access_token.
        result.put("access_token", TokenManager.getToken().getAccessToken());
        // The arguments are read two at a time as name then value. An odd count makes params[i +
        // 1] run past the end of the array, and a name that is not a String fails the cast. For
        // example, ("user_id", 5, "scope", null) loops at i = 0 and i = 2, sends user_id=5 and
        // leaves scope out.
        for (int i = 0; i < params.length; i += 2) {
            Object value = params[i + 1];
            // Plain values go through toString, so 5 becomes "5" and true becomes "true". A String
            // is sent as its raw text and is not wrapped in JSON quotes, which is why paths like
            // getMeasurements pass their start and end strings through unchanged.
            if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                result.put((String) params[i], value.toString());
            } else if (value instanceof Date) {
                result.put((String) params[i], MyDateUtils.formatISO((Date) value));
            } else if (value != null) {
                result.put((String) params[i], JsonUtils.writeObjectAsString(value));
            }
        }
        return result;
    }

    /**
     * Builds a small ad-hoc record for calls that send only a few fields. Unlike params, a HashMap
     * keeps null values, and a repeated key keeps its last value. For example, record("id", 4,
     * "name", "Home") gives {id=4, name=Home}, which params then sends as JSON text under one
     * name.
     */
    private static Map<String, Object> record(Object... pairs) {
        Map<String, Object> record = new HashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            record.put((String) pairs[i], pairs[i + 1]);
        }
        return record;
    }

    // Account

    public static void login(String username, String password, APIResponseHandler<TokenResponse> handler) {
        // Goes straight to the client with the password grant: no API_BASE_URL prefix and no
        // null-handler fallback. The credentials travel as ordinary request parameters next to the
        // access_token that params adds.
        client.post(OAUTH2_TOKEN_URL, params("grant_type", "password", "username", username, "password", password), handler);
    }

    public static void resetPassword(String username, String email, APIResponseHandler<APIResponse> handler) {
        // Both username and email are sent; a null one is simply left out by params.
        post("/user/password/reset/", handler, "username", username, "email", email);
    }

    public static void changePassword(String oldPassword, String newPassword, APIResponseHandler<APIResponse> handler) {
        // The old and the new password go together in one request, so the server can check the
        // first before accepting the second.
        post("/user/password/", handler, "old_password", oldPassword, "new_password", newPassword);
    }

    public static void getUserProfile(APIResponseHandler<UserResponse> handler) {
        get("/user/profile/", handler);
    }

    public static void getUserProfile(int userId, APIResponseHandler<UserResponse> handler) {
        get("/user/profile/", handler, "user_id", userId);
    }

    public static void updateProfile(int userId, User user, APIResponseHandler<UserResponse> handler) {
        // The whole User object is serialised into "record", and user_id selects whose profile is
        // written.
        post("/user/profile/save/", handler, "user_id", userId, "record", user);
    }

    public static void uploadPicture(String data, APIResponseHandler<UserResponse> handler) {
        // The picture data is passed as a String and therefore sent as raw text, with no JSON
        // encoding.
        post("/user/picture/", handler, "data", data);
    }

    public static void updateOption(UserOption option, APIResponseHandler<UserOptionResponse> handler) {
        // The option goes as a JSON record, and no user_id is sent with it.
        post("/user/option/", handler, "record", option);
    }

    public static void registerDevice(String deviceToken, APIResponseHandler<APIResponse> handler) {
        // The device token is sent as plain text; the reply carries no record.
        post("/user/device/", handler, "device_token", deviceToken);
    }

    public static void getSystemOption(APIResponseHandler<OptionResponse> handler) {
        get("/system/option/", handler);
    }

    public static void getArticle(String keyword, APIResponseHandler<ArticleResponse> handler) {
        get("/article/", handler, "keyword", keyword);
    }

    public static void getBlueButton(APIResponseHandler<BlueButtonResponse> handler) {
        get("/bluebutton/", handler);
    }

    public static void getUserSummary(int userId, APIResponseHandler<UserSummaryResponse> handler) {
        get("/one/user_summary/", handler, "user_id", userId);
    }

    public static void updateUserSummary(int userId, UserSummary summary, APIResponseHandler<UserSummaryResponse> handler) {
        // Saves the single summary record of the user through the /one/ save path, with the object
        // as JSON in "record".
        post("/one/user_summary/save/", handler, "user_id", userId, "record", summary);
    }

    /**
     * Shares /one/reminder/ with the measurement and exercise reminders; the fixed scope "checkin"
     * selects this user's check-in schedule among them.
     */
    public static void getCheckinSchedule(int userId, APIResponseHandler<UserNotificationResponse> handler) {
        get("/one/reminder/", handler, "user_id", userId, "scope", "checkin");
    }

    public static void updateCheckinSchedule(int userId, UserNotification notification, APIResponseHandler<UserNotificationResponse> handler) {
        // Same path and scope as getCheckinSchedule, with the notification object added as the
        // record to save.
        post("/one/reminder/save/", handler, "user_id", userId, "scope", "checkin", "record", notification);
    }

    public static void sendEmail(List<String> recipients, String subject, String content, APIResponseHandler<APIResponse> handler) {
        // The recipient list becomes one JSON parameter, while subject and content stay plain
        // text.
        post("/email/", handler, "recipients", recipients, "subject", subject, "content", content);
    }

    public static void sendNotification(List<Integer> userIds, String content, APIResponseHandler<APIResponse> handler) {
        // The user id list is sent as JSON text; when handler is null, post's no-op handler takes
        // the reply.
        post("/notification/", handler, "user_ids", userIds, "content", content);
    }

    public static void share(Map<String, Object> params, APIResponseHandler<ShareResponse> handler) {
        // The caller's whole map is serialised as one JSON record, so its keys reach the server
        // unchanged.
        post("/share/", handler, "record", params);
    }

    // Check-in

    public static void checkin(int userId, String message, boolean caree, APIResponseHandler<UserStatusResponse> handler) {
        // Check-in and check-out post to the same path and differ only in "in", which is sent as
        // "true" here and "false" in checkout.
        post("/status/checkin/", handler, "user_id", userId, "message", message, "caree", caree, "in", true);
    }

    public static void checkout(int userId, String message, boolean caree, APIResponseHandler<UserStatusResponse> handler) {
        // Identical to checkin except that "in" is false.
        post("/status/checkin/", handler, "user_id", userId, "message", message, "caree", caree, "in", false);
    }

    public static void getLastUserStatus(APIResponseHandler<UserStatusResponse> handler) {
        get("/status/last/", handler);
    }

    /**
     * Returns the status history as a list from the generic record path, while getLastUserStatus
     * uses /status/last/ and sends no user_id.
     */
    public static void getUserStatus(int userId, APIResponseHandler<UserStatusListResponse> handler) {
        get("/record/user_status/", handler, "user_id", userId);
    }

    // Circles, carees and caregivers

    public static void getCarees(APIResponseHandler<UserListResponse> handler) {
        get("/user/carees/", handler);
    }

    public static void getCaregivers(APIResponseHandler<UserListResponse> handler) {
        get("/user/caregivers/", handler);
    }

    public static void hasCircle(int userId, APIResponseHandler<CircleHasResponse> handler) {
        get("/circle/has/", handler, "user_id", userId);
    }

    public static void listCircle(int userId, APIResponseHandler<CircleListResponse> handler) {
        get("/circle/", handler, "user_id", userId);
    }

    public static void getOwnCircle(int userId, APIResponseHandler<CircleResponse> handler) {
        get("/circle/own/", handler, "user_id", userId);
    }

    public static void getCircleMembers(int userId, APIResponseHandler<UserListResponse> handler) {
        get("/circle/members/", handler, "user_id", userId);
    }

    public static void createCircle(int userId, String name, String description, String role, APIResponseHandler<CircleResponse> handler) {
        // The plain create call; createProxyCircle posts to the same path and only adds "proxy".
        post("/circle/create/", handler, "user_id", userId, "name", name, "description", description, "role", role);
    }

    public static void createProxyCircle(int userId, String name, String description, String role, String firstName, String lastName,
            String email, String gender, String birthday, String timezone, APIResponseHandler<CircleResponse> handler) {
        // The new person's details are packed by record into one "proxy" map. Nulls stay in that
        // map, and birthday is a String, so it is sent as given and not ISO-formatted.
        post("/circle/create/", handler, "user_id", userId, "name", name, "description", description, "role", role, "proxy",
                record("first_name", firstName, "last_name", lastName, "email", email, "gender", gender, "birthday", birthday, "timezone", timezone));
    }

    public static void deleteCircle(int userId, int circleId, APIResponseHandler<APIResponse> handler) {
        // Both ids are sent, so the circle is addressed through its owner.
        post("/circle/delete/", handler, "user_id", userId, "circle_id", circleId);
    }

    public static void quitCircle(int userId, int circleId, APIResponseHandler<APIResponse> handler) {
        // Same parameters as deleteCircle, on the quit path.
        post("/circle/quit/", handler, "user_id", userId, "circle_id", circleId);
    }

    public static void inviteUserToCircle(String firstName, String lastName, String email, int circleId, APIResponseHandler<APIResponse> handler) {
        // Shares /circle/invite/ with inviteUser; this variant names the circle with circle_id.
        post("/circle/invite/", handler, "first_name", firstName, "last_name", lastName, "email", email, "circle_id", circleId);
    }

    public static void inviteUser(String firstName, String lastName, String email, int careeId, APIResponseHandler<APIResponse> handler) {
        // The same path as inviteUserToCircle, but the caree is named with "user_id" and no
        // circle_id is sent.
        post("/circle/invite/", handler, "first_name", firstName, "last_name", lastName, "email", email, "user_id", careeId);
    }

    public static void removeMembers(int userId, List<Integer> memberUserIds, APIResponseHandler<APIResponse> handler) {
        // The member ids go as one JSON list under "ids".
        post("/circle/members/remove/", handler, "user_id", userId, "ids", memberUserIds);
    }

    public static void requestPermission(int careeId, List<String> perms, APIResponseHandler<APIResponse> handler) {
        // The caree id is sent as "user_id", and the permission names as a JSON list.
        post("/permission/request/", handler, "user_id", careeId, "perms", perms);
    }

    public static void getCCCG(APIResponseHandler<CCCGResponse> handler) {
        get("/cccg/", handler);
    }

    // Contacts, helpers, groups and care teams

    public static void getContacts(APIResponseHandler<UserListResponse> handler) {
        get("/record/contact/", handler);
    }

    /**
     * The same path as getContacts(handler), with user_id added to ask for another user's
     * contacts.
     */
    public static void getContacts(int userId, APIResponseHandler<UserListResponse> handler) {
        get("/record/contact/", handler, "user_id", userId);
    }

    public static void getContactUsers(int userId, APIResponseHandler<UserListResponse> handler) {
        get("/user/contact_users/", handler, "user_id", userId);
    }

    public static void saveContact(int userId, User user, APIResponseHandler<UserResponse> handler) {
        post("/record/contact/save/", handler, "user_id", userId, "record", user);
    }

    public static void deleteContacts(List<Integer> ids, APIResponseHandler<APIResponse> handler) {
        // Deletes by a JSON list of ids and sends no user_id.
        post("/record/contact/delete/", handler, "ids", ids);
    }

    public static void uploadContactPicture(int contactId, String data, APIResponseHandler<UserResponse> handler) {
        // The contact is named by "id" and the picture is sent as raw text.
        post("/contact/picture/", handler, "id", contactId, "data", data);
    }

    public static void addFavoriteContacts(List<Integer> ids, APIResponseHandler<APIResponse> handler) {
        // Adding and removing favourites share one path and differ only in "favorite" being true
        // or false.
        post("/contact/favorite/", handler, "ids", ids, "favorite", true);
    }

    public static void deleteFavoriteContacts(List<Integer> ids, APIResponseHandler<APIResponse> handler) {
        // The reverse of addFavoriteContacts: the same ids are sent with favorite=false.
        post("/contact/favorite/", handler, "ids", ids, "favorite", false);
    }

    public static void addEmergencyContacts(int userId, List<Integer> ids, APIResponseHandler<APIResponse> handler) {
        // Emergency flags work the same way as favourites, with user_id added and "emergency" sent
        // as true or false.
        post("/contact/emergency/", handler, "user_id", userId, "ids", ids, "emergency", true);
    }

    public static void removeEmergencyContacts(int userId, List<Integer> ids, APIResponseHandler<APIResponse> handler) {
        // The same request as addEmergencyContacts but with emergency=false.
        post("/contact/emergency/", handler, "user_id", userId, "ids", ids, "emergency", false);
    }

    public static void getPerms(int contactId, APIResponseHandler<PermListResponse> handler) {
        get("/contact/perms/", handler, "id", contactId);
    }

    public static void updatePerms(int contactId, List<UserPerm> perms, APIResponseHandler<PermListResponse> handler) {
        // The whole permission list is sent as one JSON record for the contact.
        post("/contact/perms/", handler, "id", contactId, "record", perms);
    }

    public static void getHelperRole(APIResponseHandler<HelperRoleListResponse> handler) {
        get("/contact/helper_roles/", handler);
    }

    public static void updateHelperRole(int contactId, List<String> roles, APIResponseHandler<HelperRoleListResponse> handler) {
        // The role names go as a JSON list under "record".
        post("/contact/helper_roles/", handler, "id", contactId, "record", roles);
    }

    public static void setContactGroups(int contactId, List<Integer> groupIds, APIResponseHandler<APIResponse> handler) {
        // Four methods share /member/set/. "kind" chooses group or care team, and the single id is
        // sent either as "id" (a contact or helper) or as "group_id" (a group or care team), with
        // the other side as the "ids" list.
        post("/member/set/", handler, "kind", "group", "id", contactId, "ids", groupIds);
    }

    public static void setGroupContacts(int groupId, List<Integer> contactIds, APIResponseHandler<APIResponse> handler) {
        // Here the group is the single id, so it goes as "group_id" and the contacts form the
        // list.
        post("/member/set/", handler, "kind", "group", "group_id", groupId, "ids", contactIds);
    }

    public static void setHelperCareTeams(int helperId, List<Integer> careTeamIds, APIResponseHandler<APIResponse> handler) {
        // The helper is the single id; "kind" is care_team.
        post("/member/set/", handler, "kind", "care_team", "id", helperId, "ids", careTeamIds);
    }

    public static void setCareTeamHelpers(int userId, int careTeamId, List<Integer> helperIds, APIResponseHandler<APIResponse> handler) {
        // The care team goes as "group_id", and user_id is added to say whose team it is.
        post("/member/set/", handler, "kind", "care_team", "user_id", userId, "group_id", careTeamId, "ids", helperIds);
    }

    public static void getHelpers(int userId, APIResponseHandler<UserListResponse> handler) {
        get("/record/helper/", handler, "user_id", userId);
    }

    public static void saveHelper(User user, APIResponseHandler<UserResponse> handler) {
        // The helper record is saved without a user_id.
        post("/record/helper/save/", handler, "record", user);
    }

    public static void deleteHelpers(int userId, List<Integer> ids, APIResponseHandler<APIResponse> handler) {
        post("/record/helper/delete/", handler, "user_id", userId, "ids", ids);
    }

    public static void getGroups(APIResponseHandler<GroupListResponse> handler) {
        get("/record/group/", handler);
    }

    public static void getGroups(int userId, APIResponseHandler<GroupListResponse> handler) {
        get("/record/group/", handler, "user_id", userId);
    }

    public static void createGroup(String name, APIResponseHandler<GroupResponse> handler) {
        // Creating and renaming a group use the same save path; a record without "id" is sent
        // here.
        post("/record/group/save/", handler, "record", record("name", name));
    }

    public static void updateGroup(int groupId, String name, APIResponseHandler<GroupResponse> handler) {
        // Including "id" in the record is the only difference from createGroup.
        post("/record/group/save/", handler, "record", record("id", groupId, "name", name));
    }

    public static void deleteGroups(List<Integer> ids, APIResponseHandler<APIResponse> handler) {
        post("/record/group/delete/", handler, "ids", ids);
    }

    public static void getCareTeams(int userId, APIResponseHandler<CareTeamListResponse> handler) {
        get("/record/care_team/", handler, "user_id", userId);
    }

    public static void createCareTeam(int userId, String name, APIResponseHandler<CareTeamResponse> handler) {
        // Like createGroup but scoped with user_id; updateCareTeam adds "id" to the record.
        post("/record/care_team/save/", handler, "user_id", userId, "record", record("name", name));
    }

    public static void updateCareTeam(int userId, int careTeamId, String name, APIResponseHandler<CareTeamResponse> handler) {
        // The care team is named inside the record by "id".
        post("/record/care_team/save/", handler, "user_id", userId, "record", record("id", careTeamId, "name", name));
    }

    public static void deleteCareTeams(int userId, List<Integer> ids, APIResponseHandler<APIResponse> handler) {
        post("/record/care_team/delete/", handler, "user_id", userId, "ids", ids);
    }

    // Calendar

    public static void getCalendarEvents(APIResponseHandler<EventListResponse> handler) {
        get("/calendar/", handler);
    }

    /**
     * The dates are ISO-formatted by params. A null bound is dropped, so getCalendarEvents(null,
     * null, h) sends the same request as getCalendarEvents(h).
     */
    public static void getCalendarEvents(Date start, Date end, APIResponseHandler<EventListResponse> handler) {
        get("/calendar/", handler, "start", start, "end", end);
    }

    public static void saveCalendarEvent(Event event, APIResponseHandler<APIResponse> handler) {
        // The same save path serves new and existing events; the Event is sent as JSON.
        post("/record/event/save/", handler, "record", event);
    }

    public static void deleteCalendarEvents(List<Integer> ids, APIResponseHandler<APIResponse> handler) {
        post("/record/event/delete/", handler, "ids", ids);
    }

    public static void getCalendarEventTypes(APIResponseHandler<EventTypeListResponse> handler) {
        get("/record/event_type/", handler);
    }

    public static void saveCalendarEventType(EventType type, APIResponseHandler<EventTypeResponse> handler) {
        // Event types have their own record kind, separate from health event types.
        post("/record/event_type/save/", handler, "record", type);
    }

    // Health records

    public static void getHealthEventTypes(APIResponseHandler<EventTypeListResponse> handler) {
        get("/record/health_event_type/", handler);
    }

    public static void saveHealthEventType(EventType type, APIResponseHandler<EventTypeResponse> handler) {
        // The same pattern as saveCalendarEventType, under the health_event_type kind.
        post("/record/health_event_type/save/", handler, "record", type);
    }

    public static void getHealthEvents(int userId, APIResponseHandler<HealthEventListResponse> handler) {
        get("/record/health_event/", handler, "user_id", userId);
    }

    public static void saveHealthEvent(int userId, HealthEvent event, APIResponseHandler<HealthEventResponse> handler) {
        // The user_id plus the JSON record is the pattern shared by the health record saves that
        // follow.
        post("/record/health_event/save/", handler, "user_id", userId, "record", event);
    }

    public static void deleteHealthEvents(int userId, List<Integer> ids, APIResponseHandler<APIResponse> handler) {
        post("/record/health_event/delete/", handler, "user_id", userId, "ids", ids);
    }

    public static void getHealthInsurances(int userId, APIResponseHandler<HealthInsuranceListResponse> handler) {
        get("/record/health_insurance/", handler, "user_id", userId);
    }

    public static void saveHealthInsurance(int userId, HealthInsurance insurance, APIResponseHandler<HealthInsuranceResponse> handler) {
        post("/record/health_insurance/save/", handler, "user_id", userId, "record", insurance);
    }

    public static void deleteHealthInsurances(int userId, List<Integer> ids, APIResponseHandler<APIResponse> handler) {
        post("/record/health_insurance/delete/", handler, "user_id", userId, "ids", ids);
    }

    public static void getDrugSensitivities(int userId, APIResponseHandler<DrugSensitivityListResponse> handler) {
        get("/record/drug_sensitivity/", handler, "user_id", userId);
    }

    public static void saveDrugSensitivity(int userId, DrugSensitivity sensitivity, APIResponseHandler<DrugSensitivityResponse> handler) {
        post("/record/drug_sensitivity/save/", handler, "user_id", userId, "record", sensitivity);
    }

    public static void deleteDrugSensitivities(int userId, List<Integer> ids, APIResponseHandler<APIResponse> handler) {
        post("/record/drug_sensitivity/delete/", handler, "user_id", userId, "ids", ids);
    }

    public static void getPhysicians(int userId, APIResponseHandler<PhysicianListResponse> handler) {
        get("/record/physician/", handler, "user_id", userId);
    }

    public static void savePhysician(int userId, Physician physician, APIResponseHandler<PhysicianResponse> handler) {
        post("/record/physician/save/", handler, "user_id", userId, "record", physician);
    }

    public static void deletePhysicians(int userId, List<Integer> ids, APIResponseHandler<APIResponse> handler) {
        post("/record/physician/delete/", handler, "user_id", userId, "ids", ids);
    }

    public static void getCarePlans(int userId, APIResponseHandler<CarePlanResponse> handler) {
        get("/record/care_plan/", handler, "user_id", userId);
    }

    public static void getLifestyle(int userId, APIResponseHandler<LifestyleResponse> handler) {
        get("/one/lifestyle/", handler, "user_id", userId);
    }

    public static void saveLifestyle(int userId, Lifestyle lifestyle, APIResponseHandler<LifestyleResponse> handler) {
        post("/one/lifestyle/save/", handler, "user_id", userId, "record", lifestyle);
    }

    public static void deleteLifestyle(int userId, APIResponseHandler<APIResponse> handler) {
        // A /one/ record belongs to the user as a single record, so delete sends user_id with no
        // ids.
        post("/one/lifestyle/delete/", handler, "user_id", userId);
    }

    public static void getLivingWill(int userId, APIResponseHandler<LivingWillResponse> handler) {
        get("/one/living_will/", handler, "user_id", userId);
    }

    public static void saveLivingWill(int userId, LivingWill livingWill, APIResponseHandler<LivingWillResponse> handler) {
        post("/one/living_will/save/", handler, "user_id", userId, "record", livingWill);
    }

    public static void deleteLivingWill(int userId, APIResponseHandler<APIResponse> handler) {
        // Deletes the single record of this kind the way deleteLifestyle does.
        post("/one/living_will/delete/", handler, "user_id", userId);
    }

    public static void getPowerOfAttorney(int userId, APIResponseHandler<PowerOfAttorneyResponse> handler) {
        get("/one/power_of_attorney/", handler, "user_id", userId);
    }

    public static void savePowerOfAttorney(int userId, PowerOfAttorney powerOfAttorney, APIResponseHandler<PowerOfAttorneyResponse> handler) {
        post("/one/power_of_attorney/save/", handler, "user_id", userId, "record", powerOfAttorney);
    }

    public static void deletePowerOfAttorney(int userId, APIResponseHandler<APIResponse> handler) {
        // Sends only user_id, as for the other /one/ deletes.
        post("/one/power_of_attorney/delete/", handler, "user_id", userId);
    }

    public static void getHealthCareProxy(int userId, APIResponseHandler<HealthCareProxyResponse> handler) {
        get("/one/health_care_proxy/", handler, "user_id", userId);
    }

    public static void saveHealthCareProxy(int userId, HealthCareProxy proxy, APIResponseHandler<HealthCareProxyResponse> handler) {
        post("/one/health_care_proxy/save/", handler, "user_id", userId, "record", proxy);
    }

    public static void deleteHealthCareProxy(int userId, APIResponseHandler<APIResponse> handler) {
        // Like the other single-record deletes, only user_id identifies the record.
        post("/one/health_care_proxy/delete/", handler, "user_id", userId);
    }

    // Vitals and exercise

    public static void addMeasurement(int userId, String module, Meter meter, APIResponseHandler<MeasurementResponse> handler) {
        // The module is a path segment: for a module m, readings are added at /reading/m/ but
        // listed and deleted at /record/m/. The Meter is sent as the JSON record.
        post("/reading/" + module + "/", handler, "user_id", userId, "record", meter);
    }

    /**
     * The start and end values are Strings, so params sends them unchanged and does not ISO-format
     * them as it does Date values.
     */
    public static void getMeasurements(int userId, String module, String start, String end, APIResponseHandler<MeasurementListResponse> handler) {
        get("/record/" + module + "/", handler, "user_id", userId, "start", start, "end", end);
    }

    public static void deleteMeasurements(int userId, String module, List<Integer> ids, APIResponseHandler<APIResponse> handler) {
        // Uses the /record/MODULE/delete/ path, not /reading/.
        post("/record/" + module + "/delete/", handler, "user_id", userId, "ids", ids);
    }

    public static void getLastReadings(int userId, APIResponseHandler<MeasurementResponse> handler) {
        get("/reading/last/", handler, "user_id", userId);
    }

    /**
     * The type becomes "scope", and the boolean goes out as "true" or "false".
     */
    public static void getMeasurementThresholds(boolean overall, int userId, String type, APIResponseHandler<MeasurementThresholdListResponse> handler) {
        get("/record/threshold/", handler, "user_id", userId, "scope", type, "overall", overall);
    }

    public static void saveMeasurementThreshold(boolean overall, int userId, String type, MeasurementThreshold threshold,
            APIResponseHandler<MeasurementThresholdResponse> handler) {
        // Carries the same scope and overall values as getMeasurementThresholds, plus the
        // threshold record.
        post("/record/threshold/save/", handler, "user_id", userId, "scope", type, "overall", overall, "record", threshold);
    }

    public static void deleteMeasurementThresholds(boolean overall, int userId, List<Integer> ids, APIResponseHandler<APIResponse> handler) {
        // The thresholds are named by the ids list, next to user_id.
        post("/record/threshold/delete/", handler, "user_id", userId, "ids", ids);
    }

    /**
     * Shares /one/reminder/ with the check-in schedule; here the measurement type is the scope.
     */
    public static void getMeasurementReminder(int userId, String type, APIResponseHandler<UserNotificationResponse> handler) {
        get("/one/reminder/", handler, "user_id", userId, "scope", type);
    }

    public static void updateMeasurementReminder(int userId, UserNotification notification, String type,
            APIResponseHandler<UserNotificationResponse> handler) {
        // The same path and scope as getMeasurementReminder, with the notification as the record.
        post("/one/reminder/save/", handler, "user_id", userId, "scope", type, "record", notification);
    }

    public static void addExercise(int userId, String type, BaseExercise exercise, APIResponseHandler<ExerciseUpdateResponse> handler) {
        // Exercises use the same /reading/ and /record/ paths as measurements, with the exercise
        // type as the path segment.
        post("/reading/" + type + "/", handler, "user_id", userId, "record", exercise);
    }

    public static void getExercises(int userId, String type, String start, String end, APIResponseHandler<ExerciseListResponse> handler) {
        get("/record/" + type + "/", handler, "user_id", userId, "start", start, "end", end);
    }

    public static void deleteExercise(int userId, String type, List<Integer> ids, APIResponseHandler<APIResponse> handler) {
        post("/record/" + type + "/delete/", handler, "user_id", userId, "ids", ids);
    }

    /**
     * The since Date is ISO-formatted; a null one is left out of the request.
     */
    public static void getLastExerciseReading(int userId, Date since, APIResponseHandler<ExerciseLastResponse> handler) {
        get("/exercise/last/", handler, "user_id", userId, "since", since);
    }

    /**
     * Sends the same request shape as getMeasurementThresholds; only the type given as scope tells
     * exercise thresholds apart.
     */
    public static void getExerciseThresholds(boolean overall, int userId, String type, APIResponseHandler<MeasurementThresholdListResponse> handler) {
        get("/record/threshold/", handler, "user_id", userId, "scope", type, "overall", overall);
    }

    public static void saveExerciseThreshold(boolean overall, int userId, String type, MeasurementThreshold threshold,
            APIResponseHandler<MeasurementThresholdResponse> handler) {
        // Matches saveMeasurementThreshold except for the scope the caller passes.
        post("/record/threshold/save/", handler, "user_id", userId, "scope", type, "overall", overall, "record", threshold);
    }

    public static void deleteExerciseThresholds(boolean overall, int userId, List<Integer> ids, APIResponseHandler<APIResponse> handler) {
        // Sends the same user_id and ids as deleteMeasurementThresholds.
        post("/record/threshold/delete/", handler, "user_id", userId, "ids", ids);
    }

    public static void getExerciseReminder(int userId, String type, APIResponseHandler<UserNotificationResponse> handler) {
        get("/one/reminder/", handler, "user_id", userId, "scope", type);
    }

    public static void updateExerciseReminder(int userId, UserNotification notification, String type,
            APIResponseHandler<UserNotificationResponse> handler) {
        // Stored under /one/reminder/ with the exercise type as scope.
        post("/one/reminder/save/", handler, "user_id", userId, "scope", type, "record", notification);
    }

    // Medication

    public static void searchMedication(String keyword, int offset, int pageCount, APIResponseHandler<MedicationListResponse> handler) {
        get("/medication/search/", handler, "keyword", keyword, "offset", offset, "count", pageCount);
    }

    public static void getUserMedications(int userId, APIResponseHandler<UserMedicationListResponse> handler) {
        get("/record/user_medication/", handler, "user_id", userId);
    }

    public static void getUserMedicationByName(int userId, APIResponseHandler<UserMedicationListResponse> handler) {
        get("/record/user_medication/", handler, "user_id", userId);
    }

    public static void saveUserMedication(int userId, UserMedication medication, APIResponseHandler<UserMedicationResponse> handler) {
        // New and existing medications go through the same save path as the whole object.
        post("/record/user_medication/save/", handler, "user_id", userId, "record", medication);
    }

    public static void saveMedicationSchedule(int userId, UserMedication medication, APIResponseHandler<UserMedicationResponse> handler) {
        // Posts to the same path as saveUserMedication, so the schedule travels inside the
        // UserMedication record.
        post("/record/user_medication/save/", handler, "user_id", userId, "record", medication);
    }

    public static void deleteUserMedications(int userId, List<Integer> ids, APIResponseHandler<APIResponse> handler) {
        post("/record/user_medication/delete/", handler, "user_id", userId, "ids", ids);
    }

    public static void uploadMedicationPicture(int userMedicationId, String data, APIResponseHandler<UserMedicationResponse> handler) {
        // The medication is named by "id" and the picture data is sent as raw text.
        post("/medication/picture/", handler, "id", userMedicationId, "data", data);
    }

    public static void setUserMedicationNote(int userMedicationId, String note, APIResponseHandler<APIResponse> handler) {
        // Saves a partial record holding only the id and note through the generic save path, with
        // no user_id.
        post("/record/user_medication/save/", handler, "record", record("id", userMedicationId, "note", note));
    }

    /**
     * The time String is sent as given, while day, a Date, is ISO-formatted.
     */
    public static void getUserMedicationByTime(int userId, String time, Date day, APIResponseHandler<UserMedicationListResponse> handler) {
        get("/medication/day/", handler, "user_id", userId, "time", time, "day", day);
    }

    /**
     * The day here is a String, so unlike getUserMedicationByTime it is sent without ISO
     * formatting.
     */
    public static void getCareeMedication(int userId, String date, APIResponseHandler<UserMedicationListResponse> handler) {
        get("/medication/day/", handler, "user_id", userId, "day", date);
    }

    public static void takeMedication(int userMedicationId, int timingId, APIResponseHandler<APIResponse> handler) {
        // Taking and un-taking share /medication/take/ and differ only in "taken".
        post("/medication/take/", handler, "id", userMedicationId, "timing_id", timingId, "taken", true);
    }

    public static void untakeMedication(int userMedicationId, int timingId, APIResponseHandler<APIResponse> handler) {
        // The same request as takeMedication with taken=false.
        post("/medication/take/", handler, "id", userMedicationId, "timing_id", timingId, "taken", false);
    }

    public static void takeMedicationByTime(int userId, String time, Date day, APIResponseHandler<APIResponse> handler) {
        // Marks a dose as taken by user, time and day instead of by medication and timing ids.
        post("/medication/take/", handler, "user_id", userId, "time", time, "day", day, "taken", true);
    }

    /**
     * The medication id travels as "scope", sent as its decimal text.
     */
    public static void getMedicationTakes(int userId, int userMedicationId, String start, String end, APIResponseHandler<MedicationTakeListResponse> handler) {
        get("/record/medication_take/", handler, "user_id", userId, "scope", userMedicationId, "start", start, "end", end);
    }

    /**
     * The dates are ISO-formatted and utc_offset is sent as plain integer text.
     */
    public static void getMedicationAdherence(int userId, int medicationId, Date start, Date end, int utcOffset,
            APIResponseHandler<MedicationAdherenceResponse> handler) {
        get("/medication/adherence/", handler, "user_id", userId, "medication_id", medicationId, "start", start, "end", end, "utc_offset", utcOffset);
    }

    /**
     * One threshold per medication: the medication id is the scope of a /one/ record.
     */
    public static void getUserMedicationThreshold(int userMedicationId, APIResponseHandler<MedicationThresholdResponse> handler) {
        get("/one/medication_threshold/", handler, "scope", userMedicationId);
    }

    public static void saveUserMedicationThreshold(int userMedicationId, MedicationThreshold threshold, APIResponseHandler<MedicationThresholdResponse> handler) {
        // Same scope as getUserMedicationThreshold, with the threshold as the record.
        post("/one/medication_threshold/save/", handler, "scope", userMedicationId, "record", threshold);
    }

    public static void refreshPrescriptions(int userId, APIResponseHandler<APIResponse> handler) {
        // Sends only user_id; the reply carries no record.
        post("/medication/refresh/", handler, "user_id", userId);
    }

    public static void submitRefill(int userId, int rxNumber, APIResponseHandler<APIResponse> handler) {
        // The rx number goes inside a one-field record, so it reaches the server as part of the
        // JSON text.
        post("/record/refill/save/", handler, "user_id", userId, "record", record("rx_number", rxNumber));
    }

    // Surveys and trackers

    public static void getPrograms(APIResponseHandler<SurveyListResponse> handler) {
        get("/record/survey/", handler, "scope", "program");
    }

    /**
     * Programs and journals are one record kind told apart by the scope value.
     */
    public static void getJournals(APIResponseHandler<SurveyListResponse> handler) {
        get("/record/survey/", handler, "scope", "journal");
    }

    public static void getSurvey(int surveyId, APIResponseHandler<SurveyResponse> handler) {
        get("/survey/", handler, "id", surveyId);
    }

    public static void answerSurvey(Answer answer, APIResponseHandler<AnswerResponse> handler) {
        // The answer object is the only parameter besides the token.
        post("/survey/answer/", handler, "record", answer);
    }

    /**
     * only_score is sent as "true" or "false".
     */
    public static void getSurveyReport(int userId, boolean onlyScore, APIResponseHandler<UserSurveyListResponse> handler) {
        get("/survey/report/", handler, "user_id", userId, "only_score", onlyScore);
    }

    /**
     * The survey id is the scope; start and end are Strings and are sent as given.
     */
    public static void getScoreAnswers(int surveyId, String start, String end, APIResponseHandler<AnswerListResponse> handler) {
        get("/record/answer/", handler, "scope", surveyId, "start", start, "end", end);
    }

    public static void getTrackers(int userId, APIResponseHandler<TrackerListResponse> handler) {
        get("/record/tracker/", handler, "user_id", userId);
    }

    /**
     * Shares /tracker/ with getTrackerChartData; this call sends a Date (ISO) and utc_offset
     * rather than a start and end range.
     */
    public static void getTrackerOptions(int userId, int trackerId, Date date, int utcOffset, APIResponseHandler<TrackerResponse> handler) {
        get("/tracker/", handler, "user_id", userId, "tracker_id", trackerId, "date", date, "utc_offset", utcOffset);
    }

    /**
     * The same path as getTrackerOptions, but with String start and end and no date or offset.
     */
    public static void getTrackerChartData(int userId, int trackerId, String from, String to, APIResponseHandler<TrackerChartResponse> handler) {
        get("/tracker/", handler, "user_id", userId, "tracker_id", trackerId, "start", from, "end", to);
    }

    public static void updateTracker(int userId, TrackerAnswer answer, APIResponseHandler<APIResponse> handler) {
        // The tracker answer goes as the JSON record for the given user.
        post("/tracker/answer/", handler, "user_id", userId, "record", answer);
    }

    // Device service

    public static void getValidicApps(String token, APIResponseHandler<ValidicAppResponse> handler) {
        get("/validic/apps/", handler, "token", token);
    }

    public static void provisionUser(String uid, APIResponseHandler<APIResponse> handler) {
        // The uid is sent as plain text; the generic APIResponse holds the reply.
        post("/validic/users/", handler, "uid", uid);
    }

    /**
     * Sends nothing but the access token.
     */
    public static void getValidicUsers(APIResponseHandler<APIResponse> handler) {
        get("/validic/users/", handler);
    }

    /**
     * The id is sent as a String parameter named "id".
     */
    public static void refreshValidicToken(String id, APIResponseHandler<APIResponse> handler) {
        post("/validic/refresh/", handler, "id", id);
    }

    public static void updateUserValidic(String id, String token, APIResponseHandler<UserValidicResponse> handler) {
        // Stores both values on the user record, named validic_id and validic_token.
        post("/user/validic/", handler, "validic_id", id, "validic_token", token);
    }
}
