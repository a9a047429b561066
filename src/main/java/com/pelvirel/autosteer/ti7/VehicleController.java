/*
 * Bridges the app's EventBus and a steering controller reached through VehicleConnection. Most
 * subscriber methods take a message object from the bus, serialize it to JSON with Gson and send
 * it as text, while incoming text goes unchanged to MessageBroker. Startup runs in a fixed order:
 * connected() sends the connection request, a VehicleRequestConnectionEvent then triggers the
 * batch of subscriptions and queries, and the serial-number reply decides whether to stay
 * connected and configure NTRIP, antenna offset and internet. A background HandlerThread carries
 * the keep-alive loop and delayed file copying, and the last GNSS configuration seen on the bus is
 * cached for the antenna and NTRIP decisions. Whether to connect at all is a flag persisted in
 * shared preferences, so it survives restarts.
 */
package com.pelvirel.autosteer.ti7;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.ConnectToVehicleEvent;
import com.pelvirel.autosteer.eventbus.DisconnectFromVehicleEvent;
import com.pelvirel.autosteer.eventbus.ExportDiagnosticEvent;
import com.pelvirel.autosteer.eventbus.GNSSConfigurationEvent;
import com.pelvirel.autosteer.eventbus.GNSSSetConfigurationEvent;
import com.pelvirel.autosteer.eventbus.PointFeedComparisonEvent;
import com.pelvirel.autosteer.eventbus.RequestBuzzerStateEvent;
import com.pelvirel.autosteer.eventbus.SerialNumberEvent;
import com.pelvirel.autosteer.eventbus.SetImplementEvent;
import com.pelvirel.autosteer.eventbus.StartBuzzerEvent;
import com.pelvirel.autosteer.eventbus.StopBuzzerEvent;
import com.pelvirel.autosteer.eventbus.TransferTiFiles;
import com.pelvirel.autosteer.eventbus.VehicleConnectionEvent;
import com.pelvirel.autosteer.eventbus.VehicleMessageError;
import com.pelvirel.autosteer.eventbus.VehicleRequestConnectionEvent;
import com.pelvirel.autosteer.eventbus.VehicleStartKeepAliveEvent;
import com.pelvirel.autosteer.eventbus.VehicleStopKeepAliveEvent;
import com.pelvirel.autosteer.eventbus.models.GNSSConfiguration;
import com.pelvirel.autosteer.helpers.GnssBoard;
import com.pelvirel.autosteer.services.BuzzerService;
import com.pelvirel.autosteer.ti7.messages.ActuatorGainTestMessage;
import com.pelvirel.autosteer.ti7.messages.ActuatorPWMTestMessage;
import com.pelvirel.autosteer.ti7.messages.BuzzerMessage;
import com.pelvirel.autosteer.ti7.messages.CalibrationStartStepMessage;
import com.pelvirel.autosteer.ti7.messages.DataTransferDeleteFilesMessage;
import com.pelvirel.autosteer.ti7.messages.DataTransferExportFilesMessage;
import com.pelvirel.autosteer.ti7.messages.DataTransferListFilesMessage;
import com.pelvirel.autosteer.ti7.messages.DisengageAutoSteerMessage;
import com.pelvirel.autosteer.ti7.messages.EngageAutoSteerMessage;
import com.pelvirel.autosteer.ti7.messages.FactoryResetMessage;
import com.pelvirel.autosteer.ti7.messages.FirmwareDriversMessage;
import com.pelvirel.autosteer.ti7.messages.FirmwareStartUpdateMessage;
import com.pelvirel.autosteer.ti7.messages.FirmwareUpdateStatusMessage;
import com.pelvirel.autosteer.ti7.messages.FirmwaresAvailableMessage;
import com.pelvirel.autosteer.ti7.messages.GNSSActivateMessage;
import com.pelvirel.autosteer.ti7.messages.GNSSGetConfigurationMessage;
import com.pelvirel.autosteer.ti7.messages.GNSSSetConfigurationMessage;
import com.pelvirel.autosteer.ti7.messages.GetSteeringParamValue;
import com.pelvirel.autosteer.ti7.messages.GetSystemParamValue;
import com.pelvirel.autosteer.ti7.messages.GuidanceParamType;
import com.pelvirel.autosteer.ti7.messages.InternetConnectionStatusMessage;
import com.pelvirel.autosteer.ti7.messages.InternetEnableMessage;
import com.pelvirel.autosteer.ti7.messages.InternetGetConfigurationMessage;
import com.pelvirel.autosteer.ti7.messages.InternetSetConfigurationMessage;
import com.pelvirel.autosteer.ti7.messages.InternetSignalInfoMessage;
import com.pelvirel.autosteer.ti7.messages.InvertVehicleDirectionMessage;
import com.pelvirel.autosteer.ti7.messages.NtripConnectMessage;
import com.pelvirel.autosteer.ti7.messages.NtripDisconnectMessage;
import com.pelvirel.autosteer.ti7.messages.NtripGetConfigurationMessage;
import com.pelvirel.autosteer.ti7.messages.NtripGetStatusMessage;
import com.pelvirel.autosteer.ti7.messages.NtripGetStreamsMessage;
import com.pelvirel.autosteer.ti7.messages.NtripSetConfigurationMessage;
import com.pelvirel.autosteer.ti7.messages.NtripVersionMessage;
import com.pelvirel.autosteer.ti7.messages.Param;
import com.pelvirel.autosteer.ti7.messages.PowerOffMessage;
import com.pelvirel.autosteer.ti7.messages.RebootMessage;
import com.pelvirel.autosteer.ti7.messages.RemoteAccessControlPermissionMessage;
import com.pelvirel.autosteer.ti7.messages.RemoteAccessGetControllingMessage;
import com.pelvirel.autosteer.ti7.messages.RemoteAccessPermissionMessage;
import com.pelvirel.autosteer.ti7.messages.RemoteAccessRequestSubscribeMessage;
import com.pelvirel.autosteer.ti7.messages.RemoteAccessStatusChangedMessage;
import com.pelvirel.autosteer.ti7.messages.SendPathPointsMessage;
import com.pelvirel.autosteer.ti7.messages.SetAccessPointConfigurationMessage;
import com.pelvirel.autosteer.ti7.messages.SetGuidanceParamValue;
import com.pelvirel.autosteer.ti7.messages.SetImplementMessage;
import com.pelvirel.autosteer.ti7.messages.SetSteeringParamValue;
import com.pelvirel.autosteer.ti7.messages.SteeringParamType;
import com.pelvirel.autosteer.ti7.messages.TerraStarStatusMessage;
import com.pelvirel.autosteer.ti7.messages.ValveControllerTestMessage;
import com.pelvirel.autosteer.ti7.messages.ValveDeadBandCalibrationMessage;
import com.pelvirel.autosteer.ti7.messages.VehicleMessage;
import com.pelvirel.autosteer.ti7.models.RemoteAccessControlPermission;
import com.pelvirel.autosteer.ti7.services.DataTransferService;
import com.pelvirel.autosteer.ti7.services.InternetService;
import com.pelvirel.autosteer.ti7.services.NtripConnectionService;
import com.pelvirel.eventbus.TimerEvent;
import com.pelvirel.greendao.Kit;
import com.pelvirel.helpers.ErrorReporter;
import com.pelvirel.services.KitService;
import com.pelvirel.services.VehicleConfigurationService;
import com.pelvirel.utilities.SharedPreferenceService;
import com.pelvirel.wrapper.ICommunicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The constructor registers this object as callback listener on both the vehicle connection and
 * the NTRIP service, so their link and status callbacks land here alongside the bus events.
 */
