/*
 * Feeds raw JSON answer texts to the TI7 message routes and checks which sticky events they post
 * on a private EventBus. A bus built per test instance keeps sticky events from one test out of
 * the next. Each route's processMessage reads the p1 to p4 fields, parses numbers or nested JSON
 * texts, and posts a typed event. The test reads that event back with getStickyEvent, which
 * returns the last one posted of that class. One test skips the routes: it parses whole signal
 * texts with Gson straight into the typed response classes.
 */
package com.pelvirel.autosteer.ti7.messages.routes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.pelvirel.autosteer.eventbus.CalibrationEvent;
import com.pelvirel.autosteer.eventbus.CpuTemperatureEvent;
import com.pelvirel.autosteer.eventbus.FirmwareIndexDriversEvent;
import com.pelvirel.autosteer.eventbus.FirmwareVersionEvent;
import com.pelvirel.autosteer.eventbus.FirmwaresUpdateStatusEvent;
import com.pelvirel.autosteer.eventbus.SerialNumberEvent;
import com.pelvirel.autosteer.eventbus.SteeringParameterGetEvent;
import com.pelvirel.autosteer.eventbus.VehicleGetActiveEvent;
import com.pelvirel.autosteer.eventbus.VehicleRequestConnectionEvent;
import com.pelvirel.autosteer.eventbus.models.GnssStatusEvent;
import com.pelvirel.autosteer.ti7.messages.SteeringParamType;
import com.pelvirel.autosteer.ti7.messages.responses.GnssSignalResponse;
import com.pelvirel.autosteer.ti7.messages.responses.GuidanceSignalResponse;
import com.pelvirel.autosteer.ti7.messages.responses.SteeringCalibrationSignalResponse;
import com.pelvirel.autosteer.ti7.messages.responses.SteeringInterruptionSignalResponse;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the TI7's answers become on the app's event bus. */
@RunWith(RobolectricTestRunner.class)
public class VehicleMessageRoutesTest {

    /**
     * Built here rather than taken from ApplicationBus, so only these routes post to it.
     */
    private final EventBus mBus = EventBus.builder().build();

    @Test
    public void systemParametersAreToldApartByTheControllersKey() {
        SystemParamRoute route = new SystemParamRoute(mBus);
        // The first element of p1 is a key that selects the event, and the second is the value:
        // key 1 yields a serial number, key 3 a temperature and key 5 a firmware version.
        route.processMessage("{\"p1\":[\"1\",\"TI7-42\"]}");
        route.processMessage("{\"p1\":[\"3\",\"51.5\"]}");
        route.processMessage("{\"p1\":[\"5\",\"3.4.1-r7\"]}");

        assertEquals("TI7-42", mBus.getStickyEvent(SerialNumberEvent.class).serialNumber);
        // The temperature arrives as the text "51.5" and must come out as the number 51.5.
        assertEquals(51.5, mBus.getStickyEvent(CpuTemperatureEvent.class).temperature, 0);
        assertEquals("3.4.1-r7", mBus.getStickyEvent(FirmwareVersionEvent.class).version);

        // Key 2 (MAC address) has no event, and a bad temperature posts none.
        mBus.removeAllStickyEvents();
        route.processMessage("{\"p1\":[\"2\",\"00:1e\"]}");
        route.processMessage("{\"p1\":[\"3\",\"hot\"]}");
        assertNull(mBus.getStickyEvent(CpuTemperatureEvent.class));
        // No serial number event either, so key 2 isn't routed as another key.
        assertNull(mBus.getStickyEvent(SerialNumberEvent.class));
    }

    @Test
    public void connectionRequestAnswerNeedsBothVersions() {
        RequestConnectionRoute route = new RequestConnectionRoute(mBus);
        // An answer with only one version posts nothing.
        route.processMessage("{\"p1\":[\"3.4.1\"]}");
        assertNull(mBus.getStickyEvent(VehicleRequestConnectionEvent.class));

        // With four elements, the first two become the software and steering versions.
        route.processMessage("{\"p1\":[\"3.4.1\",\"2.9.0\",\"Connected\",\"54\"]}");
        VehicleRequestConnectionEvent event = mBus.getStickyEvent(VehicleRequestConnectionEvent.class);
        assertEquals("3.4.1", event.softwareVersion);
        assertEquals("2.9.0", event.steeringSoftwareVersion);
    }

