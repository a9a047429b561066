/*
 * Asks for firmware driver lists, available versions and updates by posting request messages on
 * the event bus. Each method builds one message and posts it, then returns at once. This class
 * never registers with the bus, so any replies must be handled by other subscribers.
 */
package com.pelvirel.autosteer.services;

import com.pelvirel.autosteer.ti7.messages.FirmwareDriversMessage;
import com.pelvirel.autosteer.ti7.messages.FirmwareStartUpdateMessage;
import com.pelvirel.autosteer.ti7.messages.FirmwareUpdateStatusMessage;
import com.pelvirel.autosteer.ti7.messages.FirmwaresAvailableMessage;

import org.greenrobot.eventbus.EventBus;

public class FirmwareUpdateService {
    private final String TAG = getClass().getSimpleName();

    private EventBus mEventBus;

    public FirmwareUpdateService(EventBus eventBus){
        mEventBus = eventBus;
    }

    /**
     * The two list requests differ only in the string they put in the message, one asking for
     * drivers with updates and the other for all drivers.
     */
    public void getDriversListWithUpdates() {
        FirmwareDriversMessage msg = new FirmwareDriversMessage("IndexCANDriversHasUpdate");
        mEventBus.post(msg);
    }

    public void getAllFirmwareDriversList(){
        FirmwareDriversMessage msg = new FirmwareDriversMessage("IndexCANDrivers");
        mEventBus.post(msg);
    }

    public void getAvailableFirmwaresList(final String driver){
        FirmwaresAvailableMessage message = new FirmwaresAvailableMessage(driver);
        mEventBus.post(message);
    }

    /**
     * Both driver and version are passed on unchecked in the message.
     */
    public void startUpdateFirmware(final String driver, final String versionToInstall) {
        FirmwareStartUpdateMessage startUpdateFirmwareMsg
                = new FirmwareStartUpdateMessage(driver, versionToInstall);
        mEventBus.post(startUpdateFirmwareMsg);
    }

    /**
     * Posts a status message with no arguments; any result must come back through the bus.
     */
    public void registerFirmwareUpdate(){
        FirmwareUpdateStatusMessage msg = new FirmwareUpdateStatusMessage();
        mEventBus.post(msg);
    }
}
