// Stand-in for the cloud API (see CloudServer), support area: organization/supportissue, the
// multipart call of ApiService.createSupportIssue (a "data" part with ApiSupportIssue's JSON and an
// optional "file" part with the zipped logs). The tickets it is sent are kept, per CloudData.
package standin.cloud;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class SupportArea implements CloudServer.Area {

    /** A support ticket as received. */
    public static final class Ticket {
        public final long id;
        public final String userName;
        public final String description;
        public final String controllerSerialNumber;
        /** The attached log archive as sent, or null when the call had no file part. */
        public final byte[] logArchive;
        public final String logArchiveName;

        Ticket(long id, String userName, String description, String controllerSerialNumber,
               byte[] logArchive, String logArchiveName) {
            this.id = id;
            this.userName = userName;
            this.description = description;
            this.controllerSerialNumber = controllerSerialNumber;
            this.logArchive = logArchive;
            this.logArchiveName = logArchiveName;
        }
    }

    private static final Map<CloudData, List<Ticket>> TICKETS = new WeakHashMap<>();

    /** The tickets the server holding this data has received, oldest first. */
    public static List<Ticket> tickets(CloudData data) {
        synchronized (TICKETS) {
            List<Ticket> tickets = TICKETS.get(data);
            return tickets == null ? new ArrayList<>() : new ArrayList<>(tickets);
        }
    }

    @Override
    public void register(CloudServer server) {
        server.route("POST", CloudServer.API + "organization/supportissue", this::createSupportIssue);
    }

    /** Answers the new ticket's id as a bare number (ApiService.checkLongResponse reads it so). */
    private Reply createSupportIssue(Call call) {
        CloudData.User user = call.user();
        Map<String, Call.Part> parts = call.parts();
        Call.Part data = parts.get("data");
        if (data == null) {
            throw new HttpError(400, "The support issue has no data.");
        }
        JsonObject issue = CloudServer.GSON.fromJson(data.text(), JsonObject.class);
        String description = string(issue, "Description");
        if (description == null || description.trim().isEmpty()) {
            throw new HttpError(400, "The support issue has no description.");
        }
        Call.Part file = parts.get("file");

        Ticket ticket;
        synchronized (TICKETS) {
            List<Ticket> tickets = TICKETS.get(call.data());
            if (tickets == null) {
                tickets = new ArrayList<>();
                TICKETS.put(call.data(), tickets);
            }
            ticket = new Ticket(tickets.size() + 1, user.userName, description,
                    string(issue, "ControllerSerialNumber"),
                    file == null ? null : file.content, file == null ? null : file.fileName);
            tickets.add(ticket);
        }
        return Reply.text(Long.toString(ticket.id));
    }

    private static String string(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }
}
