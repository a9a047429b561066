package com.pelvirel.helpers;

import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.synerix.utils.ApplicationBus;
import com.synerix.utils.Utils;
import com.pelvirel.utilities.Logger;
import com.pelvirel.utilities.StringUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.UUID;

/**
 * Builds file paths under PRIVATE_STORAGE for sites, coverages, replays and firmware. Only the
 * create* methods and the get*AlgFile methods create anything on disk.
 */
public class FileHelper {

    private static final String TAG = FileHelper.class.getName();

    private static final String BASE_DIR = "/Sites/";
    private static final String COVERAGE_DIR = "Coverages/";
    private static final String REPLAYS_DIR = "Replays/";
    private static final String FIRMWARE_DIR = "Firmwares/";
    //For example /Sites/8952/Boundaries
    private static final String BOUNDARY_DIR = "Boundaries/";

    private static final String PATHS = "Paths/";
    private static final String OBSTACLES_DIR = "Obstacles/";
    private static final String OBSTACLES_PATH_DIR = "Paths/";

    public static File PRIVATE_STORAGE;

    static {
        // PRIVATE_STORAGE stays null when no context exists at class load. java.io.File then
        // treats a null parent as absent, so paths resolve from "/Sites/..." or "Coverages/..."
        // alone.
        if (ApplicationBus.getContext() != null) {
            PRIVATE_STORAGE = ApplicationBus.getContext().getExternalFilesDir(null);
        }
    }

