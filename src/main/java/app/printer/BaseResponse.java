/*
 * Abstract response base carrying info and data strings; only data has a setter.
 */
package app.printer;

public abstract class BaseResponse extends ResponseEntity{
    public String getInfo() {
        return info;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String info;
    public String data;
}
