/*
 * Parcelable answer from the print service: a code, 0 on success, and a message. ResultChecker
 * throws on any other code. The renderer's printText takes a fresh instance and returns a result
 * carrying its own code.
 */
package remote;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The service's answer: code 0 is success.
 */
public class PrintResult implements Parcelable {
    public int code;
    public String message;

    public PrintResult() {
    }

    public PrintResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PrintResult> CREATOR = new Creator<PrintResult>() {
        @Override
        public PrintResult createFromParcel(Parcel in) {
            // Reads the code, then the message, the same order writeToParcel uses; changing the
            // order on only one side would misread the parcel.
            return new PrintResult(in.readInt(), in.readString());
        }

        @Override
        public PrintResult[] newArray(int size) {
            return new PrintResult[size];
        }
    };

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
