package com.lanvitia.cfl.backend;

// Part of the stand-in for the app's REST backend (see Backend): not the real server.

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lanvitia.cfl.backend.Backend.Fail;
import com.lanvitia.cfl.backend.Backend.Raw;
import com.lanvitia.cfl.backend.Backend.Req;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import static com.lanvitia.cfl.backend.Store.array;
import static com.lanvitia.cfl.backend.Store.obj;

/**
 * The stand-in's routes, below /api. Records that are only listed, saved and deleted share
 * /record/KIND/ (GET: {LIST_KEY: [...]}), /record/KIND/save/ (POST record: {ITEM_KEY: {...}}) and
 * /record/KIND/delete/ (POST ids); a user's single records share /one/KIND/, /one/KIND/save/ and
 * /one/KIND/delete/; readings are added at /reading/KIND/. The other routes are in the table
 * built by the constructor.
 */
class Routes {

    /** Kind: list key, item key, date key (for start/end ranges). */
    private static final Map<String, String[]> KINDS = new HashMap<>();
    /** Single-record kinds: item key. */
    private static final Map<String, String> ONE = new HashMap<>();
    /** Measurement modules (as the app names them) and their keys. */
    private static final Map<String, String> MEASUREMENTS = new LinkedHashMap<>();
    private static final List<String> SETTINGS = List.of("reminder", "user_summary", "medication_threshold");
    private static final List<String> EXERCISES = List.of("balance", "endurance", "flexibility", "strength");
    private static final List<String> PUBLIC = List.of("/oauth2/token/", "/user/password/reset/", "/article/",
            "/oauth2/authorize/", "/register/",
            "/validic/sync/");

    static {
        String[][] kinds = {{"contact", "users", "user"}, {"helper", "users", "user"}, {"group", "groups", "group"},
                {"care_team", "care_teams", "care_team"}, {"event", "events", "event", "start_date"},
                {"event_type", "types", "event_type"}, {"health_event_type", "types", "event_type"},
                {"health_event", "events", "event"}, {"health_insurance", "insurances", "insurance"},
                {"drug_sensitivity", "sensitivities", "sensitivity"}, {"physician", "physicians", "physician"},
                {"care_plan", "care_plans", "care_plan"}, {"user_medication", "user_medications", "user_medication"},
                {"medication_take", "medication_takes", "medication_take", "created_date"},
                {"user_status", "statuses", "userstatus", "created_date"}, {"threshold", "thresholds", "threshold"},
                {"survey", "surveys", "survey"}, {"answer", "answers", "answer", "created_date"},
                {"tracker", "trackers", "tracker"}, {"refill", "refills", "refill"}};
        for (String[] kind : kinds) {
            KINDS.put(kind[0], new String[] {kind[1], kind[2], kind.length > 3 ? kind[3] : null});
        }
        String[][] measurements = {{"bloodpressure", "blood_pressure"}, {"bloodglucose", "blood_glucose"}, {"bmi", "bmi"},
                {"cholesterol", "cholesterol"}, {"peakflow", "peak_flow"}, {"pulseoximeter", "pulse_oximeter"},
                {"temperature", "temperature"}, {"pain", "pain"}, {"respiratoryrate", "respiratory_rate"}};
        for (String[] m : measurements) {
            MEASUREMENTS.put(m[0], m[1]);
            KINDS.put(m[0], new String[] {m[1] + "s", m[1], "created_date"});
        }
        for (String exercise : EXERCISES) {
            KINDS.put(exercise, new String[] {exercise + "s", exercise, "created_date"});
        }
        String[][] ones = {{"lifestyle", "lifestyle"}, {"living_will", "living_will"},
                {"power_of_attorney", "power_of_attorney"}, {"health_care_proxy", "proxy"}, {"user_summary", "user_summary"},
                {"reminder", "user_notification"}, {"medication_threshold", "threshold"}};
        for (String[] one : ones) {
            ONE.put(one[0], one[1]);
        }
    }

    private final Store store;
    /** The stand-in's own address, for the pages that link back to it. */
    String base = "";
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();

    Object dispatch(String path, Map<String, String> params) {
        if (path.startsWith("/upload/")) {
            return file(path.substring("/upload/".length()));
        }
        Req r = new Req(path.startsWith("/api/") ? path.substring(4) : path, params);
        r.account = store.tokenAccount(params.get("access_token"));
        if (r.account == null && !PUBLIC.contains(r.path)) {
            // The app gets this with status 200, as Backend.handle sends every Fail; a server
            // taking OAuth 2 bearer tokens answers an invalid token with 401.
            throw new Fail("invalid_token", "Your session has ended, please sign in again");
        }
        Function<Req, Object> route = routes.get(r.path);
        if (route != null) {
            return route.apply(r);
        }
        String[] parts = r.path.split("/");
        String kind = parts.length > 2 ? parts[2] : "";
        String op = parts.length > 3 ? parts[3] : "";
        if ("record".equals(parts[1]) && KINDS.containsKey(kind)) {
            String[] keys = KINDS.get(kind);
            if ("save".equals(op)) {
                return obj(keys[1], store.out(save(kind, r.owner(), scope(r), (ObjectNode) r.json("record"))));
            } else if ("delete".equals(op)) {
                return obj("message", store.delete(kind, r.owner(), r.ids("ids")) + " deleted");
            }
            List<ObjectNode> records = inRange(store.of(kind, r.owner(), scope(r)), keys[2], r, "start", "end");
            if (MEASUREMENTS.containsKey(kind) || EXERCISES.contains(kind)) {
                // Readings come newest first
                records.sort((a, b) -> Backend.parseDate(b.path("created_date").asText())
                        .compareTo(Backend.parseDate(a.path("created_date").asText())));
            }
            if ("survey".equals(kind)) {
                // Each survey carries the user's latest answer to it (null if not taken yet)
                ArrayNode surveys = store.out(records);
                surveys.forEach(s -> ((ObjectNode) s).set("answer",
                        store.out(Store.latest(store.of("answer", r.owner(), s.get("id").asText()), "created_date"))));
                return obj(keys[0], surveys);
            }
            return obj(keys[0], store.out(records));
        } else if ("one".equals(parts[1]) && ONE.containsKey(kind)) {
            ObjectNode stored = one(kind, r.owner(), scope(r));
            if ("save".equals(op)) {
                ObjectNode record = (ObjectNode) r.json("record");
                record.put("id", stored == null ? 0 : stored.get("id").asInt());
                return obj(ONE.get(kind), store.out(save(kind, r.owner(), scope(r), record)));
            } else if ("delete".equals(op)) {
                store.all(kind).remove(stored);
                return obj("message", stored == null ? "Nothing to delete" : "Deleted");
            }
            // Settings not saved yet read as empty ones
            return obj(ONE.get(kind), stored == null && SETTINGS.contains(kind) ? obj() : store.out(stored));
        } else if ("reading".equals(parts[1]) && KINDS.containsKey(kind) && KINDS.get(kind)[2] != null) {
            return addReading(r, kind);
        }
        return new Raw(404, "text/plain", ("No route " + path).getBytes(StandardCharsets.UTF_8));
    }

