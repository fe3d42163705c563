/*
 * Stand-in for the ZBar Android binding's Image: a frame of the given size and format whose
 * bytes ImageScanner reads. Only the members CameraActivity calls.
 */
package net.sourceforge.zbar;

public class Image {
    final int width;
    final int height;
    final String format;
    byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
