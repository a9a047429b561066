/*
 * Empty class that neither extends CommandMessage nor declares any fields.
 */
package com.pelvirel.autosteer.ti7.messages;

public class SerialNumberMessage {
}