public class VehicleController implements VehicleConnection.OnVehicleConnectedListener, NtripConnectionService.NtripListener {

    /**
     * Prebuilt JSON frames sent verbatim with sendTextMessage. A "call_method" frame invokes a
     * member on an object path and interface, and a "subscribe" frame asks for that signal to be
     * pushed repeatedly. Typed params are listed as type/value pairs, and across this file's
     * constants each frame carries a different id.
     */
    public final static String SET_DEFAULT_ANTENNAE_OFFSET = "{\"event\":\"call_method\",\"id\":15,\"object\":\"/GNSS\",\"interface\":\"br.com.arvus.TiX.GNSS\",\"member\":\"SetAntennaOffset\",\"params\":[{\"type\":\"int32\",\"value\":90},{\"type\":\"int32\",\"value\":0}]}";
    public final static String REQUEST_VEHICLE_LIST_MESSAGE = "{\"event\":\"call_method\",\"id\":10,\"object\":\"/Vehicle\",\"interface\":\"br.com.arvus.TiX.Vehicle\",\"member\":\"Index\"}";
    public final static String REQUEST_GNSS_STATUS_MESSAGE = "{\"event\":\"call_method\",\"id\":16,\"object\":\"/GNSS\",\"interface\":\"br.com.arvus.TiX.GNSS\",\"member\":\"GetGnssInfo\",\"params\":[]}";
    public static final String REQUEST_STEERING_STATUS_UPDATES_MESSAGE = "{\"event\":\"subscribe\",\"id\":4,\"object\":\"/Steering\",\"interface\":\"br.com.arvus.TiX.Steering\",\"member\":\"SteeringStatus5hz\"}";
    public final static String REQUEST_STEERING_INTERRUPTION_MESSAGE = "{\"event\":\"subscribe\",\"id\":5,\"object\":\"/Steering\",\"interface\":\"br.com.arvus.TiX.Steering\",\"member\":\"SteeringInterruption\"}";
    public final static String REQUEST_GNSS_CONFIGURATION = "{\"event\": \"call_method\",\"id\": 21,\"object\" : \"/GNSS\",\"interface\" : \"br.com.arvus.TiX.GNSS\",\"member\" : \"GetConfiguration\"}";

    public static final String TAG = "VehicleController";

