package com.lanvitia.cfl.backend;

// Part of the stand-in for the app's REST backend (see Backend): not the real server.

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.io.InputStream;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * The stand-in's data, in memory: records of each kind as JSON objects with the app's keys, plus
 * "owner" (the account user_id the record belongs to; 0 for records everybody reads) and "scope"
 * (what tells records of one kind apart, such as a measurement type). Accounts are the kind
 * "account", with username and password. Uploaded files are kept by name.
 */
class Store {

    static final ObjectMapper JSON = new ObjectMapper();

    /** Kinds whose records are people: their user_id is the person's account, not the owner. */
    static final List<String> PEOPLE = List.of("contact", "helper", "account");

    private final Map<String, List<ObjectNode>> kinds = new HashMap<>();
    final ObjectNode settings;
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId;

    Store(InputStream seed) throws IOException {
        ObjectNode root = (ObjectNode) JSON.readTree(seed);
        settings = (ObjectNode) root.get("settings");
        root.get("records").fields().forEachRemaining(kind -> kind.getValue().forEach(record -> {
            all(kind.getKey()).add((ObjectNode) record);
            nextId = Math.max(nextId, record.path("id").asInt());
        }));
        kinds.values().forEach(records -> records.forEach(record -> {
            if (record.path("id").asInt() == 0) {
                record.put("id", ++nextId);
            }
        }));
    }

    static ObjectNode obj(Object... pairs) {
        ObjectNode node = JSON.createObjectNode();
        for (int i = 0; i < pairs.length; i += 2) {
            node.set((String) pairs[i], JSON.valueToTree(pairs[i + 1]));
        }
        return node;
    }

    static ArrayNode array(List<? extends JsonNode> items) {
        return JSON.createArrayNode().addAll(items);
    }

    List<ObjectNode> all(String kind) {
        return kinds.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** The records of one kind that the owner reads: their own and the shared ones. */
    List<ObjectNode> of(String kind, int owner, String scope) {
        return all(kind).stream().filter(r -> (r.path("owner").asInt() == owner || r.path("owner").asInt() == 0)
                && (scope == null || scope.equals(r.path("scope").asText()))).collect(Collectors.toList());
    }

    ObjectNode find(String kind, int id) {
        return all(kind).stream().filter(r -> r.path("id").asInt() == id).findFirst().orElse(null);
    }

    ObjectNode find(String kind, int id, int owner) {
        ObjectNode record = find(kind, id);
        return record != null && record.path("owner").asInt() == owner ? record : null;
    }

    /** A contact, helper or account by its record id. */
    ObjectNode person(int id) {
        for (String kind : PEOPLE) {
            ObjectNode person = find(kind, id);
            if (person != null) {
                return person;
            }
        }
        return null;
    }

    ObjectNode account(int userId) {
        return all("account").stream().filter(a -> a.path("user_id").asInt() == userId).findFirst().orElse(null);
    }

    ObjectNode accountBy(String key, String value) {
        return all("account").stream().filter(a -> a.path(key).asText().equalsIgnoreCase(value)).findFirst().orElse(null);
    }

    int nextId() {
        return ++nextId;
    }

    int nextUserId() {
        return all("account").stream().mapToInt(a -> a.path("user_id").asInt()).max().orElse(0) + 1;
    }

    /**
     * Saves a record: one with the id of a stored record is updated (the keys sent replace the
     * stored ones), any other is added for the owner with a new id. Returns the stored record.
     */
    ObjectNode save(String kind, int owner, String scope, ObjectNode record) {
        ObjectNode stored = find(kind, record.path("id").asInt());
        if (stored == null) {
            stored = JSON.createObjectNode();
            stored.put("id", nextId());
            stored.put("owner", owner);
            if (scope != null) {
                stored.put("scope", scope);
            }
            all(kind).add(stored);
        }
        record.remove("id");
        stored.setAll(record);
        if (!PEOPLE.contains(kind)) {
            stored.put("user_id", stored.path("owner").asInt());
        }
        // Doses are taken by timing id, so every timing gets one
        for (JsonNode timings : stored.findValues("timings")) {
            timings.forEach(t -> {
                if (t.path("id").asInt() == 0) {
                    ((ObjectNode) t).put("id", nextId());
                }
            });
        }
        return stored;
    }

    int delete(String kind, int owner, List<Integer> ids) {
        int before = all(kind).size();
        all(kind).removeIf(r -> r.path("owner").asInt() == owner && ids.contains(r.path("id").asInt()));
        return before - all(kind).size();
    }

    /**
     * A record as the app gets it: without owner, scope and password; groups and care teams with
     * their members as users.
     */
    ObjectNode out(ObjectNode record) {
        if (record == null) {
            return null;
        }
        ObjectNode copy = record.deepCopy();
        copy.remove(List.of("owner", "scope", "password", "member_ids"));
        if (record.has("member_ids")) {
            List<ObjectNode> users = new ArrayList<>();
            record.get("member_ids").forEach(id -> {
                ObjectNode person = person(id.asInt());
                if (person != null) {
                    users.add(out(person));
                }
            });
            copy.set("users", array(users));
        }
        JsonNode roles = record.path("helper_role_names");
        if (roles.size() > 0) {
            copy.put("primary_helper_role", roles.get(0).asText());
        }
        return copy;
    }

    ArrayNode out(List<ObjectNode> records) {
        return array(records.stream().map(this::out).collect(Collectors.toList()));
    }

    /** Stores uploaded base64 data under a new name, served at /upload/NAME. */
    String saveFile(String prefix, String base64) {
        if (base64 == null || base64.isEmpty()) {
            throw new Backend.Fail("No picture was sent");
        }
        byte[] data = Base64.getMimeDecoder().decode(base64);
        String type = data.length > 3 && data[0] == '%' && data[1] == 'P' ? ".pdf" : (data.length > 1 && data[0] == (byte) 0xFF) ? ".jpg" : ".png";
        String name = prefix + "_" + nextId() + type;
        files.put(name, data);
        return name;
    }

    byte[] file(String name) {
        return files.get(name);
    }

    String issueToken(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    ObjectNode tokenAccount(String token) {
        Integer userId = token == null ? null : tokens.get(token);
        return userId == null ? null : account(userId);
    }

    /** The latest record by a date key, or null. */
    static ObjectNode latest(List<ObjectNode> records, String dateKey) {
        ObjectNode latest = null;
        for (ObjectNode record : records) {
            OffsetDateTime date = Backend.parseDate(record.path(dateKey).asText(null));
            if (date != null && (latest == null || !date.isBefore(Backend.parseDate(latest.path(dateKey).asText())))) {
                latest = record;
            }
        }
        return latest;
    }

    static String fullName(JsonNode person) {
        return (person.path("first_name").asText("") + " " + person.path("last_name").asText("")).trim();
    }

    static List<ObjectNode> list(JsonNode array) {
        List<ObjectNode> list = new ArrayList<>();
        for (Iterator<JsonNode> it = array.elements(); it.hasNext(); ) {
            list.add((ObjectNode) it.next());
        }
        return list;
    }
}
