/*
 * Runs the system logcat tool as a child process that writes to a rotating set of files in one
 * directory, and cleans up stray logcat processes. runForever prepares the directory, starts
 * logcat with a tag filter and blocks until that process exits. killLeakedProcesses destroys the
 * process this object started. It then scans /proc for any other logcat running under this app's
 * uid and kills it, which also lets a blocked runForever return. mLogProcess is the state shared
 * between these two paths.
 */
package com.synerix.utils;

import android.os.Build;
import android.util.Log;

import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;
import com.google.common.io.Files;
import com.google.common.io.PatternFilenameFilter;
import com.google.common.primitives.Ints;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.regex.Pattern;

// this runs logcat with file rotation to keep the log from growing too large,
// because it will eventually consume all device resources.  it retains the
// last few files to have some history for debugging

public final class LogcatMinder {
    public static final String TAG = LogcatMinder.class.getSimpleName();
    private final String directory;
    private final String fileBaseName;
    private Process mLogProcess;

    /**
     * Passed to logcat as -r, the rotation size in kilobytes, so each file holds about 1 MiB.
     */
    private static final int FILE_SIZE_KBYTES = 1024;
    private static final int TOTAL_STORAGE_KBYTES = 5 * 1024 * 1024;
    private static final int NUM_FILES = TOTAL_STORAGE_KBYTES / FILE_SIZE_KBYTES;   // 5120 files, 5G total
    /**
     * Silences the listed noisy tags and keeps ActivityManager at info level and above. Every
     * other tag is logged at debug level and above.
     */
    private static final String filter = "STATUSBAR-Clock:S KeyguardViewMediator:S PowerManagerService:S STATUSBAR-NotificationService:S ActivityManager:I Trace:S *:D";

    public LogcatMinder(String directory) {
        this.directory = directory;
        // Path of the active file; logcat writes its rotated copies next to it in the same
        // directory.
        this.fileBaseName = String.format("%s/logcat.log", directory);
    }

    public void runForever() throws InterruptedException {
        try {
            ensureDirectory(directory);
            // Example with directory /x: the command is logcat -v threadtime -f /x/logcat.log -r
            // 1024 -n 5120, followed by the filter specs.
            String cmd = String.format("logcat -v threadtime -f %s -r %d -n %d %s", fileBaseName, FILE_SIZE_KBYTES, NUM_FILES, filter);
            Log(String.format("running %s", cmd));
            // exec with a single string splits it on whitespace, so each filter spec becomes its
            // own argument.
            mLogProcess = Runtime.getRuntime().exec(cmd);
            // Blocks this thread for as long as logcat runs, and the method returns normally once
            // logcat exits. An interrupt here propagates to the caller without touching the child
            // process.
            mLogProcess.waitFor();
        } catch (IOException e) {
            // In this block only exec can throw IOException. Stray logcat processes are killed
            // before the exception is rethrown unchecked.
            killLeakedProcesses();
            throw new RuntimeException("IOException in LogcatMinder", e);
        }
    }

    private static void ensureDirectory(String dirPath) {
        File fd = new File(dirPath);
        // A plain file in the way is removed so that the directory can be created at that path.
        if (fd.isFile()) {
            //noinspection ResultOfMethodCallIgnored
            fd.delete();  // won't ever delete a directory
        }
        if (!fd.exists()) {
            //noinspection ResultOfMethodCallIgnored
            fd.mkdirs();  // recursive, ignores error if directory already exists
        }

        // Throws IllegalStateException if the path is still not a directory, for example when
        // mkdirs failed.
        Preconditions.checkState(fd.isDirectory());
    }

    private static void Log(String message) {
        Log.d(LogcatMinder.class.getSimpleName(), message);
    }

    // solely for use when shutting down or restarting the LogcatMinder so there aren't extra logcat
    // processes leaking around.  clients should only need to ensureIsRunning()
    public void killLeakedProcesses() {
        Log("entering killLeakedProcesses");
        // This object's own child is stopped first, before the /proc scan.
        killLogProcess();
        // Only logcat processes running under this app's uid are targeted below.
        int uidForThisLogcat = android.os.Process.myUid();

        // kill logcat processes of this uid listed in /proc/
        //
        // pull the name, uid and pid out of the /proc/<pid>/status
        File proc = new File("/proc");
        // Numeric names under /proc are process ids. If /proc cannot be listed the result is null
        // and the scan is skipped.
        File[] logcatEntries = proc.listFiles(new PatternFilenameFilter(Pattern.compile("\\d+")));  // only digits
        // Splitting a status line on ':' and trimming gives a key and a value. The Uid value is
        // split again on tabs.
        Splitter lineSplitter = Splitter.on(':').trimResults().omitEmptyStrings();
        Splitter fieldSplitter = Splitter.on('\t').trimResults().omitEmptyStrings();
        if (logcatEntries != null) {
            for (File entry : logcatEntries) {
                if (!entry.isDirectory())
                    Log(String.format("skipping non-dir %s", entry.toString()));
                else {
                    File status = new File(entry, "status");
                    String procName = null;
                    Integer uid = null;
                    Integer pid = null;
                    List<String> lines = null;
                    try {
                        // A process may exit between the listing and this read, so a read failure
                        // just skips that entry.
                        lines = Files.readLines(status, Charset.defaultCharset());
                    } catch (IOException e) {
                        Log(String.format("io exception reading %s", status.toString()));
                        continue;
                    }
                    for (String line : lines) {
                        List<String> fields = Lists.newArrayList(lineSplitter.split(line));
                        // Example: the status line Uid followed by four tab-separated 10123 values
                        // gives key Uid and a value whose first tab field, 10123, is parsed as the
                        // uid. The Name line gives the process name, and the Pid line gives the
                        // pid.
                        if (fields.size() > 0)
                            if (fields.get(0).equals("Name"))
                                procName = fields.get(1);
                            else if (fields.get(0).equals("Uid"))
                                uid = Ints.tryParse(Lists.newArrayList(fieldSplitter.split(fields.get(1))).get(0));
                            else if (fields.get(0).equals("Pid"))
                                pid = Ints.tryParse(fields.get(1));
                    }

                    // Entries missing any of the three fields are logged and left running.
                    if (procName == null)
                        Log("null mLogProcess name");
                    else if (uid == null)
                        Log("null mLogProcess uid");
                    else if (pid == null)
                        Log("null mLogProcess pid");
                    else {
                        // A process is killed only when its name is exactly logcat and its uid
                        // matches this app's uid, so other logcat processes are left alone.
                        if (procName.equals("logcat") && uid.equals(uidForThisLogcat)) {
                            Log(String.format("kill leaked logcat process %d", pid));
                            android.os.Process.killProcess(pid);
                        }
                    }
                }
            }
        }

        Log("leaving killLeakedProcesses");
    }

    private void killLogProcess() {
        Log("entering killLogProcess()");
        if (mLogProcess != null) {
            // isAlive and destroyForcibly are used only from API level 26 on; older releases fall
            // back to destroy.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (mLogProcess.isAlive()) {
                    mLogProcess.destroyForcibly();
                }
                Log("log process killed");
            } else {
                mLogProcess.destroy();
                Log("log process killed");
            }
        }
    }
}
