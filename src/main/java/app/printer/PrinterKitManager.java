/*
 * Process-wide singleton that connects the app to a printer backend: init binds a remote print
 * service found by a fixed component name. If that service cannot be resolved, bound or
 * registered, or its queryCenterNodeAndSwtichState event is not "true", loadDex falls back by
 * initialising printerStatus. The shared printer field holds the PrintService proxy; it is set in
 * onServiceConnected and cleared by unbindService and loadDex, and the device accessors check it
 * first and otherwise throw ERR_SERVICE_NO_CONNECT. The ConnectionListener given to init receives
 * 0 or -1 results and disconnect notices. Device accessors query the service's printer list and
 * only hand out settings or nodes for IDs in that list, caching settings per ID.
 */
package app.printer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.pax.dal.IDAL;

import remote.BindCallback;
import remote.PrintService;
import remote.PrinterList;
import remote.PrinterMonitor;
import remote.RemoteCallback;
import remote.ServiceCallback;
import status.StatusCallback;

import java.util.ArrayList;
import java.util.List;

public class PrinterKitManager {
    public static final String TAG = "PrinterKitManager";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    public static volatile PrinterKitManager instance;
    public ConnectionListener listener;
    public PrintService printer = null;
    public Context context;
    /**
     * Maps device ID to the PrintSettings built by getComboConfig; cleared whenever the service is
     * released, since those settings were built with the old printer proxy.
     */
    public ArrayMap printerCache = new ArrayMap();
    public PrinterMonitor printerStatus = PrinterMonitor.getInstance();
    public String emptyDeviceIdSuffix = " deviceID is empty";
    public IDAL idal;
    public boolean idalRequired = false;
    /**
     * Last printer list fetched by getDeviceList, handed to each PrinterNode from getPrinterNode.
     */
    public PrinterList deviceInfo;

    public PrinterServiceConnection serviceConnection;
    public boolean bound = false;


    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static PrinterKitManager getInstance() {
        if (instance == null) {
            synchronized (PrinterKitManager.class) {
                if (instance == null) {
                    instance = new PrinterKitManager();
                }
            }
        }
        return instance;
    }

    /**
     * Binds the printer service, or loads the printer dex when the service is not available.
     *
     * @param context
     * @param listener callback of the loading result
     */
    public synchronized void init(Context context, ConnectionListener listener) {
        //  Avoid rebinding service
        if (bound) {
            return;
        }
        // Set before binding so that repeated init calls return early. loadDex,
        // onServiceDisconnected and the service success event clear it, so init can bind again.
        bound = true;
        // The application context is kept so the long-lived singleton does not hold a
        // shorter-lived context; loadDex, unbindService and new nodes all use it.
        this.context = context.getApplicationContext();
        // Cleared on every init, so the fallback in loadDex reports success (0) unless this is
        // set again first.
        idalRequired = false;
        bindPrinterService(listener);
    }

    /**
     * Stores the listener first so both loadDex fallbacks below and later service events report to
     * it.
     */
    public final void bindPrinterService(ConnectionListener listener) {
        this.listener = listener;

        Intent componentIntent = new Intent();
        ComponentName comp = new ComponentName("com.pax.retaillink", "com.pax.retaillink.paxprinter.PrinterKitService");
        componentIntent.setComponent(comp);
        // resolveService returns the intent only when exactly one service matches; zero or several
        // matches give null and trigger the fallback.
        Intent intent = resolveService(context, componentIntent);

        if (null == intent) {
            loadDex("tag77 load printerDex...");
            /**if picking up print service failed,  then load printerKit dex.*/
            return;
        }
        // The connection is reused if one exists, and recreated after unbindService or loadDex set
        // it to null.
        if (null == serviceConnection) {
            serviceConnection = new PrinterServiceConnection();
        }
        Log.e(TAG, "tag77 bindService...");
        try {
            // Only starts binding; onServiceConnected runs later, and on this path success reaches
            // the listener only when the service's queryCenterNodeAndSwtichState event arrives.
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            // Any exception from bindService takes the dex fallback instead of propagating to the
            // caller of init.
            Log.e(TAG, "tag77 bindService error: " + e.getMessage());
            loadDex("tag77 load printerDex...");
            /**if binding print service failed, then load printerKit dex.*/
        }

    }