    /**
     * Sent every KEEP_ALIVE_INTERVAL milliseconds by mKeepAliveRunnable once a
     * VehicleStartKeepAliveEvent arrives.
     */
    public final static String KEEP_ALIVE_MESSAGE = "{\"event\":\"call_method\",\"id\":17,\"interface\":\"br.com.arvus.TiX.KeepAlive\",\"member\":\"KeepAlive\",\"object\":\"/KeepAlive\"}";
    /**
     * First frame sent after the link comes up; the subscriptions below go out only after a
     * VehicleRequestConnectionEvent comes back.
     */
    public final static String REQUEST_CONNECTION_MESSAGE = "{\"event\":\"call_method\",\"id\":1,\"object\":\"/System\",\"interface\":\"br.com.arvus.TiX.System\",\"member\":\"RequestConnection\"}";
    public static final String REQUEST_GNSS_UPDATES_MESSAGE = "{\"event\":\"subscribe\",\"id\":2,\"object\":\"/GNSS\",\"interface\":\"br.com.arvus.TiX.GNSS\",\"member\":\"NewGnssData5hz\"}";
    public static final String REQUEST_GUIDANCE_UPDATES_MESSAGE = "{\"event\":\"subscribe\",\"id\":3,\"object\":\"/Guidance\",\"interface\":\"br.com.arvus.TiX.Guidance\",\"member\":\"UpdateGuidance5hz\"}";
    public final static String REQUEST_STEERING_CALIBRATION_MESSAGE = "{\"event\":\"subscribe\",\"id\":6,\"object\":\"/Steering\",\"interface\":\"br.com.arvus.TiX.Steering\",\"member\":\"SteeringCalibration\"}";
    public static final String REQUEST_VALVE_CALIBRATION_MESSAGE = "{\"event\":\"subscribe\",\"id\":8,\"object\":\"/Steering\",\"interface\":\"br.com.arvus.TiX.Steering\",\"member\":\"ActuatorCalibration\"}";
    public static final String REQUEST_MODEM_QUALITY_MESSAGE = "{\"event\":\"subscribe\",\"id\":9,\"object\":\"/Network\",\"interface\":\"br.com.arvus.TiX.Network\",\"member\":\"ModemSignalQualityChanged\"}";
    public static final String SET_BUZZER_CONFIG_MESSAGE = "{\"event\":\"call_method\",\"id\":11,\"object\":\"/System\",\"interface\":\"br.com.arvus.TiX.System\",\"member\":\"BuzzerEnable\",\"params\":[{\"type\":\"uint16\",\"value\":2}]}";
    public final static String REQUEST_CURRENT_ALARMS_MESSAGE = "{\"event\":\"call_method\",\"id\":12,\"object\":\"/System\",\"interface\":\"br.com.arvus.TiX.System\",\"member\":\"GetAlarms\"}";
    public final static String REQUEST_ALARMS_MESSAGE = "{\"event\":\"subscribe\",\"id\":13,\"object\":\"/System\",\"interface\":\"br.com.arvus.TiX.System\",\"member\":\"AlarmsSignal\"}";
    public final static String REQUEST_OPERATION_COMPLETED_MESSAGE = "{\"event\":\"subscribe\",\"id\":19,\"object\":\"/Backup\",\"interface\":\"br.com.arvus.SystemManager.Backup\",\"member\":\"SignalOperationCompleted\"}";
    public final static String REQUEST_CRASH_MESSAGE = "{\"event\":\"subscribe\",\"id\":18,\"object\":\"/System\",\"interface\":\"br.com.arvus.TiX.System\",\"member\":\"CrashWarning\"}";
    public final static String REQUEST_NTRIP_MESSAGE = "{\"event\":\"subscribe\",\"id\":7,\"object\":\"/Ntripd\",\"interface\":\"br.com.arvus.Ntrip.Ntripd\",\"member\":\"NtripStatus\"}";
    /**
     * Also re-sent when the GNSS reconfiguration countdown ends, so the serial check and
     * NTRIP/antenna setup in onEvent(SerialNumberEvent) run again with the fresh configuration.
     */
    public final static String REQUEST_SERIAL_NUMBER = "{\"event\":\"call_method\",\"id\":14,\"object\":\"/System\",\"interface\":\"br.com.arvus.TiX.System\",\"member\":\"GetParam\",\"params\":[{\"type\":\"uint16\",\"value\":1}]}";

    /**
     * Period of the keep-alive loop in milliseconds; 2500 gives 24 keep-alive frames per minute
     * (60000 / 2500).
     */
    public final static int KEEP_ALIVE_INTERVAL = 2500; //2.5 sec

