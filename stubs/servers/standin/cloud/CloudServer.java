// Stand-in for the cloud API of data/api/SmartGuideApiV1 (ApiService.BASE_URL): a small HTTP
// server on a free localhost port, in the same JVM as the app, keeping its data in memory.
// It holds the routing table and the JSON and auth helpers; each area of the API is one class
// that registers its own routes (see the list in the constructor).
package standin.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CloudServer {

    /** The system property that ApiService reads for its base URL (default ApiService.BASE_URL). */
    public static final String BASE_URL_PROPERTY = "com.pelvirel.api.url";

    /** Every route of the API sits under this prefix, except /token (SmartGuideApiV1.API_PREFIX). */
    public static final String API = "/api/v1/";

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final CloudData data;
    private final List<Route> routes = new ArrayList<>();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private HttpServer http;
    private ExecutorService executor;

    public CloudServer(CloudData data) {
        this.data = data;
        // One line per area of the API; each area registers its own routes.
        register(new AccountArea());
        register(new SitesArea());
        register(new KitsArea());
        register(new WorkOrdersArea());
        register(new SprayingArea());
        register(new SupportArea());
        register(new DeviceArea());
    }

    /** An area of the API: registers its routes on the server. */
    public interface Area {
        void register(CloudServer server);
    }

    /** Answers one call; it may throw HttpError for an error answer. */
    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    public void register(Area area) {
        area.register(this);
    }

    /**
     * Adds a route. The path is matched without regard to case (as the real service does) and may
     * hold placeholders such as {id}, read with Call.param. Where two routes match, the one with
     * more fixed segments wins.
     */
    public void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    public CloudData data() {
        return data;
    }

    /** The calls received so far, oldest first, as "METHOD /path" (e.g. "POST /token"). */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** Starts on a free port of this machine. */
    public CloudServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-standin");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        return this;
    }

    /** Starts the server and points the app at it (the setting ApiService reads). */
    public CloudServer startAndPointAppAtIt() throws IOException {
        start();
        System.setProperty(BASE_URL_PROPERTY, baseUrl());
        return this;
    }

    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        calls.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
        Reply reply;
        try {
            Call call = match(exchange);
            reply = call == null
                    ? Reply.error(404, "No HTTP resource was found that matches the request URI '"
                            + exchange.getRequestURI() + "'.")
                    : call.route.handler.handle(call);
        } catch (HttpError e) {
            reply = Reply.error(e.status, e.getMessage());
        } catch (Exception e) {
            reply = Reply.error(500, String.valueOf(e));
        }
        send(exchange, reply);
    }

    private Call match(HttpExchange exchange) throws IOException {
        String[] segments = Route.split(exchange.getRequestURI().getPath());
        Route best = null;
        for (Route route : routes) {
            if (route.method.equals(exchange.getRequestMethod()) && route.matches(segments)
                    && (best == null || route.fixedSegments > best.fixedSegments)) {
                best = route;
            }
        }
        return best == null ? null : new Call(this, best, exchange, best.params(segments));
    }

    private static void send(HttpExchange exchange, Reply reply) throws IOException {
        if (reply.contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        }
        byte[] body = reply.body;
        if (body.length == 0) {
            exchange.sendResponseHeaders(reply.status, -1);
        } else {
            exchange.sendResponseHeaders(reply.status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** One entry of the routing table. */
    static final class Route {
        final String method;
        final String[] segments;
        final int fixedSegments;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.segments = split(path);
            int fixed = 0;
            for (String s : segments) {
                if (!isPlaceholder(s)) {
                    fixed++;
                }
            }
            this.fixedSegments = fixed;
            this.handler = handler;
        }

        static String[] split(String path) {
            String p = path.replaceAll("^/+|/+$", "");
            return p.isEmpty() ? new String[0] : p.split("/+");
        }

        static boolean isPlaceholder(String segment) {
            return segment.startsWith("{") && segment.endsWith("}");
        }

        boolean matches(String[] actual) {
            if (actual.length != segments.length) {
                return false;
            }
            for (int i = 0; i < segments.length; i++) {
                if (!isPlaceholder(segments[i]) && !segments[i].equalsIgnoreCase(actual[i])) {
                    return false;
                }
            }
            return true;
        }

        java.util.Map<String, String> params(String[] actual) {
            java.util.Map<String, String> params = new java.util.HashMap<>();
            for (int i = 0; i < segments.length; i++) {
                if (isPlaceholder(segments[i])) {
                    params.put(segments[i].substring(1, segments[i].length() - 1).toLowerCase(Locale.ROOT),
                            Call.decode(actual[i]));
                }
            }
            return params;
        }
    }
}
