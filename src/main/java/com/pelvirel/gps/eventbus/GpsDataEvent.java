/*
 * Event object that carries one parsed GPS position.
 */
package com.pelvirel.gps.eventbus;

import com.pelvirel.gps.parsers.NmeaParser;

public class GpsDataEvent {
    public NmeaParser.GPSPosition mBluetoothGpsPosition;
}
