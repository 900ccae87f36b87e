/*
 * Renders print text onto an in-memory bitmap in either ticket mode or label mode, then crops the
 * bitmap to the height used. The constructor sizes the canvas from the config, the stored label
 * dimensions and the matching printer, and initCanvas builds a white bitmap with fresh paints.
 * Each printText call applies the element's style to the shared textPaint, splits the text on
 * newlines, and hands each part to drawLabelElement or drawTicketElement. Those methods wrap the
 * part to a zone width and move the shared vertical cursor paddingTopAndHeight down. Ticket pieces
 * also keep lastMarginLeft and lastLinePadding, so a piece with isNewLine set is drawn after the
 * previous piece on the same row; generateBitmap2 then returns the canvas cropped to the cursor.
 */
package app.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;

import remote.PrintParams;
import remote.PrintResult;
import remote.PrinterInfo;
import remote.PrinterList;

import java.math.BigDecimal;
import java.util.LinkedHashMap;

public class CanvasRenderer {
    /**
     * Draws into bitmap; initCanvas replaces it and recycle nulls it.
     */
    public Canvas canvas;
    public Paint fillPaint;
    public Paint textPaint;
    public Bitmap bitmap;
    /**
     * Default width in pixels; the constructor overrides it from the config, the stored label size
     * or the printer's print width before initCanvas sizes the bitmap from it.
     */
    public int canvasWidth = 384;
    /**
     * Bitmap height, and the limit at or past which ticket text is refused; in label mode it
     * becomes the label height.
     */
    public int canvasHeight = 5760;
    /**
     * Right edge past which a ticket row is closed; updatePrintablePaperWidth sets it from
     * canvasWidth.
     */
    public int printablePaperWidth = 317;
    public float textSize = 24.0f;
    /**
     * Extra pixels added below each ticket line, clamped to 0..127.
     */
    public float lineSpacing = 0.0f;
    /**
     * Vertical cursor: the y where the next line starts, and the height that generateBitmap2 crops
     * to.
     */
    public float paddingTopAndHeight = 0.0f;
    /**
     * Top y of the current ticket row, so a later piece with isNewLine set can be drawn beside the
     * earlier one.
     */
    public float lastLinePadding = 0.0f;
    /**
     * Right x of the last ticket piece drawn; it is reset to 0 when a row closes, so the next
     * piece starts at its own left.
     */
    public float lastMarginLeft = 0.0f;
    /**
     * Label canvas height used when neither the config nor the stored label height gives a
     * positive value.
     */
    public int defaultHeight = 240;
    /**
     * Upper bound on the stored label width once PrintParams.paperMargin has been subtracted.
     */
    public int maxDetectWidth = 48;
    /**
     * 1 for label printing and 0 for ticket printing; printTextInternal picks its drawing path
     * from it.
     */
    public int labelMode = 0;
    /**
     * Label size read from preferences in label mode; the constructor trims the width by
     * paperMargin.
     */
    public int detectPaperWidth;
    public int detectPaperHeight;
    public PrintConfig config;
    public Context context;
    public PrinterInfo printer;
    public final String newLine = "\n";
    /**
     * Appended to text before calling getTextBounds, so the bounds are taken from a real glyph
     * even for an empty string; it also gives the height of a blank line.
     */
    public final String sampleText = "A";
    public String tag = CanvasRenderer.class.getSimpleName();

    /**
     * Shared buffer that logAll reuses; it is cleared before every use.
     */
    public StringBuilder logBuilder = new StringBuilder();