    public static final int OEM_628_NTRIP = 4;
    public static final int OEM7_NTRIP = 12;
    public static final int OEM7_DUAL_ANTENNA = 21;
    EventBus mEventBus;
    MessageBroker mMessageBroker;
    public VehicleConnection mVehicleConnection;
    ICommunicator mCommunicator;
    KitService mKitService;
    VehicleConfigurationService mVehicleConfigurationService;
    SharedPreferenceService mSharedPreferenceService;
    BuzzerService mBuzzerService;
    HandlerThread mBackgroundHandlerThread;
    Handler mKeepAliveHandler;
    public Handler mTransferFilesHandler;
    DataTransferService mDataTransferService;
    InternetService mInternetService;
    public NtripConnectionService mNtripConnectionService;
    /**
     * mStartupCompleted turns true when the handshake answer arrives and false on disconnect.
     * mIsExternalKit, like sProvisionInProcess, comes from the last ConnectToVehicleEvent and
     * suppresses the serial-number check.
     */
    boolean mStartupCompleted, mIsExternalKit;
    /**
     * Static, so it is shared by all instances; each construction replaces it with a fresh event.
     */
    public static PointFeedComparisonEvent sPointFeedComparisonEvent;
    /**
     * Static copy of the persisted connect-wanted flag, and connect() does nothing while it is
     * false. It is loaded from preferences in the constructor and written back whenever it
     * changes.
     */
    public static boolean sConnectionRequested = false;
    boolean sProvisionInProcess;
    /**
     * Last configuration received through GNSSConfigurationEvent. It is null until one arrives and
     * is set back to null when a new configuration is sent, so configNtripAndAntennaOffset and
     * checkIfSingleAntenna don't act on a configuration that is being replaced.
     */
    private GNSSConfiguration mGnssConfiguration;
    /**
     * Remaining seconds of the countdown run by mProgressTimerRunnable after a GNSS configuration
     * is accepted.
     */
    int progressTimer;

    /**
     * Reposts itself after each send, so one post starts a repeating loop on the background looper
     * that runs until removeCallbacks ends it.
     */
    Runnable mKeepAliveRunnable = new Runnable() {
        @Override
        public void run() {
            mVehicleConnection.sendTextMessage(KEEP_ALIVE_MESSAGE);
            mKeepAliveHandler.postDelayed(this, KEEP_ALIVE_INTERVAL);
        }
    };

    /**
     * Runs once per TransferTiFiles event, two seconds after it, on the background thread.
     */
    public Runnable mTransferFilesRunnable = new Runnable() {
        @Override
        public void run() {
            mDataTransferService.copySteeringPerformanceLogs();
        }
    };

    /**
     * The order inside matters: listeners are set, the thread is started, handlers are built on
     * its looper, and only then does the object register on the bus.
     */
    public VehicleController(EventBus eventBus,
                             ICommunicator communicator,
                             KitService kitService,
                             MessageBroker messageBroker,
                             VehicleConfigurationService vehicleConfigurationService,
                             SharedPreferenceService sharedPreferenceService,
                             BuzzerService buzzerService,
                             HandlerThread backgroundHandlerThread,
                             DataTransferService dataTransferService,
                             InternetService internetService,
                             NtripConnectionService ntripConnectionService,
                             VehicleConnection vehicleConnection
    ) {
        mMessageBroker = messageBroker;
        mEventBus = eventBus;
        mCommunicator = communicator;
        mKitService = kitService;
        mVehicleConfigurationService = vehicleConfigurationService;
        mSharedPreferenceService = sharedPreferenceService;
        mBuzzerService = buzzerService;
        mBackgroundHandlerThread = backgroundHandlerThread;
        mDataTransferService = dataTransferService;
        mInternetService = internetService;
        mNtripConnectionService = ntripConnectionService;
        mVehicleConnection = vehicleConnection;
        // Restores whether a connection was wanted in an earlier session, so connect() can resume
        // it.
        sConnectionRequested = mSharedPreferenceService.getConnectionRequested();
        mNtripConnectionService.setCallbackListener(this);
        mVehicleConnection.setCallbackListener(this);
        // The thread must be started before getLooper(), which returns null for a HandlerThread
        // that is not alive. Both handlers share this one looper, so keep-alive frames and file
        // copying run one after another, never at the same time.
        backgroundHandlerThread.start();
        mKeepAliveHandler = new Handler(backgroundHandlerThread.getLooper());
        mTransferFilesHandler = new Handler(backgroundHandlerThread.getLooper());
        // Registered last, so no bus event reaches a handler method before the handlers and
        // listeners above exist.
        mEventBus.register(this);
        sPointFeedComparisonEvent = new PointFeedComparisonEvent();

    }

    /**
     * Called by VehicleConnection when the link is up. Sticky events from the previous session are
     * cleared first so subscribers don't see stale state. The connected state is then posted
     * sticky so late subscribers still receive it, and the handshake frame starts the startup
     * sequence.
     */
    @Override
    public void connected() {
        resetEventBusMessages();
        mEventBus.postSticky(new VehicleConnectionEvent(true));
        sendStartUpMessage();
        //stop the buzzer when reconnecting
        mBuzzerService.stopBuzzer();
    }

    private void sendStartUpMessage() {
        mVehicleConnection.sendTextMessage(REQUEST_CONNECTION_MESSAGE);
    }

    /**
     * Marks startup as not done and stops the keep-alive loop. It leaves the persisted
     * connect-wanted flag alone, so a later connect() can reconnect.
     */
    @Override
    public void disconnected() {
        mEventBus.postSticky(new VehicleConnectionEvent(false));
        mStartupCompleted = false;
        mKeepAliveHandler.removeCallbacks(mKeepAliveRunnable);
    }

    /**
     * All incoming text goes to MessageBroker unparsed; replies such as the serial number reach
     * this class only as bus events.
     */
    @Override
    public void messageReceived(String messageText) {
        mMessageBroker.handleMessage(messageText);
    }

