/*
 * Follows the vehicle connection state from sticky VehicleConnectionEvents and passes each change
 * to the listener. Because the subscription is sticky, the constructor's register call delivers
 * the last posted state at once. Until an event arrives, isConnected reports false.
 */
package com.pelvirel.autosteer.services;

import com.pelvirel.autosteer.eventbus.VehicleConnectionEvent;
import com.pelvirel.listeners.IConnectivityListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConnectivityService {

    protected static final String TAG = "ConnectivityService";

    protected EventBus mEventBus;
    protected IConnectivityListener mConnectivityListener;
    protected boolean mConnected;


    public ConnectivityService(IConnectivityListener connectivityListener, EventBus eventBus)
    {
        mConnectivityListener = connectivityListener;
        mEventBus = eventBus;
        mEventBus.register(this);
    }

    /**
     * Calls the listener with no null check, so the constructor must be given a non-null listener.
     */
    public void handleConnectivity(){
        mConnectivityListener.handleConnectivityChange(this.isConnected());
    }

    public boolean isConnected(){
        return mConnected;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(VehicleConnectionEvent event){
        // The flag is updated before the listener is told, so isConnected already returns the new
        // value inside the callback.
        mConnected = event.connected;
        this.handleConnectivity();
    }

    public void dispose(){
        mEventBus.unregister(this);
    }

}
