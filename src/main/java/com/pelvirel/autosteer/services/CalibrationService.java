/*
 * Drives the calibration steps by posting start messages with numeric step codes on the event bus.
 * It routes the replies to whichever listener field the caller has set. CalibrationEvent replies
 * are matched on their step code and ValveCalibrationEvent replies on their valve step. Response
 * events with a non-zero status are turned into a single fixed error message. Listeners are public
 * fields that may be set or replaced at any time, and replies that arrive while the matching field
 * is null are ignored.
 */
package com.pelvirel.autosteer.services;

import android.util.Log;

import com.pelvirel.autosteer.eventbus.CalibrationEvent;
import com.pelvirel.autosteer.eventbus.CalibrationStepResponseEvent;
import com.pelvirel.autosteer.eventbus.ValveCalibrationEvent;
import com.pelvirel.autosteer.eventbus.ValveControllerTestResponseEvent;
import com.pelvirel.autosteer.eventbus.ValveDeadBandResponseEvent;
import com.pelvirel.autosteer.ti7.messages.ActuatorGainTestMessage;
import com.pelvirel.autosteer.ti7.messages.ActuatorPWMTestMessage;
import com.pelvirel.autosteer.ti7.messages.CalibrationStartStepMessage;
import com.pelvirel.autosteer.ti7.messages.SetSteeringParamValue;
import com.pelvirel.autosteer.ti7.messages.SteeringParamType;
import com.pelvirel.autosteer.ti7.messages.ValveControllerTestMessage;
import com.pelvirel.autosteer.ti7.messages.ValveDeadBandCalibrationMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CalibrationService {
    private final static String TAG = "CalibrationService";

    protected EventBus mEventBus;

    public interface BoardOffsetCalibrationListener{
        void phase1Complete();
        void phase2Complete(double pitchDegrees, double rollDegrees);
    }
    /**
     * The listener fields are assigned directly by callers and read on the main thread when
     * replies arrive, and each one stays null until set.
     */
    public BoardOffsetCalibrationListener mBoardOffsetCalibrationListener;

    public interface GyroBiasCalibrationListener{
        void gyroCalibrationComplete(double gyroDegreeBiasX, double gyroDegreeBiasY, double gyroDegreeBiasZ);
    }
    public GyroBiasCalibrationListener mGyroBiasCalibrationListener;

    public interface WheelAngleSensorCalibrationListener{
        void sensorAndActuatorInstallation(double rightAngle, double leftAngle);
    }
    public WheelAngleSensorCalibrationListener mWheelAngleSensorCalibrationListener;

    public interface HydraulicValveCalibrationListener{
        void deadBandLeftComplete(double rawResult, boolean isLeft);
        void deadBandRightComplete(double rawResult);
        void controllerTestComplete(double rawResult, double step);
        void updateGainValue(double rawResult);
        void gainTestComplete(double rawResult);
        void deadBandUpdate(double step, double calculatedResult);

    }
    public HydraulicValveCalibrationListener mHydraulicValveCalibrationListener;


    public interface WheelAngleSensorTestListener{
        void update(double leftRightPwm, double measuredAngle);
        void automaticTestResponse(double peakAngleVerticalDegrees, double staticGain, double dynamicGain);
    }
    public WheelAngleSensorTestListener mWheelAngleSensorTestListener;

    public interface CalibrationErrorListener{
        void handleError(String errorMessage);
    }
    public CalibrationErrorListener mCalibrationErrorListener;


    /**
     * Registers at once, so replies can arrive before any listener field is set; such replies are
     * dropped.
     */
    public CalibrationService(EventBus eventBus){
        mEventBus = eventBus;
        mEventBus.register(this);
    }


    /**
     * Each step method only posts a start code and returns; completion comes back later through
     * onEvent(CalibrationEvent).
     */
    public void startBoardOffsetPhase1(){
        sendStartStepMessage(1);
    }
    public void startBoardOffsetPhase2(){
        sendStartStepMessage(2);
    }
    public void startGyroBiasCalibration(){
        sendStartStepMessage(3);
    }
    public void prepareSystemForWheelAngleSensorCalibration(){
        sendStartStepMessage(14);
    }
    public void startWheelSensorCenter(){
        sendStartStepMessage(4);
    }
    public void startWheelSensorMaxLeft(){
        sendStartStepMessage(5);
    }
    public void startWheelSensorMaxRight(){
        sendStartStepMessage(6);
    }
    public void startActuatorTest(){
        sendStartStepMessage(7);
    }

    public void setBoardPositionForStep1(int boardPosition){
        mEventBus.post(new SetSteeringParamValue(SteeringParamType.BOARD_POSITION, boardPosition));
    }

    /**
     * Example: front and rear gives 1, front only gives 4, and rear only or neither both fall to
     * 2.
     */
    public void setSteeringType(boolean bFront, boolean bRear){
        int type;
        if (bFront && bRear){
            type = 1;
        }else if (bFront){
            type = 4;
        }else {
            type = 2;
        }

        mEventBus.post(new SetSteeringParamValue(SteeringParamType.STEERING_TYPE, type));
    }


    /**
     * These methods post step codes 17, 10, 15, 8, 9 and 20 and expect no listener callback of
     * their own in the switch below, except where a reply shares a code listed there.
     */
    public void useEncoderPreParameters(){
        sendStartStepMessage(17);
    }

    public void clearWheelAngleSensorCalibrationTestData(){
        sendStartStepMessage(10);
    }

    public void resetWheelAngleSensorCalibrationData(){
        sendStartStepMessage(15);
    }

    public void startWheelAngleSensorAutomatedTest(){
        sendStartStepMessage(8);
    }

    public void pauseWheelAngleSensorAutomatedTest(){
        sendStartStepMessage(9);
    }

    public void resetWheelPositionToCenter(){
        sendStartStepMessage(20);
    }

    /**
     * Left and right use the same size of value, 1000, with opposite signs, through the private
     * PWM test sender.
     */
    public void turnWheelsLeft(){
        sendStartActuatorPWMTest(-1000);
    }

    public void turnWheelsRight(){
        sendStartActuatorPWMTest(1000);
    }

    /**
     * Codes other than 1, 2, 3, 7, 9 and 10 fall through the switch and are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CalibrationEvent event){
        int step = event.response.calibrationStepCode;
        Log.e(TAG, "CALIBRATIONEVENT : " + step);
        switch (step){
            case 1:
                if (mBoardOffsetCalibrationListener != null){
                    mBoardOffsetCalibrationListener.phase1Complete();
                }
                break;
            case 2:
                if (mBoardOffsetCalibrationListener != null){
                    // Reads results[0] and results[1]; a reply whose results array is shorter than
                    // the index read throws ArrayIndexOutOfBoundsException here and in the other
                    // cases.
                    mBoardOffsetCalibrationListener.phase2Complete(
                            event.response.results[0],
                            event.response.results[1]);
                }
                break;
            case 3:
                // Code 3 needs at least three results, which are passed on in X, Y, Z order.
                if (mGyroBiasCalibrationListener != null){
                    mGyroBiasCalibrationListener.gyroCalibrationComplete(
                            event.response.results[0],
                            event.response.results[1],
                            event.response.results[2]);
                }
                break;
            case 7:
                if (mWheelAngleSensorCalibrationListener != null){
                    mWheelAngleSensorCalibrationListener.sensorAndActuatorInstallation(
                            event.response.results[0],
                            event.response.results[1]);
                }
                break;
            // Both code 9 and code 10 go to the same test listener, the first with three values
            // and the second with two.
            case 9:
                if (mWheelAngleSensorTestListener  != null){
                    mWheelAngleSensorTestListener.automaticTestResponse(event.response.results[0],
                            event.response.results[1],event.response.results[2]);
                }
                break;
            case 10:
                if (mWheelAngleSensorTestListener  != null){
                    mWheelAngleSensorTestListener.update(event.response.results[0],
                            event.response.results[1]);
                }
                break;
        }
    }

    /**
     * Valve steps outside 1 to 6 are only logged, and every case needs the hydraulic valve
     * listener to be set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ValveCalibrationEvent event){
        int type = event.calibration.valveCalibrationStep;
        Log.e(TAG,"CALIBRATION EVENT REC: " + type);
        switch (type){
            // Valve step 1 is passed on as the right dead band result, with only the first value.
            case 1:
                if (mHydraulicValveCalibrationListener != null){
                    mHydraulicValveCalibrationListener.deadBandRightComplete(event.calibration.valveCalibrationResults[0]);
                }
                break;
            // Valve step 2 calls deadBandLeftComplete and always passes true as its second
            // argument.
            case 2:
                if (mHydraulicValveCalibrationListener != null){
                    mHydraulicValveCalibrationListener.deadBandLeftComplete(event.calibration.valveCalibrationResults[0],true);
                }
                break;
            case 3:
                if (mHydraulicValveCalibrationListener != null){
                    mHydraulicValveCalibrationListener.controllerTestComplete(event.calibration.valveCalibrationResults[0],event.calibration.valveCalibrationResults[1]);
                }
                break;
            // Steps 3 and 4 each pass two values from the results array, in index order 0 then 1.
            case 4:
                if (mHydraulicValveCalibrationListener != null){
                    mHydraulicValveCalibrationListener.deadBandUpdate(event.calibration.valveCalibrationResults[0],event.calibration.valveCalibrationResults[1]);
                }
                break;
            case 5:
                if (mHydraulicValveCalibrationListener != null){
                    mHydraulicValveCalibrationListener.updateGainValue(event.calibration.valveCalibrationResults[0]);
                }
                break;
            case 6:
                if (mHydraulicValveCalibrationListener != null){
                    mHydraulicValveCalibrationListener.gainTestComplete(event.calibration.valveCalibrationResults[0]);
                }
                break;
        }

    }


    /**
     * The three status handlers behave the same way: the status is logged only when a failure is
     * reported and an error listener is set, and the numeric code never reaches the listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CalibrationStepResponseEvent event){
        if (event.statusCode != 0 && mCalibrationErrorListener != null){
            Log.e(TAG, "Calibration Error Message: " + event.statusCode);
            mCalibrationErrorListener.handleError("Unable to Complete Calibration. Please Restart the Calibration Steps.");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ValveDeadBandResponseEvent event){
        if (event.statusCode != 0 && mCalibrationErrorListener != null){
            Log.e(TAG, "Valve Calibration Error Message: " + event.statusCode);
            mCalibrationErrorListener.handleError("Unable to Complete Calibration. Please Restart the Calibration Steps.");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ValveControllerTestResponseEvent event){
        if (event.statusCode != 0 && mCalibrationErrorListener != null){
            Log.e(TAG, "Valve Calibration Error Message: " + event.statusCode);
            mCalibrationErrorListener.handleError("Unable to Complete Calibration. Please Restart the Calibration Steps.");
        }
    }


    public void sendStartValveDeadBandCalibration()
    {
        mEventBus.post(new ValveDeadBandCalibrationMessage());
    }

    public void sendStartValveControllerTest(int side) {
        mEventBus.post(new ValveControllerTestMessage(side));
    }

    public void sendStartActuatorGainTest()  {
        mEventBus.post(new ActuatorGainTestMessage());
    }

    /**
     * Public, so callers can also post step codes that have no named method here.
     */
    public void sendStartStepMessage(int calibrationCode){
        mEventBus.post(new CalibrationStartStepMessage(calibrationCode));
    }

    private void sendStartActuatorPWMTest(int value){
        mEventBus.post(new ActuatorPWMTestMessage(value));
    }

    /**
     * Unregisters from the bus; replies posted afterwards no longer reach any of the listener
     * fields.
     */
    public void dispose(){
        mEventBus.unregister(this);
    }
}
