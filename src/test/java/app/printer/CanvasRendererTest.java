/*
 * Checks CanvasRenderer on its own, using printers P384 and P576 from the base class's list. The
 * tests cover canvas width and height for tickets and labels, wrapping, alignment, cropping of the
 * output bitmap, the codes for refused text, and the hand-off of the rendered bitmap to the print
 * service. Most tests need no connection; those that need a stored label size or manager.printer
 * connect first.
 */
package app.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;

import remote.PrintParams;
import remote.PrintResult;
import remote.RemoteCallback;

import java.util.ArrayList;
import java.util.List;

public class CanvasRendererTest extends PrinterTestBase {

    @Test
    public void ticketTextWrapsAndTheBitmapGrowsWithTheLines() throws Exception {
        // Both renderers have the same config, so only the text differs: the long line cannot fit
        // 384 dots wide and must wrap.
        CanvasRenderer oneLine = renderer(0, "P384", 0, 0);
        oneLine.printText(new PrintResult(), text("Total", 0));
        CanvasRenderer wrapped = renderer(0, "P384", 0, 0);
        PrintResult result = wrapped.printText(new PrintResult(), text("Total 12.50 Total 12.50 Total 12.50 Total 12.50 Total 12.50", 0));

        assertEquals(0, result.getCode());
        Bitmap one = oneLine.generateBitmap2();
        Bitmap more = wrapped.generateBitmap2();
        // Width 0 in the config lets the canvas take the printer's 384; the height grows with the
        // rows, so it at least doubles here.
        assertEquals(384, more.getWidth());
        assertTrue(more.getHeight() >= 2 * one.getHeight());
    }

    @Test
    public void labelCanvasFollowsTheDetectedLabel() throws Exception {
        connect();
        // Stores a 40 by 30 label in preferences, which the next renderer reads.
        manager.getComboConfig("SN384").applyParams(1, 40, 30);
        CanvasRenderer label = renderer(1, "P384", 0, 0);
        // The width loses the 2 mm edge and is then multiplied by 8: (40 - 2) * 8 = 304; the
        // height is 30 * 8 = 240.
        assertEquals((40 - PrintParams.paperMargin) * 8, label.canvasWidth);
        assertEquals(30 * 8, label.canvasHeight);
        label.printText(new PrintResult(), text("Label", 2));
        assertEquals(label.canvasWidth, label.generateBitmap2().getWidth());

        // A text drawn later but higher on the label keeps the lower one in the crop.
        TextParams low = text("Low", 0);
        low.setTop(100);
        label.printText(new PrintResult(), low);
        label.printText(new PrintResult(), text("High", 0));
        // Low reaches from 100 downward, so a crop that kept only the last text drawn would be
        // shorter than 100.
        assertTrue(label.generateBitmap2().getHeight() > 100);
    }

    @Test
    public void anInlinePieceThatWouldPassTheEdgeStartsTheNextRow() throws Exception {
        CanvasRenderer ticket = renderer(0, "P384", 0, 0);
        TextParams first = text("Total", 0);
        // 240 plus a zone 200 wide is 440, past the 384 edge, so the inline piece cannot sit on
        // the first row.
        first.setMarginLeft(240);
        ticket.printText(new PrintResult(), first);
        TextParams inline = text("WWWWWWWW", 0);
        inline.setNewLine(true);
        inline.setPrintZoneWidth(200);
        ticket.printText(new PrintResult(), inline);

        Bitmap drawn = ticket.generateBitmap2();
        // -1 is opaque white as an ARGB int; every pixel from x 340 to the right edge must stay
        // blank in every row.
        for (int y = 0; y < drawn.getHeight(); y++) {
            for (int x = 340; x < drawn.getWidth(); x++) {
                assertEquals(-1, drawn.getPixel(x, y));
            }
        }
    }

    @Test
    public void printingSendsTheRenderedBitmapToTheService() throws Exception {
        connect();
        CanvasRenderer renderer = renderer(0, "P384", 0, 0);
        // The factory is given the connected service, so it returns a handler that draws on this
        // renderer and prints through that service.
        ServiceRequestHandler handler = ServiceBinderFactory.create(renderer, manager.printer);
        assertEquals(0, handler.wrapCallback(text("Thank you", 2)).getCode());
        List<String> heardByPrint = new ArrayList<>();
        PrintParams params = new PrintParams();
        params.setPrinterId("P384");
        // callRemote renders the canvas, puts it in params and sends it; the service's callback
        // answers with code 0 and the bitmap's size.
        PrintResult result = handler.callRemote(params, new RemoteCallback.Stub() {
            @Override
            public void onResult(int code, String data) {
                heardByPrint.add(code + " " + data);
            }
        });

        assertEquals(0, result.getCode());
        Bitmap drawn = renderer.generateBitmap2();
        // The service kept the bitmap it was sent, and it must match a fresh render pixel for
        // pixel.
        assertTrue(service.printed.sameAs(drawn));
        assertEquals("0 384x" + drawn.getHeight(), heardByPrint.get(0));
    }

