/*
 * Checked printer exception pairing a public int error code with its message.
 */
package app.printer;

/**
 * Exception for printer module
 */
public class PrinterException extends Exception {
    public int errorCode;

    public PrinterException(int errorCode, String errMsg) {
        super(errMsg);
        this.errorCode = errorCode;
    }
}
