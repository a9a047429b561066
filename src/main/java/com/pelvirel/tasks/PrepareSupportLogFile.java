/*
 * Gathers diagnostic data for a support request on a background thread, then notifies a listener
 * on the main thread. doInBackground first prunes old logs and logs per-process traffic counters.
 * It then fills an ApiSupportJsonModel with the logged-in user, active vehicle configuration, app
 * version, device facts and connected kit, copies a Bluetooth snoop log if one exists, and writes
 * the model as JSON into the logs directory. Finally it zips a folder on external storage into a
 * zip file next to it. onPostExecute does not depend on the zip result, because zipFileAtPath
 * reports failure through its ignored return value rather than by throwing.
 */
package com.pelvirel.tasks;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.UserManager;
import android.util.Log;

import com.google.common.io.Files;
import com.synerix.utils.ApplicationBus;
import com.synerix.utils.Utils;
import com.pelvirel.data.api.models.ApiSupportJsonModel;
import com.pelvirel.helpers.CustomGsonParser;
import com.pelvirel.helpers.FileHelper;
import com.pelvirel.services.KitServiceFactory;
import com.pelvirel.services.LogService;
import com.pelvirel.services.UserServiceFactory;
import com.pelvirel.services.VehicleConfigurationServiceFactory;
import com.pelvirel.utilities.AppUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Takes no parameters, reports no progress and returns no result; its only output is the files it
 * writes and the callback.
 */
public class PrepareSupportLogFile extends AsyncTask<Void, Void, Void> {

    protected static final String TAG = "PrepareLog";

    /**
     * Called in onPostExecute without a null check, so the constructor needs a non-null listener.
     */
    protected SupportLogFileReady mLogFileReadyListener;
    protected CustomGsonParser mCustomGsonParser;
    private final int BUFFER = 2048;

    public interface SupportLogFileReady {
        void onLogFileReady();
    }

    public PrepareSupportLogFile(SupportLogFileReady listener) {
        mLogFileReadyListener = listener;
        mCustomGsonParser = new CustomGsonParser();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        //Delete old logs before performing any work
        LogService.cleanLogsOlderThanThreshold(new File(Utils.LOGS_PATH));

        // Any exception from the lookup or the loop, including a null process list, is swallowed
        // here, and the rest of the report is still built.
        try {
            Context context = ApplicationBus.getContext();
            ActivityManager actvityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfos = actvityManager.getRunningAppProcesses();
            for (int i = 0; i < procInfos.size(); i++) {
                int uid = procInfos.get(i).uid;
                long received = TrafficStats.getUidRxBytes(uid);
                long sent = TrafficStats.getUidTxBytes(uid);
                // Each line is tagged with the numeric uid as text and shows the byte totals
                // TrafficStats reports for that uid.
                Log.v(uid+"", procInfos.get(i).processName + " Send :" +sent+ ", Received :" +received);

            }
        } catch (Exception e){
            // Traffic stats are optional diagnostics
        }

        //Populate object
        ApiSupportJsonModel supportLog = new ApiSupportJsonModel();
        supportLog.loggedInUser = UserServiceFactory.getInstance().getLoggedInUser();
        supportLog.activeVehicleConfiguration = VehicleConfigurationServiceFactory.getInstance().getActiveVehicleConfiguration();
        PackageInfo packageInfo = AppUtils.getAppPackageInfo(ApplicationBus.getContext());
        // When no package info is found, appVersion keeps the model's default value.
        if (packageInfo != null) {
            supportLog.appVersion = packageInfo.versionName;
        }
        supportLog.device = Build.DEVICE;
        supportLog.deviceBrand = Build.BRAND;
        supportLog.deviceModel = Build.MODEL;
        supportLog.deviceManufacturer = Build.MANUFACTURER;
        supportLog.deviceNumberOfUsers = getNumberOfUserProfiles();
        // Stored as the integer API level, not a release name.
        supportLog.deviceOS = Build.VERSION.SDK_INT;
        supportLog.activeKit = KitServiceFactory.getInstance().getCurrentlyConnectedKit();

        try {
            // Any failure during the copy is swallowed, so a missing or unreadable log never stops
            // the report.
            File logFile = new File(Environment.getExternalStorageDirectory() + "/Android/data/btsnoop_hci.log");
            if (logFile.exists()) {
                Files.copy(logFile, new File(Utils.LOGS_DIR, "btsnoop_hci.log"));
            }
        } catch (Exception e) {
            // The bluetooth log is optional
        }

        //Write the log file
        FileHelper.saveToFile(supportLog, new File(Utils.LOGS_DIR, "SupportIssue.json"));
        
        // The zip is written at the storage root beside the source folder rather than inside it,
        // so the archive is never added to itself. The boolean result is ignored.
        zipFileAtPath(new File(Environment.getExternalStorageDirectory() + "/SmartApply").getAbsolutePath(), new File(Environment.getExternalStorageDirectory() + "/SmartApply.zip").getAbsolutePath());

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs whether or not the zip step succeeded.
        mLogFileReadyListener.onLogFileReady();
    }

