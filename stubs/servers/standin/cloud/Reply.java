// Stand-in for the cloud API (see CloudServer): the answer of a route handler.
package standin.cloud;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public final class Reply {
    final int status;
    final String contentType;
    final byte[] body;

    private Reply(int status, String contentType, String body) {
        this(status, contentType, body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
    }

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** 200 with the object (a model, a map, a list or a JsonElement) as JSON. */
    public static Reply json(Object model) {
        return json(200, model);
    }

    public static Reply json(int status, Object model) {
        return new Reply(status, "application/json; charset=utf-8", CloudServer.GSON.toJson(model));
    }

    /** 200 with a plain text body, e.g. a bare new ID as the create calls answer. */
    public static Reply text(String text) {
        return new Reply(200, "text/plain; charset=utf-8", text);
    }

    /** 200 with a file's content as it is kept. */
    public static Reply file(byte[] content) {
        return new Reply(200, "application/octet-stream", content);
    }

    /** A status with no body. */
    public static Reply status(int status) {
        return new Reply(status, null, new byte[0]);
    }

    /**
     * An error as the service sends it: ApiService reads ExceptionMessage (ApiException) from it.
     */
    public static Reply error(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("Message", message);
        error.addProperty("ExceptionMessage", message);
        return json(status, error);
    }
}
