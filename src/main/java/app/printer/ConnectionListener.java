package app.printer;

/**
 * Printer connection listener
 *
 */
public interface ConnectionListener {
    /**
     * connect callback
     *
     * @param error return 0 if there is no error,
     *              or if there is an error ,return the corresponding error code
     * @param data  Return additional information
     */
    void onResult(int error, String data);

    /**
     * Called by PrinterKitManager.unbindService before the service binding is released.
     */
    void onDisconnected();
}