    /**
     * Picks the canvas size from the print mode, the stored label size and the matching printer,
     * then builds the canvas. Throws ERR_NO_EXIST when the printer list is missing or has no matching
     * id.
     */
    public CanvasRenderer(PrintConfig config, Context context, PrinterList infoList) throws PrinterException {
        // A null config only logs, which leaves the default sizes in place and canvas, paints and
        // bitmap null.
        if (config == null) {
            Log.e(tag, "tag77, BaseConfig == null");
        } else {
            Log.d(tag, "tag77, BaseConfig config: " + config.toString());
            this.context = context;
            this.config = config;
            // Clamped to 6..96 here, because setupTextPaint reads textSize later in initCanvas.
            this.textSize = clampTextSize(config.getTextSize());
            // Print mode 1 selects label mode, which reads back the label size that
            // PaperDetectorImpl.applyParams stored after a successful detection.
            if (config.getPrintMode() == 1) {
                this.labelMode = 1;
                this.detectPaperWidth = PrefUtils.getInt(this.context, "label_width");
                this.detectPaperHeight = PrefUtils.getInt(this.context, "label_height");
                Log.e(tag, "CanvasUtils(), tag77, user setting, detectPagerWidth=" + this.detectPaperWidth + " ,detectPagerHeight=" + this.detectPaperHeight);
            } else {
                this.labelMode = 0;
            }
            if (infoList == null || infoList.getPrinters() == null) {
                Log.e(tag, "it is not init printersInfo. printersInfo = null. ");
                throw new PrinterException(PrinterErrorCode.ERR_NO_EXIST.getCode(), PrinterErrorCode.ERR_NO_EXIST.getMessage());
            }
            int size = infoList.getPrinters().size();
            int i = 0;
            // Linear search for the first printer whose id equals the config's id;
            // config.getPrinterId() must not be null.
            while (i < size) {
                if (config.getPrinterId().equals(infoList.getPrinters().get(i).getPrinterId())) {
                    this.printer = infoList.getPrinters().get(i);
                    if (this.labelMode == 1) {
                        // Height priority: config height, then detected height * 8 (30 gives 240),
                        // then defaultHeight (240).
                        if (config.getHeight() > 0) {
                            this.canvasHeight = config.getHeight();
                        } else {
                            int paperHeight = this.detectPaperHeight;
                            if (paperHeight <= 0) {
                                this.canvasHeight = this.defaultHeight;
                            } else {
                                this.canvasHeight = paperHeight * 8;
                            }
                        }
                        // When either stored dimension is missing, the width falls back to the
                        // config width capped at 384, or to 200; for example, a stored size of 0
                        // by 30 with config width 500 gives 384.
                        int paperWidth = this.detectPaperWidth;
                        if (paperWidth <= 0 || this.detectPaperHeight <= 0) {
                            if (config.getWidth() > 0) {
                                if (config.getWidth() > 384) {
                                    this.canvasWidth = 384;
                                } else {
                                    this.canvasWidth = config.getWidth();
                                }
                            } else {
                                this.canvasWidth = 200;
                            }
                        } else {
                            // The stored width minus paperMargin, capped at maxDetectWidth; a
                            // stored width above 48 can therefore never yield more than 48.
                            if (paperWidth > this.maxDetectWidth) {
                                this.detectPaperWidth = paperWidth - PrintParams.paperMargin;
                                if (this.detectPaperWidth > this.maxDetectWidth) {
                                    this.detectPaperWidth = this.maxDetectWidth;
                                }
                            } else {
                                this.detectPaperWidth = paperWidth - PrintParams.paperMargin;
                            }
                            // The canvas width is detectPaperWidth * 8 unless the config asks for
                            // a positive width narrower than that; for example, detectPaperWidth
                            // 38 gives 304, config width 500 gives 304, and config width 200 gives
                            // 200.
                            int configWidth = config.getWidth();
                            if (configWidth >= this.detectPaperWidth * 8) {
                                this.canvasWidth = this.detectPaperWidth * 8;
                            } else if (config.getWidth() <= 0) {
                                this.canvasWidth = this.detectPaperWidth * 8;
                            } else {
                                this.canvasWidth = config.getWidth();
                            }
                        }
                        Log.d(tag, "tag77,  config label=1. canwasWidth=" + this.canvasWidth);
                    } else {
                        // Ticket mode uses the printer's print width when the config gives no
                        // positive width; a config width is not capped on this path.
                        if (config.getWidth() <= 0) {
                            this.canvasWidth = this.printer.getPrintWidth();
                        } else {
                            this.canvasWidth = config.getWidth();
                        }
                        Log.d(tag, "tag77,  config ticket=0. canwasWidth=" + this.canvasWidth);
                    }
                    // initCanvas must run only once width and height are final, because it sizes
                    // the bitmap from them; updatePrintablePaperWidth then derives the row edge
                    // from the same width.
                    initCanvas();
                    updatePrintablePaperWidth();
                    logAll("CanvasUtils(), tag77",
                            " getWidth=", String.valueOf(config.getWidth()),
                            " ,画布宽度 canvasWidth=", String.valueOf(this.canvasWidth),
                            " ,printablePaperWidth=", String.valueOf(this.printablePaperWidth),
                            " ,canvasHeight=", String.valueOf(this.canvasHeight),
                            " ,detectPagerWidth=", String.valueOf(this.detectPaperWidth),
                            " ,lineSpacing=", String.valueOf(config.getLineSpacing()),
                            " ,charSpacing=", String.valueOf(config.getCharSpacing()));
                    // Returning here skips the printer-not-found throw below.
                    return;
                }
                i++;
            }
            Log.e(tag, "The printer not found. printerID:" + config.getPrinterId());
            throw new PrinterException(PrinterErrorCode.ERR_NO_EXIST.getCode(), PrinterErrorCode.ERR_NO_EXIST.getMessage());
        }
    }

    /**
     * Builds the black anti-aliased paint held in fillPaint.
     */
    public final void setupFillPaint() {
        this.fillPaint = new Paint();
        this.fillPaint.setColor(Color.BLACK);
        this.fillPaint.setAntiAlias(true);
    }

