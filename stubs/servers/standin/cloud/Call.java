// Stand-in for the cloud API (see CloudServer): one incoming call as a route handler reads it.
// Bodies the app compressed (GZipRequestInterceptor, "Content-Encoding: gzip") are decoded here.
package standin.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class Call {

    final CloudServer.Route route;
    private final CloudServer server;
    private final HttpExchange exchange;
    private final Map<String, String> params;
    private final Map<String, String> query;
    private final byte[] body;

    Call(CloudServer server, CloudServer.Route route, HttpExchange exchange, Map<String, String> params)
            throws IOException {
        this.server = server;
        this.route = route;
        this.exchange = exchange;
        this.params = params;
        this.query = parseForm(exchange.getRequestURI().getRawQuery());
        this.body = readBody(exchange);
    }

    public CloudData data() {
        return server.data();
    }

    /** A path placeholder of the route, e.g. "id" for {id}. */
    public String param(String name) {
        return params.get(name.toLowerCase(Locale.ROOT));
    }

    public long longParam(String name) {
        try {
            return Long.parseLong(param(name));
        } catch (NumberFormatException e) {
            throw new HttpError(400, "The request is invalid: " + name + " is not a number.");
        }
    }

    /** A query parameter, matched without regard to case; null when absent. */
    public String query(String name) {
        return query.get(name.toLowerCase(Locale.ROOT));
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The body as sent, gzip already decoded. */
    public byte[] body() {
        return body;
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public JsonElement json() {
        return JsonParser.parseString(text());
    }

    public <T> T json(Class<T> type) {
        return CloudServer.GSON.fromJson(text(), type);
    }

    /** A form-encoded body (as the token endpoint takes), keys without regard to case. */
    public Map<String, String> form() {
        return parseForm(text());
    }

    /** The parts of a multipart body by name (e.g. "data" and "file"). */
    public Map<String, Part> parts() {
        String type = header("Content-Type");
        Matcher m = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (m == null || !m.find()) {
            throw new HttpError(415, "The request is not multipart.");
        }
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new LinkedHashMap<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length;
            if (headersStart + 2 <= body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') {
                break;
            }
            headersStart += 2; // CRLF after the delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2); // CRLF before the delimiter
            Part part = new Part(attribute(headers, "name"), attribute(headers, "filename"), content);
            parts.put(part.name, part);
            start = next;
        }
        return parts;
    }

    /** The user whose bearer token the call carries; else the call is refused with 401. */
    public CloudData.User user() {
        String authorization = header("Authorization");
        CloudData.User user = null;
        if (authorization != null && authorization.regionMatches(true, 0, "Bearer ", 0, 7)) {
            user = data().userForAccessToken(authorization.substring(7).trim());
        }
        if (user == null) {
            throw new HttpError(401, "Authorization has been denied for this request.");
        }
        return user;
    }

    /** One part of a multipart body. */
    public static final class Part {
        public final String name;
        public final String fileName;
        public final byte[] content;

        Part(String name, String fileName, byte[] content) {
            this.name = name;
            this.fileName = fileName;
            this.content = content;
        }

        public String text() {
            return new String(content, StandardCharsets.UTF_8);
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return s;
        }
    }

    private static Map<String, String> parseForm(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(decode(key).toLowerCase(Locale.ROOT), decode(value));
        }
        return values;
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        byte[] raw = in.readAllBytes();
        String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
        if (encoding != null && encoding.toLowerCase(Locale.ROOT).contains("gzip") && raw.length > 0) {
            try (InputStream gz = new GZIPInputStream(new ByteArrayInputStream(raw))) {
                return gz.readAllBytes();
            }
        }
        return raw;
    }

    private static String attribute(String headers, String name) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        if (from < 0) {
            return -1;
        }
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
