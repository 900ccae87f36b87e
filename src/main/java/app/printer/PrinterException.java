package app.printer;

/**
 * Exception for printer module
 */
public class PrinterException extends Exception {
    /**
     * In this module the value is a PrinterErrorCode code, or -1 is never used here.
     */
    public int errorCode;

    public PrinterException(int err_code, String errMsg) {
        super(errMsg);
        errorCode = err_code;
    }
}