    /**
     * Builds the text paint from textSize, which must already be clamped; the config's character
     * spacing becomes letter spacing through setWordSpacing, which divides it by textSize.
     */
    public final void setupTextPaint() {
        this.textPaint = new Paint();
        this.textPaint.setColor(Color.BLACK);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(this.textSize);
        if (this.config != null) {
            setWordSpacing(this.config.getCharSpacing());
        }
    }

    /**
     * Limits a font size to 6..96; for example, 4 gives 6, 120 gives 96 and 24 stays 24.
     */
    public float clampTextSize(float fontSize) {
        if (fontSize <= 6.0f) {
            return 6.0f;
        }
        return fontSize >= 96.0f ? 96.0f : fontSize;
    }

    /**
     * Adds the two values as BigDecimals of the floats widened to double, then rounds the sum back
     * to float once.
     */
    public final float preciseAdd(float v1, float v2) {
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).floatValue();
    }

    /**
     * Returns the baseline y for text whose top sits at textHeight; bounds.top is negative above
     * the baseline, so its magnitude is the ascent. For example, top -18 at y 40 gives a baseline
     * of 58.
     */
    public float getBaselineY(Paint paint, String text, float textHeight) {
        Rect bounds = new Rect();
        paint.getTextBounds(text + this.sampleText, 0, text.length() + 1, bounds);
        return textHeight + Math.abs(bounds.top);
    }

    /**
     * Width in pixels of text at textPaint's current size, typeface and letter spacing.
     */
    public final float measureTextWidth(String text) {
        float measureWidth = this.textPaint.measureText(text);
        Log.d(this.tag, "tag77, measureTextWidth(), measureWidth=" + measureWidth);
        return measureWidth;
    }

    /**
     * Returns the x at which the first charsInLine characters are drawn inside a zone starting at
     * left. Align 3 pushes them to the zone's right edge, 2 centres them, and any other value
     * keeps left; an overflowing text gets offset 0. For example, width 300, text 100, left 20 and
     * align 2 give 20 + 100 = 120.
     */
    public final float computeAlignedX(String text, int charsInLine, float left, float width, int alignment) {
        float offset;
        float alignedLeft;
        float measureWidth = measureTextWidth(text.substring(0, charsInLine));
        if (alignment == 3) {
            offset = width - measureWidth;
            if (offset <= 0.0f) {
                offset = 0.0f;
            }
            alignedLeft = offset + left;
        } else if (alignment != 2) {
            alignedLeft = left;
        } else {
            offset = (width - measureWidth) / 2.0f;
            if (offset <= 0.0f) {
                offset = 0.0f;
            }
            alignedLeft = offset + left;
        }
        if (alignedLeft <= 0.0f) {
            alignedLeft = left;
        }
        logAll("tag77, textAlignPositionPx,text文本在TextWidth区域块Align.",
                " paddingLeft=", String.valueOf(left),
                " ,left=", String.valueOf(alignedLeft),
                " ,align=", String.valueOf(alignment));
        return alignedLeft;
    }

    /**
     * One line's height, from ascent to descent of text plus sampleText; for example, top -18 and
     * bottom 5 give 23.
     */
    public int getTextHeight(Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text + this.sampleText, 0, text.length() + 1, bounds);
        return Math.abs(bounds.top) + Math.abs(bounds.bottom);
    }

    /**
     * Public entry for drawing one text element; all the work is done in printTextInternal.
     */
    public PrintResult printText(PrintResult result, TextParams params) {
        return printTextInternal(result, params);
    }

    /**
     * Draws label text inside the zone of zoneWidth starting at zoneStart, wrapping it with
     * breakText. Each line starts no higher than params top, and the cursor moves down by one text
     * height per line. A lone newline only adds the height of sampleText.
     */
    public final PrintResult drawLabelElement(String fullText, PrintResult result, TextParams params, float zoneStart, float zoneWidth) {
        int charsInLine;
        if (fullText == null) {
            Log.e(this.tag, "canvasLabelSingleElement(), text is null.");
            setResult(result, -1, "print error: text is null.");
            return result;
        } else if (fullText.equals("\n")) {
            this.paddingTopAndHeight += getTextHeight(this.textPaint, this.sampleText);
            setResult(result, 0, "success");
            return result;
        } else {
            int totalLength = fullText.length();
            // breakText measures forward and returns how many characters fit in zoneWidth; the
            // first line is drawn before the loop, and the loop handles the remainder.
            int firstLineChars = this.textPaint.breakText(fullText, true, zoneWidth, null);
            float left = computeAlignedX(fullText.substring(0, firstLineChars), firstLineChars, zoneStart, zoneWidth, params.getAlign());
            logAll("tag77, canvasLabelSingleElement LabelText 绘制标签文本。text=", fullText, " ,left=", String.valueOf(left));
            // printTextInternal resets the cursor to 0 in label mode, so this puts the first line
            // at the element's top.
            this.paddingTopAndHeight = maxFloat(this.paddingTopAndHeight, params.getTop());
            this.canvas.drawText(fullText.substring(0, firstLineChars), left, getBaselineY(this.textPaint, fullText, this.paddingTopAndHeight), this.textPaint);
            this.paddingTopAndHeight = preciseAdd(this.paddingTopAndHeight, getTextHeight(this.textPaint, fullText.substring(0, firstLineChars)));
            if (firstLineChars < totalLength) {
                String restText = fullText.substring(firstLineChars, totalLength);
                int restLength = restText.length();
                while (true) {
                    charsInLine = this.textPaint.breakText(restText, true, zoneWidth, null);
                    String lineText = restText.substring(0, charsInLine);
                    float lineLeft = computeAlignedX(lineText, charsInLine, zoneStart, zoneWidth, params.getAlign());
                    this.paddingTopAndHeight = maxFloat(this.paddingTopAndHeight, params.getTop());
                    this.canvas.drawText(lineText, lineLeft, getBaselineY(this.textPaint, lineText, this.paddingTopAndHeight), this.textPaint);
                    this.paddingTopAndHeight += getTextHeight(this.textPaint, lineText);
                    // Stops once the remainder fits on this line, or when breakText fits no
                    // character, which would otherwise repeat for a zone narrower than one glyph.
                    if (charsInLine >= restLength || charsInLine == 0) {
                        break;
                    }
                    restText = restText.substring(charsInLine, restLength);
                    restLength = restText.length();
                }
            }
            setResult(result, 0, "success");
            return result;
        }
    }

    /**
     * Adds lineSpacing to both the cursor and the current row top, but only while the cursor is
     * still inside the canvas.
     */
    public void addLineSpacing() {
        if (this.paddingTopAndHeight < this.canvasHeight) {
            this.paddingTopAndHeight += this.lineSpacing;
            this.lastLinePadding += this.lineSpacing;
            Log.d(this.tag, "canvasLineSpacing(), lineSpacing=" + this.lineSpacing);
        }
    }

    /**
     * A null result is accepted; nothing is recorded then.
     */
    public final void setResult(PrintResult result, int errorCode, String text) {
        if (result != null) {
            result.setCode(errorCode);
            result.setMessage(text);
        }
    }

    /**
     * Draws one already-broken ticket piece and updates the row state. With isNewLine set, the
     * piece is drawn on the current row at lastLinePadding, after the previous piece; otherwise it
     * is drawn at the cursor.
     */
    public final void drawTicketMultiLine(String fullText, float left, int align, boolean isNewLine, boolean lastLine) {
        // A piece whose top is already at or past canvasHeight is dropped, with only a log entry.
        if (this.paddingTopAndHeight >= this.canvasHeight) {
            Log.e(this.tag, "tag77, canvasTicketMutilText , the text's height is out of bounds. paddingTopAndHeight=" + this.paddingTopAndHeight);
            return;
        }
        logAll("tag77, start canvasTicketMutilText, paddingTopAndHeight=", String.valueOf(this.paddingTopAndHeight),
                " ,lastText=", fullText, " ,marginLeft=", String.valueOf(left),
                ", lastMarginLeft=", String.valueOf(this.lastMarginLeft), " ,isNewLine=", String.valueOf(isNewLine));
        // A continuing piece starts at the right end of the previous piece when that lies further
        // right than its own left; for example, lastMarginLeft 150 and left 20 give 150.
        float drawLeft = isNewLine ? this.lastMarginLeft > left ? this.lastMarginLeft : left : left;
        if (isNewLine) {
            // A piece that would pass the canvas edge starts the next row at its own left.
            float pieceWidth = measureTextWidth(fullText);
            if (drawLeft > left && drawLeft + pieceWidth > this.canvasWidth) {
                this.lastLinePadding = this.paddingTopAndHeight;
                drawLeft = left;
            }
            // Records this piece's right end for the next continuing piece.
            this.lastMarginLeft = drawLeft + pieceWidth;
            this.canvas.drawText(fullText, drawLeft, getBaselineY(this.textPaint, fullText, this.lastLinePadding), this.textPaint);
            addLineSpacing();

            // Once the right end passes printablePaperWidth, the row closes: the next piece starts
            // fresh, the row top moves down one text height, and the cursor is brought at least to
            // that point.
            if (this.lastMarginLeft > this.printablePaperWidth) {
                this.lastMarginLeft = 0;

                this.lastLinePadding += getTextHeight(this.textPaint, fullText);
                this.paddingTopAndHeight = maxFloat(this.paddingTopAndHeight, this.lastLinePadding);

            } else {
                // The row stays open, and the cursor is kept below the tallest piece drawn on it
                // so far.
                this.paddingTopAndHeight = maxFloat(this.paddingTopAndHeight, this.lastLinePadding + getTextHeight(this.textPaint, fullText));
            }
            logAll("tag77, 不换行绘制111111 canvasTicketMutilText end. paddingTopAndHeight=",
                    String.valueOf(this.paddingTopAndHeight), " ,marginLeft=", String.valueOf(drawLeft),
                    " ,lastMarginLeft=", String.valueOf(this.lastMarginLeft), " ,lastText=", fullText,
                    " ,lastPaddingTopAndHeight=", String.valueOf(this.lastLinePadding));
            return;
        }
        // On this path drawLeft equals left, so this is the piece's right end.
        this.lastMarginLeft = drawLeft + measureTextWidth(fullText);
        this.canvas.drawText(fullText, left, getBaselineY(this.textPaint, fullText, this.paddingTopAndHeight), this.textPaint);
        addLineSpacing();

        // Either way the cursor moves down one text height. When the row closes, the row top
        // follows the cursor; otherwise the row top stays at this piece's top, so a continuing
        // piece can sit beside it.
        if (this.lastMarginLeft > this.printablePaperWidth) {
            this.lastMarginLeft = 0;

            this.paddingTopAndHeight += getTextHeight(this.textPaint, fullText);
            this.lastLinePadding = this.paddingTopAndHeight;
        } else {
            this.lastLinePadding = this.paddingTopAndHeight;
            this.paddingTopAndHeight = maxFloat(this.paddingTopAndHeight, this.lastLinePadding + getTextHeight(this.textPaint, fullText));
        }
        logAll("tag77, 换行绘制222222 canvasTicketMutilText end. paddingTopAndHeight=",
                String.valueOf(this.paddingTopAndHeight), " ,marginLeft=", String.valueOf(left),
                " ,lastMarginLeft=", String.valueOf(this.lastMarginLeft), " ,lastText=", fullText);
    }

    /**
     * Draws one newline-free ticket part, or a lone newline, by wrapping it within the zone from
     * computeZone and sending each line to drawTicketMultiLine.
     */
    public final void drawTicketElement(String fullText, float marginLeft, int align, boolean isNewLine, boolean isLastLine, int printZoneWidth) {
        int charsInLine;
        int totalLength;
        logAll("tag77, canvasTicketSingleElement TicketText 绘制小票文本。curText=", fullText,
                ", marginLeft=", String.valueOf(marginLeft),
                ", align=", String.valueOf(align),
                ", isNewLine=", String.valueOf(isNewLine),
                ", isLastLine=", String.valueOf(isLastLine));
        if (fullText == null) {
            Log.e(this.tag, "canvasTicketSingleElement(), text is null.");
        } else if (fullText.equals("\n")) {
            addLineSpacing();
            this.lastLinePadding = maxFloat(this.paddingTopAndHeight, this.lastLinePadding);
            this.paddingTopAndHeight = this.lastLinePadding;
            this.paddingTopAndHeight += getTextHeight(this.textPaint, this.sampleText);
            this.lastMarginLeft = 0.0f;
        } else {
            float curCanvasZoneWidth;
            float curCanvasZoneLeft;
            float[] curCanvasZone = computeZone(isNewLine, marginLeft, align, printZoneWidth);
            curCanvasZoneWidth = curCanvasZone[0];
            curCanvasZoneLeft = curCanvasZone[1];
            logAll("tag77, canvasTicketSingleElement TicketText first, curCanvasZone=", String.valueOf(curCanvasZone[0]), ", marginLeft=", String.valueOf(curCanvasZone[1]));
            // Without isNewLine, every wrapped line uses the same zone and is drawn at the cursor.
            if (!isNewLine) {
                totalLength = fullText.length();
                String restText = fullText;
                while (true) {
                    charsInLine = this.textPaint.breakText(restText, true, curCanvasZoneWidth, null);
                    float alignLeft = computeAlignedX(restText.substring(0, charsInLine), charsInLine, curCanvasZoneLeft, curCanvasZoneWidth, align);
                    drawTicketMultiLine(restText.substring(0, charsInLine), alignLeft, align, isNewLine, isLastLine);
                    // Ends once the remainder has fitted, or when breakText fits no character,
                    // which would otherwise repeat forever.
                    if (charsInLine >= totalLength || charsInLine == 0) {
                        return;
                    }
                    restText = restText.substring(charsInLine, totalLength);
                    totalLength = restText.length();
                }
            } else {
                // With isNewLine, the first line is fitted into the room beside the previous
                // piece. The rest is broken again in a zone recomputed from the lastMarginLeft
                // that drawTicketMultiLine has just updated; that value is 0 if the row closed.
                totalLength = fullText.length();
                charsInLine = this.textPaint.breakText(fullText, true, curCanvasZoneWidth, null);
                float alignLeft = computeAlignedX(fullText.substring(0, charsInLine), charsInLine, curCanvasZoneLeft, curCanvasZoneWidth, align);
                drawTicketMultiLine(fullText.substring(0, charsInLine), alignLeft, align, isNewLine, isLastLine);
                if (charsInLine < totalLength) {
                    fullText = fullText.substring(charsInLine, totalLength);
                    totalLength = fullText.length();
                    curCanvasZone = computeZone(true, marginLeft, align, printZoneWidth);
                    float restZoneWidth = curCanvasZone[0];
                    curCanvasZoneLeft = curCanvasZone[1];
                    logAll("tag77, canvasTicketSingleElement TicketText second, curCanvasZone=", String.valueOf(curCanvasZone[0]), ", marginLeft=", String.valueOf(curCanvasZone[1]));
                    while (true) {
                        charsInLine = this.textPaint.breakText(fullText, true, restZoneWidth, null);
                        alignLeft = computeAlignedX(fullText.substring(0, charsInLine), charsInLine, curCanvasZoneLeft, restZoneWidth, align);
                        drawTicketMultiLine(fullText.substring(0, charsInLine), alignLeft, align, isNewLine, isLastLine);
                        if (charsInLine >= totalLength || charsInLine == 0) {
                            break;
                        }
                        fullText = fullText.substring(charsInLine, totalLength);
                        totalLength = fullText.length();
                    }
                }
            }
        }
    }

    public final float maxFloat(float a, float b){
        return Math.max(a, b);
    }

    /**
     * Joins the parts into one debug log line; a null array logs nothing.
     */
    public final void logAll(String... parts){
        if(parts == null){
            return;
        }
        logBuilder.setLength(0);
        for (String item : parts){
            logBuilder.append(item);
        }
        Log.d(tag, logBuilder.toString());
    }

    /**
     * Returns {zone width, zone left} for a ticket part. The width is printZoneWidth when
     * positive; otherwise it is the room right of marginLeft, or right of lastMarginLeft when
     * continuing a row; in both cases it is capped at canvasWidth. For example, with canvas 384,
     * margin 20 and zone 200, align 3 gives left 184 and align 2 gives (364 - 200) / 2 = 82.
     */
    public final float[] computeZone(boolean isNewLine, float marginLeft, int align, int printZoneWidth) {
        float currentCanvasZoneWidth;
        float curCanvasZoneLeft;
        if (isNewLine) {
            if (printZoneWidth <= 0) {
                if (this.lastMarginLeft <= 0.0f) {
                    currentCanvasZoneWidth = this.canvasWidth - marginLeft;
                } else {
                    currentCanvasZoneWidth = this.canvasWidth - this.lastMarginLeft;
                }
            } else {
                currentCanvasZoneWidth = printZoneWidth;
            }
            if (currentCanvasZoneWidth >= this.canvasWidth) {
                currentCanvasZoneWidth = this.canvasWidth;
            }
        } else {
            if (printZoneWidth <= 0) {
                currentCanvasZoneWidth = this.canvasWidth - marginLeft;
            } else {
                currentCanvasZoneWidth = printZoneWidth;
            }
            if (currentCanvasZoneWidth >= this.canvasWidth) {
                currentCanvasZoneWidth = this.canvasWidth;
            }
        }
        if (align == 3) {
            curCanvasZoneLeft = this.canvasWidth - currentCanvasZoneWidth;
        } else if (align == 2) {
            curCanvasZoneLeft = (this.canvasWidth - marginLeft) - currentCanvasZoneWidth;
            curCanvasZoneLeft /= 2.0f;
        } else {
            curCanvasZoneLeft = marginLeft;
        }

        // The zone never starts left of marginLeft; for example, align 3 with a zone of 384 on a
        // 384 canvas gives 0, which is raised to marginLeft.
        if (curCanvasZoneLeft <= marginLeft) {
            curCanvasZoneLeft = marginLeft;
        }
        return new float[]{currentCanvasZoneWidth, curCanvasZoneLeft};
    }

    /**
     * Subtracts the two values as BigDecimals of the floats widened to double, then rounds the
     * result back to float once.
     */
    public final float preciseSubtract(float v1, float v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).floatValue();
    }

    /**
     * Rounds up, so a fractional cursor still includes its last partial pixel row; for example,
     * 100.2 gives 101.
     */
    public final int ceilToInt(float value) {
        return (int) Math.ceil(value);
    }

    /**
     * Returns a bitmap of the canvas from y 0 down to the cursor, rounded up and capped at
     * canvasHeight. It returns null when createBitmap throws, for example on a zero height when
     * nothing was drawn.
     */
    public Bitmap generateBitmap2() {
        try {
            Log.d(this.tag, "tag77, generateBitmap(), printHeight=" + this.paddingTopAndHeight);
            if (this.paddingTopAndHeight > this.canvasHeight) {
                this.paddingTopAndHeight = this.canvasHeight;
            }
            return Bitmap.createBitmap(this.bitmap, 0, 0, this.canvasWidth, ceilToInt(this.paddingTopAndHeight));
        } catch (Exception e) {
            Log.e(this.tag, "tag77,generateBitmap Exception:" + e.toString());
            return null;
        }
    }

    /**
     * Applies the element's style to textPaint and works out its start x; in label mode that x
     * sits inside borderWidth according to align. It then splits the text on newlines and draws
     * each part. The result code is 26 for null text, 30 when the element is out of bounds, and 0
     * otherwise.
     */
    public final PrintResult printTextInternal(PrintResult result, TextParams textParams) {

        String text = textParams.getText();
        if (text == null) {
            setResult(result, 26, "params error");
            return result;
        }
        // 判断文字高度是否越界
        if (this.labelMode == 1) {
            // Label elements are placed by their own top, so only that value is checked; ticket
            // elements check the running cursor instead.
            if (textParams.getTop() > this.canvasHeight) {
                Log.e(this.tag, "tag77, canvasText , the text's height is out of bounds. paddingTopAndHeight=" + this.paddingTopAndHeight);
                setResult(result, 30, "the height is out of bounds");
                return result;
            }
        } else if (this.paddingTopAndHeight >= this.canvasHeight) {
            Log.e(this.tag, "tag77, canvasText,  the text's height is out of bounds. paddingTopAndHeight=" + this.paddingTopAndHeight);
            setResult(result, 30, "the height is out of bounds");
            return result;
        }
        boolean isBold = textParams.isBold();
        // Size, typeface and letter spacing stay in textPaint for later calls until the next
        // element overwrites them.
        this.textSize = clampTextSize(textParams.getTextSize());
        this.textPaint.setTextSize(this.textSize);
        if (isBold) {
            this.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            this.textPaint.setTypeface(Typeface.DEFAULT);
        }
        setWordSpacing(textParams.getWordSpacing());
        // This element's line spacing replaces the config value for the ticket lines that follow
        // as well.
        this.lineSpacing = clampSpacing(textParams.getLineSpacing());
        Log.e(this.tag, " canvasText() ,lineSpacing=" + this.lineSpacing + " ,wordSpacing=" + clampSpacing(textParams.getWordSpacing()));
        int align = textParams.getAlign();
        float marginLeft = textParams.getMarginLeft();
        // A margin at or past the canvas width is reset to 0.
        marginLeft = marginLeft >= this.canvasWidth ? 0.0f : marginLeft;
        boolean isNewLine = textParams.isNewLine();
        int printZoneWidth = textParams.getPrintZoneWidth();
        float currentCanvasZoneWidth = 0.0f;
        float left = marginLeft;
        // The lowest bottom of the earlier label texts, kept for the crop.
        float labelBottom = this.paddingTopAndHeight;
        if (this.labelMode == 1) {
            // Label text is placed absolutely: the cursor restarts at 0, and drawLabelElement
            // raises it to the element's top.
            this.paddingTopAndHeight = 0.0f;
            float borderWidth = textParams.getBorderWidth();
            borderWidth = borderWidth >= this.canvasWidth ? 0.0f : borderWidth;
            // The zone width is printZoneWidth when positive, otherwise the canvas minus one
            // border on each side. For example, canvas 320 with border 10 gives 300; with align 2,
            // (320 - 10 - 300) / 2 = 5, which is raised to 10.
            currentCanvasZoneWidth = printZoneWidth > 0 ? printZoneWidth : preciseSubtract(this.canvasWidth, borderWidth * 2);
            if (align == 3) {
                left = (this.canvasWidth - borderWidth) - currentCanvasZoneWidth;
            } else if (align == 2) {
                left = ((this.canvasWidth - borderWidth) - currentCanvasZoneWidth) / 2.0f;
            } else {
                left = borderWidth;
            }
            if (left <= borderWidth) {
                left = borderWidth;
            }
        }
        logAll("tag77, canvasText marginLeft=", String.valueOf(left),
                " ,currentCanvasWidthZone=", String.valueOf(currentCanvasZoneWidth),
                " ,canwasWidth=", String.valueOf(this.canvasWidth));
        // The split keeps trailing empty strings (limit -1). Runs of k empty parts become a count
        // entry keyed "key=" plus the next index, placed before that text entry, and LinkedHashMap
        // keeps the order. A run of k between texts counts k + 1, while k trailing empties count
        // k; for example, "a\n\nb" gives 0->a, key=2->2, 2->b, and "a\nb" gives only 0->a, 1->b.
        if (text.contains("\n")) {
            String[] strArr = text.split("\n", -1);
            LinkedHashMap<String, String> textDatas = new LinkedHashMap<>();
            int index = 0;
            int count = 0;
            while (index < strArr.length) {
                if (strArr[index].length() == 0) {
                    count++;
                    if (index == strArr.length - 1) {
                        textDatas.put("key=" + index, "" + count);
                        break;
                    }
                } else {
                    if (count != 0) {
                        textDatas.put("key=" + index, String.valueOf(count + 1));
                    }
                    textDatas.put("" + index, strArr[index]);
                    count = 0;
                }
                index++;
            }
            int dataIndex = 0;
            for (String key : textDatas.keySet()) {
                // Marks the map's final entry.
                boolean lastLine = dataIndex == textDatas.size() - 1;
                int i;
                // Both branches draw each counted newline as a lone "\n" element.
                if (dataIndex == 0 && key.contains("key=")) {
                    int lines = Integer.parseInt(textDatas.get(key));
                    if (lines > 0) {
                        for (i = 0; i < lines; i++) {
                            if (this.labelMode == 1) {
                                drawLabelElement("\n", result, textParams, left, currentCanvasZoneWidth);
                            } else {
                                drawTicketElement("\n", left, align, false, lastLine, printZoneWidth);
                            }
                        }
                    }
                } else if (key.contains("key=")) {
                    int lines = Integer.parseInt(textDatas.get(key));
                    if (lines > 0) {
                        for (i = 0; i < lines; i++) {
                            if (this.labelMode == 1) {
                                drawLabelElement("\n", result, textParams, left, currentCanvasZoneWidth);
                            } else {
                                drawTicketElement("\n", left, align, false, lastLine, printZoneWidth);
                            }
                        }
                    }
                } else {
                    if (this.labelMode == 1) {
                        drawLabelElement(textDatas.get(key), result, textParams, left, currentCanvasZoneWidth);
                    } else {
                        // Text parts keep the element's isNewLine flag, while newline entries pass
                        // false.
                        drawTicketElement(textDatas.get(key), left, align, isNewLine, lastLine, printZoneWidth);
                    }
                }
                dataIndex++;
            }
        } else if (this.labelMode == 1) {
            drawLabelElement(text, result, textParams, left, currentCanvasZoneWidth);
        } else {
            // Text without a newline is drawn as a single part marked as the last line.
            drawTicketElement(text, left, align, isNewLine, true, printZoneWidth);
        }
        if (this.labelMode == 1) {
            // If this element ended higher, this restores the lowest bottom reached by earlier
            // label texts, so the crop covers all of them.
            this.paddingTopAndHeight = maxFloat(this.paddingTopAndHeight, labelBottom);
        }
        setResult(result, 0, "success");
        return result;
    }

    /**
     * Turns a pixel spacing, clamped to 0..127, into Paint letter spacing in ems by dividing it by
     * textSize; for example, 12 px at size 24 gives 0.5. textSize must already be set.
     */
    public final void setWordSpacing(float wordSpacing) {
        this.textPaint.setLetterSpacing(clampSpacing(wordSpacing) / this.textSize);
        logAll(this.tag, " setPaitLineSpacing(), wordSpacing= ", String.valueOf(wordSpacing), " textSize= ", String.valueOf(this.textSize), " ,(spacingPx/textSize)= ", String.valueOf(wordSpacing / this.textSize));
    }

    /**
     * Clamps a spacing to 0..127 pixels; for example, -3 gives 0 and 200 gives 127.
     */
    public final float clampSpacing(float spacingPx) {
        if (spacingPx < 0.0f) {
            return 0.0f;
        }
        return spacingPx >= 127.0f ? 127.0f : spacingPx;
    }

    public PrintConfig getConfig() {
        return this.config;
    }

    public int getMode() {
        return this.labelMode;
    }


    /**
     * Starts a fresh page: line spacing comes from the config, recycle frees the old bitmap and
     * zeroes the cursors, then the paints and a white bitmap of the current size are built.
     */
    public void initCanvas() {
        if (this.config != null) {
            this.lineSpacing = clampSpacing(this.config.getLineSpacing());
        }
        recycle();
        setupTextPaint();
        setupFillPaint();
        // RGB_565 has no alpha, so the canvas is filled with opaque white.
        this.bitmap = Bitmap.createBitmap(this.canvasWidth, this.canvasHeight, Bitmap.Config.RGB_565);
        this.canvas = new Canvas(this.bitmap);
        this.canvas.drawColor(Color.WHITE);
    }

    /**
     * Frees the bitmap and nulls the paints and canvas, so drawing needs initCanvas to run again;
     * all three cursors return to 0.
     */
    public void recycle() {
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
        this.textPaint = null;
        this.fillPaint = null;
        this.canvas = null;
        this.paddingTopAndHeight = 0.0f;
        this.lastLinePadding = 0.0f;
        this.lastMarginLeft = 0.0f;
    }

    /**
     * Sets the row edge that drawTicketMultiLine uses; any width other than 576 or 384 uses the
     * full canvas width.
     */
    public final void updatePrintablePaperWidth() {
        if (this.canvasWidth == 576) {
            this.printablePaperWidth = 518;
        } else if (this.canvasWidth == 384) {
            this.printablePaperWidth = 317;
        } else {
            this.printablePaperWidth = this.canvasWidth;
        }
    }
}
