package com.lanvitia.cfl.backend;

/*
 * Stand-in for the app's REST backend, for running and testing the app on this machine. It is not
 * the real server: a small HTTP server (the JDK's) on 127.0.0.1 that keeps, in memory and per
 * user, what the app saves, starting from the seed file backend-seed.json. The routes are in
 * Routes, the data in Store.
 *
 * Start: mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.lanvitia.cfl.backend.Backend
 * (optional argument: the port, 8000 by default), then run the app with
 * -Dcfl.base.url=http://127.0.0.1:8000. Tests start it with Backend.start(0).
 */

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

    private final HttpServer server;
    final Store store;
    private final Routes routes;

    private Backend(int port) throws IOException {
        try (InputStream seed = Backend.class.getResourceAsStream("/backend-seed.json")) {
            store = new Store(seed);
        }
        routes = new Routes(store);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        routes.base = getBaseUrl();
    }

    /** Starts a stand-in on 127.0.0.1; port 0 takes a free one. */
    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    /** The base URL to give the app as cfl.base.url. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** For tests: what is stored of a kind (such as "outbox", the mail sent), as JSON texts. */
    public List<String> stored(String kind) {
        synchronized (store) {
            List<String> records = new ArrayList<>();
            store.all(kind).forEach(record -> records.add(record.toString()));
            return records;
        }
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8000);
        System.out.println("Backend stand-in at " + backend.getBaseUrl() + " (run the app with -Dcfl.base.url="
                + backend.getBaseUrl() + ")");
    }

    /** An error reply: {"status":"error","error":code,"error_description":message,"message":message}. */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }

        Fail(String message) {
            this("error", message);
        }
    }

    /** A reply that is not JSON: an HTML page, a file, or a plain failure. */
    static class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** One request: the path below /api and the query and form parameters. */
    static class Req {
        final String path;
        final Map<String, String> params;
        ObjectNode account;

        Req(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        String str(String name) {
            return params.get(name);
        }

        int integer(String name) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? 0 : Integer.parseInt(value.trim());
        }

        boolean bool(String name) {
            return "true".equalsIgnoreCase(params.get(name));
        }

        JsonNode json(String name) {
            String value = params.get(name);
            try {
                return value == null ? null : Store.JSON.readTree(value);
            } catch (IOException e) {
                throw new Fail("Parameter " + name + " is not JSON");
            }
        }

        List<Integer> ids(String name) {
            List<Integer> ids = new ArrayList<>();
            JsonNode node = json(name);
            if (node != null) {
                node.forEach(id -> ids.add(id.asInt()));
            }
            return ids;
        }

        OffsetDateTime date(String name) {
            return parseDate(params.get(name));
        }

        /** The user whose data is meant: user_id when sent, else the signed-in user. */
        int owner() {
            return params.containsKey("user_id") ? integer("user_id") : me();
        }

        int me() {
            return account.get("user_id").asInt();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Object reply;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new HashMap<>();
            parseParams(exchange.getRequestURI().getRawQuery(), params);
            if ("POST".equals(exchange.getRequestMethod())) {
                parseParams(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            }
            synchronized (store) {
                reply = routes.dispatch(path, params);
            }
        } catch (Fail fail) {
            reply = Store.obj("status", "error", "error", fail.code, "error_description", fail.getMessage(), "message",
                    fail.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Raw(500, "text/plain", ("Server error: " + e).getBytes(StandardCharsets.UTF_8));
        }
        Raw raw = reply instanceof Raw ? (Raw) reply
                : new Raw(200, "application/json; charset=utf-8", Store.JSON.writeValueAsBytes(reply));
        exchange.getResponseHeaders().set("Content-Type", raw.type);
        exchange.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(raw.body);
        }
    }

    private static void parseParams(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    // Dates: JSON dates are yyyy-MM-dd'T'HH:mm:ss.SSSZ, as the app's ISODateFormat writes them; the
    // app's date arguments are yyyy-MM-dd'T'HH:mm:ss.SSS'0000'Z (MyDateUtils.formatISO: a fraction
    // of 7 digits). A date alone is read as midnight of the server's zone.

    private static final Pattern DATE = Pattern.compile(
            "(\\d{4})-(\\d{2})-(\\d{2})(?:[T ](\\d{2}):(\\d{2})(?::(\\d{2})(?:\\.(\\d+))?)?)?\\s*(Z|[+-]\\d{2}(?::?\\d{2})?|\\s\\d{2}:?\\d{2})?");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxx");

    static OffsetDateTime parseDate(String text) {
        Matcher m = text == null ? null : DATE.matcher(text.trim());
        if (m == null || !m.matches()) {
            return null;
        }
        String fraction = m.group(7) == null ? "0" : m.group(7);
        int millis = Integer.parseInt((fraction + "00").substring(0, 3));
        LocalDateTime local = LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3)), m.group(4) == null ? 0 : Integer.parseInt(m.group(4)),
                m.group(5) == null ? 0 : Integer.parseInt(m.group(5)), m.group(6) == null ? 0 : Integer.parseInt(m.group(6)),
                millis * 1000000);
        String zone = m.group(8);
        if (zone == null) {
            return local.atZone(ZoneId.systemDefault()).toOffsetDateTime();
        }
        // A "+" sent unencoded in a URL arrives as a space
        zone = zone.trim().length() == zone.length() ? zone.replace(":", "") : "+" + zone.trim().replace(":", "");
        return local.atOffset("Z".equals(zone) ? ZoneOffset.UTC : ZoneOffset.of(zone.length() == 3 ? zone : zone.substring(0, 3)
                + ":" + zone.substring(3)));
    }

    static String formatDate(OffsetDateTime date) {
        return date.format(ISO);
    }

    static LocalDate day(String text) {
        OffsetDateTime date = parseDate(text);
        return date == null ? null : date.toLocalDate();
    }
}
