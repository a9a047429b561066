// Stand-in for the cloud API (see CloudServer), device area: PUT Device, with which
// DeviceService.registerDevice pairs the device's push token (GoogleCloudMessengerID) with its
// ANDROID_ID (DeviceUniqueIdentifier) for the logged-in user. The registrations are kept, per
// CloudData; a new token for the same device replaces the old one.
package standin.cloud;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class DeviceArea implements CloudServer.Area {

    /** A registered device. */
    public static final class Device {
        public final String uniqueIdentifier;
        public final String pushToken;
        public final String userId;

        Device(String uniqueIdentifier, String pushToken, String userId) {
            this.uniqueIdentifier = uniqueIdentifier;
            this.pushToken = pushToken;
            this.userId = userId;
        }
    }

    private static final Map<CloudData, Map<String, Device>> DEVICES = new WeakHashMap<>();

    /** The device registered under this unique identifier, or null. */
    public static Device device(CloudData data, String uniqueIdentifier) {
        synchronized (DEVICES) {
            Map<String, Device> devices = DEVICES.get(data);
            return devices == null ? null : devices.get(uniqueIdentifier);
        }
    }

    @Override
    public void register(CloudServer server) {
        server.route("PUT", CloudServer.API + "Device", this::registerDevice);
    }

    private Reply registerDevice(Call call) {
        CloudData.User user = call.user();
        JsonObject body = call.json().getAsJsonObject();
        String uniqueIdentifier = string(body, "DeviceUniqueIdentifier");
        String pushToken = string(body, "GoogleCloudMessengerID");
        if (uniqueIdentifier == null || uniqueIdentifier.isEmpty() || pushToken == null || pushToken.isEmpty()) {
            throw new HttpError(400, "The device identifier and the messaging id are required.");
        }
        synchronized (DEVICES) {
            Map<String, Device> devices = DEVICES.get(call.data());
            if (devices == null) {
                devices = new LinkedHashMap<>();
                DEVICES.put(call.data(), devices);
            }
            devices.put(uniqueIdentifier, new Device(uniqueIdentifier, pushToken, user.id));
        }
        return Reply.status(200);
    }

    private static String string(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }
}
