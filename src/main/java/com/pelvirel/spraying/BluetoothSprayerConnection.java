/*
 * Manages one Bluetooth serial link to a sprayer. A connect call first closes any previous link,
 * then opens a socket to a bonded device through RxBluetooth and stores the resulting connection.
 * It saves the device in preferences, posts a device event and starts reading lines that are fed
 * to a MessageBroker. Commands are written only while that read subscription is live, on a
 * single-thread executor. mReadyForConnection and mConnectionAttempt gate auto-connect: a connect
 * clears the flag, and that connect's completion or error, or an asynchronous close from the same
 * attempt, sets it again. Closing cancels subscriptions, clears sticky events, replaces the broker
 * and posts the disconnected state.
 */
package com.pelvirel.spraying;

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
import com.pelvirel.gps.models.novatel.GpsCommand;
import com.pelvirel.gps.parsers.NovatelParser;
import com.pelvirel.spraying.messages.BaseSprayerMessage;
import com.pelvirel.spraying.messages.MessageBroker;
import com.pelvirel.spraying.messages.eventbus.SprayerErrorEvent;
import com.pelvirel.spraying.messages.uart.PassThru;
import com.pelvirel.utilities.AppUtils;
import com.pelvirel.utilities.SharedPreferencesUtility;

import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import rx.Completable;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.observers.Subscribers;
import rx.schedulers.Schedulers;

public class BluetoothSprayerConnection {
    private static final String TAG = "BTSprayerConnection";

    /**
     * Commands are sent on this pool so socket writes stay off the caller's thread; one thread, so
     * they reach the device in the order they were given.
     */
    ExecutorService executorService = Executors.newFixedThreadPool(1);

    RxBluetooth mRxBluetooth;
    BluetoothSocket mBluetoothSocket;
    BluetoothConnection mBluetoothConnection;
    BluetoothDevice mConnectedDevice;
    UUID uuid;
    MessageBroker mMessageBroker;
    /**
     * False from the start of a connect until that connect completes or fails, or until a close
     * belonging to the current attempt finishes; startAutoConnection does nothing while it is
     * false.
     */
    boolean mReadyForConnection;
    /**
     * Counts connect starts so an asynchronous close can tell whether a newer connect began after
     * it was issued; it only ever increases.
     */
    int mConnectionAttempt;

    Subscription mSubscriptionConnectDevice;
    /**
     * Volatile because it is assigned on one thread and checked by sendBluetoothCommand, which can
     * be called from other threads such as the reader's.
     */
    volatile Subscription mSubscriptionReadData;

    public BluetoothSprayerConnection(RxBluetooth rxBluetooth) {
        mRxBluetooth = rxBluetooth;
        // The SPP UUID from AppConfiguration selects the serial port service requested when
        // connecting.
        uuid = UUID.fromString(AppConfiguration.BLUETOOTH_SPP_ID);

        mMessageBroker = new MessageBroker(ApplicationBus.getEventBus());
        mReadyForConnection = true;
    }

    /**
     * Matches the address case-insensitively against bonded devices only and connects to the first
     * match; an unknown or unbonded address just logs an error and leaves any current connection
     * as it is.
     */
    public void createBluetoothConnection(String deviceAddress) {
        for(final BluetoothDevice bluetoothDevice : mRxBluetooth.getBondedDevices()) {
            if(bluetoothDevice.getAddress().equalsIgnoreCase(deviceAddress)) {
                createBluetoothConnection(bluetoothDevice);
                return;
            }
        }

        Log.e(TAG, "No paired Bluetooth found");
    }

    public void createBluetoothConnection(final BluetoothDevice mBluetoothDevice) {

        // Closes the previous link and marks a connect in progress, so startAutoConnection will
        // not start another one meanwhile.
        onConnectionStarted();

        Log.e(TAG, "start connection for -" + mBluetoothDevice.getName());

        mSubscriptionConnectDevice = mRxBluetooth.observeConnectDevice(mBluetoothDevice, uuid)
            .map(new Func1<BluetoothSocket, BluetoothConnection>() {
                @Override
                public BluetoothConnection call(BluetoothSocket bluetoothSocket) {
                    // Kept in a field so the socket can be closed if wrapping it fails or it ends
                    // up unconnected.
                    mBluetoothSocket = bluetoothSocket;
                        try{
                            return new BluetoothConnection(bluetoothSocket);
                        }catch(Exception e){
                            Log.e(TAG, "Error bluetooth connection: try() create connection" + e.getMessage());
                        }
                        finally {
                            // Runs after both a successful wrap and a failure; it closes the
                            // socket only when the socket reports itself not connected, so a
                            // working socket is kept open.
                            closeBluetoothSocketIfNotConnected();
                        }
                return null;
                }
            })
            .subscribeOn(Schedulers.newThread())
            .subscribe(new Subscriber<BluetoothConnection>() {
                @Override
                public void onCompleted() {
                    // Completion ends this connect attempt, so the ready flag is restored here as
                    // well as on error.
                    closeBluetoothSocketIfNotConnected();
                    mReadyForConnection = true;
                }

                @Override
                public void onError(Throwable e) {
                    mConnectedDevice = null;
                    Log.e(TAG, "Error bluetooth connection: " + e.getMessage());
                    postBluetoothConnectionError();
                    closeBluetoothSocketIfNotConnected();
                    mReadyForConnection = true;
                }

                @Override
                public void onNext(BluetoothConnection bluetoothConnection) {
                    // The device is saved and announced before reading starts; starting the read
                    // subscription is what lets sendBluetoothCommand write.
                    mBluetoothConnection = bluetoothConnection;
                    mConnectedDevice = mBluetoothDevice;

                    saveBluetoothSprayerConnection();
                    postBluetoothDeviceEvent();

                    startReadingBluetoothData();
                }
            });
    }

