/*
 * Sends buzzer commands as events on the bus and follows the buzzer's reported state and beep
 * responses. The start methods differ only in the number they put in StartBuzzerEvent. The latest
 * sticky BuzzerStateEvent decides whether stopBuzzerIfNeeded sends a stop. Call dispose when
 * finished so the bus drops this subscriber.
 */
package com.pelvirel.autosteer.services;

import com.pelvirel.autosteer.eventbus.BuzzerBeepResponseEvent;
import com.pelvirel.autosteer.eventbus.BuzzerStateEvent;
import com.pelvirel.autosteer.eventbus.RequestBuzzerStateEvent;
import com.pelvirel.autosteer.eventbus.StartBuzzerEvent;
import com.pelvirel.autosteer.eventbus.StopBuzzerEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuzzerService {
    private final static String TAG = "BuzzerService";

    public interface BuzzerListener{
        void handleStartBuzzerError();
    }


    protected EventBus mEventBus;
    protected BuzzerListener mListener;
    /**
     * Null until the first BuzzerStateEvent arrives; being sticky, it can come as soon as the
     * constructor registers.
     */
    private BuzzerStateEvent mLastBuzzerStateEvent;

    public BuzzerService(EventBus eventBus, BuzzerListener listener){
        mEventBus = eventBus;
        mEventBus.register(this);
        mListener = listener;
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(BuzzerStateEvent event){
        mLastBuzzerStateEvent = event;
    }

    /**
     * Not sticky and with the default thread mode, so it runs on the thread that posted the
     * response and only sees responses posted after registration.
     */
    @Subscribe
    public void onEvent(BuzzerBeepResponseEvent event) {
        // Any non-zero status counts as a failure, and the error is dropped if no listener was
        // given.
        if (event.status != 0 && mListener != null) {
            mListener.handleStartBuzzerError();
        }
    }


    public void requestBuzzerState(){
        mEventBus.post(new RequestBuzzerStateEvent());
    }

    public void startBuzzer(){
        mEventBus.post(new StartBuzzerEvent(3));
    }

    public void startQuickBuzzer(){
        mEventBus.post(new StartBuzzerEvent(1));
    }

    public void startShortBuzzer(){
        mEventBus.post(new StartBuzzerEvent(2));
    }


    public void stopBuzzer(){
        mEventBus.post(new StopBuzzerEvent());
    }

    /**
     * Does nothing when no state has been received yet or the reported result is anything other
     * than 3.
     */
    public void stopBuzzerIfNeeded(){
        // 3 is the repeating sequence started by startBuzzer()
        if (mLastBuzzerStateEvent != null && mLastBuzzerStateEvent.result == 3) {
            stopBuzzer();
        }
    }


    public void dispose(){
        mEventBus.unregister(this);
    }
}
