/*
 * Abstract config base that adds a mutable text size with a starting value of 24.
 */
package app.printer;

public abstract class TextStyleConfig extends BaseConfigHolder {
    public float textSize = 24.0f;

    public float getTextSize() {
        return this.textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
