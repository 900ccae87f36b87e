/*
 * Shared setup for the Robolectric tests. Each test gets the application, a fresh
 * PrinterKitManager singleton and a LocalPrintService holding two printers. Helpers bind and
 * connect, read what the listener heard, and build renderers and text elements. Listener calls
 * land in a blocking queue as "code data" strings or "disconnected", so tests compare plain
 * strings in the order they arrived.
 */
package app.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import org.junit.Before;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import remote.LocalPrintService;
import remote.PrinterInfo;
import remote.PrinterList;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The host's part, as the example does it: the stand-in service with printers SN384 (P384, 384
 * dots) and SN576 (P576, 576 dots) under the component that the library binds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PrinterTestBase {
    /**
     * The component the manager binds; bind registers it and routes binds for it to the local
     * service.
     */
    public static final ComponentName SERVICE = new ComponentName("com.pax.retaillink", "com.pax.retaillink.paxprinter.PrinterKitService");
    public Application app;
    public PrinterKitManager manager;
    public LocalPrintService service;
    /**
     * A thread-safe queue, since the listener may be called off the test thread.
     */
    public BlockingQueue<String> heard = new LinkedBlockingQueue<>();
    public ConnectionListener listener = new ConnectionListener() {
        @Override
        public void onResult(int error, String data) {
            heard.add(error + " " + data);
        }

        @Override
        public void onDisconnected() {
            heard.add("disconnected");
        }
    };

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        // As on a device, unbinding does not call onServiceDisconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // The manager is a singleton; clearing it keeps one test's connection from carrying over
        // into the next.
        PrinterKitManager.instance = null;
        manager = PrinterKitManager.getInstance();
        service = new LocalPrintService(new PrinterList(Arrays.asList(
                new PrinterInfo("P384", "SN384", 384), new PrinterInfo("P576", "SN576", 576))), "true");
    }

    public void bind(String switchState) {
        // switchState decides whether the manager uses the bound service ("true") or takes the
        // fallback path.
        service.switchState = switchState;
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(SERVICE);
        shadowOf(app).setComponentNameAndServiceForBindService(SERVICE, service);
        manager.init(app, listener);
    }

    /**
     * Lets the binding complete and returns what the listener hears next, waiting a bounded time.
     */
    public String heard() throws InterruptedException {
        // Idling runs the queued service connection; poll returns null after 5 seconds if nothing
        // was heard, which fails the caller's assert.
        shadowOf(Looper.getMainLooper()).idle();
        return heard.poll(5, TimeUnit.SECONDS);
    }

    public void connect() throws InterruptedException {
        bind("true");
        assertEquals("0 service connected", heard());
    }

    public static void assertFails(PrinterErrorCode expected, ThrowingRunnable call) {
        assertEquals(expected.getCode(), assertThrows(PrinterException.class, call).errorCode);
    }

    /**
     * Builds a renderer straight from the service's printer list, so no connection is needed; a
     * width or height of 0 means unset.
     */
    public CanvasRenderer renderer(int mode, String printerId, int width, int height) throws PrinterException {
        PrintConfig config = new PrintConfig();
        config.setPrintMode(mode);
        config.setPrinterId(printerId);
        config.setWidth(width);
        config.setHeight(height);
        return new CanvasRenderer(config, app, service.printerList);
    }

    /**
     * align 1 is left, 2 centre, 3 right.
     */
    public static TextParams text(String text, int align) {
        TextParams params = new TextParams();
        params.setText(text);
        params.setAlign(align);
        return params;
    }
}
