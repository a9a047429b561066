/*
 * Decodes a file export reply in two passes. Gson first reads the envelope, then parses its p1
 * text as a list of containers, each holding a map-like File entry. Each container becomes one
 * name plus base64 data pair in a sticky event. Any failure along the way is logged together with
 * the raw message, and nothing is posted.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.pelvirel.autosteer.eventbus.DataTransferExportFilesEvent;
import com.pelvirel.autosteer.eventbus.models.DataTransferExportedFileData;
import com.pelvirel.autosteer.ti7.models.DataTransferExportFilesResponse;
import com.pelvirel.autosteer.ti7.models.ExportedFile;
import com.pelvirel.wrapper.ICommunicator;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DataTransferExportFilesRoute extends MessageRoute {

    protected EventBus mEventBus;

    static final String TAG = "DataTransferExportFiles";

    public DataTransferExportFilesRoute(EventBus eventBus) {
        mEventBus = eventBus;
    }

    protected ICommunicator mCommunicator;

    @Override
    public void processMessage(String message) {

        try {

            Log.e(TAG, message);

            DataTransferExportFilesResponse response = new Gson().fromJson(message, DataTransferExportFilesResponse.class);

            // p1 holds the file list as a nested JSON string
            Type containerType = new TypeToken<ArrayList<ExportedFile.ExportedFileDataContainer>>(){}.getType();

            // A separate Gson instance with default settings parses the nested list.
            Gson gsonBuilder = new GsonBuilder().create();

            // For a null p1, Gson returns null and the loop below throws, so the catch logs the
            // error and no event is posted. An empty array instead posts an event with an empty
            // list.
            ArrayList<ExportedFile.ExportedFileDataContainer> containerObjects = gsonBuilder.fromJson(response.p1, containerType);

            DataTransferExportFilesEvent event = new DataTransferExportFilesEvent();
            event.fileData = new ArrayList<>();


            // Each container yields one file entry, kept in the order of the array.
            for(ExportedFile.ExportedFileDataContainer container:containerObjects) {
                DataTransferExportedFileData fileData = new DataTransferExportedFileData();
                // The lookup keys include a trailing colon and must match the payload's keys
                // exactly.
                fileData.fileName = container.File.get("Name:");
                // The content stays as base64 text; nothing is decoded here.
                fileData.base64EncodedFileData = container.File.get("Data:");
                event.fileData.add(fileData);
            }

            mEventBus.postSticky(event);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage() + " :" + message);
        }
    }
}
