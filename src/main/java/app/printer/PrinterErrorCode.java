/*
 * Fixed set of printer error codes, each pairing an int with a message; PrinterKitManager copies
 * both into a PrinterException when it throws.
 */
package app.printer;

/**
 * Printer error code
 */
public enum PrinterErrorCode {


    // Below are printer exception.
    ERR_OFFLINE(0x01, "printer offline"),
    ERR_OUT_OF_PAPER(0x02, "out of paper error"),
    ERR_COVER_OPEN(0x03, "cover open error"),
    ERR_OVER_HEATING(0x04, "printer over heating"),
    ERR_VOLTAGE_TOO_LOW(0x05, "voltage is too low"),

    ERR_BLUETOOTH_NO_SUPPORT(0x5E, "bluetooth not supported"),
    ERR_BLUETOOTH_OFF(0x5F, "bluetooth not turned on"),

    ERR_REMOTE_SERVICE(0x60, "remote service call exception"),
    ERR_SERVICE_NO_CONNECT(0x61, "service not connected"),

    /**
     * 0x62 is what getComboConfig and getPrinterNode throw when a device ID is absent from the
     * service's list.
     */
    ERR_NO_EXIST(0x62, "printer not exist"),
    // Below are exception from printerkit layer. The exceptions are only prefix,
    // more details should check PrinterException error-code & error-message.
    ERR_UNEXPECTED(0x63, "unexpected error:"),
    /**
     * Like the entry above, this message is a prefix for added detail: with PrinterKitManager's
     * suffix it becomes "params error: deviceID is empty".
     */
    ERR_PARAMS(0x64, "params error:"),

    ERR_UNINIT_CONFIG(0x65, "print config not initialized"),
    ERR_FEATURE_NOT_SUPPORT(0x66, "not support for this device"),
    ERR_MODE_NOT_MATCH(0x67, "mode does not match the current printing mode, please reset the printing mode"),
    ERR_FEATURE_NOT_MATCH(0x68, "the current printer mode does not support this feature"),
    ERR_PRINTER_NOT_CONNECTED(0x69, "printer is not connected, please connect it first"),


    ERR_NO_BLUETOOTH_PERMISSION(0x6a, "Please grant Bluetooth related permissions"),
    ERR_SHARE_NOT_SUPPORT(0x6b, "BT link or USB link does not support sharing")
    ;

    /**
     * Read through getCode in the shown callers; the same int goes into
     * PrinterException.errorCode.
     */
    public int code;
    public String message;

    PrinterErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
