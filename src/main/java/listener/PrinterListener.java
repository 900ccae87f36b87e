/*
 * PrinterNode.registerCallback forwards every state report from the service to onStatus.
 */
package listener;

/**
 * Receives the printer state: 0 ready, else a printer-state code 0x01 to 0x05 of PrinterErrorCode.
 */
public interface PrinterListener {
    void onStatus(int status, String message);
}
