/*
 * Wraps one printer of the remote print service, named by its device id, as a PrinterApi. Each
 * call forwards to the service with that id and passes the immediate result through ResultChecker.
 * A RemoteException becomes a PrinterException with the remote-service code. Answers that arrive
 * later come in on RemoteCallback stubs, which hand them to the caller's listener unchanged.
 */
package app.printer;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import listener.CommandListener;
import listener.PrinterListener;
import remote.PrintResult;
import remote.PrintService;
import remote.PrinterList;
import remote.RemoteCallback;

/**
 * One printer of the service, named by its device id. Each call checks the service's result and
 * throws PrinterException when it fails.
 */
public class PrinterNode implements PrinterApi {
    public Context context;
    public String printerId;
    public PrintService printService;
    public PrinterList printerList;

    public PrinterNode(Context context, String deviceID, PrintService printService) {
        this.context = context;
        this.printerId = deviceID;
        this.printService = printService;
    }

    public void setPrinterList(PrinterList printerList) {
        this.printerList = printerList;
    }

    @Override
    public void reset() throws PrinterException {
        try {
            ResultChecker.check(printService.reset(printerId));
        } catch (RemoteException e) {
            throw new PrinterException(PrinterErrorCode.ERR_REMOTE_SERVICE.getCode(), e.getMessage());
        }
    }

    @Override
    public void sendCommand(String command, final CommandListener listener) throws PrinterException {
        // Empty or null commands fail here, before any remote call, with the params code and the
        // reason appended to its message.
        if (TextUtils.isEmpty(command)) {
            throw new PrinterException(PrinterErrorCode.ERR_PARAMS.getCode(),
                    PrinterErrorCode.ERR_PARAMS.getMessage() + " command is empty");
        }
        try {
            // The stub runs when the service answers and passes code and data through unchanged;
            // listener is only dereferenced then, so a null listener fails inside the callback and
            // not in this method.
            PrintResult result = printService.sendCommand(printerId, command, new RemoteCallback.Stub() {
                @Override
                public void onResult(int code, String data) {
                    listener.onResult(code, data);
                }
            });
            // A non-zero code in the immediate result throws with the service's own code and
            // message.
            ResultChecker.check(result);
        } catch (RemoteException e) {
            throw new PrinterException(PrinterErrorCode.ERR_REMOTE_SERVICE.getCode(), e.getMessage());
        }
    }

    @Override
    public void registerCallback(final PrinterListener callback) throws PrinterException {
        try {
            // The service reports printer state through this stub; the manager tests show it hears
            // the current state at once and again after each change.
            PrintResult result = printService.registerPrinterCallback(printerId, new RemoteCallback.Stub() {
                @Override
                public void onResult(int code, String data) {
                    callback.onStatus(code, data);
                }
            });
            ResultChecker.check(result);
        } catch (RemoteException e) {
            throw new PrinterException(PrinterErrorCode.ERR_REMOTE_SERVICE.getCode(), e.getMessage());
        }
    }
}
