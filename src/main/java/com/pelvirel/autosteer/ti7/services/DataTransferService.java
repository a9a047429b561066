package com.pelvirel.autosteer.ti7.services;

import android.util.Base64;
import android.util.Log;

import com.synerix.utils.Utils;
import com.pelvirel.autosteer.eventbus.DataTransferExportFilesEvent;
import com.pelvirel.autosteer.eventbus.DataTransferListFilesEvent;
import com.pelvirel.autosteer.eventbus.models.DataTransferExportedFileData;
import com.pelvirel.autosteer.ti7.messages.DataTransferDeleteFilesMessage;
import com.pelvirel.autosteer.ti7.messages.DataTransferExportFilesMessage;
import com.pelvirel.autosteer.ti7.messages.DataTransferListFilesMessage;
import com.pelvirel.utilities.StringUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Copies log files from the device. The process consists of
 * a) Requesting the list of log files
 * b) Exporting the log files that are not excluded
 * c) Writing the exported data to the logs path
 * d) Deleting the exported files and notifying the listener when all is done.
 */
public class DataTransferService {

	/**
	 * Tag used for every log line from this service.
	 */
	static final String TAG = "DataTransferService"; //$NON-NLS-1$

	public interface DataTransferListener {

		void cleanupError();

		void cleanCompleted();

	}

	protected EventBus mEventBus;
	protected DataTransferListener mListener;
	protected String[] fileNames;

	protected static final int OPERATION_FILES = 0;
	protected static final int EXPORT_VIA_API = 1;
	protected static final int TI_FILES_LIST = 2;
	protected static final int STEERING_HISTOGRAM_FILES = 5;
	protected static final int LOG_FILES = 7;

	/**
	 * This constructor neither registers on the bus nor sets a listener, so no events arrive and
	 * listener calls are skipped.
	 */
	DataTransferService(EventBus eventBus) {
		mEventBus = eventBus;
	}

	public DataTransferService(DataTransferListener listener, EventBus eventBus) {
		mEventBus = eventBus;
		// We are listening for events coming to us from the Managers to react
		// to changes made.
		mEventBus.register(this);
		mListener = listener;
	}

	/**
	 * Start the process of exporting all available log files
	 * @return success/failure result
	 */
	public boolean copySteeringPerformanceLogs() {
		// Only posts the list request; the rest of the chain runs in onEvent handlers as responses
		// arrive.
		try {
			listFiles(LOG_FILES);
			return true;
		} catch (Exception e) {
			if (mListener != null) {
				mListener.cleanupError();
			}
			Log.e(TAG, "Problem while starting cleanup: " + e); //$NON-NLS-1$
			return false;
		}
	}

	/**
	 * Export files from SmartSteer
	 * @param type - the type of file export
	 * @param fileNames - list of file names to export
	 * @param exportMode - the mode of file export
	 * @return success/failure result
	 */

	public boolean exportFiles(int type, String[] fileNames, int exportMode) {
		try {
			DataTransferExportFilesMessage exportMessage = new DataTransferExportFilesMessage(type, fileNames, exportMode);
			mEventBus.post(exportMessage);
			return true;
		} catch (Exception e) {
			if (mListener != null) {
				mListener.cleanupError();
			}
			Log.e(TAG, "Error exporting file message: " + e); //$NON-NLS-1$
			return false;
		}
	}

	/**
	 * Get a list of files from SmartSteer
	 * @param type - the type of files to list
	 * @return success/failure result
	 */

	public boolean listFiles(int type) {
		try {
			// TI_FILES_LIST goes in as the second message argument, while the caller's type is the
			// first.
			DataTransferListFilesMessage listFileMessage = new DataTransferListFilesMessage(type, TI_FILES_LIST);
			mEventBus.post(listFileMessage);
			return true;
		} catch (Exception e) {
			if (mListener != null) {
				mListener.cleanupError();
			}
			Log.e(TAG, "Error exporting file message: " + e); //$NON-NLS-1$
			return false;
		}
	}

	/**
	 * Start the process of deleting files from SmartSteer
	 * @param type - the type of file deletion
	 * @param fileNames - list of file names to delete
	 * @return success/failure result
	 */

	public boolean deleteFiles(int type, String[] fileNames) {
		try {
			DataTransferDeleteFilesMessage deleteMessage = new DataTransferDeleteFilesMessage(type, fileNames);
			mEventBus.post(deleteMessage);
			return true;
		} catch (Exception e) {
			if (mListener != null) {
				mListener.cleanupError();
			}
			Log.e(TAG, "Error exporting file message: " + e); //$NON-NLS-1$
			return false;
		}
	}

	/**
	 * Called when we are completely done with all the operations
	 */

	public void dispose() {
		mEventBus.unregister(this);
	}

