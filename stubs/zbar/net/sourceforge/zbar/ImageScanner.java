/*
 * Stand-in for the ZBar Android binding's ImageScanner (ZBar is native code that is not served
 * and can't load on the JVM). It decodes for real by handing the Y800 (8-bit grey) frame on to
 * zxing core's one-dimensional readers, which choose their own scan lines.
 */
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.MultiFormatOneDReader;

public class ImageScanner {
    private SymbolSet results = new SymbolSet();

    /** Scan densities have no counterpart in zxing, which picks its own rows. */
    public void setConfig(int symbology, int config, int value) {
    }

    /** Returns the number of codes found in the frame, 0 when there is none. */
    public int scanImage(Image image) {
        results = new SymbolSet();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
                0, 0, image.width, image.height, false);
        try {
            // At most one code per frame is decoded here, unlike ZBar, which reports every symbol
            // it finds.
            String text = new MultiFormatOneDReader(null).decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            results.add(new Symbol(text));
        } catch (ReaderException e) {
            // no code in this frame
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
