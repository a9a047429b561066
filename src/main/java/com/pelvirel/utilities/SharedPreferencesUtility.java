/*
 * Keeps the app's persistent settings in one private SharedPreferences file and offers typed
 * static getters and setters for each setting. Every read and write goes through getPreferences,
 * which uses the Context given to setContext or, if none was given, the one from ApplicationBus.
 * The active vehicle, active hardware vehicle and last logged-in user are also mirrored in static
 * ApplicationBus fields. Their getters fill those fields from the file, their setters update field
 * and file, and clearPreferences empties both. Lists and model collections are stored as Gson JSON
 * strings, and doubles as long bit patterns, because the file holds only primitives and strings.
 */
package com.pelvirel.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synerix.utils.ApplicationBus;
import com.pelvirel.spraying.models.ApplicatorInfo;
import com.pelvirel.spraying.models.ChemicalInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharedPreferencesUtility {
    /**
     * A context passed to setContext takes priority over ApplicationBus.getContext() for every
     * later read and write.
     */
    static Context context;
    public static void setContext(Context _context) {
        context = _context;
    }
    static Context getContext() {
        if(context != null) {
            return context;
        }
        return ApplicationBus.getContext();
    }

    public static final String PREF_BLUETOOTH_SPRAYER_NAME = "bluetooth_sprayer_name";
    public static final String PREF_BLUETOOTH_SPRAYER_ADDRESS = "bluetooth_sprayer_address";
    public static final String PREF_BLUETOOTH_GPS_NAME = "bluetooth_gps_name";
    public static final String PREF_BLUETOOTH_GPS_ADDRESS = "bluetooth_gps_address";
    public static final String PREF_BLUETOOTH_AUTO_CONNECT = "auto_connect_bluetooth_device";
    private static final String IS_LOGGED_IN = "LOGGED_IN";
    private static final String SENT_TOKEN_TO_GCM_SERVER = "SENT_TOKEN";
    private static final String FAILED_TO_REFRESH = "FAILED_TO_REFRESH";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String ACTIVE_KIT_ID = "ACTIVE_KIT_ID";
    private static final String LAST_LOGGED_IN_USERID = "USER_ID";
    private static final String ACTIVE_VEHICLE = "ACTIVE_VEHICLE";
    private static final String ACTIVE_HARDWARE_VEHICLE = "ACTIVE_HARDWARE_VEHICLE";
    public static final String CONNECTION_REQUESTED = "Connection_Requested";
    public static final String PREF_BOUNDARY_TYPE = "create_boundary_type";
    public static final String PREF_BOUNDARY_DRAW = "create_boundary_draw";
    public static final String PREF_BOUNDARY_VEHICLE_ID = "create_boundary_vehicleId";
    public static final String PREF_BOUNDARY_SPRAYER_ID = "create_boundary_sprayerId";
    public static final String PREF_BOUNDARY_USE_VEHICLE = "create_boundary_use_vehicle";
    private static final String PREF_FILE_NAME = "PelviRelPreferences";
    public static final String PREF_SPRAYING_PURPOSE = "pref_spraying_purpose";
    private static final String PREF_SPRAYING_CHEMICALS = "pref_spraying_chemicals";
    private static final String PREF_APPLICATORS = "pref_spraying_applicators";
    public static final String API_APP_VERSION = "api_app_version";
    public static final String WORKORDER_DISPLAY_MODE = "WORKORDER_DISPLAY_MODE";
    private static final String PREF_GROUP_WORK_ORDER_TO_SINGLE = "pref_group_work_order_to_single";

    /**
     * Returns the cached ApplicationBus value when one is present. Otherwise it reads the file,
     * where the -1 default marks a missing key: that gives null and leaves the cache empty, so a
     * later call tries the file again. For example, a stored id of 5 is cached and returned, while
     * an id actually stored as -1 is reported as null.
     */
    public static Long getActiveVehicleId() {
        if (ApplicationBus.sActiveVehicleID == null) {
            Long temp = getPreferences().getLong(ACTIVE_VEHICLE, -1);
            if(temp == -1)
                return null;
            ApplicationBus.sActiveVehicleID = temp;
            return ApplicationBus.sActiveVehicleID;
        }
        return ApplicationBus.sActiveVehicleID;
    }

    public static void setActiveVehicle(long active_vehicle_id) {
        ApplicationBus.sActiveVehicleID = active_vehicle_id;
        setPreference(ACTIVE_VEHICLE,active_vehicle_id);
    }

    /**
     * Uses the same caching as getActiveVehicleId. A missing key reads as null, which is returned
     * without being cached.
     */
    public static String getActiveHardwareVehicleId() {
        if (ApplicationBus.sActiveHardwareVehicleID == null) {
            String temp = getPreferences().getString(ACTIVE_HARDWARE_VEHICLE, null);
            if(temp == null)
                return null;
            ApplicationBus.sActiveHardwareVehicleID = temp;
            return temp;
        }
        return ApplicationBus.sActiveHardwareVehicleID;
    }

    /**
     * Passing null caches null and stores a null string, which SharedPreferences treats as
     * removing the key, so both the cache and the file then report no active hardware vehicle.
     */
    public static void setActiveHardwareVehicle(String activeHardwareVehicleID) {
        ApplicationBus.sActiveHardwareVehicleID = activeHardwareVehicleID;
        setPreference(ACTIVE_HARDWARE_VEHICLE,activeHardwareVehicleID);
    }

    /**
     * The Boolean is unboxed to call the boolean overload, so a null argument throws
     * NullPointerException.
     */
    public static void setSentTokenToGcmServer(Boolean setTokenToGcmServer) {
        setPreference(SENT_TOKEN_TO_GCM_SERVER, setTokenToGcmServer);
    }

    /**
     * Each setPreference overload opens its own editor and calls apply(), which updates the
     * in-memory values at once and writes to disk in the background. Most other setters in this
     * class call commit(), which writes before returning.
     */
    protected static void setPreference(String key, float value){
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key, value);
        editor.apply();
    }
    protected static void setPreference(String key, int value){
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    protected static void setPreference(String key, boolean value){
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
    protected static void setPreference(String key, String value){
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    protected static void setPreference(String key, long value){
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Stores the list as one JSON array string, e.g. ["a","b"], which getStringListPreferences
     * parses back.
     */
    protected static void setPreference(String key, List<String> value){
        String val = new Gson().toJson(value);
        SharedPreferences preferences = getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, val);
        editor.apply();
    }

    /**
     * A missing, empty or whitespace-only value gives a new empty ArrayList. Otherwise the JSON is
     * parsed into a String[] and wrapped by Arrays.asList, so that list is fixed-size and callers
     * cannot add or remove elements.
     */
    public static List<String> getStringListPreferences(String key){
        final String values = getPreferences().getString(key, null);
        List<String> emptyList = new ArrayList<String>();
        if(!StringUtilities.isNullOrEmpty(values)){
            return  Arrays.asList(new Gson().fromJson(values, String[].class));
        }
        return emptyList;
    }

    /**
     * Opens the same named private file on each call. If neither setContext nor ApplicationBus
     * supplied a context, the getSharedPreferences call throws NullPointerException.
     */
    protected static SharedPreferences getPreferences() {
        Context context = getContext();
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Clears every key in the file synchronously and resets the ApplicationBus caches, so the
     * cached getters read the file again.
     */
    public static void clearPreferences() {
        getPreferences().edit().clear().commit();
        ApplicationBus.sActiveVehicleID = null;
        ApplicationBus.sActiveHardwareVehicleID = null;
        // ApplicationBus.isLoggedIn is not reset here; isLoggedIn() reloads it from the file on
        // each call.
        ApplicationBus.lastLoggedInUserID = null;
    }

    /**
     * Unlike the vehicle getters, this caches a missing key as -1. Later calls then return -1 from
     * the cache without rereading the file until setLastLoggedInUserID or clearPreferences changes
     * it.
     */
    public static long getLastLoggedInUserID() {
        Long temp = ApplicationBus.lastLoggedInUserID;
        if (ApplicationBus.lastLoggedInUserID == null) {
            temp = SharedPreferencesUtility.getPreferences().getLong(LAST_LOGGED_IN_USERID,-1);
            ApplicationBus.lastLoggedInUserID = temp;
        }
        return temp;
    }

    /**
     * Writes the file first, then the cache, so a following getLastLoggedInUserID returns userID
     * from the cache.
     */
    public static void setLastLoggedInUserID(long userID) {
        setPreference(LAST_LOGGED_IN_USERID , userID);
        ApplicationBus.lastLoggedInUserID = userID;
    }

    public static void setConnectionRequested(boolean requested) {
        setPreference(CONNECTION_REQUESTED,requested);
    }

    public static boolean getConnectionRequested() {
        return getPreferences().getBoolean(CONNECTION_REQUESTED, false);
    }

    public static void setActiveKitId(long id) {
        setPreference(ACTIVE_KIT_ID, id);
    }

    /**
     * Converts the -1 default for a missing key to null; a kit id actually stored as -1 is also
     * reported as null.
     */
    public static Long getActiveKitId() {
        long id = getPreferences().getLong(ACTIVE_KIT_ID, -1);
        return (id == -1) ? null : id;
    }

    public static Boolean getSentGcmTokenToServer() {
        return getPreferences().getBoolean(SENT_TOKEN_TO_GCM_SERVER,false);
    }

    /**
     * Keeps ApplicationBus.isLoggedIn in step with the stored flag.
     */
    public static void setIsLoggedIn(boolean isLoggedIn) {
        setPreference(IS_LOGGED_IN, isLoggedIn);
        ApplicationBus.isLoggedIn=isLoggedIn;
    }

    public static boolean getFailedToRefresh() {
        return getPreferences().getBoolean(FAILED_TO_REFRESH, false);
    }

    public static void setFailedToRefresh(boolean failedToRefresh) {
        setPreference(FAILED_TO_REFRESH,failedToRefresh);
    }

    /**
     * Always rereads the file and overwrites ApplicationBus.isLoggedIn with the result, instead of
     * returning the cached field.
     */
    public static boolean isLoggedIn() {
        ApplicationBus.isLoggedIn = getPreferences().getBoolean(IS_LOGGED_IN, false);
        return ApplicationBus.isLoggedIn;
    }

    /**
     * Uses commit(), so the mode is on disk before returning; getWorkOrderDisplayMode gives 0 when
     * nothing was stored.
     */
    public static void setWorkOrderDisplayMode(int mode) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(WORKORDER_DISPLAY_MODE, mode);
        editor.commit();
    }

    public static int getWorkOrderDisplayMode() {
        return getPreferences().getInt(WORKORDER_DISPLAY_MODE, 0);
    }

    private static final String LIABILITY_ACCEPTED = "LIABILITY_ACCEPTED";
    public static boolean isLiabilityAccepted() {
        return getPreferences().getBoolean(LIABILITY_ACCEPTED, false);
    }

    public static void setLiabilityAccepted(boolean liabilityAccepted) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(LIABILITY_ACCEPTED, liabilityAccepted);
        editor.commit();
    }

    /**
     * Each Bluetooth getter returns an empty string when no device of that kind was saved.
     */
    public static String getBluetoothGpsAddress() {
        return getPreferences().getString(PREF_BLUETOOTH_GPS_ADDRESS, "");
    }
    public static String getBluetoothSprayerAddress() {
        return getPreferences().getString(PREF_BLUETOOTH_SPRAYER_ADDRESS, "");
    }
    public static String getBluetoothGpsName() {
        return getPreferences().getString(PREF_BLUETOOTH_GPS_NAME, "");
    }
    public static String getBluetoothSprayerName() {
        return getPreferences().getString(PREF_BLUETOOTH_SPRAYER_NAME, "");
    }

    /**
     * Name and address go through one editor and one commit, so they are written together.
     */
    public static void saveBluetoothGpsDevice(String address, String name) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(PREF_BLUETOOTH_GPS_NAME, name);
        editor.putString(PREF_BLUETOOTH_GPS_ADDRESS, address);
        editor.commit();
    }

    public static void saveBluetoothSprayerDevice(String address, String name) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(PREF_BLUETOOTH_SPRAYER_NAME, name);
        editor.putString(PREF_BLUETOOTH_SPRAYER_ADDRESS, address);
        editor.commit();
    }

    /**
     * Reads the GPS device name key and falls back to "No device connected" when none is saved.
     */
    public static String getLastConnectedBluetoothName() {
        return getPreferences().getString(PREF_BLUETOOTH_GPS_NAME, "No device connected");
    }

    public static void setAutoConnectBluetoothDevice(boolean autoConnect) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(PREF_BLUETOOTH_AUTO_CONNECT, autoConnect);
        editor.commit();
    }

    public static boolean getAutoConnectBluetoothDevice() {
        return getPreferences().getBoolean(PREF_BLUETOOTH_AUTO_CONNECT, false);
    }

    private static final String IMPLEMENT_LEFT_IN_METERS = "IMPLEMENT_LEFT_IN_METERS";
    private static final String IMPLEMENT_RIGHT_IN_METERS = "IMPLEMENT_RIGHT_IN_METERS";
    private static final String IMPLEMENT_UNIT = "IMPLEMENT_UNIT";
    /**
     * SharedPreferences has no double type, so each dimension is stored as its raw 64-bit pattern
     * in a long. For example, 1.5 is stored as the long whose bits encode 1.5, and
     * longBitsToDouble turns it back into exactly 1.5.
     */
    public static void saveCustomUserImplementDimensions(double implementLeftInMeters, double implementRightInMeters, String implementUnit) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong(IMPLEMENT_LEFT_IN_METERS, Double.doubleToRawLongBits(implementLeftInMeters));
        editor.putLong(IMPLEMENT_RIGHT_IN_METERS, Double.doubleToRawLongBits(implementRightInMeters));
        editor.putString(IMPLEMENT_UNIT, implementUnit);
        editor.commit();
    }

    /**
     * The unit string decides whether dimensions exist: an empty or missing unit gives null even
     * if the long keys are set. Otherwise the result is {Double left, Double right, String unit},
     * and a missing long key reads as 0 bits, which is 0.0.
     */
    public static Object[] getCustomUserImplementDimensions() {
        if (getPreferences().getString(IMPLEMENT_UNIT, "").length() > 0) {
            return new Object[]{Double.longBitsToDouble(getPreferences().getLong(IMPLEMENT_LEFT_IN_METERS, 0)), Double.longBitsToDouble(getPreferences().getLong(IMPLEMENT_RIGHT_IN_METERS, 0)), getPreferences().getString(IMPLEMENT_UNIT, "")};
        } else {
            return null;
        }
    }

    /**
     * Removes all three keys in one commit; with the unit gone, getCustomUserImplementDimensions
     * returns null.
     */
    public static void resetCustomUserImplement() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove(IMPLEMENT_LEFT_IN_METERS);
        editor.remove(IMPLEMENT_RIGHT_IN_METERS);
        editor.remove(IMPLEMENT_UNIT);
        editor.commit();
    }

    private static final String IS_CUSTOM_IMPLEMENT_READY = "IS_CUSTOM_IMPLEMENT_READY";
    public static void setCustomImplementReadyToPlan(boolean isCustomImplementReady) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(IS_CUSTOM_IMPLEMENT_READY, isCustomImplementReady);
        editor.commit();
    }

    public static boolean getCustomImplementReadyToPlan() {
        return getPreferences().getBoolean(IS_CUSTOM_IMPLEMENT_READY, false);
    }

    private static final String ACTIVE_SPRAYING_CONFIGURATION_ID = "ACTIVE_SPRAYER_CONFIG_ID";
    /**
     * Returns 0 when no configuration id has been stored.
     */
    public static long getActiveSprayingConfigurationId() {
         return getPreferences().getLong(ACTIVE_SPRAYING_CONFIGURATION_ID, 0L);
    }

    public static void setActiveSprayingConfigurationId(long configurationId) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong(ACTIVE_SPRAYING_CONFIGURATION_ID, configurationId);
        editor.commit();
    }

    /**
     * Removes every key that saveCreateBoundaryPreferences writes, in one commit.
     */
    public static void clearNewBoundaryPreferences() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove(PREF_BOUNDARY_TYPE);
        editor.remove(PREF_BOUNDARY_DRAW);
        editor.remove(PREF_BOUNDARY_VEHICLE_ID);
        editor.remove(PREF_BOUNDARY_SPRAYER_ID);
        editor.remove(PREF_BOUNDARY_USE_VEHICLE);
        editor.commit();
    }

    /**
     * Type and draw flag are written on every call. A positive vehicleId takes precedence: it is
     * stored, any sprayer id is removed and the use-vehicle flag is set true, so vehicleId 5 with
     * sprayerId 7 keeps only vehicle 5. Otherwise a positive sprayerId is stored with the flag set
     * false. When neither is positive, both ids are removed and the use-vehicle flag keeps its
     * earlier value.
     */
    public static void saveCreateBoundaryPreferences(long type, long vehicleId, long sprayerId, boolean draw) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong(PREF_BOUNDARY_TYPE, type);
        editor.putBoolean(PREF_BOUNDARY_DRAW, draw);
        if (vehicleId > 0) {
            editor.putLong(PREF_BOUNDARY_VEHICLE_ID, vehicleId);
            editor.remove(PREF_BOUNDARY_SPRAYER_ID);
            editor.putBoolean(PREF_BOUNDARY_USE_VEHICLE, true);
        } else if (sprayerId > 0) {
            editor.putLong(PREF_BOUNDARY_SPRAYER_ID, sprayerId);
            editor.remove(PREF_BOUNDARY_VEHICLE_ID);
            editor.putBoolean(PREF_BOUNDARY_USE_VEHICLE, false);
        } else {
            editor.remove(PREF_BOUNDARY_VEHICLE_ID);
            editor.remove(PREF_BOUNDARY_SPRAYER_ID);
        }
        editor.commit();
    }

    /**
     * Generic readers for any key, defaulting to 0 and false. A key holding a different type makes
     * SharedPreferences throw ClassCastException.
     */
    public static long getPreferencesLong(String prefName) {
        return getPreferences().getLong(prefName, 0);
    }

    public static boolean getPreferencesBoolean(String prefName) {
        return getPreferences().getBoolean(prefName, false);
    }

    /**
     * Overwrites the single stored purpose; getPurpose returns "" when none is set.
     */
    public static void addPurpose(String purpose){
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(PREF_SPRAYING_PURPOSE, purpose);
        editor.commit();
    }
    public static String getPurpose(){
        return getPreferences().getString(PREF_SPRAYING_PURPOSE, "");
    }
    /**
     * Replaces the whole stored list with its JSON form. Gson writes a null list as "null", which
     * getApplicators then parses back to null.
     */
    public static void updateApplicators(List<ApplicatorInfo> applicators){
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(PREF_APPLICATORS, new Gson().toJson(applicators));
        editor.commit();
    }
    /**
     * The TypeToken keeps the ApplicatorInfo element type for Gson; a missing key parses "[]" into
     * an empty ArrayList.
     */
    public static List<ApplicatorInfo> getApplicators(){
        return new Gson().fromJson(getPreferences().getString(PREF_APPLICATORS, "[]"), new TypeToken<ArrayList<ApplicatorInfo>>(){}.getType());
    }

    /**
     * Same JSON storage as updateApplicators, for ChemicalInfo.
     */
    public static void updateChemicals(List<ChemicalInfo> chemicals){
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(PREF_SPRAYING_CHEMICALS, new Gson().toJson(chemicals));
        editor.commit();
    }
    public static List<ChemicalInfo> getChemicals(){
        return new Gson().fromJson(getPreferences().getString(PREF_SPRAYING_CHEMICALS, "[]"), new TypeToken<ArrayList<ChemicalInfo>>(){}.getType());
    }

    /**
     * Returns "0.0.0" when no version has been stored.
     */
    public static String getApiAppVersion(){
        return getPreferences().getString(API_APP_VERSION, "0.0.0");
    }

    public static void setApiAppVersion(String version){
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(API_APP_VERSION, version);
        editor.commit();
    }

    public static boolean getGroupWorkOrderToSingle(){
        return getPreferences().getBoolean(PREF_GROUP_WORK_ORDER_TO_SINGLE, false);
    }
    public static void setGroupWorkOrderToSingle(boolean groupToSingle){
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(PREF_GROUP_WORK_ORDER_TO_SINGLE, groupToSingle);
        editor.commit();
    }
}
