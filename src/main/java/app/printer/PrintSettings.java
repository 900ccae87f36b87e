/*
 * Contract for applying a mode and paper dimensions, which may fail.
 */
package app.printer;

public interface PrintSettings {
    void applyParams(int mode, int paperWidth, int paperHeight) throws PrinterException;

}
