/*
 * Stand-in for what the TI7 autosteer controller answers, behind Ti7StandIn's WebSocket. It
 * speaks the JSON of the app's autosteer/ti7/messages: a request carries event (call_method or
 * subscribe), id, object, interface, member and typed params; the answer repeats id, object,
 * interface and member under event method_result or subscribe_result, and signals come under
 * event signal. Every result is a JSON text in a string whose values are named p1, p2, ... as the
 * app's response models read them.
 *
 * The fields below are the controller as it is set up (serial number, software versions, GNSS
 * receiver, vehicle profiles, firmware files ...); a test sets them before the app connects.
 * GNSS upgrades are refused: ActivateGnss always answers 2 (the auth code is not valid here).
 */
package standin.ti7;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class Ti7Device {

    public static final String TIX = "br.com.arvus.TiX.";

    // --- the controller as set up -------------------------------------------------------------
    public volatile String serialNumber = "TI7-000123";
    public volatile String softwareVersion = "3.4.1";
    public volatile String steeringSoftwareVersion = "2.9.0";
    public volatile String firmwareVersion = "3.4.1-r7";
    public volatile String macAddress = "00:1e:c0:7a:11:23";
    public volatile double cpuTemperature = 47.5;

    /** GNSS receiver as GetGnssInfo reports it. */
    public volatile String gnssAppVersion = "OM7MR0800RN0000";
    public volatile String gnssModel = "FDNRNNTBN";
    public volatile String gnssPsn = "BMHR17120030N";
    /** GNSS configuration: serial port, board code, minimum speed. */
    public volatile int gnssSerialPort = 1;
    public volatile int gnssBoard = 12;
    public volatile double gnssMinSpeed = 0.5;

    /** Vehicle profiles kept on the controller, by id (none on a new controller). */
    public final Map<String, Map<String, String>> vehicles = Collections.synchronizedMap(new LinkedHashMap<>());
    public volatile String activeVehicleId;

    /** Steering parameters by code (SteeringParamType ordinal). */
    public final Map<Integer, Double> steeringParams = new ConcurrentHashMap<>();

    /** CAN drivers and the firmware files the controller holds for each. */
    public final Map<String, List<String>> firmwareFiles = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Drivers that have a newer firmware than installed. */
    public final List<String> driversWithUpdates = Collections.synchronizedList(new ArrayList<>());
    /** Installed firmware per driver, set by a finished update. */
    public final Map<String, String> installedFirmware = new ConcurrentHashMap<>();
    /** Progress steps of a firmware update, in percent, one signal each. */
    public volatile int firmwareUpdateStep = 25;

    /** Modem (3G) settings. */
    public volatile String apn = "";
    public volatile String apnUser = "";
    public volatile String apnPassword = "";
    public volatile int modemSignalQuality = 71;

    /** NTRIP caster configuration: host, port, user, password, mount point. */
    public final String[] ntripConfiguration = {"", "", "", "", ""};
    public volatile String ntripVersion = "2.0";

    /** Delay before a calibration result or a progress signal, in ms. */
    public volatile long stepDelayMs = 60;

    // --- state --------------------------------------------------------------------------------
    private final Set<String> mSubscriptions = ConcurrentHashMap.newKeySet();
    private final ScheduledExecutorService mTimer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "ti7-standin-device");
        thread.setDaemon(true);
        return thread;
    });
    private Ti7StandIn mStandIn;
    private volatile boolean mGainTestRunning;
    private volatile boolean mDeadBandRunning;
    private volatile boolean mAutomatedTestRunning;
    private volatile boolean mFirmwareUpdating;
    private final List<ScheduledFuture<?>> mAutomatedTest = new ArrayList<>();
    private volatile int mAutomatedTestPass = 1;
    private volatile int mAutomatedTestProgress;

    public Ti7Device() {
        // A new controller: no vehicle profile yet, its sensors at rest, firmware files on board.
        steeringParams.put(30, 0.05);   // WHEEL_POSITION, radians
        steeringParams.put(36, 0.2);    // ALIGN_ROLL_OFFSET, degrees
        firmwareFiles.put("Piloto Automatico", new ArrayList<>(Arrays.asList("autosteer_2.9.0.bin", "autosteer_3.0.2.bin")));
        firmwareFiles.put("Motor Driver", new ArrayList<>(Arrays.asList("motor_1.4.0.bin")));
        driversWithUpdates.add("Piloto Automatico");
    }

    void attach(Ti7StandIn standIn) {
        mStandIn = standIn;
    }

    void dispose() {
        mTimer.shutdownNow();
    }

    public boolean isSubscribed(String interfaceName, String member) {
        return mSubscriptions.contains(interfaceName + member);
    }

    /** Waits until the app subscribed to a signal; false on time-out. */
    public boolean awaitSubscribed(String interfaceName, String member, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!isSubscribed(interfaceName, member) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return isSubscribed(interfaceName, member);
    }

    /** The replies to one message of the app, in order. */
    List<String> answer(JsonObject request) {
        List<String> replies = new ArrayList<>();
        String event = text(request, "event");
        String interfaceName = text(request, "interface");
        String member = text(request, "member");
        if ("subscribe".equals(event)) {
            mSubscriptions.add(interfaceName + member);
            replies.add(envelope("subscribe_result", request, new JsonObject()));
            return replies;
        }
        if ("unsubscribe".equals(event)) {
            mSubscriptions.remove(interfaceName + member);
            replies.add(envelope("unsubscribe_result", request, new JsonObject()));
            return replies;
        }
        if (!"call_method".equals(event)) {
            replies.add(error(request, "unknown event"));
            return replies;
        }
        JsonArray params = request.has("params") && request.get("params").isJsonArray()
                ? request.getAsJsonArray("params") : new JsonArray();
        JsonObject result = call(interfaceName == null ? "" : interfaceName, member == null ? "" : member, params);
        if (result == null) {
            replies.add(error(request, "unknown method"));
        } else {
            replies.add(envelope("method_result", request, result));
        }
        return replies;
    }

    /** The result of one method call, or null for a method the controller lacks. */
    protected JsonObject call(String interfaceName, String member, JsonArray params) {
        switch (interfaceName.replace(TIX, "") + "." + member) {
            case "System.RequestConnection":
                return p1(array(softwareVersion, steeringSoftwareVersion, "Connected", "54"));
            case "KeepAlive.KeepAlive":
                return p1(0);
            case "System.GetParam":
                return systemParam(intParam(params, 0));
            case "System.BuzzerEnable":
            case "System.BuzzerBeep":
                return p1(0);
            case "System.GetBuzzerState":
                return p1(0);
            case "System.GetAlarms":
                return p1(0);
            case "Vehicle.Index":
                return p1(vehicleList());
            case "Vehicle.GetActiveVehicle":
                return p1(vehicleJson(activeVehicleId).toString());
            case "Vehicle.Create":
                return p1(createVehicle(params));
            case "Vehicle.Update":
                return p1(updateVehicle(params));
            case "Vehicle.SetActive": {
                String id = stringParam(params, 0);
                if (id != null && vehicles.containsKey(id)) {
                    activeVehicleId = id;
                    return p1("0");
                }
                return p1("-1");
            }
            case "Vehicle.Delete": {
                String id = stringParam(params, 0);
                return p1(id != null && vehicles.remove(id) != null ? id : "-1");
            }
            case "GNSS.GetGnssInfo": {
                JsonObject info = new JsonObject();
                info.addProperty("AppVersion", gnssAppVersion);
                info.addProperty("Model", gnssModel);
                info.addProperty("PSN", gnssPsn);
                return p1(info.toString());
            }
            case "GNSS.GetConfiguration":
                return p1(array(String.valueOf(gnssSerialPort), String.valueOf(gnssBoard), String.valueOf(gnssMinSpeed)));
            case "GNSS.SetConfiguration":
                return p1(0);
            case "GNSS.ActivateGnss":
                // Upgrades of the receiver need an auth code that this stand-in never accepts.
                return p1(2);
            case "GNSS.InvertMotionDirection":
            case "GNSS.SetAntennaOffset":
                return p1(0);
            case "GNSS.GetGnssTerrastarInfo": {
                JsonObject info = new JsonObject();
                info.addProperty("Freq", "1545.9");
                info.addProperty("Board Version", gnssAppVersion);
                info.addProperty("PAC", "");
                info.addProperty("TS Signal", "Disabled");
                info.addProperty("TS Sub", "Not Enabled");
                info.addProperty("TS Sync", "");
                return p1(info.toString());
            }
            case "Steering.GetParam": {
                int code = intParam(params, 0);
                Double value = steeringParams.get(code);
                return p1(numbers(code, value == null ? 0.0 : value));
            }
            case "Steering.SetParam":
                steeringParams.put(intParam(params, 0), doubleParam(params, 1));
                return p1(0);
            case "Steering.Calibration":
                calibrationStep(intParam(params, 0));
                return p1(0);
            case "Steering.ActuatorDeadBandCalibration":
                toggleDeadBand();
                return p1(0);
            case "Steering.ActuatorGainTest":
                toggleGainTest();
                return p1(0);
            case "Steering.ActuatorControllerTest":
                later(1, () -> valveSignal(3, 0.8, 0.1));
                return p1(0);
            case "Steering.ActuatorPWMTest":
            case "Steering.Engage":
            case "Steering.Disengage":
            case "Guidance.SetParam":
            case "Guidance.PointsFeed":
            case "Implement.SetDefault":
            case "RemoteAccessControl.SetRemoteAccessPermission":
            case "RemoteAccessControl.SetControlPermission":
                return p1(0);
            case "RemoteAccessControl.GetIsControlling":
                return p1(false);
            case "Updater.IndexCANDrivers":
                return p1(array(firmwareFiles.keySet().toArray(new String[0])));
            case "Updater.IndexCANDriversHasUpdate":
                return p1(array(driversWithUpdates.toArray(new String[0])));
            case "Updater.IndexDriverFW": {
                List<String> files = firmwareFiles.get(stringParam(params, 0));
                return p1(array(files == null ? new String[0] : files.toArray(new String[0])));
            }
            case "Updater.UpdateDriver":
                return p1(startFirmwareUpdate(stringParam(params, 0), stringParam(params, 1)));
            case "Network.Get3gConfiguration": {
                JsonObject settings = new JsonObject();
                settings.addProperty("APN", apn);
                settings.addProperty("User", apnUser);
                settings.addProperty("Password", apnPassword);
                return p1(settings.toString());
            }
            case "Network.Set3gConfiguration":
                apn = stringParam(params, 0);
                apnUser = stringParam(params, 1);
                apnPassword = stringParam(params, 2);
                return p1(0);
            case "Network.Set3gEnabled":
            case "Network.SetAPConfiguration":
                return p1(0);
            case "Network.Get3gInformation": {
                JsonObject info = new JsonObject();
                info.addProperty("Operator", "Stand-in Mobile");
                info.addProperty("Signal", String.valueOf(modemSignalQuality));
                return p1(info.toString());
            }
            case "Network.ModemConnectionState":
                return p1(1);
            case "br.com.arvus.Ntrip.Ntripd.Connect":
                return p1("ok");
            case "br.com.arvus.Ntrip.Ntripd.Disconnect":
                return p1(0);
            case "br.com.arvus.Ntrip.Ntripd.SetConfiguration":
                for (int i = 0; i < ntripConfiguration.length && i < params.size(); i++) {
                    ntripConfiguration[i] = stringParam(params, i);
                }
                return p1(0);
            case "br.com.arvus.Ntrip.Ntripd.GetConfiguration":
                return p1(array(ntripConfiguration));
            case "br.com.arvus.Ntrip.Ntripd.GetVersion":
                return p1(ntripVersion);
            case "br.com.arvus.Ntrip.Ntripd.GetStreams":
                return p1(array("STANDIN_RTCM3"));
            case "DataTransfer.Index":
                return p1(array());
            case "DataTransfer.Export":
                return p1("[]");
            case "DataTransfer.Delete":
                return p1(0);
            case "br.com.arvus.SystemManager.Diagnostics.Reboot":
            case "br.com.arvus.SystemManager.Diagnostics.PowerOff":
                // The controller goes down: the link drops a moment after the answer.
                mTimer.schedule(() -> mStandIn.dropLink(), stepDelayMs, TimeUnit.MILLISECONDS);
                return p1(0);
            case "br.com.arvus.SystemManager.Diagnostics.ExportDiagnosticsToUsbDrive":
            case "br.com.arvus.SystemManager.Backup.FactoryReset":
                return p1(0);
            default:
                return null;
        }
    }

    /** Adds a vehicle profile as the app creates them (name = the configuration's cloud id); returns its id. */
    public String addVehicle(String name, String antennaAxisDistance, String antennaOffset, String antennaHeight,
                             String steerType, String wheelbase) {
        JsonArray fields = new JsonArray();
        for (String value : new String[]{name, antennaAxisDistance, antennaOffset, antennaHeight, steerType, wheelbase}) {
            JsonObject param = new JsonObject();
            param.addProperty("type", "string");
            param.addProperty("value", value);
            fields.add(param);
        }
        return createVehicle(fields);
    }

    /**
     * GetParam of the System: the request names a SystemParamType code (0 firmware version,
     * 1 serial number, 2 MAC address, 3 CPU temperature) and the answer is [key, value] with the
     * controller's own keys, which the app's SystemParamRoute reads (1 serial, 3 temperature,
     * 5 firmware version).
     */
    protected JsonObject systemParam(int code) {
        switch (code) {
            case 0:
                return p1(array("5", firmwareVersion));
            case 1:
                return p1(array("1", serialNumber));
            case 2:
                return p1(array("2", macAddress));
            case 3:
                return p1(array("3", String.valueOf(cpuTemperature)));
            default:
                return p1(array(String.valueOf(code), ""));
        }
    }

    // --- calibration --------------------------------------------------------------------------

    protected void calibrationStep(int step) {
        switch (step) {
            case 1: // board offset, phase 1
                later(1, () -> calibrationSignal(1));
                break;
            case 2: // board offset, phase 2: pitch and roll offsets
                later(1, () -> calibrationSignal(2, 0.42, -0.31));
                break;
            case 3: // gyro bias x, y, z
                later(1, () -> calibrationSignal(3, 0.0012, -0.0008, 0.0021));
                break;
            case 4: // wheels to centre
            case 20:
                steeringParams.put(30, 0.0);
                break;
            case 5: // wheels full left
                steeringParams.put(30, 0.61);
                break;
            case 6: // wheels full right
                steeringParams.put(30, 0.58);
                break;
            case 7: // actuator test: sensor and actuator readings
                later(1, () -> calibrationSignal(7, 2048.0, 1735.0));
                break;
            case 8: // automated wheel angle sensor test, six passes
                startAutomatedTest();
                break;
            case 9: // pause it
                stopAutomatedTest();
                break;
            case 10: // clear its data
                stopAutomatedTest();
                mAutomatedTestPass = 1;
                mAutomatedTestProgress = 0;
                break;
            default: // 14 prepare, 15 reset, 17 encoder pre-parameters ...
                break;
        }
    }

    private synchronized void startAutomatedTest() {
        if (mAutomatedTestRunning) {
            return;
        }
        mAutomatedTestRunning = true;
        mAutomatedTest.add(mTimer.scheduleWithFixedDelay(() -> {
            if (!mAutomatedTestRunning) {
                return;
            }
            mAutomatedTestProgress += 50;
            if (mAutomatedTestProgress > 100) {
                mAutomatedTestPass++;
                mAutomatedTestProgress = 50;
            }
            calibrationSignal(10, mAutomatedTestPass, mAutomatedTestProgress);
            if (mAutomatedTestPass == 6 && mAutomatedTestProgress >= 100) {
                stopAutomatedTest();
                calibrationSignal(9, 0.0143, 1.02, 0.0007);
            }
        }, stepDelayMs, stepDelayMs, TimeUnit.MILLISECONDS));
    }

    private synchronized void stopAutomatedTest() {
        mAutomatedTestRunning = false;
        for (ScheduledFuture<?> future : mAutomatedTest) {
            future.cancel(false);
        }
        mAutomatedTest.clear();
    }

    private void toggleDeadBand() {
        mDeadBandRunning = !mDeadBandRunning;
        if (mDeadBandRunning) {
            later(1, () -> valveSignal(4, 1.0, 112.0));
            later(2, () -> valveSignal(4, 0.0, 118.0));
            later(3, () -> valveSignal(1, 109.0));
            later(4, () -> {
                valveSignal(2, 121.0);
                mDeadBandRunning = false;
            });
        }
    }

    private void toggleGainTest() {
        mGainTestRunning = !mGainTestRunning;
        if (mGainTestRunning) {
            later(1, () -> valveSignal(5, 0.8));
            later(2, () -> valveSignal(5, 1.1));
            later(3, () -> {
                valveSignal(6, 1.25);
                mGainTestRunning = false;
            });
        }
    }

    private void calibrationSignal(int step, double... results) {
        JsonObject result = new JsonObject();
        result.addProperty("p1", step);
        result.add("p2", numbers(results));
        signal("Steering", "SteeringCalibration", result);
    }

    private void valveSignal(int step, double... results) {
        JsonObject result = new JsonObject();
        result.addProperty("p1", step);
        result.add("p2", numbers(results));
        signal("Steering", "ActuatorCalibration", result);
    }

    // --- firmware -----------------------------------------------------------------------------

    /** 0 started, 1 invalid driver, 2 invalid firmware, 3 an update is already running. */
    protected int startFirmwareUpdate(String driver, String firmware) {
        List<String> files = driver == null ? null : firmwareFiles.get(driver);
        if (files == null) {
            return 1;
        }
        if (firmware == null || !files.contains(firmware)) {
            return 2;
        }
        if (mFirmwareUpdating) {
            return 3;
        }
        mFirmwareUpdating = true;
        for (int progress = 0, n = 1; progress <= 100; progress += firmwareUpdateStep, n++) {
            final int percent = Math.min(progress, 100);
            mTimer.schedule(() -> firmwareSignal(driver, firmware, percent), stepDelayMs * n, TimeUnit.MILLISECONDS);
        }
        if (100 % firmwareUpdateStep != 0) {
            mTimer.schedule(() -> firmwareSignal(driver, firmware, 100), stepDelayMs * (100 / firmwareUpdateStep + 2), TimeUnit.MILLISECONDS);
        }
        return 0;
    }

    private void firmwareSignal(String driver, String firmware, int percent) {
        if (percent >= 100) {
            installedFirmware.put(driver, firmware);
            driversWithUpdates.remove(driver);
            mFirmwareUpdating = false;
        }
        JsonObject result = new JsonObject();
        result.addProperty("p1", percent >= 100 ? 0 : 1);
        result.addProperty("p2", percent);
        result.addProperty("p3", driver);
        result.addProperty("p4", firmware);
        signal("Updater", "FWUpdate", result);
    }

    // --- vehicles -----------------------------------------------------------------------------

    private String vehicleList() {
        JsonArray list = new JsonArray();
        synchronized (vehicles) {
            for (String id : vehicles.keySet()) {
                list.add(vehicleJson(id));
            }
        }
        return list.toString();
    }

    private JsonObject vehicleJson(String id) {
        JsonObject wrapper = new JsonObject();
        Map<String, String> profile = id == null ? null : vehicles.get(id);
        JsonObject vehicle = new JsonObject();
        if (profile != null) {
            for (Map.Entry<String, String> field : profile.entrySet()) {
                vehicle.addProperty(field.getKey(), field.getValue());
            }
        }
        wrapper.add("Vehicle", vehicle);
        return wrapper;
    }

    /** Create takes the profile fields as strings (name, axis distance, offset, height, steer type, wheelbase) or one JSON text. */
    private String createVehicle(JsonArray params) {
        String id;
        synchronized (vehicles) {
            int next = 1;
            while (vehicles.containsKey(String.valueOf(next))) {
                next++;
            }
            id = String.valueOf(next);
            vehicles.put(id, profileFrom(id, params));
        }
        return id;
    }

    private String updateVehicle(JsonArray params) {
        String id = stringParam(params, 0);
        if (id == null || !vehicles.containsKey(id)) {
            return "-1";
        }
        JsonArray rest = new JsonArray();
        for (int i = 1; i < params.size(); i++) {
            rest.add(params.get(i));
        }
        vehicles.put(id, profileFrom(id, rest));
        return id;
    }

    private Map<String, String> profileFrom(String id, JsonArray params) {
        Map<String, String> profile = new LinkedHashMap<>();
        profile.put("id", id);
        String first = stringParam(params, 0);
        if (params.size() == 1 && first != null && first.trim().startsWith("{")) {
            JsonObject fields = com.google.gson.JsonParser.parseString(first).getAsJsonObject();
            if (fields.has("Vehicle")) {
                fields = fields.getAsJsonObject("Vehicle");
            }
            for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                if (!field.getKey().equals("id")) {
                    profile.put(field.getKey(), field.getValue().isJsonNull() ? null : field.getValue().getAsString());
                }
            }
            return profile;
        }
        String[] names = {"name", "antennaAxisDistance", "antennaOffset", "antennaHeight", "steerType", "wheelbase"};
        for (int i = 0; i < names.length; i++) {
            profile.put(names[i], stringParam(params, i));
        }
        return profile;
    }

    // --- signals and envelopes ----------------------------------------------------------------

    /** Sends a signal of a TiX interface ("GNSS", "Steering" ...) if the app subscribed to it. */
    public void signal(String tixInterface, String member, JsonObject result) {
        String interfaceName = tixInterface.startsWith("br.com.") ? tixInterface : TIX + tixInterface;
        if (mStandIn != null && isSubscribed(interfaceName, member)) {
            mStandIn.broadcastSignal(interfaceName, member, result);
        }
    }

    JsonObject gnssUpdate(double latitude, double longitude, double altitude, double heading, double speed) {
        JsonObject result = new JsonObject();
        result.addProperty("p1", latitude);
        result.addProperty("p2", longitude);
        result.addProperty("p3", altitude);
        result.addProperty("p4", latitude);
        result.addProperty("p5", longitude);
        result.addProperty("p6", altitude);
        result.addProperty("p7", System.currentTimeMillis() / 1000.0);
        result.addProperty("p8", 0.0);
        result.addProperty("p9", 0.0);
        result.addProperty("p10", heading);
        result.addProperty("p11", speed);
        result.addProperty("p12", true);
        result.addProperty("p13", 14);
        result.addProperty("p14", 1.1);
        result.addProperty("p15", 4);
        result.addProperty("p16", 4);
        return result;
    }

    /** Runs a result of the controller after the given number of steps. */
    private void later(int steps, Runnable runnable) {
        mTimer.schedule(runnable, stepDelayMs * steps, TimeUnit.MILLISECONDS);
    }

    private static String envelope(String event, JsonObject request, JsonObject result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("event", event);
        reply.add("id", request.has("id") ? request.get("id") : new com.google.gson.JsonPrimitive(0));
        reply.addProperty("object", text(request, "object"));
        reply.addProperty("interface", text(request, "interface"));
        reply.addProperty("member", text(request, "member"));
        reply.addProperty("result", result.toString());
        return reply.toString();
    }

    private static String error(JsonObject request, String what) {
        JsonObject result = new JsonObject();
        result.addProperty("p1", what);
        return envelope("error", request, result);
    }

    private static JsonObject p1(Object value) {
        JsonObject result = new JsonObject();
        if (value instanceof JsonElement) {
            result.add("p1", (JsonElement) value);
        } else if (value instanceof Number) {
            result.addProperty("p1", (Number) value);
        } else if (value instanceof Boolean) {
            result.addProperty("p1", (Boolean) value);
        } else {
            result.addProperty("p1", (String) value);
        }
        return result;
    }

    private static JsonArray array(Object... values) {
        JsonArray array = new JsonArray();
        for (Object value : values) {
            if (value instanceof Number) {
                array.add((Number) value);
            } else {
                array.add(value == null ? null : String.valueOf(value));
            }
        }
        return array;
    }

    private static JsonArray numbers(double... values) {
        JsonArray array = new JsonArray();
        for (double value : values) {
            array.add(value);
        }
        return array;
    }

    private static String text(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static JsonElement param(JsonArray params, int index) {
        if (index >= params.size() || !params.get(index).isJsonObject()) {
            return null;
        }
        JsonElement value = params.get(index).getAsJsonObject().get("value");
        return value == null || value.isJsonNull() ? null : value;
    }

    private static int intParam(JsonArray params, int index) {
        JsonElement value = param(params, index);
        return value == null ? -1 : (int) value.getAsDouble();
    }

    private static double doubleParam(JsonArray params, int index) {
        JsonElement value = param(params, index);
        return value == null ? 0.0 : value.getAsDouble();
    }

    private static String stringParam(JsonArray params, int index) {
        JsonElement value = param(params, index);
        return value == null ? null : value.getAsString();
    }
}
