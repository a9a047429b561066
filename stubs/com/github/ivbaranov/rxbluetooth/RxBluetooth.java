// Stand-in for RxBluetooth (com.github.ivbaranov.rxbluetooth): the device's Bluetooth adapter
// (android.bluetooth; Robolectric shadows it) as RxJava 1 Observables. Each observe* stream
// listens to the adapter's broadcasts from subscription until unsubscription.
package com.github.ivbaranov.rxbluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.github.ivbaranov.rxbluetooth.events.AclEvent;
import com.github.ivbaranov.rxbluetooth.events.BondStateEvent;

import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * Covers only part of RxBluetooth; its scan-mode, profile and server-socket methods are absent
 * here.
 */
public class RxBluetooth {
    private final Context mContext;
    private final BluetoothAdapter mBluetoothAdapter;

    public RxBluetooth(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBluetoothAvailable() {
        // Only checks that an adapter exists; RxBluetooth also requires the adapter to report a
        // non-null address.
        return mBluetoothAdapter != null;
    }

    public boolean isBluetoothEnabled() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    /**
     * Asks the user to turn Bluetooth on; the answer comes to the activity's onActivityResult.
     */
    public void enableBluetooth(Activity activity, int requestCode) {
        if (isBluetoothAvailable() && !isBluetoothEnabled()) {
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                    requestCode);
        }
    }

    public Set<BluetoothDevice> getBondedDevices() {
        if (mBluetoothAdapter == null) {
            return Collections.emptySet();
        }
        Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
        return devices != null ? devices : Collections.<BluetoothDevice>emptySet();
    }

    public boolean startDiscovery() {
        return mBluetoothAdapter != null && mBluetoothAdapter.startDiscovery();
    }

    public boolean isDiscovering() {
        return mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering();
    }

    public boolean cancelDiscovery() {
        return mBluetoothAdapter != null && mBluetoothAdapter.cancelDiscovery();
    }

    /**
     * The adapter's state (BluetoothAdapter.STATE_*) at each change.
     */
    public Observable<Integer> observeBluetoothState() {
        return broadcasts(new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED),
                new Mapper<Integer>() {
                    @Override
                    public Integer map(Intent intent) {
                        return intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                                BluetoothAdapter.ERROR);
                    }
                });
    }

    /**
     * BluetoothAdapter.ACTION_DISCOVERY_STARTED and ACTION_DISCOVERY_FINISHED as they happen.
     */
    public Observable<String> observeDiscovery() {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        return broadcasts(filter, new Mapper<String>() {
            @Override
            public String map(Intent intent) {
                return intent.getAction();
            }
        });
    }

    /**
     * The devices found while discovering.
     */
    public Observable<BluetoothDevice> observeDevices() {
        return broadcasts(new IntentFilter(BluetoothDevice.ACTION_FOUND),
                new Mapper<BluetoothDevice>() {
                    @Override
                    public BluetoothDevice map(Intent intent) {
                        return intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    }
                });
    }

    public Observable<AclEvent> observeAclEvent() {
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        return broadcasts(filter, new Mapper<AclEvent>() {
            @Override
            public AclEvent map(Intent intent) {
                return new AclEvent(intent.getAction(),
                        (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
            }
        });
    }

    public Observable<BondStateEvent> observeBondState() {
        return broadcasts(new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED),
                new Mapper<BondStateEvent>() {
                    @Override
                    public BondStateEvent map(Intent intent) {
                        // The previous bond state extra is not read; RxBluetooth's BondStateEvent
                        // also carries it.
                        return new BondStateEvent(
                                intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE,
                                        BluetoothDevice.BOND_NONE),
                                (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
                    }
                });
    }

    /**
     * Opens an RFCOMM socket to the device's service with that UUID, emits it once connected and
     * completes; a failed connect is an error (the socket is then closed).
     */
    public Observable<BluetoothSocket> observeConnectDevice(final BluetoothDevice device,
                                                            final UUID uuid) {
        return Observable.create(new Observable.OnSubscribe<BluetoothSocket>() {
            @Override
            public void call(Subscriber<? super BluetoothSocket> subscriber) {
                BluetoothSocket socket = null;
                try {
                    socket = device.createRfcommSocketToServiceRecord(uuid);
                    socket.connect();
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(socket);
                        subscriber.onCompleted();
                    }
                } catch (IOException e) {
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException ignored) {
                            // the connect error is the one reported
                        }
                    }
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }

    private interface Mapper<T> {
        T map(Intent intent);
    }

    private <T> Observable<T> broadcasts(final IntentFilter filter, final Mapper<T> mapper) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> subscriber) {
                final BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(mapper.map(intent));
                        }
                    }
                };
                mContext.registerReceiver(receiver, filter);
                // The receiver is unregistered on whichever thread unsubscribes, and a second
                // unregister is swallowed; RxBluetooth runs this unregistering on the main thread.
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        try {
                            mContext.unregisterReceiver(receiver);
                        } catch (IllegalArgumentException ignored) {
                            // already unregistered
                        }
                    }
                }));
            }
        });
    }
}
