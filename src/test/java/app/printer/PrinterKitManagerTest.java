/*
 * Exercises the manager's lifecycle against the service set up in the base class: binding or the
 * fallback path, disconnect, device lists, label detection, printer nodes and the id checks. Each
 * test starts from a fresh singleton. bind registers the service, and heard runs the main looper
 * so the connection result arrives before it is read.
 */
package app.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.pax.dal.IDAL;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrinterKitManagerTest extends PrinterTestBase {

    @Test
    public void connectsToTheServiceOrFallsBackToTheDex() throws Exception {
        // No service was registered, so binding fails and the fallback path reports success with
        // its own message.
        manager.init(app, listener);
        assertEquals("0 printerkit connected", heard());

        // Clearing the singleton makes the second init start unconnected.
        PrinterKitManager.instance = null;
        manager = PrinterKitManager.getInstance();
        connect();
    }

    @Test
    public void disconnectTellsTheListenerAndDropsTheService() throws Exception {
        connect();
        PrintSettings before = manager.getComboConfig("SN384");
        // The host does not call onServiceDisconnected on unbind, so the disconnected heard here
        // comes from the manager itself.
        manager.unbindService();
        assertEquals("disconnected", heard());
        assertFails(PrinterErrorCode.ERR_SERVICE_NO_CONNECT, () -> manager.getDeviceList());

        connect();
        // After reconnecting, the cached config is gone and a new one is built.
        assertNotSame(before, manager.getComboConfig("SN384"));
    }

    @Test
    public void listsTheDeviceIdsThatTheServiceReports() throws Exception {
        connect();
        assertEquals(Arrays.asList("SN384", "SN576"), manager.getDeviceList());
    }

    @Test
    public void labelPaperIsDetectedAndStored() throws Exception {
        connect();
        manager.getComboConfig("SN576").applyParams(1, 50, 25);
        assertEquals(50, PrefUtils.getInt(app, "label_width"));
        assertEquals(25, PrefUtils.getInt(app, "label_height"));
    }

    @Test
    public void printerNodeDrivesThePrinterThroughTheService() throws Exception {
        connect();
        PrinterApi node = manager.getPrinterNode("SN384");
        List<String> heardByNode = new ArrayList<>();
        node.registerCallback((status, message) -> heardByNode.add(status + " " + message));
        node.sendCommand("feed", (code, data) -> heardByNode.add(code + " " + data));
        service.setState(PrinterErrorCode.ERR_OUT_OF_PAPER.getCode(), "out of paper");
        node.reset();
        // Registering reports the current state at once, the command answer echoes the command, a
        // state change reaches the registered callback with the out-of-paper code 2, and reset
        // brings back ready.
        assertEquals(Arrays.asList("0 ready", "0 feed", "2 out of paper", "0 ready"), heardByNode);
    }

    @Test
    public void checksAPrinterIdOnlyWhileConnected() throws Exception {
        // Without a connection, even a known id fails with the no-connect code.
        assertFails(PrinterErrorCode.ERR_SERVICE_NO_CONNECT, () -> manager.disconnectPrinter2("SN384"));
        connect();
        manager.connectPrinter2("SN384");
        manager.disconnectPrinter2("SN384");
    }

    @Test
    public void deviceIdRules() throws Exception {
        // Empty or null ids fail the params check before the connection check is reached.
        assertFails(PrinterErrorCode.ERR_PARAMS, () -> manager.connectPrinter2(""));
        assertFails(PrinterErrorCode.ERR_PARAMS, () -> manager.getComboConfig(null));
        assertFails(PrinterErrorCode.ERR_SERVICE_NO_CONNECT, () -> manager.getComboConfig("SN384"));
        connect();
        assertFails(PrinterErrorCode.ERR_NO_EXIST, () -> manager.getComboConfig("SN999"));
        assertFails(PrinterErrorCode.ERR_NO_EXIST, () -> manager.getPrinterNode("SN999"));
        // Configs are cached per id, so two calls return one instance.
        assertSame(manager.getComboConfig("SN384"), manager.getComboConfig("SN384"));
    }

    @Test
    public void aSwitchStateOtherThanTrueFallsBackToTheDex() throws Exception {
        // Any switch state but "true" takes the fallback; the manager then keeps no service and
        // leaves no binding open.
        bind("false");
        assertEquals("0 printerkit connected", heard());
        assertNull(manager.printer);
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void theDexFallbackNeedsTheIdalOnlyWhenItIsRequired() throws Exception {
        bind("false");
        // These fields are set after init but before heard, because the connection only completes
        // when the main looper idles.
        manager.idalRequired = true;
        manager.idal = new IDAL() { };
        assertEquals("0 printerkit connected", heard());

        bind("false");
        manager.idalRequired = true;
        manager.idal = null;
        // With idal required and null, the fallback reports -1.
        assertEquals("-1 idal cannot be null", heard());
    }

    @Test
    public void theBinderFactoryTakesOnlyAPrintService() throws Exception {
        // Only a print service yields a handler; null or an object of another type gives null.
        assertNull(ServiceBinderFactory.create(null, null));
        assertNull(ServiceBinderFactory.create(null, "service"));
    }
}
