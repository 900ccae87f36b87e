/*
 * Parcelable request sent to the print service: printer id, paper size, mode and the bitmap to
 * print. The Parcel constructor reads the fields in exactly the order writeToParcel writes them,
 * and CREATOR rebuilds the object on the receiving side. Any added field must be written and read
 * at the same position in both. RemoteRequestHandler sets the bitmap just before the request is
 * sent.
 */
package remote;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the service is asked to detect or print: sizes in mm, mode 1 label or 0 ticket.
 */
public class PrintParams implements Parcelable {
    /**
     * The label edge in mm that is taken off a detected width.
     */
    public static int paperMargin = 2;

    public String printerId;
    public int paperWidth;
    public int paperHeight;
    public int mode;
    public Bitmap bitmap;

    public PrintParams() {
    }

    public PrintParams(Parcel in) {
        printerId = in.readString();
        paperWidth = in.readInt();
        paperHeight = in.readInt();
        mode = in.readInt();
        // readTypedObject accepts the null marker that writeTypedObject writes for a missing
        // bitmap, so params without a bitmap survive the round trip as null.
        bitmap = in.readTypedObject(Bitmap.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(printerId);
        dest.writeInt(paperWidth);
        dest.writeInt(paperHeight);
        dest.writeInt(mode);
        dest.writeTypedObject(bitmap, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PrintParams> CREATOR = new Creator<PrintParams>() {
        @Override
        public PrintParams createFromParcel(Parcel in) {
            return new PrintParams(in);
        }

        @Override
        public PrintParams[] newArray(int size) {
            return new PrintParams[size];
        }
    };

    public String getPrinterId() {
        return printerId;
    }

    public void setPrinterId(String printerId) {
        this.printerId = printerId;
    }

    public int getPaperWidth() {
        return paperWidth;
    }

    public void setPaperWidth(int paperWidth) {
        this.paperWidth = paperWidth;
    }

    public int getPaperHeight() {
        return paperHeight;
    }

    public void setPaperHeight(int paperHeight) {
        this.paperHeight = paperHeight;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
