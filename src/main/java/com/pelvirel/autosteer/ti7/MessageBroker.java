/*
 * Parses each JSON text from the vehicle link with Gson into a MessageResponse, builds a lookup
 * key from its event, interfaceName and member, and hands the message's result to the route
 * registered under that key. Routes are created once in the constructor through initializeMap and
 * share the broker's EventBus; three of them also get the ICommunicator, and the vehicle list
 * route gets the VehicleConfigurationService. A message with no route whose event is "error" is
 * posted to the EventBus as a VehicleMessageError. Any other unrouted message is only logged, and
 * parse or route failures are caught and logged, not rethrown.
 */
package com.pelvirel.autosteer.ti7;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.VehicleMessageError;
import com.pelvirel.autosteer.ti7.messages.responses.MessageResponse;
import com.pelvirel.autosteer.ti7.messages.routes.AlarmResponseRoute;
import com.pelvirel.autosteer.ti7.messages.routes.BuzzerStateResponseRoute;
import com.pelvirel.autosteer.ti7.messages.routes.CalibrationStepRoute;
import com.pelvirel.autosteer.ti7.messages.routes.DataTransferExportFilesRoute;
import com.pelvirel.autosteer.ti7.messages.routes.DataTransferListFilesRoute;
import com.pelvirel.autosteer.ti7.messages.routes.EngageSteeringResponseRoute;
import com.pelvirel.autosteer.ti7.messages.routes.FirmwareIndexDriversRoute;
import com.pelvirel.autosteer.ti7.messages.routes.FirmwareStartUpdateRoute;
import com.pelvirel.autosteer.ti7.messages.routes.FirmwareUpdateRegisterRoute;
import com.pelvirel.autosteer.ti7.messages.routes.FirmwareUpdateStatusRoute;
import com.pelvirel.autosteer.ti7.messages.routes.FirmwaresAvailableRoute;
import com.pelvirel.autosteer.ti7.messages.routes.GNSSActivateRoute;
import com.pelvirel.autosteer.ti7.messages.routes.GNSSGetConfigurationRoute;
import com.pelvirel.autosteer.ti7.messages.routes.GNSSGetTerraStarStatusRoute;
import com.pelvirel.autosteer.ti7.messages.routes.GNSSRoute;
import com.pelvirel.autosteer.ti7.messages.routes.GNSSSetConfigurationRoute;
import com.pelvirel.autosteer.ti7.messages.routes.GnssStatusRoute;
import com.pelvirel.autosteer.ti7.messages.routes.GuidancePointFeedResponseRoute;
import com.pelvirel.autosteer.ti7.messages.routes.GuidanceUpdateRoute;
import com.pelvirel.autosteer.ti7.messages.routes.InternetConfigurationRoute;
import com.pelvirel.autosteer.ti7.messages.routes.InternetSetConfigurationResponseRoute;
import com.pelvirel.autosteer.ti7.messages.routes.InternetSignalInfoRoute;
import com.pelvirel.autosteer.ti7.messages.routes.InternetStatusRoute;
import com.pelvirel.autosteer.ti7.messages.routes.InvertVehicleDirectionRoute;
import com.pelvirel.autosteer.ti7.messages.routes.KeepAliveResponseRoute;
import com.pelvirel.autosteer.ti7.messages.routes.MessageRoute;
import com.pelvirel.autosteer.ti7.messages.routes.ModemSignalQualityRoute;
import com.pelvirel.autosteer.ti7.messages.routes.NtripConnectResponseRoute;
import com.pelvirel.autosteer.ti7.messages.routes.NtripDisconnectResponseRoute;
import com.pelvirel.autosteer.ti7.messages.routes.NtripGetConfigurationRoute;
import com.pelvirel.autosteer.ti7.messages.routes.NtripGetVersionRoute;
import com.pelvirel.autosteer.ti7.messages.routes.NtripStatusResponseRoute;
import com.pelvirel.autosteer.ti7.messages.routes.RemoteAccessControlPermissionRoute;
import com.pelvirel.autosteer.ti7.messages.routes.RemoteAccessGetControllingRoute;
import com.pelvirel.autosteer.ti7.messages.routes.RemoteAccessStatusChangeRoute;
import com.pelvirel.autosteer.ti7.messages.routes.RemoteControlPermissionRoute;
import com.pelvirel.autosteer.ti7.messages.routes.RequestConnectionRoute;
import com.pelvirel.autosteer.ti7.messages.routes.SteeringCalibrationRoute;
import com.pelvirel.autosteer.ti7.messages.routes.SteeringInterruptionRoute;
import com.pelvirel.autosteer.ti7.messages.routes.SteeringParamRoute;
import com.pelvirel.autosteer.ti7.messages.routes.SteeringStatusUpdateRoute;
import com.pelvirel.autosteer.ti7.messages.routes.SteeringStopStatisticsRoute;
import com.pelvirel.autosteer.ti7.messages.routes.SystemParamRoute;
import com.pelvirel.autosteer.ti7.messages.routes.ValveCalibrationRoute;
import com.pelvirel.autosteer.ti7.messages.routes.ValveControllerResponseRoute;
import com.pelvirel.autosteer.ti7.messages.routes.ValveDeadbandResponseRoute;
import com.pelvirel.autosteer.ti7.messages.routes.VehicleCreateRoute;
import com.pelvirel.autosteer.ti7.messages.routes.VehicleDeleteRoute;
import com.pelvirel.autosteer.ti7.messages.routes.VehicleGetActiveRoute;
import com.pelvirel.autosteer.ti7.messages.routes.VehicleListRoute;
import com.pelvirel.autosteer.ti7.messages.routes.VehicleSetActiveRoute;
import com.pelvirel.services.VehicleConfigurationService;
import com.pelvirel.wrapper.ICommunicator;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/***
 * Usage dispatch json object to corresponding listeners based on the <event, interface, member> triple
 */
