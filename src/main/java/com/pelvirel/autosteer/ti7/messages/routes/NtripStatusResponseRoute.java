/*
 * Maps the five positional fields of an NTRIP status reply into an NtripStatus and posts it in a
 * sticky NtripStatusEvent. Null or empty input is logged and ignored. After posting, any status
 * other than NtripConnectionService.CONNECTED_STATUS_CODE is logged as a connection issue. The
 * event is posted in either case, so subscribers also see failing states.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import android.util.Log;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.NtripStatus;
import com.pelvirel.autosteer.eventbus.NtripStatusEvent;
import com.pelvirel.autosteer.ti7.models.NtripStatusResponse;
import com.pelvirel.autosteer.ti7.services.NtripConnectionService;
import com.pelvirel.utilities.StringUtilities;

import org.greenrobot.eventbus.EventBus;

public class NtripStatusResponseRoute extends MessageRoute {

    protected EventBus mEventBus;

    public NtripStatusResponseRoute(EventBus eventBus) {
        this.mEventBus = eventBus;
    }

    @Override
    public void processMessage(String message) {
        if (StringUtilities.isNullOrEmpty(message)) {
            Log.e("NtripStatusRoute", "Received empty message. Ignoring.");
            return;
        }

        try {
            NtripStatusResponse ti7Status = new Gson().fromJson(message, NtripStatusResponse.class);
            NtripStatus status = new NtripStatus();
            // p2 maps to longitude and p3 to latitude, in that order, followed by the GGA frame
            // timestamp and then the correction timestamp.
            status.status = ti7Status.p1;
            status.baseStationLongitude = ti7Status.p2;
            status.baseStationLatitude = ti7Status.p3;
            status.lastGGAFrameTimestamp = ti7Status.p4;
            status.lastCorrectionTimestamp = ti7Status.p5;
            NtripStatusEvent response = new NtripStatusEvent();
            response.statusInformation = status;
            mEventBus.postSticky(response);
            if (status.status != NtripConnectionService.CONNECTED_STATUS_CODE) {
                Log.e("Ntrip Status", "NTRIP connection issue: " + status.status);
            }
        } catch (Exception e) {
            Log.e("NtripStatusRoute", "Problem during Ntrip status event route: " + e);
        }
    }
}
