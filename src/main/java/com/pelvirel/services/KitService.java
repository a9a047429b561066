/*
 * Keeps the kit records in the local database in step with the cloud and with nearby WiFi, and
 * manages WiFi connections to kits. Saved kits are matched against the last scan passed to
 * updateScanResults, either by stored SSID or by the factory SSID built from the controller
 * serial. syncKits inserts, updates and deletes rows so the table mirrors the organization's kit
 * list from the API. The constructor registers the object on the event bus to cache the latest
 * serial-number and vehicle-connection events, so dispose must be called to unregister it. The
 * active kit is kept as an id in shared preferences.
 */
package com.pelvirel.services;

import android.net.wifi.ScanResult;
import android.util.Log;

import com.pelvirel.autosteer.eventbus.SerialNumberEvent;
import com.pelvirel.autosteer.eventbus.VehicleConnectionEvent;
import com.pelvirel.autosteer.eventbus.VehicleRequestConnectionEvent;
import com.pelvirel.autosteer.ti7.messages.SetAccessPointConfigurationMessage;
import com.pelvirel.data.api.ApiService;
import com.pelvirel.data.api.models.ApiCellCarrier;
import com.pelvirel.data.api.models.ApiKit;
import com.pelvirel.data.api.models.ApiResponse;
import com.pelvirel.greendao.Kit;
import com.pelvirel.greendao.KitDao;
import com.pelvirel.greendao.User;
import com.pelvirel.helpers.TimeHelper;
import com.pelvirel.utilities.SharedPreferencesUtility;
import com.pelvirel.utilities.WiFiUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Callback;

public class KitService {
    /**
     * Registration happens here, so the bus holds this object from construction until dispose is
     * called.
     */
    public KitService(KitDao kitDao, EventBus eventBus, WiFiUtilities wifiUtilities, ApiService apiService, UserService userService) {
        mKitDao = kitDao;

        mEventBus = eventBus;
        mEventBus.register(this);

        mWiFiUtilities = wifiUtilities;

        mApiService = apiService;

        mUserService = userService;
    }

    protected KitDao mKitDao;
    protected EventBus mEventBus;
    protected WiFiUtilities mWiFiUtilities;
    protected ApiService mApiService;
    protected UserService mUserService;
    /**
     * Null until updateScanResults is first called; each call replaces the whole list.
     */
    protected List<ScanResult> mLastScanResults;
    protected SerialNumberEvent mLastSerialNumberEvent;
    /**
     * Filled from a sticky subscription, so the last posted connection event arrives as soon as
     * the constructor registers.
     */
    VehicleConnectionEvent mLastConnectionEvent;
    /**
     * Factory SSIDs start with this seven-character prefix, which findKitByFactorySSID strips with
     * substring(7).
     */
    public static final String HEX_AG = "hex-ag-";

    /**
     * Set to a kit after a successful connectToSmartGuideNetwork and cleared after a successful
     * provisioning call.
     */
    Kit mKitToConnectTo;

    public void updateScanResults(List<ScanResult> scanResults) {
        mLastScanResults = scanResults;
    }

    /**
     * Returns kits whose stored SSID appears exactly, case-sensitively, in the last scan, keyed by
     * controller serial number, so two kits sharing a serial leave only the later one. The map is
     * empty when no kits are stored or no scan is held.
     */
    public Map<String, Kit> getAvailableSmartGuideWifiConnections() {
        Map<String, Kit> availableKits = new HashMap<>();

        List<Kit> kits = getAllKits();
        if (isKitListValid(kits)) {
            if (isScanListValid()) {
                for (Kit kit: kits) {
                    if (checkIfKitWifiInScanResult(kit.getSsid())) {
                        availableKits.put(kit.getControllerSerialNumber(), kit);
                    }
                }
            }
        }

        return availableKits;
    }

    protected boolean isScanListValid() {
        return mLastScanResults != null && mLastScanResults.size() > 0;
    }

