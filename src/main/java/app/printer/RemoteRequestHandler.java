/*
 * Joins a CanvasRenderer to the print service. wrapCallback draws one text element on the
 * renderer's canvas and returns the renderer's result. callRemote puts the rendered bitmap into
 * the request just before sending it, so all text must be drawn first.
 */
package app.printer;

import android.os.RemoteException;

import remote.PrintParams;
import remote.PrintResult;
import remote.PrintService;
import remote.RemoteCallback;

/**
 * Draws text through the renderer and sends the rendered bitmap to the print service.
 */
public class RemoteRequestHandler implements ServiceRequestHandler {
    public CanvasRenderer renderer;
    public PrintService remote;

    public RemoteRequestHandler(CanvasRenderer renderer, PrintService remote) {
        this.renderer = renderer;
        this.remote = remote;
    }

    @Override
    public PrintResult callRemote(PrintParams params, RemoteCallback callback) throws RemoteException {
        params.setBitmap(renderer.generateBitmap2());
        return remote.print(params, callback);
    }

    @Override
    public PrintResult wrapCallback(TextParams params) {
        return renderer.printText(new PrintResult(), params);
    }
}
