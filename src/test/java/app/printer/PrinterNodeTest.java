/*
 * Drives PrinterNode straight on the service, without the manager. An empty command fails before
 * the service is called, and the unknown SN999 gets the service's no-exist code through
 * ResultChecker.
 */
package app.printer;

import org.junit.Test;

public class PrinterNodeTest extends PrinterTestBase {

    @Test
    public void anEmptyCommandIsRefused() {
        PrinterNode node = new PrinterNode(app, "SN384", service);
        assertFails(PrinterErrorCode.ERR_PARAMS, () -> node.sendCommand("", (code, data) -> { }));
    }

    @Test
    public void aFailedResultBecomesAPrinterExceptionWithItsCode() {
        PrinterNode node = new PrinterNode(app, "SN999", service);
        assertFails(PrinterErrorCode.ERR_NO_EXIST, node::reset);
    }
}
