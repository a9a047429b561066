/*
 * Wraps an InternetSignalInfo in the public field mInternetSignalInfo, null until a caller assigns
 * it.
 */
package com.pelvirel.autosteer.eventbus;

import com.pelvirel.autosteer.eventbus.models.InternetSignalInfo;

public class InternetSignalInfoEvent {
    public InternetSignalInfo mInternetSignalInfo;

    public InternetSignalInfoEvent() {
    }
}
