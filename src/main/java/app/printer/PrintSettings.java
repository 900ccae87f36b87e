package app.printer;

public interface PrintSettings {
    /**
     * Failures are reported as PrinterException, carrying a PrinterErrorCode value.
     */
    void applyParams(int param, int match, int value) throws PrinterException;

}
