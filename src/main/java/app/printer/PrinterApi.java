/*
 * Contract for a printer node: reset, send commands with a listener, register callbacks; each may
 * throw PrinterException.
 */
package app.printer;

import listener.CommandListener;
import listener.PrinterListener;

public interface PrinterApi {
    void reset() throws PrinterException;
    void sendCommand(String command, CommandListener listener) throws PrinterException;
    void registerCallback(PrinterListener callback) throws PrinterException;
}
