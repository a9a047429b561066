/*
 * Keeps one RxBluetooth serial link to a GPS receiver. It connects to a bonded device, saves the
 * device to preferences, then reads the string stream, parses each non-empty chunk with
 * NmeaParser, and posts the positions on the application bus. State and error events go on the
 * same bus. Every new connect first calls closeConnection(), which resets the fields and clears
 * the shared CompositeSubscription. mReadyForConnection is false while a connect is pending, which
 * keeps auto-connection from overlapping it.
 */
package com.pelvirel.gps;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.github.ivbaranov.rxbluetooth.BluetoothConnection;
import com.github.ivbaranov.rxbluetooth.RxBluetooth;
import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.bluetooth.eventbus.BluetoothConnectionError;
import com.pelvirel.bluetooth.eventbus.BluetoothDeviceEvent;
import com.pelvirel.bluetooth.helpers.BluetoothHelper;
import com.pelvirel.constants.AppConfiguration;
import com.pelvirel.gps.eventbus.GpsDataEvent;
import com.pelvirel.gps.parsers.NmeaParser;
import com.pelvirel.utilities.AppUtils;
import com.pelvirel.utilities.SharedPreferencesUtility;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BluetoothGpsConnection {

    private static final String TAG = "BluetoothGpsConnection";

    /**
     * Non-null only after a successful connect; mGetConnectedBluetoothDevice uses it as the sign
     * of a live link.
     */
    BluetoothConnection mBluetoothConnection;

    UUID uuid;
    RxBluetooth mRxBluetooth;
    BluetoothDevice mConnectedDevice;
    /**
     * The socket from the latest connect attempt, kept so it can be closed if it ends up not
     * connected; init() does not touch it.
     */
    BluetoothSocket mBluetoothSocket;

    Subscription mSubscriptionReadData;
    Subscription mSubscriptionConnectDevice;

    /**
     * Holds both the connect and the read subscriptions, so clearing it cancels a pending connect
     * as well as reading.
     */
    CompositeSubscription mCompositeSubscription;

    NmeaParser mNmeaParser;
    boolean mReadyForConnection;

    public BluetoothGpsConnection(RxBluetooth bluetooth) {

        mRxBluetooth = bluetooth;
        uuid = UUID.fromString(AppConfiguration.BLUETOOTH_SPP_ID);

        mNmeaParser = new NmeaParser();
        mReadyForConnection = true;
        mCompositeSubscription = new CompositeSubscription();
    }

    /**
     * Only bonded devices are searched, the address is compared case-insensitively, and the first
     * match wins; with no match the method only logs.
     */
    public void createBluetoothConnection(String address) {

        Set<BluetoothDevice> devices = mRxBluetooth.getBondedDevices();
        for (BluetoothDevice device: devices) {

            if (device.getAddress().equalsIgnoreCase(address)) {

                createBluetoothConnection(device);
                return;
            }
        }
        Log.e(TAG, "No paired Bluetooth found");
    }

    public void createBluetoothConnection(final BluetoothDevice mBluetoothDevice) {

        // Tears down any previous link and subscriptions before the new attempt, then marks the
        // connection as in progress.
        onConnectionStarted();
        // The blocking connect runs on a new thread, and the subscriber callbacks run on the main
        // thread, where the fields are changed.
        mSubscriptionConnectDevice =  mRxBluetooth.observeConnectDevice(mBluetoothDevice, uuid)
                .map(new Func1<BluetoothSocket, BluetoothConnection>() {

                    @Override
                    public BluetoothConnection call(BluetoothSocket bluetoothSocket) {

                        mBluetoothSocket = bluetoothSocket;
                        try {
                            return new BluetoothConnection(bluetoothSocket);
                        } catch (Exception e) {
                            Log.e(TAG,"Error bluetooth connection: try() create connection" + e.getMessage());
                        } finally {
                            // This runs on success too, but it closes the socket only if it
                            // reports not connected, so a good socket survives.
                            closeBluetoothSocketIfNotConnected();
                        }
                        return null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<BluetoothConnection>() {

                    @Override
                    public void onCompleted() {
                        closeBluetoothSocketIfNotConnected();
                        // Completion and error both make auto-connection possible again.
                        mReadyForConnection = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "Error bluetooth connection: " + e.getMessage());
                        mConnectedDevice = null;

                        postBluetoothConnectionError();
                        closeBluetoothSocketIfNotConnected();
                        mReadyForConnection = true;
                    }

                    @Override
                    public void onNext(BluetoothConnection bluetoothConnection) {

                        // The connection is set before the event is posted because
                        // getBluetoothGpsState reports the device only when mBluetoothConnection
                        // is non-null.
                        mBluetoothConnection = bluetoothConnection;
                        mConnectedDevice = mBluetoothDevice;
                        saveBluetoothGpsConnection();

                        postBluetoothDeviceEvent();

                        startReadingBluetoothData();
                    }
                });

        // Tracked so that a later closeConnection() or init() can cancel a connect that is still
        // pending.
        mCompositeSubscription.add(mSubscriptionConnectDevice);
    }

    private void closeBluetoothSocketIfNotConnected() {

        // Does nothing for a missing or connected socket; an IOException on close is only logged,
        // and the field is cleared either way.
        if (mBluetoothSocket != null && !mBluetoothSocket.isConnected()) {
            try {
                mBluetoothSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "IOException: " + e.getMessage());
            }
            mBluetoothSocket = null;
        }
    }

    private void onConnectionStarted() {

        // closeConnection() ends in init(), which sets the flag to true, so it must be set to
        // false afterwards.
        closeConnection();

        mReadyForConnection = false;
    }

    /**
     * This needs the connection that onNext stores; if it is called earlier, or after a close, it
     * only logs.
     */
    public void startReadingBluetoothData() {

        if (mBluetoothConnection != null) {
            Log.e(TAG, "startReadingBluetoothData() called");
            mSubscriptionReadData = mBluetoothConnection.observeStringStream()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .onErrorResumeNext(new Func1<Throwable, Observable<String>>() {
                        @Override
                        public Observable<String> call(Throwable throwable) {
                            Log.e(TAG, "Error reading stream: " + throwable.getMessage());
                            // On a read error the link is closed, which also clears this
                            // subscription, and the empty string emitted in its place is skipped
                            // by the subscriber's length check.
                            closeConnection();
                            postBluetoothConnectionError();
                            return Observable.just("");
                        }
                    })
                    .subscribe(getBluetoothDataReadSubscriber());

            mCompositeSubscription.add(mSubscriptionReadData);

        } else {
            Log.e(TAG, "mBluetoothGpsConnection is null");
        }
    }

    public void stopReadingBluetoothData() {

        // In RxJava 1, removing a subscription from a CompositeSubscription also unsubscribes it,
        // so reading stops while the link stays open.
        mCompositeSubscription.remove(mSubscriptionReadData);
    }

    private Subscriber getBluetoothDataReadSubscriber() {
        return new Subscriber<String>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                Log.e(TAG, "Error reading stream: " + e.getLocalizedMessage());
            }

            @Override
            public void onNext(String data) {
                try {
                    // Chunks the parser cannot use yield null and are dropped, and parse
                    // exceptions are logged without ending the stream.
                    if (data.length() > 0) {
                        NmeaParser.GPSPosition position = mNmeaParser.parse(data);
                        if (position != null) {
                            postBluetoothDataEvent(position);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Parse exception: " + e.getMessage());
                }
            }
        };
    }

    protected void postBluetoothDataEvent(NmeaParser.GPSPosition mBluetoothGpsPosition) {

        GpsDataEvent event = new GpsDataEvent();
        event.mBluetoothGpsPosition = mBluetoothGpsPosition;
        ApplicationBus.getEventBus().post(event);
    }

    private void saveBluetoothGpsConnection() {

        // This relies on onNext having just set mConnectedDevice.
        SharedPreferencesUtility.saveBluetoothGpsDevice(
                mConnectedDevice.getAddress(),
                AppUtils.getBluetoothDeviceName(mConnectedDevice));
    }

    protected void unsubscribe(Subscription subscription) {

        // Skips null and already-unsubscribed subscriptions.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public void postBluetoothDeviceEvent() {

        ApplicationBus.getEventBus().post(getBluetoothGpsState());
    }

    protected void postBluetoothConnectionError() {

        BluetoothConnectionError e = new BluetoothConnectionError(R.string.bluetooth_connection_error_gps);
        ApplicationBus.getEventBus().post(e);
    }

    /**
     * A fresh snapshot of the Bluetooth enabled state and the connected device, or null if there
     * is none, always flagged as the GPS device.
     */
    public BluetoothDeviceEvent getBluetoothGpsState() {

        BluetoothDeviceEvent event = new BluetoothDeviceEvent();
        event.isTurnedOn = mRxBluetooth.isBluetoothEnabled();
        event.mConnectedDevice = mGetConnectedBluetoothDevice();
        event.isGPSDevice = true;

        return event;
    }

    public BluetoothDevice mGetConnectedBluetoothDevice () {

        if (mBluetoothConnection != null) {
            return mConnectedDevice;
        }

        return null;
    }

    public void startAutoConnection(List<BluetoothDevice> deviceList) {

        Log.e(TAG, "AutoConnect GPS: " + SharedPreferencesUtility.getBluetoothGpsAddress()
                + ", " + SharedPreferencesUtility.getBluetoothGpsName() + " ready: " + mReadyForConnection);

        //Autoconnect gps
        String addressAutoconnect = getBluetoothAddressToAutoConnect();
        // Connects only when no link exists, no connect is pending, auto-connect is enabled with a
        // saved address, and that address is among deviceList.
        if (mGetConnectedBluetoothDevice() == null
                && mReadyForConnection
                && addressAutoconnect != null
                && BluetoothHelper.isDeviceAvailable(deviceList, addressAutoconnect)) {

            createBluetoothConnection(addressAutoconnect);
        }
    }

    protected String getBluetoothAddressToAutoConnect() {

        // Returns null when auto-connect is disabled, so the caller skips the attempt.
        if (SharedPreferencesUtility.getAutoConnectBluetoothDevice()) {
            return SharedPreferencesUtility.getBluetoothGpsAddress();
        }

        return null;
    }

    public void closeConnection() {

        if (mBluetoothConnection != null) {

            mBluetoothConnection.closeConnection();
            // State event is posted only if a connection existed, after init() has reset the
            // state to disconnected.
            init();
            postBluetoothDeviceEvent();
        }
        // Runs even when no connection existed, so subscriptions are cleared and the ready flag is
        // reset in every case.
        init();
    }

    void init() {

        mBluetoothConnection = null;
        mConnectedDevice = null;

        mReadyForConnection = true;

        // clear() unsubscribes all members but leaves the composite usable, unlike unsubscribe(),
        // which would make later add() calls unsubscribe at once.
        mCompositeSubscription.clear();
    }
}
