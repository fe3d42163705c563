/*
 * Stand-in for the ZBar Android binding's Image: a frame of the given size whose bytes
 * ImageScanner reads as 8-bit grey (the "Y800" format CameraActivity gives). Only the members
 * CameraActivity calls.
 */
package net.sourceforge.zbar;

public class Image {
    final int width;
    final int height;
    byte[] data;

    /**
     * The format argument is ignored here, whereas ZBar's Image keeps it.
     */
    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
