/*
 * Parcelable wrapper for the printers the service reports. writeTypedList and createTypedArrayList
 * pair up, and each element goes through PrinterInfo's own parcel methods. A null list is written
 * as a marker and read back as null. The manager's device list follows this list's order, SN384
 * then SN576 in the tests.
 */
package remote;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The printers that the service reports.
 */
public class PrinterList implements Parcelable {
    public List<PrinterInfo> printers;

    public PrinterList() {
    }

    public PrinterList(List<PrinterInfo> printers) {
        this.printers = printers;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(printers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PrinterList> CREATOR = new Creator<PrinterList>() {
        @Override
        public PrinterList createFromParcel(Parcel in) {
            return new PrinterList(in.createTypedArrayList(PrinterInfo.CREATOR));
        }

        @Override
        public PrinterList[] newArray(int size) {
            return new PrinterList[size];
        }
    };

    public List<PrinterInfo> getPrinters() {
        return printers;
    }

    public void setPrinters(List<PrinterInfo> printers) {
        this.printers = printers;
    }
}
