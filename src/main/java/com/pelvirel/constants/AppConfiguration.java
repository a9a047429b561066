/*
 * Holds app-wide constants for map redraw thresholds, UI timers, auto-steer limits, path file
 * reading, hardware part and model numbers, firmware file naming and background job identifiers.
 * Most are static final compile-time constants. production, WORKORDER_MODE_MAP and
 * BLUETOOTH_SPP_ID are plain mutable statics, so any code can change them at run time for the
 * whole process.
 */
package com.pelvirel.constants;

@SuppressWarnings("WeakerAccess")
public class AppConfiguration
{
    public static boolean production = true;

    /**
     * The map redraw thresholds are a 10 m position change, a 0.125 rad heading change or 5 GPS
     * updates.
     */
    public static final double DISTANCE_CHANGE_REQUIRED_FOR_MAP_UPDATE_IN_METERS = 10;
    public static final int END_OF_ROW_DISTANCE_FOR_ALARM_IN_METERS = 15;
    public static final int GPS_POSITION_UPDATES_REQUIRED_FOR_UPDATE = 5;
    public static final double HEADING_CHANGE_REQUIRED_FOR_MAP_UPDATE_IN_RADIAN = .125;
    public static int WORKORDER_MODE_MAP = 0x01;
    public static String BLUETOOTH_SPP_ID = "00001101-0000-1000-8000-00805F9B34FB";
    public static final String SPRAYER_HARDWARE_PREFIX = "SGS_SPRAYER";
    /**
     * The UI timers below are in milliseconds: 800 for the map refresh, 500 for the blink and 1000
     * for the duration display.
     */
    public static final int UI_MAP_UPDATE_INTERVAL = 800; //Number of milliseconds to update the screen
    public static final int UI_BUTTON_BLINK_INTERVAL = 500;//The blink interval of the button on the map screen indicating recording of the GPS
    public static final int UI_DURATION_TIMER_DELAY = 1000; //Number of milliseconds to update the GPS duration on the map screen
    public static final int MAX_POINTS_PER_MAP_LINE = 1000; //The maximum number of points to display on the map
    public static final String UI_MAP_VEHICLE_RECORDED_PATH_WIDTH = "5";
    public static final String SMART7_TSC_PRO_PART_NO = "SM7-DDN-PNN-TMN";
    public static final String SMART7_TSC_MODEL_NO = "DDNPNNTMN";
    public static final String SMART7_BASE_MODEL_NO = "GSNNNNNNN";
    public static final String SMART6_TSC_PART_NO = "SM6L-D2L-0PG-0T0";
    public static final String SMART6_TSC_MODEL_NO = "D2L0PG0T0";
    public static final String SMART6_BASE_MODEL_NO = "G1S000000";
    public static final String TSC_PRO_1YEAR_PART_NO = "TSCP-RG-AG-1YR";
    public static final String TSC_1YEAR_PART_NO = "TSC-RG-AG-1YR";
    public static final String STATE_ON = "ON";
    public static final String STATE_OFF = "OFF";
    public static final float MAPS_INITIAL_ZOOM_LEVEL = 21;

    public static final long MAP_UPDATE_BUFFER = 10;
    /**
     * RSSI values are negative, and a value closer to zero is stronger, so -50 passes this limit
     * while -60 does not.
     */
    public static final int MIN_RSSI_TO_USE_AUTO_STEER = -55;
    /**
     * The left and right limits are symmetric around zero at ±0.05.
     */
    public static final double CROSS_TRACK_ERROR_LEFT_LIMIT = -0.05;
    public static final double CROSS_TRACK_ERROR_RIGHT_LIMIT = +0.05;
    public static final double MAX_ANGLE_TO_ENGAGE_AUTO_STEER = 60;
    /**
     * The path file spacing below is in metres: 2 between points, with a 50 m search length and a
     * 0.5 m rough buffer.
     */
    public static final double PATH_FILE_DISTANCE_BETWEEN_POINTS = 2d;
    public static final double CLOSEST_PATH_LENGTH = 50d; //Number of meters to search
    public static final double ROUGH_BUFFER_METERS = 0.5d;
    public static final int PATH_FILE_NUMBER_POINTS_TO_READ = 10000;
    public static final long READ_PATH_TIMEOUT = 40000;
    public static final String LOG_DIR_ZIP = "SmartApply.zip";
    public static final int MAPS_MAX_POINTS_PER_LINE = 600;
    public static final long MAP_LOADED_TIMER = 3000;
    public static final long RECORDING_STARTED_TIMER = 3000;
    public static final double PROGRESS_INCREMENT = 10;
    public static final double POINT_SEPARATION_IN_METERS = 0.2d;
    public static final String SPRAYER_FIRMWARE_FILENAME = "NEW_EXEC.HEX";
    public static final double RATE_SOLENOID_DEFAULT_FLOW = 2.75;
    public static final double RATE_SOLENOID_DEFAULT_PRESSURE = 50;
    public static final String KEY_SUCCESS = "SUCCESS";
    /**
     * The job ids run from 1001 to 1008 and must stay distinct, so that no two sync, registration,
     * token or log jobs share an id.
     */
    public static final int JOB_ID_SYNC_SITES = 1001;
    public static final String TAG_AUTO_SYNC_WORK = "AUTO_SYNC";
    public static final int JOB_ID_SYNC_SITE_DETAILS = 1002;
    public static final int JOB_ID_SYNC_WORK_ORDERS = 1003;
    public static final int JOB_ID_SYNC_VEHICLE_KITS = 1004;
    public static final int JOB_ID_SYNC_SPRAY_CONFIG = 1005;
    public static final int JOB_ID_REGISTRATION = 1006;
    public static final int JOB_ID_REFRESH_TOKEN = 1007;
    public static final int JOB_ID_LOG_SERVICE = 1008;
    public static final long KEEP_ALIVE_INTERVAL = 6000;
    public static final String SPRAYER = "SPRAYER";
    public static final String TAG_CLEANUP_WORK = "PERIODIC_CLEANUP";
}
