/*
 * Forwards the list of file names from a file listing reply as a sticky event. The reply's p1
 * array is passed through unchanged. A parse failure is logged along with the raw message, and no
 * event is posted.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.DataTransferListFilesEvent;
import com.pelvirel.autosteer.ti7.models.DataTransferListFilesResponse;
import com.pelvirel.wrapper.ICommunicator;

import org.greenrobot.eventbus.EventBus;

public class DataTransferListFilesRoute extends MessageRoute {

    protected EventBus mEventBus;

    static final String TAG = "DataTransferExportFiles";

    public DataTransferListFilesRoute(EventBus eventBus) {
        mEventBus = eventBus;
    }

    protected ICommunicator mCommunicator;

    @Override
    public void processMessage(String message) {

        try {
            // just getting the file names route
            DataTransferListFilesResponse response = new Gson().fromJson(message, DataTransferListFilesResponse.class);
            DataTransferListFilesEvent event = new DataTransferListFilesEvent();
            // The array is handed over as parsed, with no sorting, filtering or copying.
            event.fileNames = response.p1;
            mEventBus.postSticky(event);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + " :" + message);
        }
    }
}
