/*
 * Firmware update flow contract that stores the chosen firmware and driver names and advances
 * steps while reporting failure.
 */
package com.pelvirel.listeners;

public interface IFirmwareUpdateListener {
    void loadFirmwareUpdateStatus();
    void setSelectedFirmwareName(String firmwareName);
    String getSelectedFirmwareName();
    void setSelectedFirmwareDriverName(String FirmwareDriverName);
    String getSelectedFirmwareDriverName();
    void readyForNextStep(boolean failure, int currentStep);
}
