/*
 * Dispatches a system parameter response on the type code in p1[0] to one of three sticky events:
 * serial number, CPU temperature or firmware version. p1 is an array of strings, and its second
 * entry carries the value.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.CpuTemperatureEvent;
import com.pelvirel.autosteer.eventbus.FirmwareVersionEvent;
import com.pelvirel.autosteer.eventbus.SerialNumberEvent;
import com.pelvirel.autosteer.ti7.models.SystemParamResponse;

import org.greenrobot.eventbus.EventBus;

public class SystemParamRoute extends MessageRoute {
    private static final String TAG = "SystemParamResponse";
    protected EventBus mEventBus;

    public SystemParamRoute(EventBus eventBus) {
        this.mEventBus = eventBus;
    }

    @Override
    public void processMessage(String textMessage) {
        try {
            SystemParamResponse response = new Gson().fromJson(textMessage, SystemParamResponse.class);
            // Integer.valueOf parses the string code and the result is auto-unboxed. A non-numeric
            // code throws and is logged below.
            int paramTypeCode = Integer.valueOf(response.p1[0]);
            // Codes other than 1, 3 and 5 match no case and are ignored without any log entry.
            switch (paramTypeCode) {
                case 1: //Serial Number
                    SerialNumberEvent serialNumberEvent = new SerialNumberEvent();
                    serialNumberEvent.serialNumber = response.p1[1];
                    // This posts the same SerialNumberEvent type as SerialNumberResponseRoute and
                    // replaces its sticky value.
                    mEventBus.postSticky(serialNumberEvent);
                    break;
                case 3: //CPU Temperature
                    CpuTemperatureEvent cpuTempEvent = new CpuTemperatureEvent();
                    // The value must be a decimal string, e.g. "47.5" becomes 47.5. Anything else
                    // throws NumberFormatException and no event is posted.
                    cpuTempEvent.temperature = Double.parseDouble(response.p1[1]);
                    mEventBus.postSticky(cpuTempEvent);
                    break;
                case 5: //Firmware version
                    FirmwareVersionEvent versionEvent = new FirmwareVersionEvent();
                    versionEvent.version = response.p1[1];
                    mEventBus.postSticky(versionEvent);
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
