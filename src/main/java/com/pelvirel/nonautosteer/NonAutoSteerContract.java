/*
 * Declares the two sides of the non-autosteer screen. View holds what a presenter may call to
 * update buttons, title, duration, completion percentage, dialogs and toasts, or close the screen.
 * Presenter holds what the screen calls to load a work order, start and stop recording, track the
 * vehicle, and feed in Bluetooth or tablet GPS data. The view receives its presenter through
 * setPresenter.
 */
package com.pelvirel.nonautosteer;

import com.pelvirel.bluetooth.services.BluetoothService;
import com.pelvirel.gps.parsers.NmeaParser;

public interface NonAutoSteerContract {

    interface View {
        void setButtonStateStopped();

        void setButtonStateRecording();

        void setActionBarTitle(String title);

        void setDurationText(String text);

        void setPercentageCompleted(double percentage);

        void finishActivity();

        void showProgressDialog(int callFunction);

        void dismissProgressDialog();

        /**
         * Takes an int, so messages are passed as ids rather than as text.
         */
        void showToast(int message);

        void setPresenter(NonAutoSteerContract.Presenter presenter);

        boolean isActive();

        void showToolbarProgressview(boolean show);
    }


    interface Presenter {
        void retrieveAndLoadWorkOrder(RetrieveWorkOrderTask retrieveWorkOrderTask);

        void onZoomToWorkOrderView();

        void onStartRecording();

        void onStopRecording();

        boolean isRecording();

        void onStartTrackingVehicle(boolean isTracking);

        void saveCurrentReplayState(boolean replayState);

        void setBluetoothGpsService(BluetoothService bluetoothService);

        void startLocationUpdates();

        void onBluetoothGpsEvent(NmeaParser.GPSPosition gpsPosition);

        void finishWorkOrder();

        void onVehicleRecordingStarted();

        void onAccessTabletLocationGranted();
    }

}
