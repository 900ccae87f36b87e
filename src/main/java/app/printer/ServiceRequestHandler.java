/*
 * Contract for sending print params to the remote service and wrapping text params into a result.
 */
package app.printer;

import android.os.RemoteException;

import remote.PrintParams;
import remote.PrintResult;
import remote.RemoteCallback;

public interface ServiceRequestHandler {
    PrintResult callRemote(PrintParams params, RemoteCallback callback) throws RemoteException;
    PrintResult wrapCallback(TextParams params);
}
