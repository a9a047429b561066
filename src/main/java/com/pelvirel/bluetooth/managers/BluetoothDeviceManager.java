/*
 * Ties RxBluetooth adapter streams to application bus events for two devices, a sprayer and a GPS
 * receiver. The constructor builds one connection object per device and tries to start discovery;
 * subscribeForBluetoothOperations then attaches five streams: adapter state, ACL, discovery, found
 * devices and bond state. ACL and bond events are matched against the sprayer and GPS addresses
 * held in shared preferences, with the sprayer checked first. Matching events update the public
 * connected and pair-required flags and post events. Auto-connect only runs once the ACL
 * subscription is live, and dispose closes both connections, cancels discovery and releases every
 * subscription.
 */
package com.pelvirel.bluetooth.managers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.github.ivbaranov.rxbluetooth.RxBluetooth;
import com.github.ivbaranov.rxbluetooth.events.AclEvent;
import com.github.ivbaranov.rxbluetooth.events.BondStateEvent;
import com.synerix.utils.ApplicationBus;
import com.pelvirel.bluetooth.eventbus.BluetoothDeviceEvent;
import com.pelvirel.bluetooth.eventbus.BluetoothDeviceFound;
import com.pelvirel.bluetooth.eventbus.BluetoothScanCompleted;
import com.pelvirel.bluetooth.eventbus.BluetoothScanStarted;
import com.pelvirel.bluetooth.eventbus.BluetoothSprayerConnected;
import com.pelvirel.bluetooth.eventbus.BluetoothSprayerDisconnected;
import com.pelvirel.bluetooth.eventbus.BluetoothSprayerPairRequired;
import com.pelvirel.bluetooth.eventbus.BluetoothTurnedOff;
import com.pelvirel.bluetooth.eventbus.BluetoothTurnedOn;
import com.pelvirel.bluetooth.eventbus.GpsConnected;
import com.pelvirel.bluetooth.eventbus.GpsDisconnected;
import com.pelvirel.bluetooth.eventbus.GpsPairRequired;
import com.pelvirel.gps.BluetoothGpsConnection;
import com.pelvirel.spraying.BluetoothSprayerConnection;
import com.pelvirel.utilities.SharedPreferencesUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BluetoothDeviceManager {
	
	private final static String TAG = "BluetoothDeviceManager";
	/**
	 * Every adapter query and discovery call goes through this instance, which is also passed to
	 * both connection objects.
	 */
	protected RxBluetooth mRxBluetooth;	
	
	/**
	 * These four flags are written only by the ACL and bond handlers below, and mSprayerConnected
	 * decides which state getBluetoothGpsState returns.
	 */
	public boolean mGpsConnected;
	public boolean mSprayerConnected;
	public boolean mGPSPairRequired;
	public boolean mSprayerPairRequired;

	protected UUID uuid;
	public BluetoothGpsConnection mBluetoothGpsConnection;
	public BluetoothSprayerConnection mBluetoothSprayerConnection;
	
	/**
	 * Subscriptions stay null until subscribeForBluetoothOperations runs; dispose passes each one
	 * to unsubscribe, which tolerates null.
	 */
	public Subscription mSubscriptionBluetoothState;
	protected Subscription mSubscriptionDiscovery;
	protected Subscription mSubscriptionDevices;
	protected Subscription mSubscriptionAclState;
	private Subscription mSubscriptionPair;
	
	/**
	 * Refilled on each scan: it is cleared when discovery starts and appended to for each found
	 * device, with no duplicate check.
	 */
	public List<BluetoothDevice> mDevicesFound;
	
	public BluetoothDeviceManager(RxBluetooth rxBluetooth){
		mRxBluetooth = rxBluetooth;
		mBluetoothGpsConnection = new BluetoothGpsConnection(rxBluetooth);
		mBluetoothSprayerConnection = new BluetoothSprayerConnection(rxBluetooth);

		// The list must exist before any scan can start, because the discovery and device
		// callbacks read it.
		mDevicesFound = new ArrayList<BluetoothDevice>();
		// Has no effect if the adapter is off or already discovering; bus events only follow once
		// subscribeForBluetoothOperations attaches observers.
		startDiscovery();
	}
	
	/**
	 * Returns true if bluetooth is available and enabled
	 */
	public boolean isBluetoothEnabled()
    {
        // Both checks are needed: a device without an adapter reports not available, and an
        // available adapter can still be switched off.
        return mRxBluetooth.isBluetoothAvailable() && mRxBluetooth.isBluetoothEnabled();
    }

    /**
     * Attempts to start bluetooth discovery
     */
    public void startDiscovery() {
        Log.d(TAG, "startDiscovery() called");

        // Skips the call while a scan is already running and when the adapter is unavailable or
        // off.
        if (!mRxBluetooth.isDiscovering() && isBluetoothEnabled()) {
            mRxBluetooth.startDiscovery();
        }
    }

    /**
     * Returns true if a device scan is in progress
     *
     * @return true if scan is in progress otherwise false
     */
    public boolean isScanning() {
        return mRxBluetooth.isDiscovering();
    }

    /**
     * Attempts to end the bluetooth discovery
     */
    public void stopDiscovery() {
        Log.d(TAG, "stopDiscovery() called");

        // Cancels without checking isDiscovering, unlike dispose, which checks first.
        mRxBluetooth.cancelDiscovery();
    }

    public void subscribeForBluetoothOperations()
	{
		// Adapter states fold into two events: connecting, connected, on and turning on count as
		// on; the four opposite states count as off, and other values post nothing. Results are
		// delivered on the main thread.
		mSubscriptionBluetoothState = mRxBluetooth.observeBluetoothState().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation())
				.subscribe(new Action1<Integer>() {
					@Override
					public void call(Integer integer) {
						switch (integer){
							case BluetoothAdapter.STATE_CONNECTING:
							case BluetoothAdapter.STATE_CONNECTED:
							case BluetoothAdapter.STATE_ON:
							case BluetoothAdapter.STATE_TURNING_ON:
								ApplicationBus.getEventBus().post(new BluetoothTurnedOn());
								break;
							case BluetoothAdapter.STATE_DISCONNECTED:
							case BluetoothAdapter.STATE_DISCONNECTING:
							case BluetoothAdapter.STATE_OFF:
							case BluetoothAdapter.STATE_TURNING_OFF:
								ApplicationBus.getEventBus().post(new BluetoothTurnedOff());
								break;
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						// An error is only logged, and after it no further state changes arrive.
						Log.e(TAG, "Error in detecting bluetooth state change");
					}
				});

		// This stream has no observeOn(mainThread), so postBluetoothAclEvent and its bus posts run
		// on whichever thread delivers the ACL event.
		mSubscriptionAclState = mRxBluetooth.observeAclEvent().subscribeOn(Schedulers.computation())
				.subscribe(new Action1<AclEvent>() {
					@Override
					public void call(AclEvent aclEvent){
						postBluetoothAclEvent(aclEvent);
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						Log.e(TAG, "observeAclEvent()" + throwable.getLocalizedMessage());
					}
				});

		mSubscriptionDiscovery = mRxBluetooth.observeDiscovery().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation())
				.subscribe(new Action1<String>() {
					@Override
					public void call(String s) {

						// The list is cleared before BluetoothScanStarted is posted, so
						// subscribers that read mDevicesFound then see it empty; other discovery
						// actions are ignored.
						if (s.equalsIgnoreCase(BluetoothAdapter.ACTION_DISCOVERY_STARTED)){ //discovery started
							mDevicesFound.clear();
							ApplicationBus.getEventBus().post(new BluetoothScanStarted());
						}
						else if (s.equalsIgnoreCase(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
							ApplicationBus.getEventBus().post(new BluetoothScanCompleted());
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						Log.e(TAG, "Error in discovering bluetooth devices");
					}
				});

		mSubscriptionDevices = mRxBluetooth.observeDevices().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation())
				.subscribe(new Action1<BluetoothDevice>() {
					@Override
					public void call(BluetoothDevice bluetoothDevice) {
						Log.e(TAG, "onBluetoothDeviceFound " + bluetoothDevice.getName());
						// A device reported twice in one scan is added twice.
						mDevicesFound.add(bluetoothDevice);
						ApplicationBus.getEventBus().post(new BluetoothDeviceFound(bluetoothDevice));
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						Log.e(TAG, "Error reading devices");
					}
				});

		// Only transitions into BOND_BONDED act. The device address is compared with the stored
		// sprayer address first, so a device matching both stored addresses is handled as the
		// sprayer.
		mSubscriptionPair = mRxBluetooth.observeBondState().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.computation()).
				subscribe(new Action1<BondStateEvent>() {
					@Override
					public void call(BondStateEvent bondStateEvent) {
						if (bondStateEvent.getState() == BluetoothDevice.BOND_BONDED) {
							if (bondStateEvent.getBluetoothDevice().getAddress().equalsIgnoreCase(SharedPreferencesUtility.getBluetoothSprayerAddress())) {
								handleSprayerPaired(bondStateEvent.getBluetoothDevice());
							}
							else if (bondStateEvent.getBluetoothDevice().getAddress().equalsIgnoreCase(SharedPreferencesUtility.getBluetoothGpsAddress())) {
								handleGpsPaired(bondStateEvent.getBluetoothDevice());
							}
						}
					}
				});

	}

	/**
	 * Bonding is treated as connected here: the method sets flags and posts, and makes no call on
	 * mBluetoothGpsConnection.
	 */
	private void handleGpsPaired(BluetoothDevice bluetoothDevice) {
		mGPSPairRequired = false;
		mGpsConnected = true;
		ApplicationBus.getEventBus().post(new GpsConnected(bluetoothDevice));
	}

	/**
	 * Like handleGpsPaired, this only updates flags and posts an event; it makes no call on the
	 * sprayer connection.
	 */
	private void handleSprayerPaired(BluetoothDevice bluetoothDevice) {
		mSprayerPairRequired = false;
		mSprayerConnected = true;
		ApplicationBus.getEventBus().post(new BluetoothSprayerConnected());
	}

    public void dispose() {
        // Connections are closed first, then any running scan is cancelled, then all five
        // subscriptions are released. This works even if subscribeForBluetoothOperations was never
        // called.
        disconnectBluetoothConnection();

        if (mRxBluetooth != null && mRxBluetooth.isDiscovering()) {
            mRxBluetooth.cancelDiscovery();
        }

        unsubscribe(mSubscriptionBluetoothState);
		unsubscribe(mSubscriptionDiscovery);
		unsubscribe(mSubscriptionDevices);
		unsubscribe(mSubscriptionAclState);
		unsubscribe(mSubscriptionPair);
	}
	
	protected void disconnectBluetoothConnection(){
		// The sprayer connection is closed before the GPS connection.
		disconnectBluetoothRelay();
		disconnectBluetoothGps();
	}
	
	/**
	 * "Relay" here refers to the sprayer connection object.
	 */
	public void disconnectBluetoothRelay()
	{
		if (mBluetoothSprayerConnection != null)
			mBluetoothSprayerConnection.closeConnection();
	}
	
	public void disconnectBluetoothGps()
	{
		if (mBluetoothGpsConnection != null)
			mBluetoothGpsConnection.closeConnection();
	}
	
	protected void unsubscribe(Subscription subscription){
		// Null and already-released subscriptions are skipped, so calling dispose twice has no
		// further effect.
		if (subscription != null && !subscription.isUnsubscribed()){
			subscription.unsubscribe();
		}
	}
	
	public RxBluetooth getRxBluetooth(){
		return mRxBluetooth;
	}
	
	public BluetoothDevice getConnectedBluetoothGpsDevice() {
		// Returns null when the connection object is absent; otherwise it returns whatever the
		// connection reports.
		return mBluetoothGpsConnection != null ? mBluetoothGpsConnection.mGetConnectedBluetoothDevice() : null;
	}
	
	public BluetoothDevice getConnectedBluetoothRelayDevice() {
		return mBluetoothSprayerConnection != null ? mBluetoothSprayerConnection.mGetConnectedBluetoothDevice() : null;
	}

	protected void postBluetoothAclEvent(AclEvent event) {
		// Addresses compare ignoring case. An event matching neither stored address is only
		// logged.
		Log.e(TAG, "handle ACL event, " + event.getAction() + " " + event.getBluetoothDevice().getName());
		if (event.getBluetoothDevice().getAddress().equalsIgnoreCase(SharedPreferencesUtility.getBluetoothSprayerAddress())) {
			handleSprayerAclEvent(event);
		}
		else if (event.getBluetoothDevice().getAddress().equalsIgnoreCase(SharedPreferencesUtility.getBluetoothGpsAddress())) {
			handleGpsAclEvent(event);
		}
	}

	private void handleGpsAclEvent(AclEvent event)
	{
		// Any state other than bonded, such as none or bonding, posts a pair-required event and
		// leaves mGpsConnected unchanged.
		if (event.getBluetoothDevice().getBondState() != BluetoothDevice.BOND_BONDED)
		{
			Log.e(TAG, "GPS PAIR REQUIRED");

			mGPSPairRequired = true;
			ApplicationBus.getEventBus().post(new GpsPairRequired(event.getBluetoothDevice().getName()));
		}
		else {
			mGPSPairRequired = false;
			// Only ACTION_ACL_CONNECTED counts as a connection; any other ACL action, a disconnect
			// request included, takes the disconnect path.
			if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(event.getAction()))
			{
				mGpsConnected = true;
				ApplicationBus.getEventBus().post(new GpsConnected(event.getBluetoothDevice()));
			}
			else {
				mGpsConnected = false;
				// Reading is stopped before the connection is closed.
				mBluetoothGpsConnection.stopReadingBluetoothData();
				mBluetoothGpsConnection.closeConnection();
				ApplicationBus.getEventBus().post(new GpsDisconnected());
			}
		}
	}

	private void handleSprayerAclEvent(AclEvent event)
	{
		Log.e(TAG, "handleSprayerAclEvent - Bond state: " + event.getBluetoothDevice().getBondState() + ", action =" + event.getAction());
		if (event.getBluetoothDevice().getBondState() != BluetoothDevice.BOND_BONDED)
		{
			mSprayerPairRequired = true;
			ApplicationBus.getEventBus().post(new BluetoothSprayerPairRequired(event.getBluetoothDevice().getName()));
		}
		else {
			mSprayerPairRequired = false;
			if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(event.getAction()))
			{
				mSprayerConnected = true;
				ApplicationBus.getEventBus().post(new BluetoothSprayerConnected());
			}
			else {
				mSprayerConnected = false;
				// Unlike the GPS path, the sprayer path closes the connection without a separate
				// stop-reading call.
				mBluetoothSprayerConnection.closeConnection();
				ApplicationBus.getEventBus().post(new BluetoothSprayerDisconnected());
			}
		}
	}

    public void startAutoConnectionIfRequired() {
        // Acts only while the ACL subscription is live, that is, after
        // subscribeForBluetoothOperations and before dispose.
        if (mSubscriptionAclState != null && !mSubscriptionAclState.isUnsubscribed()) {
            // try to autoconnect to bluetooth devices
            List<BluetoothDevice> pairedDevices = new ArrayList<>(mRxBluetooth.getBondedDevices());
            mBluetoothSprayerConnection.startAutoConnection(pairedDevices);
            // The GPS auto-connect is tried only if the sprayer connection reports no connected
            // device right after its own attempt returns.
            if (mBluetoothSprayerConnection.mGetConnectedBluetoothDevice() == null) {
                mBluetoothGpsConnection.startAutoConnection(pairedDevices);
            }
        }
    }

	public void createBluetoothGpsConnection(BluetoothDevice device){
        // Returns silently when Bluetooth is unavailable or off, so the caller gets no error.
        if (!isBluetoothEnabled()) {
            return;
        }
        // Discovery is cancelled before connecting, because an active scan slows Bluetooth
        // connection attempts.
        mRxBluetooth.cancelDiscovery();
		mBluetoothGpsConnection.createBluetoothConnection(device);
	}
	
	public void createBluetoothRelayConnection(BluetoothDevice device){

		if (!isBluetoothEnabled()) {
			return;
		}

		mRxBluetooth.cancelDiscovery();
		// Same sequence as the GPS method: check the adapter, cancel discovery, then hand the
		// device to the sprayer connection.
		mBluetoothSprayerConnection.createBluetoothConnection(device);
	}

	public BluetoothDeviceEvent getBluetoothGpsState()
	{
		// Despite the method name, a connected sprayer takes priority; the GPS state is returned
		// only when mSprayerConnected is false.
		if (mSprayerConnected)
			return mBluetoothSprayerConnection.getBluetoothSprayerState();
		else
			return mBluetoothGpsConnection.getBluetoothGpsState();
	}
}
