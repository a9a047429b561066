/*
 * Drives a Bluetooth-linked sprayer controller made of one or more boards, plus the GPS receiver
 * reached through the same link. A connect call starts a 2-second heartbeat and asks for board
 * ids. Each id then gets bootloader and version queries, and when the reply from the board whose
 * id equals the board count arrives, PWM support is decided and bypass settings are sent. The
 * handle and update methods take reply events and answer with the next command, driving a GPS
 * handshake that ends at 115200 baud and a firmware upload sent one line at a time. Connection
 * flags, the id-to-hardware map and the firmware line list are shared across these steps, and
 * progress is reported by posting EventBus events.
 */
package com.pelvirel.spraying.services;

import android.os.Handler;
import android.util.Log;

import com.pelvirel.data.api.ApiService;
import com.pelvirel.data.api.models.ApiResponse;
import com.pelvirel.gps.eventbus.GpsHardwareInfo;
import com.pelvirel.gps.models.novatel.GpsCommand;
import com.pelvirel.gps.models.novatel.NovatelVersion;
import com.pelvirel.gps.services.GpsHardwareService;
import com.pelvirel.greendao.GpsHardware;
import com.pelvirel.greendao.SprayingConfiguration;
import com.pelvirel.spraying.BluetoothSprayerConnection;
import com.pelvirel.spraying.helpers.NozzleInitializer;
import com.pelvirel.spraying.messages.AllRelaysOff;
import com.pelvirel.spraying.messages.AllRelaysOn;
import com.pelvirel.spraying.messages.ClearFlash;
import com.pelvirel.spraying.messages.EraseFile;
import com.pelvirel.spraying.messages.GetBootLoaderVersion;
import com.pelvirel.spraying.messages.GetIds;
import com.pelvirel.spraying.messages.GetRelayBypassState;
import com.pelvirel.spraying.messages.GetRelayState;
import com.pelvirel.spraying.messages.GetVariable;
import com.pelvirel.spraying.messages.GetVersion;
import com.pelvirel.spraying.messages.Heartbeat;
import com.pelvirel.spraying.messages.SetBypassBehavior;
import com.pelvirel.spraying.messages.SetVariable;
import com.pelvirel.spraying.messages.eventbus.AllowGpsEvent;
import com.pelvirel.spraying.messages.eventbus.AutoBaudEvent;
import com.pelvirel.spraying.messages.eventbus.BootloaderVersionEvent;
import com.pelvirel.spraying.messages.eventbus.CreateFirmwareFileEvent;
import com.pelvirel.spraying.messages.eventbus.GetPortEvent;
import com.pelvirel.spraying.messages.eventbus.GpsMessagesReceivedEvent;
import com.pelvirel.spraying.messages.eventbus.HardwareIdEvent;
import com.pelvirel.spraying.messages.eventbus.SetPortEvent;
import com.pelvirel.spraying.messages.eventbus.SprayerConnected;
import com.pelvirel.spraying.messages.eventbus.SprayerDisconnected;
import com.pelvirel.spraying.messages.eventbus.SprayerFirmwareCompleteEvent;
import com.pelvirel.spraying.messages.eventbus.SprayerFirmwareProgressEvent;
import com.pelvirel.spraying.messages.eventbus.SprayerGpsConnected;
import com.pelvirel.spraying.messages.eventbus.SprayerGpsDisconnected;
import com.pelvirel.spraying.messages.eventbus.SprayerHardwareDetailsReadyEvent;
import com.pelvirel.spraying.messages.eventbus.VersionEvent;
import com.pelvirel.spraying.messages.eventbus.WriteFirmwareFileEvent;
import com.pelvirel.spraying.messages.firmware.CreateFirmwareFile;
import com.pelvirel.spraying.messages.firmware.FirmwareFileTransferComplete;
import com.pelvirel.spraying.messages.firmware.WriteFirmwareFileLine;
import com.pelvirel.spraying.messages.uart.Allow;
import com.pelvirel.spraying.messages.uart.AutoBaud;
import com.pelvirel.spraying.messages.uart.GetPort;
import com.pelvirel.spraying.messages.uart.SetPort;
import com.pelvirel.spraying.models.SprayerHardware;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

