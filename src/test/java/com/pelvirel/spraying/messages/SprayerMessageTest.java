/*
 * Checks the bytes of SetRelayState against text built by wire: the command, each relay value
 * after a space, and a final carriage return.
 */
package com.pelvirel.spraying.messages;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** The sprayer's wire form: the command text, its relay values spaced, then a carriage return. */
@RunWith(RobolectricTestRunner.class)
public class SprayerMessageTest {

    private static byte[] wire(String text) {
        byte[] ascii = text.getBytes(StandardCharsets.US_ASCII);
        byte[] out = new byte[ascii.length + 1];
        System.arraycopy(ascii, 0, out, 0, ascii.length);
        // Byte 13 is the carriage return.
        out[ascii.length] = 13;
        return out;
    }

    @Test
    public void relayStateListsEachRelayAndEndsWithCarriageReturn() {
        assertArrayEquals(wire("SET_RELAY_STATE_KA 1 0 1"), new SetRelayState(new int[]{1, 0, 1}).getBytes());
        // An empty relay array leaves only the command name before the carriage return, with no
        // trailing space.
        assertArrayEquals(wire("SET_RELAY_STATE_KA"), new SetRelayState(new int[0]).getBytes());
    }
}
