/*
 * Describes one text element for the renderer: the string, its vertical position, style, spacing,
 * alignment, left margin and the zone it is aligned in. The renderer tests show how the fields
 * act. align picks the x position inside a zone that starts at marginLeft. An inline piece whose
 * margin plus zone width passes the canvas edge moves to the next row. A top below a label's
 * bottom is refused.
 */
package app.printer;

/**
 * One text element to draw. align 2 centres, 3 aligns right, anything else aligns left.
 */
public class TextParams extends TextStyleConfig {
    public String text;
    /**
     * Vertical offset on the canvas; on a label 240 high, a top of 241 is refused with code 30.
     */
    public int top;
    public boolean bold;
    public float wordSpacing;
    public float lineSpacing;
    public int align;
    public float marginLeft;
    public boolean newLine;
    /**
     * Width of the zone used for alignment; at margin 10 with zone 200, right-aligned text of
     * width w starts at 210 - w.
     */
    public int printZoneWidth;
    public int borderWidth;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public float getWordSpacing() {
        return wordSpacing;
    }

    public void setWordSpacing(float wordSpacing) {
        this.wordSpacing = wordSpacing;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public float getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(float marginLeft) {
        this.marginLeft = marginLeft;
    }

    public boolean isNewLine() {
        return newLine;
    }

    public void setNewLine(boolean newLine) {
        this.newLine = newLine;
    }

    public int getPrintZoneWidth() {
        return printZoneWidth;
    }

    public void setPrintZoneWidth(int printZoneWidth) {
        this.printZoneWidth = printZoneWidth;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }
}