import rx.Completable;
import rx.Single;
import rx.functions.Action0;

public class SprayerHardwareService {

    private static final String TAG = "SprayerHardwareService";

    GpsHardwareService mGpsHardwareService;
    protected ApiService mApiService;
    private GpsHardware mGpsHardware;

    public boolean mSprayerConnected;
    public boolean mGpsConnected;
    public BluetoothSprayerConnection mSprayerConnection;
    public NovatelVersion mNovatelVersion;
    /**
     * Keyed by board id as a string ("1", "2", …), filled by setSprayerHardwareIds; later lookups
     * use String.valueOf of the numeric id from each reply, so both must use the same form.
     */
    Map<String, SprayerHardware> sprayHardware;

    public static final int GPS_POWER_MASK = 0x8000; //bit 15
    /**
     * Stays -1 until configureGps sets it to 0.
     */
    int mGpsSetupStep = -1;

    EventBus mEventBus;
    protected boolean mFirmwareUpdateInProgress;
    protected boolean mFirmwareUpdateCompleted;
    private List<String> mFirmwareLines;
    private int mProgress;
    /**
     * Counts write acknowledgements for the current firmware line; a line counts as written only
     * once every board in sprayHardware has replied.
     */
    private int numOfWriteFirmwareResponses;

    /**
     * Both relay commands are encoded once here, so turning nozzles on or off only resends the
     * stored bytes.
     */
    byte[] allNozzlesOff = new AllRelaysOff().getBytes();
    byte[] allNozzlesOn = new AllRelaysOn().getBytes();

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so this service must
     * be built on a thread that has one, such as the main thread; heartbeats run on that thread.
     */
    Handler heartbeatHandler = new Handler();
    private byte[] heartBeatBytes = new Heartbeat().getBytes();
    /**
     * Reschedules itself through sendHeartBeat, so one post keeps a heartbeat going every 2000 ms;
     * the chain ends when mSprayerConnected is false at run time or the callbacks are removed.
     */
    Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSprayerConnected) {
                sendHeartBeat();
            }
        }
    };


    public SprayerHardwareService(EventBus eventBus, ApiService apiService, GpsHardwareService gpsHardwareService) {
        mEventBus = eventBus;
        mApiService = apiService;
        mGpsHardwareService = gpsHardwareService;
    }

    private void sendHeartBeat() {
        sendCommand(heartBeatBytes);
        // Re-arming after each send is what makes the heartbeat repeat.
        heartbeatHandler.postDelayed(heartBeatRunnable, 2000);
    }

    /**
     * Clears the board map but keeps the reference, and resets mGpsMessagesReceived so the next
     * connect goes through configureGps instead of GetPort.
     */
    public void sprayerDisconnected() {
        mSprayerConnected = false;
        if (sprayHardware != null) {
            sprayHardware.clear();
        }
        mEventBus.post(new SprayerDisconnected());

        // SprayerGpsDisconnected is posted only if GPS was marked connected, so listeners never
        // get a disconnect without an earlier connect.
        if (mGpsConnected) {
            mGpsConnected = false;
            mEventBus.post(new SprayerGpsDisconnected());
        }
        mGpsMessagesReceived = false;
        heartbeatHandler.removeCallbacks(heartBeatRunnable);
    }

    public void sprayerGpsConnected() {
        // The guard makes repeated calls from the auto-baud, get-port and set-port paths post
        // SprayerGpsConnected and start reading only once per connection.
        if (!mGpsConnected) {
            mGpsConnected = true;
            mEventBus.post(new SprayerGpsConnected());

            startReadingSprayerGps();
        }
    }

    public void getVersion() {
        // Leaves the receiver's logs stopped and asks only for the version log, without the
        // position logs that startReadingSprayerGps also requests.
        mSprayerConnection.sendBluetoothCommand(new GpsCommand("interfacemode novatel novatel off"));
        mSprayerConnection.sendBluetoothCommand(new GpsCommand("unlogall true"));
        mSprayerConnection.sendBluetoothCommand(new GpsCommand("log versiona"));
    }

    public void getAuthCodes() {
        mSprayerConnection.sendBluetoothCommand(new GpsCommand("log authcodesa"));
        // The follow-up commands are posted 100 ms later on the heartbeat handler, so they run on
        // its thread after the auth-code request was sent.
        heartbeatHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSprayerConnection.sendBluetoothCommand(new GpsCommand("log terrastarstatusa onchanged"));
                // Requests the position and velocity logs again even though startReadingSprayerGps
                // already did.
                setupGpsMessages();
            }
        }, 100);
    }

    public void startReadingSprayerGps() {
        // Interface mode is reset and all logs are stopped before anything is logged, so only the
        // logs requested below stay active.
        mSprayerConnection.sendBluetoothCommand(new GpsCommand("interfacemode novatel novatel off"));
        mSprayerConnection.sendBluetoothCommand(new GpsCommand("unlogall true"));
        mSprayerConnection.sendBluetoothCommand(new GpsCommand("log versiona"));
        setupGpsMessages();
    }

    public void stopReadingSprayerGps() {
        mSprayerConnection.sendBluetoothCommand(new GpsCommand("interfacemode novatel novatel off"));
        mSprayerConnection.sendBluetoothCommand(new GpsCommand("unlogall true"));
    }

    /**
     * Order matters: the flag is set before startHeartbeat so the first heartbeat run actually
     * sends, and GetIds starts the id, version and bypass chain.
     */
    public void sprayerConnected() {
        mSprayerConnected = true;
        mEventBus.post(new SprayerConnected());
        mSprayerConnection.sendBluetoothCommand(new GetIds());

        getSprayerHardwareName();

        startHeartbeat();
        checkGpsConnection();
        init();
    }

    public void stopHeartbeat() {
        heartbeatHandler.removeCallbacks(heartBeatRunnable);
    }

    public void startHeartbeat() {
        heartbeatHandler.postDelayed(heartBeatRunnable, 2000);
    }

    private void init() {
        mFirmwareUpdateInProgress = false;
        mProgress = 0;
    }

    /**
     * Each board receives both version queries; the version replies arrive later through
     * updateSprayerHardwareBootloaderVersion and updateSprayerHardwareVersion. The map is
     * replaced, so boards from an earlier id list are dropped.
     */
    public void setSprayerHardwareIds(HardwareIdEvent event) {
        sprayHardware = new HashMap<>(event.ids.length);
        for (String id : event.ids) {
            sprayHardware.put(id, new SprayerHardware(id));
            mSprayerConnection.sendBluetoothCommand(new GetBootLoaderVersion(id));
            mSprayerConnection.sendBluetoothCommand(new GetVersion(id));
        }
    }

    public void updateSprayerHardwareBootloaderVersion(BootloaderVersionEvent event) {
        int id = event.id;
        // Expects setSprayerHardwareIds to have run with this id already; a null map or an unknown
        // id leaves nothing to update.
        sprayHardware.get(String.valueOf(id)).bootloaderVersion = event.versionCode;
    }

    public void updateSprayerHardwareVersion(VersionEvent event) {
        int id = event.id;
        sprayHardware.get(String.valueOf(id)).version = event.versionCode;
        // The reply from the board whose id equals the board count is taken as the last one. For
        // example, with ids 1, 2 and 3, only board 3's version reply computes PWM support, posts
        // the ready event and sends bypass behavior.
        if (id == sprayHardware.size()) {
            mHardwareSupportsPWM = checkForPWMSupport();
            mEventBus.post(new SprayerHardwareDetailsReadyEvent());
            sendSetBypassBehavior();
        }
    }

    /**
     * Sends nothing while disconnected or without an active spraying configuration. Otherwise it
     * sends one SetBypassBehavior per board, numbered 1 to size.
     */
    public void sendSetBypassBehavior() {
        if (!mSprayerConnected)
            return;

        //get the active spraying configuration
        SprayingConfiguration sprayingConfiguration = SprayerConfigurationServiceFactory.getInstance().getActiveSprayingConfiguration();

        if (sprayingConfiguration == null)
            return;

        if (sprayHardware != null)
            for (int i = 0; i < sprayHardware.size(); i++) {
                // Bypass is "OFF" when the configuration uses rate control and "ON" when it does
                // not.
                sendCommand(new SetBypassBehavior(i + 1, sprayingConfiguration.getUseRateControl() ? "OFF" : "ON").getBytes());
            }

    }

    /**
     * All boards must support PWM. The first board that fails ends the loop with false, and an
     * empty map gives true.
     */
    private boolean checkForPWMSupport() {
        for (Map.Entry<String, SprayerHardware> entry : sprayHardware.entrySet()) {
            if (!supportsPWM(entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    public Map<String, SprayerHardware> getSprayHardwareDetails() {
        // Returns the live map, not a copy, so callers see later updates and the clear on
        // disconnect.
        return sprayHardware;
    }

    boolean mGpsMessagesReceived;

    public static final long PWM_FACTORY_VERSION = 180817;
    public static final long PWM_OTA_VERSION = 1000019;
    public boolean mHardwareSupportsPWM;

    public void gpsMessagesReceived(GpsMessagesReceivedEvent event) {
        Log.e(TAG, "=====GPS MESSASGE RECEIVED====");
        mGpsMessagesReceived = true;
    }

    /**
     * Starts the GPS handshake: Allow is sent here, the resulting AllowGpsEvent sends AutoBaud in
     * handleAllowGps, and the detected baud rate decides the next step in handleAutoBaudEvent.
     */
    public void configureGps() {
        mSprayerConnection.sendBluetoothCommand(new Allow());
        mGpsSetupStep = 0;
    }

    public void sendCommand(byte[] bytes) {
        // Commands sent before a connection object is set are dropped silently.
        if (mSprayerConnection != null) {
            mSprayerConnection.sendBluetoothCommand(bytes);
        }
    }

    public void turnNozzlesOff() {
        sendCommand(allNozzlesOff);
    }

    public void turnNozzlesOn() {
        sendCommand(allNozzlesOn);
    }

    /**
     * The version is stored first because isPurchaseRequired, isGpsUpgradeReady and setGpsAuthCode
     * all read mNovatelVersion.
     */
    public void setNovatelVersion(NovatelVersion novatelVersion) {
        mNovatelVersion = novatelVersion;
        getAuthCodes();

        checkGpsModel(novatelVersion);
    }

    public void resetGps() {
        mGpsConnected = false;
        mGpsMessagesReceived = false;
        mEventBus.post(new SprayerGpsDisconnected());
    }

    public void checkGpsModel(NovatelVersion novatelVersion) {
        // Looks up the stored record for the receiver by its serial number (psn). A
        // GpsHardwareInfo is posted in every case, but model, auth code, cloud id, renewal date
        // and hardware version are filled in only when a record is found, and the auth code only
        // when it passes isAuthCodeValid.
        mGpsHardware = mGpsHardwareService.getGpsHardwareByPSN(novatelVersion.psn);

        GpsHardwareInfo gpsHardwareInfo = new GpsHardwareInfo();

        if (mGpsHardwareService.isTerraStarReady(novatelVersion.model)) {
            gpsHardwareInfo.terraStarCapable = true;
        }

        if (mGpsHardware != null) {
            gpsHardwareInfo.modelNumber = mGpsHardware.getModelNumber();
            if (mGpsHardwareService.isAuthCodeValid(mGpsHardware.getAuthCode())) {
                gpsHardwareInfo.setAuthCode(mGpsHardware.getAuthCode());
            }
            gpsHardwareInfo.cloudId = mGpsHardware.getCloudId();
            gpsHardwareInfo.subscriptionRenewalDate = mGpsHardware.getRenewalDate();
            gpsHardwareInfo.hardwareVersion = novatelVersion.hardwareVersion;
            // A known receiver is also pushed to the server with the version just read.
            updateGpsHardwareToServer(novatelVersion);
        }

        mEventBus.post(gpsHardwareInfo);
    }

    public void getNozzleStatus() {
        sendCommand(new GetRelayState().getBytes());
    }

    public void getRelayBypassStatus() {
        sendCommand(new GetRelayBypassState().getBytes());
    }

    /**
     * Reads the whole file into memory first, because the line count goes into CreateFirmwareFile
     * and lines are later sent by index. IOException from reading is thrown before any command is
     * sent.
     */
    public void startFirmwareUpdate(File file) throws IOException {
        mFirmwareUpdateInProgress = true;
        mFirmwareUpdateCompleted = false;
        mProgress = 0;
        numOfWriteFirmwareResponses = 0;
        mFirmwareLines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String currentLine = null;
            while ((currentLine = reader.readLine()) != null) {
                mFirmwareLines.add(currentLine);
            }
        }

        sendCommand(new CreateFirmwareFile("NEW_EXEC.HEX", mFirmwareLines.size()).getBytes());
    }

    public void handleFirmwareFileCreated(CreateFirmwareFileEvent event) {
        sendCommand(new WriteFirmwareFileLine(1, mFirmwareLines.get(0)).getBytes());
    }

    public void handleFirmwareLineWritten(WriteFirmwareFileEvent event) {
        ++numOfWriteFirmwareResponses;
        // Waits until every board has acknowledged the line, then resets the counter for the next
        // line.
        if (numOfWriteFirmwareResponses == sprayHardware.size()) {
            numOfWriteFirmwareResponses = 0;
            // event.lineNumber is 1-based, so mFirmwareLines.get(lineNumber) is the next line to
            // send, as lineNumber + 1. After the last line (lineNumber == size),
            // FirmwareFileTransferComplete is sent instead.
            if (event.lineNumber < mFirmwareLines.size()) {
                sendCommand(new WriteFirmwareFileLine(event.lineNumber + 1, mFirmwareLines.get(event.lineNumber)).getBytes());

                mProgress = (int) ((event.lineNumber * 100.0f) / mFirmwareLines.size());
                mEventBus.post(new SprayerFirmwareProgressEvent(mProgress));
            } else {
                sendCommand(new FirmwareFileTransferComplete().getBytes());
            }
        }
    }

    public void handleFirmwareUpdateComplete() {
        mEventBus.post(new SprayerFirmwareCompleteEvent());
        mFirmwareUpdateCompleted = true;
        mFirmwareUpdateInProgress = false;
        // Releases the buffered firmware text. isUpdateCompleted stays true until the next
        // startFirmwareUpdate resets it.
        mFirmwareLines = null;
        mProgress = 0;
    }

    /**
     * Keeps mFirmwareLines and leaves mFirmwareUpdateCompleted unchanged; only the in-progress
     * flag and progress are reset.
     */
    public void handleFirmwareUpdateError() {
        mFirmwareUpdateInProgress = false;
        mProgress = 0;
    }

    public Single getSprayerSoftwareInfoFromApi() {
        // fromCallable defers the API call until the Single is subscribed, so the request runs on
        // whatever scheduler the subscriber picks.
        return Single.fromCallable(new Callable<ApiResponse>() {
            @Override public ApiResponse call() throws Exception {
                return mApiService.getSprayerFirmwareInfo();
            }
        });
    }

    public void checkGpsConnection() {
        // If GPS messages have already arrived, the port's baud rate is simply queried; otherwise
        // the full Allow and auto-baud handshake starts.
        if(!mGpsConnected) {
            if (mGpsMessagesReceived) {
                mSprayerConnection.sendBluetoothCommand(new GetPort());
            } else {
                configureGps();
            }
        }
    }

    /**
     * Returns the board with the smallest version by String.compareTo, which compares text and not
     * numeric value. A board with a null version is kept only if it was the first one met, and any
     * board with a version replaces it. The result is null when there are no boards.
     */
    public SprayerHardware getConnectedOlderVersion(){
        Map<String, SprayerHardware> sprayHardwareDetails = getSprayHardwareDetails();
        SprayerHardware sprayerHardwareToGet = null;
        if(sprayHardwareDetails != null) {
            for (Map.Entry<String, SprayerHardware> entry : sprayHardwareDetails.entrySet()) {
                SprayerHardware sprayHardware = entry.getValue();
                if(sprayerHardwareToGet == null || (sprayHardware.version != null && (sprayerHardwareToGet.version == null || sprayerHardwareToGet.version.compareTo(sprayHardware.version) >= 1))){
                    sprayerHardwareToGet = sprayHardware;
                }
            }
        }
        return sprayerHardwareToGet;
    }

    public void handleAllowGps(AllowGpsEvent gpsEvent) {
        mSprayerConnection.sendBluetoothCommand(new AutoBaud());
    }

    public void handleAutoBaudEvent(AutoBaudEvent autoBaudEvent) {
        // At 115200 the receiver is treated as connected. At any other rate it is set to 115200
        // with serialconfig, and SetPort follows, whose reply runs handleSetPort.
        if (autoBaudEvent.baudRate == 115200) {
            sprayerGpsConnected();
        } else {
            mSprayerConnection.sendBluetoothCommand(new GpsCommand("unlogall true"));
            mSprayerConnection.sendBluetoothCommand(new GpsCommand("serialconfig 115200 8 1 N"));
            mSprayerConnection.sendBluetoothCommand(new SetPort());
        }
    }

    public void setupGpsMessages() {
        // Position is logged every 0.2 s, velocity every 0.25 s and L-band tracking status every
        // 10 s.
        mSprayerConnection.sendBluetoothCommand(new GpsCommand("log bestposa ontime .2"));
        mSprayerConnection.sendBluetoothCommand(new GpsCommand("log bestvela ontime .25"));

        mSprayerConnection.sendBluetoothCommand(new GpsCommand("log lbandtrackstata ontime 10"));
    }

    /**
     * Ends with saveconfig, so the settings sent before it are kept on the receiver.
     */
    public void setupGps() {
        mSprayerConnection.sendBluetoothCommand(new GpsCommand("unlogall true"));
        mSprayerConnection.sendBluetoothCommand(new GpsCommand("interfacemode novatel novatel off"));
        mSprayerConnection.sendBluetoothCommand(new GpsCommand("VERIPOSUPDATEBEAMINFO 98W 1545865000"));
        mSprayerConnection.sendBluetoothCommand(new GpsCommand("VERIPOSUPDATEBEAMINFO 25E 1545825000"));
        mSprayerConnection.sendBluetoothCommand(new GpsCommand("VERIPOSUPDATEBEAMINFO 143.5E 1545835000"));
        mSprayerConnection.sendBluetoothCommand(new GpsCommand("VERIPOSUPDATEBEAMINFO AORE 1545855000"));
        mSprayerConnection.sendBluetoothCommand(new GpsCommand("VERIPOSUPDATEBEAMINFO AORW 1545845000"));
        mSprayerConnection.sendBluetoothCommand(new GpsCommand("VERIPOSUPDATEBEAMINFO IOR 1545865000"));
        mSprayerConnection.sendBluetoothCommand(new GpsCommand("VERIPOSUPDATEBEAMINFO POR 1545905000"));
        mSprayerConnection.sendBluetoothCommand(new GpsCommand("assignlbandbeam auto"));
        mSprayerConnection.sendBluetoothCommand(new GpsCommand("sbascontrol enable auto"));
        mSprayerConnection.sendBluetoothCommand(new GpsCommand("steadyline prefer_accuracy 60"));
        mSprayerConnection.sendBluetoothCommand(new GpsCommand("pdpfilter enable"));
        mSprayerConnection.sendBluetoothCommand(new GpsCommand("pdpmode glide auto"));
        mSprayerConnection.sendBluetoothCommand(new GpsCommand("saveconfig"));
    }

    /**
     * Normalizes the name to upper case with underscores, strips one existing sprayer prefix, then
     * adds "SPRAYER_". For example, "sprayer 5" becomes "SPRAYER_5", then "_5", then "5", and is
     * sent as "SPRAYER_5". A name that is empty after stripping, such as "  ", returns false and
     * sends nothing. A null newName throws.
     */
    public boolean renameSprayerHardware(String sprayerHardwareName, String newName) {
        newName = newName.trim().replace(" ", "_").toUpperCase();

        //remove sprayer prefix
        if (newName.contains("SGS_SPRAYER")) {
            newName = newName.replace("SGS_SPRAYER", "");
        }
        if (newName.startsWith("SPRAYER")) {
            newName = newName.replaceFirst("SPRAYER", "");
        }
        if (newName.startsWith("_")) {
            newName = newName.replaceFirst("_", "");
        }

        // A false result means no command was sent, so the device keeps its old name.
        if (newName.length() > 0) {
            //add sprayer prefix for device type
            newName = "SPRAYER_" + newName;
            sendCommand(new SetVariable("MY_DEVICE_TYPE_STRING", newName).getBytes());
            return true;
        } else {
            return false;
        }
    }

    public void getSprayerHardwareName() {
        sendCommand(new GetVariable("MY_DEVICE_TYPE_STRING").getBytes());
    }

    /**
     * The set-port reply means the serial config was accepted, so receiver setup is sent before
     * the connection is marked.
     */
    public void handleSetPort(SetPortEvent setPortEvent) {
        setupGps();
        sprayerGpsConnected();
    }

    /**
     * Falls back to the full handshake when the port is not at 115200.
     */
    public void handleGetPort(GetPortEvent getPortEvent) {
        if (getPortEvent.baudRate == 115200) {
            sprayerGpsConnected();
        } else {
            configureGps();
        }
    }

    public Completable registerGpsDevice(final NovatelVersion novatelVersion) {
        // Nothing runs until subscription. checkGpsModel is repeated only when registration
        // reports success, which refreshes the posted GpsHardwareInfo.
        return Completable.fromAction(new Action0() {
            @Override
            public void call() {
                if(mGpsHardwareService.registerGpsDevice(novatelVersion)) {
                    checkGpsModel(novatelVersion);
                }
            }
        });
    }

    /**
     * True only when a non-blank code appears in the receiver's auth code list. It is false when
     * no version or list is stored yet.
     */
    public boolean isPurchaseRequired(String authCode) {
        if (authCode != null && authCode.trim().length() > 0) {
            if (mNovatelVersion != null && mNovatelVersion.gpsAuthCodes != null) {

                for (String code : mNovatelVersion.gpsAuthCodes) {
                    if (code.equals(authCode)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True only when a list is stored and the non-blank code is not in it. This is the reverse of
     * isPurchaseRequired, except that both return false when no version or list is stored.
     */
    public boolean isGpsUpgradeReady(String authCode) {

        if (authCode != null && authCode.trim().length() > 0) {
            if (mNovatelVersion != null && mNovatelVersion.gpsAuthCodes != null) {

                for (String code : mNovatelVersion.gpsAuthCodes) {
                    if (code.equals(authCode)) {
                        return false;
                    }
                }
                return true;
            }
        }

        return false;
    }

    public void setGpsAuthCode(List<String> authCode) {
        // Ignored until setNovatelVersion has stored a version.
        if (mNovatelVersion != null) {
            this.mNovatelVersion.gpsAuthCodes = authCode;
        }
    }

    protected void updateGpsHardwareToServer(NovatelVersion novatelVersion) {
        mGpsHardwareService.updateGpsHardwareToServer(mGpsHardware, novatelVersion);
    }

    public boolean isUpdateInProgress() {
        return mFirmwareUpdateInProgress;
    }

    public int getCurrentUpdateProgress() {
        return mProgress;
    }

    public boolean isUpdateCompleted() {
        return mFirmwareUpdateCompleted;
    }

    /**
     * Ceiling division of nozzles by relay pins per board, with at least one board. With R relay
     * pins per board, R nozzles give 1 board and 2R + 1 give 3; zero or negative counts also give
     * 1.
     */
    public static int getNumberOfBoards(int maxNumberOfNozzles) {
        if (maxNumberOfNozzles <= NozzleInitializer.RELAY_PINS_PER_BOARD) {
            return 1;
        } else {
            return maxNumberOfNozzles % NozzleInitializer.RELAY_PINS_PER_BOARD == 0 ? (maxNumberOfNozzles / NozzleInitializer.RELAY_PINS_PER_BOARD) : (maxNumberOfNozzles / NozzleInitializer.RELAY_PINS_PER_BOARD) + 1;
        }
    }

    public static int getMaxPinCountForNozzles(int maxNumberOfNozzles) {
        // Uses PINS_PER_BOARD, not RELAY_PINS_PER_BOARD, so the pin total counts every pin on each
        // board needed.
        return getNumberOfBoards(maxNumberOfNozzles) * NozzleInitializer.PINS_PER_BOARD;
    }

    public GpsHardware getGpsHardwareByCloudId(long cloudId) {
        return mGpsHardwareService.getGpsHardwareByCloudId(cloudId);
    }

    /**
     * Dots are removed before parsing, so "18.08.17" becomes 180817, which meets
     * PWM_FACTORY_VERSION. Meeting either threshold is enough. A missing version counts as 0, and
     * a version with non-digit characters makes Integer.parseInt throw NumberFormatException.
     */
    public boolean supportsPWM(SprayerHardware sprayerHardware) {
        if(sprayerHardware == null)
            return false;

        long bootLoaderVersion = 0;
        if (sprayerHardware.bootloaderVersion != null) {
            bootLoaderVersion = Integer.parseInt(sprayerHardware.bootloaderVersion.replace(".", ""));
        }
        long sprayerVersion = 0;
        if (sprayerHardware.version != null) {
            sprayerVersion = Integer.parseInt(sprayerHardware.version.replace(".", ""));
        }
        return (bootLoaderVersion >= PWM_FACTORY_VERSION) || (sprayerVersion >= PWM_OTA_VERSION);
    }



    /**
     * Blocks the calling thread for about 400 ms in total, with a 100 ms pause between each
     * command.
     */
    private void factoryResetHardware() {
        try {
            mSprayerConnection.sendBluetoothCommand(new ClearFlash());
            Thread.sleep(100);

            mSprayerConnection.sendBluetoothCommand(new EraseFile("NEW_EXEC.HEX"));
            Thread.sleep(100);
            mSprayerConnection.sendBluetoothCommand(new EraseFile("EXEC.HEX"));
            Thread.sleep(100);
            mSprayerConnection.sendBluetoothCommand(new EraseFile("ROLLBACK.HEX"));
            Thread.sleep(100);
            mSprayerConnection.sendBluetoothCommand(new EraseFile("SGS.CFG"));
        } catch (Exception ex) {
            // Any failure stops the remaining steps and is only logged.
            Log.e(TAG, ex.getMessage());
        }
    }
}
