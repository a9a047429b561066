/*
 * Empty class with no fields or methods, so any instance carries no data.
 */
package com.pelvirel.autosteer.ti7.messages;

public class RequestConnectionResponse {
}
