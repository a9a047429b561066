/*
 * Setup flow callbacks that advance to the next step and report completion with an isImu flag.
 */
package com.pelvirel.listeners;

public  interface SetupProgressListener {
     void readyForNextStep();
     void setupComplete(boolean isImu);
}