public class MessageBroker {
    /**
     * Interface prefixes end with a dot so a member name can be appended directly, e.g. "signal" +
     * "br.com.arvus.TiX." + "GNSSNewGnssData5hz" gives
     * "signalbr.com.arvus.TiX.GNSSNewGnssData5hz".
     */
    public static final String INTERFACE_NTRIP = "br.com.arvus.Ntrip.";
    public static final String INTERFACE_TIX = "br.com.arvus.TiX.";

    /**
     * Maps a full event+interface+member key to the route for it; filled only by initializeMap,
     * and a second put on the same key would replace the earlier route. Some route classes sit
     * under several keys, each with its own instance.
     */
    final HashMap<String, MessageRoute> mMessageMap = new HashMap<>();
    private static final String TAG = "MessageBroker";

    // CONSTANTS
    public static final String SIGNAL = "signal";
    /**
     * Compared case-insensitively with the parsed event in handleMessage, so "ERROR" or "Error"
     * also reach the error path.
     */
    public static final String ERROR = "error";
    /**
     * Prefix for keys of method replies, while SIGNAL prefixes keys of signal events; the two can
     * share a member name and still give different keys.
     */
    static final String METHOD_RESULT = "method_result";
    protected Gson mGsonParser;
    protected EventBus mEventBus;

