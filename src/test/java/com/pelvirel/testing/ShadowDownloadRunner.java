/*
 * Replaces Robolectric's DownloadManager.enqueue with a real HTTP fetch. The parent shadow still
 * records the request and hands out the id. A daemon thread then downloads the URL into the
 * destination file and updates the request's shadow as it goes: pending, then running with the
 * total size, then bytes so far after each chunk, then successful or failed. A query therefore
 * sees the download's progress as it happens.
 */
package com.pelvirel.testing;

import android.app.DownloadManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The host's part where the app downloads a file (sync's .alg files, the sprayer firmware):
 * Robolectric's DownloadManager keeps an enqueued request but never downloads it. This shadow
 * fetches the request's URL into its destination on a thread of its own, as Android's download
 * service does, and reports the size, bytes so far and status that a query reads. Registered
 * for every test and the start in robolectric.properties.
 */
@Implements(DownloadManager.class)
public class ShadowDownloadRunner extends ShadowDownloadManager {

    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        long id = super.enqueue(request);
        // The fetch thread updates this shadow of the request, which is the object the parent's
        // queries read.
        ShadowRequest download = Shadow.extract(request);
        download.setStatus(DownloadManager.STATUS_PENDING);
        Thread fetch = new Thread(() -> fetch(download), "download-" + id);
        // A daemon thread, so a download still running when the tests end does not keep the JVM
        // alive.
        fetch.setDaemon(true);
        fetch.start();
        return id;
    }

    private static void fetch(ShadowRequest download) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(download.getUri().toString()).openConnection();
            // Any response code other than 200, redirects included, counts as failed, and nothing
            // is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                download.setStatus(DownloadManager.STATUS_FAILED);
                return;
            }
            // The total size is -1 when the server sends no content length.
            download.setTotalSize(connection.getContentLengthLong());
            download.setStatus(DownloadManager.STATUS_RUNNING);
            File destination = new File(download.getDestination().getPath());
            // Missing parent directories are created before the file is opened.
            destination.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop. Bytes so far grow
                // by each chunk, so a query made during the download sees partial progress.
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                    download.setBytesSoFar(download.getBytesSoFar() + n);
                }
            }
            download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        } catch (IOException e) {
            // Any I/O error, whether connecting, reading or writing, ends in STATUS_FAILED. A
            // partly written file stays at the destination.
            download.setStatus(DownloadManager.STATUS_FAILED);
        }
    }
}