    private void closeBluetoothSocketIfNotConnected(){
        if(mBluetoothSocket!=null && !mBluetoothSocket.isConnected()) {

            try {
                mBluetoothSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "IOException: " + e.getMessage());
            }
            mBluetoothSocket = null;
        }
    }

    private void onConnectionStarted() {
        closeConnection();
        mConnectionAttempt++;
        mReadyForConnection = false;
    }

    protected void startReadingBluetoothData() {
        // Starts a reader only when a connection exists and there is no live read subscription, so
        // a second call while already reading only logs.
        if(mBluetoothConnection != null
            && (mSubscriptionReadData == null || mSubscriptionReadData.isUnsubscribed())) {

            Log.e(TAG, "startReadingSprayerBluetoothData() called");

            // Stored before subscribing: the first line read (RADIO_UP) may reach handlers that send
            // commands before subscribe() returns, and sendBluetoothCommand needs it set by then.
            Subscriber<String> reader = Subscribers.create(getBluetoothDataReadOnNext(), getBluetoothDataReadOnError());
            mSubscriptionReadData = reader;
            // messages are delimited by carriage return
            mBluetoothConnection.observeStringStream((char)13)
                .subscribeOn(Schedulers.newThread())
                .subscribe(reader);
        }
        else {
            Log.e(TAG, "mBluetoothSprayerConnection is null");
        }
    }

    public void stopReadingBluetoothData() {
        unSubscribe(mSubscriptionReadData);
    }

    private Action1<String> getBluetoothDataReadOnNext() {
        return new Action1<String>() {
            @Override
            public void call(String data) {
                // Empty lines are not passed to the broker.
                if(data.length()>0) {
                    mMessageBroker.handleMessage(data);
                }
            }
        };
    }

    private Action1<Throwable> getBluetoothDataReadOnError() {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable error) {
                Log.e(TAG, "Error reading sprayer data: " + error.getMessage());
                SprayerErrorEvent event = new SprayerErrorEvent();
                event.errorCode = error.getMessage();
                event.errorMessageTextId = R.string.problem_communicating_with_sprayer;
                ApplicationBus.getEventBus().post(event);
                // A read error drops the whole connection, which also resets the broker and posts
                // the disconnected state.
                closeConnection();
            }
        };
    }

    private void saveBluetoothSprayerConnection() {
        String deviceName = AppUtils.getBluetoothDeviceName(mConnectedDevice);
        // The saved address is what getBluetoothAddressToAutoConnect later returns when
        // auto-connect is enabled.
        SharedPreferencesUtility.saveBluetoothSprayerDevice(mConnectedDevice.getAddress(), deviceName);
    }

    protected void unSubscribe(Subscription subscription) {
        // Null or already-unsubscribed subscriptions are ignored, so repeated calls have no
        // further effect.
        if(subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public void postBluetoothDeviceEvent() {
        ApplicationBus.getEventBus().post(getBluetoothSprayerState());
    }

    protected void postBluetoothConnectionError() {
        BluetoothConnectionError error = new BluetoothConnectionError(
            R.string.bluetooth_connection_error_sprayer);
        ApplicationBus.getEventBus().post(error);
    }

    public BluetoothDeviceEvent getBluetoothSprayerState() {
        BluetoothDeviceEvent bluetoothSprayerEvent = new BluetoothDeviceEvent();
        bluetoothSprayerEvent.isTurnedOn = mRxBluetooth.isBluetoothEnabled();
        bluetoothSprayerEvent.mConnectedDevice = mGetConnectedBluetoothDevice();
        return bluetoothSprayerEvent;
    }

    public BluetoothDevice mGetConnectedBluetoothDevice() {
        // Reports a device only while a connection object is held; closeConnection clears
        // mConnectedDevice at once, so this also returns null while a close is still running.
        return (mBluetoothConnection != null) ? mConnectedDevice : null;
    }

    // Sends the raw bytes on the executor while the connection is being read
    public void sendBluetoothCommand(final byte[] message) {
        // Without a connection or a live read subscription the bytes are dropped with no queue or
        // error event; the result of send is only logged.
        if(mBluetoothConnection != null
            && mSubscriptionReadData != null
            && !mSubscriptionReadData.isUnsubscribed()) {

            Observable
                    .fromCallable(new Callable<Boolean>() {
                        @Override
                        public Boolean call() throws Exception {
                            return mBluetoothConnection.send(message);
                        }
                    })
                    .subscribeOn(Schedulers.from(executorService))
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            if (executorService.isShutdown() || executorService.isTerminated()) {
                                executorService = Executors.newFixedThreadPool(1);
                                try {
                                    executorService.awaitTermination(1, TimeUnit.SECONDS);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    executorService.shutdownNow();
                                }
                            }
                        }
                    })
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.i("SendCommandError", (new String(message)) + " " + Thread.currentThread().getName() + "-" + e.getLocalizedMessage());
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            Log.i("SendCommand", (new String(message)) + " " + Thread.currentThread().getName() + "-" + aBoolean);
                        }
                    });
        }
    }


    public void sendBluetoothCommand(final BaseSprayerMessage message) {
        sendBluetoothCommand(message.getBytes());
    }

    public void sendBluetoothCommand(final GpsCommand message) {
        // GPS commands are wrapped in a PassThru sprayer message so they travel over this same
        // link.
        sendBluetoothCommand(new PassThru(message).getBytes());
    }

    public void startAutoConnection(List<BluetoothDevice> bondedDevices) {
        String deviceAddressToConnect = getBluetoothAddressToAutoConnect();

        Log.e(TAG, "AutoConnect Sprayer- "
            + "ConnectedBluetoothDevice: " + mGetConnectedBluetoothDevice() + "\n"
            + "ReadyToConnect: " + mReadyForConnection + "\n"
            + "DeviceAddressToConnect: " + deviceAddressToConnect + "\n"
            + "isDeviceBonded: " + BluetoothHelper.isDeviceAvailable(bondedDevices, deviceAddressToConnect)
        );

        // For example, with auto-connect enabled, a saved address present in bondedDevices, no
        // current connection and no connect or close pending, a connect starts; if any one of
        // these fails, nothing happens.
        if(mGetConnectedBluetoothDevice() == null
            && mReadyForConnection
            && deviceAddressToConnect != null
            && BluetoothHelper.isDeviceAvailable(bondedDevices, deviceAddressToConnect)) {

            createBluetoothConnection(deviceAddressToConnect);
        }
    }

    protected String getBluetoothAddressToAutoConnect() {
        // Returns null when auto-connect is off, which makes startAutoConnection skip connecting.
        if(SharedPreferencesUtility.getAutoConnectBluetoothDevice()) {
            return SharedPreferencesUtility.getBluetoothSprayerAddress();
        }
        return null;
    }

    public void closeConnection() {
        // Cancels any pending connect and the reader first; both calls ignore subscriptions that
        // are absent or already ended.
        unSubscribe(mSubscriptionConnectDevice);
        stopReadingBluetoothData();

        // clear diagnostic converged status
        NovatelParser.resetConvergedStatus();

        // Removes every sticky event on the shared bus, not only those posted by this class.
        ApplicationBus.getEventBus().removeAllStickyEvents();

        if(mBluetoothConnection != null) {
            // The socket close runs on a computation thread; the flags below are reset only once
            // it finishes or fails, and only while no newer connect has replaced them, so an
            // auto-connect waits until then.
            final BluetoothConnection connectionToClose = mBluetoothConnection;
            // For example, createBluetoothConnection calls this while mConnectionAttempt is 2, and
            // onConnectionStarted then raises it to 3; when this close finishes, 2 does not equal
            // 3, so the ready flag is left to that connect's own completion or error.
            final int attempt = mConnectionAttempt;
            Completable
                .fromAction(new Action0() {
                    @Override
                    public void call() {
                        connectionToClose.closeConnection();
                    }
                })
                .subscribeOn(Schedulers.computation())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // Clears the field only if it still holds the closed connection, so a
                        // connection stored by a newer connect is kept.
                        if (mBluetoothConnection == connectionToClose) mBluetoothConnection = null;
                        if (attempt == mConnectionAttempt) mReadyForConnection = true;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (mBluetoothConnection == connectionToClose) mBluetoothConnection = null;
                        if (attempt == mConnectionAttempt) mReadyForConnection = true;
                    }
                })
                .subscribe();

            // The device is cleared and the state posted right away, before the socket close
            // finishes, so listeners see the disconnect immediately.
            mConnectedDevice = null;
            postBluetoothDeviceEvent();

            // The next connection gets a new broker instance instead of reusing the old one.
            mMessageBroker = new MessageBroker(ApplicationBus.getEventBus());
        }
    }

}