    /**
     * Each key is plain concatenation with no separator and must equal getKey's output character
     * for character, or the message falls through to the unhandled log.
     */
    static final String GNSS_SIGNAL_KEY = SIGNAL + INTERFACE_TIX + "GNSSNewGnssData5hz";
    static final String GNSS_STATUS_KEY = METHOD_RESULT + INTERFACE_TIX + "GNSSGetGnssInfo";
    static final String GUIDANCE_SIGNAL_KEY = SIGNAL + INTERFACE_TIX + "GuidanceUpdateGuidance5hz";
    static final String STEERING_INTERRUPTION_SIGNAL_KEY = SIGNAL + INTERFACE_TIX + "SteeringSteeringInterruption";
    static final String STEERING_CALIBRATION_SIGNAL_KEY = SIGNAL + INTERFACE_TIX + "SteeringSteeringCalibration";
    static final String STEERING_VALVE_CALIBRATION_SIGNAL_KEY = SIGNAL + INTERFACE_TIX + "SteeringActuatorCalibration";
    static final String STEERING_STATUS_SIGNAL_KEY = SIGNAL + INTERFACE_TIX + "SteeringSteeringStatus5hz";
    static final String NTRIP_CONNECT_RESPONSE_KEY = METHOD_RESULT + INTERFACE_NTRIP + "NtripdConnect";
    static final String NTRIP_STATUS_SIGNAL_KEY = SIGNAL + INTERFACE_NTRIP + "NtripdNtripStatus";
    static final String NETWORK_CONNECTION_STATE_RESPONSE = METHOD_RESULT + INTERFACE_TIX + "NetworkModemConnectionState";
    static final String REQUEST_CONNECTION_RESPONSE_KEY = METHOD_RESULT + INTERFACE_TIX + "SystemRequestConnection";
    static final String MODEM_QUALITY_SIGNAL_KEY = SIGNAL + INTERFACE_TIX + "NetworkModemSignalQualityChanged";
    static final String SET_ACCESS_POINT_CONFIGURATION_RESPONSE = METHOD_RESULT + INTERFACE_TIX + "NetworkSetAPConfiguration";
    static final String VEHICLE_LIST_RESPONSE = METHOD_RESULT + INTERFACE_TIX + "VehicleIndex";
    static final String VEHICLE_CREATE_RESPONSE = METHOD_RESULT + INTERFACE_TIX + "VehicleCreate";
    static final String VEHICLE_GET_ACTIVE_RESPONSE = METHOD_RESULT + INTERFACE_TIX + "VehicleGetActiveVehicle";
    static final String VEHICLE_SET_ACTIVE_RESPONSE = METHOD_RESULT + INTERFACE_TIX + "VehicleSetActive";
    static final String VEHICLE_DELETE_RESPONSE = METHOD_RESULT + INTERFACE_TIX + "VehicleDelete";
    static final String BUZZER_STATE_RESPONSE = METHOD_RESULT + INTERFACE_TIX + "SystemGetBuzzerState";
    /**
     * Same member as ALARM_SIGNAL_KEY below but a different event prefix, so both keys exist and
     * both are routed to separate AlarmResponseRoute instances.
     */
    static final String REQUEST_ALARMS_RESPONSE = METHOD_RESULT + INTERFACE_TIX + "SystemAlarmsSignal";
    static final String REQUEST_CURRENT_ALARMS_RESPONSE = METHOD_RESULT + INTERFACE_TIX + "SystemGetAlarms";
    static final String ALARM_SIGNAL_KEY = SIGNAL + INTERFACE_TIX + "SystemAlarmsSignal";
    static final String GUIDANCE_POINT_FEED_RESPONSE = METHOD_RESULT + INTERFACE_TIX + "GuidancePointsFeed";
    static final String STEERING_ENGAGE_RESPONSE_KEY = METHOD_RESULT + INTERFACE_TIX + "SteeringEngage";
    static final String STEERING_PARAM_RESPONSE_KEY = METHOD_RESULT + INTERFACE_TIX + "SteeringGetParam";
    static final String STEERING_STOP_STATISTICS_KEY = METHOD_RESULT + INTERFACE_TIX + "SteeringStopStatistics";
    static final String START_CALIBRATION_STEP_RESPONSE = METHOD_RESULT + INTERFACE_TIX + "SteeringCalibration";
    static final String START_VALVE_DEAD_BAND_CALIBRATION_RESPONSE = METHOD_RESULT + INTERFACE_TIX + "SteeringActuatorDeadBandCalibration";
    static final String START_VALVE_CONTROLLER_CALIBRATION_RESPONSE = METHOD_RESULT + INTERFACE_TIX + "SteeringActuatorControllerTest";
    static final String DATA_TRANSFER_LIST_FILES_KEY = METHOD_RESULT + INTERFACE_TIX + "DataTransferIndex";
    static final String DATA_TRANSFER_EXPORT_FILES_KEY = METHOD_RESULT + INTERFACE_TIX + "DataTransferExport";
    static final String NETWORK_CONFIGURATION_RESPONSE = METHOD_RESULT + INTERFACE_TIX + "NetworkGet3gConfiguration";
    static final String NETWORK_SET_CONFIGURATION_RESPONSE = METHOD_RESULT + INTERFACE_TIX + "NetworkSet3gConfiguration";
    static final String NETWORK_SIGNAL_INFO_RESPONSE = METHOD_RESULT + INTERFACE_TIX + "NetworkGet3gInformation";
    static final String GET_SYSTEM_PARAM_RESPONSE = METHOD_RESULT + INTERFACE_TIX + "SystemGetParam";
    static final String NTRIP_GET_CONFIG_RESPONSE_KEY = METHOD_RESULT + INTERFACE_NTRIP + "NtripdGetConfiguration";
    static final String NTRIP_GET_VERSION_RESPONSE_KEY = METHOD_RESULT + INTERFACE_NTRIP + "NtripdGetVersion";
    static final String NTRIP_DISCONNECT_RESPONSE_KEY = METHOD_RESULT + INTERFACE_NTRIP + "NtripdDisconnect";
    static final String KEEP_ALIVE_RESPONSE = METHOD_RESULT + INTERFACE_TIX + "KeepAliveKeepAlive";
    static final String REMOTE_ACCESS_GET_CONTROLLING = METHOD_RESULT + INTERFACE_TIX + "RemoteAccessControlGetIsControlling";
    static final String REMOTE_ACCESS_CONTROL_PERMISSION_KEY = SIGNAL + INTERFACE_TIX + "RemoteAccessControlSignalControlPermissionRequested";
    static final String REMOTE_ACCESS_STATUS_CHANGE = SIGNAL + INTERFACE_TIX + "RemoteAccessControlSignalRemoteAccessStatusChanged";
    static final String REMOTE_ACCESS_CONTROL_GRANTED = METHOD_RESULT + INTERFACE_TIX + "RemoteAccessControlSetControlPermission";
    static final String GNSS_ACTIVATE = METHOD_RESULT + INTERFACE_TIX + "GNSSActivateGnss";
    static final String GNSS_INVERT_DIRECTION = METHOD_RESULT + INTERFACE_TIX + "GNSSInvertMotionDirection";
    static final String GNSS_GET_CONFIGURATION = METHOD_RESULT + INTERFACE_TIX + "GNSSGetConfiguration";
    static final String GNSS_SET_CONFIGURATION = METHOD_RESULT + INTERFACE_TIX + "GNSSSetConfiguration";
    static final String GET_TERRASTAR_INFO = METHOD_RESULT + INTERFACE_TIX + "GNSSGetGnssTerrastarInfo";
    static final String FIRMWARE_INDEX_DRIVERS_RESPONSE_KEY = METHOD_RESULT + INTERFACE_TIX + "UpdaterIndexCANDrivers";
    static final String FIRMWARE_DRIVERS_WITH_UPDATES_RESPONSE_KEY = METHOD_RESULT + INTERFACE_TIX + "UpdaterIndexCANDriversHasUpdate";
    static final String FIRMWARE_AVAILABLE_RESPONSE_KEY = METHOD_RESULT + INTERFACE_TIX + "UpdaterIndexDriverFW";
    static final String FIRMWARE_START_UPDATE_RESPOSNE_KEY = METHOD_RESULT + INTERFACE_TIX + "UpdaterUpdateDriver";
    /**
     * Uses the event prefix "subscribe_result" instead of METHOD_RESULT or SIGNAL; it shares its
     * member with the next key, and only the prefix tells the subscription reply from the status
     * signal.
     */
    static final String FIRMWARE_UPDATE_REGISTER_RESPONSE_KEY = "subscribe_result" + INTERFACE_TIX + "UpdaterFWUpdate";
    static final String FIRMWARE_UPDATE_STATUS_RESPONSE_KEY = SIGNAL + INTERFACE_TIX + "UpdaterFWUpdate";

