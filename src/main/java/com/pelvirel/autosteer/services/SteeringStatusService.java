/*
 * Turns steering status and guidance updates from the event bus into listener calls and display
 * text. Steering status events only store the latest update, in a static field shared by all
 * instances and by the static getter. Guidance events store their update and, while updates are
 * enabled, push the remaining point count, the stored status and the cross-track error to the
 * listener. So the listener hears once per guidance event, never directly on a status event.
 */
package com.pelvirel.autosteer.services;

import android.content.Context;

import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.GuidanceEvent;
import com.pelvirel.autosteer.eventbus.SteeringStatusEvent;
import com.pelvirel.autosteer.eventbus.models.GuidanceUpdate;
import com.pelvirel.autosteer.eventbus.models.SteeringStatusUpdate;
import com.pelvirel.listeners.ISteeringStatusListener;

import org.greenrobot.eventbus.EventBus;

public class SteeringStatusService {

    protected static final String TAG = "SteeringStatusService";

    public static final String SPACE = " ";

    protected EventBus mEventBus;
    protected ISteeringStatusListener mSteeringStatusListener;
    protected GuidanceUpdate mGuidanceUpdate;
    protected Context mContext;
    /**
     * Static, so any instance's status event replaces the value seen by every instance.
     */
    protected static SteeringStatusUpdate sSteeringStatusUpdate;
    protected boolean mSendUpdate;

    public SteeringStatusService(ISteeringStatusListener steeringStatusListener, Context context, EventBus eventBus) {
        mSteeringStatusListener = steeringStatusListener;
        mEventBus = eventBus;
        mContext = context;
    }

    public static SteeringStatusUpdate getLatestSteeringStatusEvent() {
        if (sSteeringStatusUpdate == null) {
            // Before any status event, a fresh default update is returned each time; it is not
            // stored.
            return new SteeringStatusUpdate();
        }
        return sSteeringStatusUpdate;
    }

    public void enableUpdates() {
        mSendUpdate = true;
    }

    public void disableUpdates() {
        mSendUpdate = false;
    }

    public void handleSteeringStatus() {
        // Off until enableUpdates is called; guidance updates are still stored while disabled.
        if (!mSendUpdate) {
            return;
        }
        mSteeringStatusListener.handlePathPointCount((int) getRemainingPathPoints());
        // Passes the stored status as it is, which is null until the first steering status event.
        mSteeringStatusListener.handleSteeringStatusUpdate(sSteeringStatusUpdate, mGuidanceUpdate.crossTrackError);
    }

    private double getRemainingPathPoints() {
        // Divides the remaining distance by 0.2. Example: 3.0 gives 15.0, which
        // handleSteeringStatus casts to 15.
        return mGuidanceUpdate.distanceLeftInPath / 0.2;
    }

    protected String getSteeringStatusText(GuidanceUpdate guidanceUpdate, SteeringStatusUpdate steeringStatusUpdate) {
        // Joins resource labels with the status text, mode text, pass token and the uncast
        // remaining-points value.
        StringBuilder text = new StringBuilder(getString(R.string.text_steering_status_space))
                .append(getStatusText(steeringStatusUpdate.statusCode)).append(SPACE)
                .append(getString(R.string.text_steering_mode_space))
                .append(getModeText(guidanceUpdate.guidanceType)).append(SPACE)
                .append(getString(R.string.text_pass_token_space)).append(guidanceUpdate.token).append(SPACE)
                .append(getString(R.string.text_remaning_path_points_space)).append(getRemainingPathPoints());
        return text.toString();
    }

    protected String getString(int resId) {
        return mContext.getString(resId);
    }

    public String getStatusText() {
        // Before the first steering status event the status is unknown (isValidForSteering is
        // false then), so it is not reported as READY TO ENGAGE.
        return getStatusText(sSteeringStatusUpdate == null ? -1 : sSteeringStatusUpdate.statusCode);
    }

    /**
     * Codes 0 through 6 have labels; any other code, including the -1 used before the first event,
     * gives UNKNOWN.
     */
    public String getStatusText(int code) {
        switch (code) {
            case 0:
                return "READY TO ENGAGE";
            case 1:
                return "ENGAGED";
            case 2:
                return "BLOCKED - PATH ERROR";
            case 3:
                return "BLOCKED - POOR SIGNAL";
            case 4:
                return "BLOCKED - RECORDING A PATH";
            case 5:
                return "BLOCKED - UNKNOWN";
            case 6:
                return "CALIBRATION MODE";
            default:
                return "UNKNOWN";
        }
    }

    public boolean isValidForSteering() {
        // Ready only when the latest status code is 0; code 1 (ENGAGED) returns false.
        return sSteeringStatusUpdate != null && sSteeringStatusUpdate.statusCode == 0;
    }

    public void onEvent(SteeringStatusEvent statusEvent) {
        sSteeringStatusUpdate = statusEvent.update;
    }

    /**
     * Each guidance event both stores its update and triggers the listener push.
     */
    public void onEvent(GuidanceEvent guidanceEvent) {
        mGuidanceUpdate = guidanceEvent.update;
        handleSteeringStatus();
    }

    protected String getModeText(int code) {
        switch (code) {
            case 6:
                return "POINT FEED";
            case 1:
                return "AB";
            case 2:
                return "A+ HEADING";
            case 4:
                return "PIVOT";
            case 3:
                return "CURVE PATH";
            case 5:
                return "READING FROM FILE";
            default:
                return "UNKNOWN";
        }
    }
}