    @Test
    public void labelSizeRules() throws Exception {
        // Label rules with nothing stored: a configured height is kept; with no width the canvas
        // is 200 wide; a configured 500 is capped at the printer's 384.
        assertEquals(100, renderer(1, "P384", 0, 100).canvasHeight);
        assertEquals(200, renderer(1, "P384", 0, 0).canvasWidth);
        assertEquals(384, renderer(1, "P384", 500, 0).canvasWidth);

        PrefUtils.putInt(app, "label_width", 60);
        PrefUtils.putInt(app, "label_height", 30);
        // Stored 60 by 30: the height is 30 * 8 = 240; the width (60 - 2) * 8 = 464 is over 384,
        // so it becomes 384, written as 48 * 8.
        CanvasRenderer wide = renderer(1, "P384", 0, 0);
        assertEquals(240, wide.canvasHeight);
        assertEquals(48 * 8, wide.canvasWidth);
        // A configured 200 is narrower than the label and wins.
        assertEquals(200, renderer(1, "P384", 200, 0).canvasWidth);
        PrefUtils.putInt(app, "label_width", 30);
        // Stored 30: (30 - 2) * 8 = 224 is narrower than the configured 300, so the label wins;
        // the narrowest limit applies.
        assertEquals((30 - PrintParams.paperMargin) * 8, renderer(1, "P384", 300, 0).canvasWidth);
    }

    @Test
    public void ticketWidthComesFromThePrinterWhenTheConfigHasNone() throws Exception {
        CanvasRenderer ticket = renderer(0, "P576", 0, 0);
        // P576 with width 0: the canvas takes 576, while printablePaperWidth is smaller at 518.
        assertEquals(576, ticket.canvasWidth);
        assertEquals(518, ticket.printablePaperWidth);
        assertEquals(300, renderer(0, "P576", 300, 0).canvasWidth);
        // An id missing from the printer list fails when the renderer is built, with code 98.
        assertEquals(98, assertThrows(PrinterException.class, () -> renderer(0, "P999", 0, 0)).errorCode);
    }

    @Test
    public void printTextRefusesNullTextAndTextPastTheBottom() throws Exception {
        CanvasRenderer ticket = renderer(0, "P384", 0, 0);
        // Null text is refused with code 26 in the returned result, not with an exception.
        assertEquals(26, ticket.printText(new PrintResult(), text(null, 0)).getCode());
        // Marking the canvas as filled to its full height makes any further text fail with 30.
        ticket.paddingTopAndHeight = ticket.canvasHeight;
        assertEquals(30, ticket.printText(new PrintResult(), text("late", 0)).getCode());

        TextParams low = text("low", 0);
        low.setTop(241);
        // A label 240 high refuses a text whose top, 241, is below its bottom.
        assertEquals(30, renderer(1, "P384", 0, 240).printText(new PrintResult(), low).getCode());
    }

    @Test
    public void alignmentPlacesTheTextInItsZone() throws Exception {
        CanvasRenderer ticket = renderer(0, "P384", 0, 0);
        // The expected x values come from the measured width w: right gives 10 + 200 - w, centre
        // 10 + (200 - w) / 2, and 1 gives the left edge 10; with w = 30 that is 180, 95 and 10.
        float width = ticket.measureTextWidth("abc");
        assertEquals(10 + 200 - width, ticket.computeAlignedX("abc", 3, 10, 200, 3), 0.01f);
        assertEquals(10 + (200 - width) / 2, ticket.computeAlignedX("abc", 3, 10, 200, 2), 0.01f);
        assertEquals(10, ticket.computeAlignedX("abc", 3, 10, 200, 1), 0.01f);
    }

    @Test
    public void emptyPartsOfTheTextAreEmptyLines() throws Exception {
        CanvasRenderer single = renderer(0, "P384", 0, 0);
        single.printText(new PrintResult(), text("a\nb", 0));
        CanvasRenderer doubled = renderer(0, "P384", 0, 0);
        doubled.printText(new PrintResult(), text("a\n\nb", 0));
        // The extra empty part between the two newlines adds twice the sample text's height to
        // paddingTopAndHeight.
        float emptyLine = doubled.getTextHeight(doubled.textPaint, doubled.sampleText);
        assertEquals(single.paddingTopAndHeight + 2 * emptyLine, doubled.paddingTopAndHeight, 0.01f);
    }

    @Test
    public void nothingDrawnGivesNoBitmap() throws Exception {
        // A renderer with nothing drawn returns null, so callers must draw before they call
        // generateBitmap2.
        assertNull(renderer(0, "P384", 0, 0).generateBitmap2());
    }
}