    /**
     * Get the number of user profiles on the device.
     */
    private int getNumberOfUserProfiles() {
        UserManager userManager = (UserManager) ApplicationBus.getContext().getSystemService(Context.USER_SERVICE);
        // Counts the profiles UserManager returns for the current user.
        return userManager.getUserProfiles().size();
    }

    /**
     * Handles both a directory, through zipSubFolder, and a single file stored as one entry.
     * Returns false and logs when anything throws while writing or closing.
     */
    public boolean zipFileAtPath(String sourcePath, String toLocation) {
        final int BUFF_SIZE = 2048;
        final File sourceFile = new File(sourcePath);
        FileOutputStream dest = null;
        ZipOutputStream out = null;
        FileInputStream fi = null;
        BufferedInputStream is = null;
        try {
            dest = new FileOutputStream(toLocation);
            out = new ZipOutputStream(new BufferedOutputStream(dest));
            if (sourceFile.isDirectory()) {
                // Passing the parent's path length keeps the folder's own name in each entry; see
                // zipSubFolder for a worked example.
                zipSubFolder(out, sourceFile, sourceFile.getParent().length());
            } else {
                byte data[] = new byte[BUFF_SIZE];
                fi = new FileInputStream(sourcePath);
                is = new BufferedInputStream(fi, BUFF_SIZE);
                // A single file is stored under its last path component only, with no folders.
                ZipEntry entry = new ZipEntry(getLastPathComponent(sourcePath));
                out.putNextEntry(entry);
                int count;
                while ((count = is.read(data, 0, BUFF_SIZE)) != -1) {
                    out.write(data, 0, count);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Problem creating support zip file" + e);
            return false;
        } finally {
            // Closing out flushes the buffered stream and finishes the zip, so skipping it would
            // leave an incomplete archive. A return from this block replaces the earlier result
            // with false.
            try {
                if (fi != null) {
                    fi.close();
                }
                if (is != null) {
                    is.close();
                }
                if (out != null) {
                    out.close();
                }
                if (dest != null) {
                    dest.close();
                }
            } catch (IOException e) {
                Log.w(TAG, "Problem while trying to close zip file streams: " + e);
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Recurses through subfolders, passing the same basePathLength unchanged, so every entry name
     * is relative to the one root. A folder with no files adds no entries.
     */
    private void zipSubFolder(ZipOutputStream out, File folder,
                              int basePathLength) throws IOException {


        final int BUFF_SIZE = 2048;

        File[] fileList = folder.listFiles();
        BufferedInputStream origin = null;
        // listFiles returns null when the folder cannot be listed; that case is skipped quietly,
        // just like an empty folder.
        if (fileList == null || fileList.length == 0) {
            return;
        }
        for (File file : fileList) {
            if (file.isDirectory()) {
                zipSubFolder(out, file, basePathLength);
            } else {
                byte data[] = new byte[BUFF_SIZE];
                String unmodifiedFilePath = file.getPath();
                // For a source /sdcard/Logs, the parent "/sdcard" has length 7, so
                // /sdcard/Logs/a/b.txt becomes the entry "/Logs/a/b.txt", which keeps its leading
                // slash.
                String relativePath = unmodifiedFilePath
                        .substring(basePathLength);
                FileInputStream fi = new FileInputStream(unmodifiedFilePath);
                origin = new BufferedInputStream(fi, BUFF_SIZE);

                ZipEntry entry = new ZipEntry(relativePath);
                // Opening the next entry closes the previous one, so each file's bytes are copied
                // in 2048-byte chunks before the loop moves on.
                out.putNextEntry(entry);
                int count;

                while ((count = origin.read(data, 0, BUFF_SIZE)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
                fi.close();
            }
        }
    }

    public String getLastPathComponent(String filePath) {
        // Trailing empty strings are dropped by split, so "a/b/" gives "b". A path with no slash
        // is returned unchanged.
        String[] segments = filePath.split("/");
        String lastPathComponent = segments[segments.length - 1];
        return lastPathComponent;
    }
}
