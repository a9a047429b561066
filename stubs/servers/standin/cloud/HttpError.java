// Stand-in for the cloud API (see CloudServer): thrown by a route handler to answer with an error
// status; the server sends it in the service's error form (Reply.error).
package standin.cloud;

public class HttpError extends RuntimeException {
    public final int status;

    public HttpError(int status, String message) {
        super(message);
        this.status = status;
    }
}
