// Stand-in for the cloud API (see CloudServer), spraying area: the organization's sprayer
// configurations (list, create, change, delete) and their boom configurations, the sprayer
// firmware on offer with its file, and the application logs of work orders, as
// data/api/ApiService calls them. What the app sends is kept in SprayingData.
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class SprayingArea implements CloudServer.Area {

    /** Where the firmware file is served (ApiSprayerFirmware.FileUrl points here). */
    static final String FIRMWARE_FILE = "files/sprayer/EXEC.HEX";

    private CloudServer server;

    @Override
    public void register(CloudServer server) {
        this.server = server;
        server.route("GET", CloudServer.API + "SprayingConfiguration", this::configurations);
        server.route("POST", CloudServer.API + "SprayingConfiguration", this::createConfiguration);
        server.route("PUT", CloudServer.API + "SprayingConfiguration/{id}", this::updateConfiguration);
        server.route("DELETE", CloudServer.API + "SprayingConfiguration/{id}", this::deleteConfiguration);
        server.route("PUT", CloudServer.API + "SprayingConfiguration/{id}/BoomConfigurations", this::updateBooms);
        server.route("GET", CloudServer.API + "SprayerFirmware", this::firmware);
        server.route("GET", "/" + FIRMWARE_FILE, this::firmwareFile);
        server.route("POST", CloudServer.API + "ApplicationLog", this::createApplicationLog);
        server.route("PUT", CloudServer.API + "ApplicationLog/{id}", this::updateApplicationLog);
    }

    private static SprayingData spraying(Call call) {
        return SprayingData.of(call.data());
    }

    /** ApiSprayingConfiguration list of the caller's organization, each with its booms. */
    private Reply configurations(Call call) {
        CloudData.User user = call.user();
        List<JsonObject> found = new ArrayList<>();
        SprayingData data = spraying(call);
        synchronized (data) {
            for (SprayingData.SprayingConfiguration configuration : data.configurationsOf(user.organization)) {
                found.add(apiConfiguration(configuration));
            }
        }
        return Reply.json(found);
    }

    /** Answers the new id as a bare number; the booms sent with it are kept too. */
    private Reply createConfiguration(Call call) {
        CloudData.User user = call.user();
        JsonObject body = call.json().getAsJsonObject();
        SprayingData data = spraying(call);
        synchronized (data) {
            SprayingData.SprayingConfiguration configuration = data.addConfiguration(user.organization, fields(body));
            data.setBooms(configuration, booms(body));
            return Reply.text(Long.toString(configuration.id));
        }
    }

    private Reply updateConfiguration(Call call) {
        CloudData.User user = call.user();
        JsonObject body = call.json().getAsJsonObject();
        SprayingData data = spraying(call);
        synchronized (data) {
            SprayingData.SprayingConfiguration configuration = configuration(call, user);
            configuration.fields = fields(body);
            data.setBooms(configuration, booms(body));
            return Reply.status(200);
        }
    }

    private Reply deleteConfiguration(Call call) {
        CloudData.User user = call.user();
        SprayingData data = spraying(call);
        synchronized (data) {
            data.removeConfiguration(configuration(call, user));
        }
        return Reply.status(200);
    }

    /** Replaces the configuration's booms with the list sent (ApiBoomConfiguration). */
    private Reply updateBooms(Call call) {
        CloudData.User user = call.user();
        JsonElement body = call.json();
        if (!body.isJsonArray()) {
            throw new HttpError(400, "The request is invalid: a list of boom configurations is expected.");
        }
        SprayingData data = spraying(call);
        synchronized (data) {
            data.setBooms(configuration(call, user), body.getAsJsonArray());
        }
        return Reply.status(200);
    }

    /** ApiSprayerFirmware; its file is served from this server. */
    private Reply firmware(Call call) {
        call.user();
        SprayingData data = spraying(call);
        JsonObject firmware = new JsonObject();
        synchronized (data) {
            firmware.addProperty("ID", 1);
            firmware.addProperty("Version", data.firmwareVersion);
            firmware.addProperty("FileUrl", server.baseUrl() + "/" + FIRMWARE_FILE);
            firmware.addProperty("CreatedDate", SprayingData.now());
            firmware.addProperty("ModifiedDate", SprayingData.now());
        }
        return Reply.json(firmware);
    }

    private Reply firmwareFile(Call call) {
        SprayingData data = spraying(call);
        synchronized (data) {
            return Reply.text(String.join("\n", data.firmwareLines) + "\n");
        }
    }

    /** ApiApplicationLog; answers the new id as a bare number. */
    private Reply createApplicationLog(Call call) {
        CloudData.User user = call.user();
        JsonObject body = call.json().getAsJsonObject();
        return Reply.text(Long.toString(spraying(call).addApplicationLog(user, body).id));
    }

    private Reply updateApplicationLog(Call call) {
        CloudData.User user = call.user();
        JsonObject body = call.json().getAsJsonObject();
        SprayingData data = spraying(call);
        synchronized (data) {
            SprayingData.ApplicationLog log = data.applicationLog(user.organization, call.longParam("id"));
            if (log == null) {
                throw new HttpError(404, "Application log " + call.param("id") + " was not found.");
            }
            log.fields = body;
            return Reply.text(Long.toString(log.id));
        }
    }

    private static SprayingData.SprayingConfiguration configuration(Call call, CloudData.User user) {
        SprayingData.SprayingConfiguration configuration =
                spraying(call).configuration(user.organization, call.longParam("id"));
        if (configuration == null) {
            throw new HttpError(404, "Spraying configuration " + call.param("id") + " was not found.");
        }
        return configuration;
    }

    /** The configuration's own fields: the body less its id, dates, organization and booms. */
    private static JsonObject fields(JsonObject body) {
        JsonObject fields = body.deepCopy();
        for (String key : new String[]{"ID", "CreatedDate", "ModifiedDate", "OrganizationID", "BoomConfigurations"}) {
            fields.remove(key);
        }
        return fields;
    }

    private static JsonArray booms(JsonObject body) {
        JsonElement booms = body.get("BoomConfigurations");
        return booms == null || !booms.isJsonArray() ? new JsonArray() : booms.getAsJsonArray();
    }

    static JsonObject apiConfiguration(SprayingData.SprayingConfiguration configuration) {
        JsonObject json = configuration.fields.deepCopy();
        json.addProperty("ID", configuration.id);
        json.addProperty("CreatedDate", configuration.createdDate);
        json.addProperty("ModifiedDate", configuration.modifiedDate);
        json.addProperty("OrganizationID", configuration.organization.id);
        JsonArray booms = new JsonArray();
        for (JsonObject boom : configuration.booms) {
            booms.add(boom.deepCopy());
        }
        json.add("BoomConfigurations", booms);
        return json;
    }
}
