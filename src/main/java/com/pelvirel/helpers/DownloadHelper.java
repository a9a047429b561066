/*
 * Queues file downloads with the Android DownloadManager and reports their progress to an RxJava
 * Subscriber. downloadFile enqueues a request and stores the returned id on the item.
 * queryDownloadPercents then polls that id every 300 ms on a dedicated handler thread, updating
 * the item's percent and status through computeDownloadProgress and emitting the item. Polling
 * continues until the download succeeds or fails, or the subscriber unsubscribes. The item's
 * fields carry the state shared between these calls.
 */
package com.pelvirel.helpers;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.pelvirel.spraying.models.DownloadableItem;

import rx.Subscriber;

public class DownloadHelper {
    private final static String TAG = "DownloadHelper";
    /**
     * Poll interval in milliseconds.
     */
    private final static int DOWNLOAD_QUERY_DELAY_PARAM = 300;
    /**
     * Smallest percent gain since the last emission that triggers onNext.
     */
    private final static int MIN_DOWNLOAD_PERCENT_DIFF = 3;
    private final static int DOWNLOAD_COMPLETE_PERCENT = 100;

    public DownloadManager mDownloadManager = null;
    protected Context mContext;
    FileHelper mFileHelper;
    /**
     * Started in the constructor; its looper runs every delayed poll, so polling does not block
     * the caller's thread.
     */
    HandlerThread mProgressHandlerThread = new HandlerThread("DownloadProgressHandler");
    Handler mDownloadProgressHandler;

    public DownloadHelper(Context context) {
        // Without a context the manager stays null, and queryDownloadPercents then returns at
        // once.
        if (context != null) {
            mContext = context;
            mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        mFileHelper = new FileHelper();
        mProgressHandlerThread.start();
        mDownloadProgressHandler = new Handler(mProgressHandlerThread.getLooper());
    }


    /**
     * Queues a download with no notification, hidden from the Downloads UI and saved under the
     * app's external files directory at the given relative path, then returns the download id.
     */
    public long downloadFile(String itemDownloadUrl, String downloadFilePath) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(itemDownloadUrl));

        // Hide the download notification
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

        request.setVisibleInDownloadsUi(false);

        request.setDestinationInExternalFilesDir(mContext, null, downloadFilePath);
        return mDownloadManager.enqueue(request);
    }


    public void downloadFile(final DownloadableItem downloadableItem) {

        Log.e(TAG, downloadableItem.getDownloadFilePath() + "\n"+ downloadableItem.getDownloadedFileLocation());
        // Only a non-empty existing file is deleted before the new request is queued.
        if(mFileHelper.checkFileExistsAndNotEmpty(downloadableItem.getDownloadedFileLocation())){
            mFileHelper.deleteFile(downloadableItem.getDownloadedFileLocation());
        }

        long downloadId = downloadFile(downloadableItem.getItemDownloadUrl(), downloadableItem.getDownloadFilePath());
        Log.e(TAG, "START DOWNLOAD - " + downloadableItem.getItemDownloadUrl() + ", File path: " + downloadableItem.getDownloadFilePath() + ", DownloadId: " + downloadId);
        downloadableItem.setDownloadId(downloadId);
    }

    /**
     * Returns the name of the status constant, or null when the id is unknown or the status is
     * none of the five listed.
     */
    public String queryDownloadStatus(long downloadId) {
        String statusString = null;

        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);

        Cursor cursor = mDownloadManager.query(query);

        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(columnIndex);

            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    statusString = "STATUS_PAUSED";
                    break;
                case DownloadManager.STATUS_PENDING:
                    statusString = "STATUS_PENDING";
                    break;
                case DownloadManager.STATUS_RUNNING:
                    statusString = "STATUS_RUNNING";
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    statusString = "STATUS_SUCCESSFUL";
                    break;
                case DownloadManager.STATUS_FAILED:
                    statusString = "STATUS_FAILED";
                    break;
            }
        }

        return statusString;
    }

    public void queryDownloadPercents(final DownloadableItem downloadableItem, final Subscriber<DownloadableItem> downloadSubsciber) {
        if (downloadableItem == null || mDownloadManager == null) return;
        // This is checked on every poll, so unsubscribing stops the loop at its next run.
        if (downloadSubsciber.isUnsubscribed()) return;

        long lastEmittedDownloadPercent = downloadableItem.getLastEmittedDownloadPercent();

        computeDownloadProgress(downloadableItem);
        long currentDownloadPercent = downloadableItem.getItemDownloadPercent();

        // Emits on a gain of at least 3 points or at 100. With 40 last emitted, 42 is held back
        // and 43 is sent.
        if (currentDownloadPercent - lastEmittedDownloadPercent >= MIN_DOWNLOAD_PERCENT_DIFF
                || currentDownloadPercent == DOWNLOAD_COMPLETE_PERCENT) {
            downloadSubsciber.onNext(downloadableItem);
            downloadableItem.setLastEmittedDownloadPercent(currentDownloadPercent);
        }

        int downloadStatus = downloadableItem.getDownloadStatus();
        // The status comes from computeDownloadProgress. Active states schedule the next poll,
        // terminal ones end the stream, and any other value stops polling without notifying.
        switch (downloadStatus) {
            case DownloadManager.STATUS_PAUSED:
            case DownloadManager.STATUS_PENDING:
            case DownloadManager.STATUS_RUNNING:
                mDownloadProgressHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryDownloadPercents(downloadableItem, downloadSubsciber);
                    }
                }, DOWNLOAD_QUERY_DELAY_PARAM);
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                if (!downloadSubsciber.isUnsubscribed()) {
                    downloadSubsciber.onCompleted();
                }
                break;
            case DownloadManager.STATUS_FAILED:
            case 1001: // unexpected file size error
                if (!downloadSubsciber.isUnsubscribed()) {
                    downloadSubsciber.onError(
                            new Throwable("Download failed -" + downloadableItem.getItemDownloadUrl()));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the bytes so far and the total size for the item's id, then stores the truncated
     * percent and the status. For example, 1500 of 6000 bytes gives 25. A percent above 100 is
     * discarded, and the previous value is kept.
     */
    protected void computeDownloadProgress(DownloadableItem downloadableItem) {
        Cursor downloadCursor = null;
        try {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadableItem.getDownloadId());

            downloadCursor = mDownloadManager.query(query);
            if (downloadCursor != null && downloadCursor.moveToFirst()) {
                float downloadedSoFar =
                        downloadCursor.getInt(downloadCursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                float totalSize =
                        downloadCursor.getInt(downloadCursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                int downloadPercent = (int) ((downloadedSoFar / totalSize) * 100);
                if (downloadPercent <= DOWNLOAD_COMPLETE_PERCENT) {
                    downloadableItem.setItemDownloadPercent(downloadPercent);
                }
                downloadableItem.setDownloadStatus(downloadCursor.getInt(downloadCursor.getColumnIndex(DownloadManager.COLUMN_STATUS)));
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            // The cursor is closed whether or not the query succeeded.
            if (downloadCursor != null) downloadCursor.close();
        }
    }
}
