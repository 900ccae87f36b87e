/*
 * Abstract request base that adds a public, settable name to RequestEntity.
 */
package app.printer;

public abstract class BaseRequest extends RequestEntity {
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String name;

}
