/*
 * Holds the settings a renderer builds its canvas from: the target printer id, ticket or label
 * mode, canvas size and spacing, plus what TextStyleConfig carries. The fields are plain and
 * mutable, with accessors. A width or height of 0 means unset, and the renderer tests show the
 * renderer then takes the size from the printer or from the stored label.
 */
package app.printer;

/**
 * Canvas settings: printMode 0 ticket, 1 label; width and height in dots; spacings in px.
 */
public class PrintConfig extends TextStyleConfig {
    public String printerId;
    public int printMode;
    /**
     * Canvas width in dots; 0 lets the renderer choose, and a value wider than the printer is
     * capped at the printer's width.
     */
    public int width;
    public int height;
    public float lineSpacing;
    public float charSpacing;

    public String getPrinterId() {
        return printerId;
    }

    public void setPrinterId(String printerId) {
        this.printerId = printerId;
    }

    public int getPrintMode() {
        return printMode;
    }

    public void setPrintMode(int printMode) {
        this.printMode = printMode;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public float getCharSpacing() {
        return charSpacing;
    }

    public void setCharSpacing(float charSpacing) {
        this.charSpacing = charSpacing;
    }
}
