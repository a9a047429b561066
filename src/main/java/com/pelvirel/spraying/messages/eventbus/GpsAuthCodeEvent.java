/*
 * Holds the list NovatelResponseParser.parseAuthCodes returns, posted by GpsAuthCodesRoute.
 */
package com.pelvirel.spraying.messages.eventbus;

import java.util.List;

public class GpsAuthCodeEvent {
    public List<String> authCodes;
}
