/*
 * Checks BuzzerService through a private EventBus that this test also subscribes to. The service's
 * requests to the vehicle are StartBuzzerEvent and StopBuzzerEvent posts, collected in sent in
 * posting order. The vehicle's replies are played by posting BuzzerStateEvent and
 * BuzzerBeepResponseEvent on the same bus.
 */
package com.pelvirel.autosteer.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelvirel.autosteer.eventbus.BuzzerBeepResponseEvent;
import com.pelvirel.autosteer.eventbus.BuzzerStateEvent;
import com.pelvirel.autosteer.eventbus.StartBuzzerEvent;
import com.pelvirel.autosteer.eventbus.StopBuzzerEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the buzzer service asks the vehicle to sound, and when it stops a buzz. */
@RunWith(RobolectricTestRunner.class)
public class BuzzerServiceTest {

    /**
     * Every start and stop event the service posts, in order; the tests index into it by position.
     */
    private final List<Object> sent = new ArrayList<>();
    private EventBus bus;
    /**
     * Incremented by the listener lambda given to a service; counts the refused beeps reported to
     * it.
     */
    private int startErrors;

    @Subscribe
    public void on(StartBuzzerEvent event) {
        sent.add(event);
    }

    @Subscribe
    public void on(StopBuzzerEvent event) {
        sent.add(event);
    }

    @Before
    public void setUp() {
        // A fresh bus per test keeps services built in other tests from seeing these events.
        bus = EventBus.builder().build();
        bus.register(this);
    }

    @Test
    public void eachBuzzAsksForItsPattern() {
        BuzzerService buzzer = new BuzzerService(bus, null);
        buzzer.startBuzzer();
        buzzer.startQuickBuzzer();
        buzzer.startShortBuzzer();

        // startBuzzer, startQuickBuzzer and startShortBuzzer ask for types 3, 1 and 2
        // respectively.
        assertEquals(3, ((StartBuzzerEvent) sent.get(0)).type);
        assertEquals(1, ((StartBuzzerEvent) sent.get(1)).type);
        assertEquals(2, ((StartBuzzerEvent) sent.get(2)).type);
    }

    @Test
    public void onlyTheRepeatingBuzzIsStoppedIfNeeded() {
        BuzzerService buzzer = new BuzzerService(bus, null);
        // With no state reported yet, and then with state 1, stopBuzzerIfNeeded posts nothing.
        buzzer.stopBuzzerIfNeeded();
        BuzzerStateEvent quick = new BuzzerStateEvent();
        quick.result = 1;
        bus.post(quick);
        buzzer.stopBuzzerIfNeeded();
        assertTrue(sent.isEmpty());

        BuzzerStateEvent repeating = new BuzzerStateEvent();
        repeating.result = 3;
        // Only after the vehicle reports state 3 does stopBuzzerIfNeeded post a stop.
        bus.post(repeating);
        buzzer.stopBuzzerIfNeeded();
        assertEquals(1, sent.size());
        assertTrue(sent.get(0) instanceof StopBuzzerEvent);
    }

    @Test
    public void aRefusedBeepIsReportedToTheListenerOnly() {
        new BuzzerService(bus, () -> startErrors++);
        BuzzerBeepResponseEvent ok = new BuzzerBeepResponseEvent();
        // A response left at its default status is accepted; status 5 is a refusal and reaches the
        // listener once.
        bus.post(ok);
        BuzzerBeepResponseEvent refused = new BuzzerBeepResponseEvent();
        refused.status = 5;
        bus.post(refused);
        assertEquals(1, startErrors);

        BuzzerService withoutListener = new BuzzerService(bus, null);
        // The service built with a null listener reports nothing, so the count reaches 2 only
        // because the first service is still subscribed and counts this refusal as well.
        bus.post(refused);
        withoutListener.dispose();
        assertEquals(2, startErrors);
    }
}