    private void on(String path, Function<Req, Object> route) {
        routes.put(path, route);
    }

    Routes(Store store) {
        this.store = store;

        // Account

        on("/oauth2/token/", r -> {
            // grant_type is not read, so every request is taken as a password grant; the
            // refresh_token returned below is never kept, so it can't be exchanged here as OAuth 2
            // allows.
            ObjectNode account = store.accountBy("username", r.str("username"));
            String password = account == null ? "" : account.path("password").asText();
            if (password.isEmpty() || !password.equals(r.str("password"))) {
                // The app gets this with status 200, as Backend.handle sends every Fail; an OAuth
                // 2 token endpoint answers invalid_grant with 400.
                throw new Fail("invalid_grant", "Invalid username or password");
            }
            int userId = account.get("user_id").asInt();
            return obj("access_token", store.issueToken(userId), "token_type", "Bearer", "expires_in", 36000,
                    "refresh_token", UUID.randomUUID().toString().replace("-", ""), "scope", "read write");
        });
        on("/user/password/reset/", r -> {
            ObjectNode account = store.accountBy("username", r.str("username"));
            if (account == null || !account.path("email").asText().equalsIgnoreCase(r.str("email"))) {
                throw new Fail("No account has that username and email");
            }
            store.save("outbox", account.get("user_id").asInt(), null, obj("recipients", List.of(r.str("email")),
                    "subject", "Password reset", "content", "Follow the link in this mail to choose a new password."));
            return obj("message", "A mail to reset the password was sent to " + r.str("email"));
        });
        on("/user/password/", r -> {
            if (!r.account.path("password").asText().equals(r.str("old_password"))) {
                throw new Fail("The old password is not correct");
            }
            r.account.put("password", r.str("new_password"));
            return obj("message", "The password was changed");
        });
        on("/user/profile/", r -> obj("user", store.out(account(r.owner()))));
        on("/user/profile/save/", r -> {
            ObjectNode account = account(r.owner());
            ObjectNode record = (ObjectNode) r.json("record");
            record.remove(List.of("id", "user_id", "username", "password"));
            account.setAll(record);
            return obj("user", store.out(account));
        });
        on("/user/picture/", r -> {
            r.account.put("picture", store.saveFile("user", r.str("data")));
            return obj("user", store.out(r.account));
        });
        on("/user/option/", r -> {
            r.account.set("option", r.json("record"));
            return obj("option", r.account.get("option"));
        });
        on("/user/device/", r -> {
            r.account.put("device_token", r.str("device_token"));
            return obj("message", "The device was registered");
        });
        on("/user/validic/", r -> {
            r.account.set("validic", obj("validic_id", r.str("validic_id"), "validic_token", r.str("validic_token")));
            return obj("validic", r.account.get("validic"));
        });
        on("/system/option/", r -> obj("option", store.settings.get("system_option")));
        on("/article/", r -> {
            for (ObjectNode article : store.all("article")) {
                if (article.path("keyword").asText().equalsIgnoreCase(r.str("keyword"))) {
                    return obj("article", store.out(article));
                }
            }
            throw new Fail("There is no article about " + r.str("keyword"));
        });
        on("/bluebutton/", r -> obj("bluebutton", healthRecord(r.me())));

        // Check-in status

        on("/status/checkin/", r -> {
            ObjectNode status = store.save("user_status", r.owner(), null, obj("in", r.bool("in"), "message", r.str("message"),
                    "created_date", now(), "by_caregiver", r.bool("caree")));
            account(r.owner()).put("checked_in", r.bool("in"));
            return obj("userstatus", store.out(status));
        });
        on("/status/last/", r -> obj("userstatus", store.out(Store.latest(store.of("user_status", r.me(), null), "created_date"))));

        // Care circles: a circle belongs to the person cared for (its owner); its members are
        // that person's caregivers.

        on("/circle/has/", r -> obj("has", !owned(r.owner()).isEmpty()));
        on("/circle/", r -> {
            List<ObjectNode> circles = owned(r.owner());
            circles.addAll(joined(r.owner()));
            return obj("circles", store.out(circles));
        });
        on("/circle/own/", r -> {
            List<ObjectNode> circles = owned(r.owner());
            if (circles.isEmpty()) {
                throw new Fail("There is no care circle yet");
            }
            return obj("circle", store.out(circles.get(0)));
        });
        on("/circle/members/", r -> obj("users", store.out(members(r.owner()))));
        on("/user/caregivers/", r -> obj("users", store.out(members(r.me()))));
        on("/user/carees/", r -> {
            List<ObjectNode> carees = new ArrayList<>();
            for (ObjectNode circle : joined(r.me())) {
                ObjectNode caree = store.out(account(circle.get("owner").asInt()));
                // What the caree lets this caregiver see, from the caree's contact for them
                ArrayNode perms = array(List.of());
                for (ObjectNode contact : store.of("contact", circle.get("owner").asInt(), null)) {
                    if (contact.path("user_id").asInt() == r.me() && contact.has("permissions")) {
                        perms = (ArrayNode) contact.get("permissions");
                    }
                }
                caree.set("permissions", perms);
                carees.add(caree);
            }
            return obj("users", array(carees));
        });
        on("/circle/create/", r -> {
            JsonNode proxy = r.json("proxy");
            int owner = r.owner();
            ObjectNode circle = obj("name", r.str("name"), "description", r.str("description"), "members", List.of());
            if (proxy != null) {
                // A circle for a new person whom the caller manages
                ObjectNode person = ((ObjectNode) proxy).put("id", store.nextId()).put("user_id", store.nextUserId())
                        .put("proxied", true);
                store.all("account").add(person);
                ((ArrayNode) circle.get("members")).add(obj("user_id", owner, "role", r.str("role")));
                owner = person.get("user_id").asInt();
            } else if (!owned(owner).isEmpty()) {
                throw new Fail("There is a care circle already");
            } else {
                circle.put("role", r.str("role"));
            }
            return obj("circle", store.out(store.save("circle", owner, null, circle)));
        });
        on("/circle/delete/", r -> {
            ObjectNode circle = store.find("circle", r.integer("circle_id"), r.owner());
            if (circle == null) {
                throw new Fail("Only the circle's owner can delete it");
            }
            store.all("circle").remove(circle);
            return obj("message", "The circle was deleted");
        });
        on("/circle/quit/", r -> {
            ObjectNode circle = circle(r.integer("circle_id"));
            removeMembers(circle, List.of(r.owner()));
            return obj("message", "You left the circle");
        });
        on("/circle/members/remove/", r -> {
            owned(r.owner()).forEach(circle -> removeMembers(circle, r.ids("ids")));
            return obj("message", "The members were removed");
        });
        on("/circle/invite/", r -> {
            // Invited by user id, someone who has no circle yet (as on the welcome's "for yourself") gets their own
            ObjectNode circle = r.integer("circle_id") > 0 ? circle(r.integer("circle_id"))
                    : owned(r.owner()).stream().findFirst().orElseGet(() -> store.save("circle", r.owner(), null,
                            obj("name", account(r.owner()).get("first_name").asText() + "'s care circle", "description", "",
                                    "members", List.of(), "role", "Caree")));
            ObjectNode invitee = store.accountBy("email", r.str("email"));
            if (invitee != null) {
                int userId = invitee.get("user_id").asInt();
                removeMembers(circle, List.of(userId));
                ((ArrayNode) circle.get("members")).add(obj("user_id", userId, "role", "Caregiver"));
                return obj("message", Store.fullName(invitee) + " joined the circle");
            }
            store.save("invitation", circle.get("owner").asInt(), null, obj("circle_id", circle.get("id"), "type", "email",
                    "first_name", r.str("first_name"), "last_name", r.str("last_name"), "email", r.str("email")));
            return obj("message", "An invitation was sent to " + r.str("email"));
        });
        on("/permission/request/", r -> {
            store.save("permission_request", r.owner(), null, obj("from_user_id", r.me(), "perms", r.json("perms")));
            return obj("message", "The request was sent to " + Store.fullName(account(r.owner())));
        });
        on("/cccg/", r -> {
            List<ObjectNode> circles = owned(r.me());
            circles.addAll(joined(r.me()));
            return obj("circles", store.out(circles), "care_teams", store.out(store.of("care_team", r.me(), null)),
                    "groups", store.out(store.of("group", r.me(), null)), "contacts", store.out(store.of("contact", r.me(), null)));
        });

        // Contacts, helpers, groups and care teams

        on("/user/contact_users/", r -> {
            List<ObjectNode> users = store.of("contact", r.owner(), null);
            users.addAll(members(r.owner()));
            return obj("users", store.out(users));
        });
        on("/contact/picture/", r -> {
            ObjectNode person = person(r.integer("id"));
            person.put("picture", store.saveFile("user", r.str("data")));
            return obj("user", store.out(person));
        });
        on("/contact/favorite/", r -> {
            r.ids("ids").forEach(id -> person(id).put("favorite", r.bool("favorite")));
            return obj("message", "Saved");
        });
        on("/contact/emergency/", r -> {
            for (int id : r.ids("ids")) {
                int next = store.of("contact", r.owner(), null).stream().mapToInt(c -> c.path("priority").asInt()).max().orElse(0) + 1;
                ObjectNode contact = person(id);
                contact.put("priority", !r.bool("emergency") ? 0 : contact.path("priority").asInt() > 0 ? contact.get("priority").asInt() : next);
            }
            return obj("message", "Saved");
        });
        on("/contact/perms/", r -> {
            ObjectNode person = person(r.integer("id"));
            // A circle member comes as their account: what the caller lets them see is kept on the
            // caller's contact for them, where /user/carees/ reads it
            if (store.account(person.path("user_id").asInt()) == person) {
                for (ObjectNode contact : store.of("contact", r.me(), null)) {
                    if (contact.path("user_id").asInt() == person.get("user_id").asInt()) {
                        person = contact;
                    }
                }
            }
            if (r.str("record") != null) {
                person.set("permissions", r.json("record"));
            }
            return obj("permissions", person.has("permissions") ? person.get("permissions") : array(List.of()));
        });
        on("/contact/helper_roles/", r -> {
            if (r.str("record") == null) {
                return obj("helper_roles", store.settings.get("helper_roles"));
            }
            person(r.integer("id")).set("helper_role_names", r.json("record"));
            return obj("helper_roles", r.json("record"));
        });
        on("/member/set/", r -> {
            // Either a group's (or care team's) members, or the groups of one member
            String kind = "care_team".equals(r.str("kind")) ? "care_team" : "group";
            List<Integer> ids = r.ids("ids");
            if (r.integer("group_id") > 0) {
                ObjectNode group = store.find(kind, r.integer("group_id"));
                if (group == null) {
                    throw new Fail("There is no such group");
                }
                group.set("member_ids", Store.JSON.valueToTree(ids));
            } else {
                ObjectNode member = person(r.integer("id"));
                for (ObjectNode group : store.of(kind, member.path("owner").asInt(), null)) {
                    setMember(group, member.get("id").asInt(), ids.contains(group.get("id").asInt()));
                }
            }
            return obj("message", "Saved");
        });

        // Calendar

        on("/calendar/", r -> {
            List<ObjectNode> events = store.of("event", r.me(), null);
            List<ObjectNode> shown = new ArrayList<>(inRange(events, "start_date", r, "start", "end", false));
            // A recurring event that began before the range's end recurs into it
            for (ObjectNode event : inRange(events, "start_date", r, null, "end", false)) {
                if (event.path("recur_flag").asBoolean() && !shown.contains(event)) {
                    shown.add(event);
                }
            }
            return obj("events", store.out(shown), "help_manual", store.settings.get("help_manual"));
        });

        // Readings

        on("/reading/last/", r -> {
            ObjectNode reply = obj("thresholds", List.of());
            MEASUREMENTS.forEach((module, key) -> reply.set(key, store.out(Store.latest(store.of(module, r.owner(), null), "created_date"))));
            return reply;
        });
        on("/record/total/", r -> {
            // The readings of every exercise type; the app sums them by day
            List<ObjectNode> readings = new ArrayList<>();
            EXERCISES.forEach(exercise -> readings.addAll(inRange(store.of(exercise, r.owner(), null), "created_date", r, "start", "end")));
            return obj("totals", store.out(readings));
        });
        on("/exercise/last/", r -> {
            ObjectNode reply = obj();
            for (String exercise : EXERCISES) {
                List<ObjectNode> readings = store.of(exercise, r.owner(), null);
                reply.set(exercise, store.out(Store.latest(readings, "created_date")));
                int time = 0, repetition = 0;
                for (ObjectNode reading : inRange(readings, "created_date", r, "since", null)) {
                    time += reading.path("time").asInt();
                    repetition += reading.path("repetition").asInt();
                }
                reply.set(exercise + "_total", obj("time", time, "repetition", repetition));
            }
            return reply;
        });

        // Medication

        on("/medication/search/", r -> {
            String keyword = r.str("keyword") == null ? "" : r.str("keyword").toLowerCase(Locale.ROOT);
            List<ObjectNode> found = store.all("medication").stream().filter(m -> (m.path("proprietary_name").asText() + " "
                    + m.path("non_proprietary_name").asText()).toLowerCase(Locale.ROOT).contains(keyword)).collect(Collectors.toList());
            int from = Math.min(r.integer("offset"), found.size());
            return obj("medications", store.out(found.subList(from, Math.min(found.size(), from + r.integer("count")))),
                    "total_count", found.size());
        });
        on("/medication/day/", r -> {
            OffsetDateTime start = r.date("day") != null ? r.date("day") : OffsetDateTime.now().truncatedTo(ChronoUnit.DAYS);
            String time = r.str("time");
            List<ObjectNode> meds = new ArrayList<>();
            for (ObjectNode med : store.of("user_medication", r.owner(), null)) {
                List<ObjectNode> takes = takes(med, start, start.plusDays(1));
                ObjectNode copy = store.out(med).put("take_count", takes.size());
                ArrayNode timings = array(List.of());
                for (ObjectNode timing : due(med, start.toLocalDate())) {
                    if (time == null || time.equals(slot(timing))) {
                        timings.add(timing.deepCopy().put("taken", takes.stream()
                                .anyMatch(t -> t.path("timing_id").asInt() == timing.get("id").asInt())));
                    }
                }
                if (time == null) {
                    meds.add(copy.set("timings", timings));
                } else if ("asneed".equals(time) ? med.path("take_as_need").asBoolean() : timings.size() > 0) {
                    meds.add("asneed".equals(time) ? copy : copy.set("timing", timings.get(0)));
                }
            }
            return obj("user_medications", array(meds));
        });
        on("/medication/take/", r -> {
            if (r.integer("id") == 0) {
                // Every dose due at one time of the day that is not taken yet
                OffsetDateTime start = r.date("day");
                int count = 0;
                for (ObjectNode med : store.of("user_medication", r.owner(), null)) {
                    List<ObjectNode> takes = takes(med, start, start.plusDays(1));
                    for (ObjectNode timing : due(med, start.toLocalDate())) {
                        boolean anyTime = !List.of("morning", "noon", "evening", "bedtime").contains(r.str("time"));
                        if ((anyTime || r.str("time").equals(slot(timing)))
                                && takes.stream().noneMatch(t -> t.path("timing_id").asInt() == timing.get("id").asInt())) {
                            take(med, timing.get("id").asInt());
                            count++;
                        }
                    }
                }
                return obj("message", count + " doses taken");
            }
            ObjectNode med = store.find("user_medication", r.integer("id"));
            if (med == null) {
                throw new Fail("There is no such medication");
            }
            if (r.bool("taken")) {
                take(med, r.integer("timing_id"));
                return obj("message", "Taken");
            }
            ObjectNode last = Store.latest(takes(med, null, null).stream()
                    .filter(t -> t.path("timing_id").asInt() == r.integer("timing_id")).collect(Collectors.toList()), "created_date");
            store.all("medication_take").remove(last);
            return obj("message", last == null ? "This dose was not taken" : "Not taken");
        });
        on("/medication/adherence/", r -> {
            ZoneOffset zone = ZoneOffset.ofTotalSeconds(r.integer("utc_offset"));
            LocalDate first = r.date("start").atZoneSameInstant(zone).toLocalDate();
            LocalDate last = r.date("end").atZoneSameInstant(zone).toLocalDate();
            int scheduled = 0, taken = 0;
            for (ObjectNode med : store.of("user_medication", r.owner(), null)) {
                if (med.path("medication").path("id").asInt() != r.integer("medication_id")) {
                    continue;
                }
                // An as-needed medication has no schedule: -1 says so, and every dose counts
                boolean asNeeded = med.path("take_as_need").asBoolean();
                for (LocalDate day = first; !day.isAfter(last); day = day.plusDays(1)) {
                    scheduled = asNeeded ? -1 : scheduled + due(med, day).size();
                }
                taken += takes(med, first.atStartOfDay().atOffset(zone), last.plusDays(1).atStartOfDay().atOffset(zone)).stream()
                        .filter(t -> asNeeded || t.path("timing_id").asInt() != 0).count();
            }
            return obj("scheduled", scheduled, "taken", taken);
        });
        on("/medication/picture/", r -> {
            ObjectNode med = store.find("user_medication", r.integer("id"));
            med.put("picture", store.saveFile("medication", r.str("data")));
            return obj("user_medication", store.out(med));
        });
        on("/medication/refresh/", r -> obj("message",
                store.of("user_medication", r.owner(), null).size() + " prescriptions are up to date"));

        // Surveys and trackers

        on("/survey/", r -> obj("survey", store.out(survey(r.integer("id")))));
        on("/survey/answer/", r -> {
            ObjectNode answer = (ObjectNode) r.json("record");
            ObjectNode survey = survey(answer.path("survey_id").asInt());
            int sum = 0;
            for (JsonNode option : answer.path("options")) {
                sum += option.path("score").asInt();
            }
            int count = survey.path("score_question_count").asInt();
            int score = survey.path("use_mean_score").asBoolean() && count > 0 ? (int) Math.floor(sum * 1.0 / count + 0.5) : sum;
            answer.put("score", sum);
            if (answer.path("created_date").isNull() || answer.path("created_date").isMissingNode()) {
                answer.put("created_date", now());
            }
            int owner = answer.path("user_id").asInt() > 0 ? answer.get("user_id").asInt() : r.me();
            store.save("answer", owner, String.valueOf(survey.get("id").asInt()), answer);
            JsonNode range = null;
            for (JsonNode candidate : survey.path("score_ranges")) {
                if (candidate.path("min").asInt() <= score && score <= candidate.path("max").asInt()) {
                    range = candidate;
                }
            }
            return obj("score", score, "score_range", range);
        });
        on("/survey/report/", r -> {
            Map<String, List<ObjectNode>> bySurvey = store.of("answer", r.owner(), null).stream()
                    .collect(Collectors.groupingBy(a -> a.path("scope").asText(), LinkedHashMap::new, Collectors.toList()));
            List<ObjectNode> reports = new ArrayList<>();
            bySurvey.forEach((id, answers) -> {
                ObjectNode survey = store.find("survey", Integer.parseInt(id));
                if (survey != null && (!r.bool("only_score") || survey.path("score").asBoolean())) {
                    reports.add(obj("id", survey.get("id"), "survey", store.out(survey), "answer_count", answers.size(),
                            "last_taken", Store.latest(answers, "created_date").get("created_date")));
                }
            });
            return obj("user_surveys", array(reports));
        });
        on("/tracker/", r -> {
            ObjectNode tracker = store.find("tracker", r.integer("tracker_id"));
            if (tracker == null) {
                throw new Fail("There is no such tracker");
            }
            List<ObjectNode> answers = store.of("tracker_answer", r.owner(), String.valueOf(r.integer("tracker_id")));
            ObjectNode reply = obj("tracker_options", tracker.has("tracker_options") ? tracker.get("tracker_options") : List.of());
            if (r.str("date") != null) {
                return reply.set("answer", store.out(answers.stream().filter(a -> r.date("date").toLocalDate()
                        .equals(Backend.day(a.path("date").asText(null)))).findFirst().orElse(null)));
            }
            // The app sends a range as the starts of its first and last days: both are whole days
            OffsetDateTime from = r.date("start").truncatedTo(ChronoUnit.DAYS), to = r.date("end").truncatedTo(ChronoUnit.DAYS).plusDays(1);
            return reply.set("answers", store.out(answers.stream().filter(a -> {
                OffsetDateTime date = Backend.parseDate(a.path("date").asText(null));
                return date != null && !date.isBefore(from) && date.isBefore(to);
            }).collect(Collectors.toList())));
        });
        on("/tracker/answer/", r -> {
            ObjectNode answer = (ObjectNode) r.json("record");
            String trackerId = String.valueOf(answer.path("tracker_id").asInt());
            LocalDate day = Backend.day(answer.path("date").asText(null));
            // One answer a day: a second one replaces the first
            for (ObjectNode stored : store.of("tracker_answer", r.owner(), trackerId)) {
                if (day != null && day.equals(Backend.day(stored.path("date").asText(null)))) {
                    answer.put("id", stored.get("id").asInt());
                }
            }
            return obj("answer", store.out(save("tracker_answer", r.owner(), trackerId, answer)));
        });

        // Mail, notifications, sharing and the device service

        on("/email/", r -> {
            store.save("outbox", r.me(), null, obj("recipients", r.json("recipients"), "subject", r.str("subject"),
                    "content", r.str("content")));
            return obj("message", "The mail was sent to " + r.json("recipients").size() + " recipients");
        });
        on("/notification/", r -> {
            List<Integer> ids = r.ids("user_ids");
            ids.forEach(id -> store.save("notification", id, null, obj("from_user_id", r.me(), "content", r.str("content"))));
            return obj("message", "Notified " + ids.size() + " users");
        });
        on("/share/", r -> {
            ObjectNode share = (ObjectNode) r.json("record");
            store.save("share", share.path("user_id").asInt() > 0 ? share.get("user_id").asInt() : r.me(), null, share);
            return obj("message", "Shared");
        });
        on("/validic/users/", r -> {
            if (r.str("uid") == null) {
                return obj("users", store.out(store.all("validic_user")));
            }
            if (store.all("validic_user").stream().anyMatch(u -> u.path("uid").asText().equals(r.str("uid")))) {
                return new Raw(409, "application/json", "{\"message\":\"Conflict\"}".getBytes(StandardCharsets.UTF_8));
            }
            ObjectNode user = store.save("validic_user", r.me(), null, obj("uid", r.str("uid"), "_id", UUID.randomUUID().toString(),
                    "access_token", UUID.randomUUID().toString()));
            return obj("message", "Ok", "user", obj("_id", user.get("_id"), "access_token", user.get("access_token")));
        });
        on("/validic/refresh/", r -> {
            ObjectNode user = store.all("validic_user").stream().filter(u -> u.path("_id").asText().equals(r.str("id")))
                    .findFirst().orElseThrow(() -> new Fail("There is no such device-service user"));
            user.put("authentication_token", UUID.randomUUID().toString());
            return obj("message", "Ok", "user", obj("_id", user.get("_id"), "authentication_token", user.get("authentication_token")));
        });
        on("/validic/apps/", r -> {
            // Each app as the device service shows it to the user of the token; its pages (below)
            // connect it to that user and disconnect it
            ObjectNode user = validicUser(r.str("token"));
            List<ObjectNode> apps = new ArrayList<>();
            for (ObjectNode stored : store.all("validic_app")) {
                ObjectNode app = store.out(stored);
                int id = app.get("id").asInt();
                boolean synced = false;
                for (JsonNode connected : user == null ? array(List.of()) : user.path("apps")) {
                    synced |= connected.asInt() == id;
                }
                String page = base + "/api/validic/sync/?app=" + id + "&user_token=&connect=";
                apps.add(app.put("synced", synced).put("sync_url", page + "true").put("unsync_url", page + "false"));
            }
            return obj("apps", array(apps));
        });
        on("/validic/sync/", r -> {
            ObjectNode user = validicUser(r.str("user_token"));
            if (user == null) {
                throw new Fail("There is no such device-service user");
            }
            ArrayNode apps = user.withArray("apps");
            for (int i = apps.size() - 1; i >= 0; i--) {
                if (apps.get(i).asInt() == r.integer("app")) {
                    apps.remove(i);
                }
            }
            if (r.bool("connect")) {
                apps.add(r.integer("app"));
            }
            String next = base + "/api/validic/apps.json?user_token=" + r.str("user_token");
            return page("Done", "<meta http-equiv=\"refresh\" content=\"0;url=" + next + "\">");
        });

        // Pages shown in a WebView

        // Sign-in page standing in for the OAuth providers: the form signs in with a username and
        // password and sends the browser back to redirect_uri with the token reply in the fragment.
        on("/oauth2/authorize/", r -> {
            String back = r.str("redirect_uri");
            if (r.str("username") == null) {
                return page("Sign in with " + r.str("provider"), "<form method=\"post\" action=\"/oauth2/authorize/\">"
                        + hidden("provider", r.str("provider")) + hidden("redirect_uri", back) + field("username", "text")
                        + field("password", "password") + "<input type=\"submit\" value=\"Sign in\"></form>");
            }
            ObjectNode account = store.accountBy("username", r.str("username"));
            if (account == null || !account.path("password").asText().equals(r.str("password"))) {
                return redirect(back + "#error=access_denied&error_description=Invalid+username+or+password");
            }
            // A state parameter is not carried back in the fragment, as OAuth 2 requires when the
            // client sends one; client_id and response_type are not read.
            return redirect(back + "#access_token=" + store.issueToken(account.get("user_id").asInt())
                    + "&token_type=Bearer&expires_in=36000&scope=read+write&refresh_token=" + UUID.randomUUID().toString().replace("-", ""));
        });
        on("/register/", r -> {
            String form = "<form method=\"post\" action=\"/register/\">" + field("username", "text") + field("password", "password")
                    + field("email", "email") + field("first_name", "text") + field("last_name", "text")
                    + "<input type=\"submit\" value=\"Sign up\"></form>";
            if (r.str("username") == null) {
                return page("Sign up", form);
            }
            if (r.str("username").isEmpty() || r.str("password") == null || r.str("password").isEmpty()) {
                return page("Sign up", "<p>Please choose a username and a password.</p>" + form);
            }
            if (store.accountBy("username", r.str("username")) != null) {
                return page("Sign up", "<p>That username is taken.</p>" + form);
            }
            ObjectNode account = obj("id", store.nextId(), "user_id", store.nextUserId(), "option", obj("messaging", 2));
            for (String key : List.of("username", "password", "email", "first_name", "last_name")) {
                account.put(key, r.str(key));
            }
            store.all("account").add(account);
            return page("Welcome", "<p>Your account is ready, " + html(Store.fullName(account))
                    + ". Sign in in the app with the username " + html(r.str("username")) + ".</p>");
        });
        on("/user/medical_condition/", r -> {
            // The user's own account, or a contact (with an account of their own or not), by id
            ObjectNode account = person(r.integer("id"));
            if (r.str("condition") != null && !r.str("condition").trim().isEmpty()) {
                (account.has("medical_conditions") ? (ArrayNode) account.get("medical_conditions")
                        : account.putArray("medical_conditions")).add(r.str("condition").trim());
            }
            StringBuilder list = new StringBuilder();
            account.path("medical_conditions").forEach(c -> list.append("<li>").append(html(c.asText())).append("</li>"));
            return page("Medical conditions of " + Store.fullName(account), "<ul>" + list + "</ul><form method=\"post\">"
                    + hidden("id", String.valueOf(r.integer("id"))) + hidden("access_token", r.str("access_token"))
                    + field("condition", "text") + "<input type=\"submit\" value=\"Add\"></form>");
        });

        on("/healthrecord/", r -> page("Health record", "<pre>" + html(healthRecord(r.owner())) + "</pre>"));
        on("/user/status/chart/", r -> {
            StringBuilder rows = new StringBuilder();
            // The chart's end date is a day picked on the phone: the whole of that day counts
            OffsetDateTime start = r.date("start_date"), end = r.date("end_date");
            for (ObjectNode status : store.of("user_status", r.owner(), null)) {
                OffsetDateTime date = Backend.parseDate(status.path("created_date").asText(null));
                if (date == null || (start != null && date.isBefore(start)) || (end != null && !date.isBefore(end.plusDays(1)))) {
                    continue;
                }
                rows.append(row(status.path("created_date").asText(), status.path("in").asBoolean() ? "Checked in" : "Checked out",
                        status.path("message").asText("")));
            }
            return page("Check-in history", table(rows, "Date", "Status", "Message"));
        });
        on("/survey/reading/", r -> {
            StringBuilder rows = new StringBuilder();
            for (ObjectNode answer : surveyAnswers(r)) {
                List<String> values = new ArrayList<>();
                answer.path("options").forEach(o -> values.add(o.path("value").asText()));
                rows.append(row(answer.path("created_date").asText(), String.join(", ", values)));
            }
            return page(survey(r.integer("sid")).path("title").asText("Survey"), table(rows, "Date", "Answers"));
        });
        on("/survey/chart/", r -> {
            StringBuilder rows = new StringBuilder();
            for (ObjectNode answer : surveyAnswers(r)) {
                rows.append(row(answer.path("created_date").asText(), answer.path("score").asText()));
            }
            return page(survey(r.integer("sid")).path("title").asText("Survey"), table(rows, "Date", "Score"));
        });
        on("/medication/chart/", r -> {
            StringBuilder rows = new StringBuilder();
            OffsetDateTime start = r.date("start_date"), end = r.date("end_date");
            for (ObjectNode med : store.of("user_medication", r.owner(), null)) {
                if (med.path("medication").path("id").asInt() != r.integer("mid") || start == null || end == null) {
                    continue;
                }
                for (OffsetDateTime day = start; !day.isAfter(end); day = day.plusDays(1)) {
                    rows.append(row(day.toLocalDate().toString(), String.valueOf(due(med, day.toLocalDate()).size()),
                            String.valueOf(takes(med, day, day.plusDays(1)).size())));
                }
            }
            return page("Medication taken", table(rows, "Day", "Scheduled", "Taken"));
        });
        on("/medication/video/", r -> {
            // The drug's page, from the catalogue entry with that NDC
            for (ObjectNode med : store.all("medication")) {
                if (med.path("ndc").asText().equals(r.str("ndc"))) {
                    return page(med.path("proprietary_name").asText() + " video", "<p>How to take " + html(med.path("proprietary_name").asText())
                            + " (" + html(med.path("non_proprietary_name").asText()) + "), " + html(med.path("numerator_strength").asText()) + " "
                            + html(med.path("ingred_unit").asText()) + " " + html(med.path("dosage_form").asText().toLowerCase(Locale.ROOT)) + "</p>");
                }
            }
            return new Raw(404, "text/plain", ("No video for NDC " + r.str("ndc")).getBytes(StandardCharsets.UTF_8));
        });
    }

