package com.pelvirel.autosteer.interfaces;

/**
 * Told by a step of a wizard whether the user may go on, and what was chosen in it.
 */
public interface IStepProgressListener {

    void onReadyForNextStep(boolean readyForNextStep);

    void setDataFromProgressListener(Object data);
}
