/*
 * Base class for the firmware wizard's step fragments. It takes the shared event bus in onCreate.
 * On every resume it fetches the firmware update service and then lets the subclass register its
 * subscribers, and it unregisters them on pause, so events reach a step only while it is resumed.
 * It also maps raw firmware names to display names.
 */
package com.pelvirel.autosteer.screens.firmware;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.synerix.utils.ApplicationBus;
import com.pelvirel.R;
import com.pelvirel.autosteer.services.FirmwareUpdateService;
import com.pelvirel.autosteer.services.FirmwareUpdateServiceFactory;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseUpdateFirmwareFragment extends Fragment
{

    protected EventBus mEventBus;
    public FirmwareUpdateService mFirmwareUpdateService;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mEventBus = ApplicationBus.getEventBus();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        unregisterForEventBus();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mFirmwareUpdateService = FirmwareUpdateServiceFactory.getInstance();
        registerForEventBus();
    }

    /**
     * Returns null unchanged. Otherwise it fills a new array of the same length and leaves the
     * input untouched, so index i in both arrays names the same entry.
     */
    protected String[] translateFirmwareNames(String[] items) {
        if(items == null){
            return items;
        }
        String[] localizedItems = new String[items.length];
        for(int i = 0; i < items.length;i++){
            localizedItems[i] = translate(items[i]);
        }
        return localizedItems;
    }

    /**
     * Names that start with this prefix become the localized auto-steer firmware label, and all
     * other names pass through. A null name throws on startsWith.
     */
    protected String translate(String name){
        if(name.startsWith("Piloto Autom")){
            return getString(R.string.auto_steer_frimware);
        }
        return name;
    }

    protected abstract void registerForEventBus();

    protected abstract void unregisterForEventBus();

}