    // Records

    /** Saves an app record; base64 data in a KEY_data key is kept as a file named in KEY. */
    private ObjectNode save(String kind, int owner, String scope, ObjectNode record) {
        List<String> keys = new ArrayList<>();
        record.fieldNames().forEachRemaining(keys::add);
        for (String key : keys) {
            if (key.endsWith("_data") && record.path(key).isTextual() && !record.get(key).asText().isEmpty()) {
                record.put(key.substring(0, key.length() - 5), store.saveFile(kind, record.get(key).asText()));
                record.remove(key);
            }
        }
        if (!Store.PEOPLE.contains(kind)) {
            return store.save(kind, owner, scope, record);
        }
        List<Integer> groups = ids(record.remove("groups")), careTeams = ids(record.remove("care_teams"));
        // A contact or helper without an account of their own is one the user keeps (User.contact)
        record.put("contact", record.path("user_id").asInt() == 0);
        // A helper edited on the contact screens stays a helper
        for (String people : List.of("contact", "helper")) {
            kind = store.find(people, record.path("id").asInt()) != null ? people : kind;
        }
        ObjectNode stored = store.save(kind, owner, scope, record);
        // A person saved with groups or care teams joins them
        for (ObjectNode group : store.of("group", owner, null)) {
            if (groups.contains(group.get("id").asInt())) {
                setMember(group, stored.get("id").asInt(), true);
            }
        }
        for (ObjectNode team : store.of("care_team", owner, null)) {
            if (careTeams.contains(team.get("id").asInt())) {
                setMember(team, stored.get("id").asInt(), true);
            }
        }
        return stored;
    }

