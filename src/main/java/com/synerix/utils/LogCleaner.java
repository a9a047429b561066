/*
 * Keeps free space on the log volume above 128 MiB by deleting the oldest archive entries first,
 * then the oldest raw log files, and it also prunes small .alg files. runForever runs a pass every
 * ten minutes. When a pass expires an archive or a log, it skips the sleep and starts the next
 * pass at once. As a result, entries are deleted one at a time until space recovers or nothing
 * more qualifies. removeLogsOlderThanTwoHours is a separate one-shot sweep by age.
 */
package com.synerix.utils;

import android.util.Log;

import java.io.File;
import java.util.Locale;

public final class LogCleaner {
    /**
     * 134,217,728 bytes. Usable space below this marks a pass as low on space.
     */
    private static final int MIN_FREE_SPACE = 128 * 1024 * 1024;
    private static final int TINY_ALG_SIZE = 16 * 1024;  // 16K
    private static final int POLL_MS = 10 * 60 * 1000;   // every ten minutes
    /**
     * Entries modified within the last 60,000 ms are skipped entirely by cleanLogs, so anything
     * touched in the last minute is neither pruned nor expired.
     */
    private static final long MIN_ALG_AGE_MS = 60 * 1000;

    private final String logDirectory;
    private final String archiveDirectory;

    public LogCleaner(String logDirectory, String archiveDirectory) {
        this.logDirectory = logDirectory;
        this.archiveDirectory = archiveDirectory;
    }

    public void runForever() throws InterruptedException {
        // fixme: ok, so this is actually not super robust wrt a locked SDCard
        // or some other weird state.  might need to refactor for more safety?
        // maybe log exceptions?
        //noinspection InfiniteLoopStatement
        while (true) {
            // The File objects are rebuilt on each pass, so a directory created or removed in the
            // meantime is seen fresh.
            File logDirFd = new File(logDirectory);
            File archiveDirFd = new File(archiveDirectory);
            if (!logDirFd.isDirectory()) {
                Log(String.format("Log dir %s doesn't exist, not expiring", logDirectory));
            } else {
                // Usable space is measured once per pass, on the volume that holds the log
                // directory.
                long freeSpace = logDirFd.getUsableSpace();
                Log(String.format(Locale.ENGLISH, "Have %d bytes free, want %d", freeSpace, MIN_FREE_SPACE));
                boolean isLowOnSpace = freeSpace < MIN_FREE_SPACE;

                // archives first
                if (cleanArchives(archiveDirFd, isLowOnSpace)) {
                    // Skips the sleep so that space is measured again and the next oldest entry is
                    // considered immediately.
                    continue;
                }

                // then raw logs
                if (cleanLogs(logDirFd, isLowOnSpace)) {
                    continue;
                }

                // This is reached when space is low but neither cleaner expired an entry. Tiny
                // .alg deletions do not count toward this.
                if (isLowOnSpace) {
                    Log("Failed to delete any files.");
                }
            }

            Thread.sleep(POLL_MS);
        }
    }

    /**
     * Works depth-first, deleting children before their parent. The first failed delete stops the
     * walk and returns false, leaving the remaining entries in place.
     */
    private static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                if (!deleteRecursive(child)) {
                    return false;
                }
            }
        }
        return fileOrDirectory.delete();
    }

    // finds the oldest archive and deletes that
    private static boolean cleanArchives(File archiveDirFd, boolean isLowOnSpace) {
        // Archives are only touched when space is low.
        if (!isLowOnSpace) { return false; }

        // oldest archive first
        File oldestArchiveFd = null;
        long oldestArchiveTs = 0;
        File[] archiveFiles = archiveDirFd.listFiles();
        if (archiveFiles == null) { return false; }
        for (File archive : archiveFiles) {
            long ts = archive.lastModified();
            // Keeps the smallest lastModified value, and on a tie the entry listed first wins.
            // Example: modification times 300, 100 and 200 select the entry at 100.
            if (oldestArchiveFd == null || ts < oldestArchiveTs) {
                oldestArchiveTs = ts;
                oldestArchiveFd = archive;
            }
        }
        if (oldestArchiveFd == null) { return false; }
        Log(String.format("Expiring %s", oldestArchiveFd.getAbsolutePath()));
        // An archive entry may be a directory, which is why the delete is recursive.
        if (!deleteRecursive(oldestArchiveFd)) {
            return false;
        }
        return true;
    }

    // finds the oldest log and deletes that. deletes any tiny algs
    private static boolean cleanLogs(File logDirFd, boolean isLowOnSpace) {
        // oldest logs first
        File oldestLogFd = null;
        File[] logFiles = logDirFd.listFiles();
        if (logFiles == null) { return false; }
        long oldestLogTs = 0;
        long now = System.currentTimeMillis();
        for (File log : logFiles) {
            long ts = log.lastModified();
            // Example: with now at 1,000,000 ms, a file stamped 950,000 ms is 50,000 ms old and is
            // skipped.
            if (now - ts < MIN_ALG_AGE_MS) {
                // too fresh, ignore
                continue;
            }

            // prune tiny alg files
            if (log.getName().endsWith(".alg") && log.length() < TINY_ALG_SIZE) {
                // This pruning runs on every pass, whether or not space is low. Example: a 10 KB
                // .alg file older than a minute is deleted, while a 20 KB one is kept and may
                // still be expired below.
                Log(String.format("Deleting tiny alg %s", log.getAbsolutePath()));
                //noinspection ResultOfMethodCallIgnored
                log.delete();
            } else if (isLowOnSpace && log.isFile() && (oldestLogFd == null || ts < oldestLogTs)) {
                // Only regular files are expiry candidates; directories inside the log folder are
                // left alone.
                oldestLogTs = ts;
                oldestLogFd = log;
            }
        }
        if (oldestLogFd == null) { return false; }
        Log(String.format("Expiring %s", oldestLogFd.getAbsolutePath()));
        if (!oldestLogFd.delete()) {
            return false;
        }
        return true;
    }

    private static void Log(String message) {
        Log.d(LogCleaner.class.getSimpleName(), message);
    }

    public static void removeLogsOlderThanTwoHours(File filesDir) {
        File[] files = filesDir.listFiles();
        if (files == null) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // 7,200,000 ms, a product that fits in an int.
        long twoHours = 1000*60*60*2;
        for (File someFile : files) {
            // Only the modification time is compared, so any entry older than two hours is deleted
            // regardless of its name.
            if (currentTime -someFile.lastModified() > twoHours) {
                //Delete old log:
                someFile.delete();
            }
        }
    }
}
