/*
 * Holds one download's source URL, relative target path, DownloadManager id, and polled status and
 * progress as plain mutable fields. getDownloadedFileLocation turns the relative path into the
 * file's full path.
 */
package com.pelvirel.spraying.models;

import com.pelvirel.helpers.FileHelper;

/**
 * A file fetched with the DownloadManager and the state of its download, as DownloadHelper polls
 * it.
 */
public class DownloadableItem {

    private String mItemDownloadUrl;
    private String mDownloadFilePath;
    /**
     * The DownloadManager's id for this download; 0 until set.
     */
    private long mDownloadId;
    private int mDownloadStatus;
    /**
     * Current progress; the last emitted percent is held separately, and both start at 0.
     */
    private int mItemDownloadPercent;
    private long mLastEmittedDownloadPercent;

    public String getItemDownloadUrl() {
        return mItemDownloadUrl;
    }

    public void setItemDownloadUrl(String itemDownloadUrl) {
        mItemDownloadUrl = itemDownloadUrl;
    }

    /**
     * The path handed to the DownloadManager, which puts it under the app's external files
     * directory.
     */
    public String getDownloadFilePath() {
        return mDownloadFilePath;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        mDownloadFilePath = downloadFilePath;
    }

    /**
     * Where the downloaded file ends up: the download path below the app's external files
     * directory (FileHelper.PRIVATE_STORAGE), as DownloadHelper's request places it.
     */
    public String getDownloadedFileLocation() {
        // Joined as is, with no separator added, so the stored path must begin with one: a storage
        // path of /x and a file path of /maps/a.zip give /x/maps/a.zip. An unset path appends the
        // text null.
        return FileHelper.PRIVATE_STORAGE.getPath() + mDownloadFilePath;
    }

    public long getDownloadId() {
        return mDownloadId;
    }

    public void setDownloadId(long downloadId) {
        mDownloadId = downloadId;
    }

    /**
     * One of the DownloadManager.STATUS_ values.
     */
    public int getDownloadStatus() {
        return mDownloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        mDownloadStatus = downloadStatus;
    }

    public int getItemDownloadPercent() {
        return mItemDownloadPercent;
    }

    public void setItemDownloadPercent(int itemDownloadPercent) {
        mItemDownloadPercent = itemDownloadPercent;
    }

    public long getLastEmittedDownloadPercent() {
        return mLastEmittedDownloadPercent;
    }

    public void setLastEmittedDownloadPercent(long lastEmittedDownloadPercent) {
        mLastEmittedDownloadPercent = lastEmittedDownloadPercent;
    }
}