    private static List<Integer> ids(JsonNode records) {
        List<Integer> ids = new ArrayList<>();
        if (records != null) {
            records.forEach(r -> ids.add(r.path("id").asInt()));
        }
        return ids;
    }

    private ObjectNode one(String kind, int owner, String scope) {
        List<ObjectNode> records = store.of(kind, owner, scope);
        return records.isEmpty() ? null : records.get(0);
    }

    /** Thresholds and reminders are asked for by title ("Blood Pressure"), readings by module. */
    private static String scope(Req r) {
        String scope = r.str("scope");
        if (scope == null) {
            return null;
        }
        scope = scope.replace(" ", "").toLowerCase(Locale.ROOT);
        scope = scope.contains("bmi") ? "bmi" : scope;
        return r.bool("overall") ? "overall:" + scope : scope;
    }

    private static List<ObjectNode> inRange(List<ObjectNode> records, String dateKey, Req r, String startName, String endName) {
        return inRange(records, dateKey, r, startName, endName, true);
    }

    /** With wholeEndDay, an end given as a date or as a day's midnight takes in that whole day, as the charts send it. */
    private static List<ObjectNode> inRange(List<ObjectNode> records, String dateKey, Req r, String startName, String endName,
            boolean wholeEndDay) {
        OffsetDateTime start = r.date(startName), end = endName == null ? null : r.date(endName);
        if (end != null && wholeEndDay && (r.str(endName).trim().length() == 10 || end.toLocalTime().equals(LocalTime.MIDNIGHT))) {
            end = end.plusDays(1);
        }
        if (start == null && end == null) {
            return records;
        }
        List<ObjectNode> result = new ArrayList<>();
        for (ObjectNode record : records) {
            OffsetDateTime date = Backend.parseDate(record.path(dateKey).asText(null));
            if (date != null && (start == null || !date.isBefore(start)) && (end == null || !date.isAfter(end))) {
                result.add(record);
            }
        }
        return result;
    }

