/*
 * Builds AutoSteerMessage values that pair a Severity with string resource ids for steering
 * feedback. Event-based builders read a numeric status or interrupt code from an event and
 * translate it through one of three package-private switch tables. The remaining builders return
 * fixed warnings or errors made of a headline resource and a short code resource. Each table
 * returns the input code itself when no case matches, so the third constructor argument is then a
 * raw code rather than a resource id.
 */
package com.pelvirel.autosteer.helpers;

import com.pelvirel.R;
import com.pelvirel.autosteer.eventbus.EngageSteeringResponseEvent;
import com.pelvirel.autosteer.eventbus.PointFeedResponseEvent;
import com.pelvirel.autosteer.eventbus.SteeringInterruptEvent;
import com.pelvirel.autosteer.eventbus.models.SteeringStatusUpdate;
import com.pelvirel.autosteer.models.AutoSteerMessage;

public class AutoSteerMessageHelper {

    //region Enums

    public enum Severity {
        /**
         * Each level carries an explicit integer encoding that fromEncoded matches on, so
         * reordering the constants leaves the encodings unchanged.
         */
        INFORMATIONAL(0),
        WARNING(1),
        ERROR(2);

        /**
         * Encoded value of the level: 0, 1 or 2.
         */
        private final int encoded;

        Severity(final int encoded) {
            this.encoded = encoded;
        }

        /**
         * Linear search over the constants, so 1 yields WARNING. Any other value, such as 3 or -1,
         * throws IllegalArgumentException instead of returning null, so callers decoding outside
         * data must handle it.
         */
        public static Severity fromEncoded(final int encoded) {
            for (final Severity severity : values()) {
                if (severity.encoded == encoded) {
                    return severity;
                }
            }

            throw new IllegalArgumentException("No such encoded value " + encoded);
        }
    }

    //endregion

    //region Public Methods

    public static AutoSteerMessage getPointFeedResponseErrorMessage(final PointFeedResponseEvent pointFeedResponse) {
        // Always an error. Status 1 selects the incorrect-points text, 2 the no-GPS text, and any
        // other value, including 0, the unexpected-response text.
        final int messageResId;
        final Severity severity = Severity.ERROR;
        switch (pointFeedResponse.status) {
            case 1:
                messageResId = R.string.point_feed_response_incorrect_points;
                break;
            case 2:
                messageResId = R.string.point_feed_response_no_gps;
                break;
            default:
                messageResId = R.string.point_feed_response_unexpected;
                break;
        }
        // Unlike the other event builders, the third argument here is the raw status code, not a
        // second resource id.
        return new AutoSteerMessage(severity, messageResId, pointFeedResponse.status);
    }

    public static AutoSteerMessage getEngageSteeringResponseErrorMessage(final EngageSteeringResponseEvent engageSteeringResponse) {
        // The status is mapped to a detail resource, which goes under the fixed engage error
        // headline.
        final int messageResId = getEngageResponseMessage(engageSteeringResponse.status);
        return new AutoSteerMessage(Severity.ERROR, R.string.engage_response_error, messageResId);
    }

    public static AutoSteerMessage getSteeringStatusErrorMessage(final SteeringStatusUpdate steeringStatus) {
        // A statusCode of 7, for example, becomes the GPS quality text under the steering status
        // error headline.
        final int messageResId = getSteeringStatusMessage(steeringStatus.statusCode);
        return new AutoSteerMessage(Severity.ERROR, R.string.steering_status_error, messageResId);
    }

    public static AutoSteerMessage getSteeringInterruptErrorMessage(final SteeringInterruptEvent steeringInterrupt) {
        // An interrupt code of 10 becomes the user-turned-wheel detail; an unmapped code such as 8
        // is passed on unchanged.
        final int messageResId = getSteeringInterruptMessage(steeringInterrupt.interruptCode);
        return new AutoSteerMessage(Severity.ERROR, R.string.steering_interrupt_error, messageResId);
    }

    public static AutoSteerMessage getUnexpectedStateErrorMessage() {
        // This and the fixed builders below each pair a headline string with a matching short code
        // resource; this one and the connection and heading builders are errors, the closest-path,
        // recording and row builders are warnings.
        return new AutoSteerMessage(Severity.ERROR, R.string.text_internal_system_error_u1, R.string.u1);
    }

