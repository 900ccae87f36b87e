/*
 * Callback for a command's answer; PrinterNode forwards the service's code and data to it
 * unchanged.
 */
package listener;

/**
 * Receives the printer's answer to a command.
 */
public interface CommandListener {
    void onResult(int code, String data);
}
