/*
 * Backend stand-in: a small HTTPS server on the JDK's com.sun.net.httpserver that answers the
 * app's API (https://app.retailstudy.example/api/...) for one study held in memory, seeded from
 * the plain data file stubs/server/study.json (system property "stub.data"). The host name reaches
 * 127.0.0.1 through the hosts file stubs/server/hosts (-Djdk.net.hosts.file) and the certificate
 * is a self-signed one that the build makes (system property "stub.keystore", trusted through
 * -Djavax.net.ssl.trustStore). Requests without a participant's phone number and password are
 * answered 401 with a Basic challenge, as the real server does. Every reply is computed from the
 * state and the request; what a POST changes, the next GET shows.
 * The S3 stand-in (S3StandIn) answers on the same server for the S3 host name.
 * One server runs per JVM: start() starts it once, reset() reloads the data file.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class StandInServer {

    /** An API call: the groups captured from its path after /api/, its query, body and headers. */
    public static final class Request {
        public final Matcher match;
        public final Map<String, String> query;
        public final String body;
        public final JsonObject participant;
        public final Map<String, String> headers;

        Request(Matcher match, Map<String, String> query, String body, JsonObject participant,
                Map<String, String> headers) {
            this.match = match;
            this.query = query;
            this.body = body;
            this.participant = participant;
            this.headers = headers;
        }

        public String group(int i) {
            return match.group(i);
        }
    }

    /** A reply: a status and a body (JSON or HTML). */
    public static final class Reply {
        final int status;
        final String contentType;
        final String body;

        Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    public static final String HOST = "app.retailstudy.example";

    private static StandInServer instance;

    private final List<Route> routes = new ArrayList<>();
    private final List<Request> requests = new ArrayList<>();
    private int busy;
    private long lastReply;
    private Study study;

    private StandInServer() throws IOException {
        study = Study.load();
        Api.registerAll(this);
    }

    /** Starts the one server of this JVM (once) and returns it. */
    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                StandInServer server = new StandInServer();
                server.listen();
                instance = server;
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in could not start", e);
            }
        }
        return instance;
    }

    /** Reloads the data file, forgetting what earlier calls changed. */
    public synchronized void reset() throws IOException {
        study = Study.load();
        requests.clear();
    }

    /** True when no request is being answered and none was for the given time. */
    public synchronized boolean quiet(long millis) {
        return busy == 0 && System.currentTimeMillis() - lastReply >= millis;
    }

    private synchronized void busy(int change) {
        busy += change;
        lastReply = System.currentTimeMillis();
    }

    /** The authenticated requests answered since the last reset, oldest first. */
    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized Study study() {
        return study;
    }

    /** Adds an endpoint; the pattern matches the whole path after /api/ (without the query). */
    public void route(String method, String pathPattern, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathPattern), handler));
    }

    public static Reply ok(JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("success", true);
        envelope.addProperty("msg", "");
        if (data != null) {
            envelope.add("data", data);
        }
        return json(envelope);
    }

    /** A success whose data is {"list": [...]}. */
    public static Reply okList(JsonArray list) {
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data);
    }

    public static Reply fail(String message) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("success", false);
        envelope.addProperty("msg", message);
        return json(envelope);
    }

    public static Reply json(JsonElement body) {
        return new Reply(200, "application/json", body.toString());
    }

    public static Reply html(String body) {
        return new Reply(200, "text/html; charset=utf-8", body);
    }

    public static Reply status(int status) {
        return new Reply(status, "text/plain", "");
    }

    private void listen() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        char[] password = "changeit".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Listens where the app's host name leads (the hosts file), on the app's fixed https port.
        HttpsServer server = HttpsServer.create(
                new InetSocketAddress(InetAddress.getByName(HOST), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/api/", exchange -> serve(exchange, this::answer));
        // The S3 host name leads here too: its path-style requests go to the S3 stand-in.
        server.createContext("/", exchange -> serve(exchange, S3StandIn::answer));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private void serve(HttpExchange exchange, HttpHandler handler) throws IOException {
        busy(1);
        try {
            handler.handle(exchange);
        } finally {
            busy(-1);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e));
        }
        if (reply.status == 401) {
            exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"study\"");
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply dispatch(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath().substring("/api/".length());
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> headers = new LinkedHashMap<>();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
        synchronized (this) {
            JsonObject participant = authenticate(headers.get("authorization"));
            if (participant == null) {
                return status(401);
            }
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (route.method.equals(method) && m.matches()) {
                    Request request = new Request(m, query(exchange.getRequestURI().getRawQuery()), body,
                            participant, headers);
                    requests.add(request);
                    return route.handler.handle(request);
                }
            }
        }
        return status(404);
    }

    private JsonObject authenticate(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String[] pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
                StandardCharsets.UTF_8).split(":", 2);
        return pair.length == 2 ? study.participant(pair[0], pair[1]) : null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}