    /**
     * Receives binding results; connecting does not notify the listener itself, it only registers
     * serviceCallback so the service can send its event.
     */
    public class PrinterServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                printer = PrintService.Stub.asInterface(iBinder);
                // If registration fails no event would arrive, so the RemoteException path falls
                // back to loadDex, which also unbinds.
                printer.registerServiceCallback(serviceCallback);

            } catch (RemoteException e) {
                Log.e(TAG, "tag77 onServiceConnected RemoteException==" + e.getMessage());
                loadDex("tag77 service is null, so load printerDex...");
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.e(TAG, "tag77, bonServiceDisconnected, binderDied: package is " + componentName.getPackageName() + ", class is " + componentName.getClassName());
            // Clearing bound lets a later init bind again; unbindService then notifies the
            // listener and drops the proxy and cache.
            bound = false;
            unbindService();
        }
    }

    /**
     * The intent is returned unchanged; the query only checks that the component resolves to
     * exactly one service, e.g. an empty result when the package is not installed gives null.
     */
    public final Intent resolveService(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> info = pm.queryIntentServices(intent, 0);
        if (info == null || info.size() != 1) return null;
        return intent;
    }


    /**
     * Unbinds the printer service if it is bound.
     */
    public final void unbindService() {
        // serviceConnection is null after loadDex or an earlier unbind, so a repeated call only
        // logs and neither notifies nor unbinds twice.
        if (serviceConnection != null) {
            Log.e(TAG, "tag77 unbindService...");
            if (listener != null) {
                // 通知外部PrintService连接断开
                listener.onDisconnected();
            }
            // The fields are cleared after unbinding, so later accessor calls throw
            // ERR_SERVICE_NO_CONNECT until a new connection is made.
            context.unbindService(serviceConnection);
            serviceConnection = null;
            printer = null;
            printerCache.clear();
        } else {
            Log.e(TAG, "tag77 release dex...");
        }
    }

    /**
     * Null check used before service calls; unlike checkConnected it does not test whether the
     * binder is still alive.
     */
    public final void checkPrinterNotNull() throws PrinterException {
        if (printer == null) {
            Log.e(TAG, "doPrinterkitNull() disconnect dex, please connect first");
            throw new PrinterException(PrinterErrorCode.ERR_SERVICE_NO_CONNECT.getCode(),
                    PrinterErrorCode.ERR_SERVICE_NO_CONNECT.getMessage());
        }
    }

    public final void checkConnected() throws PrinterException {
        // Also rejects a proxy whose remote process has died, which the plain null check would let
        // through.
        if (printer == null || !printer.asBinder().isBinderAlive()) {
            throw new PrinterException(PrinterErrorCode.ERR_SERVICE_NO_CONNECT.getCode(),
                    PrinterErrorCode.ERR_SERVICE_NO_CONNECT.getMessage());
        }
    }

    /**
     * Falls back to the printer dex and reports the result to the listener.
     */
    public final void loadDex(String log) {
        try {
            Log.e(TAG, log);
            // All service state is cleared and a bound service is released. After the fallback,
            // calls that need printer fail with ERR_SERVICE_NO_CONNECT.
            printer = null;
            printerCache.clear();
            bound = false;
            // Unbinding is guarded because the fallback can run before any connection exists, e.g.
            // when resolveService returned null.
            if (serviceConnection != null) {
                context.unbindService(serviceConnection);
            }
            serviceConnection = null;
            // Runs after the state reset; if it throws, the catch reports -1 with the exception
            // message.
            printerStatus.init(context);
            // Outcomes: only idalRequired with a null idal gives (-1, "idal cannot be null");
            // otherwise (0, "printerkit connected").
            if (listener != null) {
                if (idalRequired && idal == null) {
                    listener.onResult(-1, "idal cannot be null");
                } else {
                    listener.onResult(0, "printerkit connected");
                }
            }
            Log.d(TAG, "loadDex() mPrinter: " + printer);
        } catch (Exception e) {
            if (listener != null) {
                // Any failure above reaches the listener as -1 with the exception message.
                listener.onResult(-1, e.getMessage());
            }
            Log.e(TAG, "loadDex() Exception: " + e.toString());
        }
    }


    /**
     * The ID is checked before the connection, so an empty ID with no service still yields
     * ERR_PARAMS rather than ERR_SERVICE_NO_CONNECT.
     */
    public void connectPrinter2(final String deviceID) throws PrinterException {
        if (TextUtils.isEmpty(deviceID)) {
            Log.e(TAG, "connectPrinter(), deviceID is null or empty");
            throw new PrinterException(PrinterErrorCode.ERR_PARAMS.getCode(),
                    PrinterErrorCode.ERR_PARAMS.getMessage() + emptyDeviceIdSuffix);
        }
        if (printer == null) {
            Log.e(TAG, "connectPrinter() disconnect dex, please connect first");
            throw new PrinterException(PrinterErrorCode.ERR_SERVICE_NO_CONNECT.getCode(),
                    PrinterErrorCode.ERR_SERVICE_NO_CONNECT.getMessage());
        } else {
            Log.e(TAG, "connectPrinter() petunia process executing...");
        }
    }

    /**
     * Same validation order as connectPrinter2: empty or null ID first, then a null proxy.
     */
    public void disconnectPrinter2(final String deviceID) throws PrinterException {
        if (TextUtils.isEmpty(deviceID)) {
            Log.e(TAG, "disconnectPrinter(), deviceID is null or empty");
            throw new PrinterException(PrinterErrorCode.ERR_PARAMS.getCode(),
                    PrinterErrorCode.ERR_PARAMS.getMessage() + emptyDeviceIdSuffix);
        }
        if (printer == null) {
            Log.e(TAG, "disconnectPrinter() disconnect dex, please connect first");
            throw new PrinterException(PrinterErrorCode.ERR_SERVICE_NO_CONNECT.getCode(),
                    PrinterErrorCode.ERR_SERVICE_NO_CONNECT.getMessage());
        } else {
            Log.e(TAG, "disconnectPrinter() petunia process executing...");
        }
    }


    /**
     * Validates the ID, asks the service for its current device list, then returns the cached
     * PrintSettings for the ID or creates and caches one.
     */
    public PrintSettings getComboConfig(final String deviceID) throws PrinterException {
        if (TextUtils.isEmpty(deviceID)) {
            Log.e(TAG, "getComboConfigAPI(), deviceID is null or empty");
            throw new PrinterException(PrinterErrorCode.ERR_PARAMS.getCode(),
                    PrinterErrorCode.ERR_PARAMS.getMessage() + emptyDeviceIdSuffix);
        }
        checkPrinterNotNull();
        // The list is fetched from the service on every call, so an ID removed since the last call
        // is rejected even if cached settings exist.
        List list = getDeviceList();
        if (list == null || list.isEmpty()) {
            throw new PrinterException(PrinterErrorCode.ERR_NO_EXIST.getCode(),
                    PrinterErrorCode.ERR_NO_EXIST.getMessage());
        }
        // contains compares with equals against the IDs collected by getDeviceList, so e.g. a list
        // of ["A1"] rejects "a1".
        if (!list.contains(deviceID)) {
            throw new PrinterException(PrinterErrorCode.ERR_NO_EXIST.getCode(),
                    PrinterErrorCode.ERR_NO_EXIST.getMessage());
        }
        // A cache hit returns the same object for one ID across calls until the cache is cleared
        // on disconnect or fallback.
        PrintSettings config = (PrintSettings) printerCache.get(deviceID);
        if (config == null) {
            config = new PaperDetectorImpl(context, deviceID, printer);
            printerCache.put(deviceID, config);
        }
        return config;
    }


    /**
     * There is no separate empty-ID check here; an empty or null ID fails the list membership test
     * and gets ERR_NO_EXIST.
     */
    public PrinterApi getPrinterNode(final String deviceID) throws PrinterException {
        checkPrinterNotNull();
        List list = getDeviceList();
        if (list == null || list.isEmpty()) {
            throw new PrinterException(PrinterErrorCode.ERR_NO_EXIST.getCode(),
                    PrinterErrorCode.ERR_NO_EXIST.getMessage());
        }
        if (!list.contains(deviceID)) {
            throw new PrinterException(PrinterErrorCode.ERR_NO_EXIST.getCode(),
                    PrinterErrorCode.ERR_NO_EXIST.getMessage());
        }
        // A new node is built on each call, not cached, and gets deviceInfo as refreshed by the
        // getDeviceList call above.
        PrinterNode printerNode = new PrinterNode(context, deviceID, printer);
        printerNode.setPrinterList(deviceInfo);
        return printerNode;
    }

    /**
     * Returns device IDs in the service's order; an empty list means the service returned no list
     * or no printers, and a RemoteException is rethrown as ERR_REMOTE_SERVICE with the remote
     * message.
     */
    public List getDeviceList() throws PrinterException {
        List list = new ArrayList();
        checkPrinterNotNull();
        try {
            checkConnected();
            // Overwrites the shared deviceInfo even when the result is empty, so getPrinterNode
            // passes the snapshot from its own preceding call.
            deviceInfo = printer.getPrinterList();
            if (deviceInfo == null || deviceInfo.getPrinters() == null) {
                return list;
            }
            int len = deviceInfo.getPrinters().size();
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    String deviceSn = deviceInfo.getPrinters().get(i).getDeviceId();
                    list.add(deviceSn);
                }
            }
        } catch (RemoteException e) {
            throw new PrinterException(PrinterErrorCode.ERR_REMOTE_SERVICE.getCode(),
                    e.getMessage());
        }
        return list;
    }
    /**
     * BindCallback for the remote service
     */
    public BindCallback printerCallback = new BindCallback(){

    };
    /**
     * Remote Callback for the remote service
     */
    public RemoteCallback remoteCallback = new RemoteCallback.Stub() {
        @Override
        public void onResult(int i, String s) {
        }


        @Override
        public IBinder asBinder() {
            return null;
        }
    };

    /**
     * Only the queryCenterNodeAndSwtichState event is handled; events with other method names are
     * ignored.
     */
    public ServiceCallback serviceCallback = new ServiceCallback.Stub() {
        @Override
        public void onEvent(final String method, final String arg) {
            // The event is handed to TaskExecutor, so listener callbacks and loadDex run outside
            // the binder thread.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    if ("queryCenterNodeAndSwtichState".equals(method)) {
                        // "true" completes the service path and the listener gets 0; any other
                        // value, including null, takes the fallback.
                        if ("true".equals(arg)) {
                            Log.e(TAG, "tag77, bind remote Service success.");
                            bound = false;
                            if (listener != null) {
                                listener.onResult(0, "service connected");
                            }
                        } else {
                            loadDex("tag77, device is not centerNode or switch is closed, so load printerDex...");
                        }
                    }
                }
            });

        }


    };

    public StatusCallback statusCallback = new StatusCallback() {


    };


}