    private static String now() {
        return Backend.formatDate(OffsetDateTime.now());
    }

    private ObjectNode account(int userId) {
        ObjectNode account = store.account(userId);
        if (account == null) {
            throw new Fail("There is no such user");
        }
        return account;
    }

    private ObjectNode person(int id) {
        ObjectNode person = store.person(id);
        if (person == null) {
            throw new Fail("There is no such contact");
        }
        return person;
    }

    private static void setMember(ObjectNode group, int id, boolean member) {
        ArrayNode ids = group.has("member_ids") ? (ArrayNode) group.get("member_ids") : group.putArray("member_ids");
        for (int i = ids.size() - 1; i >= 0; i--) {
            if (ids.get(i).asInt() == id) {
                ids.remove(i);
            }
        }
        if (member) {
            ids.add(id);
        }
    }

    // Circles

    private ObjectNode circle(int id) {
        ObjectNode circle = store.find("circle", id);
        if (circle == null) {
            throw new Fail("There is no such circle");
        }
        return circle;
    }

    private List<ObjectNode> owned(int userId) {
        return store.all("circle").stream().filter(c -> c.path("owner").asInt() == userId).collect(Collectors.toList());
    }

    private List<ObjectNode> joined(int userId) {
        return store.all("circle").stream().filter(c -> memberIds(c).contains(userId)).collect(Collectors.toList());
    }