    /**
     * Writes the object as JSON to the given file.
     *
     * @return true only if both writing and closing succeeded
     */
    public static boolean saveToFile(Object data, File dest) {
        FileOutputStream output = null;

        try {
            output = new FileOutputStream(dest);

            Gson gson = new Gson();

            String jsonString = gson.toJson(data);

            // getBytes() uses the platform default charset, not an explicit encoding.
            output.write(jsonString.getBytes());

            // The finally block still runs after this return. If close() throws, its "return
            // false" replaces this true.
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                output.close();
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * This method get file located in the app's private storage
     * {@link #PRIVATE_STORAGE} which is
     * {@link Context#getExternalFilesDir(String)}
     *
     * @param filename
     * @return a File object located in
     *         'PRIVATE_STORAGE/Sites/siteId/filename'
     */
    public File getRecordedPathsALGFile(long siteId, String filename) {
        // For example, siteId 8952 and "a.alg" give PRIVATE_STORAGE/Sites/8952/a.alg. The file and
        // its directories are created if absent.
        return createFileAndDir(new File(PRIVATE_STORAGE, BASE_DIR + siteId + File.separatorChar + filename));
    }

    public File getRecordedBoundaryAlgFile(long siteId, String filename) {
        // BOUNDARY_DIR already ends with "/" and another separator follows it. java.io.File
        // collapses the doubled separator, so this gives .../Sites/8952/Boundaries/name.
        return createFileAndDir(new File(PRIVATE_STORAGE, BASE_DIR + siteId + File.separatorChar + BOUNDARY_DIR + File.separatorChar + filename));
    }

    public File getRecordedObstacleAlgFile(long siteId, String filename) {
        return createFileAndDir(new File(PRIVATE_STORAGE, BASE_DIR + siteId + File.separatorChar + OBSTACLES_DIR + File.separatorChar + filename));
    }

    public static File createFileAndDir(File file) {
        // An existing file is returned as is, without being truncated.
        if (!file.exists()) {
            // create all the directories but the file itself (last element of
            // the file path)
            final File parent = file.getParentFile();
            parent.mkdirs();

            // create the file
            try {
                // A false result (file appeared meanwhile) is ignored. Only an IOException yields
                // null.
                file.createNewFile();
            } catch (IOException e) {
                return null;
            }
        }

        return file;
    }

    /**
     * Returns a new file with a random name.
     */
    public static File getPathRecordingFile(long siteId) {
        // Only builds the path; neither the file nor its directories are created here.
        return new File(PRIVATE_STORAGE, BASE_DIR + siteId + File.separatorChar + PATHS +
            "PATH" + getUUID() + ".alg");
    }

    public static File createCoverageFile(long workOrderId, Long siteId) {
        return createFileAndDir(getCoverageFile(workOrderId, siteId, "COVERAGE_" + getUUID() + ".json"));
    }

    public static File getCoverageFile(long workOrderId, Long siteId, String filename) {
        // With a null or non-positive siteId, the site level is left out. For example, (12, 34)
        // gives Coverages/12/34/name, and (12, null) gives Coverages/12/name.
        String siteDir = siteId != null && siteId > 0 ? (siteId + "" + File.separatorChar) : "";
        return new File(PRIVATE_STORAGE, COVERAGE_DIR + File.separatorChar + workOrderId + File.separatorChar + siteDir + filename);
    }

    public static File getReplayFile(long workOrderid, Long siteId, String filename) {
        String siteDir = siteId != null && siteId > 0 ? (siteId + "" + File.separatorChar) : "";

        return new File(PRIVATE_STORAGE, REPLAYS_DIR + File.separatorChar + workOrderid + File.separatorChar + siteDir + filename);
    }

    public static File getSprayGpsLogFile(long workOrderid) {
        return new File(Utils.LOGS_DIR, "SPRAY_" + workOrderid + "_" + Logger.getLogTimestamp() + ".alg");
    }

    public static File createReplayFile(long workOrderid, Long siteId) {
        Log.e("createReplayFile", "workorderId -" + workOrderid +", siteId: " + siteId );
        return createFileAndDir(getReplayFile(workOrderid, siteId, "REPLAY_" + getUUID() + ".json"));
    }

    public File getFirmwareFile(String filename) {
        return new File(PRIVATE_STORAGE, FIRMWARE_DIR + File.separatorChar + filename);
    }

    public File getFirmwareDirectory() {
        File parent = new File(PRIVATE_STORAGE, FIRMWARE_DIR);
        return new File(PRIVATE_STORAGE, parent.getAbsolutePath());
    }

    public static File getPrivateStorage() {
        return PRIVATE_STORAGE;
    }

    /**
     * @param path
     *            RELATIVE path to this file in private storage (Starting with File.separatorChar)
     * @return File object present in the app's private storage
     *         'PRIVATE_STORAGE/path'
     */
    public File getFileFromPrivateStorage(String path) {
        // Joined as a plain string, so path must begin with a separator. "Sites/x" would become
        // ".../filesSites/x".
        File f = new File(PRIVATE_STORAGE.getPath() + path);

        // Returns null both when the file is missing and when it has zero length.
        return checkFileExistsAndNotEmpty(f.getAbsolutePath()) ? f : null;
    }

    /**
     * Generates a random name for a file.
     *
     * @return
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Every call returns a new random UUID string.
     */
    public static synchronized String getNextObstacleFileName() {
        return getUUID();
    }

    /**
     * Checks whether a file exists and its size is greater than 0.
     *
     * @param filename
     * @return
     */
    public boolean checkFileExistsAndNotEmpty(String filename) {
        if (StringUtilities.isNullOrEmpty(filename)) {
            return false;
        }

        File f = new File(filename);

        if (f == null)
            return false;

        // isFile() is false for directories, so a non-empty directory still returns false.
        return f.isFile() && f.exists() && f.length() > 0;
    }

    /**
     * Extract the filename from any given resource path.
     *
     * @param uriString
     * @return
     */
    public String getFileNameFromUri(String uriString) {
        String fileName;
        try {
            Uri uri = Uri.parse(uriString);
            fileName = new File(uri + "").getName();
        } catch (Exception ex) {
            Log.w(TAG, "There was an error processsing uriString: " + uriString);
            // A parse failure gives an empty string, never null.
            return "";
        }
        return fileName;
    }


    /**
     * Read json file.
     */
    public static String readJsonStringFromFile(File replayFile) {
        String zero = null;
        try {
            InputStream inputStream = new FileInputStream(replayFile);

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString;
                StringBuilder stringBuilder = new StringBuilder();

                // readLine() strips line breaks, so lines are joined with no separator between
                // them.
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                return stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Replay file not found: " + replayFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "Error reading replay file:  " + replayFile.getAbsolutePath());
        }

        // Returns null if the file is missing or cannot be read.
        return zero;
    }

    public boolean deleteFile(String fileName) {
        File file = new File(fileName);
        return file.delete();
    }

    /**
     * Recursively deletes all files and directories including the root directory.
     * @param dir
     */
    public static void deleteRecursive(File dir) {
        if (dir == null) return;

        if (dir.isDirectory()) {
            // Children go first because File.delete() fails on a non-empty directory.
            for (File child : dir.listFiles())
                deleteRecursive(child);
        }

        dir.delete();
    }

    /**
     * Extracts the part of a firmware file name after the first underscore, or the whole
     * file name if it has no underscore.
     *
     * @param filepath
     * @return
     */
    public String getSFNForFirmwareFile(String filepath) {
        String fileName = getFileNameFromUri(filepath);
        if (fileName.contains("_")) {
            // Only the first underscore splits. For example, "v2_fw_1.bin" gives "fw_1.bin".
            return fileName.substring(fileName.indexOf("_") + 1);
        } else
            return fileName;
    }

}