    /**
     * Returns the first kit whose SSID equals the given one exactly, or null.
     */
    protected Kit findKitBySSID(List<Kit> kits, String ssid) {
        Kit returnedKit = null;

        for (Kit kit: kits) {
            if (kit.getSsid().equals(ssid)) {
                returnedKit = kit;
                break;
            }
        }

        return returnedKit;
    }

    /**
     * Reads mLastScanResults directly, so callers check isScanListValid first; a null list would
     * throw here.
     */
    protected boolean checkIfKitWifiInScanResult(String wifiSSID) {
        boolean isWifiSsidFound = false;

        for (ScanResult foundWifi: mLastScanResults) {
            if (foundWifi.SSID.equals(wifiSSID)) {
                isWifiSsidFound = true;
                break;
            }
        }

        return isWifiSsidFound;
    }

    /**
     * Walks the scan results rather than the kits and adds one entry per matching result, so a kit
     * whose factory SSID appears in two results is listed twice.
     */
    public List<Kit> getNewSmartGuideWifiConnections() {
        List<Kit> kits = getAllKits();
        List<Kit> newKits = new ArrayList<>();
        if (isKitListValid(kits)) {
            if (isScanListValid()) {
                for (ScanResult scanResult: mLastScanResults) {
                    Kit kit = findKitByFactorySSID(kits, scanResult.SSID);
                    if (kit != null) {
                        newKits.add(kit);
                    }
                }
            }
        }

        return newKits;
    }

    private Kit findKitByFactorySSID(List<Kit> kits, String ssid) {
        Kit returnedKit = null;

        // factory SSIDs are the prefix followed by the controller serial number
        if (ssid.startsWith(HEX_AG)) {
            // For example, hex-ag-1234 gives the serial 1234, which is compared exactly with each
            // kit's controller serial.
            String serial = ssid.substring(7);

            for (Kit kit : kits) {
                if (kit.getControllerSerialNumber().equals(serial)) {
                    returnedKit = kit;
                    break;
                }
            }
        }

        return returnedKit;
    }

    /**
     * Returns null when no kit has this serial; greenDAO's unique() throws if more than one row
     * matches.
     */
    public Kit findKitBySerialNumber(String serialNumber) {
        return mKitDao.queryBuilder()
                .where(KitDao.Properties.ControllerSerialNumber.eq(serialNumber))
                .unique();
    }

    private boolean isKitListValid(List<Kit> kits) {
        return kits != null && kits.size() > 0;
    }

    public void provisionNewKit(Kit kit) {
        provisionNewKitBySerialNumber(kit.getControllerSerialNumber());
    }

    /**
     * Joins the kit's factory network, whose SSID and passphrase are both derived from the serial
     * with fixed prefixes; serial 1234 gives SSID hex-ag-1234. The outcome is not passed back to
     * the caller.
     */
    public void provisionNewKitBySerialNumber(String serialNumber) {
        String kitWifiSsid = "hex-ag-" + serialNumber;
        String kitWifiPassphrase = "tix" + serialNumber;

        boolean wasWifiSetupSuccessful = mWiFiUtilities.setupWifi(kitWifiSsid, kitWifiPassphrase, "WPA2", true);

        if (wasWifiSetupSuccessful) {
            mKitToConnectTo = null;
        }
    }

    /**
     * Joins the network stored on the kit and remembers the kit only when setup succeeds; the
     * boolean returned is the setup result.
     */
    public boolean connectToSmartGuideNetwork(Kit kit) {
        boolean wasWifiSetupSuccessful = mWiFiUtilities.setupWifi(kit.getSsid(), kit.getSsidPassphrase(), "WPA2", true);

        if (wasWifiSetupSuccessful) {
            mKitToConnectTo = kit;
        }

        return wasWifiSetupSuccessful;
    }

