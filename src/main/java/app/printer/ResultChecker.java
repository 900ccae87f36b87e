/*
 * Turns a service PrintResult into an exception: any non-zero code is thrown as a PrinterException
 * carrying that code and message.
 */
package app.printer;

import remote.PrintResult;

public class ResultChecker {
    /**
     * Throws the service's code and message when the result is not a success (code 0).
     */
    public static void check(PrintResult result) throws PrinterException {
        if (result.getCode() != 0) {
            throw new PrinterException(result.getCode(), result.getMessage());
        }
    }
}