    private static List<Integer> memberIds(ObjectNode circle) {
        List<Integer> ids = new ArrayList<>();
        circle.path("members").forEach(m -> ids.add(m.path("user_id").asInt()));
        return ids;
    }

    /** The accounts in the circles that the user owns. */
    private List<ObjectNode> members(int userId) {
        List<ObjectNode> members = new ArrayList<>();
        for (ObjectNode circle : owned(userId)) {
            for (int id : memberIds(circle)) {
                ObjectNode account = store.account(id);
                if (account != null && !members.contains(account)) {
                    members.add(account);
                }
            }
        }
        return members;
    }

    private static void removeMembers(ObjectNode circle, List<Integer> userIds) {
        ArrayNode members = (ArrayNode) circle.get("members");
        for (int i = members.size() - 1; i >= 0; i--) {
            if (userIds.contains(members.get(i).path("user_id").asInt())) {
                members.remove(i);
            }
        }
    }

    // Medication schedules: a schedule has an interval ("Every Day", "Every Week", "Every 2 Weeks",
    // "Every Month", "Every Year", "As Needed"), optional start and end dates and timings of a
    // time ("HH:mm") and a date (empty every day, a weekday such as "Monday" or "Second Monday",
    // or a date for monthly and yearly doses).

    private List<ObjectNode> due(ObjectNode med, LocalDate day) {
        JsonNode schedule = med.path("schedule");
        List<ObjectNode> due = new ArrayList<>();
        LocalDate start = Backend.day(schedule.path("start_date").asText(null));
        LocalDate end = Backend.day(schedule.path("end_date").asText(null));
        if (med.path("take_as_need").asBoolean() || (start != null && day.isBefore(start)) || (end != null && day.isAfter(end))) {
            return due;
        }
        String interval = schedule.path("interval").asText("");
        String weekday = day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        JsonNode timings = schedule.path("timings").size() > 0 ? schedule.get("timings") : med.path("timings");
        for (JsonNode timing : timings) {
            String date = timing.path("date").asText("");
            LocalDate on = Backend.day(date);
            boolean isDue;
            switch (interval) {
                case "Every Day":
                    isDue = true;
                    break;
                case "Every Week":
                    isDue = date.equalsIgnoreCase(weekday);
                    break;
                case "Every 2 Weeks":
                    long week = ChronoUnit.WEEKS.between(start != null ? start : LocalDate.of(2000, 1, 3), day) % 2;
                    isDue = date.equalsIgnoreCase((week == 0 ? "First " : "Second ") + weekday);
                    break;
                case "Every Month":
                    isDue = on != null ? on.getDayOfMonth() == day.getDayOfMonth() : date.equals(String.valueOf(day.getDayOfMonth()));
                    break;
                case "Every Year":
                    isDue = on != null && on.getDayOfMonth() == day.getDayOfMonth() && on.getMonth() == day.getMonth();
                    break;
                default:
                    isDue = false;
            }
            if (isDue) {
                due.add((ObjectNode) timing);
            }
        }
        return due;
    }

