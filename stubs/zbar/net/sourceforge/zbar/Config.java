/*
 * Stand-in for the ZBar Android binding's Config (ZBar is native code that is not served and
 * can't load on the JVM). Only the constants CameraActivity uses.
 */
package net.sourceforge.zbar;

public class Config {
    public static final int X_DENSITY = 256;
    public static final int Y_DENSITY = 257;
}
