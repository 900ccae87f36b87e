/*
 * Parcelable record of one printer the service reports: the service's printer id, the device id
 * callers use, and the print width. CREATOR reads the three values in the order writeToParcel
 * writes them. Java evaluates constructor arguments left to right, so the two strings land in
 * printerId and then deviceId.
 */
package remote;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One printer of the service: its id, the device id that callers name it by, and its print
 * width in dots.
 */
public class PrinterInfo implements Parcelable {
    public String printerId;
    public String deviceId;
    /**
     * Print width in dots; the renderer tests show a ticket canvas takes this width, 384 or 576,
     * when the config gives none, and a wider configured width is capped to it.
     */
    public int printWidth;

    public PrinterInfo() {
    }

    public PrinterInfo(String printerId, String deviceId, int printWidth) {
        this.printerId = printerId;
        this.deviceId = deviceId;
        this.printWidth = printWidth;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(printerId);
        dest.writeString(deviceId);
        dest.writeInt(printWidth);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PrinterInfo> CREATOR = new Creator<PrinterInfo>() {
        @Override
        public PrinterInfo createFromParcel(Parcel in) {
            return new PrinterInfo(in.readString(), in.readString(), in.readInt());
        }

        @Override
        public PrinterInfo[] newArray(int size) {
            return new PrinterInfo[size];
        }
    };

    public String getPrinterId() {
        return printerId;
    }

    public void setPrinterId(String printerId) {
        this.printerId = printerId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getPrintWidth() {
        return printWidth;
    }

    public void setPrintWidth(int printWidth) {
        this.printWidth = printWidth;
    }
}