    /** The time of day a timing falls in, as the app names it: hours 0-9, 10-14, 15-19, 20-23. */
    private static String slot(JsonNode timing) {
        int hour = Integer.parseInt(timing.path("time").asText("0:0").split(":")[0]);
        return hour < 10 ? "morning" : hour < 15 ? "noon" : hour < 20 ? "evening" : "bedtime";
    }

    private List<ObjectNode> takes(ObjectNode med, OffsetDateTime from, OffsetDateTime to) {
        List<ObjectNode> takes = new ArrayList<>();
        for (ObjectNode take : store.of("medication_take", med.get("owner").asInt(), String.valueOf(med.get("id").asInt()))) {
            OffsetDateTime date = Backend.parseDate(take.path("created_date").asText(null));
            if (from == null || (!date.isBefore(from) && date.isBefore(to))) {
                takes.add(take);
            }
        }
        return takes;
    }

    private void take(ObjectNode med, int timingId) {
        JsonNode timing = null;
        for (JsonNode t : med.findValues("timings").stream().flatMap(ts -> Store.list(ts).stream()).collect(Collectors.toList())) {
            if (t.path("id").asInt() == timingId && timingId != 0) {
                timing = t;
            }
        }
        String now = now();
        store.save("medication_take", med.get("owner").asInt(), String.valueOf(med.get("id").asInt()), obj("user_medication",
                store.out(med), "timing", timing, "timing_id", timingId, "created_date", now));
        med.put("last_taken", now);
    }

    // Readings and thresholds

    /** The device-service user whose access or authentication token this is, or null. */
    private ObjectNode validicUser(String token) {
        return store.all("validic_user").stream().filter(u -> token != null && (token.equals(u.path("access_token").asText())
                || token.equals(u.path("authentication_token").asText()))).findFirst().orElse(null);
    }

    private Object addReading(Req r, String kind) {
        ObjectNode reading = (ObjectNode) r.json("record");
        // A reading sent with the id of an earlier one is still a new reading
        reading.remove("id");
        if (reading.path("created_date").isNull() || reading.path("created_date").isMissingNode()) {
            reading.put("created_date", now());
        }
        List<ObjectNode> earlier = store.of(kind, r.owner(), null);
        ObjectNode stored = save(kind, r.owner(), null, reading);
        List<ObjectNode> results = new ArrayList<>();
        for (ObjectNode threshold : store.of("threshold", r.owner(), null)) {
            String scope = threshold.path("scope").asText();
            if ((scope.equals(kind) || scope.equals("overall:" + kind)) && crossed(threshold, stored, earlier)) {
                results.add(result(threshold, stored, kind, r.owner()));
            }
        }
        return obj(KINDS.get(kind)[1], store.out(stored), "thresholds", array(results));
    }