    public static AutoSteerMessage getClosestPathError() {
        return new AutoSteerMessage(Severity.WARNING, R.string.text_error_finding_closest_path_u2, R.string.u2);
    }

    public static AutoSteerMessage getNotRecordingMessage() {
        return new AutoSteerMessage(Severity.WARNING, R.string.text_recording_not_started_u3, R.string.u3);
    }

    public static AutoSteerMessage getClosestRowInvalidHeadingMessage() {
        return new AutoSteerMessage(Severity.WARNING, R.string.text_invalid_heading_for_row_u5, R.string.u5);
    }

    public static AutoSteerMessage getUnableToFindRowMessage() {
        return new AutoSteerMessage(Severity.WARNING, R.string.text_unable_to_find_row_u6, R.string.u6);
    }

    public static AutoSteerMessage getVehicleConnectionError() {
        return new AutoSteerMessage(Severity.ERROR, R.string.wireless_connection_msg, R.string.u7);
    }

    public static AutoSteerMessage getVehicleHeadingError() {
        return new AutoSteerMessage(Severity.ERROR, R.string.vehicle_heading_msg, R.string.u8);
    }

    //endregion

    //region Helper Methods

    static int getSteeringStatusMessage(final int statusCode) {
        // Codes 2 through 12 each map to their own reason. 0, 1, negatives and anything above 12
        // fall to default and come back as the same int, which is not a resource id.
        switch (statusCode) {
            case 2:
                return R.string.blocked_recording;
            case 3:
                return R.string.blocked_path;
            case 4:
                return R.string.steering_driver_communication_loss;
            case 6:
                return R.string.blocked_calibration_mode;
            case 5:
                return R.string.blocked_unknown;
            case 7:
                return R.string.gps_quality_is_not_adequate_for_steering;
            case 8:
                return R.string.auto_steer_feature_disabled;
            case 9:
                return R.string.wheel_angle_sensor_not_detected;
            case 10:
                return R.string.no_external_power;
            case 11:
                return R.string.invalid_path;
            case 12:
                return R.string.gps_heading_is_not_adequate_for_steering;
            default:
                return statusCode;
        }
    }

    static int getSteeringInterruptMessage(final int interruptCode) {
        // Covers 2 to 7 and 10 to 14. Codes 8, 9 and any unlisted value are returned unchanged.
        // Codes 4 and 7 reuse the same texts as the steering status table.
        switch (interruptCode) {
            case 2:
                return R.string.too_far_from_path;
            case 3:
                return R.string.too_far_from_path_angle;
            case 4:
                return R.string.steering_driver_communication_loss;
            case 5:
                return R.string.end_of_path_reached;
            case 6:
                return R.string.gps_heading_is_not_adequate_for_steering;
            case 7:
                return R.string.gps_quality_is_not_adequate_for_steering;
            case 14:
                return R.string.display_communication_loss;
            case 10:
                return R.string.user_turned_wheel;
            case 11:
                return R.string.gps_correction_is_not_adequate_for_steering;
            case 12:
                return R.string.speed_is_too_high_to_auto_steer;
            case 13:
                return R.string.speed_is_too_low_to_auto_steer;
            default:
                return interruptCode;
        }
    }

    /**
     * Maps 2, 3, 4, 7, 12 and 13 to the same resources as the matching interrupt codes. Codes 5,
     * 6, 10 and 11, which the interrupt table maps, pass through here as raw values.
     */
    static int getEngageResponseMessage(final int statusCode) {
        switch (statusCode) {
            case 2:
                return R.string.too_far_from_path;
            case 3:
                return R.string.too_far_from_path_angle;
            case 4:
                return R.string.steering_driver_communication_loss;
            case 7:
                return R.string.gps_quality_is_not_adequate_for_steering;
            case 12:
                return R.string.speed_is_too_high_to_auto_steer;
            case 13:
                return R.string.speed_is_too_low_to_auto_steer;
            default:
                return statusCode;
        }
    }

    //endregion
}
