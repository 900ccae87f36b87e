/*
 * Checks how a label detection stores its size in preferences: sizes of zero or less become 40 by
 * 30, and a failed detection stores 0 by 0 before it throws the service's code.
 */
package app.printer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PaperDetectorImplTest extends PrinterTestBase {

    @Test
    public void nonPositiveSizesDefaultTo40By30() throws Exception {
        new PaperDetectorImpl(app, "SN384", service).applyParams(1, 0, -5);
        assertEquals(40, PrefUtils.getInt(app, "label_width"));
        assertEquals(30, PrefUtils.getInt(app, "label_height"));
    }

    @Test
    public void aFailedDetectionZeroesTheSizeAndThrowsTheServiceCode() throws Exception {
        // A successful 50 by 25 comes first, so the zeros checked below come from the failure and
        // not from an empty store.
        new PaperDetectorImpl(app, "SN384", service).applyParams(1, 50, 25);
        assertFails(PrinterErrorCode.ERR_NO_EXIST, () -> new PaperDetectorImpl(app, "SN999", service).applyParams(1, 50, 25));
        assertEquals(0, PrefUtils.getInt(app, "label_width"));
        assertEquals(0, PrefUtils.getInt(app, "label_height"));
    }
}
