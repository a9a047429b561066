/*
 * Decides whether a downloaded file at the given path can be treated as present. A file that
 * exists and is non-empty passes at once. Otherwise the result falls back to the status the
 * download helper reports for the download id, and a missing id also passes. Both helpers are
 * created lazily on the first call.
 */
package com.pelvirel.services;

import android.util.Log;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.helpers.DownloadHelper;
import com.pelvirel.helpers.FileHelper;
import com.pelvirel.path.services.PathService;

public class ALGFileVerificationService {
    private static final String TAG = "ALGFileVerify";
    protected DownloadHelper mDownloadHelper;
    protected FileHelper mFileHelper;

    protected PathService mPathService;

    public ALGFileVerificationService(PathService pathService)
    {
        this.mPathService = pathService;
    }

    public boolean verifyALGFileWasDownloaded(String fullPath, Long downloadId) {
        boolean isVerified = false;

        // Helpers are built only while still null, so one assigned to the protected field
        // beforehand is kept.
        if (mDownloadHelper == null)
        {
            mDownloadHelper = new DownloadHelper(ApplicationBus.getContext());
        }

        if (mFileHelper == null)
        {
            mFileHelper = new FileHelper();
        }

        if(mFileHelper.checkFileExistsAndNotEmpty(fullPath))
        {
            isVerified = true;
        }
        else
        {
            Log.w(TAG, "File did not exist, couldn't verify: " + fullPath);

            if (downloadId != null)
            {
                String algDownloadStatus = mDownloadHelper.queryDownloadStatus(downloadId);
                Log.e(TAG, "alg file status: " + algDownloadStatus);

                // Only the exact text STATUS_FAILED leaves the result false here; a null status or
                // any other text counts as verified.
                if (algDownloadStatus == null)
                {
                    isVerified = true;
                    Log.w(TAG, "ALG file successfully verified for: " + fullPath);
                }
                else
                {
                    if (!algDownloadStatus.equals("STATUS_FAILED"))
                    {
                        isVerified = true;
                        Log.w(TAG, "ALG file successfully verified for: " + fullPath);
                    }
                }
            }
            else
            {
                // TODO: What should we do in this condition?
                isVerified = true;
            }
        }

        return isVerified;
    }
}