    @Test
    public void nestedJsonTextsAreReadAgain() {
        // Here p1 is itself an escaped JSON text, which the route parses a second time into the
        // status object.
        new GnssStatusRoute(mBus).processMessage("{\"p1\":\"{\\\"AppVersion\\\":\\\"OM7\\\",\\\"Model\\\":\\\"FDN\\\",\\\"PSN\\\":\\\"BMH1\\\"}\"}");
        assertEquals("FDN", mBus.getStickyEvent(GnssStatusEvent.class).status.Model);
        assertEquals("BMH1", mBus.getStickyEvent(GnssStatusEvent.class).status.PSN);

        // The same double parsing gives the active vehicle profile, whose fields stay strings such
        // as "7" and "2800".
        new VehicleGetActiveRoute(mBus).processMessage("{\"p1\":\"{\\\"Vehicle\\\":{\\\"id\\\":\\\"7\\\",\\\"wheelbase\\\":\\\"2800\\\"}}\"}");
        assertEquals("7", mBus.getStickyEvent(VehicleGetActiveEvent.class).activeProfile.id);
        assertEquals("2800", mBus.getStickyEvent(VehicleGetActiveEvent.class).activeProfile.wheelbase);
    }

    @Test
    public void steeringAnswersCarryTheirParameterAndCalibrationStep() {
        // The first number selects the parameter type, here WHEEL_POSITION, and the second is its
        // value, 0.61.
        new SteeringParamRoute(mBus).processMessage("{\"p1\":[30.0,0.61]}");
        SteeringParameterGetEvent parameter = mBus.getStickyEvent(SteeringParameterGetEvent.class);
        assertEquals(SteeringParamType.WHEEL_POSITION, parameter.steeringParameterTypeCode);
        assertEquals(0.61, parameter.steeringParameterValue, 0);

        // p1 is the calibration step code and p2 the array of results for that step.
        new SteeringCalibrationRoute(mBus).processMessage("{\"p1\":3,\"p2\":[0.1,0.2,0.3]}");
        CalibrationEvent calibration = mBus.getStickyEvent(CalibrationEvent.class);
        assertEquals(3, calibration.response.calibrationStepCode);
        assertArrayEquals(new double[]{0.1, 0.2, 0.3}, calibration.response.results, 0);
    }

    @Test
    public void signalsWithAnObjectResultParseIntoTheirTypedResponses() {
        Gson gson = new Gson();
        String signal = "{\"event\":\"signal\",\"member\":\"NewGnssData5hz\",\"result\":{\"p1\":-22.9,\"p2\":-47.06}}";
        // The result object parses into fields named p1 and p2, so Gson needs no custom parsing
        // here.
        assertEquals(-22.9, gson.fromJson(signal, GnssSignalResponse.class).result.p1, 0);
        signal = "{\"event\":\"signal\",\"result\":{\"p1\":\"AB\",\"p2\":0.25}}";
        assertEquals(0.25, gson.fromJson(signal, GuidanceSignalResponse.class).result.p2, 0);
        signal = "{\"event\":\"signal\",\"result\":{\"p1\":3,\"p2\":[0.1]}}";
        assertEquals(3, gson.fromJson(signal, SteeringCalibrationSignalResponse.class).result.p1);
        signal = "{\"event\":\"signal\",\"result\":{\"p1\":4}}";
        // The test expects the interruption's statusCode to be filled from the result's p1 key.
        assertEquals(4, gson.fromJson(signal, SteeringInterruptionSignalResponse.class).result.statusCode);
    }

    @Test
    public void firmwareListsComeNewestFirstAndProgressIsNamed() {
        new FirmwareIndexDriversRoute(mBus).processMessage("{\"p1\":[\"Motor Driver\",\"Piloto Automatico\"]}");
        // The route posts the driver names in the reverse of the received order, so "Piloto
        // Automatico" comes first.
        assertArrayEquals(new String[]{"Piloto Automatico", "Motor Driver"},
                mBus.getStickyEvent(FirmwareIndexDriversEvent.class).response.firmwareDrivers);

        // Progress (p2), driver (p3) and firmware file (p4) are read into named fields; p1 isn't
        // checked here.
        new FirmwareUpdateStatusRoute(mBus).processMessage("{\"p1\":1,\"p2\":50,\"p3\":\"Motor Driver\",\"p4\":\"motor_1.4.0.bin\"}");
        FirmwaresUpdateStatusEvent status = mBus.getStickyEvent(FirmwaresUpdateStatusEvent.class);
        assertEquals(50, status.response.updateProgress);
        assertEquals("Motor Driver", status.response.driverName);
        assertEquals("motor_1.4.0.bin", status.response.firmwareName);
    }
}