    /**
     * Handed only to VehicleListRoute when the map is built.
     */
    VehicleConfigurationService mVehicleConfigurationService;
    /**
     * Passed to the GNSS, guidance and steering status routes; the other routes get only the
     * EventBus.
     */
    ICommunicator mCommunicator;


    /**
     * Fields are assigned before initializeMap runs because each route captures the bus,
     * communicator and service when it is constructed; calling initializeMap first would hand the
     * routes nulls.
     */
    public MessageBroker(EventBus eventBus, ICommunicator communicator, VehicleConfigurationService vehicleConfigurationService) {
        mEventBus = eventBus;
        mCommunicator = communicator;
        // One Gson instance per broker, reused for every incoming message.
        mGsonParser = new Gson();
        mVehicleConfigurationService = vehicleConfigurationService;
        initializeMap();
    }

    /**
     * Registers one route instance per key; since it runs from the constructor, a subclass that
     * overrides it sees the fields set above but not any fields of its own, which are not yet
     * initialized at that point.
     */
    protected void initializeMap() {
        mMessageMap.put(GNSS_SIGNAL_KEY, new GNSSRoute(mEventBus, mCommunicator));
        mMessageMap.put(GUIDANCE_SIGNAL_KEY, new GuidanceUpdateRoute(mEventBus, mCommunicator));
        mMessageMap.put(STEERING_STATUS_SIGNAL_KEY, new SteeringStatusUpdateRoute(mEventBus, mCommunicator));
        mMessageMap.put(STEERING_INTERRUPTION_SIGNAL_KEY, new SteeringInterruptionRoute(mEventBus));
        mMessageMap.put(STEERING_CALIBRATION_SIGNAL_KEY, new SteeringCalibrationRoute(mEventBus));
        mMessageMap.put(NTRIP_CONNECT_RESPONSE_KEY, new NtripConnectResponseRoute(mEventBus));
        mMessageMap.put(STEERING_VALVE_CALIBRATION_SIGNAL_KEY, new ValveCalibrationRoute(mEventBus));
        mMessageMap.put(REQUEST_CONNECTION_RESPONSE_KEY, new RequestConnectionRoute(mEventBus));
        mMessageMap.put(MODEM_QUALITY_SIGNAL_KEY, new ModemSignalQualityRoute(mEventBus));
        mMessageMap.put(SET_ACCESS_POINT_CONFIGURATION_RESPONSE, new ModemSignalQualityRoute(mEventBus));
        mMessageMap.put(VEHICLE_LIST_RESPONSE, new VehicleListRoute(mEventBus, mVehicleConfigurationService));
        mMessageMap.put(VEHICLE_CREATE_RESPONSE, new VehicleCreateRoute(mEventBus));
        mMessageMap.put(VEHICLE_SET_ACTIVE_RESPONSE, new VehicleSetActiveRoute(mEventBus));
        mMessageMap.put(VEHICLE_DELETE_RESPONSE, new VehicleDeleteRoute(mEventBus));
        mMessageMap.put(BUZZER_STATE_RESPONSE, new BuzzerStateResponseRoute(mEventBus));
        mMessageMap.put(REQUEST_CURRENT_ALARMS_RESPONSE, new AlarmResponseRoute(mEventBus));
        mMessageMap.put(REQUEST_ALARMS_RESPONSE, new AlarmResponseRoute(mEventBus));
        mMessageMap.put(NTRIP_STATUS_SIGNAL_KEY, new NtripStatusResponseRoute(mEventBus));
        mMessageMap.put(ALARM_SIGNAL_KEY, new AlarmResponseRoute(mEventBus));
        mMessageMap.put(GUIDANCE_POINT_FEED_RESPONSE, new GuidancePointFeedResponseRoute(mEventBus));
        mMessageMap.put(STEERING_ENGAGE_RESPONSE_KEY, new EngageSteeringResponseRoute(mEventBus));
        mMessageMap.put(STEERING_PARAM_RESPONSE_KEY, new SteeringParamRoute(mEventBus));
        mMessageMap.put(STEERING_STOP_STATISTICS_KEY, new SteeringStopStatisticsRoute(mEventBus));
        mMessageMap.put(START_CALIBRATION_STEP_RESPONSE, new CalibrationStepRoute(mEventBus));
        mMessageMap.put(DATA_TRANSFER_LIST_FILES_KEY, new DataTransferListFilesRoute(mEventBus));
        mMessageMap.put(DATA_TRANSFER_EXPORT_FILES_KEY, new DataTransferExportFilesRoute(mEventBus));
        mMessageMap.put(NTRIP_GET_CONFIG_RESPONSE_KEY, new NtripGetConfigurationRoute(mEventBus));
        mMessageMap.put(NTRIP_GET_VERSION_RESPONSE_KEY, new NtripGetVersionRoute(mEventBus));
        mMessageMap.put(START_VALVE_DEAD_BAND_CALIBRATION_RESPONSE, new ValveDeadbandResponseRoute(mEventBus));
        mMessageMap.put(START_VALVE_CONTROLLER_CALIBRATION_RESPONSE, new ValveControllerResponseRoute(mEventBus));
        mMessageMap.put(GNSS_STATUS_KEY, new GnssStatusRoute(mEventBus));
        mMessageMap.put(NETWORK_CONNECTION_STATE_RESPONSE, new InternetStatusRoute(mEventBus));
        mMessageMap.put(NTRIP_DISCONNECT_RESPONSE_KEY, new NtripDisconnectResponseRoute(mEventBus));
        mMessageMap.put(NETWORK_CONFIGURATION_RESPONSE, new InternetConfigurationRoute(mEventBus));
        mMessageMap.put(NETWORK_SET_CONFIGURATION_RESPONSE, new InternetSetConfigurationResponseRoute(mEventBus));
        mMessageMap.put(NETWORK_SIGNAL_INFO_RESPONSE, new InternetSignalInfoRoute(mEventBus));
        mMessageMap.put(VEHICLE_GET_ACTIVE_RESPONSE, new VehicleGetActiveRoute(mEventBus));
        mMessageMap.put(KEEP_ALIVE_RESPONSE, new KeepAliveResponseRoute(mEventBus));
        mMessageMap.put(GET_SYSTEM_PARAM_RESPONSE, new SystemParamRoute(mEventBus));
        mMessageMap.put(FIRMWARE_INDEX_DRIVERS_RESPONSE_KEY, new FirmwareIndexDriversRoute(mEventBus));
        mMessageMap.put(FIRMWARE_DRIVERS_WITH_UPDATES_RESPONSE_KEY, new FirmwareIndexDriversRoute(mEventBus));
        mMessageMap.put(FIRMWARE_AVAILABLE_RESPONSE_KEY, new FirmwaresAvailableRoute(mEventBus));
        mMessageMap.put(FIRMWARE_START_UPDATE_RESPOSNE_KEY, new FirmwareStartUpdateRoute(mEventBus));
        mMessageMap.put(FIRMWARE_UPDATE_REGISTER_RESPONSE_KEY, new FirmwareUpdateRegisterRoute(mEventBus));
        mMessageMap.put(FIRMWARE_UPDATE_STATUS_RESPONSE_KEY, new FirmwareUpdateStatusRoute(mEventBus));
        mMessageMap.put(REMOTE_ACCESS_GET_CONTROLLING, new RemoteAccessGetControllingRoute(mEventBus));
        mMessageMap.put(REMOTE_ACCESS_CONTROL_PERMISSION_KEY, new RemoteAccessControlPermissionRoute(mEventBus));
        mMessageMap.put(REMOTE_ACCESS_STATUS_CHANGE, new RemoteAccessStatusChangeRoute(mEventBus));
        mMessageMap.put(REMOTE_ACCESS_CONTROL_GRANTED, new RemoteControlPermissionRoute(mEventBus));
        mMessageMap.put(GET_TERRASTAR_INFO, new GNSSGetTerraStarStatusRoute(mEventBus));
        mMessageMap.put(GNSS_GET_CONFIGURATION, new GNSSGetConfigurationRoute(mEventBus));
        mMessageMap.put(GNSS_INVERT_DIRECTION, new InvertVehicleDirectionRoute(mEventBus));
        mMessageMap.put(GNSS_SET_CONFIGURATION, new GNSSSetConfigurationRoute(mEventBus));
        mMessageMap.put(GNSS_ACTIVATE, new GNSSActivateRoute(mEventBus));
    }

