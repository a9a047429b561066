/*
 * Marker event with no data, posted for its type alone.
 */
package com.pelvirel.gps.eventbus;

public class TerraStarConvergedEvent {
}