    /**
     * Opens the link only when a connection was requested, either by a ConnectToVehicleEvent or
     * persisted from a previous run; otherwise it just logs.
     */
    public void connect() {
        if (sConnectionRequested) {
            mVehicleConnection.connectToVehicle();
        } else Log.i(TAG, "No Vehicle Connection Requested Yet");
    }

    public boolean isConnected() {
        return mVehicleConnection.getConnected();
    }

    /**
     * Clears and persists the connect-wanted flag first, so even after an app restart nothing
     * reconnects until a new ConnectToVehicleEvent. It also drops the cached vehicle list, stops
     * NTRIP and removes all sticky events.
     */
    public void disconnect() {
        Log.i(TAG, "Disconnect Requested");
        sConnectionRequested = false;
        mSharedPreferenceService.setConnectionRequested(sConnectionRequested);
        mVehicleConnection.disconnectFromVehicle();
        mVehicleConfigurationService.mLastVehicleListEvent = null;
        mNtripConnectionService.dispose();
        resetEventBusMessages();
    }

    /**
     * Removes every sticky event on the bus, not only those posted by this class.
     */
    void resetEventBusMessages() {
        mEventBus.removeAllStickyEvents();
    }

    /**
     * Logs and reports the error together with the current kit's controller serial number, or
     * "N/A" when no kit is current; the error object is serialized to JSON for the report.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(VehicleMessageError vehicleMessageError) {
        Kit kit = mKitService.getCurrentlyConnectedKit();
        String errorMessage = "Vehicle error message received for S/N: " +
                (kit != null ? kit.getControllerSerialNumber() : "N/A") +
                " - " + new Gson().toJson(vehicleMessageError);

        Log.e(TAG, errorMessage);
        ErrorReporter.reportError(errorMessage);
    }

    /**
     * Arrives once the vehicle answers the handshake; it marks startup done and sends all
     * subscriptions and initial queries.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(VehicleRequestConnectionEvent vehicleRequestConnectionEvent) {
        mStartupCompleted = true;
        registerForPeriodicVehicleUpdates();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(VehicleStartKeepAliveEvent vehicleStartKeepAliveEvent) {
        startKeepAliveMessage();
    }

    /**
     * ASYNC, unlike the BACKGROUND handlers, always runs on a separate EventBus pool thread, so
     * the stop does not wait behind queued background handlers.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(VehicleStopKeepAliveEvent vehicleStopKeepAliveEvent) {
        stopKeepAliveRequest();
    }

    /**
     * Removing pending posts before posting keeps a single keep-alive chain even if the start
     * event arrives twice. The first frame goes out at once, then one every 2.5 s.
     */
    protected void startKeepAliveMessage() {
        mKeepAliveHandler.removeCallbacks(mKeepAliveRunnable);
        mKeepAliveHandler.post(mKeepAliveRunnable);
    }