    /**
     * Takes one complete JSON message per call; nothing is returned, and all outcomes are reported
     * through routes, the EventBus or the log.
     */
    public void handleMessage(String json) {
        try {
            // Malformed JSON throws here and is logged by the last catch together with the raw
            // text; for empty input Gson returns null, getKey then yields null, no route matches,
            // and reading response.event throws, which the same catch logs.
            MessageResponse response = mGsonParser.fromJson(json, MessageResponse.class);
            String key = getKey(response);
            MessageRoute route = mMessageMap.get(key);
            if (route != null) {
                // Only the result part is forwarded, so a route never sees the event, interface or
                // member it was chosen by.
                route.processMessage(response.result);
                // Logging happens after the route returns, so a route that throws skips this line
                // and the message is logged by the catch instead; these three keys are left out of
                // the info log, while every other routed message is logged in full.
                if (!key.equals(GNSS_SIGNAL_KEY) && !key.equals(GUIDANCE_SIGNAL_KEY) && !key.equals(NTRIP_STATUS_SIGNAL_KEY)) {
                    Log.i(TAG, json);
                }
            } else if (ERROR.equalsIgnoreCase(response.event)) {
                handleErrorMessage(response, json);
            } else {
                // Messages with no route that are not errors are dropped after this warning;
                // nothing is posted to the EventBus for them.
                Log.w(TAG, "Unhandled Message Received: " + json);
            }
        } catch (IncompatibleClassChangeError error) {
            Log.e(TAG, error.getMessage());
        } catch (Exception e) {
            // Catches failures from parsing, from the error path and from any route's
            // processMessage, so one bad message does not stop later ones from being handled.
            Log.e(TAG, e.getMessage() + " " + json);
        }
    }

    /**
     * Posts the whole parsed response, not just its result, so subscribers to VehicleMessageError
     * can read the event, interface and member of the failed call; subclasses may override it
     * since it is protected.
     */
    protected void handleErrorMessage(MessageResponse message, String json) {
        Log.w(TAG, "Ti7 Error Message Received: " + json);
        mEventBus.post(new VehicleMessageError(message));
    }

    /**
     * Builds the key by string concatenation; a null field becomes the text "null" rather than
     * failing, e.g. event "method_result", interfaceName "br.com.arvus.Ntrip." and member
     * "NtripdConnect" give NTRIP_CONNECT_RESPONSE_KEY, while a null response gives a null key.
     */
    protected String getKey(MessageResponse response) {
        if (response != null) {
            return response.event + response.interfaceName + response.member;
        }
        return null;
    }

    /**
     * Forwards only the result field to the given route, the same call handleMessage makes inline
     * after its lookup; it does no lookup, logging or exception handling of its own.
     */
    protected void processMessage(MessageRoute route, MessageResponse response) {
        route.processMessage(response.result);
    }
}
