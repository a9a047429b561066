/*
 * Keeps the most recent AlarmEvent from the event bus and turns its bit mask into a list of Alarm
 * objects on demand. Registering in the constructor is enough to receive a previously posted
 * sticky AlarmEvent at once. The event is kept in a static field, so every instance reads the same
 * last event.
 */
package com.pelvirel.autosteer.services;

import com.pelvirel.autosteer.eventbus.AlarmEvent;
import com.pelvirel.autosteer.models.Alarm;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlarmService {

    public interface AlarmListener{
        void handleAlarms(List<Alarm> alarms);
    }

    protected EventBus mEventBus;
    protected AlarmListener mListener;
    /**
     * Static and shared by all instances, so a later instance sees an event that an earlier one
     * received; it stays null until the first AlarmEvent arrives.
     */
    protected static AlarmEvent sLastAlarmEvent;


    public AlarmService(EventBus eventBus, AlarmListener listener){

        mEventBus = eventBus;
        mListener = listener;
        mEventBus.register(this);

    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(com.pelvirel.autosteer.eventbus.AlarmEvent event){
        sLastAlarmEvent = event;
    }

    public static com.pelvirel.autosteer.eventbus.AlarmEvent getLastAlarmEvent(){
        return sLastAlarmEvent;
    }

    /**
     * Builds a fresh list on each call, and the list is empty when no event has arrived yet.
     */
    public List<Alarm> getAlarms(){
        List<Alarm> alarms = new ArrayList<>();
        if (null != sLastAlarmEvent){
            checkCanShortCircuit(alarms, sLastAlarmEvent.alarms);
        }

        return alarms;
    }

    // bit 0 of the alarm mask flags a short circuit
    private void checkCanShortCircuit(List<Alarm> alarms, long canMonitorForFaults) {
        // Example: a mask of 5 gives 5 & 1 = 1, which adds one ERROR alarm with code 1, while a
        // mask of 4 gives 0 and adds nothing.
        if ((canMonitorForFaults & 1L) == 1L) {
            Alarm alarm = new Alarm(Alarm.Severity.ERROR,1, " ");
            alarms.add(alarm);
        }
    }



}
