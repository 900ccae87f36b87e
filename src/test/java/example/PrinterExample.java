/*
 * Walks one app session from start to end and prints each step: register the service with
 * Robolectric, connect, list printers, detect a 40 by 30 label, drive a printer node, render and
 * print a ticket and a label, then unbind. The same manager object carries the connection, the
 * device list and the service into every later step, so the steps must run in this order. Each
 * printed bitmap is also saved as a PNG under target.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.Looper;

import app.printer.CanvasRenderer;
import app.printer.ConnectionListener;
import app.printer.PrefUtils;
import app.printer.PrintConfig;
import app.printer.PrinterApi;
import app.printer.PrinterException;
import app.printer.PrinterKitManager;
import app.printer.ServiceBinderFactory;
import app.printer.ServiceRequestHandler;
import app.printer.TextParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import remote.LocalPrintService;
import remote.PrintParams;
import remote.PrintResult;
import remote.PrinterInfo;
import remote.PrinterList;
import remote.RemoteCallback;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * How an app uses the library, step by step. Robolectric is the Android host here: the example
 * registers the stand-in printer service under the component that the library binds, then only
 * calls the library. Run it alone with: mvn test -Dtest=PrinterExample
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalPrintService service = new LocalPrintService(new PrinterList(Arrays.asList(
                new PrinterInfo("P384", "SN384", 384), new PrinterInfo("P576", "SN576", 576))), "true");
        ComponentName component = new ComponentName("com.pax.retaillink", "com.pax.retaillink.paxprinter.PrinterKitService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app).setComponentNameAndServiceForBindService(component, service);

        // 1. Connect.
        PrinterKitManager manager = PrinterKitManager.getInstance();
        CountDownLatch connected = new CountDownLatch(1);
        // The listener fires on the main looper once binding completes; the latch lets the test
        // wait for it.
        manager.init(app, new ConnectionListener() {
            @Override
            public void onResult(int error, String data) {
                System.out.println("1. init: onResult(" + error + ", " + data + ")");
                connected.countDown();
            }

            @Override
            public void onDisconnected() {
                System.out.println("7. unbindService: onDisconnected()");
            }
        });
        // Robolectric runs the pending connection only when the main looper is idled; without this
        // the await would just wait out its time.
        shadowOf(Looper.getMainLooper()).idle();
        connected.await(10, TimeUnit.SECONDS);

        // 2. List printers.
        List ids = manager.getDeviceList();
        System.out.println("2. getDeviceList: " + ids);
        // getDeviceList returns a raw list; the first entry here is SN384.
        String id = (String) ids.get(0);

        // 3. Label paper.
        manager.getComboConfig(id).applyParams(1, 40, 30);
        // Reading back the stored 40 and 30 shows the size later label canvases use.
        System.out.println("3. applyParams(1, 40, 30): label_width=" + PrefUtils.getInt(app, "label_width")
                + ", label_height=" + PrefUtils.getInt(app, "label_height"));

        // 4. Printer node.
        PrinterApi node = manager.getPrinterNode(id);
        // The callback prints the current state straight away and again on each change.
        node.registerCallback((status, message) -> System.out.println("4. printer status: " + status + " " + message));
        node.sendCommand("feed 2", (code, data) -> System.out.println("4. sendCommand: onResult(" + code + ", " + data + ")"));
        node.reset();
        System.out.println("4. reset: done");
        // An empty command is refused locally with the params code before it reaches the service.
        try {
            node.sendCommand("", (code, data) -> { });
        } catch (PrinterException e) {
            System.out.println("4. sendCommand(\"\"): PrinterException " + e.errorCode + " " + e.getMessage());
        }

        // 5. A ticket, and 6. a label, each drawn and printed.
        print(manager, app, service, 0, "5. ticket", "target/example-ticket.png");
        // Both use printer P384 and no configured size, so the ticket is 384 wide and the label
        // (40 - 2) * 8 = 304 wide by 30 * 8 = 240 high, following the renderer tests.
        print(manager, app, service, 1, "6. label", "target/example-label.png");

        // 7. Disconnect.
        manager.unbindService();
    }

    static void print(PrinterKitManager manager, Application app, LocalPrintService service, int mode,
                      String step, String file) throws Exception {
        PrintConfig config = new PrintConfig();
        config.setPrinterId("P384");
        config.setPrintMode(mode);
        // manager.deviceInfo is the printer list from the service; the renderer looks up P384's
        // width in it.
        CanvasRenderer renderer = new CanvasRenderer(config, app, manager.deviceInfo);
        // The handler draws on this renderer and prints through the connected service.
        ServiceRequestHandler handler = ServiceBinderFactory.create(renderer, manager.printer);
        String[] texts = {"Left", "Centre", "Right, and long enough to wrap onto a second line"};
        for (int i = 0; i < texts.length; i++) {
            TextParams text = new TextParams();
            text.setText(texts[i]);
            // Alignments 1, 2 and 3 give left, centre and right; tops 0, 40 and 80 stack the
            // texts, and the third one wraps.
            text.setAlign(i + 1);
            text.setTop(i * 40);
            // Each text is drawn now; its result code is 0 unless the renderer refuses it.
            PrintResult drawn = handler.wrapCallback(text);
            System.out.println(step + ": wrapCallback(\"" + texts[i] + "\") " + drawn.getCode() + " " + drawn.getMessage());
        }
        PrintParams params = new PrintParams();
        params.setPrinterId(config.getPrinterId());
        params.setMode(mode);
        // Renders the canvas into params and sends it; the callback hears the service's answer.
        PrintResult printed = handler.callRemote(params, new RemoteCallback.Stub() {
            @Override
            public void onResult(int code, String data) {
                System.out.println(step + ": print callback onResult(" + code + ", " + data + ")");
            }
        });
        // The bitmap the service received, saved as PNG; PNG is lossless, so the quality argument
        // 100 has no effect.
        Bitmap bitmap = service.printed;
        System.out.println(step + ": callRemote " + printed.getCode() + " " + printed.getMessage()
                + ", the service received " + bitmap.getWidth() + "x" + bitmap.getHeight() + ", written to " + file);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
