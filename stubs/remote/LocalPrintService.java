package remote;

import android.graphics.Bitmap;
import android.os.RemoteException;

import app.printer.PrinterErrorCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the terminal's printer service app, the one that PrinterKitManager.bindPrinterService
 * names. It answers from the printer list and switch state it is made with and keeps the last
 * bitmap it was asked to print.
 */
public class LocalPrintService extends PrintService.Stub {
    public PrinterList printerList;
    public String switchState;
    public Bitmap printed;
    public int state = 0;
    public String stateMessage = "ready";
    public List<RemoteCallback> printerCallbacks = new ArrayList<>();

    public LocalPrintService(PrinterList printerList, String switchState) {
        this.printerList = printerList;
        this.switchState = switchState;
    }

    public boolean isListed(String id) {
        for (PrinterInfo info : printerList.getPrinters()) {
            if (info.getDeviceId().equals(id) || info.getPrinterId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    public PrintResult answer(String printerId) {
        if (isListed(printerId)) {
            return new PrintResult(0, "success");
        }
        return new PrintResult(PrinterErrorCode.ERR_NO_EXIST.getCode(), PrinterErrorCode.ERR_NO_EXIST.getMessage());
    }

    @Override
    public void registerServiceCallback(ServiceCallback callback) throws RemoteException {
        callback.onEvent("queryCenterNodeAndSwtichState", switchState);
    }

    @Override
    public PrinterList getPrinterList() {
        return printerList;
    }

    @Override
    public PrintResult detectPaper(PrintParams params) {
        return answer(params.getPrinterId());
    }

    @Override
    public PrintResult print(PrintParams params, RemoteCallback callback) throws RemoteException {
        Bitmap bitmap = params.getBitmap();
        if (bitmap == null) {
            return new PrintResult(PrinterErrorCode.ERR_PARAMS.getCode(), PrinterErrorCode.ERR_PARAMS.getMessage() + " bitmap is null");
        }
        printed = bitmap;
        callback.onResult(0, bitmap.getWidth() + "x" + bitmap.getHeight());
        return new PrintResult(0, "success");
    }

    @Override
    public PrintResult reset(String printerId) throws RemoteException {
        PrintResult result = answer(printerId);
        if (result.getCode() == 0) {
            setState(0, "ready");
        }
        return result;
    }

    @Override
    public PrintResult sendCommand(String printerId, String command, RemoteCallback callback) throws RemoteException {
        PrintResult result = answer(printerId);
        if (result.getCode() == 0) {
            callback.onResult(0, command);
        }
        return result;
    }

    @Override
    public PrintResult registerPrinterCallback(String printerId, RemoteCallback callback) throws RemoteException {
        PrintResult result = answer(printerId);
        if (result.getCode() == 0) {
            printerCallbacks.add(callback);
            callback.onResult(state, stateMessage);
        }
        return result;
    }

    /**
     * Changes the printer state and reports it to every kept callback.
     */
    public void setState(int code, String message) throws RemoteException {
        state = code;
        stateMessage = message;
        for (RemoteCallback callback : printerCallbacks) {
            callback.onResult(code, message);
        }
    }
}
