/*
 * The constructor presets the inherited interfaceName, object and member fields, so each new
 * instance already names one fixed call.
 */
package com.pelvirel.autosteer.eventbus;

import com.pelvirel.autosteer.ti7.messages.CommandMessage;

public class ExportDiagnosticEvent extends CommandMessage {

    public ExportDiagnosticEvent() {
        interfaceName = "br.com.arvus.SystemManager.Diagnostics";
        object = "/Diagnostics";
        member = "ExportDiagnosticsToUsbDrive";
    }
}
