/*
 * GetVersionRoute fills id from msg[1] and versionCode from msg[3].
 */
package com.pelvirel.spraying.messages.eventbus;

public class VersionEvent {

    public int id;
    public String versionCode;

}
