package com.pelvirel.autosteer.models;

import com.pelvirel.autosteer.helpers.AutoSteerMessageHelper;

/**
 * A problem that stops or blocks autosteer, as AutoSteerMessageHelper builds it: a severity, the
 * headline string resource and the detail, which is a string resource or, where the controller
 * sent a code the app has no text for, that raw code.
 */
public class AutoSteerMessage {

    public AutoSteerMessageHelper.Severity severity;
    public int messageResId;
    public int detail;

    public AutoSteerMessage(AutoSteerMessageHelper.Severity severity, int messageResId, int detail) {
        this.severity = severity;
        this.messageResId = messageResId;
        this.detail = detail;
    }
}
