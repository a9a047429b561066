// Stand-in for the cloud API (see CloudServer), kits area: the caller's organization's kits
// (ApiKit: controller serial number, WiFi, NTRIP and cell settings), a kit looked up by its
// controller's serial number, and the software versions a connected kit reports, as
// data/api/ApiService calls them. The kits are kept in FieldData.
package standin.cloud;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class KitsArea implements CloudServer.Area {

    @Override
    public void register(CloudServer server) {
        server.route("GET", CloudServer.API + "Kit/GetMine", this::kits);
        server.route("GET", CloudServer.API + "Kit/{id}/GetBySerialNumber", this::kitBySerialNumber);
        server.route("PUT", CloudServer.API + "Kit/{id}/Software", this::updateSoftware);
    }

    private Reply kits(Call call) {
        CloudData.User user = call.user();
        List<JsonObject> found = new ArrayList<>();
        for (FieldData.OrganizationRecord kit : FieldData.of(call.data()).kitsOf(user.organization)) {
            found.add(apiKit(kit));
        }
        return Reply.json(found);
    }

    /** Any organization's kit: a dealer looks up a kit by the serial number on its controller. */
    private Reply kitBySerialNumber(Call call) {
        call.user();
        for (FieldData.OrganizationRecord kit : FieldData.of(call.data()).kitsOf(null)) {
            if (call.param("id").equals(SitesArea.string(kit.fields, "ControllerSerialNumber"))) {
                return Reply.json(apiKit(kit));
            }
        }
        throw new HttpError(404, "Kit " + call.param("id") + " was not found.");
    }

    /** The SoftwareVersion and SteeringVersion of a kit of the caller's organization. */
    private Reply updateSoftware(Call call) {
        CloudData.User user = call.user();
        JsonObject body = call.json().getAsJsonObject();
        FieldData field = FieldData.of(call.data());
        synchronized (field) {
            for (FieldData.OrganizationRecord kit : field.kitsOf(user.organization)) {
                if (kit.id == call.longParam("id")) {
                    kit.fields.add("SoftwareVersion", body.get("SoftwareVersion"));
                    kit.fields.add("SteeringVersion", body.get("SteeringVersion"));
                    return Reply.status(200);
                }
            }
        }
        throw new HttpError(404, "Kit " + call.param("id") + " was not found.");
    }

    private static JsonObject apiKit(FieldData.OrganizationRecord kit) {
        JsonObject json = kit.fields.deepCopy();
        json.addProperty("ID", kit.id);
        return json;
    }
}