    /**
     * A threshold is crossed when each of its evaluated conditions holds. A condition compares
     * one field of the reading (the third, sent without a field, an exercise's repetitions):
     * "Above", "Below", "Between" ("low-high"), "Increase" or "Decrease" by more than the value
     * since the first reading of the last DAY days; any other condition is a value the field must
     * equal (an exercise subtype).
     */
    private static boolean crossed(ObjectNode threshold, ObjectNode reading, List<ObjectNode> earlier) {
        boolean any = false;
        for (String n : new String[] {"", "2", "3"}) {
            if (!threshold.path("evaluate" + n).asBoolean()) {
                continue;
            }
            any = true;
            String field = threshold.path("field" + n).asText("3".equals(n) ? "repetition" : threshold.path("field").asText());
            String condition = threshold.path("condition" + n).asText("");
            String value = threshold.path("value" + n).asText("");
            double v = reading.path(field).asDouble();
            double[] limits = numbers(value);
            boolean holds;
            switch (condition) {
                case "Above":
                    holds = limits.length > 0 && v > limits[0];
                    break;
                case "Below":
                    holds = limits.length > 0 && v < limits[0];
                    break;
                case "Between":
                    holds = limits.length > 1 && v >= limits[0] && v <= limits[1];
                    break;
                case "Increase":
                case "Decrease":
                    OffsetDateTime since = Backend.parseDate(reading.path("created_date").asText()).minusDays(threshold.path("day" + n).asInt());
                    ObjectNode first = null;
                    for (ObjectNode e : earlier) {
                        OffsetDateTime date = Backend.parseDate(e.path("created_date").asText(null));
                        if (date != null && !date.isBefore(since) && (first == null
                                || date.isBefore(Backend.parseDate(first.get("created_date").asText())))) {
                            first = e;
                        }
                    }
                    double change = first == null ? 0 : v - first.path(field).asDouble();
                    holds = limits.length > 0 && first != null && ("Increase".equals(condition) ? change : -change) > limits[0];
                    break;
                default:
                    holds = condition.equalsIgnoreCase(reading.path(field).asText());
            }
            if (!holds) {
                return false;
            }
        }
        return any;
    }

    private static double[] numbers(String text) {
        return java.util.Arrays.stream(text.split("[^0-9.]+")).filter(s -> !s.isEmpty() && !".".equals(s))
                .mapToDouble(Double::parseDouble).toArray();
    }

    private ObjectNode result(ObjectNode threshold, ObjectNode reading, String kind, int owner) {
        // receiver_ids names contacts, helpers, groups, care teams or circles
        List<ObjectNode> users = new ArrayList<>();
        for (String id : threshold.path("receiver_ids").asText("").split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            int n = Integer.parseInt(id.trim());
            ObjectNode person = store.person(n), group = store.find("group", n), team = store.find("care_team", n),
                    circle = store.find("circle", n);
            if (person != null) {
                users.add(store.out(person));
            }
            for (ObjectNode g : new ObjectNode[] {group, team}) {
                if (g != null) {
                    users.addAll(Store.list(store.out(g).get("users")));
                }
            }
            if (circle != null) {
                users.addAll(Store.list(store.out(members(circle.get("owner").asInt()))));
            }
        }
        String name = Store.fullName(account(owner));
        return obj("subject", "Threshold alert: " + kind, "content", name + "'s " + kind + " reading at $_DATETIME crossed a threshold ("
                        + threshold.path("field").asText() + " " + threshold.path("condition").asText() + " " + threshold.path("value").asText() + ")",
                "users", array(new ArrayList<>(users.stream().collect(Collectors.toMap(u -> u.get("id").asInt(), u -> u,
                        (a, b) -> a, LinkedHashMap::new)).values())), "email", threshold.path("email").asBoolean(), "sms", threshold.path("sms").asBoolean(),
                "notification", threshold.path("notification").asBoolean(), "zone_status", threshold.path("zone_status").asInt());
    }

    // Surveys

    private ObjectNode survey(int id) {
        ObjectNode survey = store.find("survey", id);
        if (survey == null) {
            throw new Fail("There is no such survey");
        }
        return survey;
    }

    private List<ObjectNode> surveyAnswers(Req r) {
        return inRange(store.of("answer", r.me(), String.valueOf(r.integer("sid"))), "created_date", r, "start_date", "end_date");
    }

    // The health record, as text

    private String healthRecord(int userId) {
        ObjectNode user = account(userId);
        StringBuilder text = new StringBuilder(Store.fullName(user)).append("\n");
        for (String key : new String[] {"birthday", "gender", "blood_type", "email", "phone_number"}) {
            if (!user.path(key).asText("").isEmpty()) {
                text.append(key.replace('_', ' ')).append(": ").append(user.get(key).asText()).append("\n");
            }
        }
        String[][] sections = {{"Physicians", "physician"}, {"Drug sensitivities", "drug_sensitivity"},
                {"Medications", "user_medication"}, {"Health events", "health_event"}, {"Health insurances", "health_insurance"}};
        for (String[] section : sections) {
            text.append("\n").append(section[0]).append(":\n");
            for (ObjectNode record : store.of(section[1], userId, null)) {
                text.append("- ").append(label(record)).append("\n");
            }
        }
        text.append("\nLast readings:\n");
        MEASUREMENTS.forEach((module, key) -> {
            ObjectNode last = Store.latest(store.of(module, userId, null), "created_date");
            if (last != null) {
                text.append("- ").append(key.replace('_', ' ')).append(" on ").append(last.get("created_date").asText()).append("\n");
            }
        });
        return text.toString();
    }

    private static String label(JsonNode record) {
        String[] paths = {"medication/proprietary_name", "nick_name", "allergen", "company_name", "diagnosis", "event/name", "name"};
        String name = Store.fullName(record);
        for (String path : paths) {
            JsonNode node = record;
            for (String key : path.split("/")) {
                node = node.path(key);
            }
            if (name.isEmpty() && !node.asText("").isEmpty()) {
                name = node.asText();
            }
        }
        return name;
    }

    // Pages and files

    private static Raw page(String title, String body) {
        String page = "<html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h3>" + html(title)
                + "</h3>" + body + "</body></html>";
        return new Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** A page that sends the browser on to the address at once. */
    private static Raw redirect(String url) {
        return page("Redirecting", "<meta http-equiv=\"refresh\" content=\"0;url=" + html(url) + "\"><a href=\""
                + html(url) + "\">Continue</a>");
    }

    private static String field(String name, String type) {
        return "<p>" + name.replace('_', ' ') + " <input type=\"" + type + "\" name=\"" + name + "\"></p>";
    }

    private static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + html(value == null ? "" : value).replace("\"", "&quot;") + "\">";
    }

    private static String table(StringBuilder rows, String... heads) {
        return "<table border=\"1\"><tr><th>" + String.join("</th><th>", heads) + "</th></tr>" + rows + "</table>";
    }

    private static String row(String... cells) {
        return "<tr><td>" + java.util.Arrays.stream(cells).map(Routes::html).collect(Collectors.joining("</td><td>")) + "</td></tr>";
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private Raw file(String name) {
        byte[] data = store.file(name);
        if (data == null) {
            try (InputStream in = Routes.class.getResourceAsStream("/upload/" + name)) {
                data = in == null ? null : in.readAllBytes();
            } catch (IOException e) {
                data = null;
            }
        }
        return data == null ? new Raw(404, "text/plain", ("No file " + name).getBytes(StandardCharsets.UTF_8))
                : new Raw(200, name.endsWith(".png") ? "image/png" : name.endsWith(".pdf") ? "application/pdf" : "image/jpeg", data);
    }
}
