package remote;

import remote.PrintParams;
import remote.PrintResult;
import remote.PrinterList;
import remote.RemoteCallback;
import remote.ServiceCallback;

interface PrintService {
    void registerServiceCallback(ServiceCallback callback);
    PrinterList getPrinterList();
    PrintResult detectPaper(in PrintParams params);
    PrintResult print(in PrintParams params, RemoteCallback callback);
    PrintResult reset(String printerId);
    PrintResult sendCommand(String printerId, String command, RemoteCallback callback);
    PrintResult registerPrinterCallback(String printerId, RemoteCallback callback);
}
