package remote;

import android.content.Context;

/**
 * Stand-in for the printer dex's monitor, which the terminal provides. The dex fallback starts it
 * with init; here it only keeps the application context.
 */
public class PrinterMonitor {
    public static PrinterMonitor instance;
    public Context context;

    public static synchronized PrinterMonitor getInstance() {
        if (instance == null) {
            instance = new PrinterMonitor();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