    public boolean getConnectionFailRemoveFail(){
        return mWiFiUtilities.getConnectionFailRemoveFail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SerialNumberEvent serialNumberEvent) {
        mLastSerialNumberEvent = serialNumberEvent;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(VehicleConnectionEvent connectionEvent) {
        mLastConnectionEvent = connectionEvent;
    }

    /**
     * Posts the kit's stored SSID and passphrase to the bus as an access-point configuration
     * message, for whichever subscriber handles that message type.
     */
    public void updateKitWifiCredentials(Kit kit) {
        SetAccessPointConfigurationMessage setAccessPointConfigurationMessage
                = new SetAccessPointConfigurationMessage(kit.getSsid(), kit.getSsidPassphrase());

        mEventBus.post(setAccessPointConfigurationMessage);
    }

    public void dispose() {
        mEventBus.unregister(this);
    }

    public List<Kit> getAllKits() {
        return mKitDao.loadAll();
    }

    /**
     * Returns null when no active id is stored or when no row has that id.
     */
    public Kit getCurrentlyConnectedKit() {
        Long currentlyConnectedKitId = SharedPreferencesUtility.getActiveKitId();
        Kit kit = null;

        if (currentlyConnectedKitId != null) {
            kit = mKitDao.load(currentlyConnectedKitId);
        }

        return kit;
    }

    /**
     * Only the id is kept; getCurrentlyConnectedKit reloads the row each time.
     */
    public void setActiveKit(Kit kit) {
        SharedPreferencesUtility.setActiveKitId(kit.getId());
    }

    /**
     * Matches each cloud kit to a local kit by SSID, ignoring case. Matched local kits are updated
     * and removed from the working list, unmatched cloud kits are inserted, and local kits left
     * over are deleted. For example, local A and B with cloud a and C updates A, inserts C and
     * deletes B. Returns false only when the API call fails, and then the database is left
     * unchanged.
     */
    public boolean syncKits() {
        boolean wasSuccessful = true;

        ApiResponse<List<ApiKit>> kitsFromTheCloudResponse = mApiService.getOrgKits();

        if (kitsFromTheCloudResponse.error) {
            wasSuccessful = false;
        } else {
            // This working list shrinks as matches are found, so what remains at the end is the
            // set of local kits the cloud no longer lists.
            List<Kit> allLocalKits = mKitDao.loadAll();
            List<ApiKit> kitsFromTheCloud = kitsFromTheCloudResponse.model;
            List<Kit> kitsToAddToDb = new ArrayList<>();
            List<Kit> kitsToUpdateInDb = new ArrayList<>();
            Kit dbKit;

            for (ApiKit apiKit : kitsFromTheCloud) {
                dbKit = findExistingKit(apiKit.WiFiSSID, allLocalKits);
                if (dbKit == null) {
                    kitsToAddToDb.add(createLocalKitFromApiKit(apiKit));
                } else {
                    // Removing the match here keeps it out of the deletion pass and stops a second
                    // cloud kit with the same SSID from matching it again.
                    allLocalKits.remove(dbKit);
                    updateKit(apiKit, dbKit, kitsToUpdateInDb);
                }
            }

            // Inserts and updates each run as one batch transaction; the empty checks skip calls
            // that have nothing to write.
            if (!kitsToAddToDb.isEmpty()) {
                mKitDao.insertInTx(kitsToAddToDb);
            }

            if (!kitsToUpdateInDb.isEmpty()) {
                mKitDao.updateInTx(kitsToUpdateInDb);
            }

            // local kits no longer returned by the cloud are removed
            if (!allLocalKits.isEmpty()) {
                disableOrganizationKits(allLocalKits);
            }
        }

        return wasSuccessful;
    }

    /**
     * Deletes each given row with its own delete call.
     */
    protected void disableOrganizationKits(List<Kit> kitsFromTheDatabase) {
        for (Kit dbKit : kitsFromTheDatabase) {
            mKitDao.delete(dbKit);
        }
    }

    /**
     * Changes dbKit in place and queues it for the batch update in syncKits.
     */
    protected void updateKit(ApiKit apiKit, Kit dbKit, List<Kit> kitsToUpdate) {
        dbKit = updateLocalKitByApiKit(apiKit, dbKit);
        kitsToUpdate.add(dbKit);
    }

    /**
     * Overwrites the kit's cloud-sourced fields in place and returns the same object. Unlike
     * createLocalKitFromApiKit, it leaves the org ids as they are and resets the access type to 0
     * on every call.
     */
    public Kit updateLocalKitByApiKit(ApiKit apiKit, Kit kit) {
        kit.setSsid(apiKit.WiFiSSID);
        kit.setSsidPassphrase(apiKit.WiFiPassphrase);
        kit.setControllerSerialNumber(apiKit.ControllerSerialNumber);

        setCellCarrierInfo(apiKit, kit);

        kit.setCorrectionHost(apiKit.NtripHostname);
        kit.setCorrectionMountPoint(apiKit.NtripMountPoint);
        kit.setCorrectionPort(apiKit.NtripPortNumber);
        kit.setCorrectionUserName(apiKit.NtripUsername);
        kit.setCorrectionPassword(apiKit.NtripPassword);
        kit.setCorrectionSingleBaseStation(apiKit.IsSingleBaseStation);
        kit.setCorrectionRoverId(apiKit.RoverId);
        kit.setInServiceDate(TimeHelper.getUTCDateFromTimestamp(apiKit.InServiceDate));
        kit.setCloudId(apiKit.cloudId);
        kit.setSoftwareVersion(apiKit.SoftwareVersion);
        kit.setSteeringVersion(apiKit.SteeringVersion);
        kit.setAccessType(0);
        return kit;
    }

    public void addKit(Kit kit) {
        mKitDao.insert(kit);
    }

    public void updateKit(Kit kit) {
        mKitDao.update(kit);
    }

    /**
     * Builds a new, unsaved kit from cloud data and stamps it with the logged-in user's org ids,
     * so a logged-in user is required. The access type is not set here.
     */
    public Kit createLocalKitFromApiKit(ApiKit apiKit) {
        User user = mUserService.getLoggedInUser();
        Kit kit = new Kit();

        kit.setSsid(apiKit.WiFiSSID);
        kit.setSsidPassphrase(apiKit.WiFiPassphrase);
        kit.setControllerSerialNumber(apiKit.ControllerSerialNumber);

        setCellCarrierInfo(apiKit, kit);

        kit.setCorrectionHost(apiKit.NtripHostname);
        kit.setCorrectionMountPoint(apiKit.NtripMountPoint);
        kit.setCorrectionPort(apiKit.NtripPortNumber);
        kit.setCorrectionUserName(apiKit.NtripUsername);
        kit.setCorrectionPassword(apiKit.NtripPassword);
        kit.setCorrectionSingleBaseStation(apiKit.IsSingleBaseStation);
        kit.setCorrectionRoverId(apiKit.RoverId);
        kit.setInServiceDate(TimeHelper.getUTCDateFromTimestamp(apiKit.InServiceDate));
        kit.setCloudOrgId(user.getCloudOrgId());
        kit.setOrgId(user.getOrgId());
        kit.setCloudId(apiKit.cloudId);
        kit.setSoftwareVersion(apiKit.SoftwareVersion);
        kit.setSteeringVersion(apiKit.SteeringVersion);

        return kit;
    }

    /**
     * Uses only the first listed carrier. Missing values, including the text null, become empty
     * strings, and only the name is trimmed. With no carriers, all four fields are emptied.
     */
    private void setCellCarrierInfo(ApiKit apiKit, Kit kit) {
        if (apiKit.CellCarriers != null && apiKit.CellCarriers.size() > 0) {
            ApiCellCarrier apiCellCarrier = apiKit.CellCarriers.get(0);
            kit.setCellCarrier((isNull(apiCellCarrier.Name)) ? "" : apiCellCarrier.Name.trim());
            kit.setCellCarrierApn((isNull(apiCellCarrier.Apn)) ? "" : apiCellCarrier.Apn);
            kit.setCellCarrierApnId((isNull(apiCellCarrier.ApnId)) ? "" : apiCellCarrier.ApnId);
            kit.setCellCarrierApnPassword((isNull(apiCellCarrier.ApnPassword)) ? "" : apiCellCarrier.ApnPassword);
        } else {
            kit.setCellCarrier("");
            kit.setCellCarrierApn("");
            kit.setCellCarrierApnId("");
            kit.setCellCarrierApnPassword("");
        }
    }

    /**
     * Matches the literal text null in any case, for example NULL, as well as a real null.
     */
    private boolean isNull(String s) {
        return (s == null || s.equalsIgnoreCase("null"));
    }

    /**
     * Compares SSIDs ignoring case and returns the first match, so Hex-Ag-1 matches a stored
     * hex-ag-1.
     */
    private Kit findExistingKit(String apiKitFullName, List<Kit> kitList) {
        for (Kit kit : kitList) {
            if (kit.getSsid().toLowerCase().equals(apiKitFullName.toLowerCase())) {
                return kit;
            }
        }

        return null;
    }

    protected boolean updateKitSoftwareInfoToServer(long kitCloudId, String softwareVersion, String steeringVersion) {
        return mApiService.updateKitSoftwareVersion(kitCloudId, softwareVersion, steeringVersion);
    }

    /**
     * Sends the connected kit's software versions to the API when they differ from the locally stored ones.
     *
     * @param connectionEvent Event Containing Kit Version Information
     */
    public void updateKitInfoToServer(VehicleRequestConnectionEvent connectionEvent) {
        // With no active kit, nothing is sent.
        Kit currentKit = getCurrentlyConnectedKit();

        if (currentKit != null) {
            // TODO: Pull these from a helper
            String AutosteerBoardSoftwareVersion = currentKit.getSoftwareVersion(); // local
            String SteeringSoftwareVersion = currentKit.getSteeringVersion(); // local
            Log.i("KitService", "Local software: " + AutosteerBoardSoftwareVersion + ", Local steering: " + SteeringSoftwareVersion);
            Log.i("KitService", "TiX software: " + AutosteerBoardSoftwareVersion + ", TiX steering: " + SteeringSoftwareVersion);

            // Uploads when either stored version is missing or differs, ignoring case, from the
            // event's. For example, stored 1.2 and 3.0 with event 1.3 and 3.0 uploads, because the
            // board version differs.
            if ((AutosteerBoardSoftwareVersion == null || !AutosteerBoardSoftwareVersion.equalsIgnoreCase(connectionEvent.softwareVersion))
                    || (SteeringSoftwareVersion == null || !SteeringSoftwareVersion.equalsIgnoreCase(connectionEvent.steeringSoftwareVersion))) {

                // Local values change only after the server accepts the versions, so a failed
                // upload leaves them as they are and the next event compares again. Stored values
                // are trimmed.
                if (updateKitSoftwareInfoToServer(currentKit.getCloudId(), connectionEvent.softwareVersion, connectionEvent.steeringSoftwareVersion)) {
                    currentKit.setSoftwareVersion(connectionEvent.softwareVersion.trim());
                    currentKit.setSteeringVersion(connectionEvent.steeringSoftwareVersion.trim());
                    updateKit(currentKit);
                }
            }
        }
    }

    /**
     * Asynchronous: the result reaches the given Retrofit callback, not the caller.
     */
    public void getKitInfoBySerialNumber(String serialNumber, Callback getKitInfoCallback) {
        mApiService.getKitBySerialNumber(serialNumber, getKitInfoCallback);
    }
}