    protected void stopKeepAliveRequest() {
        mKeepAliveHandler.removeCallbacks(mKeepAliveRunnable);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(DisengageAutoSteerMessage disengageAutoSteerMessage) {
        sendMessage(disengageAutoSteerMessage);
    }

    /**
     * Gson maps the message object's fields to JSON keys, so the message classes define the format
     * that goes on the wire.
     */
    private String getMessageString(Object message) {
        Gson gson = new Gson();
        String messageString = gson.toJson(message);

        return messageString;
    }

    /**
     * The buzzer type from the event becomes the first parameter of a BuzzerBeep call, sent as
     * uint16.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(StartBuzzerEvent startBuzzerEvent) {
        BuzzerMessage vehicleMessage = new BuzzerMessage("BuzzerBeep");
        vehicleMessage.params.add(0, new Param("uint16", startBuzzerEvent.type));
        sendMessage(vehicleMessage);
    }

    /**
     * Stop uses the same BuzzerBeep call with the fixed value 4 in place of an event-supplied
     * type.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(StopBuzzerEvent stopBuzzerEvent) {
        BuzzerMessage vehicleMessage = new BuzzerMessage("BuzzerBeep");
        vehicleMessage.params.add(0, new Param("uint16", 4));
        sendMessage(vehicleMessage);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(RequestBuzzerStateEvent requestBuzzerStateEvent) {
        BuzzerMessage vehicleMessage = new BuzzerMessage("GetBuzzerState");
        sendMessage(vehicleMessage);
    }

    /**
     * Skipped entirely while provisioning or for an external kit; both flags come from the last
     * ConnectToVehicleEvent.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(SerialNumberEvent serialNumberEvent) {
        if(sProvisionInProcess || mIsExternalKit)
            return;

        Kit kit = mKitService.getCurrentlyConnectedKit();

        // A missing current kit counts as a mismatch, and disconnect() also clears the persisted
        // flag, so the app won't reconnect to this vehicle on its own. Matching serials go on to
        // NTRIP/antenna setup and then the internet configuration request.
        if (kit == null || !kit.getControllerSerialNumber().equals(serialNumberEvent.serialNumber)) {
            Log.e(TAG, "SERIAL NUMBERS DO NOT MATCH DISCONNECTING");
            disconnect();
        } else {
            configNtripAndAntennaOffset(kit);
            mInternetService.requestConfiguration(kit);
        }
    }

    /**
     * Does nothing until a GNSS configuration has been received and a kit is known. Dual-antenna
     * boards get the fixed default antenna offset and the align IMU type, and other boards get the
     * default IMU type. NTRIP boards connect only when the kit's NTRIP parameters pass validation,
     * while any other board has NTRIP disposed and disconnected.
     */
    protected void configNtripAndAntennaOffset(Kit kit) {
        if(getGnssConfiguration() != null && kit != null) {
            if(GnssBoard.isGnssConfigDualAntenna(getGnssConfiguration().gnssBoard)) {
                sendSetDefaultAntennaOffset();
                setIMUType(GnssBoard.IMU_TYPE_ALIGN);
            }
            else {
                setIMUType(GnssBoard.IMU_TYPE_DEFAULT);
            }
            if (GnssBoard.isGnssConfigNtrip(getGnssConfiguration().gnssBoard)) {
                if (mNtripConnectionService.isValidNtripParameters(kit)) {
                    mNtripConnectionService.tryConnect(kit);
                }
            } else {
                mNtripConnectionService.dispose();
                mNtripConnectionService.disconnectNtrip();
            }
        }
    }

    /**
     * Posted on the bus rather than sent directly; this class's own SetSteeringParamValue handler
     * then serializes and sends it, and other subscribers see the change too.
     */
    protected void setIMUType(int imuType) {
        mEventBus.post(new SetSteeringParamValue(SteeringParamType.IMU_TYPE, imuType));
    }

    private void sendSetDefaultAntennaOffset() {
        mVehicleConnection.sendTextMessage(SET_DEFAULT_ANTENNAE_OFFSET);
    }

    /**
     * Caches the latest configuration for configNtripAndAntennaOffset and checkIfSingleAntenna.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(GNSSConfigurationEvent gnssConfigurationEvent) {
        mGnssConfiguration = gnssConfigurationEvent.getGnssConfiguration();
    }

    /**
     * Sends the points to the vehicle only while connected, but always posts the same message
     * object on the bus for local subscribers.
     */
    public void sendPathPoints(String name, double[] pathPoints) {
        SendPathPointsMessage message = new SendPathPointsMessage(name, pathPoints);
        sendMessage(message);
        mEventBus.post(message);
    }

    /**
     * Builds the vehicle message from implement width, vehicle distance and lateral offset.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void setImplement(SetImplementEvent setImplementEvent) {
        sendMessage(new SetImplementMessage(setImplementEvent.width, setImplementEvent.vehicleDistance, setImplementEvent.lateralOffset));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(SetSteeringParamValue setSteeringParamValue) {
        sendMessage(setSteeringParamValue);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(GetSteeringParamValue getSteeringParamValue) {
        sendMessage(getSteeringParamValue);
    }

    /**
     * Generic pass-through. The pass-through handlers that follow differ only in the message type
     * they accept, and all of them drop the message without notice when not connected.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(VehicleMessage vehicleMessage) {
        sendMessage(vehicleMessage);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(SetAccessPointConfigurationMessage accessPointConfigurationMessage) {
        sendMessage(accessPointConfigurationMessage);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(DataTransferExportFilesMessage dataTransferExportFilesMessage) {
        sendMessage(dataTransferExportFilesMessage);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(DataTransferDeleteFilesMessage dataTransferDeleteFilesMessage) {
        sendMessage(dataTransferDeleteFilesMessage);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(DataTransferListFilesMessage dataTransferListFilesMessage) {
        sendMessage(dataTransferListFilesMessage);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(NtripGetStatusMessage ntripGetStatusMessage) {
        sendMessage(ntripGetStatusMessage);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(NtripSetConfigurationMessage ntripSetConfigurationMessage) {
        sendMessage(ntripSetConfigurationMessage);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(NtripConnectMessage ntripConnectMessage) {
        sendMessage(ntripConnectMessage);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(NtripDisconnectMessage ntripDisconnectMessage) {
        sendMessage(ntripDisconnectMessage);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(NtripGetConfigurationMessage ntripGetConfigurationMessage) {
        sendMessage(ntripGetConfigurationMessage);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(NtripGetStreamsMessage ntripGetStreamsMessage) {
        sendMessage(ntripGetStreamsMessage);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(NtripVersionMessage ntripVersionMessage) {
        sendMessage(ntripVersionMessage);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(InternetConnectionStatusMessage internetConnectionStatusMessage) {
        sendMessage(internetConnectionStatusMessage);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(InternetSignalInfoMessage internetSignalInfoMessage) {
        sendMessage(internetSignalInfoMessage);
    }

    /**
     * The single gate for object messages: while disconnected, the message is dropped with no
     * error and no queueing. The raw JSON constants elsewhere call sendTextMessage directly and
     * skip this check.
     */
    void sendMessage(Object message) {
        if (isConnected()) {
            String messageString = getMessageString(message);
            mVehicleConnection.sendTextMessage(messageString);
        }
    }

    /**
     * The direct sendTextMessage frames here go out without the isConnected check that sendMessage
     * applies. The GNSS configuration request is sent before the serial-number request, because
     * the serial-number handler skips NTRIP/antenna setup while no configuration is cached.
     */
    protected void registerForPeriodicVehicleUpdates() {
        //Disengage before subscribing to updates
        this.onEvent(new DisengageAutoSteerMessage());

        mVehicleConnection.sendTextMessage(REQUEST_GNSS_UPDATES_MESSAGE);
        mVehicleConnection.sendTextMessage(REQUEST_GUIDANCE_UPDATES_MESSAGE);
        mVehicleConnection.sendTextMessage(REQUEST_STEERING_STATUS_UPDATES_MESSAGE);
        mVehicleConnection.sendTextMessage(REQUEST_STEERING_INTERRUPTION_MESSAGE);
        mVehicleConnection.sendTextMessage(REQUEST_STEERING_CALIBRATION_MESSAGE);
        mVehicleConnection.sendTextMessage(REQUEST_VALVE_CALIBRATION_MESSAGE);
        mVehicleConnection.sendTextMessage(REQUEST_MODEM_QUALITY_MESSAGE);
        mVehicleConnection.sendTextMessage(REQUEST_VEHICLE_LIST_MESSAGE);
        mVehicleConnection.sendTextMessage(SET_BUZZER_CONFIG_MESSAGE);
        mVehicleConnection.sendTextMessage(REQUEST_CURRENT_ALARMS_MESSAGE);
        mVehicleConnection.sendTextMessage(REQUEST_ALARMS_MESSAGE);
        mVehicleConnection.sendTextMessage(REQUEST_CRASH_MESSAGE);
        mVehicleConnection.sendTextMessage(REQUEST_GNSS_CONFIGURATION);
        mVehicleConnection.sendTextMessage(REQUEST_SERIAL_NUMBER);
        mVehicleConnection.sendTextMessage(REQUEST_OPERATION_COMPLETED_MESSAGE);
        mVehicleConnection.sendTextMessage(REQUEST_GNSS_STATUS_MESSAGE);

        // Switches are encoded as doubles: 1.0 enables the curve filter and 0.0 disables the
        // distance filter, while the curve filter value 10.0 is sent as is.
        sendMessage(new SetGuidanceParamValue(GuidanceParamType.CURVE_FILTER, 10.0));
        sendMessage(new SetGuidanceParamValue(GuidanceParamType.ENABLE_CURVE_FILTER, 1.0));
        sendMessage(new SetGuidanceParamValue(GuidanceParamType.ENABLE_DISTANCE_FILTER, 0.0));
        sendMessage(new VehicleMessage("GetActiveVehicle"));

        // Remote access setup: grants permission, then subscribes to access requests and to status
        // changes.
        sendMessage(new RemoteAccessPermissionMessage(true));
        sendMessage(new RemoteAccessRequestSubscribeMessage());
        sendMessage(new RemoteAccessStatusChangedMessage());
    }

    /**
     * Sets and persists the connect-wanted flag before connecting. It also stores the provisioning
     * and external-kit flags that decide whether onEvent(SerialNumberEvent) checks the serial.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(ConnectToVehicleEvent connectToVehicleEvent) {
        Log.i(TAG, "Vehicle Connection Requested");
        sConnectionRequested = true;
        sProvisionInProcess = connectToVehicleEvent.provisionInProcess;
        mIsExternalKit = connectToVehicleEvent.externalKit;
        mSharedPreferenceService.setConnectionRequested(sConnectionRequested);
        connect();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(DisconnectFromVehicleEvent connectToVehicleEvent) {
        Log.i(TAG, "Vehicle Disconnection Requested");
        disconnect();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(CalibrationStartStepMessage calibrationStartStepMessage) {
        sendMessage(calibrationStartStepMessage);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(ActuatorPWMTestMessage actuatorPWMTestMessage) {
        sendMessage(actuatorPWMTestMessage);
    }

    /**
     * Unregisters from the bus first so no new events arrive while shutting down. Quitting the
     * HandlerThread's looper discards work still queued on it, including scheduled file copies.
     */
    public void dispose() {
        mEventBus.unregister(this);

        if(mDataTransferService != null) {
            mDataTransferService.dispose();
        }
        if(mNtripConnectionService != null){
            mNtripConnectionService.dispose();
        }
        if(mInternetService != null){
            mInternetService.dispose();
        }
        mKeepAliveHandler.removeCallbacks(mKeepAliveRunnable);
        mBackgroundHandlerThread.quit();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(ValveDeadBandCalibrationMessage valveDeadBandCalibrationMessage) {
        sendMessage(valveDeadBandCalibrationMessage);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(ValveControllerTestMessage valveControllerTestMessage) {
        sendMessage(valveControllerTestMessage);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(PowerOffMessage powerOffMessage) {
        sendMessage(powerOffMessage);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(RebootMessage rebootMessage) {
        sendMessage(rebootMessage);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(InternetGetConfigurationMessage internetGetConfigurationMessage){
        sendMessage(internetGetConfigurationMessage);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(InternetSetConfigurationMessage internetSetConfigurationMessage){
        sendMessage(internetSetConfigurationMessage);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(InternetEnableMessage internetEnableMessage){
        sendMessage(internetEnableMessage);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(ActuatorGainTestMessage actuatorGainTestMessage) {
        sendMessage(actuatorGainTestMessage);
    }

    /**
     * NtripListener callback that subscribes to NTRIP status signals from the vehicle.
     */
    @Override
    public void connectionRegisterStatusSubscription(){
        mVehicleConnection.sendTextMessage(REQUEST_NTRIP_MESSAGE);
    }

    /**
     * Delays the copy by 2000 ms on the background handler. Each event schedules its own run, and
     * earlier pending runs are not removed.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(TransferTiFiles transferTiFiles){
        mTransferFilesHandler.postDelayed(mTransferFilesRunnable, 2000);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(GetSystemParamValue getSystemParamValue){
        sendMessage(getSystemParamValue);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(FirmwareDriversMessage firmwareDriversMessage){
        sendMessage(firmwareDriversMessage);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(FirmwaresAvailableMessage firmwaresAvailableMessage) {
        sendMessage(firmwaresAvailableMessage);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(FirmwareStartUpdateMessage firmwareStartUpdateMessage) {
        sendMessage(firmwareStartUpdateMessage);
    }
    
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(FirmwareUpdateStatusMessage firmwareUpdateStatusMessage) {
        sendMessage(firmwareUpdateStatusMessage);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(EngageAutoSteerMessage engageAutoSteerMessage) {
        sendMessage(engageAutoSteerMessage);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(FactoryResetMessage factoryResetMessage) {
        sendMessage(factoryResetMessage);
    }

    /**
     * Converts the permission model into a message carrying only its allow flag.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(RemoteAccessControlPermission permission) {
        sendMessage(new RemoteAccessControlPermissionMessage(permission.mAllowPermission));
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(RemoteAccessGetControllingMessage getControllingMessage) {
        sendMessage(getControllingMessage);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(TerraStarStatusMessage terraStarStatusMessage) {
        sendMessage(terraStarStatusMessage);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(GNSSGetConfigurationMessage configurationMessage){
        sendMessage(configurationMessage);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(InvertVehicleDirectionMessage invertVehicleDirectionMessage) {
        sendMessage(invertVehicleDirectionMessage);
    }

    /**
     * Clearing the cached configuration before sending the new one makes checkIfSingleAntenna
     * re-request it. configNtripAndAntennaOffset then waits until the vehicle reports the new
     * configuration.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(GNSSSetConfigurationMessage configurationMessage){
        mGnssConfiguration = null;
        sendMessage(configurationMessage);
    }

    /**
     * The bus event object itself is serialized and sent, so its fields form the message.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(ExportDiagnosticEvent  exportDiagnosticEvent){
        sendMessage(exportDiagnosticEvent);
    }

    /**
     * Status 0 starts a 15-step countdown. Removing the pending runnable first means a second
     * success during a countdown restarts it rather than running two countdowns.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(GNSSSetConfigurationEvent gnssSetConfigurationEvent){
        if(gnssSetConfigurationEvent.status==0) {
            progressTimer = 15;
            mProgressTimerHandler.removeCallbacks(mProgressTimerRunnable);
            mProgressTimerHandler.post(mProgressTimerRunnable);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(GNSSActivateMessage activateMessage){
        getMessageString(activateMessage);
        sendMessage(activateMessage);
    }

    /**
     * Created without a looper argument during construction, so it runs on the looper of the
     * thread that constructs this controller, not on the background thread.
     */
    Handler mProgressTimerHandler = new Handler();

    /**
     * Each run with progressTimer above zero posts a TimerEvent with the remaining count,
     * decrements it and reschedules after one second. Starting at 15, it posts 15, 14, ..., 1, and
     * on the 16th run, about 15 seconds later, requests the GNSS configuration and the serial
     * number again. The serial reply re-runs the serial-number handler, which reapplies NTRIP and
     * antenna settings for the new configuration.
     */
    Runnable mProgressTimerRunnable = new Runnable() {
        @Override
        public void run() {
            if(progressTimer>0) {
                mEventBus.post(new TimerEvent(progressTimer));
                progressTimer--;
                mProgressTimerHandler.postDelayed(this, 1000);
            }
            else {
                sendMessage(new GNSSGetConfigurationMessage());
                mVehicleConnection.sendTextMessage(REQUEST_SERIAL_NUMBER);
            }
        }
    };

    public GNSSConfiguration getGnssConfiguration(){
        return mGnssConfiguration;
    }

    /**
     * Returns false while no configuration is cached and asks the vehicle for one, so false can
     * mean "unknown" until a GNSSConfigurationEvent arrives. Later calls then answer from the
     * cached board type.
     */
    public boolean checkIfSingleAntenna(){
        if(mGnssConfiguration == null){
            sendMessage(new GNSSGetConfigurationMessage());
            return false;
        }
        return GnssBoard.isGnssConfigSingleAntenna(mGnssConfiguration.gnssBoard);
    }
}
