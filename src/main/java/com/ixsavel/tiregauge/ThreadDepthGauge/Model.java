/*
 * Holds static values shared across screens, which keep their last assignment while the process
 * lives.
 */
package com.ixsavel.tiregauge.ThreadDepthGauge;

public class Model {

    public static boolean isconnected;
    public static String value;
    public static String mAddress = "";
    public static String VIN = "";
    public static int flag;
    public static String BAR_VIN = "";
    public static String RSV;
    public static String FSV;


}
