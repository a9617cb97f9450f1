package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A small working replacement of the app's backend, which can't be had here (a test source root,
 * not part of the app). It runs the JDK HTTP server on loopback, on its own port, and keeps its
 * state in memory while it runs.
 *
 * <p>Start and stop: {@code StubServer.start()} (a free port) or {@code StubServer.start(port)}
 * returns the server's base URL, e.g. "http://127.0.0.1:41234", and sets the app's one setting,
 * the system property {@value #SETTING}, to it, which points every backend host of the app at this
 * server; {@code StubServer.stop()} stops it and clears the setting. {@code StubServer.state()} is
 * the data the endpoints share.
 *
 * <p>It speaks the app's two wire forms: a form POST to "/path" (each field a string), and a JSON
 * POST to "/" of {action, params (JSON text), sessionId, ...} sent plain (no App-Encrypt header).
 * Every reply to a JSON call is the envelope {"errorType":0,"errorMessage":"","message":{...}}; an
 * endpoint fails with {@link Failure} (errorType 2 tells the app its session is gone, so it
 * connects again) and may answer plain text instead (the /service/sync/all stream). A JSON call
 * whose sessionId this server did not give out gets errorType 2.
 */
public final class StubServer {
    /** The app's setting read where it builds its base URLs. */
    public static final String SETTING = "zuga.server";

    /**
     * What an endpoint does with one call: returns the envelope's message (a JSONObject; one that
     * holds "errorType" is sent as the whole envelope) or plain text.
     */
    public interface Endpoint {
        Object handle(Call call) throws Exception;
    }

    /** An error reply of the given errorType. */
    public static final class Failure extends Exception {
        final int errorType;

        public Failure(int errorType, String message) {
            super(message);
            this.errorType = errorType;
        }
    }

    /** One call: its path, its parameters and the account it comes from (0 when none). */
    public static final class Call {
        public final String path;
        public final JSONObject params;
        public final long accountId;
        public final String sessionId;

        Call(String path, JSONObject params, long accountId, String sessionId) {
            this.path = path;
            this.params = params;
            this.accountId = accountId;
            this.sessionId = sessionId;
        }

        /** The calling account; fails when no account is signed in. */
        public long account() throws Failure {
            if (accountId <= 0) throw new Failure(20000, "not signed in");
            return accountId;
        }
    }

    /**
     * The backend's data. Accounts are the account objects the app reads (accountID, auth, basic,
     * config, alert, other); the per-account sets are what /service/sync/all sends.
     */
    public static final class State {
        public final AtomicLong ids = new AtomicLong(10000);
        public final Map<Long, JSONObject> accounts = new ConcurrentHashMap<>();
        /** sessionId given by /account/auth/connect -> its account (0 before sign-in). */
        public final Map<String, Long> sessions = new ConcurrentHashMap<>();
        /** sessionId -> the device it connected from (the connect call's "device": dc, dn, sn, sv, ...). */
        public final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
        /** The account last signed in on this device; form POSTs carry no session and act for it. */
        public volatile long deviceAccount;
        public final Map<Long, Set<Long>> friends = new ConcurrentHashMap<>();
        public final Map<Long, Set<Long>> blocks = new ConcurrentHashMap<>();
        public final Map<Long, Set<Long>> momentBans = new ConcurrentHashMap<>();
        public final Map<Long, Set<Long>> momentIgnores = new ConcurrentHashMap<>();
        public final Map<Long, Set<Long>> mutes = new ConcurrentHashMap<>();
        public final Map<Long, Set<Long>> follows = new ConcurrentHashMap<>();
        public final Map<Long, Map<Long, String>> aliases = new ConcurrentHashMap<>();
        /** groupID -> {groupID, name, notice, establishTime, creater, members:[ids]} */
        public final Map<Long, JSONObject> groups = new ConcurrentHashMap<>();
        /** groupID -> the members who turned its alert off (each member's own "alert"). */
        public final Map<Long, Set<Long>> groupMutes = new ConcurrentHashMap<>();
        /** account -> documentID -> {documentID, content, saveTime} */
        public final Map<Long, Map<Integer, JSONObject>> notebooks = new ConcurrentHashMap<>();

        /** The set of the account in one of the maps above, made on first use. */
        public static <V> Set<V> of(Map<Long, Set<V>> map, long account) {
            return map.computeIfAbsent(account, k -> ConcurrentHashMap.newKeySet());
        }
    }

    private static HttpServer server;
    private static State state;
    private static final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();

    private StubServer() {
    }

    /** Starts on a free loopback port. */
    public static String start() throws IOException {
        return start(0);
    }

    /** Starts on the given loopback port (0: a free one); a running server is stopped first. */
    public static synchronized String start(int port) throws IOException {
        stop();
        // each test's server gets a new port, which an earlier test's may have had: no kept-alive connection to it
        System.setProperty("http.keepAlive", "false");
        state = new State();
        endpoints.clear();
        registerAll();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StubServer::serve);
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(SETTING, url);
        return url;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            // a connection the JDK server accepts while stopping is added after it closed the others and stays open
            // unanswered (its client waits out its read timeout, holding the app's request queue): the second stop
            // closes it
            server.stop(0);
            server = null;
            System.clearProperty(SETTING);
        }
    }

    public static State state() {
        return state;
    }

    /** Adds an endpoint for a path, e.g. "/account/auth/connect". */
    public static void register(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** The endpoint registered for a path, e.g. for a test to hand its calls on after looking at them. */
    public static Endpoint endpoint(String path) {
        return endpoints.get(path);
    }

    /** Registers the endpoints of every area of the app. */
    private static void registerAll() {
        StartEndpoints.register();
        CoreEndpoints.register();
        SignEndpoints.register();
        ChatEndpoints.register();
        ContactsEndpoints.register();
        MomentsEndpoints.register();
        ArticlesEndpoints.register();
        SettingsEndpoints.register();
        WebEndpoints.register();
        MediaEndpoints.register();
        MapEndpoints.register();
        PushEndpoints.register();
    }

    /** The envelope of a reply. */
    public static JSONObject envelope(int errorType, String errorMessage, JSONObject message) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("errorType", errorType);
            reply.put("errorMessage", errorMessage == null ? "" : errorMessage);
            reply.put("message", message == null ? new JSONObject() : message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        // no client keeps a pooled connection (OkHttp's too) to a server that a later test's may replace
        exchange.getResponseHeaders().set("Connection", "close");
        if (MediaEndpoints.isStorage(exchange)) {
            MediaEndpoints.storage(exchange);
            return;
        }
        String body = read(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        Object reply;
        try {
            Call call = path.equals("/") ? jsonCall(body) : formCall(path, body);
            Endpoint endpoint = endpoints.get(call.path);
            if (endpoint == null) {
                System.err.println("StubServer: no endpoint " + call.path);
                send(exchange, 404, "text/plain", "no endpoint " + call.path);
                return;
            }
            reply = endpoint.handle(call);
        } catch (Failure failure) {
            reply = envelope(failure.errorType, failure.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            reply = envelope(1, String.valueOf(e), null);
        }
        if (reply instanceof String) {
            send(exchange, 200, "text/plain; charset=utf-8", (String) reply);
        } else {
            JSONObject json = reply instanceof JSONObject && !((JSONObject) reply).has("errorType")
                    ? envelope(0, "", (JSONObject) reply) : (JSONObject) reply;
            send(exchange, 200, "application/json; charset=utf-8", json.toString());
        }
    }

    /** A form POST to "/path": the fields are strings; AID names the account, else the device's. */
    private static Call formCall(String path, String body) throws Exception {
        JSONObject params = new JSONObject();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(key, value);
        }
        long account = state.deviceAccount;
        if (params.has("AID")) {
            JSONObject known = state.accounts.get(params.optLong("AID"));
            account = known != null && known.getJSONObject("auth").optString("accessToken").equals(params.optString("AT"))
                    ? params.optLong("AID") : 0;
        }
        return new Call(path, params, account, null);
    }

    /** A JSON POST to "/": the action is the path; the session must be one this server gave out. */
    private static Call jsonCall(String body) throws Exception {
        JSONObject request = new JSONObject(body);
        String action = request.getString("action");
        String params = request.optString("params", "");
        String sessionId = request.optString("sessionId", "");
        Long account = state.sessions.get(sessionId);
        if (!action.equals("/account/auth/connect") && account == null) {
            throw new Failure(2, "session expired");
        }
        return new Call(action, params.isEmpty() ? new JSONObject() : new JSONObject(params),
                account == null ? 0 : account, sessionId);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
