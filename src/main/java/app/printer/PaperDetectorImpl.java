/*
 * Asks the remote print service to detect paper for one printer and records the outcome in
 * preferences. applyParams substitutes 40 by 30 for sizes of 0 or less and sends mode 1 or, for
 * any other value, 0. On success it stores the label width and height that CanvasRenderer reads
 * back in label mode, plus the mode under the printer id. On failure it stores a size of 0, so the
 * renderer falls back to the config or default sizes.
 */
package app.printer;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import remote.PrintParams;
import remote.PrintResult;
import remote.PrintService;

public class PaperDetectorImpl implements PrintSettings {
    public Context context;
    public String printerId;
    public PrintService printService;


    public PaperDetectorImpl(Context context, String printerId, PrintService printService) {
        this.context = context;
        this.printerId = printerId;
        this.printService = printService;
    }

    @Override
    public void applyParams(int mode, int paperWidth, int paperHeight) throws PrinterException {
        PrintParams printParams = new PrintParams();
        if (paperWidth <= 0) {
            paperWidth = 40;
        }
        if (paperHeight <= 0) {
            paperHeight = 30;
        }
        printParams.setPrinterId(this.printerId);
        printParams.setPaperWidth(paperWidth);
        printParams.setPaperHeight(paperHeight);
        if (mode == 1) {
            printParams.setMode(1);
        } else {
            printParams.setMode(0);
        }
        try {
            PrintResult result = this.printService.detectPaper(printParams);
            if (result.getCode() == 0) {
                PrefUtils.putInt(this.context, "label_width", paperWidth);
                PrefUtils.putInt(this.context, "label_height", paperHeight);
                PrefUtils.putInt(this.context, this.printerId, mode);
                Log.d("ComboConfigImpl", "tag77, detectPaper paperWidth=" + paperWidth + " ,pagerHeight=" + paperHeight + ", mode=" + mode);
            } else {
                PrefUtils.putInt(this.context, "label_width", 0);
                PrefUtils.putInt(this.context, "label_height", 0);
                Log.d("ComboConfigImpl", "tag77, detectPaper paperWidth=" + paperWidth + " ,pagerHeight=" + paperHeight);
            }
            // Runs only after the preferences have been written, whichever way the detection went.
            ResultChecker.check(result);
        } catch (RemoteException e) {
            throw new PrinterException(PrinterErrorCode.ERR_REMOTE_SERVICE.getCode(), e.getMessage());
        }
    }
}