	/**
	 *
	 * @param event - the event that contains details relative to one or many files to be exported
	 */

	@Subscribe(threadMode = ThreadMode.BACKGROUND, sticky = true)
	public void onEvent(DataTransferExportFilesEvent event) {
		try {
			// Entries missing a name or payload are skipped, and a failed write is only logged, so
			// the loop always moves on to the next file.
			for (DataTransferExportedFileData exportedFileData : event.fileData) {
				if (StringUtilities.isNullOrEmpty(exportedFileData.fileName) || StringUtilities.isNullOrEmpty(exportedFileData.base64EncodedFileData)) {
					Log.w(TAG, "Invalid file data encountered"); //$NON-NLS-1$
					continue;
				}
				if (!writeFileFromBase64EncodedStream(exportedFileData.fileName, exportedFileData.base64EncodedFileData)) {
					Log.e(TAG, "There was a problem writing file data for: " + exportedFileData.fileName); //$NON-NLS-1$
				}
			}
			// Deletes the names stored by the list handler, not the names in this event. Failures
			// in individual writes do not stop the delete or the completion callback.
			deleteFiles(LOG_FILES, fileNames);
			if (mListener != null) {
				mListener.cleanCompleted();
			}
		} catch (Exception e) {
			if (mListener != null) {
				mListener.cleanupError();
			}
			Log.e(TAG, "There was a problem while processing Export event: " + e); //$NON-NLS-1$
		}
	}

	/**
	 *
	 * @param event - the event that contains details relative to one or many file names
	 */

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onEvent(DataTransferListFilesEvent event) {
		try {
			// An empty list ends the chain here with only a warning, so neither cleanCompleted nor
			// cleanupError is called.
			if (event == null || event.fileNames == null || event.fileNames.length <= 0) {
				Log.w(TAG, "Empty or null event response for File List command"); //$NON-NLS-1$
			} else {
				List<String> fileNamesList = new ArrayList<>();
				for (int i = 0; i < event.fileNames.length; i++) {
					// A name is kept only if it contains none of these substrings, compared
					// case-sensitively.
					if (!event.fileNames[i].contains("titanium") && !event.fileNames[i].contains("bifrost") &&
							!event.fileNames[i].contains("iot_client_log") && !event.fileNames[i].contains("iridium_log") &&
							!event.fileNames[i].contains("safeguard_log") &&
							!event.fileNames[i].contains("tiviewer_log") && !event.fileNames[i].contains("system_manager")) {
						fileNamesList.add(event.fileNames[i]);
					}
				}
				// When every file is filtered out, nothing is exported and the listener is never
				// notified.
				if (!fileNamesList.isEmpty()) {
					// This field is the same list that the export handler later deletes, so it
					// must be set before the export request is posted.
					fileNames = new String[fileNamesList.size()];
					fileNames = fileNamesList.toArray(fileNames);
					exportFiles(LOG_FILES, fileNames, EXPORT_VIA_API);
				}
			}
		} catch (Exception e) {
			if (mListener != null) {
				mListener.cleanupError();
			}
			Log.e(TAG, "There was a problem processing the List Files event response: " + e); //$NON-NLS-1$
		}
	}

	/**
	 * Write byte stream to file
	 * @param fileName - Name of the file to be written
	 * @param encodedStream - byte stream to be written in file
	 * @return success/failure result
	 */

	protected boolean writeFileFromBase64EncodedStream(String fileName, String encodedStream) {
		try {
			// Base64.decode throws IllegalArgumentException on bad input, which the IOException
			// catch here does not handle; the caller's catch reports it instead.
			byte[] decodedBytes = Base64.decode(encodedStream, Base64.DEFAULT);
			File file = new File(Utils.LOGS_PATH, fileName);
			// Rejects names such as "../x" whose canonical path leaves the logs directory.
			if (!isInsideDirectory(new File(Utils.LOGS_PATH, ""), file)) {
				Log.e(TAG, "File name resolves outside the logs path: " + fileName); //$NON-NLS-1$
				return false;
			}
			// Opens in append mode, so exporting the same name again adds to the existing file
			// instead of replacing it.
			FileOutputStream fos = new FileOutputStream(file, true);
			fos.write(decodedBytes);
			fos.flush();
			fos.close();
			return true;
		} catch (IOException ioex) {
			if (mListener != null) {
				mListener.cleanupError();
			}
			Log.e(TAG, "There was a problem writing file data for: " + fileName);
			return false;
		}
	}

	private static boolean isInsideDirectory(File directory, File file) throws IOException {
		String basePath = directory.getCanonicalPath();
		// Adding the trailing separator keeps a sibling like "logs2" from matching a base of
		// "logs" by prefix.
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}

}
